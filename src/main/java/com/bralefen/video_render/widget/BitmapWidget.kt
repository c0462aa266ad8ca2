/*
 * Wraps a Bitmap in a BitmapBaseSurface for the render engine. createSurface builds and
 * initializes the surface from the current bitmap and recycle flag, then registers the widget.
 * updateBitmap stores the new values and forwards them to the surface on the render thread. Called
 * before createSurface, it only changes what the surface is later built from.
 */
package com.bralefen.video_render.widget

import android.graphics.Bitmap
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.BitmapBaseSurface
import com.bribenor.SourceBaseSurface

open class BitmapWidget(protected var bitmap: Bitmap, var recycleWhenRelease: Boolean, showInSmallVideo: Boolean, showInLiveStream: Boolean, transparent: Boolean, override var zOrder2: Int) : BaseWidget(showInSmallVideo, showInLiveStream, transparent) {

    var bitmapSurface: BitmapBaseSurface? = null

    fun updateBitmap(newBmp: Bitmap, recycle: Boolean) {
        bitmap = newBmp
        recycleWhenRelease = recycle
        VideoRenderEngine.runInRenderThread { bitmapSurface?.setBitmap(newBmp, recycle) }
    }

    override fun createSurface(): Boolean {
        bitmapSurface = BitmapBaseSurface()
        bitmapSurface?.init(bitmap, recycleWhenRelease)
        return super.createSurface()
    }

    override fun getSurface(): SourceBaseSurface? {
        return bitmapSurface
    }

    /**
     * Hands the surface to the shared GL renderer and clears the field, so repeated calls do
     * nothing.
     */
    override fun releaseSurface() {
        bitmapSurface?.let {
            VideoRenderEngine.mBaseGlRenderer.releaseBaseSurface(it)
            bitmapSurface = null
        }
    }
}
