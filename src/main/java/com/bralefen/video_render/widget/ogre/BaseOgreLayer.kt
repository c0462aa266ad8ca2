/*
 * Wraps one engine layer hosted by an `OgreWidget`, creating and destroying it through work posted
 * as an engine task that then runs on the render thread. `addToWidget` first queues `destroy()`
 * for any previous layer, then queues creation, which registers this object in the widget's layer
 * list. `widget` is set at once, but `layer` stays null until the queued creation has run.
 */
package com.bralefen.video_render.widget.ogre

import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.OgreWidget
import com.welsatix.ogre.base.MTOgreBaseLayer
import com.welsatix.ogre.base.MTOgreBaseListener

open class BaseOgreLayer(val layerType: LayerType) {
    var widget: OgreWidget? = null
    var layer: MTOgreBaseLayer? = null
    private val tag = "BaseOgreLayer"

    protected fun addToWidget(
        widget: OgreWidget,
        config: String,
        listener: MTOgreBaseListener? = null,
    ) {
        LivingLog.log(tag, "addToWidget $this $widget $config")
        // The removal is queued before the creation task, so re-adding replaces the old layer
        // instead of leaving two.
        destroy()
        this.widget = widget
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                widget.getLayers().add(this)
                layer = widget.createLayer(layerType, config, listener)
                LivingLog.log(tag, "addToWidget $this $widget $config mLayer=$layer")
            }
        }
    }

    open fun destroy() {
        LivingLog.log(tag, "destroy $this $layer")
        val targetWidget = widget
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                // widget is captured when destroy() is called, not when the task runs.
                targetWidget?.getLayers()?.remove(this)
                // A layer with no owning widget is destroyed through its own engine surface;
                // otherwise the widget destroys it.
                layer?.let { lyr ->
                    if (targetWidget == null) {
                        lyr.engineSurfaceTextureBaseSurface?.destroyOgreBaseLayer(lyr)
                    } else {
                        targetWidget.destroyLayer(lyr)
                    }
                    layer = null
                    LivingLog.log(tag, "destroy $this mLayer=null")
                }
            }
        }
    }

    enum class LayerType {
        LAYER_GESTURE,
        Layer_3D_GIFT,
        Layer_CARTOON,
    }
}
