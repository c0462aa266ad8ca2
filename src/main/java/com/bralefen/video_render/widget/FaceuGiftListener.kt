package com.bralefen.video_render.widget

/**
 * Told how a FaceU gift on the camera picture ended: played through or failed.
 */
interface FaceuGiftListener {
    fun onGiftEnd()

    fun onGiftError()
}
