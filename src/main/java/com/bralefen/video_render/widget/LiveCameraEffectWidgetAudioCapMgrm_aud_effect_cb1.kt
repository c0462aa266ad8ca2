/*
 * Audio effect listener whose error, extra-data and AAC-frame callbacks all ignore their arguments
 * and return 0.
 */
package com.bralefen.video_render.widget

import com.utils.base.BaseAudioEffect
import java.nio.ByteBuffer

/**
 * Because the constructor is internal, only code in the same module can create an instance.
 */
class LiveCameraEffectWidgetAudioCapMgrm_aud_effect_cb1 internal constructor() : BaseAudioEffect.aud_effect_listen {

    override fun onErr(what: Int, extra: Int): Int {
        return 0
    }

    override fun onExtraReady(extra: ByteBuffer, i_nSize: Int): Int {
        return 0
    }

    override fun onCapAAC(outputFrame: ByteBuffer,
            i_nSize: Int, i_nSysTime: Long, i_nFlag: Int): Int {
        return 0
    }

}
