/*
 * Plays one gift animation (a PNG frame sequence, WebM or H.264 video) as a widget on one or more
 * target screens. show or showOnSurfaces stores the gift parameters and registers the widget,
 * choosing portrait or landscape from the display rect. createSurface then gets a renderer from
 * the factory for the stored type and wires its callbacks. It starts playback and, on success,
 * schedules the best-time notice after screenShotTime. An error, a finished playback or a failed
 * start removes the widget from the engine. Every listener call goes through a notify method that
 * posts it to the engine's main handler.
 */
package com.bralefen.video_render.widget

import android.graphics.Rect
import android.util.Log
import com.engine.logfile.LogManagerLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.gift.GiftRenderBase
import com.bralefen.video_render.gift.GiftRenderFactory
import com.bribenor.SourceBaseSurface

class GiftWidget(val listener: GiftListener, zOrder: Int): BaseWidget(true, false, true) {

    interface GiftListener {
        //礼物展示成功
        fun onShowSuccessed()
        //礼物展示失败
        fun onShowError()
        //截图时间
        fun onGiftBestTime()
        //开始展示
        fun onShowStart()
    }

    enum class GiftType {
        Gift_PngList,//序列帧
        Gift_VideoWebm,//Webm格式的视频
        Gift_VideoH264,//H264格式的视频
    }

    protected val TAG = GiftWidget::class.java.simpleName
    private var zOrder6: Int = zOrder
    override var zOrder2: Int
        get() = zOrder6
        set(value) {
            zOrder6 = value
        }

    private var giftPath: String? = null//礼物的路由地址
    private var giftType: GiftType = GiftType.Gift_VideoWebm//礼物格式
    private var renderer: GiftRenderBase? = null //礼物渲染器
    private var repeatTimes: Int = 1 //礼物重复次数
    private var screenShotTime:Long = 3000//截图时间
    private var audioMode: Boolean = true //是否开启音频
    /**
     * Kept as one instance so removeCallbacks can cancel exactly this pending post on error and on
     * destroy.
     */
    private val bestTimeRunnable = Runnable { notifyGiftBestTime() }

    /**
     * createSurface reads these fields, so they are stored before the widget is added to the
     * screen.
     */
    fun show(type: GiftType, targetScreenSurface: TargetScreenSurface, giftPath: String?, repeatTimes:Int, displayRect: Rect, screenShotTime:Long) {
        this.giftType = type
        this.giftPath = giftPath
        this.repeatTimes = repeatTimes
        this.screenShotTime = screenShotTime
        // Only a strictly taller rect counts as portrait, so a square 720×720 rect is laid out as
        // landscape.
        val mode = if (displayRect.width() < displayRect.height()) DisplayMode.PORTRAIT else DisplayMode.LANDSCAPE
        VideoRenderEngine.addWidgetToScreen(this, targetScreenSurface, displayRect, mode)
    }

    /**
     * The same widget, rect and mode are registered on each surface, and they all share this one
     * set of gift fields.
     */
    fun showOnSurfaces(type: GiftType, targetScreenSurfaces: Array<TargetScreenSurface>, giftPath: String?, repeatTimes:Int, displayRect: Rect, screenShotTime:Long) {
        this.giftType = type
        this.giftPath = giftPath
        this.repeatTimes = repeatTimes
        this.screenShotTime = screenShotTime
        val mode = if (displayRect.width() < displayRect.height()) DisplayMode.PORTRAIT else DisplayMode.LANDSCAPE
        targetScreenSurfaces.forEach {
            VideoRenderEngine.addWidgetToScreen(this, it, displayRect, mode)
        }
    }

    /**
     * Removes this widget from the engine with the flag set and no completion callback.
     */
    private fun attachToEngine() {
        VideoRenderEngine.removeWidget(this, true)
    }

    override fun createSurface(): Boolean {
        super.createSurface()
        // A new renderer is created on every createSurface call and replaces the previous
        // reference.
        renderer = GiftRenderFactory.create(giftType)
        renderer!!.setup(object : com.bralefen.video_render.gift.GiftListener {
            override fun onShowStart() {
                notifyShowStart()
            }

            override fun onShowError() {
                Log.e(TAG, "onShowError $giftPath")
                LogManagerLite.getInstance().logToFile(TAG, "onShowError $giftPath")
                // Cancelling here stops onGiftBestTime from reaching the listener after an error.
                VideoRenderEngine.mainHandler.removeCallbacks(bestTimeRunnable)
                VideoRenderEngine.removeWidget(this@GiftWidget, true) {
                    // notifyShowError posts again, so onShowError reaches the listener two
                    // main-handler hops after the removal completes.
                    VideoRenderEngine.mainHandler.post {
                        notifyShowError()
                    }
                }
                // A second removal without a callback follows the one above.
                attachToEngine()
            }

            override fun onSetSoundPool() {
            }

            override fun onShowSuccessed() {
                LivingLog.log(TAG, "onShowSuccessed $giftPath")
                VideoRenderEngine.removeWidget(this@GiftWidget, true) {
                    notifyShowSuccessed()
                }
                attachToEngine()
            }

        }, null)
        // Applies any audio setting made before the renderer existed.
        renderer?.setAudioMode(audioMode)
        val success = renderer!!.show(giftPath, repeatTimes)
        if (success) {
            // onGiftBestTime fires screenShotTime ms after a successful start, 3000 ms unless show
            // set another value.
            VideoRenderEngine.mainHandler.postDelayed(bestTimeRunnable, screenShotTime) //渲染图像最快需要的时间
            notifyShowStart()
        } else {
            // A failed start removes the widget, and false goes back to the caller of
            // createSurface.
            attachToEngine()
        }
        return success
    }

    fun notifyGiftBestTime() {
        VideoRenderEngine.mainHandler.post {
            listener.onGiftBestTime()
        }
    }

    fun notifyShowError() {
        VideoRenderEngine.mainHandler.post {
            listener.onShowError()
        }
    }

    fun notifyShowSuccessed() {
        VideoRenderEngine.mainHandler.post {
            listener.onShowSuccessed()
        }
    }

    fun notifyShowStart() {
        VideoRenderEngine.mainHandler.post {
            listener.onShowStart()
        }
    }

    override fun getSurface(): SourceBaseSurface? {
        // Null until createSurface has built a renderer.
        return renderer?.getSurface()
    }

    override fun layout(targetScreenSurface: TargetScreenSurface, viewLayout: Rect, mode: DisplayMode) {
        super.layout(targetScreenSurface, viewLayout, mode)
        LivingLog.log(TAG, "onSetSurfaceViewport $targetScreenSurface,  layout=$viewLayout, mode=$mode")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending best-time post so the listener hears nothing after the widget is
        // destroyed.
        VideoRenderEngine.mainHandler.removeCallbacks(bestTimeRunnable)
        renderer?.release()
    }

    override fun releaseSurface() {
        // The renderer is released but the reference is kept until the next createSurface replaces
        // it.
        renderer?.release()
    }

    override fun setAudioMode(enable: Boolean) {
        // The value is kept so that a renderer built later by createSurface also receives it.
        audioMode = enable
        renderer?.setAudioMode(audioMode)
    }

    override fun toString(): String {
        return "GiftWidget(giftPath=$giftPath, type=$giftType)"
    }

}
