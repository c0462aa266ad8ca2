/*
 * Drives a 3D gift animation layer. showGift checks the config and attaches the layer to a widget
 * with a callback that forwards engine events to listener. That callback destroys the layer on
 * event 0x4094 unless loop is set. cancelGift tears the layer down and detaches listener.
 * selectGiftTrack switches tracks only when the underlying layer is an
 * MTOgreGiftSkeletalAnimeLayer.
 */
package com.bralefen.video_render.widget.ogre

import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IGift3DBaseListener
import com.bralefen.video_render.widget.OgreWidget
import com.welsatix.ogre.MTOgreGiftSkeletalAnimeLayer
import com.welsatix.ogre.base.MTOgreBaseListener
import com.welsatix.utils.MTUtils

class Gift3DLayer : BaseOgreLayer(LayerType.Layer_3D_GIFT) {

    private val tag4: String = "Gift3DLayer"
    var listener: IGift3DBaseListener? = null
    var loop = false

    /**
     * The showGift callback reads listener on each call, so once listener is cleared any late
     * engine callbacks return 0 and "".
     */
    fun cancelGift(isCancelCallBack: Boolean) {
        this@Gift3DLayer.destroy()
        if(isCancelCallBack) {
            listener?.onNotify(-66666, -1, "")
        }
        listener = null
    }

    fun selectGiftTrack(style: Int, idx: Int): Boolean {
        val giftLayer = layer
        if(giftLayer != null && giftLayer is MTOgreGiftSkeletalAnimeLayer) {
            giftLayer.selectTrack(style, idx)
        }
        return true
    }

    fun showGift(parentWidget: OgreWidget, config: String): Boolean {
        if(!MTUtils.isValidString(config)) {
            Log.e(tag4, "showGift config ERROR " + config)
            // An invalid config is reported to listener with 4096 and never attached, so no engine
            // callbacks follow.
            listener?.onNotify(4096, -1, "")
            return false
        }
        this@Gift3DLayer.addToWidget(parentWidget, config, object : MTOgreBaseListener {
            override fun onNotify(id: Int, value: Int, desc: String?): Int {
                val now = listener?.onNotify(id, value, desc) ?: 0
                LivingLog.log(tag4, "onNotify " + id + ", " + value + ", " + desc +" = " + now + "  loop=" + loop)
                // loop is read when the event arrives, so setting it after showGift still decides
                // whether this event ends the layer.
                if(id == 0x4094) {
                    if(!loop) {
                        this@Gift3DLayer.destroy()
                    }
                }
                return now
            }

            override fun onRequireMessage(msg: String?, flags: Int): String? {
                val now: String = if (listener != null) listener!!.onRequireMessage(flags, msg) else ""
                LivingLog.log(tag4, "onNotify " + msg + ", " + flags + " = " + now)
                return now
            }
        })
        return true
    }
}
