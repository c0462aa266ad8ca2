/*
 * Wraps one attach request as an invokable task. The surface, widget, rectangle and mode are
 * captured at construction, then passed to the engine's attach call on the render thread.
 */
package com.bralefen.video_render.engine

import android.graphics.Rect
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.widget.IWidget

internal class AddWidgetTask(
    private val surface: TargetScreenSurface,
    private val widget: IWidget,
    private val rect: Rect,
    private val mode: DisplayMode
) : () -> Unit {
    override fun invoke() {
        runAddWidget()
    }

    fun runAddWidget() {
        VideoRenderEngine.runInRenderThread {
            VideoRenderEngine.attachWidgetToScreen(surface, widget, rect, mode)
        }
    }
}
