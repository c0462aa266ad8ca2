package com.bralefen.video_render.widget

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import com.engine.logfile.LogManagerLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.CameraHardRender
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.FaceUFaceInfo
import com.bralefen.video_render.GestureTransferInfo
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.base.BeautyProtectCallback
import com.bralefen.video_render.base.CameraControlCallback
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.camera.BrightnessDetector
import com.bralefen.video_render.widget.ogre.GestureLayer
import com.interf.pcm_cap_interf
import com.welsatix.effect.MTActionManager
import com.welsatix.effect.MTActionTargetListener
import com.welsatix.ogre.base.MTOgreBaseListener
import com.bribenor.BaseFilterBaseRender
import com.bribenor.BaseGLRenderer
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.BitmapBaseSurface
import com.bribenor.FaceUBaseSurface
import com.bribenor.FramebufferBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.SquareTexturesBaseRender
import com.bribenor.ToffeeFilterBaseRender
import com.utils.base.BaseAudAnalyse
import com.utils.base.BaseAudioEffect
import java.nio.ByteBuffer

/**
 * The isLand argument is kept in its own field, which isLocalVideoMuted and setLocalVideoMuted
 * read and write; the other arguments go unchanged to LiveEffectWidget.
 */
class LiveCameraEffectWidget(isLand:Boolean ,renderItemInfo:RenderItemInfo, showInSmallVideo: Boolean, showInLiveStream: Boolean, zorder: Int) :
    LiveEffectWidget(renderItemInfo, showInSmallVideo, showInLiveStream, zorder) {

    /**
     * Backing value for isLocalVideoMuted and setLocalVideoMuted. The init block, showGesture's
     * ogre widget type and the small-video dimensions in setAuxFilter all read it through
     * isLocalVideoMuted, and setActivityRotation writes it through setLocalVideoMuted.
     */
    private var isLand: Boolean = isLand

    private val logTag: String = "LiveCameraEffectWidget";

    /**
     * Stays -1 until setBeauty has run once; attachTarget and setPluginsDownloadFinished replay
     * the cached beauty values only when it is no longer -1.
     */
    var beautyMode: Int = -1;

    /**
     * Path of the bitmap currently blended as aux filter, empty when none. setAuxFilter compares
     * new paths against it to skip repeated calls; attachTarget, stopCamera and startCamera clear
     * it.
     */
    private var auxFilterPath: String = ""

    /**
     * Runs after isLand has been assigned, because that property is declared above this block, so
     * isLocalVideoMuted already reports the constructor flag here. When it is true the stored size
     * is swapped, e.g. 720x1280 becomes 1280x720.
     */
    init {
        LivingLog.log(logTag, "init isLand=${isLocalVideoMuted()} width=${this.getWidth()} height=${this.getHeight()}")
        // landscape: swap width and height
        if (isLocalVideoMuted()) {
            // Kept aside because setWidth overwrites the width before setHeight needs it.
            val tempWidth = getWidth();
            setWidth(getHeight())
            setHeight(tempWidth);
        }
    }

    /**
     * Set by showFaceU before its render-thread work and passed to getFacePointF by faceUListener,
     * so face lookup follows the gift flag of the latest showFaceU call.
     */
    private var isFaceUGift: Boolean = false;

    /**
     * Told when a FaceU overlay ends normally (state 0) or with an error.
     */
    var faceUGiftListener: FaceuGiftListener? = null

    /**
     * Last mirror flag given to setLiveMirror. It is passed to getGesture and to new GameWidgets,
     * and showFaceU and showGame re-apply it so new overlay surfaces match.
     */
    private var isLiveMirror: Boolean = false;

    /**
     * Overlay hosting the gesture layer; created once by showGesture and removed by closeGesture.
     */
    var ogreWidget: OgreWidget? = null

    /**
     * Created by showGesture from the camera control and attached to ogreWidget on the render
     * thread; destroyed by closeGesture.
     */
    var gestureLayer: GestureLayer? = null

    /**
     * At most one game overlay; showGame returns the existing one instead of making a second.
     */
    var gameWidget: GameWidget? = null

    /**
     * Cached by setBeauty together with the fields below, so the same values can be pushed again
     * after plugins finish downloading or on attachTarget.
     */
    private var skinSmooth: Float = 0f

    var skinWhiten: Float = 0f

    var faceThin: Float = 0f

    var eyeEnlarge: Float = 0f

    var sharpen: Float = 0f

    var beautyParams: Map<String, Float>? = null

    /**
     * Blend type of the aux bitmap: 142 or 204 while a bitmap is blended, 0 when none.
     * setAuxFilter maps its type argument 0 to 142 and 1 to 204, and attachTarget maps these back
     * before calling it.
     */
    private var auxFilterType: Int = 0

    /**
     * Holds the decoded aux bitmap. setAuxFilter creates it on the first non-empty path, swaps its
     * bitmap on later paths and releases it through the renderer when the path is empty.
     */
    var auxBitmapSurface: BitmapBaseSurface? = null

    /**
     * Receives blur start and stop; setBeautyProtectCallbackOrNull can clear it.
     */
    private var protectCallback: BeautyProtectCallback? = null

    /**
     * Last mode handed to changeVirtualLiveMode; a repeat of the same mode is rejected there.
     */
    private var virtualLiveMode: Int = 0;

    /**
     * Receives byte effect errors after the base class has handled them.
     */
    var effectListener: LiveCameraEffectWidgetListener? = null

    /**
     * Written only by setMuteAndCamera.
     */
    var isMuted = false
        private set

    var cameraOff = false
        private set

    /**
     * 0 when no camera control is attached, as for previewHeight.
     */
    val previewWidth: Int
        get() {
            return getCameraControl()?.getCameraPreviewWidth() ?: 0;
        }

    val previewHeight: Int
        get() {
            return getCameraControl()?.getCameraPreviewHeight() ?: 0
        }

    /**
     * At most one particle overlay; showParticle closes the previous one first.
     */
    var particleWidget: ParticleWidget? = null

    /**
     * Current FaceU overlay. showFaceU replaces it, and dismissFaceU or any state report from the
     * FaceU surface clears it.
     */
    private var faceUWidget: FaceUWidget? = null

    /**
     * Callbacks from the FaceU surface: state changes end the overlay, and face queries are
     * answered from the camera control.
     */
    private val faceUListener = object : FaceUBaseSurface.FaceUBaseSurfaceListener {
        // Any state report ends the current overlay: the widget is removed and cleared first, then
        // state 0 is reported as a normal end and every other state, including -1, as an error
        // with errorCode logged.
        override fun onFaceUStateChanged(surface: FaceUBaseSurface?, state: Int, errorCode: Int) {
            val widget = faceUWidget
            if (widget != null) {
                removeWidget(widget)
                faceUWidget = null;
            }
            when(state) {
                -1-> {
                    faceUGiftListener?.onGiftError()
                    LogManagerLite.getInstance().logEvent("FaceU show error=$errorCode")
                }
                0->{
                    faceUGiftListener?.onGiftEnd()
                }
                else ->{
                    faceUGiftListener?.onGiftError()
                    LogManagerLite.getInstance().logEvent("FaceU show error=$errorCode")
                }
            }

        }

        // Fills the array passed in through the camera control, using the current gift flag.
        // Returns 0 on success and -1 when the array or camera control is missing or the lookup
        // fails.
        override fun onGetFaceInfo(mfaceUFaceInfo: Array<out FaceUBaseSurface.FaceUFaceInfo>?): Int {
            if (mfaceUFaceInfo == null) {
                return -1;
            }
            val cameraControl = getCameraControl()
            if (cameraControl == null) {
                return -1;
            }
            val faceInfo = cameraControl.getFacePointF(mfaceUFaceInfo, isFaceUGift)
            return if (faceInfo) {
                0;
            } else {
                -1;
            }
        }

        // No extra instructions are supplied to the FaceU surface.
        override fun onGetFaceUInstructions(ins: String?): String? {
            return null;
        }
    }

    /**
     * Registered with the engine renderer by createSurface and removed in onDestroy.
     */
    private val ogreListener = object : MTOgreBaseListener {
        override fun onNotify(id: Int, value: Int, desc: String): Int {
            return 0;
        }

        // Answers engine data requests by flag: 20480 returns gesture data, 1073774592 returns
        // FaceU face data, and any other flag gets an empty string. The two getters return null or
        // an empty string when no camera control exists.
        override fun onRequireMessage(msg: String, flags: Int): String? {
            when(flags) {
                20480 -> {
                    return getGesture()
                }
                1073774592 -> {
                    return getFuface()
                }
            }
            return "";
        }

    }

    /**
     * Single reusable slot filled by setFaceUInfo; its element is allocated on first use and
     * reused afterwards.
     */
    private val faceInfos = arrayOfNulls<FaceUBaseSurface.FaceUFaceInfo>(1);

    /**
     * Opened in attachTarget when a live surface exists and released in onDestroy;
     * setBrightnessListener sets where results go.
     */
    private val brightnessDetector: BrightnessDetector = BrightnessDetector();

    /**
     * Per-draw hook added to the GL renderer only while the effect chain exists. 15 is the
     * requested frame rate, which BaseGLRenderer.getFrameRate normalises.
     */
    private val effectsControler = EffectsControler(this, 15)

    /**
     * Shader effects selectable by name through setEffectFromWidget. addRunnableForVideo fills it
     * when building the chain and removeRunnableForVideo clears it, so a rebuild does not add
     * duplicate entries.
     */
    private val toffeeFilterInfos = ArrayList<ToffeeFilterBaseRender.ToffeeFilterInfo>()

    /**
     * First stage of the chain: receives the camera image, blended with the aux bitmap when an aux
     * filter is active.
     */
    private var sourceFramebuffer: FramebufferBaseSurface? = null
    /**
     * Shader currently placed between sourceFramebuffer and targetFramebuffer, null when none is
     * selected.
     */
    private var toffeeFilter: ToffeeFilterBaseRender? = null
    /**
     * Wall-clock milliseconds at which the current effect was chosen; EffectsControler gives the
     * shader the seconds elapsed since then.
     */
    private var startTime: Long = 0
    /**
     * Second stage: receives sourceFramebuffer through the selected shader, or as a plain copy.
     */
    private var targetFramebuffer: FramebufferBaseSurface? = null

    /**
     * Initial scale and centre anchor applied when the chain is built; releaseActionManager resets
     * to the same values.
     */
    private val defaultScale: Float = 1.0f
    private val defaultAnchorX: Float = 0.5f
    private val defaultAnchorY: Float = 0.5f

    /**
     * Render from targetFramebuffer into surfaceFramebuffer; scale and anchor changes resize and
     * move it on its target.
     */
    private var squareRender: SquareTexturesBaseRender? = null
    /**
     * Non-null only while the effect chain is installed. getSurface then returns it instead of the
     * camera surface, and addRunnableForVideo and removeRunnableForVideo test it to see whether
     * the chain exists.
     */
    private var surfaceFramebuffer: FramebufferBaseSurface? = null // 输出到屏幕
    /**
     * Runs the template given to addRunnableForVideo; replaced by initActionManager and ended by
     * releaseActionManager.
     */
    private var actionManager: MTActionManager? = null
    /**
     * Screen passed to the last addRunnableForVideo, kept so onDestroy can remove the chain from
     * it.
     */
    private var effectScreen: TargetScreenSurface? = null
    /**
     * Audio capture feeding frequency pulses to audioPulses; created by startAudioCapture and
     * ended by stopAudioCapture.
     */
    private var audioCapMgr: AudioCapMgr? = null

    /**
     * Holds at most the last five frequency pulse values. Both the audio analysis callback and
     * ActionTargetListener use it, always inside audioLock.
     */
    private val audioPulses: MutableList<Double> = ArrayList()
    private val audioLock = Any()

    /**
     * The camera control also gets the activity, when it exists.
     */
    override fun setActivity(activity: Activity) {
        super.setActivity(activity)
        getCameraControl()?.setActivity(activity)
    }

    private fun stopAudioCapture() {
        if (audioCapMgr != null) {
            audioCapMgr!!.stop()
            audioCapMgr = null
        }
    }

    /**
     * Besides ending the manager, restores full size, centre anchor and no shader ("Effects"
     * matches no entry), so the chain shows the plain camera image. Each reset silently does
     * nothing while the chain is not built.
     */
    private fun releaseActionManager() {
        if (actionManager != null) {
            actionManager!!.done()
            actionManager = null
        }
        setScaleFromWidget(1.0f)
        setAnchorFromWidget(0.5f, 0.5f)
        setEffectFromWidget("Effects")
    }

    /**
     * Returns early when capture already runs. The analyse listener must be set before start,
     * because AudioCapMgr.start creates the analyser only after a listener was registered, and
     * setFqThreshold only reaches an analyser that exists.
     */
    private fun startAudioCapture() {
        if (audioCapMgr != null) {
            return
        }
        audioCapMgr = AudioCapMgr()
        audioCapMgr!!.setAnalyseListener(object : BaseAudAnalyse.aud_analyse_listen {
            override fun onFqImpulse(i_nFqVal: Int): Int {
                // keep only the last 5 pulses
                synchronized(audioLock) {
                    audioPulses.add(i_nFqVal.toDouble())
                    if (audioPulses.size > 5) {
                        audioPulses.removeAt(0)
                    }
                }
                return 0
            }

            override fun onErr(what: Int, extra: Int): Int {
                return 0
            }
        })
        audioCapMgr!!.start()
        audioCapMgr!!.setFqThreshold(10)
    }

    /**
     * Always releases the previous manager and resets scale, anchor and effect first; a null
     * template leaves the chain without a manager.
     */
    private fun initActionManager(template: String?) {
        releaseActionManager()
        if (template != null) {
            actionManager = MTActionManager()
            actionManager!!.init(template, ActionTargetListener(this))
        }
    }

    /**
     * Rewires source to target: releases the render between the two framebuffers and adds a new
     * one with the first toffee shader whose name matches, or with no filter when effect is null,
     * "Effects" or unknown. startTime is reset so the new shader's clock starts at zero. Nothing
     * changes until the chain is built.
     */
    private fun setEffectFromWidget(effect: String?) {
        val sourceFbo = sourceFramebuffer ?: return
        val targetFbo = targetFramebuffer ?: return
        val targetRender = sourceFbo.getTargetRender(targetFbo)
        targetRender?.release()
        toffeeFilter = null

        startTime = System.currentTimeMillis()
        run {
            if (effect != null && effect != "Effects") {
                for (info in toffeeFilterInfos) {
                    if (info.mName == effect) {
                        toffeeFilter = ToffeeFilterBaseRender(info)
                        break
                    }
                }
            }
        }
        // With a null filter this is a plain copy, the same render the chain starts with.
        VideoRenderEngine.glRenderer.addBaseRender(sourceFbo, toffeeFilter, targetFbo, false)
        sourceFbo.setViewportOnTarget(targetFbo, BaseRender.DisplayMode.FULL, 0, 0, targetFbo.getSurfaceWidth(), targetFbo.getSurfaceHeight())
    }

    /**
     * cx and cy are fractions of the output size: 0.5, 0.5 on a 720x1280 framebuffer gives an
     * anchor at 360, 640.
     */
    private fun setAnchorFromWidget(cx: Float, cy: Float) {
        val square = squareRender ?: return
        val frameBuffer = surfaceFramebuffer!!
        square.setAnchorOnTarget((frameBuffer.getSurfaceWidth() * cx).toInt(), (surfaceFramebuffer!!.getSurfaceHeight() * cy).toInt())
    }

    /**
     * Scale is relative to the output size: 0.5 on 720x1280 sizes the square render to 360x640,
     * and 1.0 fills the framebuffer.
     */
    private fun setScaleFromWidget(scale: Float) {
        val squareRender = squareRender ?: return
        val frameBuffer = surfaceFramebuffer ?: return
        squareRender.setSizeOnTarget((frameBuffer.getSurfaceWidth() * scale).toInt(), (frameBuffer.getSurfaceHeight() * scale).toInt())
    }

    /**
     * Moves one output from the camera surface to the effect output: copies display mode and
     * viewport of the camera's render onto targetSurface, releases that render and attaches
     * surfaceFramebuffer with the same layout, so placement on that target is unchanged. Targets
     * the camera does not render to are left alone.
     */
    private fun applyEffectViewLayout(sourceSurface: SourceBaseSurface, targetSurface: BaseSurface) {
        val screenBaseRender = sourceSurface.getTargetRender(targetSurface) ?: return
        val displayMode = screenBaseRender.getDisplayMode()
        val viewportX = screenBaseRender.getViewportX()
        val viewportY = screenBaseRender.getViewportY()
        val viewportWidth = screenBaseRender.getViewportWidth()
        val viewportHeight = screenBaseRender.getViewportHeight()
        screenBaseRender.release()
        // surfaceFramebuffer must already exist; addRunnableForVideo calls this only after
        // creating it.
        VideoRenderEngine.glRenderer.addBaseRender(surfaceFramebuffer, targetSurface, false)
        surfaceFramebuffer!!.setViewportOnTarget(targetSurface, displayMode, viewportX, viewportY, viewportWidth, viewportHeight)
    }

    /**
     * Reverse of applyEffectViewLayout: copies the layout of surfaceFramebuffer's render onto
     * targetSurface, releases it and reattaches the camera surface with that layout. When an aux
     * filter is active, the aux bitmap and a blend render come back too, as in the chain's first
     * stage.
     */
    private fun restoreEffectViewLayout(sourceSurface: SourceBaseSurface, targetSurface: BaseSurface) {
        // Needs surfaceFramebuffer, so removeRunnableForVideo calls this before releasing it;
        // targets without a render from the effect output are skipped.
        val screenBaseRender = surfaceFramebuffer!!.getTargetRender(targetSurface) ?: return
        val displayMode = screenBaseRender.getDisplayMode()
        val viewportX = screenBaseRender.getViewportX()
        val viewportY = screenBaseRender.getViewportY()
        val viewportWidth = screenBaseRender.getViewportWidth()
        val viewportHeight = screenBaseRender.getViewportHeight()
        screenBaseRender.release()

        val effectType = auxFilterType
        val bitmapSurface = auxBitmapSurface
        val originalSurfaces: Array<SourceBaseSurface?>
        val effectRender: BaseFilterBaseRender?
        if (effectType != 0 && bitmapSurface != null) {
            originalSurfaces = arrayOfNulls(2);
            originalSurfaces[1] = bitmapSurface;
            effectRender = BaseFilterBaseRender(effectType);
        } else {
            originalSurfaces = arrayOfNulls(1);
            effectRender = null
        }
        // Slot 0 is always the camera surface; slot 1 holds the aux bitmap only in the blend case.
        originalSurfaces[0] = sourceSurface
        VideoRenderEngine.glRenderer.addBaseRender(originalSurfaces, effectRender, targetSurface, false);
        sourceSurface.setViewportOnTarget(targetSurface, displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
    }

    /**
     * Empty string when no camera control exists.
     */
    private fun getFuface(): String? {
        val cameraControl = getCameraControl()
        return if (cameraControl != null) cameraControl.getFuface() else ""
    }

    /**
     * Null when no camera control exists; the current live mirror flag is passed through.
     */
    private fun getGesture(): String? {
        val cameraControl = getCameraControl()
        return if (cameraControl != null) cameraControl.getGesture(isLiveMirror) else null
    }

    /**
     * The flag is stored as isLand, so isLocalVideoMuted, the constructor's size swap,
     * showGesture's orientation choice and the small-video dimensions all follow it.
     */
    override fun setLocalVideoMuted(muted: Boolean) {
        isLand = muted;
    }

    override fun isLocalVideoMuted(): Boolean {
        return isLand;
    }

    /**
     * ogreListener is registered only when the base surface was created.
     */
    override fun createSurface(): Boolean {
        LivingLog.log(logTag, "create isLand=${isLocalVideoMuted()}  ${getRenderItemInfo()}")
        val result = super.createSurface();
        if (result) {
            VideoRenderEngine.getEngineRenderer()?.addListener(ogreListener);
        }
        return result;
    }

    /**
     * Callbacks are held by the container, not by this widget.
     */
    fun addCameraControl(callback: CameraControlCallback?) {
        getContainer().addCameraControlCallback(callback);
    }

    fun removeCameraControl(callback: CameraControlCallback? ) {
        getContainer().removeCameraControlCallback(callback);
    }

    /**
     * While the effect chain exists, callers such as setLiveMirror work on its output instead of
     * the raw camera surface.
     */
    override fun getSurface(): SourceBaseSurface? {
        return surfaceFramebuffer ?: super.getSurface();
    }

    /**
     * May be null, e.g. before the container has a camera; the forwarding methods below use ?. and
     * return 0, false or, for isFrontCamera, true when it is missing.
     */
    fun getCameraControl(): IBaseCameraControl? {
        return getContainer().getCameraControl()
    }

    fun getBeautyProtectCallback(): BeautyProtectCallback? {
        return protectCallback
    }

    /**
     * muteCamera goes to the base class. Each screen surface is then redrawn on the render thread
     * with !mute as the second argument, so mute=true passes false to draw for every screen.
     */
    fun muteLocalVideoStream(mute: Boolean, muteCamera:Boolean) {
        super.muteLocalVideo(muteCamera);
        VideoRenderEngine.runInRenderThread {
            VideoRenderEngine.screenSurfaces.forEach {
                draw(it.getBaseSurface(), !mute, true)
            }
        }
    }

    /**
     * Blur events go only to protectCallback and are dropped while none is set.
     */
    override fun onBlurStarted() {
        protectCallback?.onBlurStarted();
    }

    override fun onBlurStoped() {
        protectCallback?.onBlurStoped();
    }

    /**
     * Base handling runs first, then effectListener is told.
     */
    override fun onByteEffectError(errCode: Int, err: Any?) {
        super.onByteEffectError(errCode, err)
        effectListener?.onByteEffectError(errCode, err);
    }

    /**
     * Only records the two flags; returns early when neither has changed.
     */
    fun setMuteAndCamera(mute:Boolean, camera:Boolean, updeMuteLink:Boolean) {
        if (isMuted == mute && cameraOff == camera) {
            return;
        }
        this.isMuted = mute;
        this.cameraOff = camera;
    }

    /**
     * Also forgets the aux filter type and path, so a later attachTarget finds no filter to
     * restore.
     */
    fun stopCamera(){
        getContainer().stopCamera()
        this.auxFilterType = 0
        this.auxFilterPath = ""
    }

    /**
     * Starts the container camera with argument 0 and, as in stopCamera, forgets the aux filter
     * type and path.
     */
    fun startCamera(){
        getContainer().start(0)
        this.auxFilterType = 0
        this.auxFilterPath = ""
    }

    fun getZoom(): Int {
        return getCameraControl()?.getZoom() ?: 0
    }

    fun getMaxZoom(): Int {
        return getCameraControl()?.getMaxZoom() ?: 0
    }

    /**
     * Reports front camera when no camera control exists.
     */
    fun isFrontCamera(): Boolean {
        return getCameraControl()?.isFrontCamera() ?: true
    }

    fun isSupportFlash(): Boolean {
        return getCameraControl()?.isSupportFlash() ?: false
    }

    fun isZoomSupported(): Boolean {
        return getCameraControl()?.isZoomSupported() ?: false
    }

    fun switchCamera(listener: IBaseCameraControl.ISwitchCamemaListener?){
        getCameraControl()?.switchCamera(listener)
    }

    fun turnOffFlash(){
        getCameraControl()?.turnOffFlash()
    }

    fun turnOnFlash(){
        getCameraControl()?.turnOnFlash()
    }

    fun updateBlurCallback(){
        getCameraControl()?.updataBlurCallback()
    }

    fun enableEcoMode(enable:Boolean){
        getCameraControl()?.enableEcoMode(enable)
    }

    /**
     * Face find and face track pass different mode values, 1048576 and 65536, to the same
     * setFaceFind call.
     */
    fun setFaceFindEnabled(enable:Boolean){
        getCameraControl()?.setFaceFind(1048576, enable)
    }

    fun setFaceTrackEnabled(enable:Boolean){
        getCameraControl()?.setFaceFind(65536, enable)
    }

    fun setAwLighting(enable:Boolean){
        getCameraControl()?.setAwLighting(enable)
    }

    fun setAwLightingLevel(level:Float){
        getCameraControl()?.setAwLightingLevel(level)
    }

    fun setZoom(zoom:Int):Boolean{
        return getCameraControl()?.setZoom(zoom) ?: false
    }

    fun setFilter(filterType:Int, filterPath:String, value:Float){
        getCameraControl()?.setFilter(filterType, filterPath, value)
    }

    /**
     * Also sets the process-wide flag on CameraHardRender. Once plugins are ready the cached
     * beauty values are pushed again, but only if setBeauty has run before.
     */
    fun setPluginsDownloadFinished(isFinish:Boolean){
        LivingLog.log(logTag, "setPluginsDownloadFinished ${isFinish}")
        getCameraControl()?.setPluginsDownloadFinished(isFinish)
        CameraHardRender.isPluginsDownloadFinished.set(isFinish);
        //插件下载完成的时候在此处设置一次美颜参数
        if (isFinish && this.beautyMode != -1) {
            setBeauty(skinSmooth, skinWhiten, faceThin, eyeEnlarge, sharpen, beautyParams, beautyMode)
        }
    }


    /**
     *美颜保护
     */
    fun setBeautyProtect(isOpen: Boolean) {
        getContainer()?.getRenderItemInfo()?.apply {
            this.isOpenBeautyProtect = isOpen
        }
        getCameraControl()?.setBeautyProtect(isOpen);
    }

    fun setBeautyProtectCallback(callback: BeautyProtectCallback) {
        protectCallback = callback;
    }

    /**
     * Unlike setBeautyProtectCallback, this one also accepts null to stop blur notifications.
     */
    fun setBeautyProtectCallbackOrNull(callback: BeautyProtectCallback?) {
        protectCallback = callback;
    }

    /**
     *
     * nenfu 嫩肤
     *
     * meiyan 美颜
     * shoulian 瘦脸
     * dayan 大眼
     * sharpen 锐化
     */
    fun setBeauty(nenfu:Float, meiyan:Float, shoulian:Float, dayan:Float, sharpen:Float, params: Map<String, Float>?, c:Int){
        this.skinSmooth = nenfu;
        this.skinWhiten = meiyan;
        this.faceThin = shoulian;
        this.eyeEnlarge = dayan;
        this.sharpen = sharpen;
        this.beautyParams = params;
        this.beautyMode = c;
        val cameraControl = getCameraControl()
        cameraControl?.setBeauty(nenfu,meiyan,shoulian,dayan,sharpen,params, c)
        VideoRenderEngine.runInRenderThread {
            getRenderItemInfo().beautyType = c;
        }
    }

    /**
     * Turns a touch in the widget's viewport into focus coordinates on the preview as scaled to
     * fill that viewport. moveX and moveY are shifted by the offset the preview overflows on one
     * axis, then passed on with the viewport size.
     */
    fun setFocusTouch(screen: TargetScreenSurface, moveX:Int, moveY:Int,  isLandMode: Boolean) {
        val camera = getCameraControl();
        if (camera == null) {
            return;
        }
        // In portrait the preview's width and height are swapped to match the view: a 1280x720
        // preview counts as 720 wide and 1280 high.
        val previewWidth: Int;
        val  previewHeight: Int
        if (isLandMode) {
            previewWidth = camera.getCameraPreviewWidth();
            previewHeight = camera.getCameraPreviewHeight();
        } else{
            previewWidth = camera.getCameraPreviewHeight();
            previewHeight = camera.getCameraPreviewWidth();
        }
        val viewPortRect = getViewportRect(screen);
        val viewHeight = viewPortRect.height()
        val viewWidth = viewPortRect.width()
        // Returns before any division when the viewport or the preview has zero size.
        if (viewHeight == 0 || viewWidth == 0) {
            return;
        }
        if (previewHeight == 0||previewWidth==0) {
            return;
        }
        // Only one axis gets an offset, the one on which the preview is relatively wider than the
        // view.
        var offsetY = 0;
        var offsetX = 0;
        // Example: preview 720x1280 (portrait), viewport 1080x2340. 720/1080 ≈ 0.667 exceeds
        // 1280/2340 ≈ 0.547, so offsetX = (1080 − 2340·720/1280).toInt()/2 = (−236)/2 = −118, and
        // a touch at x=540 is sent as 422. Equal ratios take the other branch with offsetY 0.
        if ( (previewWidth.toFloat() / viewWidth)> (previewHeight.toFloat() /viewHeight)) {
            offsetX = (viewWidth - viewHeight.toFloat() * previewWidth / previewHeight).toInt() / 2
        }
        else {
            offsetY = (viewHeight - viewWidth.toFloat() * previewHeight / previewWidth).toInt() / 2;
        }
        camera.setFocusTouch(moveX+offsetX, moveY+offsetY, viewWidth, viewHeight);
    }

    fun dispatchTouchToCamera(event: MotionEvent) {
        // The event is copied because the framework may recycle the original before the queued
        // render-thread task reads it.
        val copy = MotionEvent.obtain(event)
        VideoRenderEngine.runInRenderThread{
            val cameraControl = getCameraControl()
            cameraControl?.onTouchEvent(copy)
        }
    }


    /**
     * Order: gesture overlay closed, ogre listener removed, brightness detector released, effect
     * chain removed from the screen it was built on, camera stopped, then base teardown. Chain
     * removal runs inline only on the GL work thread; otherwise it is queued and may run after
     * this returns.
     */
    override fun onDestroy() {
        closeGesture();
        VideoRenderEngine.getEngineRenderer()?.removeListener(ogreListener)
        brightnessDetector.releaseBrightnessDetector();
        effectScreen?.let { removeRunnableForVideo(it) }

        stopCamera()
        super.onDestroy()
    }


    /**
     * The info is stored here, passed to the base class and then to the container.
     */
    override fun updateRenderItemInfo(info: RenderItemInfo) {
        setRenderItemInfo(info)
        super.updateRenderItemInfo(info)
        getContainer().setRenderInfo(info)
    }

    /**
     * The orientation flag goes through setLocalVideoMuted, and the rotation goes to the camera
     * control when it exists.
     */
    fun setActivityRotation(isLand: Boolean, rotation: Int) {
        LivingLog.log(logTag, "setActivityRotation land=$isLand rotation=$rotation")
        this.setLocalVideoMuted(isLand)
        getCameraControl()?.setActivityRotation(rotation)
    }

    /**
     * After the base layout, the camera control gets the same position in the render engine's
     * display mode for its effect surface.
     */
    override fun layout(screen: TargetScreenSurface, position: Rect, mode: DisplayMode) {
        super.layout(screen, position, mode)
        val cameraControl = getCameraControl()
        cameraControl?.setEffectSurfaceViewport(VideoRenderEngine.toRenderDisplayMode(mode), position.left, position.top, position.width(), position.height())
    }

    /**
     * Replays stored state when attached to a screen. The aux filter fields are read and cleared
     * first, because setAuxFilter skips a path equal to auxFilterPath. The stored type maps back
     * to setAuxFilter's argument: 204 to 1, 142 to 0, anything else to -1, which setAuxFilter
     * turns into type 0.
     */
    override fun attachTarget(screen: TargetScreenSurface) {
        val name = auxFilterPath
        var type = auxFilterType
        auxFilterPath = ""
        auxFilterType = 0
        type = when (type) {
            204 -> {
                1
            }
            142 -> {
                0
            }
            else -> {
                -1
            }
        }
        // Cached beauty values are pushed again only when setBeauty has run before.
        if (this.beautyMode != -1) {
            setBeauty(skinSmooth, skinWhiten, faceThin, eyeEnlarge, sharpen, beautyParams, beautyMode)
        }
        setAuxFilter(name, type, screen)
        super.attachTarget(screen)
        // The brightness detector is opened only after the base attach and only when a live
        // surface exists.
        val liveSurface = this.getLiveSurface()
        if (liveSurface != null) {
            brightnessDetector.openBrightnessDetector(liveSurface, getCameraControl(), screen);
        }
    }

    /**
     * Returns false only when mode equals the stored one; otherwise stores it and returns true at
     * once. The container switch then runs on the render thread, and when the container accepts
     * it, the render item info is re-read from the container.
     */
    fun changeVirtualLiveMode(mode: Int): Boolean {
        if (this.virtualLiveMode == mode) {
            return false;
        }

        this.virtualLiveMode = mode;
        var result = false;
        VideoRenderEngine.runInRenderThread {
            if (getContainer().changeVirtualLiveMode(mode)) {
                result = true;
            }
            if (result) {
                virtualLiveMode = mode;
                getContainer().getRenderItemInfo()?.let {
                    setRenderItemInfo(it);
                }
            }

        }
        return true;
    }

    /**
     * Builds the effect chain once. When it already exists, only the action manager is replaced
     * with one for the new template. Nothing happens while the widget has no live surface. The
     * work runs inline on the GL work thread and is queued to it otherwise.
     */
    fun addRunnableForVideo(template: String?, screen: TargetScreenSurface) {
        val task = Runnable {
            val widgetSurface = getLiveSurface()
            if (widgetSurface != null) {
                if (surfaceFramebuffer != null) {
                    initActionManager(template)
                    return@Runnable
                }
                // Registers the named shader effects that onNotifyEffect can pick by name. Every
                // entry pairs the same pass-through vertex shader with its own fragment shader;
                // those that read iGlobalTime animate from the time EffectsControler sets.
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("空间隧道", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "const float STRENGTH = 0.6;\n" +
                                "const float PI = 3.141592653589793;\n" +
                                "float Linear_ease(in float begin, in float change, in float duration, in float time) {\n" +
                                "    return change * time / duration + begin;\n" +
                                "}\n" +
                                "float Exponential_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                                "    if (time == 0.0)\n" +
                                "        return begin;\n" +
                                "    else if (time == duration)\n" +
                                "        return begin + change;\n" +
                                "    time = time / (duration / 2.0);\n" +
                                "    if (time < 1.0)\n" +
                                "        return change / 2.0 * pow(2.0, 10.0 * (time - 1.0)) + begin;\n" +
                                "    return change / 2.0 * (-pow(2.0, -10.0 * (time - 1.0)) + 2.0) + begin;\n" +
                                "}\n" +
                                "float Sinusoidal_easeInOut(in float begin, in float change, in float duration, in float time) {\n" +
                                "    return -change / 2.0 * (cos(PI * time / duration) - 1.0) + begin;\n" +
                                "}\n" +
                                "float random(in vec3 scale, in float seed) {\n" +
                                "     return fract(sin(iGlobalTime) * 43758.5453);\n" +
                                "}\n" +
                                "vec3 crossFade(in vec2 uv) {\n" +
                                "    return texture2D(inputImageTexture, uv).rgb;\n" +
                                "}\n" +
                                "vec4 getMask(vec2 uv) {\n" +
                                "    vec4 color3 = vec4(1., 1., 1., 1.);\n" +
                                "    vec4 color2 = vec4(.64, .9, 1., 1.);\n" +
                                "    vec4 color1 = vec4(.76, .58, 1., 1.);\n" +
                                "    vec4 retColor;\n" +
                                "    if(uv.y<.5){\n" +
                                "        retColor =  mix(color1, color2, uv.y * 2.);\n" +
                                "    } else {\n" +
                                "        retColor =  mix(color2, color3, (uv.y - .5)*2.);\n" +
                                "    }\n" +
                                "    return retColor;\n" +
                                "}\n" +
                                "float psAdd(float a, float b) {\n" +
                                "    if(a<=.5){\n" +
                                "        return a * b * 2.;\n" +
                                "    } else {\n" +
                                "        return 1. - 2. *(1. -a)*(1.-b);\n" +
                                "    }\n" +
                                "}\n" +
                                "void main() {\n" +
                                "    vec2 texCoord = textureCoordinate;\n" +
                                "    float progress = sin(iGlobalTime * 2.) * 0.5 + 0.5;\n" +
                                "    // Linear interpolate center across center half of the image\n" +
                                "    vec2 center = vec2(Linear_ease(0.5, 0.0, 1.0, progress),0.5);\n" +
                                "    // Mirrored sinusoidal loop. 0->strength then strength->0\n" +
                                "    float strength = Sinusoidal_easeInOut(0.0, STRENGTH, 0.5, progress);\n" +
                                "    vec3 color = vec3(0.0);\n" +
                                "    float total = 0.0;\n" +
                                "    vec2 toCenter = center - texCoord;\n" +
                                "    // randomize the lookup values to hide the fixed number of samples\n" +
                                "    float offset = random(vec3(12.9898, 78.233, 151.7182), 0.0)*0.5;\n" +
                                "    for (float t = 0.0; t <= 20.0; t++) {\n" +
                                "        float percent = (t + offset) / 20.0;\n" +
                                "        float weight = 1.0 * (percent - percent * percent);\n" +
                                "        color += crossFade(texCoord + toCenter * percent * strength) * weight;\n" +
                                "        total += weight;\n" +
                                "    }\n" +
                                "    vec4 oriColor = vec4(color / total, 1.);\n" +
                                "    vec4 maskColor = getMask(texCoord);\n" +
                                "    float ratio = strength * .75;\n" +
                                "    vec4 colorRet = vec4(psAdd(oriColor.r, maskColor.r),\n" +
                                "                         psAdd(oriColor.g, maskColor.g),\n" +
                                "                         psAdd(oriColor.b, maskColor.b),\n" +
                                "                         1.);\n" +
                                "    gl_FragColor = mix(oriColor, colorRet, ratio);\n" +
                                "}"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("凌波微步", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision mediump float; //指定默认精度\n" +
                                "varying vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform sampler2D inputImageTexture2;\n" +
                                "void main() {\n" +
                                "    gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate),\n" +
                                "                       texture2D(inputImageTexture2, textureCoordinate), 0.75);\n" +
                                "}"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("灵魂摆动", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "vec2 scaleuv(vec2 uv, float s){\n" +
                                "    return (uv - vec2(0.5, 0.5)) * s + vec2(0.5, 0.5);\n" +
                                "}\n" +
                                "void main() {\n" +
                                "    vec2 uv = textureCoordinate;\n" +
                                "    float f = fract(iGlobalTime * 1.5);\n" +
                                "    f = f * step(f, 0.5);\n" +
                                "    float scale = 1.0 - 0.8 * f;\n" +
                                "    vec4 color1 = texture2D(inputImageTexture, uv);\n" +
                                "    vec4 color2 = texture2D(inputImageTexture, scaleuv(uv, scale));\n" +
                                "    gl_FragColor = color1 * 0.8  + color2 * 0.2;\n" +
                                "}"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("燥起来", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision mediump float; //指定默认精度\n" +
                                "varying vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "float psAdd(float a, float b) {\n" +
                                "    if(a<=.5){\n" +
                                "        return a * b * 2.;\n" +
                                "    } else {\n" +
                                "        return 1. - 2. *(1. -a)*(1.-b);\n" +
                                "    }\n" +
                                "}\n" +
                                "vec3 hsb2rgb( in vec3 c ) {\n" +
                                "    vec3 rgb = clamp(abs(mod(c.x*6.0+vec3(0.0,4.0,2.0), 6.0)-3.0)-1.0, 0.0, 1.0 );\n" +
                                "    rgb = rgb*rgb*(3.0-2.0*rgb);\n" +
                                "    return c.z * mix(vec3(1.0), rgb, c.y);\n" +
                                "}\n" +
                                "void main() {\n" +
                                "    float time = iGlobalTime * 40.;\n" +
                                "    //float beats[10] = float[10](1., 0., 1., 0., .5, .5, .5, 0., 1., 1.);\n" +
                                "    float beats[10];\n" +
                                "    beats[0] = 1.;\n" +
                                "    beats[1] = 0.;\n" +
                                "    beats[2] = 1.;\n" +
                                "    beats[3] = 0.;\n" +
                                "    beats[4] = .5;\n" +
                                "    beats[5] = .5;\n" +
                                "    beats[6] = .5;\n" +
                                "    beats[7] = 0.;\n" +
                                "    beats[8] = 1.;\n" +
                                "    beats[9] = 1.;\n" +
                                "    float progress =( cos(time + 3.14159) / 2. + .5 ) * beats[int(floor(mod(time /2./ 3.14159, 10.)))];\n" +
                                "    float timesPi = time / 2. / 3.14159 + .5;\n" +
                                "    float colorIndex = floor(mod(timesPi, 7.)) / 6.;\n" +
                                "    vec4 colorOri = texture2D(inputImageTexture, textureCoordinate);\n" +
                                "    vec3 color = hsb2rgb(vec3(colorIndex,1.0,1.0));\n" +
                                "    vec4 colorAdd = vec4(mix(color, vec3(0.,0.,0.), textureCoordinate.y), 1.);\n" +
                                "    vec4 white = vec4(1.);\n" +
                                "    vec4 colorRet = white - (white - colorOri) * (white - colorAdd);\n" +
                                "    gl_FragColor = mix(colorOri, colorRet, progress);\n" +
                                "}\n"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("炫酷转动", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "void main() {\n" +
                                "    float c = 2.;\n" +
                                "    float speedTime = 1.5 * iGlobalTime;\n" +
                                "    float s = mod(ceil(speedTime), 2.);\n" +
                                "    float mx = textureCoordinate.x + s*(step(textureCoordinate.y, .5) * 2. - 1.) * fract(speedTime) * .5 + 1.;\n" +
                                "    float my = textureCoordinate.y - (1.-s) *(step(textureCoordinate.x, .5) * 2. - 1.) * fract(speedTime) * .5 + 1.;\n" +
                                "    vec2 uv = fract(vec2(mx, my) * c);\n" +
                                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                                "}"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("动感分屏", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "void main() {\n" +
                                "    float c = ceil(mod(iGlobalTime * 2., 3.));\n" +
                                "    vec2 uv = fract(textureCoordinate * c);\n" +
                                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                                "}"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("虚拟镜像", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "uniform float  iGlobalTime;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "void main() {\n" +
                                "    vec2 uv = textureCoordinate;\n" +
                                "    if(uv.x > 0.5){\n" +
                                "        uv.x = 1.0 - uv.x;\n" +
                                "    }\n" +
                                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                                "}"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("终极变色", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "vec2 scaleuv(vec2 uv, float s) {\n" +
                                "    return (uv - vec2(0.5, 0.5)) * s + vec2(0.5, 0.5);\n" +
                                "}\n" +
                                "void main() {\n" +
                                "    vec2 uv = textureCoordinate;\n" +
                                "    float f = fract(iGlobalTime * 1.5);\n" +
                                "    f = f * step(f, 0.5);\n" +
                                "    float offsetr = 0.04 * f;\n" +
                                "    float offsetb = 0.02 * f;\n" +
                                "    float scale = 1.0 - 0.3 * f;\n" +
                                "    float r = texture2D(inputImageTexture, scaleuv(uv + vec2(-offsetr, offsetr), scale)).r;\n" +
                                "    float b = texture2D(inputImageTexture, scaleuv(uv + vec2(-offsetb, offsetb), scale)).b;\n" +
                                "    vec4 color1 = texture2D(inputImageTexture, scaleuv(uv , scale));\n" +
                                "    gl_FragColor = vec4(color1.r * 0.2 + r * 0.8, color1.g, color1.b * 0.6 + b * 0.4, 1.);\n" +
                                "}"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("Stretch", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "void main() {\n" +
                                "    vec2 p = textureCoordinate * 2. - vec2(1.);\n" +
                                "    p.y = p.y * 16./9.;\n" +
                                "    float f = fract(iGlobalTime);\n" +
                                "    f = f * step(f, 0.75) * 2.677 * 3.14;\n" +
                                "    //vec2 cst = vec2( cos(f), sin(f) );\n" +
                                "    //mat2 rot = (1.0 - 0.5 * sin(f / 2.))*mat2(cst.x,-cst.y,cst.y,cst.x);\n" +
                                "    vec2 rp = (1.0 - 0.6 * sin(f / 2.)) * p;\n" +
                                "    rp.y = rp.y * 9./16.;\n" +
                                "    gl_FragColor = texture2D(inputImageTexture, (rp + vec2(1.))*0.5);\n" +
                                "}"))

                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("Eglow", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "uniform vec2 iResolution;\n" +
                                "float d;\n" +
                                "vec2 center = vec2(0.5,0.5);\n" +
                                "float speed = 0.4;\n" +
                                "vec3 bg(vec2 uv) {\n" +
                                "    float invAr = 16. / 9.;\n" +
                                "    vec3 col = vec4(.0, .5 ,0.5,1.0).xyz;\n" +
                                "    vec3 texcol;\n" +
                                "    float x = (center.x-uv.x);\n" +
                                "    float y = (center.y-uv.y) *invAr;\n" +
                                "    float r = -sqrt(x*x + y*y); //uncoment this line to symmetric ripples\n" +
                                "    float z = 1.0 + 0.8*sin((r+iGlobalTime*speed)/0.06);\n" +
                                "    texcol.x = z;\n" +
                                "    texcol.y = z;\n" +
                                "    texcol.z = z;\n" +
                                "    return col*texcol;\n" +
                                "}\n" +
                                "float lookup(vec2 p, float dx, float dy) {\n" +
                                "    vec2 uv = p + vec2(dx * d, dy * d) / iResolution.xy;\n" +
                                "    vec4 c = texture2D(inputImageTexture, uv.xy);\n" +
                                "    // return as luma\n" +
                                "    return 0.2126*c.r + 0.7152*c.g + 0.0722*c.b;\n" +
                                "}\n" +
                                "void main() {\n" +
                                "    d = 2.; // kernel offset\n" +
                                "    vec2 uv = textureCoordinate;\n" +
                                "    // simple sobel edge detection\n" +
                                "    float gx = 0.0;\n" +
                                "    gx += -1.0 * lookup(uv, -1.0, -1.0);\n" +
                                "    gx += -2.0 * lookup(uv, -1.0,  0.0);\n" +
                                "    gx += -1.0 * lookup(uv, -1.0,  1.0);\n" +
                                "    gx +=  1.0 * lookup(uv,  1.0, -1.0);\n" +
                                "    gx +=  2.0 * lookup(uv,  1.0,  0.0);\n" +
                                "    gx +=  1.0 * lookup(uv,  1.0,  1.0);\n" +
                                "    float gy = 0.0;\n" +
                                "    gy += -1.0 * lookup(uv, -1.0, -1.0);\n" +
                                "    gy += -2.0 * lookup(uv,  0.0, -1.0);\n" +
                                "    gy += -1.0 * lookup(uv,  1.0, -1.0);\n" +
                                "    gy +=  1.0 * lookup(uv, -1.0,  1.0);\n" +
                                "    gy +=  2.0 * lookup(uv,  0.0,  1.0);\n" +
                                "    gy +=  1.0 * lookup(uv,  1.0,  1.0);\n" +
                                "    float g = gx*gx + gy*gy;\n" +
                                "    vec4 col = texture2D(inputImageTexture, uv);\n" +
                                "    vec4 bgColor = vec4(bg(uv), 1.);\n" +
                                "    gl_FragColor = col + bgColor * g;\n" +
                                "}\n"))
                toffeeFilterInfos.add(ToffeeFilterBaseRender.ToffeeFilterInfo("快运镜", "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                                "varying highp vec2 textureCoordinate;\n" +
                                "uniform sampler2D inputImageTexture;\n" +
                                "uniform float iGlobalTime;\n" +
                                "vec2 scaleuv(vec2 uv, float s){\n" +
                                "    return (uv - vec2(0.5, 0.5)) * s + vec2(0.5, 0.5);\n" +
                                "}\n" +
                                "void main() {\n" +
                                "    vec2 uv = textureCoordinate;\n" +
                                "    float f = fract(iGlobalTime * 1.5);\n" +
                                "    float step = step(0.5, f);\n" +
                                "    f = step + (1.0 - step / 0.5) * f;\n" +
                                "    float scale = 1.0 - 0.8 * f;\n" +
                                "    gl_FragColor = texture2D(inputImageTexture, scaleuv(uv, scale));\n" +
                                "}"))

                // All three framebuffers take the camera surface's size, so every stage copies 1:1
                // with FULL mode at 0,0.
                val surfaceWidth = widgetSurface.getSurfaceWidth();
                val surfaceHeight = widgetSurface.getSurfaceHeight();

                sourceFramebuffer = FramebufferBaseSurface(true, false)
                sourceFramebuffer!!.init(null, surfaceWidth, surfaceHeight)

                targetFramebuffer = FramebufferBaseSurface(true, false)
                targetFramebuffer!!.init(null, surfaceWidth, surfaceHeight)

                surfaceFramebuffer = FramebufferBaseSurface(true, false)
                surfaceFramebuffer!!.init(null, surfaceWidth, surfaceHeight)

                // camera (plus aux bitmap) -> source -> target (toffee filter) -> surface (square render)
                val surfaces: Array<SourceBaseSurface?>;
                // First stage follows restoreEffectViewLayout: with an active aux filter, the aux
                // bitmap is blended in through a BaseFilterBaseRender of that type.
                var renderer: BaseFilterBaseRender? = null;
                if (auxFilterType != 0 && auxBitmapSurface != null) {
                    surfaces = arrayOfNulls(2);
                    surfaces[1] = auxBitmapSurface
                    renderer = BaseFilterBaseRender(auxFilterType);
                } else {
                    surfaces = arrayOfNulls(1);
                }
                surfaces[0] = widgetSurface;

                VideoRenderEngine.glRenderer.addBaseRender(surfaces, renderer, sourceFramebuffer, false)
                widgetSurface.setViewportOnTarget(sourceFramebuffer, BaseRender.DisplayMode.FULL, 0, 0, surfaceWidth, surfaceHeight)

                // Source to target starts as a plain copy; setEffectFromWidget later replaces this
                // render to insert a shader.
                VideoRenderEngine.glRenderer.addBaseRender(sourceFramebuffer, targetFramebuffer, false)
                sourceFramebuffer!!.setViewportOnTarget(targetFramebuffer, BaseRender.DisplayMode.FULL, 0, 0, surfaceWidth, surfaceHeight)

                // The render returned here is kept as squareRender so scale and anchor can act on
                // it.
                squareRender = VideoRenderEngine.glRenderer.addBaseRender(targetFramebuffer, surfaceFramebuffer, false) as SquareTexturesBaseRender?
                targetFramebuffer!!.setViewportOnTarget(surfaceFramebuffer, BaseRender.DisplayMode.FULL, 0, 0, surfaceWidth, surfaceHeight)

                // Start at full size and centred, the same state releaseActionManager restores.
                setScaleFromWidget(defaultScale)
                setAnchorFromWidget(defaultAnchorX, defaultAnchorY)

                // Remembered so onDestroy can remove the chain from this screen.
                effectScreen = screen
                val position = screen.getBaseSurface()!!
                // Screen, live and local outputs are moved from the camera surface to the effect
                // output, each keeping its display mode and viewport; targets the camera does not
                // render to are skipped.
                this@LiveCameraEffectWidget.applyEffectViewLayout(widgetSurface, position);
                this@LiveCameraEffectWidget.applyEffectViewLayout(widgetSurface, VideoRenderEngine.glRenderer.liveBaseSurface)
                this@LiveCameraEffectWidget.applyEffectViewLayout(widgetSurface, VideoRenderEngine.glRenderer.localBaseSurface)
                // Added only now, once toffeeFilter, startTime and the framebuffers exist for
                // runOnDraw to use.
                VideoRenderEngine.glRenderer.addRunOnDraw(effectsControler)
                initActionManager(template)

                // The engine is notified after the widget's visible surface changed, as
                // removeRunnableForVideo does after restoring it.
                VideoRenderEngine.onWidgetZorderChanged(this@LiveCameraEffectWidget)
            }
        }
        // Runs inline when already on the GL work thread; otherwise it is queued and runs later.
        if (VideoRenderEngine.glRenderer.workThread === Thread.currentThread()) {
            task.run()
        } else {
            VideoRenderEngine.glRenderer.queueEvent(task)
        }
    }

    /**
     * Reverses addRunnableForVideo and does nothing when the chain is absent. The action manager
     * is released first, while the framebuffers still exist for its resets. Then the draw hook is
     * removed, the camera's render into sourceFramebuffer is dropped, outputs are restored, and
     * the framebuffers, square render and shader are released and the shader list cleared.
     */
    fun removeRunnableForVideo(screen: TargetScreenSurface) {
        val task = Runnable {
            if (surfaceFramebuffer == null) {
                return@Runnable
            }
            releaseActionManager()
            VideoRenderEngine.glRenderer.removeRunOnDraw(effectsControler)
            val widgetSurface: SourceBaseSurface? = getLiveSurface()
            if (widgetSurface != null) {
                // The camera's feed into the first stage is released before the outputs are
                // restored and the framebuffers go away.
                widgetSurface.getTargetRender(sourceFramebuffer)?.release()
                val screenSurface = screen.getBaseSurface()
                if (screenSurface != null) {
                    restoreEffectViewLayout(widgetSurface, screenSurface)
                }
                // The live and local surfaces are restored too, matching the three targets
                // applyEffectViewLayout changed.
                restoreEffectViewLayout(widgetSurface, VideoRenderEngine.glRenderer.liveBaseSurface)
                restoreEffectViewLayout(widgetSurface, VideoRenderEngine.glRenderer.localBaseSurface)
            }
            if (sourceFramebuffer != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(sourceFramebuffer)
                sourceFramebuffer = null
            }
            if (targetFramebuffer != null) {
                VideoRenderEngine.glRenderer.releaseBaseSurface(targetFramebuffer)
                targetFramebuffer = null
            }
            // Released only after the restores, because restoreEffectViewLayout reads its render
            // layouts.
            VideoRenderEngine.glRenderer.releaseBaseSurface(surfaceFramebuffer)
            surfaceFramebuffer = null
            if (squareRender != null) {
                squareRender!!.release()
                squareRender = null
            }
            if (toffeeFilter != null) {
                toffeeFilter!!.release()
                toffeeFilter = null
            }
            toffeeFilterInfos.clear()
            VideoRenderEngine.onWidgetZorderChanged(this@LiveCameraEffectWidget)
        }
        if (VideoRenderEngine.glRenderer.workThread === Thread.currentThread()) {
            task.run()
        } else {
            VideoRenderEngine.glRenderer.queueEvent(task)
        }
    }

    /**
     * The effect path is opened on the render thread; nothing happens without a camera control.
     */
    fun openEffect(path:String){
        VideoRenderEngine.runInRenderThread{
            getCameraControl()?.openEffect(path)
        }
    }

    /**
     * Closing first keeps at most one particle widget; zOrderSub sets its priority.
     */
    fun showParticle(url:String, type: Int, zOrderSub: Int, screen: TargetScreenSurface) {
        closeParticle()
        particleWidget = ParticleWidget(url, type)
        particleWidget!!.setPriority(zOrderSub)
        addWidget(particleWidget!!, screen)
    }

    fun closeParticle(){
        if (particleWidget != null) {
            removeWidget(particleWidget!!,true);
            particleWidget = null;
        }
    }

    /**
     * Blends a bitmap decoded from path over the camera image with a filter type, or removes the
     * blend when path is empty. A null path returns false with no change. Any other path returns
     * true at once, although the work runs later on the render thread and may be skipped. type 0
     * becomes 142, 1 becomes 204 and anything else 0.
     */
    fun setAuxFilter(path:String?, type:Int, liveTarget:TargetScreenSurface):Boolean{
        LivingLog.log(logTag, "setAuxFilter $path --  $type  --  $liveTarget")
        if (path == null) {
            return false;
        }
        VideoRenderEngine.runInRenderThread{
            val newFilterType = when(type) {
                0-> {
                    142
                }
                1->{
                    204
                }
                else->{
                    0
                }
            }
            // Skips a repeated non-empty path even when the type differs, and skips an empty path
            // when no bitmap is held. An empty path while a bitmap is still held goes on, so it
            // gets cleared.
            if (path == auxFilterPath && (path.isNotEmpty() || auxBitmapSurface == null)) {
                return@runInRenderThread;
            }
            val widgetSurface = getLiveSurface() ?: return@runInRenderThread
            // CLIP and a zero viewport are used only when no existing render is found to copy the
            // layout from.
            var displayMode = BaseRender.DisplayMode.CLIP

            var viewportX = 0;
            var viewportY = 0;
            var viewportWidth = 0
            var viewportHeight = 0

            // With the effect chain built, the blend sits on the camera's render into
            // sourceFramebuffer; otherwise it sits on the camera's direct renders to the screen,
            // live and small-video surfaces.
            if (sourceFramebuffer != null) {
                val targetRender = widgetSurface.getTargetRender(sourceFramebuffer)
                if (targetRender != null) {
                    displayMode = targetRender.getDisplayMode()
                    viewportX = targetRender.getViewportX()
                    viewportY = targetRender.getViewportY()
                    viewportWidth = targetRender.getViewportWidth()
                    viewportHeight = targetRender.getViewportHeight()
                }
                // Empty path: the blend render is replaced by a plain one with the same layout,
                // the bitmap surface is released and both aux fields are reset.
                if (TextUtils.isEmpty(path)) {
                    if (targetRender != null) {
                        targetRender.release()
                        VideoRenderEngine.glRenderer.addBaseRender(widgetSurface, sourceFramebuffer, false)
                        widgetSurface.setViewportOnTarget(sourceFramebuffer, displayMode, viewportX, viewportY, viewportWidth, viewportHeight)
                    }
                    if (auxBitmapSurface != null) {
                        VideoRenderEngine.glRenderer.releaseBaseSurface(auxBitmapSurface);
                        auxBitmapSurface = null;
                    }

                    this@LiveCameraEffectWidget.auxFilterType = 0
                    this@LiveCameraEffectWidget.auxFilterPath = ""
                    // Every rewiring ends by calling reset on the target screen and on the
                    // engine's live and small-video surfaces.
                    liveTarget.reset()
                    VideoRenderEngine.liveSurface.reset()
                    VideoRenderEngine.smallVideoSurface.reset()
                }
                else {
                    // A file that cannot be decoded leaves the filter, path and bitmap unchanged.
                    val bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null || bitmap.isRecycled()) {
                        return@runInRenderThread;
                    }
                    // The path is recorded before the type check, so a new bitmap with the same
                    // type only swaps the bitmap contents and keeps the existing render.
                    this@LiveCameraEffectWidget.auxFilterPath = path
                    if (auxBitmapSurface != null) {
                        auxBitmapSurface!!.setBitmap(bitmap, true);
                    }
                    else{
                        auxBitmapSurface = BitmapBaseSurface();
                        auxBitmapSurface!!.init(bitmap, true);
                    }
                    // The render is rebuilt only when the type changes; auxFilterType is updated
                    // and the resets run even when there is no render to rebuild.
                    if (auxFilterType != newFilterType) {
                        this@LiveCameraEffectWidget.auxFilterType = newFilterType;
                        val surfaces = arrayOf<SourceBaseSurface?>(widgetSurface, auxBitmapSurface)
                        if (targetRender != null) {
                            targetRender.release()
                            VideoRenderEngine.glRenderer.addBaseRender(surfaces, BaseFilterBaseRender(auxFilterType), sourceFramebuffer, false)
                            widgetSurface.setViewportOnTarget(sourceFramebuffer, displayMode, viewportX, viewportY, viewportWidth, viewportHeight)
                        }
                        liveTarget.reset()
                        VideoRenderEngine.liveSurface.reset()
                        VideoRenderEngine.smallVideoSurface.reset()
                    }
                }
            }
            else {
                //试图拿到Source的Render,检查是否已经设置过滤镜数据.
                val surface = liveTarget.getBaseSurface();
                // Without a base surface on the target screen nothing is changed, not even the aux
                // fields.
                if (surface != null) {
                    val targetRender = widgetSurface.getTargetRender(surface)
                    if (targetRender != null) {
                        displayMode = targetRender.getDisplayMode()
                        viewportX = targetRender.getViewportX()
                        viewportY = targetRender.getViewportY()
                        viewportWidth = targetRender.getViewportWidth()
                        viewportHeight = targetRender.getViewportHeight()
                    }
                    LivingLog.log(logTag, "setAuxFilter viewportWidth=$viewportWidth viewportHeight=$viewportHeight screenBaseRender=$targetRender")

                    // Live and small-video renders are looked up separately. Each is rebuilt only
                    // if the camera already renders to it: live with CLIP at liveWidth x
                    // liveHeight, small video with FULL at the landscape and portrait dimensions
                    // for the negated isLocalVideoMuted flag.
                    val smallVideoBaseSurface = VideoRenderEngine.smallVideoSurface.getBaseSurface()
                    val liveContainerSurface = VideoRenderEngine.liveSurface.getBaseSurface()
                    val liveRender = widgetSurface.getTargetRender(liveContainerSurface)
                    val smallVideoRender = widgetSurface.getTargetRender(smallVideoBaseSurface)
                    if (TextUtils.isEmpty(path)) {
                        if (targetRender != null) {
                            targetRender.release()
                            VideoRenderEngine.glRenderer.addBaseRender(widgetSurface, surface, false)
                            widgetSurface.setViewportOnTarget(surface, displayMode, viewportX, viewportY, viewportWidth, viewportHeight)
                            // Each re-added render gets its visible flag from isVisableOnTarget
                            // for that target.
                            widgetSurface.setVisibleOnTarget(surface, widgetSurface.isVisableOnTarget(surface))
                        }
                        if (liveRender != null) {
                            liveRender.release()
                            VideoRenderEngine.glRenderer.addBaseRender(widgetSurface, liveContainerSurface, false)
                            widgetSurface.setViewportOnTarget(liveContainerSurface, BaseRender.DisplayMode.CLIP, 0, 0, VideoRenderEngine.liveWidth, VideoRenderEngine.liveHeight)
                            widgetSurface.setVisibleOnTarget(liveContainerSurface, widgetSurface.isVisableOnTarget(liveContainerSurface))
                        }
                        if (smallVideoRender != null) {
                            smallVideoRender.release()
                            VideoRenderEngine.glRenderer.addBaseRender(widgetSurface, smallVideoBaseSurface, false)
                            widgetSurface.setViewportOnTarget(smallVideoBaseSurface, BaseRender.DisplayMode.FULL, 0, 0, VideoRenderEngine.getLandscapeDimension(!isLocalVideoMuted()), VideoRenderEngine.getPortalDimension(!isLocalVideoMuted()))
                            widgetSurface.setVisibleOnTarget(smallVideoBaseSurface, widgetSurface.isVisableOnTarget(smallVideoBaseSurface))
                        }

                        if (auxBitmapSurface != null) {
                            VideoRenderEngine.glRenderer.releaseBaseSurface(auxBitmapSurface);
                            auxBitmapSurface = null;
                        }
                        this@LiveCameraEffectWidget.auxFilterType = 0
                        this@LiveCameraEffectWidget.auxFilterPath = ""

                        liveTarget.reset()
                        VideoRenderEngine.liveSurface.reset()
                        VideoRenderEngine.smallVideoSurface.reset()

                    } else {
                        // As in the chain case, a failed decode changes nothing; a success records
                        // the path and reuses or creates the bitmap surface.
                        val bitmap = BitmapFactory.decodeFile(path)
                        if (bitmap != null && !bitmap.isRecycled) {
                            this@LiveCameraEffectWidget.auxFilterPath = path
                            if (auxBitmapSurface != null) {
                                auxBitmapSurface!!.setBitmap(bitmap, true)
                            } else {
                                auxBitmapSurface = BitmapBaseSurface()
                                auxBitmapSurface!!.init(bitmap, true)
                            }
                            // All three direct renders are swapped for blend renders only when the
                            // type changes; a new bitmap with the same type needs no rewiring.
                            if (auxFilterType != newFilterType) {
                                this@LiveCameraEffectWidget.auxFilterType = newFilterType
                                val surfaces = arrayOf<SourceBaseSurface?>(widgetSurface, auxBitmapSurface)
                                if (targetRender != null) {
                                    targetRender.release()
                                    VideoRenderEngine.glRenderer.addBaseRender(surfaces, BaseFilterBaseRender(auxFilterType), surface, false)
                                    widgetSurface.setViewportOnTarget(surface, displayMode, viewportX, viewportY, viewportWidth, viewportHeight)
                                    widgetSurface.setVisibleOnTarget(surface, widgetSurface.isVisableOnTarget(surface))
                                }
                                if (liveRender != null) {
                                    liveRender.release()
                                    VideoRenderEngine.glRenderer.addBaseRender(surfaces, BaseFilterBaseRender(auxFilterType), liveContainerSurface, false)
                                    widgetSurface.setViewportOnTarget(liveContainerSurface, BaseRender.DisplayMode.CLIP, 0, 0, VideoRenderEngine.liveWidth, VideoRenderEngine.liveHeight)
                                    widgetSurface.setVisibleOnTarget(liveContainerSurface, widgetSurface.isVisableOnTarget(liveContainerSurface))
                                }
                                if (smallVideoRender != null) {
                                    smallVideoRender.release()
                                    VideoRenderEngine.glRenderer.addBaseRender(surfaces, BaseFilterBaseRender(auxFilterType), smallVideoBaseSurface, false)
                                    widgetSurface.setViewportOnTarget(smallVideoBaseSurface, BaseRender.DisplayMode.FULL, 0, 0, VideoRenderEngine.getLandscapeDimension(!isLocalVideoMuted()), VideoRenderEngine.getPortalDimension(!isLocalVideoMuted()))
                                    widgetSurface.setVisibleOnTarget(smallVideoBaseSurface, widgetSurface.isVisableOnTarget(smallVideoBaseSurface))
                                }
                                liveTarget.reset()
                                VideoRenderEngine.liveSurface.reset()
                                VideoRenderEngine.smallVideoSurface.reset()

                            }
                        }
                    }
                }
            }
        }
        // True only means a non-null path was accepted for render-thread processing.
        return true
    }

    /**
     * The gesture layer is destroyed before the ogre widget that hosts it is removed.
     */
    fun closeGesture() {
        LivingLog.log(logTag,"closeGesture")
        if (gestureLayer != null) {
            gestureLayer?.destroy()
            gestureLayer = null;
        }
        ogreWidget?.let { removeWidget(it, true); };
        ogreWidget = null;
    }

    /**
     * Removes the single game overlay so that showGame creates a new one next time.
     */
    fun closeGame(){
        if (gameWidget != null) {
            removeWidget(gameWidget!!, true)
            gameWidget = null;
        }
    }

    /**
     * Runs on the render thread. The liquify shader is cleared and the overlay removed only when a
     * camera control exists; otherwise faceUWidget stays.
     */
    fun dismissFaceU(){
        VideoRenderEngine.runInRenderThread{
            if (faceUWidget == null) {
                return@runInRenderThread
            }
            val cameraControl = getCameraControl()
            if (cameraControl != null) {
                cameraControl.setLiquifyShader("")
                removeWidget(faceUWidget!!)
                faceUWidget = null
            }
        }
    }

    /**
     * isFaceUGift is set at once on the caller's thread. On the render thread the previous overlay
     * is removed, times applies only to gifts (0 otherwise), and the new overlay takes this
     * widget's viewport and display mode on the target. Mirroring is applied again so the new
     * surface matches.
     */
    fun showFaceU(path: String, liquifyShader: String, isGift:Boolean, times:Int, targetScreenSurface: TargetScreenSurface, zOrderSub:Int){
        isFaceUGift = isGift;
        VideoRenderEngine.runInRenderThread{
            faceUWidget?.let {
                removeWidget(it)
            }
            val cameraControl = getCameraControl()
            if (cameraControl != null) {
                val realTimes  = if (isGift) times else 0;
                cameraControl.setLiquifyShader(liquifyShader)
                faceUWidget = FaceUWidget(getZOrder(),cameraControl,path, realTimes, faceUListener)
                faceUWidget!!.setPriority(zOrderSub)
                addWidget(faceUWidget!!, targetScreenSurface, this@LiveCameraEffectWidget.getViewportRect(targetScreenSurface), this@LiveCameraEffectWidget.getDisplayMode(targetScreenSurface))
                setLiveMirror(targetScreenSurface, isLiveMirror)
            }
        }
    }

    /**
     * Logs and returns when no camera control exists. The ogre widget is created once, landscape
     * or portrait from isLocalVideoMuted, shown in small video and the live stream; its priority
     * is updated on every call. The gesture layer is created once and attached on the render
     * thread.
     */
    fun showGesture(screen: TargetScreenSurface, zOrderSub: Int) {
        LivingLog.log(logTag,"showGesture $screen $zOrderSub")
        val cameraControl = getCameraControl()
        if (cameraControl == null) {
            Log.e(logTag, "showGesture cameraControl == null");
            return;
        }
        if (ogreWidget == null) {
            ogreWidget = OgreWidget(getZOrder(), if (isLocalVideoMuted()) OgreWidget.Type.LANDSCAPE else OgreWidget.Type.PORTRAIT);
            ogreWidget!!.setPriority(zOrderSub)
            ogreWidget?.setShowInSmallVideo(true);
            ogreWidget?.setShowInLiveStream(true);
            addWidget(ogreWidget!!, screen);
        }
        ogreWidget?.setPriority(zOrderSub);

        if (gestureLayer == null) {
            gestureLayer = GestureLayer(cameraControl)
            VideoRenderEngine.runInRenderThread {
                gestureLayer!!.showOnWidget(ogreWidget!!)
            }
        }
    }

    /**
     * Calls showGesture first so the gesture layer exists before the resources are added on the
     * render thread.
     */
    fun showGestureList(c: List<GestureTransferInfo>, screen: TargetScreenSurface, zOrderSub: Int) {
        LivingLog.log(logTag,"showGesture $c $screen $zOrderSub")
        showGesture(screen, zOrderSub)
        VideoRenderEngine.runInRenderThread {
            gestureLayer!!.addResource(c)
        }
    }

    /**
     * An existing game widget is returned as is; the new position, mode, size and priority are
     * ignored in that case.
     */
    fun showGame(screen: TargetScreenSurface, position: Rect, mode: DisplayMode, width:Int, height: Int, zOrderSub:Int): GameWidget {
        if (gameWidget != null) {
            return gameWidget!!;
        }
        gameWidget = GameWidget(getZOrder(), this.isLiveMirror, width, height);
        gameWidget!!.setPriority(zOrderSub)
        addWidget(gameWidget!!,screen,position,mode)
        setLiveMirror(screen, isLiveMirror)
        return gameWidget!!;
    }

    /**
     * The flag is stored at once; the engine task applies it later on the render thread, reading
     * isLiveMirror at that time, so the last call wins. Mirroring is set only on the small-video
     * and live targets, for this widget's surface (the effect output while the chain exists) and
     * the FaceU and game surfaces.
     */
    fun setLiveMirror(target: TargetScreenSurface, isMirror: Boolean) {
        this.isLiveMirror = isMirror
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                val source = getSurface()
                if (source != null) {
                    val smallVideoBaseSurface = VideoRenderEngine.smallVideoSurface.getBaseSurface()
                    val liveBaseSurface = VideoRenderEngine.liveSurface.getBaseSurface()
                    source.setMirroredOnTarget(smallVideoBaseSurface, isLiveMirror)
                    source.setMirroredOnTarget(liveBaseSurface, isLiveMirror)
                    faceUWidget?.getSurface()?.setMirroredOnTarget(smallVideoBaseSurface, isLiveMirror);
                    faceUWidget?.getSurface()?.setMirroredOnTarget(liveBaseSurface, isLiveMirror);

                    gameWidget?.getSurface()?.setMirroredOnTarget(smallVideoBaseSurface, isLiveMirror);
                    gameWidget?.getSurface()?.setMirroredOnTarget(liveBaseSurface, isLiveMirror);
                }
            }
        }
    }

    /**
     * Passed to the camera control on the render thread; nothing happens without one.
     */
    fun setEffectViewLayout(width: Int, height: Int, rotateDeg: Int, showFFC: Int) {
        VideoRenderEngine.runInRenderThread {
            getCameraControl()?.setEffectViewLayout(width, height, rotateDeg, showFFC)
        }
    }

    /**
     * Returns false when no camera control exists or the face lookup fails. With a null info, true
     * only reports that a face was found. Otherwise detection size, points and camera flag are
     * copied from the shared slot and a new FaceAction is filled with mouth, head, eye and eyebrow
     * flags.
     */
    fun setFaceUInfo(info: FaceUFaceInfo?, isGift: Boolean): Boolean {
        val cameraControl = getCameraControl();
        if (cameraControl == null) {
            return false;
        }
        if (faceInfos[0] == null) {
            faceInfos[0] = FaceUBaseSurface.FaceUFaceInfo();
        }
        val result = cameraControl.getFacePointF(faceInfos, isGift);
        if (!result) {
            return false;
        }
        if (info == null) {
            return true;
        }
        info.mFaceDetHeight = faceInfos[0]!!.mFaceDetHeight;
        info.mFaceDetWidth = faceInfos[0]!!.mFaceDetWidth;
        info.mFacePoints = faceInfos[0]!!.mFacePoints;
        info.mFrontCamera = faceInfos[0]!!.mFrontCamera;
        val action = FaceUFaceInfo.FaceAction()
        info.faceAction = action;
        action.isMouthOpen = faceInfos[0]!!.mOpenMouth;
        info.faceAction.isHeadLR = faceInfos[0]!!.isHeadLR;
        info.faceAction.isHeadUD = faceInfos[0]!!.isHeadUD;
        info.faceAction.isEyeBlink = faceInfos[0]!!.isEyeBlink;
        info.faceAction.isEyebrowUp = faceInfos[0]!!.isEyebrowUp;
        return true;
    }

    /**
     * Stored on the detector; null stops the brightness reports.
     */
    fun setBrightnessListener(listener: BrightnessListener?) {
        brightnessDetector.listener = listener;
    }

    /**
     * Passes action manager requests to the widget: audio level in, and anchor, scale and effect
     * changes out to the square render and the toffee shader.
     */
    private class ActionTargetListener(val cameraEffectWidget: LiveCameraEffectWidget): MTActionTargetListener {

        /**
         * Returns the largest of the stored pulses, e.g. 3, 9, 4 gives 9.0, and 0.0 when none are
         * stored. The type argument is not used.
         */
        override fun onRequireAudioPulse(type: String): Double {
            var value = 0.0
            synchronized(cameraEffectWidget.audioLock) {
                for (pulse in cameraEffectWidget.audioPulses) {
                    value = Math.max(value, pulse)
                }
            }
            return value
        }

        /**
         * No anchor is supplied; anchors only arrive through onNotifyAnchor.
         */
        override fun onRequireAnchor(type: String): PointF? {
            return null;
        }

        override fun onNotifyAnchor(anchor: PointF): Int {
            cameraEffectWidget.setAnchorFromWidget(anchor.x, anchor.y)
            return 0
        }

        override fun onNotifyScale(scale: Double): Int {
            cameraEffectWidget.setScaleFromWidget(scale.toFloat())
            return 0
        }

        /**
         * An empty name becomes "Effects", which matches no shader and so removes the current one.
         */
        override fun onNotifyEffect(name: String): Int {
            val effectName = if (name.isEmpty()) "Effects" else name
            cameraEffectWidget.setEffectFromWidget(effectName)
            return 0
        }

    }

    /**
     * Per-draw hook that exists only while the chain is built: each frame advances the action
     * manager and the shader clock.
     */
    private class EffectsControler(val cameraEffectWidget: LiveCameraEffectWidget, frameRate: Int): BaseGLRenderer.RunOnDraw {

        var currentFrameRate: Int = BaseGLRenderer.getFrameRate(frameRate)

        override fun frameRate(): Int {
            return currentFrameRate
        }

        /**
         * The new rate is normalised the same way as the initial one.
         */
        override fun setFrameRate(frameRate: Int) {
            this.currentFrameRate = BaseGLRenderer.getFrameRate(frameRate)
        }

        /**
         * Shader time is in seconds since the effect was chosen: 2500 ms after startTime gives
         * 2.5.
         */
        override fun runOnDraw() {
            cameraEffectWidget.actionManager?.update()
            cameraEffectWidget.toffeeFilter?.setCurrentTime((System.currentTimeMillis() - cameraEffectWidget.startTime) / 1000.0f)
        }

    }

    /**
     * Opens audio capture through BaseAudioEffect and, when an analyse listener was set, routes
     * captured PCM to a BaseAudAnalyse that reports frequency pulses.
     */
    private class AudioCapMgr {
        private var audioEffect: BaseAudioEffect? = null;
        private var pcmQuery: PCMQuery? = null
        private var audAnalyse: BaseAudAnalyse? = null
        private var analyseEnabled = false
        private var analyseListener: BaseAudAnalyse.aud_analyse_listen? = null
        private val effectCallback: BaseAudioEffect.aud_effect_listen = object : BaseAudioEffect.aud_effect_listen {
            override fun onErr(what: Int, extra: Int): Int {
                return 0
            }
        }

        /**
         * Inner so it can reach the current audAnalyse. The analyser is opened when the PCM format
         * is known and then gets every captured frame; both steps are skipped while no analyser
         * exists.
         */
        private inner class PCMQuery : pcm_cap_interf {
            override fun onCapPCM(outputFrame: ByteBuffer, i_nSize: Int, i_nSysTime: Long, i_nFlag: Int): Int {
                if (audAnalyse != null) {
                    audAnalyse!!.procPcmAnalyse(outputFrame, i_nSize, i_nSysTime, i_nFlag);
                }
                return 0;
            }

            override fun onPCMInfoReady(
                i_nChannels: Int,
                i_nSampleRt: Int,
                i_nBitsPerSample: Int
            ): Int {
                if (audAnalyse != null) {
                    audAnalyse!!.openPcmAnalyse(i_nChannels, i_nSampleRt, i_nBitsPerSample);
                }
                return 0;
            }

            override fun onErr(extra: Int): Int {
                return 0;
            }
        }

        /**
         * The analyser is created only when setAnalyseListener was called before. open_audio_cap
         * runs only if begin returned a non-negative value, and the PCM listener is attached only
         * if capture opened. Returns the last step's result.
         */
        fun start(): Int {
            if (analyseEnabled) {
                audAnalyse = BaseAudAnalyse();
                audAnalyse!!.init(analyseListener);
                audAnalyse!!.beginSync();
            }
            audioEffect = BaseAudioEffect();
            var result = audioEffect!!.init(effectCallback);
            if (audioEffect != null) {
                result = audioEffect!!.begin(0, 0);
                if (result >= 0) {
                    result = audioEffect!!.open_audio_cap(
                        true,
                        CHANNEL_COUNT,
                        BIT_DEPTH,
                        SAMPLE_RATE,
                        CHANNEL_COUNT,
                        SAMPLE_RATE,
                        0
                    );
                    if (result >= 0) {
                        pcmQuery = PCMQuery();
                        audioEffect!!.set_pcm_listen(pcmQuery);
                    }
                }
            }
            return result;
        }

        /**
         * Takes effect on the next start, which creates the analyser only after this has run.
         */
        fun setAnalyseListener(listener: BaseAudAnalyse.aud_analyse_listen?) {
            analyseEnabled = true;
            analyseListener = listener;

        }

        /**
         * Capture is closed before the effect is released, and the analyser is released
         * afterwards; each part is skipped when absent.
         */
        fun stop() {
            if (audioEffect != null) {
                audioEffect!!.close_audio_cap();
                audioEffect!!.release();
                audioEffect = null;
            }
            if (audAnalyse != null) {
                audAnalyse!!.release();
                audAnalyse = null;
            }
        }

        /**
         * Has effect only after start has created an analyser; always returns 0.
         */
        fun setFqThreshold(i_nThres: Int): Int {
            if (audAnalyse != null) {
                audAnalyse!!.setFqThres(i_nThres);
            }
            return 0;
        }

        /**
         * Format values given to open_audio_cap; CHANNEL_COUNT and SAMPLE_RATE are each passed
         * twice in that call.
         */
        companion object {
            private const val CHANNEL_COUNT = 1
            private const val SAMPLE_RATE = 44100
            private const val BIT_DEPTH = 1
        }
    }

}
