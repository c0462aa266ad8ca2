/*
 * Ties this target to the shared renderer's local surface and stacks the surface of each ready
 * widget on top of it.
 */
package com.bralefen.video_render.engine

import com.bralefen.utils.LivingLog
import com.bribenor.BaseSurface

class TargetSmallVideoSurface : TargetBaseSurface() {

    private val logTag = "TargetLocalSurface"

    override fun createBaseSurface(): BaseSurface? {
        // Reuses the renderer's existing local surface, the same one that processZorder stacks
        // widgets against.
        return VideoRenderEngine.mBaseGlRenderer.localBaseSurface
    }

    // Moves the surface of every ready widget above the renderer's local surface.
    override fun processZorder() {
        LivingLog.log(logTag, "processZorder------------")
        getWidgets().forEach {
            LivingLog.log(logTag, "processZorder zoder=" + it.getState() + " sub=" + it.getZOrder() + " " + it)
            // Widgets that are not ready are skipped and keep their current stacking.
            if (it.isReady()) {
                it.getSurface()?.setZOrderAtTheTopOfTarget(VideoRenderEngine.mBaseGlRenderer.localBaseSurface)
            }
        }
    }

}
