/*
 * On the render thread, disposes of every widget in the engine's full list, whether or not any
 * surface shows it, and passes releaseSurface to each call.
 */
package com.bralefen.video_render.engine

internal class RemoveAllCachedWidgetTask(private val releaseSurface: Boolean) : () -> Unit {
    override fun invoke() {
        runRemoveAllCachedWidget()
    }

    fun runRemoveAllCachedWidget() {
        VideoRenderEngine.runInRenderThread {
            VideoRenderEngine.allWidgets.forEach { widget ->
                VideoRenderEngine.disposeWidgetInternal(widget, releaseSurface)
            }
        }
    }
}
