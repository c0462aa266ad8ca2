/*
 * On the render thread, disposes of every widget in the engine's full list that no screen surface
 * contains. The releaseSurface flag is passed through to each dispose call.
 */
package com.bralefen.video_render.engine

internal class RecycleNoTargetCachedWidgetTask(private val releaseSurface: Boolean) : () -> Unit {
    override fun invoke() {
        runRecycleNoTargetCachedWidget()
    }

    fun runRecycleNoTargetCachedWidget() {
        VideoRenderEngine.runInRenderThread {
            VideoRenderEngine.allWidgets.forEach { widget ->
                var findInScreen = false
                // Only screenSurfaces is searched, so holding the widget on the live or
                // small-video surface does not by itself keep it.
                VideoRenderEngine.screenSurfaces.forEach { screenSurface ->
                    if (screenSurface.getWidgets().contains(widget)) {
                        findInScreen = true
                    }
                }
                if (!findInScreen) {
                    VideoRenderEngine.disposeWidgetInternal(widget, releaseSurface)
                }
            }
        }
    }
}
