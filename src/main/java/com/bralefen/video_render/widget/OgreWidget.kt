/*
 * Hosts an Ogre rendering surface as a render-engine widget and lets callers create and destroy
 * Ogre layers on it. createSurface must run first: it sizes an OgreSurfaceTexture by the widget's
 * Type and forwards each frame-available callback to the current frameListener. createLayer and
 * destroyLayer then go through that surface, and they do nothing or return null while it is null.
 * tryDestroy and setVirtual3DTexsureViewPort hop onto the render thread, so they can remove the
 * widget or change its layout there.
 */
package com.bralefen.video_render.widget

import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.Log
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.widget.ogre.BaseOgreLayer
import com.bralefen.video_render.widget.ogre.OgreSurfaceTexture
import com.welsatix.ogre.base.MTOgreBaseLayer
import com.welsatix.ogre.base.MTOgreBaseListener
import com.bribenor.EngineSurfaceTextureBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.SurfaceTextureBaseSurface

/**
 * wrapper for Ogre
 */
class OgreWidget(zOrder: Int, private val type: Type) : BaseWidget(true, false, true) {

    /**
     * The chosen Type fixes the surface size once, in createSurface.
     */
    enum class Type { PORTRAIT, LANDSCAPE, VIRTUAL_SQUARE }

    /**
     * Null before createSurface and after releaseSurface or onDestroy; every use goes through a
     * null check or a safe call.
     */
    private var surface: EngineSurfaceTextureBaseSurface? = null

    /**
     * Only written inside the render-thread block of setVirtual3DTexsureViewPort; volatile makes
     * the latest write visible to reads on other threads.
     */
    @Volatile
    private var ready2 = false
    /**
     * x, y, width and height keep the last viewport applied with ready true; a call with ready
     * false leaves them unchanged.
     */
    @Volatile
    private var x = 0
    @Volatile
    private var y = 0
    @Volatile
    private var width = 0
    @Volatile
    private var height = 0

    private var zOrder11 = zOrder

    private val logTag = "OgreWidget"

    /**
     * Surface size in pixels: PORTRAIT gives 720x1280 and LANDSCAPE gives 1280x720.
     */
    private val shortSide = 720
    private val longSide = 1280
    
    /**
     * getLayers hands this set out to be changed by callers; onDestroy is the only place here that
     * empties it.
     */
    private val layers = hashSetOf<BaseOgreLayer>()

    private var frameListener: OgreWidgetUpdateFrameListener? = null

    override fun getSurface(): SourceBaseSurface? {
        return surface
    }

    /**
     * Frees only the surface; unlike onDestroy it leaves the layers set and its layers alone.
     */
    override fun releaseSurface() {
        if (surface == null) return

        VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
        surface = null
    }

    override var zOrder2: Int
        get() = zOrder11
        set(zOrder) {
            zOrder11 = zOrder
        }

    fun getEngineSurface(): EngineSurfaceTextureBaseSurface? {
        return surface
    }

    fun getLayers(): HashSet<BaseOgreLayer> {
        return layers
    }

    fun getFrameListener(): OgreWidgetUpdateFrameListener? {
        return frameListener
    }

    fun getType(): Type {
        return type
    }

    /**
     * The target surface is mirrored only when both flags are true, so mirror=true with
     * mirrorToEncodeSurface=false leaves it unmirrored. The renderer's local and live surfaces are
     * always set to unmirrored.
     */
    fun mirrorToTarget(
        target: TargetScreenSurface,
        mirror: Boolean,
        mirrorToEncodeSurface: Boolean
    ) {

        if (surface == null) return
        if (mirror && mirrorToEncodeSurface)
            surface!!.setMirroredOnTarget(target.getTargetBaseSurface(), true)
        else surface!!.setMirroredOnTarget(
            target.getTargetBaseSurface(),
            false
        )
        // Runs after the target call, so if the target's base surface is the local or live
        // surface, it ends up unmirrored whatever the flags say.
        surface!!.setMirroredOnTarget(
            VideoRenderEngine.glRenderer.localBaseSurface,
            false
        )
        surface!!.setMirroredOnTarget(
            VideoRenderEngine.glRenderer.liveBaseSurface,
            false
        )
    }

    override fun onDestroy() {
        // The loop runs over a copy and the live set is cleared first, so a destroy() that touches
        // layers does not disturb the iteration.
        val layersTemp = HashSet(layers)
        layers.clear()
        layersTemp.forEach { it.destroy() }
        // Layers are destroyed before their surface is released, and the base teardown runs last.
        VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
        surface = null
        super.onDestroy()
    }

    fun setEngineSurface(surface: EngineSurfaceTextureBaseSurface?) {
        this.surface = surface
    }

    fun setFrameListener(frameListener: OgreWidgetUpdateFrameListener?) {
        this.frameListener = frameListener
    }

