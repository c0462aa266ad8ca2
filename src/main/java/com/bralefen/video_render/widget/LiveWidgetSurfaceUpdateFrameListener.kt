package com.bralefen.video_render.widget

/**
 * Passes the frames of a LiveWidgetSurface on to the LiveWidget's own frame listener.
 */
class LiveWidgetSurfaceUpdateFrameListener(private val listener: LiveWidgetUpdateFrameListener) :
    LiveWidgetSurface.LiveWidgetSurfaceUpdateFrameListener {

    override fun onFrameUpdated() {
        listener.onUpdateFrame()
    }
}
