/*
 * Moves a widget to a new rectangle on one screen surface while keeping its current display mode,
 * which is read from the widget for that surface. The new rect goes through flipRect with the
 * surface height, and the change happens only if the surface holds the widget.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.widget.IWidget

internal class ChangeWidgetLayoutTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect
) : () -> Unit {
    override fun invoke() {
        runChangeWidgetLayout()
    }

    fun runChangeWidgetLayout() {
        VideoRenderEngine.runInRenderThread {
            if (surface.getWidgets().contains(widget)) {
                val newRect = VideoRenderEngine.flipRect(rect, surface.getHeight())
                surface.changeWidgetLayoutAndDisplayMode(
                    widget,
                    newRect,
                    widget.getDisplayMode(surface)
                )
            }
        }
    }
}
