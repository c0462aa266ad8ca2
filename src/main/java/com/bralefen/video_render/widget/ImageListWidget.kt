/*
 * Renders a sequence of pictures as a render-engine layer, getting each picture's URL from the
 * caller one at a time. createSurface builds a PNG-list surface sized by width, height and frame
 * rate and gives it surfaceListener. That listener pulls each next URL from the caller's Listener,
 * and on a terminal state it reports the outcome and removes the widget from the engine.
 * releaseSurface frees the surface through the engine's renderer.
 */
package com.bralefen.video_render.widget

import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.PNGList2BaseSurface
import com.bribenor.SourceBaseSurface

class ImageListWidget : BaseWidget {

    private val tag: String = "PngListWidget"
    private var pngSurface: PNGList2BaseSurface? = null
    /**
     * Declared lateinit, but the only constructor assigns it, so it is always set once
     * construction finishes.
     */
    lateinit var listener: Listener
    val width: Int
    val height: Int
    val frameRate: Int
    private var currentZOrder: Int

    interface Listener {
        fun onGetNextPictureUrl(): String?
        fun onError(error: Int)
        fun onSuccess()
    }

    constructor(width: Int,
                height: Int,
                frameRate: Int,
                showInSmallVideo: Boolean,
                showInLiveStream: Boolean,
                zOrder: Int,
                listener: Listener
    ) : super(showInSmallVideo, showInLiveStream, true) {
        this.width = width
        this.height = height
        this.frameRate = frameRate
        this.listener = listener
        currentZOrder = zOrder
    }

    var surfaceListener: PNGList2BaseSurface.PNGList2BaseSurfaceListener =
            object : PNGList2BaseSurface.PNGList2BaseSurfaceListener {
                override fun onGetNextPictureUrl(): String? {
                    // The caller's result, which may be null, is logged and returned to the
                    // surface unchanged.
                    val url = listener.onGetNextPictureUrl()
                    LivingLog.log(tag, "onGetNextPictureUrl = $url")
                    return url
                }

                override fun onPicturesStateChanged(state: Int, errorCode: Int) {
                    LivingLog.log(tag, "onPicturesStateChanged $state -- $errorCode")
                    // -1 reports an error, 0 reports success; both remove the widget
                    when (state) {
                        -1 -> {
                            listener.onError(errorCode)
                            VideoRenderEngine.removeWidget(this@ImageListWidget, true)
                        }
                        0 -> {
                            listener.onSuccess()
                            VideoRenderEngine.removeWidget(this@ImageListWidget, true)
                        }
                        else -> {}
                    }
                }
            }

    override fun createSurface(): Boolean {
        super.createSurface()
        pngSurface = PNGList2BaseSurface()
        val ret: Int? = this.pngSurface?.init(this.width, this.height, this.frameRate, this.surfaceListener)
        // A negative code is passed to onError and creation fails; a null result also fails, but
        // it does not notify the listener.
        return if (null == ret || ret < 0) {
            Log.e(tag, "init failed = $ret")
            ret?.let { listener.onError(it) }
            false
        } else {
            true
        }
    }

    override fun getSurface(): SourceBaseSurface? {
        return pngSurface
    }

    /**
     * Does nothing if the surface was never created or has already been released.
     */
    override fun releaseSurface() {
        if (pngSurface == null) return
        VideoRenderEngine.glRenderer.releaseBaseSurface(pngSurface!!)
        pngSurface = null
    }

    /**
     * Backed by currentZOrder, which starts from the constructor's zOrder.
     */
    override var zOrder2: Int
        get() = currentZOrder
        set(zOrder) {
            this.currentZOrder = zOrder
        }
}
