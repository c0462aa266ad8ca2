/*
 * Hosts a video render item on a texture-backed surface and reports when its first frame arrives
 * or fails to arrive in time. attachRenderItem stores the item and its info, initialises the base
 * surface with the main-looper handler and the texture listener, and arms a three-second
 * first-frame timeout. When the texture is created, the listener sizes the buffer from the item's
 * video size, then attaches and starts the item. Frame callbacks cancel the timeout and report the
 * first frame once per wait. Visibility per target is mirrored in a map so callers can query it
 * later.
 */
package com.bralefen.video_render.widget

import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.bralefen.base.WeakHandler
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IVideoRenderItem
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.SurfaceTextureBaseSurface

class LiveWidgetSurface(
    val listener: LiveWidgetSurfaceListener
) : SurfaceTextureBaseSurface(), WeakHandler.IHandler {

    private val tag = "LiveWidgetSurface"
    /**
     * Runs on the main looper and routes its messages to handleMessage; the same handler is passed
     * to the base init.
     */
    private var handler = WeakHandler(this, Looper.getMainLooper())

    private var renderItem: IVideoRenderItem? = null
    private var renderItemInfo: RenderItemInfo? = null

    var isLandMode = false

    /**
     * Message code of the first-frame timeout; each available frame and texture destruction
     * removes it.
     */
    private val timeoutMessageWhat = 6
    private val firstFrameTimeoutMillis = 3000L
    private var startTimeMillis: Long = 0
    /**
     * Set by attach, texture creation and resetFirstFrame; the first frame after that clears it.
     */
    private var waitingFirstFrame = true

    var updateFrameListener: LiveWidgetSurfaceUpdateFrameListener? = null

    // The size wanted for the texture, kept apart from the base surface's own size accessors.
    @get:JvmName("getWantedSurfaceWidth") @set:JvmName("setWantedSurfaceWidth")
    var surfaceWidth = 720
    @get:JvmName("getWantedSurfaceHeight") @set:JvmName("setWantedSurfaceHeight")
    var surfaceHeight = 1280

    private val surfaceTextureListener: SurfaceTextureBaseSurface.SurfaceTextureListener =
        object : SurfaceTextureBaseSurface.SurfaceTextureListener {

            override fun onSurfaceTextureCreated(surfaceTexture: SurfaceTexture) {
                LivingLog.log(tag, "onSurfaceTextureCreated mSurfaceTextureListener=${this} this=${this@LiveWidgetSurface}")
                // A texture created with nothing attached releases this surface on the render
                // thread and skips sizing and start.
                if (renderItem == null && renderItemInfo == null) {
                    LivingLog.log(tag, "onSurfaceTextureCreated mRenderItem == null && mRenderItemInfo == null release. this=${this@LiveWidgetSurface}")
                    VideoRenderEngine.runInRenderThread {
                        VideoRenderEngine.glRenderer.releaseBaseSurface(this@LiveWidgetSurface)
                    }
                    return
                }

                waitingFirstFrame = true
                if(renderItem != null) {
                    val w = renderItem!!.videoWidth
                    val h = renderItem!!.videoHeight
                    // Only a positive video size replaces the wanted size: a 1920x1080 video sizes
                    // the buffer 1920x1080, while 0x0 keeps 720x1280 or the last size set.
                    if (w > 0 && h > 0) {
                        surfaceWidth = w
                        surfaceHeight = h
                    }
                }

                // Posted to the main looper, while the size below goes to the render thread; both
                // read the size fields when they run, not now.
                handler.post {
                    if (surfaceTexture != null && mSurfaceTexture != null && surfaceWidth > 0 && surfaceHeight > 0) {
                        try {
                            mSurfaceTexture.setDefaultBufferSize(surfaceWidth, surfaceHeight)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    if(renderItem != null) {
                        renderItem!!.onSurfaceTextureSizeChanged(surfaceWidth, surfaceHeight)
                    }
                }

                VideoRenderEngine.runInRenderThread {
                    this@LiveWidgetSurface.setSurfaceSize(surfaceWidth, surfaceHeight)
                }
                // Info is set before attach and land mode before start; any exception is printed
                // and leaves the item unstarted.
                try {
                    if (renderItem != null) {
                        renderItem!!.setRenderInfo(renderItemInfo)
                        renderItem!!.attach(surfaceTexture, surfaceWidth, surfaceHeight)
                        renderItem!!.cameraControl
                        renderItem!!.setLandMode(isLandMode)
                        renderItem!!.start(0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSurfaceTextureUpdating(surfaceTexture: SurfaceTexture) {

            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                // Clearing all messages cancels the pending timeout and any size update still
                // queued.
                handler.removeCallbacksAndMessages(null)
                // With an item, the item detaches the texture; without one, the texture is
                // released here.
                if (renderItem != null) {
                    renderItem!!.detach(surfaceTexture)
                } else {
                    surfaceTexture.release()
                }
                return false
            }

            override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
                handler.removeMessages(timeoutMessageWhat)
                // The first-frame callback needs info; the timeout cancel and the update listener
                // run on every frame regardless.
                if (waitingFirstFrame && renderItemInfo != null) {
                    waitingFirstFrame = false
                    listener.onFirstFrameAvailable()
                }
                updateFrameListener?.onFrameUpdated()
            }
        }

    /**
     * Returns 0 on success, -1 if either argument is null or base init fails; after an init
     * failure, item and info stay stored.
     */
    fun attachRenderItem(renderItem: IVideoRenderItem?, renderItemInfo: RenderItemInfo?): Int {
        if (renderItem == null || renderItemInfo == null) {
            LivingLog.logTag(tag, "init error.  item=$renderItem  info=$renderItemInfo")
            return -1
        }
        this.renderItem = renderItem
        this.renderItemInfo = renderItemInfo
        waitingFirstFrame = true
        if (super<SurfaceTextureBaseSurface>.init(handler, surfaceTextureListener) < 0) {
            return -1
        }
        setSurfaceSize(surfaceWidth, surfaceHeight)
        startTimeMillis = System.currentTimeMillis()
        // Removing before sending restarts the three-second window on each attach instead of
        // stacking timeouts.
        handler.removeMessages(timeoutMessageWhat)
        handler.sendEmptyMessageDelayed(timeoutMessageWhat, firstFrameTimeoutMillis)
        return 0
    }

    fun resetFirstFrame() {
        waitingFirstFrame = true
    }

    override fun handleMessage(msg: Message?) {
        val what = msg?.what
        if (what != null && what == timeoutMessageWhat) {
            notifyFirstFrameTimeout()
        }
    }

    private fun notifyFirstFrameTimeout() {
        try {
            // Returns unless at least firstFrameTimeoutMillis have passed since the last attach.
            if (System.currentTimeMillis() - startTimeMillis < firstFrameTimeoutMillis) {
                return
            }
            val engine = VideoRenderEngine.getWarningListener()
            val itemInfo = renderItemInfo
            // Does nothing without a warning listener, without info, or when its sn is empty.
            if (engine == null || itemInfo == null || TextUtils.isEmpty(itemInfo.sn)) {
                return
            }
            engine.onPlayerFirstFrameTimeout(renderItemInfo!!.sn)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Last visibility set per target; a target never set reads as visible.
     */
    private val visibleTargets by lazy { HashMap<BaseSurface?, Boolean>(3) }

    override fun setVisibleOnTarget(targetSurface: BaseSurface?, visible: Boolean): Int {
        if (targetSurface == null) {
            Log.e(tag, "setVisibleOnTarget targetSurface=null", NullPointerException("log"))
            return -1
        }
        // The base result is returned unchanged, and the map records the flag whatever that result
        // was.
        val v = super.setVisibleOnTarget(targetSurface, visible)
        try {
            visibleTargets[targetSurface] = visible
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return v
    }

    fun isVisableOnTarget(target: BaseSurface?): Boolean {
        try {
            // Targets missing from the map count as visible.
            return visibleTargets[target] ?: true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Also stores the size as the wanted size, which later texture creation reuses unless the
     * video size overrides it; the buffer is resized only if a texture exists. The exception is
     * built only so the log carries a stack trace.
     */
    override fun setSurfaceSize(width: Int, height: Int): Int {
        val st = mSurfaceTexture
        val tid = Thread.currentThread().id
        LivingLog.logThrowable(
            tag,
            "setSurfaceSize w=$width h=$height mSurfaceTexture=$st tid=$tid",
            Exception("log")
        )
        surfaceWidth = width
        surfaceHeight = height
        mSurfaceTexture?.setDefaultBufferSize(width, height)
        return super.setSurfaceSize(width, height)
    }

    override fun setViewportOnTarget(
        targetSurface: BaseSurface?,
        displayMode: BaseRender.DisplayMode,
        viewportX: Int,
        viewportY: Int,
        viewportWidth: Int,
        viewportHeight: Int
    ): Int {
        // A null target returns -1 without reaching the base.
        if (targetSurface == null) {
            return -1
        }
        return super.setViewportOnTarget(
            targetSurface,
            displayMode,
            viewportX,
            viewportY,
            viewportWidth,
            viewportHeight
        )
    }

    override fun release() {
        super.release()
    }

    /**
     * Called once per first-frame wait, only when info is attached.
     */
    interface LiveWidgetSurfaceListener {
        fun onFirstFrameAvailable()
    }

    /**
     * Called on every available frame.
     */
    interface LiveWidgetSurfaceUpdateFrameListener {
        fun onFrameUpdated()
    }
}
