/*
 * Changes a widget's rectangle and display mode on one screen surface, on the render thread.
 * Nothing happens if the surface does not hold the widget. The surface receives flipRect's result
 * for its own height, not the given rect.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetLayoutAndDisplayModeTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect,
    private val mode: DisplayMode
) : () -> Unit {
    override fun invoke() {
        runChangeWidgetLayoutAndDisplayMode()
    }

    fun runChangeWidgetLayoutAndDisplayMode() {
        VideoRenderEngine.runInRenderThread {
            if (surface.getWidgets().contains(widget)) {
                val newRect = VideoRenderEngine.flipRect(rect, surface.getHeight())
                surface.changeWidgetLayoutAndDisplayMode(
                    widget,
                    newRect,
                    mode
                )
            }
        }
    }
}