    override fun createSurface(): Boolean {
        // The base result is not used; true is returned whether or not init succeeds.
        super.createSurface()

        // The when below covers every Type, so these starting values are always overwritten.
        var width = shortSide
        var height = longSide

        when (type) {
            Type.PORTRAIT -> {
                width = shortSide
                height = longSide
            }
            Type.LANDSCAPE -> {
                width = longSide
                height = shortSide
            }
            Type.VIRTUAL_SQUARE -> {
                width = 1504
                height = longSide
            }
        }

        surface = OgreSurfaceTexture(width, height, VideoRenderEngine.getEngineRenderer())

        // frameListener is read at each callback, so a listener set after init still receives
        // frames, and a null listener means frames are ignored.
        val ret = surface!!.init(null, object : SurfaceTextureBaseSurface.SurfaceTextureListener {
            override fun onSurfaceTextureCreated(st: SurfaceTexture?) {
                LivingLog.log(logTag, "onSurfaceTextureCreated")
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
                LivingLog.log(logTag, "onSurfaceTextureDestroyed")
                return true
            }

            override fun onSurfaceTextureUpdating(surfaceTexture: SurfaceTexture?) {

            }

            override fun onFrameAvailable(st: SurfaceTexture?) {
                frameListener?.onUpdateFrame()
            }

        })
        LivingLog.log(logTag, "create = $ret")
        // An init failure is only logged. createSurface() still returns true, so its result does not show
        // whether init succeeded.
        if (ret < 0) {
            Log.e(logTag, "init failed $ret")
        }
        return true
    }

    /**
     * Only three LayerType values map to an engine layer name; any other value is logged and
     * returns null. A null surface also yields null, which is logged as an error. The returned
     * layer is not added to layers.
     */
    fun createLayer(layerType: BaseOgreLayer.LayerType, config : String, listener: MTOgreBaseListener? = null) : MTOgreBaseLayer? {
        LivingLog.log(logTag, "createLayer $layerType $surface")
        val ogreLayerType: String
        when(layerType) {
            BaseOgreLayer.LayerType.LAYER_GESTURE -> ogreLayerType = "LAYER_GESTURE"
            BaseOgreLayer.LayerType.Layer_3D_GIFT -> ogreLayerType = "LAYER_GIFT_SKELETAL_ANIME"
            BaseOgreLayer.LayerType.Layer_CARTOON -> ogreLayerType = "LAYER_CARTOON"
            else -> {
                Log.e(logTag, "Notsupport create $layerType", NotImplementedError("log"))
                return null
            }
        }

        val layer: MTOgreBaseLayer? = surface?.createOgreBaseLayer(ogreLayerType, config, listener)
        LivingLog.log(logTag, "$surface createLayer = $layer")
        if (layer == null) {
            LivingLog.logWithThrowable(logTag, "createLayer ERROR", Exception("log"))
        }
        return layer
    }

    fun destroyLayer(layer: MTOgreBaseLayer) {
        LivingLog.log(logTag, "createLayer $layer")
        // Does nothing while the surface is null.
        surface?.destroyOgreBaseLayer(layer)
    }

    // 尝试回收Surface
    fun tryDestroy(listener: DestroyListener) {
        // The check runs in a block passed to runInRenderThread from within a queued engine task,
        // and listener.onResult is called from that block.
        VideoRenderEngine.addEngineTask {
            VideoRenderEngine.runInRenderThread {
                LivingLog.log(logTag, "tryDestroy $surface ${surface?.layersSize}")

                var isDestroy = false

                // A null surface counts as destroyed; surface?.layersSize is then null rather than
                // 0, so the removal below is skipped.
                if (surface == null) isDestroy = true  // 已经被回收了

                // With zero layers the widget removes itself from the engine and reports true;
                // with any layer left it stays and reports false.
                if (surface?.layersSize == 0) {
                    VideoRenderEngine.removeWidget(this, true)
                    isDestroy = true
                }

                listener.onResult(isDestroy)
            }
        }
    }

    /**
     * When ready is true the widget is laid out at the given box. For example, x=100, y=50,
     * width=300 and height=400 give Rect(100, 50, 400, 450). When ready is false it is laid out to
     * the target's own layout rect.
     */
    fun setVirtual3DTexsureViewPort(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        ready: Boolean,
        targetScreenSurface: TargetScreenSurface
    ) {
        VideoRenderEngine.runInRenderThread {
            this.ready2 = ready

            if(this.ready2) {
                this.x = x
                this.y = y
                this.width = width
                this.height = height

                VideoRenderEngine.changeWidgetLayout(
                    this,
                    Rect(
                        this.x,
                        this.y,
                        this.x + this.width,
                        this.y + this.height
                    ),
                    targetScreenSurface
                )
            } else {
                VideoRenderEngine.changeWidgetLayout(
                    this,
                    targetScreenSurface.getLayoutRect(),
                    targetScreenSurface
                )
            }
        }
    }

    /**
     * Called from the surface's onFrameAvailable callback for each new frame.
     */
    interface OgreWidgetUpdateFrameListener {
        fun onUpdateFrame()
    }

    /**
     * Receives the outcome of tryDestroy: true if the surface was already gone or the widget was
     * removed.
     */
    interface DestroyListener {
        fun onResult(isDestroy: Boolean)
    }
}
