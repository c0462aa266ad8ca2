package com.bralefen.video_render.widget

import com.bribenor.MediaPlayerInterface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface
import com.bribenor.Video2BaseSurface

class ParticleWidget(private val url: String, private val type: Int) : BaseWidget(rect = true, needEngineRender = true, shapeFixed = true) {
    private var surface: Video2BaseSurface? = null
    private var player: MediaPlayerInterface? = null

    override fun getSurface(): SourceBaseSurface? {
        return surface
    }

    override fun create(): Boolean {
        // Guard so that a second create() does not allocate another surface and player. After
        // release2 both are null, so create() builds fresh ones.
        if(surface == null) {
            surface = Video2BaseSurface()
            player = MediaPlayerInterface()
            surface!!.initWithUrl(url, 0, player,  null, null)
        }
        return super.create()
    }

    override fun release2() {
        // The surface is released before the player it was initialised with.
        surface?.let {
            VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
            surface = null
        }
        player?.let {
            it.release()
            player = null
        }
    }

    fun getType(): Int {
        return type
    }

    fun getUrl(): String {
        return url
    }
}
