/*
 * Drops a target from the engine's screen list on the render thread; its GL surface is not
 * destroyed here.
 */
package com.bralefen.video_render.engine

internal class RemoveScreenSurfaceTask(private val surface: TargetScreenSurface) : Runnable {
    override fun run() {
        VideoRenderEngine.runInRenderThread {
            VideoRenderEngine.screenSurfaces.remove(surface)
        }
    }
}
