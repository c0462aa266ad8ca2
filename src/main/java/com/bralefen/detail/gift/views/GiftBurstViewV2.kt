/*
 * Implements a gift combo-send button that turns taps and long presses into a rising send count
 * and plays button, number and milestone effects from files in a repeat-effect folder. A tap
 * notifies the Listener and redraws for the current repeatCount, which callers set through
 * setRepeatCount. A long press, when remote config allows it, starts two self-rescheduling
 * messages on the main looper: one advances the count while the maxRepeatCount budget lasts, and
 * the other periodically reports the long-press count to the GiftEventSubject and the Listener.
 * Lifting or cancelling the touch, or running out of budget, stops both loops and reports the
 * final long-press count. Callers call start() to set the count to 1 before sending, and reset()
 * to remove video widgets and all pending messages; milestone tiers from RepeatGiftEffectManager
 * decide which videos and images appear.
 */
package com.bralefen.detail.gift.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.applog.tracker.Tracker
import com.engine.imageloader.FrescoImageLoader
import com.engine.imageloader.LoopCountModifyingBackend
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import com.bralefen.R
import com.bralefen.Resource
import com.bralefen.base.WeakHandler
import com.bralefen.detail.gift.views.observer.GiftEvent
import com.bralefen.detail.gift.views.observer.GiftEventSubject
import com.bralefen.env.AppEnvLite
import com.bralefen.info.H5PlayVideoInfo
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.utils.FileUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.gift.IH5PlayStateListener
import com.bralefen.video_render.views.RenderTextureView
import com.bralefen.video_render.widget.H264VideoWidget
import com.pelmevio.configmulti.ConfigMultiManager
import java.io.File
import kotlin.random.Random

/**
 * 连送按钮（V2）。
 *
 * 将触摸/点击/长按映射为连送逻辑，并驱动按钮、数字和连送动效的展示。
 *
 * 主要交互：
 * - [handleTouch]：处理抬起/取消，终止长按连点。
 * - [handleClick]：开始长按连点，驱动连点计时。
 * - 长按 [onBurstLongClick]：在配置开启时调用 [handleClick]。
 *
 * 连点消息：
 * - [MSG_REPEAT_TICK]：按 [tickRate] 频率累加次数并刷新界面。
 * - [MSG_LONG_CLICK_STEP]：按 [repeatRate] 频率通过 [notifyLongClick] 上报长按次数。
 * - [MSG_COMBO_RESET] / [MSG_COMBO_PLAY]：连送动效结束后恢复数字视图 / 播放连送动效。
 *
 * 连送阈值由 [RepeatGiftEffectManager] 提供。
 */
@SuppressLint("ClickableViewAccessibility")
class GiftBurstViewV2 : ConstraintLayout, WeakHandler.IHandler {
    /**
     * reset() removes all four message codes, while stopBurst removes only the tick and report
     * loops, so a pending combo play or reset survives the end of a long press. clickState is
     * STATE_TWO while a long press is running and STATE_IDLE otherwise.
     */
    companion object {
        val TAG: String = GiftBurstViewV2::class.java.simpleName

        private const val MSG_REPEAT_TICK = 1000
        private const val MSG_LONG_CLICK_STEP = 2000
        private const val MSG_COMBO_RESET = 3000
        private const val MSG_COMBO_PLAY = 4000


        private const val STATE_IDLE = 0
        private const val STATE_ONE = 1
        private const val STATE_TWO = 2
    }

    /**
     * onBurstClick fires once per tap, and onLongClickRequest fires once per MSG_LONG_CLICK_STEP
     * while a long press lasts.
     */
    interface Listener {
        fun onBurstClick()
        fun onLongClickRequest()
    }

