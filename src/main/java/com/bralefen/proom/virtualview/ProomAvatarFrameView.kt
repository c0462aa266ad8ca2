/*
 * Shows an avatar frame as a static image plus an optional frame animation that takes turns with
 * it on a timer. The JSON in the res property is parsed into avatarFrame, and a changed value
 * stops the old frame and calls loadFrame. loadFrame loads the static image and asks
 * ProomFrameDownloader for the animation frames. applyFrame builds an AnimationDrawable from the
 * result, and startAnimation hands control to handleMessage, which switches between play and
 * static phases. The stopped flag and loadSeq keep late downloads and timers from restarting a
 * frame that was stopped or replaced.
 */
package com.bralefen.proom.virtualview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.engine.imageloader.FrescoImageLoader
import com.engine.utils.JSONUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.WeakHandler
import com.bralefen.live.layout.bean.AvatarFrame
import com.bralefen.proom.ProomFrameDownloader
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.views.VisibleConstraintLayout
import com.bralefen.proom.virtualview.props.ProomDyAvatarFrameProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import org.json.JSONObject

/**
 * 根据自己的配置显示自己的动态或静态头像框<br></br>
 */
class ProomAvatarFrameView private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyAvatarFrameProps>(layoutManager), WeakHandler.IHandler {

    /**
     * Cached download result. While it is set, loadFrame can resume the same animation url without
     * downloading it again. stopFrame sets it back to null.
     */
    private var frameInfo: ProomFrameDownloader.ProomFrameInfo? = null
    /**
     * Length of one play phase in milliseconds. applyFrame sets it, and it is used as the delay
     * before the animation is hidden.
     */
    private var totalDuration: Long = 0
    private var animView: SimpleDraweeView? = null
    private var staticView: SimpleDraweeView? = null
    private var frameDrawable: AnimationDrawable? = null
    private var avatarFrame: AvatarFrame? = null
    private val handler = WeakHandler(this, Looper.getMainLooper())

    /**
     * True whenever no animation should run. Download callbacks and timer messages check it, and
     * only loadFrame clears it, once an animation url is known.
     */
    @Volatile
    private var stopped = true

    /**
     * Incremented for each frame download, so only the latest download's callbacks are applied.
     */
    @Volatile
    private var loadSeq = 0

    /**
     * After the base class marks the view initialized, all frame state is reset, including
     * avatarFrame.
     */
    override fun markInitialized() {
        super.markInitialized()
        clearFrame()
    }

