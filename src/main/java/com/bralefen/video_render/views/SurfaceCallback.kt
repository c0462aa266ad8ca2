/*
 * Forwards SurfaceHolder lifecycle events for a RenderSurfaceView to VideoRenderEngine.
 * surfaceCreated hands the holder over as the drawing surface, surfaceChanged reports its size,
 * and surfaceDestroyed detaches it by passing null.
 */
package com.bralefen.video_render.views

import android.util.Log
import android.view.SurfaceHolder
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine

class SurfaceCallback(val renderSurfaceView: RenderSurfaceView) : SurfaceHolder.Callback {
    private val tag = "SurfaceCallback"

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        LivingLog.log(tag, "surfaceChanged $width-$height")
        VideoRenderEngine.setScreenSurfaceSize(renderSurfaceView.targetSurface, width, height)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        LivingLog.log(tag, "surfaceCreated")
        VideoRenderEngine.setScreenSurface(renderSurfaceView.targetSurface, holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        LivingLog.log(tag, "surfaceDestroyed ")
        // Exceptions while detaching are logged and swallowed, so they don't propagate out of the
        // holder's destroy callback.
        try {
            VideoRenderEngine.setScreenSurface(renderSurfaceView.targetSurface, null)
        } catch (e: Exception) {
            Log.e("render", "onSurfaceTextureDestroyed", e)
        }
    }
}
