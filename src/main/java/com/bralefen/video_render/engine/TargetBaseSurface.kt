package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget
import com.bribenor.BackgroundBaseRender
import com.bribenor.BaseRender
import com.bribenor.BaseSurface
import java.util.Comparator
import java.util.TreeSet

abstract class TargetBaseSurface {

    private val widgetComparator: Comparator<IWidget> = WidgetComparator
    /**
     * Widgets are kept in comparator order. Changing a held widget's z order or status does not
     * resort it.
     */
    private val widgets = TreeSet(widgetComparator)
    private var backgroundRender: BackgroundBaseRender? = null

    private fun releaseBackgroundRender() {
        backgroundRender?.release()
        backgroundRender = null
    }

    fun getWidgets() = widgets

    /**
     * Drops the widgets and the background; the widgets themselves are left as they are.
     */
    open fun release() {
        widgets.clear()
        releaseBackgroundRender()
    }

    fun getWidgetComparator() = widgetComparator

    fun removeBackgroundGradient() {
        VideoRenderEngine.runInRenderThread {
            releaseBackgroundRender()
        }
    }

    fun getBackgroundRender() = backgroundRender

    fun setBackgroundRender(render: BackgroundBaseRender?) {
        backgroundRender = render
    }

    /**
     * 更改widget 默认z order后调用此方法
     */
    fun onWidgetZorderChanged(widget:IWidget) {
        VideoRenderEngine.runInRenderThread {
            if(containsWidget(widget)) {
                // Copying out, clearing and re-adding rebuilds the order before processZorder
                // applies it.
                val tmpWidgets = widgets.sortedWith(widgetComparator)
                widgets.clear()
                widgets.addAll(tmpWidgets)
                processZorder()
            }
        }
    }

    /**
     * The id the renderer knows this target by; -1 for a target that is not a renderer screen.
     */
    open fun getNativeId(): Long = -1L

    abstract fun createBaseSurface(): BaseSurface?

    /**
     * The renderer's surface widgets are drawn onto for this target.
     */
    open fun getBaseSurface(): BaseSurface? = createBaseSurface()

    val targetSurface: BaseSurface?
        get() = getBaseSurface()

    /**
     * Sorts the held widgets again and applies their z order, after their renders were rebuilt.
     * Runs on the calling (render) thread.
     */
    fun reset() {
        val tmpWidgets = widgets.sortedWith(widgetComparator)
        widgets.clear()
        widgets.addAll(tmpWidgets)
        processZorder()
    }

    abstract fun processZorder()

    fun setBackgroundGradient(colors: IntArray, pointsAndColors: FloatArray) {
        VideoRenderEngine.runInRenderThread {
            // Only one background render is kept, so the old one is released first.
            releaseBackgroundRender()
            val surface = createBaseSurface()
            surface?.let {
                this.setBackgroundRender(VideoRenderEngine.mBaseGlRenderer.addBaseRender(BackgroundBaseRender(pointsAndColors), surface, false) as BackgroundBaseRender?)
                getBackgroundRender()?.let { render ->
                    surface.setSourceRenderZOrderAtTheBottom(render)
                    // With zero width or height, the viewport stays unset.
                    if (surface.getSurfaceWidth() > 0 && surface.surfaceHeight > 0) {
                        render.setViewport(BaseRender.DisplayMode.FULL, 0, 0, surface.getSurfaceWidth(), surface.getSurfaceHeight())
                    }
                }
            }

        }
    }

    fun containsWidget(widget:IWidget):Boolean {
        for (widget1 in widgets) {
            // This matches by hashCode rather than tree lookup, which a stale order could miss.
            if(widget.hashCode() == widget1.hashCode()) {
                return true
            }
        }
        return false
    }
}