    /**
     * Messages posted here come back to handleMessage on the main looper, so the tick and report
     * loops and the combo timers all run on the UI thread.
     */
    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())

    private var listener: Listener? = null

    /**
     * getLocationX refreshes the cached value from btnView's window coordinates and returns the
     * cached value unchanged when btnView is null.
     */
    private var locationX = 0
    private var locationBuf = intArrayOf(0, 0)

    /**
     * updateAnimsFor picks btnAnim and comboAnim again for each count. finalComboAnim keeps the
     * tier whose maxCombo was just reached, so playComboEffect still uses it if comboAnim changes
     * during the 200 ms delay.
     */
    private var btnAnim: RepeatGiftEffect.BtnEffect.Anim? = null
    private var comboAnim: RepeatGiftEffect.ComboEffect.Anim? = null
    private var finalComboAnim: RepeatGiftEffect.ComboEffect.Anim? = null
    private var lastComboNum: Long? = 0L
    private var pulseAnimator: ObjectAnimator? = null
    private var slideAnim: TranslateAnimation? = null
    private var fadeAlphaAnim: AlphaAnimation? = null
    private var fadeAnim: Animation? = null
    /**
     * tickRate is count increments per second, and repeatRate is long-press reports per second.
     * init replaces both defaults with values from RepeatGiftEffectManager.
     */
    private var tickRate: Int? = 10
    private var repeatRate: Int? = 2
    /**
     * Both flags are cleared when the count reaches a tier's maxCombo. This keeps the number views
     * hidden and the height frozen while the burst plays, and MSG_COMBO_RESET sets them again.
     */
    private var layoutEnabled: Boolean = true
    private var comboEnabled: Boolean = true
    private var vibrator: Vibrator? = null

    /**
     * Counts the items added during the current long press. handleClick resets it to 0, each tick
     * adds 1, and the total goes to observers in RESET_TIMER and SET_LONG_CLICK_NUM events.
     */
    private var longClickNum: Long? = 0L

    /**
     * The number shown on the button. It stays null until start() or setRepeatCount runs, and
     * updateLayout dereferences it with !!.
     */
    private var repeatCount: Long? = null

    /**
     * The remaining send budget. Each tick spends one, and the loop stops once it is 0 or less;
     * handleClick and the tick dereference it with !!.
     */
    private var maxRepeatCount: Long? = 0L

    private var btnContainer: ConstraintLayout? = null
    private var clickState = STATE_IDLE
    protected fun getLocationBuf(): IntArray = locationBuf
    protected fun getLocationXCached(): Int = locationX
    protected fun setLocationX(value: Int) {
        locationX = value
    }

    /**
     * Writes into locationBuf. The size check matters only if setLocationBuf has installed a
     * buffer shorter than two.
     */
    fun getLocationX(): Int {
        btnView?.getLocationInWindow(locationBuf)
        if (locationBuf.size > 1) {
            locationX = locationBuf[0]
        }
        return locationX
    }

    protected fun setLocationBuf(value: IntArray) {
        locationBuf = value
    }

    private var btnView: ImageView? = null
    private var btnTextureView: RenderTextureView? = null
    fun getBgTextureView(): RenderTextureView? = bgTextureView
    fun setBgTextureView(value: RenderTextureView?) {
        bgTextureView = value
    }

    private var transImage: SimpleDraweeView? = null
    private var numBgImage: ImageView? = null
    private var numTextView: TextView? = null
    private var bgTextureView: RenderTextureView? = null
    private var bgLayout: ConstraintLayout? = null

    private var comboImage: ImageView? = null
    private var particleImage: SimpleDraweeView? = null
    private var comboLayout: ConstraintLayout? = null
    private var comboNumImage: ImageView? = null
    private var comboNumBgEffect: RepeatGiftEffect.ComboNumBGEffect.Anim? = null
    private var numBgWidget: H264VideoWidget? = null

    private var bgVideoWidget: H264VideoWidget? = null
    fun getBgVideoWidget(): H264VideoWidget? = bgVideoWidget
    fun setBgVideoWidget(widget: H264VideoWidget?) {
        bgVideoWidget = widget
    }


    /**
     * handleClick compares its argument with defaultClickType (0). A match asks observers for a
     * budget through SET_MAX_REPEAT_COUNT; any other value, such as defaultType (1), spends one
     * unit of the current budget instead.
     */
    private var defaultClickType = 0
    fun getDefaultClickType(): Int = defaultClickType
    private val defaultType = 1
    fun getDefaultType(): Int = defaultType


    fun getBtnView(): ImageView? {
        return btnView
    }

    fun getLongClickNum(): Long? {
        return longClickNum
    }

    fun setLongClickNum(longClickNum: Long?) {
        this.longClickNum = longClickNum
    }

    fun getMaxRepeatCount(): Long? {
        return maxRepeatCount
    }

    fun setMaxRepeatCount(maxRepeatCount: Long?) {
        this.maxRepeatCount = maxRepeatCount
    }


    /**
     * Only stores and logs the count. The views pick it up on the next tap or tick.
     */
    fun setRepeatCount(repeatNum: Long) {
        repeatCount = repeatNum
        (LivingLog.log(
            TAG, "giftsend long_click_msg click111:" + longClickNum
                    + ", maxRepeatCount:" + maxRepeatCount
                    + ", repeatNum:" + repeatCount
        ))

    }

    fun getRepeatRate(): Int? {
        return repeatRate
    }

    fun setRepeatRate(repeatRate: Int?) {
        this.repeatRate = repeatRate
    }


    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    private var eventSubject: GiftEventSubject? = null
    fun setEventSubject(eventSubject: GiftEventSubject) {
        this.eventSubject = eventSubject
    }

    /**
     * folderName is both the asset folder that gets copied and the subfolder it is copied into
     * under the gift-burst directory. btnBgKey names the preference flag that records the copy.
     */
    private val folderName = "repeatgift"
    private val btnBgKey = "local_btn_bg"


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The rates and comboNumBgEffect are read from RepeatGiftEffectManager only here, so later
     * changes to the manager do not reach an existing view.
     */
    init {
        inflate(context, R.layout.J5, this)
        btnContainer = findViewById(R.id.D7)
        tickRate = RepeatGiftEffectManager.getInstance().btnFps
        // A btnReqFps of 0 or less falls back to 2 reports per second, which is 500 ms per report
        // before jitter.
        repeatRate =
            if (RepeatGiftEffectManager.getInstance().btnReqFps > 0) RepeatGiftEffectManager.getInstance().btnReqFps else 2
        btnView = findViewById(R.id.Pk)
        bindTouchListeners()
        btnTextureView = findViewById(R.id.JR)
        transImage = findViewById(R.id.TR)
        numBgImage = findViewById(R.id.Qk)
        numTextView = findViewById(R.id.zO)
        bgTextureView = findViewById(R.id.KR)
        bgLayout = findViewById(R.id.C7)
        comboImage = findViewById(R.id.ll)
        particleImage = findViewById(R.id.SR)
        comboLayout = findViewById(R.id.F7)
        comboNumImage = findViewById(R.id.fl)
        comboNumBgEffect = RepeatGiftEffectManager.getInstance().comboNumBGAnim

        // The amplitude-aware vibrate helper and stopBurst's cancel both go through this one
        // Vibrator.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        initPulse()
        fadeAnim = AnimationUtils.loadAnimation(context, R.anim.p0)
        fadeAnim?.setFillAfter(true)
        // Copy the bundled effect assets to the resource folder if missing or not yet released
        JobWorker.submit(object : JobWorker.Task<Any>() {
            override fun doInBackground(): Any? {
                val isReleasedAssets =
                    PreferenceCacheManagerLite.getBoolean(btnBgKey, false)
                val resDir = File(FileUtils.getGiftBurstDir() + folderName)
                if (!resDir.exists()) {
                    FileUtilsLite.copyAssetFolder(AppEnvLite.getContext(), folderName, resDir.absolutePath)
                } else if (!isReleasedAssets) {
                    FileUtilsLite.copyAssetFolder(AppEnvLite.getContext(), folderName, resDir.absolutePath)
                }
                // The flag is written after the copy whatever its outcome, so later constructions
                // copy again only when the folder is missing. The copy runs off the UI thread, so
                // effect files may be absent during the first frames.
                PreferenceCacheManagerLite.putBoolean(btnBgKey, true)
                return null
            }
        })
    }

    /**
     * Attached to the particle image load. It wraps an animated result's backend in
     * LoopCountModifyingBackend with 1 and stops the drawable after one pass; the stop hides
     * particleImage.
     */
    val baseControllerListener: BaseControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(
            id: String?,
            imageInfo: ImageInfo?,
            animatable: Animatable?
        ) {
            super.onFinalImageSet(id, imageInfo, animatable)
            animatable?.let {
                if (it is AnimatedDrawable2) {
                    val animatableDrawable = it as AnimatedDrawable2
                    val backend = animatableDrawable.animationBackend
                    val newBackend = LoopCountModifyingBackend(backend, 1)
                    animatableDrawable.animationBackend = newBackend
                    val frameCount = animatableDrawable.frameCount
                    animatableDrawable.setAnimationListener(object : AnimationListener {
                        private var lastFrame = -1

                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                            lastFrame = -1
                        }

                        // Stop after a single pass: the frame number wrapped around or a one-frame image
                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                            // Example: frames 0 to 7 followed by 0 give lastFrame 7 > 0, so
                            // playback stops. For a one-frame image, the first callback sets
                            // lastFrame to 0 and the next one stops.
                            if (lastFrame == 0 && frameCount <= 1 || lastFrame > frameNumber) {
                                (it as AnimatedDrawable2).stop()
                            } else {
                                lastFrame = frameNumber
                            }
                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                            particleImage?.let {
                                it.visibility = View.INVISIBLE
                            }
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {

                        }
                    })
                }
            }

        }
    }

    /**
     * Same one-pass handling as baseControllerListener, but used for the transition image, so its
     * stop hides transImage instead.
     */
    val baseControllerListener2: BaseControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(
            id: String?,
            imageInfo: ImageInfo?,
            animatable: Animatable?
        ) {
            super.onFinalImageSet(id, imageInfo, animatable)
            animatable?.let {
                if (it is AnimatedDrawable2) {
                    val animatableDrawable = it as AnimatedDrawable2
                    val backend = animatableDrawable.animationBackend
                    val newBackend = LoopCountModifyingBackend(backend, 1)
                    animatableDrawable.animationBackend = newBackend
                    val frameCount = animatableDrawable.frameCount
                    animatableDrawable.setAnimationListener(object : AnimationListener {
                        private var lastFrame = -1

                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                            lastFrame = -1
                        }

                        // Stop after a single pass: the frame number wrapped around or a one-frame image
                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                            if (lastFrame == 0 && frameCount <= 1 || lastFrame > frameNumber) {
                                (it as AnimatedDrawable2).stop()
                            } else {
                                lastFrame = frameNumber
                            }
                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                            transImage?.let {
                                it.visibility = View.INVISIBLE
                            }
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {

                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {

                        }
                    })
                }
            }

        }
    }

    /**
     * Because CycleInterpolator(1) runs one sine period over the animation, the container scales 1
     * → 0.9 → 1 → 1.1 → 1 within 260 ms instead of just shrinking.
     */
    private fun initPulse() {
        val pvX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f)
        val pvY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f)
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(btnContainer, pvX, pvY).apply {
            duration = 260
            interpolator = CycleInterpolator(1f)
        }
    }

    /**
     * Either tier can be null. updateBtnEffect then falls back to the bundled default video, and
     * updateCombo does nothing.
     */
    private fun updateAnimsFor(repeatNum: Int) {
        btnAnim = RepeatGiftEffectManager.getInstance().getBtnAnim(repeatNum)
        comboAnim = RepeatGiftEffectManager.getInstance().getComboAnim(repeatNum)
    }

    /**
     * The touch listener returns false, so the view still detects clicks and long clicks after
     * handleTouch has seen the event.
     */
    private fun bindTouchListeners() {
        btnView?.setOnTouchListener { v, event -> onBurstTouch(v, event) }
        btnView?.setOnLongClickListener { v -> onBurstLongClick(v) }
        btnView?.setOnClickListener { v ->
            Tracker.onClick(v)
            listener?.onBurstClick()
            // A tap redraws for the current repeatCount but never increments it; the count is
            // advanced only by setRepeatCount or the long-press tick.
            repeatCount?.let { updateAnimsFor(it.toInt()) }
            updateLayout()
            updateBtnEffect()
            updateCombo()
            // end() before start() restarts the pulse from the beginning even when a fast tap
            // arrives mid-pulse.
            pulseAnimator?.run {
                end()
                start()
            }
        }
    }

    private fun onBurstTouch(view: View, event: MotionEvent): Boolean {
        handleTouch(event)
        return false
    }

    /**
     * Always returns true, so the long press is consumed and no click fires on release. When the
     * config value is not "1", the press is consumed and nothing starts.
     */
    private fun onBurstLongClick(view: View): Boolean {
        if (TextUtils.equals(ConfigMultiManager.getConfig("gift_long_click"), "1")) {
            handleClick(defaultClickType)
        }
        return true
    }

    /**
     * Before API 26 the amplitude is ignored and only the duration applies. On newer versions it
     * must be 1–255 or DEFAULT_AMPLITUDE.
     */
    private fun vibrate(time: Long, amplitude: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(time, amplitude))
        } else {
            vibrator?.vibrate(time)
        }
    }

    private fun showNumViews() {
        layoutEnabled = true
        numBgImage?.visibility = View.VISIBLE
        numTextView?.visibility = View.VISIBLE
        bgTextureView?.alpha = 1f
    }

    private fun hideNumViews() {
        bgTextureView?.alpha = 0f
        numBgImage?.visibility = View.INVISIBLE
        numTextView?.visibility = View.INVISIBLE
    }

    /**
     * Exact equality decides the milestone. With maxCombo 10, count 10 plays the burst with a
     * strong 80 ms buzz, and 9 or 11 get the light 40 ms buzz; a count that jumps past 10 never
     * triggers it.
     */
    private fun updateCombo() {
        comboAnim?.also { anim ->
            if (repeatCount != null && repeatCount == anim.maxCombo.toLong()) {
                comboEnabled = false
                layoutEnabled = false
                finalComboAnim = comboAnim
                lastComboNum = repeatCount
                vibrate(80, 255)
                // A visible comboImage means an earlier burst is still on screen, so the new one
                // starts at once; otherwise it waits 200 ms through MSG_COMBO_PLAY.
                if (comboImage?.visibility == View.VISIBLE) {
                    playComboEffect()
                } else {
                    handler.sendEmptyMessageDelayed(MSG_COMBO_PLAY, 200)
                }
            } else {
                vibrate(40, 50)
                if (comboEnabled) {
                    showNumViews()
                } else {
                    hideNumViews()
                }
            }
        }
    }

    /**
     * Shows the milestone burst and schedules MSG_COMBO_RESET 1500 ms later to bring the number
     * views back.
     */
    private fun playComboEffect() {
        finalComboAnim?.also { anim ->
            hideNumViews()
            comboLayout?.clearAnimation()
            // clearAnimation first makes the fade restart from its beginning instead of continuing
            // a running one.
            comboLayout?.startAnimation(fadeAnim)
            comboImage?.let {
                it.visibility = View.VISIBLE
                if (anim.anim?.png?.filename != null) {
                    val resDir = FileUtilsLite.getRepeatEffectDir()
                    val path = resDir + anim.anim?.png?.filename
                    // createFromPath returns null for a missing or undecodable file, which leaves
                    // the combo image without a background.
                    it.background = Drawable.createFromPath(path)
                }
            }
            particleImage?.let {
                it.visibility = View.VISIBLE
                val particleFilename = anim.particleAnim?.webp?.filename
                if (particleFilename != null) {
                    particleImage?.let { image ->
                        val resDir = FileUtilsLite.getRepeatEffectDir()
                        FrescoImageLoader.getInstance().loadWithControllerListener(
                            image,
                            FrescoImageLoader.ensureFileScheme(resDir + particleFilename),
                            baseControllerListener
                        )
                    }
                }
            }
            handler.sendEmptyMessageDelayed(MSG_COMBO_RESET, 1500)
        }
    }

    /**
     * Sends the running long-press count to observers and the Listener. Called on each
     * MSG_LONG_CLICK_STEP, so the report rate follows repeatRate, not tickRate.
     */
    private fun notifyLongClick() {
        eventSubject?.notifyObservers(GiftEvent.createWithData(GiftEvent.TYPE.SET_LONG_CLICK_NUM, "burstButtonLongClickRequest", longClickNum))
        listener?.onLongClickRequest()
        LivingLog.log(
            TAG, "long_click_reques_msg:" + longClickNum
                    + ", maxRepeatCount:" + maxRepeatCount
                    + ", repeatNum:" + repeatCount
        )
    }

    /**
     * Grows comboNumImage with the count. With minCombo 10, maxCombo 30 and count 20, scaleDelta =
     * 10*30/20 = 15 dp; counts above maxCombo are capped first.
     */
    private fun updateLayout() {
        if (layoutEnabled) {
            if (comboAnim != null) {
                val anim = comboAnim
                val real = repeatCount!!.toInt().coerceAtMost(anim!!.maxCombo)
                scaleDelta = (real - anim.minCombo) * maxScale / (anim.maxCombo - anim.minCombo)
                LivingLog.log(TAG, "repeatNum:${repeatCount?.toInt()}, scale:${scaleDelta}")
            } else {
                // With no tier the default range 0..9 is used; count 3 gives 3*30/9 = 10 dp, and
                // any count from 9 up gives the full 30.
                scaleDelta = repeatCount!!.toInt().coerceAtMost(defaultMaxCombo) * maxScale / defaultMaxCombo
            }
            val lp = comboNumImage?.layoutParams as ConstraintLayout.LayoutParams
            // A count below minCombo makes scaleDelta negative. The clamp keeps the height at 50
            // dp, but updateSlide still reads the negative scaleDelta.
            lp.height = Resource.INSTANCE.dpToPx(btnBaseHeight) + Resource.INSTANCE.dpToPx(scaleDelta.coerceIn(0, maxScale))
            comboNumImage?.layoutParams = lp
            numTextView?.text = repeatCount.toString()
        }
    }

    /**
     * Runs only once between reset() calls because isInitial guards it. It shows count 1, picks
     * tiers for 1 and starts the button and number-background videos.
     */
    fun start() {
        if (isInitial) {
            scaleDelta = 0
            numTextView?.text = "1"
            transImage?.visibility = View.INVISIBLE
            particleImage?.visibility = View.INVISIBLE
            comboImage?.visibility = View.INVISIBLE
            repeatCount = 1
            updateAnimsFor(repeatCount!!.toInt())
            showNumViews()
            updateBtnEffect()
            updateComboBg()
            layoutEnabled = true
            comboEnabled = true
            isInitial = false
        }
    }

    /**
     * Removes both video widgets from the render engine and cancels all four message loops. It
     * also returns the number image to base height and re-arms start(); clickState is left
     * unchanged.
     */
    fun reset() {
        bgVideoWidget?.let {
            VideoRenderEngine.removeWidget(it, true)
            bgVideoWidget = null
        }
        numBgWidget?.let {
            VideoRenderEngine.removeWidget(it, true)
            numBgWidget = null
        }
        isInitial = true
        handler.removeMessages(MSG_REPEAT_TICK)
        handler.removeMessages(MSG_LONG_CLICK_STEP)
        handler.removeMessages(MSG_COMBO_RESET)
        handler.removeMessages(MSG_COMBO_PLAY)
        val lp = comboNumImage?.layoutParams as ConstraintLayout.LayoutParams
        lp.height = Resource.INSTANCE.dpToPx(btnBaseHeight)
        comboNumImage?.layoutParams = lp
        repeatCount = 0
        scaleDelta = 0
        comboImage?.visibility = View.INVISIBLE
        numBgImage?.visibility = View.VISIBLE
        numTextView?.visibility = View.VISIBLE
        numTextView?.text = ""
        btnAnim = null
        comboAnim = null
    }

    /**
     * Chooses the button background video and the transition image for the current tier. A tier
     * with no mp4 name leaves any running video in place.
     */
    fun updateBtnEffect() {
        btnAnim?.also { btnAnim ->
            btnTextureView?.let {
                val texture = it.targetSurface
                if (texture != null) {
                    // A running background video is only restarted from frame 0 unless the threshold is hit
                    if (getBgVideoWidget() != null && btnAnim.minCombo.toLong() != repeatCount) {
                        getBgVideoWidget()?.seekTo(0)
                    } else {
                        (btnAnim.bgAnim?.mp4?.filename)?.let { name ->
                            val resDir = FileUtilsLite.getRepeatEffectDir()
                            getBgVideoWidget()?.let { widget ->
                                VideoRenderEngine.removeWidget(widget, true)
                                setBgVideoWidget(null)
                            }
                            playBgVideo(resDir + name, texture)
                        }
                    }
                }
            }
            // The transition image appears only when the count equals the tier's minCombo exactly,
            // which is the moment a new tier is entered.
            if (btnAnim.minCombo.toLong() == repeatCount) {
                transImage?.let { image ->
                    image.visibility = View.VISIBLE
                    btnAnim.transAnim?.webp?.filename?.let { filename ->
                        Log.i("dbg", "----->>>repeateNum:$repeatCount")
                        val resDir = FileUtilsLite.getRepeatEffectDir()
                        FrescoImageLoader.getInstance().loadWithControllerListener(
                            image,
                            FrescoImageLoader.ensureFileScheme(resDir + filename),
                            baseControllerListener2
                        )
                    }
                }
            }
        } ?: run {
            // With no tier, the bundled default video under the gift-burst directory is used, and
            // an existing widget is rewound instead of being replaced.
            vibrate(40, 50)
            btnTextureView?.let {
                it.targetSurface?.let { texture ->
                    val resDir = FileUtils.getGiftBurstDir()
                    val path = resDir + "repeatgift/btn_bg_anim_1.mp4"
                    if (getBgVideoWidget() != null) {
                        getBgVideoWidget()?.seekTo(0)
                    } else {
                        playBgVideo(path, texture)
                    }
                }
            }
        }
    }

    /**
     * Replaces the looping video behind the number on bgTextureView. It does nothing until that
     * view's surface exists or when the effect has no mp4 name.
     */
    fun updateComboBg() {
        comboNumBgEffect?.let { effect ->
            bgTextureView?.let {
                it.targetSurface?.let { surface ->
                    numBgWidget?.let { widget ->
                        VideoRenderEngine.removeWidget(widget, true)
                        numBgWidget = null
                    }
                    effect.bgAnim?.also { anim ->
                        if (anim.mp4 != null && anim.mp4?.filename != null) {
                            val resDir = FileUtilsLite.getRepeatEffectDir()
                            val path = resDir + anim.mp4?.filename
                            // This widget loops through setLooping(true) and has no state
                            // listener, unlike playBgVideo, which replays itself from
                            // onPlayFinished.
                            val widget = H264VideoWidget(path, 0, 1, null)
                            VideoRenderEngine.addWidgetToScreen(
                                widget,
                                surface,
                                Rect(0, 0, Resource.INSTANCE.dpToPx(100), Resource.INSTANCE.dpToPx(100)),
                                DisplayMode.FIT
                            )
                            numBgWidget = widget
                            widget.setLooping(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * isInitial gates start(). btnBaseHeight and maxScale are dp values for the number image's
     * base height and extra growth, and defaultMaxCombo is the count that reaches full growth when
     * no tier exists.
     */
    private var isInitial = true
    private val btnBaseHeight = 50
    private val maxScale = 30
    private var scaleDelta = 1
    private val defaultMaxCombo = 9
    private var slideStarted = false
    /**
     * At or below 3000 ms the background slides down and the number fades out once; above 3000 ms
     * any running slide is undone, so the call can be repeated on each timer update.
     */
    fun updateSlide(mills: Int) {
        if (mills > 3_000) {
            if (slideStarted) {
                bgLayout?.clearAnimation()
                comboNumImage?.clearAnimation()
                slideStarted = false
                bgLayout?.translationY = 0f
                comboNumImage?.alpha = 1f
            }
            return
        }
        if (!slideStarted) {
            slideStarted = true
            // Slide distance follows the current growth: scaleDelta 15 slides 65 dp over 1250 ms,
            // accelerating.
            val distance = scaleDelta + 50f
            slideAnim = TranslateAnimation(0f, 0f, 0f, dpToPx(distance))
            slideAnim?.setFillAfter(true)
            slideAnim?.setDuration((1_250).toLong())
            slideAnim?.setInterpolator(AccelerateInterpolator(2f))
            fadeAlphaAnim = AlphaAnimation(1f, 0f)
            fadeAlphaAnim?.setFillAfter(true)
            fadeAlphaAnim?.setDuration((1_250).toLong())
            fadeAlphaAnim?.setInterpolator(AccelerateInterpolator(2f))
            bgLayout?.startAnimation(slideAnim)
            comboNumImage?.startAnimation(fadeAlphaAnim)
        }
    }

    /**
     * The 0.5 rounding bias stays in the float result. At density 2, 65 dp gives 130.5 px.
     */
    private fun dpToPx(dpValue: Float): Float = (TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dpValue, AppEnvLite.getContext().resources.displayMetrics
    ) + 0.5).toFloat()

    /**
     * Dispatches the self-rescheduling tick and report loops and the two combo timers. Each branch
     * first removes its own pending messages, so only one copy of each loop stays queued.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_REPEAT_TICK -> {
                handler.removeMessages(MSG_REPEAT_TICK)
                // Checking the budget before spending it means a tick at 0 sends
                // NO_ENOUGH_HUAJIAODOU_BALANCE and stops the press with showTip true instead of
                // counting further.
                if (0L < maxRepeatCount!!) {
                    longClickNum = longClickNum?.plus(1L)
                    maxRepeatCount = maxRepeatCount?.minus(1L)
                    repeatCount = repeatCount?.plus(1L)
                    repeatCount?.let { updateAnimsFor(it.toInt()) }
                    updateLayout()
                    updateBtnEffect()
                    updateCombo()
                    pulseAnimator?.run {
                        end()
                        start()
                    }
                    eventSubject?.notifyObservers(GiftEvent.createWithData(GiftEvent.TYPE.RESET_TIMER, "burstButtonLongClick", longClickNum))
                } else {
                    eventSubject?.notifyObservers(GiftEvent.create(GiftEvent.TYPE.NO_ENOUGH_HUAJIAODOU_BALANCE, "setBurstButtonLongListener"))
                    stopBurst(true)
                    return
                }
                // The integer delay gives tickRate 10 a 100 ms tick and tickRate 3 a 333 ms tick.
                handler.sendEmptyMessageDelayed(MSG_REPEAT_TICK, (1000 / tickRate!!).toLong())
            }

            MSG_LONG_CLICK_STEP -> {
                handler.removeMessages(MSG_LONG_CLICK_STEP)
                notifyLongClick()
                (LivingLog.log(TAG, "long_click step 2"))
                // Adds 100 or 200 ms of jitter, so repeatRate 2 reports every 600 or 700 ms.
                val stepDelay = 100 * (Random.nextInt(2) + 1)
                handler.sendEmptyMessageDelayed(MSG_LONG_CLICK_STEP, (1000 / repeatRate!!).toLong() + stepDelay)
            }

            // Ends the burst started by playComboEffect: it re-enables growth and number views and
            // hides the combo and particle images.
            MSG_COMBO_RESET -> {
                handler.removeMessages(MSG_COMBO_RESET)
                layoutEnabled = true
                comboEnabled = true
                updateLayout()
                showNumViews()
                comboImage?.visibility = View.INVISIBLE
                particleImage?.visibility = View.INVISIBLE
            }

            MSG_COMBO_PLAY -> {
                // Cancelling a pending reset first keeps an earlier burst's timer from hiding the
                // new burst early.
                handler.removeMessages(MSG_COMBO_RESET)
                handler.removeMessages(MSG_COMBO_PLAY)
                playComboEffect()
            }
        }
    }

    /**
     * Public so a parent can forward touches. Only UP and CANCEL matter, and each ends an active
     * long press.
     */
    fun handleTouch(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            stopBurst(true)
        }
    }

    /**
     * Starts a long press. The first tick is posted at once, and the first report comes after
     * 1000/repeatRate ms without jitter.
     */
    fun handleClick(useDefaultEvent: Int) {
        clickState = STATE_TWO
        longClickNum = 0L
        if (useDefaultEvent == defaultClickType) {
            eventSubject?.notifyObservers(GiftEvent.create(GiftEvent.TYPE.SET_MAX_REPEAT_COUNT, "setIvBurstButtonListener"))
        } else {
            // On this path the budget is charged one before the check, so a budget of 1 falls to 0
            // and the press ends at once with NO_ENOUGH_HUAJIAODOU_BALANCE.
            maxRepeatCount = maxRepeatCount?.minus(1L)
        }
        if (0L < maxRepeatCount!!) {
            handler.sendEmptyMessage(MSG_REPEAT_TICK)
            handler.sendEmptyMessageDelayed(MSG_LONG_CLICK_STEP, (1000 / repeatRate!!).toLong())
        } else {
            eventSubject?.notifyObservers(GiftEvent.create(GiftEvent.TYPE.NO_ENOUGH_HUAJIAODOU_BALANCE, "setBurstButtonLongListener"))
            stopBurst(false)
        }
    }

    /**
     * Stops both long-press loops and any vibration. A caller can invoke it on every touch-up,
     * because only the first call after handleClick reports the count.
     */
    fun stopBurst(showTip: Boolean) {
        handler.removeMessages(MSG_REPEAT_TICK)
        handler.removeMessages(MSG_LONG_CLICK_STEP)
        vibrator?.cancel()
        // Going back to STATE_IDLE makes later calls skip the report, such as an UP that arrives
        // after the budget already ran out.
        if (clickState == STATE_TWO) {
            eventSubject?.notifyObservers(GiftEvent.createWithData(GiftEvent.TYPE.SET_LONG_CLICK_NUM, "burstButtonLongClickRequest", longClickNum))
            if (showTip) {
                eventSubject?.notifyObservers(GiftEvent.createWithData(GiftEvent.TYPE.SET_LONG_CLICK_NUM, "burstButtonLongClickRequest", longClickNum))
            }
            clickState = STATE_IDLE
        }
    }

    /**
     * Plays a background video on the button surface in a 100 dp square. The finish callback makes
     * it loop while this view is visible, and a failure leaves no widget.
     */
    private fun playBgVideo(videoPath: String, texture: TargetScreenSurface) {
        val widget = H264VideoWidget(
            videoPath, 1, 1,
            object : IH5PlayStateListener {
                override fun onPlayFinished(info: H5PlayVideoInfo?) { //播放完成
                    VideoRenderEngine
                        .removeWidget(getBgVideoWidget(), true)
                    setBgVideoWidget(null)
                    // Once the view is not VISIBLE, the finished widget is removed and nothing
                    // replays; updateBtnEffect starts a new one on the next update.
                    if (visibility == VISIBLE) {
                        playBgVideo(videoPath, texture)
                    }
                }

                override fun onPlayFailed(info: H5PlayVideoInfo?, error: Int) { //播放失败
                    VideoRenderEngine.removeWidget(getBgVideoWidget(), true)
                    setBgVideoWidget(null)
                }
            }
        )
        VideoRenderEngine.addWidgetToScreen(
            widget,
            texture,
            Rect(0, 0, Resource.INSTANCE.dpToPx(100), Resource.INSTANCE.dpToPx(100)),
            DisplayMode.FIT
        )
        bgVideoWidget = widget
    }

    fun release() {

    }
}
