/*
 * Draws a sticker's background images from its StickerConfig on a WallpaperBaseSurface and runs a
 * companion BitmapWidget on the render thread. getSurfaces reports only that companion's surface.
 * layout and onDestroy pass on to the companion, so it follows this widget's position and display
 * mode and goes away with it. createSurface must succeed before the sticker shows.
 */
package com.bralefen.video_render.widget

import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import com.engine.logfile.LogManagerLite
import com.bralefen.live.view.sticker.Sticker
import com.bralefen.live.view.sticker.StickerConfig
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.MediaBaseSurface
import com.bribenor.SourceBaseSurface
import com.bribenor.WallpaperBaseSurface

/**
 * 在StickWidget本身的surface绘制当前Sticker的背景图片；
 * 当用户输入文字时，调用Sticker的截图方法，新建个BitmapWidget绘制截图，
 * 其priority设为status + 1，显示在当前surface之上。
 */

// 帧回调无需处理
private object NoOpFrameAvailableListener : MediaBaseSurface.FrameAvailableListener {
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
    }
}

class StickWidget(zOrder: Int, var stickerData: Sticker) : BaseWidget(true, true, true) {

    private var surface: WallpaperBaseSurface? = null
    private var zOrder12: Int = zOrder
    private var bitmapWidget:BitmapWidget? = null

    private val logTag = "StickWidget"

    init {
        // The widget is visible from construction, so the first companion created by
        // onStickerTextChange starts with isVisible() true unless it has been changed.
        setVisible(true)
    }

    override var zOrder2: Int
        get() = zOrder12
        set(zOrder) {
            zOrder12 = zOrder
        }


    /**
     * A one-element array holding the companion's surface; the element is null until the first
     * onStickerTextChange. The background surface is returned by getSurface instead.
     */
    override fun getSurfaces(): Array<SourceBaseSurface?> {
        return Array<SourceBaseSurface?>(1) {
            bitmapWidget?.bitmapSurface
        }
    }

    override fun getSurface(): SourceBaseSurface? {
        return surface
    }

    override fun releaseSurface() {
        if(surface == null) return

        VideoRenderEngine.glRenderer.releaseBaseSurface(surface)
        surface = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The companion is removed from the engine after the base teardown, and the reference is
        // cleared so a later text change would build a new one.
        bitmapWidget?.let {
            VideoRenderEngine.removeWidget(it)
            bitmapWidget = null
        }
    }

    override fun createSurface(): Boolean {

        val config: StickerConfig? = stickerData.getConfig()
        val mRectF: RectF? = stickerData.getRect()
        // If the config, its image list or the rect is missing, the event is logged, no surface is
        // created and false is returned.
        if (config == null || config.imageList == null || mRectF == null) {
            LogManagerLite.getInstance().logEvent("$logTag,onStickerAdd error : config == null||config.imageList == null||mRectF == null")
            return false
        }

        surface = WallpaperBaseSurface()
        surface!!.init(config.imageList, config.real_x, config.real_y, 8, 0, NoOpFrameAvailableListener)

        return super.createSurface()
    }

    fun onStickerTextChange(item: Sticker, targetScreenSurface: TargetScreenSurface) {

        VideoRenderEngine.runInRenderThread {
            val bitmap = item.capture()
            if (bitmap == null) {
                LogManagerLite.getInstance().logEvent("$logTag,onStickerTextChange error : bitmap == null")
                return@runInRenderThread
            }


            // The first capture creates the companion with this widget's zOrder2 and adds it to
            // the target using this widget's viewport and display mode. Later captures only swap
            // its bitmap.
            if (bitmapWidget == null) {
                bitmapWidget = BitmapWidget(bitmap,true, true, true, isVisible(), zOrder2)
                bitmapWidget!!.setPriority(getState() + 1)
                bitmapWidget!!.setVisible(true)
                VideoRenderEngine.addWidgetToScreen(bitmapWidget!!, targetScreenSurface, getViewportRect(targetScreenSurface), getDisplayMode(targetScreenSurface))
            } else {
                bitmapWidget!!.updateBitmap(bitmap,true)
            }
        }

    }

    override fun layout(targetScreenSurface : TargetScreenSurface, viewLayout: Rect, mode: DisplayMode) {
        // The companion is moved to the same rect and mode before this widget's own layout runs.
        bitmapWidget?.let { VideoRenderEngine.changeWidgetLayoutAndDisplayMode(it,viewLayout,targetScreenSurface,mode) }
        super.layout(targetScreenSurface, viewLayout, mode)
    }
}
