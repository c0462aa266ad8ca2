/*
 * Wraps an H264VideoBaseSurface as a widget that plays a local path a set number of times.
 * createSurface builds a fresh surface, loads the path, attaches the listener and keeps the
 * surface only if loading returns a non-negative result. Playback controls forward to the current
 * surface and do nothing when there is none. releaseSurface releases the surface, drops the
 * listener and returns the surface to the renderer.
 */
package com.bralefen.video_render.widget

import com.bralefen.env.AppEnvLite
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.gift.H264VideoBaseSurface
import com.bralefen.video_render.gift.IH5PlayStateListener
import com.bribenor.SourceBaseSurface

class H264VideoWidget(
    path: String,
    repeatTime: Int =1,
    zOrder: Int,
    listener: IH5PlayStateListener? = null,
    ) : BaseWidget(true, false, true) {
    private var zOrder7 = zOrder
    var path = path
    var repeatTime = repeatTime
    var listener = listener
    var videoSurface: H264VideoBaseSurface? = null

    companion object {
        const val TAG5 = "H5VideoPlayerWidget"
    }

    /**
     * The result of super.createSurface is ignored. Any previous surface is handed back to the
     * renderer first, so repeated calls keep only one.
     */
    override fun createSurface(): Boolean {
        super.createSurface()
        videoSurface?.also {
            VideoRenderEngine.glRenderer.releaseBaseSurface(videoSurface)
            videoSurface = null
        }
        val result = H264VideoBaseSurface(AppEnvLite.getContext(), VideoRenderEngine.engineHandler).apply {
            // The listener is attached before the result check, so a failed surface gets it too. A
            // negative result releases that surface and returns false from createSurface itself,
            // since apply and also are inline.
            this.setDataSource(path, repeatTime, false).also { result ->
                this@H264VideoWidget.listener?.also {
                    this.setPlayStateListener(it)
                }
                if (result < 0) {
                    VideoRenderEngine.glRenderer.releaseBaseSurface(this)
                    this@H264VideoWidget.videoSurface = null
                    return false
                }
            }
        }
        videoSurface = result
        return true
    }

    override fun getSurface(): SourceBaseSurface? {
        return videoSurface
    }

    /**
     * Clearing listener means a later createSurface attaches none to its new surface.
     */
    override fun releaseSurface() {
        videoSurface?.also { surface ->
            surface.release()
            surface.setPlayStateListener(null)
            listener = null
            VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
            videoSurface = null
        }
    }

    /**
     * Backed by zOrder7, which starts at the constructor's zOrder.
     */
    override var zOrder2: Int
        get() = zOrder7
        set(zOrder) {
            this.zOrder7 = zOrder
        }

    fun pausePlayback() {
        videoSurface?.pausePlay()
    }

    fun startPlayback() {
        videoSurface?.startPlay()
    }

    fun seekTo(msec: Int = 0) {
        videoSurface?.seekTo(msec)
    }

    fun setLooping(looping: Boolean = false) {
        videoSurface?.setLooping(looping)
    }

    fun stopPlayback() {
        videoSurface?.stopPlay()
    }

}
