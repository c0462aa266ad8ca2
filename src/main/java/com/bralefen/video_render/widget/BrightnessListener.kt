package com.bralefen.video_render.widget

/**
 * Reports of the face brightness detector, on the render thread.
 */
interface BrightnessListener {
    /** Face brightness as a whole percentage, 0..100. */
    fun onBrightness(brightness: Int)

    /** The name of the measure in use, e.g. "YUV.Y : ". */
    fun onModeName(name: String)
}
