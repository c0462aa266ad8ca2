/*
 * On the render thread, tells every screen surface, then the live surface, then the small-video
 * surface, that a widget's z-order changed. The widget is handed to each surface without first
 * checking whether that surface holds it.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class WidgetZorderChangedTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        runWidgetZorderChanged()
    }

    fun runWidgetZorderChanged() {
        VideoRenderEngine.runInRenderThread {
            VideoRenderEngine.screenSurfaces.forEach {
                it.onWidgetZorderChanged(widget)
            }
            VideoRenderEngine.liveSurface.onWidgetZorderChanged(widget)
            VideoRenderEngine.smallVideoSurface.onWidgetZorderChanged(widget)
        }
    }
}
