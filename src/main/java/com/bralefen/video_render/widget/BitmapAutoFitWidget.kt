/*
 * Adds a bitmap widget to the engine and places it on the renderer's local surface. It is scaled,
 * keeping its aspect ratio, to a width the engine picks for the given orientation.
 */
package com.bralefen.video_render.widget

import android.graphics.Bitmap
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BaseRender

class BitmapAutoFitWidget(bitmap: Bitmap, recycleWhenRelease: Boolean, showInSmallVideo: Boolean, showInLiveStream: Boolean, transparent: Boolean, zorder: Int) :

        BitmapWidget(bitmap, recycleWhenRelease, showInSmallVideo, showInLiveStream, transparent, zorder) {
    private val tag = "BitmapAutoFitWidget"

    fun addToSmallVideo(isPortal: Boolean, topAjust: Int) {
        LivingLog.log(tag, "add2SmallVideo")
        VideoRenderEngine.addWidget(this)
        var wWidth = VideoRenderEngine.getLandscapeDimension(isPortal);
        // Example: a width of 720 and a 360-pixel-wide bitmap give 2.0, so a 100-pixel-high bitmap
        // is drawn at 720 by 200.
        var scaleRatio = (wWidth.toFloat()) / (bitmap.width)
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                // The surface is read on the render thread; if it does not exist yet, nothing is
                // placed.
                getSurface()?.let { surface ->
                    val renderer = VideoRenderEngine.mBaseGlRenderer
                    // Sets y to the engine dimension minus (scaled height minus topAjust). With
                    // 1280, 200 and 40 that is 1280 - 160 = 1120, and x is always 0.
                    surface.setViewportOnTarget(renderer.localBaseSurface, BaseRender.DisplayMode.FIT, 0, VideoRenderEngine.getPortalDimension(isPortal) - (bitmap.height * scaleRatio - topAjust).toInt(),
                            (bitmap.width * scaleRatio).toInt(), (bitmap.height * scaleRatio).toInt())
                }
            }
        }
    }
}
