package com.bralefen.video_render.widget

/**
 * Told on the render thread each time a LiveWidget's surface gets a new frame.
 */
interface LiveWidgetUpdateFrameListener {
    fun onUpdateFrame()
}
