/*
 * Forwards TextureView surface texture events for a RenderTextureView to VideoRenderEngine. It
 * gives the engine the SurfaceTexture and its size when the texture becomes available, new sizes
 * on change, and null on destruction.
 */
package com.bralefen.video_render.views

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.TextureView
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.engine.VideoRenderEngine

class TextureCallback(renderTextureView: RenderTextureView) : TextureView.SurfaceTextureListener {
    private val tag = "TextureCallback"
    var renderTextureView = renderTextureView
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        LivingLog.log(tag, "onSurfaceTextureAvailable $surface $width-$height")
        // The initial size arrives only here, not through onSurfaceTextureSizeChanged, so it is
        // set together with the surface.
        VideoRenderEngine.setScreenSurface(renderTextureView.targetSurface, surface)
        VideoRenderEngine.setScreenSurfaceSize(renderTextureView.targetSurface, width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        LivingLog.log(tag, "onSurfaceTextureDestroyed $surface")
        try {
            // Exceptions while detaching are logged rather than thrown back into TextureView.
            VideoRenderEngine.setScreenSurface(renderTextureView.targetSurface, null)
        } catch (e: Exception) {
            Log.e("render", "onSurfaceTextureDestroyed", e)
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        LivingLog.log(tag, "onSurfaceTextureSizeChanged $surface $width-$height")
        VideoRenderEngine.setScreenSurfaceSize(renderTextureView.targetSurface, width, height)
    }

    /**
     * Per-frame updates need no action here.
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }
}
