/*
 * Plays a URL through an H264Surface created on the engine handler. createSurface queues loading
 * before deferring to the base, and releaseSurface only returns the surface to the renderer.
 */
package com.bralefen.video_render.widget

import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface

class H264Widget(url: String): BaseWidget(false, false, false) {

    var h264Surface: H264Surface? = null

    var url: String = url

    /**
     * Each call replaces h264Surface with a new surface. The value returned comes from the base,
     * because setDataSource always reports false.
     */
    override fun createSurface(): Boolean {
        val surface = H264Surface(VideoRenderEngine.engineHandler)
        this.h264Surface = surface
        surface.setDataSource(url)
        return super.createSurface()
    }

    override fun getSurface(): SourceBaseSurface? {
        return h264Surface
    }

    override fun releaseSurface() {
        // The field keeps its reference after this call.
        VideoRenderEngine.glRenderer.releaseBaseSurface(this.h264Surface)
    }

}
