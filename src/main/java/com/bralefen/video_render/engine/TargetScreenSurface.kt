package com.bralefen.video_render.engine

import android.graphics.Bitmap
import android.graphics.Rect
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.widget.IWidget
import com.bribenor.BaseGLRenderer
import com.bribenor.BaseSurface

/**
 * The screen of one render view (RenderTextureView, RenderSurfaceView). The renderer knows it by
 * its native id; widgets are drawn on it at the layout they were added with, bottom-left origin.
 * Calls that change widgets run on the engine's worker thread.
 */
class TargetScreenSurface(private val name: String) : TargetBaseSurface() {

    private val tag = "TargetScreenSurface"

    private val nativeId = VideoRenderEngine.streamIdCounter.getAndIncrement()
    private var width = 0
    private var height = 0

    override fun getNativeId(): Long = nativeId

    fun getName(): String = name

    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * The whole screen, top-left origin: where a full-screen layer goes.
     */
    fun getDisplayRect(): Rect = Rect(0, 0, width, height)

    fun getLayoutRect(): Rect = getDisplayRect()

    /**
     * The renderer's surface of this screen; null until the renderer has made it or once it is
     * destroyed.
     */
    override fun getBaseSurface(): BaseSurface? = glScreenBaseSurface ?: VideoRenderEngine.getEngineRenderer()?.getScreenBaseSurface(nativeId)

    fun getTargetBaseSurface(): BaseSurface? = getBaseSurface()

    /**
     * A screen made by the GL renderer itself (newScreenSurface) rather than by the engine
     * renderer; it is known to the GL renderer by that object (surfaceId).
     */
    private var glScreenSurface: BaseGLRenderer.ScreenBaseSurface? = null
    private var glScreenBaseSurface: BaseSurface? = null

    val surfaceId: Any?
        get() = glScreenSurface

    val screenSurface: BaseSurface?
        get() = getBaseSurface()

    fun setScreenSurface(surface: BaseGLRenderer.ScreenBaseSurface?) {
        glScreenSurface = surface
    }

    fun setScreenBaseSurface(surface: BaseSurface?) {
        glScreenBaseSurface = surface
    }

    override fun createBaseSurface(): BaseSurface? = getBaseSurface()

    /**
     * Pauses (false) or resumes drawing on this screen; the widgets stay on it.
     */
    fun setRenderEnabled(enabled: Boolean) {
        VideoRenderEngine.glRenderer.pauseScreenSurfaceDraw(nativeId, !enabled)
    }

    /**
     * Draws the widget's surface on this screen inside layout, creating the surface first when
     * the widget has none.
     */
    fun addWidget(widget: IWidget, layout: Rect, displayMode: DisplayMode) {
        LivingLog.log(tag, "addWidget $name $widget $layout $displayMode")
        if (widget.getSurface() == null && !widget.createSurface()) {
            return
        }
        getWidgets().add(widget)
        widget.attachTarget(this)
        VideoRenderEngine.runInRenderThread {
            val base = getBaseSurface() ?: return@runInRenderThread
            val surface = widget.getSurface() ?: return@runInRenderThread
            if (surface.getTargetRender(base) == null) {
                VideoRenderEngine.glRenderer.addBaseRender(surface, base, false)
            }
            surface.setViewportOnTarget(base, VideoRenderEngine.toRenderDisplayMode(displayMode), layout.left, layout.top, layout.width(), layout.height())
            processZorder()
        }
        widget.layout(this, layout, displayMode)
    }

    /**
     * Takes the widget off this screen; with destroyWidget it is destroyed and its surface freed.
     * A widget this screen does not hold is left alone.
     */
    fun removeWidget(widget: IWidget, destroyWidget: Boolean) {
        if (!containsWidget(widget)) {
            return
        }
        LivingLog.log(tag, "removeWidget $name $widget destroy=$destroyWidget")
        getWidgets().remove(widget)
        val base = getBaseSurface()
        widget.getSurface()?.let { surface ->
            if (base != null) {
                VideoRenderEngine.runInRenderThread {
                    surface.removeFromTarget(base)
                }
            }
        }
        if (destroyWidget) {
            widget.onDestroy()
            widget.releaseSurface()
            widget.reset()
        }
    }

    fun changeWidgetLayoutAndDisplayMode(widget: IWidget, layout: Rect, displayMode: DisplayMode) {
        val base = getBaseSurface() ?: return
        VideoRenderEngine.runInRenderThread {
            widget.getSurface()?.setViewportOnTarget(base, VideoRenderEngine.toRenderDisplayMode(displayMode), layout.left, layout.top, layout.width(), layout.height())
        }
        widget.layout(this, layout, displayMode)
    }

    /**
     * Moves the widget and keeps the display mode it has on this screen.
     */
    fun changeWidgetLayout(widget: IWidget, layout: Rect) {
        changeWidgetLayoutAndDisplayMode(widget, layout, widget.getDisplayMode(this))
    }

    /**
     * The layout the widget has on this screen, top-left origin, as addWidget takes it.
     */
    fun getWidgetLayout(widget: IWidget): Rect {
        val base = getBaseSurface() ?: return Rect()
        val render = widget.getSurface()?.getTargetRender(base) ?: return Rect()
        return VideoRenderEngine.flipRectY(
            Rect(render.viewportX, render.viewportY, render.viewportX + render.viewportWidth, render.viewportY + render.viewportHeight),
            height
        )
    }

    override fun processZorder() {
        val base = getBaseSurface() ?: return
        // Widgets are raised in comparator order, so the last one ends up on top.
        getWidgets().forEach {
            it.getSurface()?.setZOrderAtTheTopOfTarget(base)
        }
    }

    /**
     * The picture the renderer read back from this screen: a bitmap of the screen's size, null
     * while the screen has no size.
     */
    fun getScreenshot(): Bitmap? {
        if (width <= 0 || height <= 0) {
            return null
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    override fun release() {
        super.release()
        VideoRenderEngine.glRenderer.pauseScreenSurfaceDraw(nativeId, false)
    }

    override fun toString(): String {
        return "TargetScreenSurface($name, $nativeId, ${width}x$height)"
    }
}
