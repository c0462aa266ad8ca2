/*
 * Supplies an audio effect listener whose error, extra-data and AAC frame callbacks ignore their
 * arguments and return 0.
 */
package com.bralefen.video_render.widget

import com.utils.base.BaseAudioEffect
import java.nio.ByteBuffer

class AudioCapEffectListener constructor() :
    BaseAudioEffect.aud_effect_listen {
    override fun onErr(what: Int, extra: Int): Int {
        return 0
    }

    override fun onExtraReady(extra: ByteBuffer, i_nSize: Int): Int {
        return 0
    }

    /**
     * The frame buffer, size, time and flag go unread here.
     */
    override fun onCapAAC(
        outputFrame: ByteBuffer,
        i_nSize: Int,
        i_nSysTime: Long,
        i_nFlag: Int
    ): Int {
        return 0
    }
}
