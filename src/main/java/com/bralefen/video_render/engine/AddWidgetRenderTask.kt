/*
 * Registers a widget for drawing, on the render thread. It first makes sure the widget has a
 * surface. If the widget is enabled, it is added to the live surface; if it is ready, it is added
 * to the small-video surface. Each time, that surface's z-order is re-sorted and a base render is
 * added on the matching GL target.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class AddWidgetRenderTask(private val widget: IWidget) : () -> Unit {
    fun runAddWidgetRender() {
        VideoRenderEngine.runInRenderThread {
            // The surface is created first because both branches pass getSurface() to
            // addBaseRender.
            if (widget.getSurface() == null) {
                widget.createSurface()
            }
            if (widget.isEnabled()) {
                VideoRenderEngine.liveSurface.getWidgets().add(widget)
                VideoRenderEngine.liveSurface.processZorder()
                VideoRenderEngine.glRenderer.addBaseRender(
                    widget.getSurface(),
                    VideoRenderEngine.glRenderer.liveBaseSurface,
                    widget.isVisible()
                )
            }
            if (widget.isReady()) {
                VideoRenderEngine.smallVideoSurface.getWidgets().add(widget)
                VideoRenderEngine.smallVideoSurface.processZorder()
                VideoRenderEngine.glRenderer.addBaseRender(
                    widget.getSurface(),
                    VideoRenderEngine.glRenderer.localBaseSurface,
                    widget.isVisible()
                )
            }
        }
    }

    override fun invoke() {
        runAddWidgetRender()
    }
}
