/*
 * Runs a cartoon 3D layer. showAnimate checks the config, attaches the layer and forwards engine
 * callbacks to listener, and it destroys the layer whenever event 16580 arrives. The thumbnail and
 * command methods post their work to the render thread. That work runs only if layer is an
 * MTOgreCartoonLayer when the task executes; otherwise the posted task does nothing.
 */
package com.bralefen.video_render.widget.ogre

import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.IGift3DBaseListener
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.OgreWidget
import com.welsatix.ogre.MTOgreCartoonLayer
import com.welsatix.ogre.base.MTOgreBaseListener
import com.welsatix.utils.MTUtils

class Virtual3DLayer : BaseOgreLayer(LayerType.Layer_CARTOON) {

    private val tag5: String = "Virtual3DLayer"
    var listener: IGift3DBaseListener? = null

    fun showAnimate(parentWidget: OgreWidget, config: String): Boolean {
        if(!MTUtils.isValidString(config)) {
            Log.e(tag5, "showAnimate config ERROR " + config)
            listener?.onNotify(4096, -1, "")
            return false
        }
        this@Virtual3DLayer.addToWidget(parentWidget, config, object : MTOgreBaseListener {
            override fun onNotify(id: Int, value: Int, desc: String?): Int {
                val now = listener?.onNotify(id, value, desc) ?: 0
                LivingLog.log(tag5, "onNotify " + id + ", " + value + ", " + desc +" = " + now)
                if(id == 16580) {
                    this@Virtual3DLayer.destroy()
                }
                return now
            }

            override fun onRequireMessage(msg: String?, flags: Int): String? {
                // The listener takes flags before msg, the reverse of the engine callback's order.
                // With no listener, the engine gets an empty string back.
                val now: String = if (listener != null) listener!!.onRequireMessage(flags, msg) else ""
                LivingLog.log(tag5, "onNotify " + msg + ", " + flags + " = " + now)
                return now
            }
        })
        return true
    }

    fun snapThumbnail(path: String?):Boolean {
        // layer is read inside the task, when it runs on the render thread, and not when this
        // method is called.
        VideoRenderEngine.runInRenderThread { val nowLayer = layer
            if(nowLayer != null && nowLayer is MTOgreCartoonLayer) {
                nowLayer.thumbnail(path)
            }
        }
        // True only means the task was posted. The thumbnail is written later, and it is skipped
        // if the layer is not a cartoon layer by then.
        return true
    }

    fun sendCommand(id: String?, value: Int, param: String?) {
        VideoRenderEngine.runInRenderThread { val nowLayer = layer
            if(nowLayer != null && nowLayer is MTOgreCartoonLayer) {
                nowLayer.command(id, value, param)
            }
        }
    }

    fun sendCommandSet(type: String?, id: Int, idParamList: List<String>?) {
        VideoRenderEngine.runInRenderThread { val nowLayer = layer
            if(nowLayer != null && nowLayer is MTOgreCartoonLayer) {
                nowLayer.commandSet(type, id, idParamList)
            }
        }
    }
}
