package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class AddWidgetRenderTask(private val widget: IWidget) : () -> Unit {
    fun runAddWidgetRender() {
        VideoRenderEngine.runInRenderThread {
            // The surface is created only when missing, so later runs reuse the same one.
            if (widget.surface == null) {
                widget.createSurface()
            }
            // The live and local targets are checked separately, so a widget can go to both, one
            // or neither.
            if (widget.isEnabled) {
                VideoRenderEngine.liveSurface.widgets.add(widget)
                VideoRenderEngine.liveSurface.notifyWidgetsChanged()
                VideoRenderEngine.glRenderer.addBaseRender(
                    widget.surface,
                    VideoRenderEngine.glRenderer.liveBaseSurface,
                    widget.isVisible
                )
            }
            // Uses isReady rather than isEnabled; this adds the widget to the small-video surface
            // and the local base surface.
            if (widget.isReady) {
                VideoRenderEngine.smallVideoSurface.widgets.add(widget)
                VideoRenderEngine.smallVideoSurface.notifyWidgetsChanged()
                VideoRenderEngine.glRenderer.addBaseRender(
                    widget.surface,
                    VideoRenderEngine.glRenderer.localBaseSurface,
                    widget.isVisible
                )
            }
        }
    }

    override fun invoke() {
        runAddWidgetRender()
    }
}