    /**
     * Only a present res key is acted on. A frame that isSame as the current one leaves playback
     * alone, and text that does not parse clears the frame.
     */
    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)
        // 这里只取res的变动
        if (pObj.has("res")) {
            layoutProps.res = pObj.optString("res", "")
            val newFrame = JSONUtils.fromJson(AvatarFrame::class.java, layoutProps.res)
            if (newFrame != null) {
                if (!newFrame.isSame(avatarFrame)) {
                    stopFrame()
                    avatarFrame = newFrame
                    loadFrame()
                }
            } else {
                clearFrame()
            }
        }
    }

    /**
     * Follows the same rule as applyJsonProps, except that a null or empty value clears the frame
     * before any parsing.
     */
    override fun applyProperty(prop: String, value: String?) {
        super.applyProperty(prop, value)
        // res字段变化，说明动态头像框有变化了
        if (TextUtils.equals(prop, "res")) {
            layoutProps.res = value ?: ""
            if (TextUtils.isEmpty(value)) {
                clearFrame()
                return
            }
            val newFrame = JSONUtils.fromJson(AvatarFrame::class.java, value)
            if (newFrame != null) {
                if (!newFrame.isSame(avatarFrame)) {
                    stopFrame()
                    avatarFrame = newFrame
                    loadFrame()
                }
            } else {
                clearFrame()
            }
        }
    }

    override fun initView(context: Context, props: ProomDyAvatarFrameProps, parentView: ProomViewGroup<*>?) {
        staticView?.visibility = View.GONE
        animView?.visibility = View.GONE
        // Only parses the starting res. No download starts here; that waits for loadFrame.
        if (!TextUtils.isEmpty(props.res)) {
            avatarFrame = JSONUtils.fromJson(AvatarFrame::class.java, props.res)
        }
    }

    fun loadFrame() { // 动态头像框动起来
        // Runs when the view is shown or has no view reference yet. A hidden view loads nothing
        // and waits for the visibility listener.
        if (viewRef == null || viewRef!!.isShown) {
            avatarFrame?.run {
                image?.run {
                    staticView?.visibility = View.VISIBLE
                    FrescoImageLoader.getInstance().loadWithDefaults(staticView, this)
                }
                // With no animation url, only the static image is shown, and stopped keeps its
                // previous value.
                if (TextUtils.isEmpty(animation)) {
                    return
                }
                stopped = false
                // Resuming needs frameInfo, which stopFrame clears, so after any stop the same url
                // is downloaded again.
                if (frameInfo != null && TextUtils.equals(animation, frameInfo?.url)) { // 而且是同一份动画，直接接着播
                    startAnimation()
                    return
                }
                val seq = ++loadSeq
                val listener = object : ProomFrameDownloader.ProomFrameDownloaderListern {
                    override fun onFailed() {
                        if (seq != loadSeq) {
                            return
                        }
                        stopFrame()
                    }

                    override fun onSuccess(frameInfo: ProomFrameDownloader.ProomFrameInfo) {
                        Log.i(TAG, layoutProps.name + ", 播放动态图")
                        // A stop, or a newer request made after this download began, makes this
                        // result obsolete.
                        if (stopped || seq != loadSeq) {
                            return
                        }
                        this@ProomAvatarFrameView.frameInfo = frameInfo
                        // applyFrame reads the frameInfo field assigned on the line above, so the
                        // field must be set first.
                        applyFrame(this@ProomAvatarFrameView.frameInfo?.showStatic ?: false, this@ProomAvatarFrameView.frameInfo)
                        // When the view is hidden, the drawable is prepared but no timer starts. A
                        // later show calls loadFrame, which resumes from the cached frameInfo.
                        if (viewRef?.isShown == true) {
                            startAnimation()
                        }
                    }
                }
                // Missing layout sizes are passed as 0.
                val frameDownloadInfo = ProomFrameDownloader.FrameDownloadInfo(
                        layoutProps.layoutBean?.width ?: 0, layoutProps.layoutBean?.height ?: 0, avatarFrame?.animation, true)
                ProomFrameDownloader.getInstance().download(frameDownloadInfo, listener)
            }
        }
    }

    override fun handleMessage(msg: Message?) {
        // A null message is ignored.
        when (msg?.what ?: return) {
            ProomAvatarFrameView.Companion.MSG_SHOW_FRAME // 显示帧动画
            -> {
                if (stopped) {
                    return
                }
                // Starts a play phase: the frames are shown, the static image only if showStatic
                // is set, and a hide is scheduled after totalDuration.
                if (frameInfo != null && frameInfo!!.frames != null) {
                    animView?.visibility = View.VISIBLE
                    staticView?.visibility = if (frameInfo!!.showStatic) View.VISIBLE else View.GONE
                    frameDrawable?.start()
                    handler.removeMessages(ProomAvatarFrameView.Companion.MSG_HIDE_FRAME)
                    handler.removeMessages(ProomAvatarFrameView.Companion.MSG_SHOW_FRAME)
                    handler.sendEmptyMessageDelayed(ProomAvatarFrameView.Companion.MSG_HIDE_FRAME, totalDuration)
                }
            }
            ProomAvatarFrameView.Companion.MSG_HIDE_FRAME // 隐藏帧动画
            -> {
                // Ends a play phase: the frames are hidden, the static image is shown, and the
                // next show is scheduled after intervalSeconds, e.g. 3 gives 3000 ms.
                if (!stopped) {
                    animView?.visibility = View.GONE
                    frameDrawable?.stop()
                    handler.removeMessages(ProomAvatarFrameView.Companion.MSG_HIDE_FRAME)
                    handler.removeMessages(ProomAvatarFrameView.Companion.MSG_SHOW_FRAME)
                    staticView?.visibility = View.VISIBLE
                    handler.sendEmptyMessageDelayed(ProomAvatarFrameView.Companion.MSG_SHOW_FRAME, (frameInfo!!.intervalSeconds * 1000).toLong())
                }
            }
        }
    }

    fun stopFrame() {
        // Removing both message codes and setting stopped means neither a pending nor a running
        // timer can restart playback. The static view is left as it is; only clearFrame hides it.
        handler.removeMessages(ProomAvatarFrameView.Companion.MSG_HIDE_FRAME)
        handler.removeMessages(ProomAvatarFrameView.Companion.MSG_SHOW_FRAME)
        frameDrawable?.stop()
        animView?.visibility = View.GONE
        stopped = true
        frameInfo = null
    }

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View? {
        val contentView = LayoutInflater.from(context).inflate(R.layout.Ja, null, false) as VisibleConstraintLayout
        animView = contentView.findViewById<View>(R.id.bj) as SimpleDraweeView
        staticView = contentView.findViewById<View>(R.id.sj) as SimpleDraweeView
        // Each show while layoutProps.visibility is 0 calls loadFrame; any other change stops the
        // frame.
        contentView.setVisibleListener {
            if (it && layoutProps.visibility == 0) { // 正在显示，播放动态头像框
                loadFrame()
            } else {
                stopFrame()
            }
        }
        return contentView
    }

    private fun applyFrame(showStatic: Boolean, frameInfo: ProomFrameDownloader.ProomFrameInfo?) {
        frameInfo ?: return
        // The static view follows showStatic. If createDrawable returns null, nothing else changes
        // and totalDuration keeps its old value.
        staticView?.visibility = if (showStatic) View.VISIBLE else View.GONE
        frameDrawable = frameInfo.createDrawable()
        if (frameDrawable == null) {
            return
        }
        animView?.visibility = View.VISIBLE
        animView?.setImageDrawable(frameDrawable)
        // Example: 20 frames at 50 ms each, repeated 2 times, give 2000 ms before MSG_HIDE_FRAME.
        totalDuration = (frameDrawable!!.numberOfFrames * this@ProomAvatarFrameView.frameInfo!!.frameDuration * this@ProomAvatarFrameView.frameInfo!!.repeatCount).toLong()
    }

    private fun clearFrame() {
        // Unlike stopFrame, this also forgets avatarFrame and the drawable and hides the static
        // image.
        avatarFrame = null
        stopFrame()
        frameDrawable = null
        staticView?.visibility = View.GONE
    }

    private fun startAnimation() {
        frameDrawable ?: return
        if (!frameDrawable!!.isRunning) {
            frameDrawable ?: return
            frameDrawable!!.start()
        }
        // Every send in this class is preceded by removing both codes, so at most one show or hide
        // timer is pending.
        handler.removeMessages(MSG_HIDE_FRAME)
        handler.removeMessages(MSG_SHOW_FRAME)
        handler.sendEmptyMessageDelayed(MSG_HIDE_FRAME, totalDuration)
    }

    companion object {
        const val TAG = "ProomAvatarFrameView"
        const val KEYFRAME_PRO = "keyframePro"

        /**
         * Message codes for the two phases of the play and static cycle.
         */
        private const val MSG_SHOW_FRAME = 17
        private const val MSG_HIDE_FRAME = 18

        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyAvatarFrameProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomAvatarFrameView {
            val afv = ProomAvatarFrameView(layoutManager)
            afv.setup(context, props, parentView)
            afv.bindData(props.data)
            return afv
        }
    }
}
