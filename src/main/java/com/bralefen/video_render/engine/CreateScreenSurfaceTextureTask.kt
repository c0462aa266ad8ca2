/*
 * Creates a GL screen surface at the given frame rate and stores it on the target. It then stores
 * the base surface found by the target's surfaceId, and adds the target to the engine's screen
 * list.
 */
package com.bralefen.video_render.engine

import com.bribenor.BaseGLRenderer

internal class CreateScreenSurfaceTextureTask(
    private val surface: TargetScreenSurface,
    private val frameRate: Int,
    private val listener: BaseGLRenderer.ScreenSurfaceListener
) : Runnable {

    override fun run() {
        surface.setScreenSurface(VideoRenderEngine.glRenderer.newScreenSurface(frameRate, listener))
        surface.setScreenBaseSurface(VideoRenderEngine.glRenderer.getScreenBaseSurface(surface.surfaceId))
        VideoRenderEngine.screenSurfaces.add(surface)
    }
}
