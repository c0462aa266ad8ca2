/*
 * Adapts a no-argument Kotlin function so that code expecting a Runnable can run it.
 */
package com.bralefen.video_render.engine

internal class EngineTaskRunnable(
    private val task: () -> Unit
) : Runnable {
    override fun run() {
        task.invoke()
    }
}
