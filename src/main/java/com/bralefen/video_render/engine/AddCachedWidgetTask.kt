/*
 * Adds one widget to the engine's full widget list, and does the list change on the render thread
 * when invoked.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget

internal class AddCachedWidgetTask(private val widget: IWidget) : () -> Unit {
    override fun invoke() {
        runAddCachedWidget()
    }

    fun runAddCachedWidget() {
        VideoRenderEngine.runInRenderThread {
            VideoRenderEngine.allWidgets.add(widget)
        }
    }
}
