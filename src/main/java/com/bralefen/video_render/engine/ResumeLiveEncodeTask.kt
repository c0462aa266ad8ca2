/*
 * A stateless singleton that resumes live encoding on the GL renderer, but only while the engine
 * reports that live has started.
 */
package com.bralefen.video_render.engine

internal object ResumeLiveEncodeTask : Runnable {
    override fun run() {
        if (VideoRenderEngine.liveStarted) {
            VideoRenderEngine.glRenderer.resumeLiveEncode()
        }
    }
}
