/*
 * Ties an auxiliary filter widget to a target screen surface as soon as it is built, and keeps the
 * image URL, filter type, z-order and camera effect widget it was given. Creating the surface
 * registers the widget with the engine through BaseWidget. Releasing hands any bitmap surface back
 * to the shared GL renderer.
 */
package com.bralefen.video_render.widget

import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BitmapBaseSurface
import com.bribenor.SourceBaseSurface

/**
 *
 * 辅助滤镜
 *
 */
class AuxFilterWidget(zOrder: Int, var pngUrl: String, var filterType: Int, targetScreenSurface: TargetScreenSurface, val cameraEffectWidget: LiveCameraEffectWidget) : BaseWidget(true, true, false) {
    private val tag = "AuxFilterWidget"

    init {
        attachTarget(targetScreenSurface)
    }
    private var layerIndex = 0

    /**
     * Overrides the base z-order property so getZOrder starts at the constructor value; setZOrder
     * later writes this same property.
     */
    override var zOrder2 = zOrder

    private var lastUrl = ""

    fun compareWithLastUrl(url: String) {
        url.compareTo(lastUrl)
    }

    override fun createSurface(): Boolean {
        super.createSurface()
        afterAttach()
        return true
    }

    fun afterAttach() {

    }

    var bitmapSurface: BitmapBaseSurface? = null

    override fun getSurface(): SourceBaseSurface? {
        return bitmapSurface
    }

    override fun releaseSurface() {
        bitmapSurface?.let {
            VideoRenderEngine.mBaseGlRenderer.releaseBaseSurface(it)
            // Clearing the field makes a second releaseSurface call do nothing.
            bitmapSurface = null
        }
    }
}
