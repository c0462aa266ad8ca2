/*
 * Extends an engine surface-texture surface so that viewport and visibility changes on a target
 * are logged first, then forwarded with all arguments to the superclass, whose result is returned
 * unchanged.
 */
package com.bralefen.video_render.widget.ogre

import com.bralefen.utils.LivingLog
import com.bribenor.BaseEngineRenderer
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import com.bribenor.EngineSurfaceTextureBaseSurface

class OgreSurfaceTexture(width: Int, height: Int, renderer: BaseEngineRenderer?) :
    EngineSurfaceTextureBaseSurface(width, height, renderer) {
    /**
     * Log tag shared by both overrides.
     */
    private val tag: String = "OgreSurfaceTexture"

    override fun setViewportOnTarget(
        target: BaseSurface?,
        mode: BaseRender.DisplayMode?,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ): Int {
        // The log line is written before delegating, so it is recorded even if the superclass call
        // throws.
        LivingLog.log(tag, "setViewportOnTarget $target, $mode, ($x, $y - $width, $height)")
        return super.setViewportOnTarget(target, mode, x, y, width, height)
    }

    override fun setVisibleOnTarget(target: BaseSurface?, visible: Boolean): Int {
        LivingLog.log(tag, "setVisibleOnTarget $target visible=$visible")
        return super.setVisibleOnTarget(target, visible)
    }
}
