/*
 * Builds a new GL screen surface for an existing target, using the engine's current frame rate
 * instead of a given one. It then stores the surface with its base surface and re-adds the target
 * to the screen list.
 */
package com.bralefen.video_render.engine

import com.bribenor.BaseGLRenderer

internal class RecreateScreenSurfaceTextureTask(
    private val surface: TargetScreenSurface,
    private val listener: BaseGLRenderer.ScreenSurfaceListener
) : Runnable {

    override fun run() {
        surface.setScreenSurface(VideoRenderEngine.glRenderer.newScreenSurface(VideoRenderEngine.getFrameRate(), listener))
        surface.setScreenBaseSurface(VideoRenderEngine.glRenderer.getScreenBaseSurface(surface.surfaceId))
        VideoRenderEngine.screenSurfaces.add(surface)
    }
}
