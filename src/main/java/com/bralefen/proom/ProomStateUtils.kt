/*
 * Reads single bits from state integers: av_flags bit 0 means mic, bit 1 camera, bit 2 share and
 * bit 3 extra; in the video value, bit 0 means low and bit 1 means high.
 */
package com.bralefen.proom

object ProomStateUtils {
    private const val FLAG_MIC = 0x01
    private const val FLAG_CAMERA = 0x02
    private const val FLAG_SHARE = 0x04
    private const val FLAG_EXTRA = 0x08

    private const val VIDEO_FLAG_LOW = 0x01
    private const val VIDEO_FLAG_HIGH = 0x02

    fun hasCamera(av_flags: Int): Boolean = hasFlag(av_flags, FLAG_CAMERA)

    fun hasExtra(av_flags: Int): Boolean = hasFlag(av_flags, FLAG_EXTRA)

    fun hasMic(av_flags: Int): Boolean = hasFlag(av_flags, FLAG_MIC)

    fun hasShare(av_flags: Int): Boolean = hasFlag(av_flags, FLAG_SHARE)

    fun hasHighVideo(video: Int): Boolean = hasFlag(video, VIDEO_FLAG_HIGH)

    fun hasLowVideo(video: Int): Boolean = hasFlag(video, VIDEO_FLAG_LOW)

    /**
     * True only when every bit of openType is set, so av_flags 3 has mic and camera.
     */
    private fun hasFlag(av_flags: Int, openType: Int) = av_flags and openType == openType
}
