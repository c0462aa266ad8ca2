/*
 * Re-fits the viewports on the live base target after the live surface changes size from
 * oldWidth×oldHeight to width×height. Enabled widgets are first copied into their own list, and
 * each one that has a surface is then handled. An active widget keeps its display mode, and its
 * current viewport is scaled by the size ratios. An inactive widget is set to fill the whole new
 * size in CLIP mode.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget
import com.bribenor.BaseRender

internal class ChangeCameraLiveSurfaceSizeTask(
    private val width: Int,
    private val oldWidth: Int,
    private val height: Int,
    private val oldHeight: Int
) : () -> Unit {
    override fun invoke() {
        resizeCameraLiveSurfaces()
    }

    fun resizeCameraLiveSurfaces() {
        val widgets = mutableListOf<IWidget>()
        VideoRenderEngine.allWidgets.forEach { item ->
            if (item.isEnabled()) {
                widgets.add(item)
            }
        }
        widgets.forEach { widget ->
            widget.getSurface()?.let { widgetSurface ->
                if (widget.isActive()) {
                    // Scale the existing viewport by the size change
                    widgetSurface.getTargetRender(VideoRenderEngine.glRenderer.liveBaseSurface)?.let { screenRender ->
                        val ratioX = width.toFloat() / oldWidth
                        // Example: going from 1280x720 to 640x360 gives ratios of 0.5. A viewport
                        // at (100,50) sized 401x201 becomes (50,25) sized 201x101. The position is
                        // truncated, while the size is rounded by adding 0.5.
                        val ratioY = height.toFloat() / oldHeight
                        // An active widget with no render on the live target is left unchanged.
                        widgetSurface.setViewportOnTarget(
                            VideoRenderEngine.glRenderer.liveBaseSurface,
                            screenRender.displayMode,
                            (screenRender.viewportX * ratioX).toInt(),
                            (screenRender.viewportY * ratioY).toInt(),
                            (screenRender.viewportWidth * ratioX + 0.5f).toInt(),
                            (screenRender.viewportHeight * ratioY + 0.5f).toInt(),
                        )
                    }
                } else {
                    widgetSurface.setViewportOnTarget(
                        VideoRenderEngine.glRenderer.liveBaseSurface,
                        BaseRender.DisplayMode.CLIP,
                        0,
                        0,
                        width,
                        height,
                    )
                }
            }
        }
    }
}
