package com.bralefen.video_render.widget

/**
 * Told when the camera widget's beauty effect reports an error.
 */
interface LiveCameraEffectWidgetListener {
    fun onByteEffectError(errCode: Int, err: Any?)
}
