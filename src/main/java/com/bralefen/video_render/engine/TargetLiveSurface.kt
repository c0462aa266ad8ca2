/*
 * Ties the widget set from TargetBaseSurface to the renderer's live surface. processZorder walks
 * the widgets in ascending comparator order, logs each one, and calls setZOrderAtTheTopOfTarget on
 * every enabled widget's surface.
 */
package com.bralefen.video_render.engine

import com.bralefen.utils.LivingLog
import com.bribenor.BaseSurface

class TargetLiveSurface : TargetBaseSurface() {
    private  val tag ="TargetLiveSurface"

    override fun createBaseSurface(): BaseSurface? = VideoRenderEngine.mBaseGlRenderer.getLiveBaseSurface()

    override fun processZorder() {
        LivingLog.log(tag, "processZorder------------")
        for (widget in getWidgets()) {
            LivingLog.log(tag, "processZorder zoder="+widget.getZOrder() +" sub="+widget.getState() + " "+widget)
            if(widget.isEnabled()) {
                widget.getSurface()?.setZOrderAtTheTopOfTarget(VideoRenderEngine.mBaseGlRenderer.getLiveBaseSurface())
            }
        }
    }
}
