/*
 * Destroys the GL screen surface for a target by its surfaceId, but only when the target holds a
 * screen surface.
 */
package com.bralefen.video_render.engine

internal class DestroyScreenSurfaceTextureTask(private val surface: TargetScreenSurface) : Runnable {
    override fun run() {
        if (surface.screenSurface != null) {
            VideoRenderEngine.glRenderer.destroyScreenSurface(surface.surfaceId)
        }
    }
}
