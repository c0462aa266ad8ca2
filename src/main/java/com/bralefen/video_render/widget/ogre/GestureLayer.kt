/*
 * Builds a gesture layer for an `OgreWidget`, configured from the screen's display metrics, and
 * feeds it gesture resources. `showOnWidget` serializes device info and default settings into the
 * config string that creates the layer. `addResource` turns gesture finding on in the camera
 * control and passes the resources to the layer. `destroy` turns gesture finding off. If
 * `addResource` runs while `layer` is still null, the resources are dropped, but gesture finding
 * is still switched on.
 */
package com.bralefen.video_render.widget.ogre

import android.util.DisplayMetrics
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.GestureTransferInfo
import com.bralefen.video_render.base.IBaseCameraControl
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.OgreWidget
import com.welsatix.ogre.MTOgreGestureLayer
import com.welsatix.ogre.base.MTDeviceInfo
import com.welsatix.ogre.base.MTGestureLayerInfo
import com.welsatix.ogre.base.MTLayerSettings
import com.welsatix.ogre.base.MTResourceInfoHolder

class GestureLayer(var cameraControl: IBaseCameraControl) :
    BaseOgreLayer(BaseOgreLayer.LayerType.LAYER_GESTURE) {
    /**
     * A single instance is reused; each `showOnWidget` call overwrites its fields.
     */
    private val deviceInfo = MTDeviceInfo()

    override fun destroy() {
		LivingLog.log(tag, "destroy")
        super.destroy()
        // Runs immediately, while the layer removal in super.destroy() is queued, and again after
        // any queued resource tasks.
        cameraControl.setGestureFind(false)
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                cameraControl.setGestureFind(false)
            }
        }
    }

    fun addResource(list: List<GestureTransferInfo>) {
        LivingLog.log(tag, "addResource")
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                cameraControl.setGestureFind(true)
                this.gestureLayer?.let {
                    val resourcesMap = MTResourceInfoHolder()
                    for (item in list) {
                        // Each resource's id is paired with its path.
                        resourcesMap.addResInfo(item.id, item.path)
                    }
                    it.addResInfo(MTResourceInfoHolder.serialInfo(resourcesMap))
                }
            }
        }
    }

    fun showOnWidget(parentWidget: OgreWidget) {
        val metrics: DisplayMetrics =
            AppEnvLite.getContext().resources.displayMetrics

        deviceInfo.width = metrics.widthPixels
        deviceInfo.height = metrics.heightPixels
        deviceInfo.density = metrics.density
        deviceInfo.xdpi = metrics.xdpi
        deviceInfo.ydpi = metrics.ydpi
        // Fixed values, not taken from the display metrics.
        deviceInfo.scaleFactor = 0.825f
        deviceInfo.timeInterval = 1.5f

        val info = MTGestureLayerInfo()
        info.deviceInfo = deviceInfo
        info.settings = MTLayerSettings()
        val initInfo = MTGestureLayerInfo.serialInfo(info)
        // Any layer this object already holds is destroyed before the new one is created.
        addToWidget(parentWidget, initInfo)
    }

    /**
     * Returns null until the queued creation in `addToWidget` has set `layer`, and logs each
     * access.
     */
    val gestureLayer: MTOgreGestureLayer?
        get() {
            LivingLog.log(tag, "getGestureLayer $layer")
            if (layer == null) {
                return null
            }
            return layer as MTOgreGestureLayer
        }

    companion object {
        /**
         * Used as the log tag by this class's methods, since the base class's tag is private.
         */
        val tag = "GestureLayer"
    }
}
