/*
 * Plays the media at url into a Video2BaseSurface through its own MediaPlayerInterface and hands
 * that surface to the engine as this widget's source. The surface and player are created together
 * in createSurface and freed together in releaseSurface, so the widget can be created again after
 * a release.
 */
package com.bralefen.video_render.widget

import com.bribenor.MediaPlayerInterface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface
import com.bribenor.Video2BaseSurface

class ParticleWidget(private val url: String, private val type: Int) : BaseWidget(true, true, true) {
    private var surface: Video2BaseSurface? = null
    private var player: MediaPlayerInterface? = null

    override fun getSurface(): SourceBaseSurface? {
        return surface
    }

    override fun createSurface(): Boolean {
        // Guard so that a second createSurface() does not allocate another surface and player. After
        // releaseSurface both are null, so createSurface() builds fresh ones.
        if(surface == null) {
            surface = Video2BaseSurface()
            player = MediaPlayerInterface()
            surface!!.initWithUrl(url, 0, player,  null, null)
        }
        return super.createSurface()
    }

    /**
     * The surface is released through the shared renderer before the player is released. Each one
     * is nulled, so a repeated call does nothing.
     */
    override fun releaseSurface() {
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
