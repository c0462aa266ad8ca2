/*
 * Manages a set of child effect widgets for one live widget: it keeps them sorted by z-order and
 * forwards layout, surface listing and reset to each of them. Adding and removing children runs as
 * engine tasks on the render thread. Those tasks change the set and attach children to screens or
 * remove them from screens. Destroying the widget first requests that every child be removed and
 * destroyed, then runs the parent's own teardown.
 */
package com.bralefen.video_render.widget

import android.app.Activity
import android.graphics.Rect
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.RenderItemInfo
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bribenor.SourceBaseSurface
import java.util.TreeSet

open class LiveEffectWidget(
    renderItemInfo: RenderItemInfo,
    showInSmallVideo: Boolean,
    showInLiveStream: Boolean,
    private var mZOrder: Int
) : LiveWidget(renderItemInfo, showInSmallVideo, showInLiveStream, mZOrder) {

    private val mLogTag = "LiveEffectWidget"

    // Sorted by z-order; widgets with equal z-order are ordered by hash code
    private val mEffectWidget = TreeSet<IWidget>(Comparator { o1, o2 ->
        if (o1.getZOrder() != o2.getZOrder()) o1.getZOrder().compareTo(o2.getZOrder())
        else o1.hashCode().compareTo(o2.hashCode())
    })

    open fun setActivity(activity: Activity) {
        getContainer().setActivity(activity)
    }

    /**
     * Surfaces come back in ascending z-order, so children at z 1 and 3 give the z 1 surface
     * first; an entry is null wherever a child's getSurface returns null.
     */
    override fun getSurfaces(): Array<SourceBaseSurface?>? {
        val array = mEffectWidget.toTypedArray()
        val surfaces = arrayOfNulls<SourceBaseSurface>(mEffectWidget.size)
        for (i in surfaces.indices) {
            surfaces[i] = array[i].getSurface()
        }
        return surfaces
    }

    override fun layout(
        targetScreenSurface: TargetScreenSurface,
        viewLayout: Rect,
        mode: DisplayMode
    ) {
        // Every child gets the same viewLayout and mode as this widget, and children are laid out
        // before the parent's own layout.
        for (w in mEffectWidget) {
            VideoRenderEngine.changeWidgetLayoutAndDisplayMode(
                w,
                viewLayout,
                targetScreenSurface,
                mode
            )
        }
        super.layout(targetScreenSurface, viewLayout, mode)
    }

    override fun onDestroy() {
        // The removal is queued through postEngineTask, so the children's detach is requested
        // before super.onDestroy but runs wherever the engine runs that task.
        removeAllWidget(true)
        super.onDestroy()
    }

    override fun reset() {
        super.reset()
        // Children keep their place in the set; only their surfaces are released, so a later
        // layout still reaches them.
        for (w in mEffectWidget) {
            w.releaseSurface()
        }
    }

    override fun releaseSurface() {
        super.releaseSurface()
    }

    override fun getZOrder(): Int {
        return mZOrder
    }

    override fun setZOrder(zOrder: Int) {
        // Only the stored value changes; children already added keep the z-order copied when they
        // were added.
        mZOrder = zOrder
    }

    fun addWidget(widget: IWidget, screen: TargetScreenSurface) {
        LivingLog.logThrowable(
            mLogTag,
            "addWidget " + widget + ", " + screen + "",
            Exception("log")
        )
        // Each child takes this container's z-order, so all children share one z-order and their
        // set order falls back to hash codes.
        widget.setZOrder(getZOrder())
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                mEffectWidget.add(widget)
                // The viewport and display mode are read from the screen when the task runs, not
                // when addWidget is called.
                val layout = getViewportRect(screen)
                VideoRenderEngine.attachWidgetToScreen(
                    screen,
                    widget,
                    layout,
                    getDisplayMode(screen)
                )
            }

        }
    }

    fun addWidget(
        widget: IWidget,
        screen: TargetScreenSurface,
        layout: Rect,
        displayMode: DisplayMode
    ) {
        LivingLog.logThrowable(
            mLogTag,
            "addWidget " + widget + ", " + screen + " " + layout + "" +
                    ", " + displayMode,
            Exception("log")
        )
        widget.setZOrder(getZOrder())
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                mEffectWidget.add(widget)
                VideoRenderEngine.attachWidgetToScreen(
                    screen, widget, layout, displayMode
                )
            }
        }
    }

    fun removeAllWidget(destroyWidget: Boolean = true) {
        LivingLog.logThrowable(mLogTag, "removeAllWidget " + destroyWidget, Exception("log"))
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                // Iterate over a copy so the set can be cleared first
                val clone = TreeSet(mEffectWidget)
                // With destroyWidget false, the set is left intact, so detached children still
                // receive layout, reset and getSurfaces calls.
                if (destroyWidget) {
                    mEffectWidget.clear()
                }
                for (w in clone) {
                    VideoRenderEngine.removeWidgetFromScreens(w, destroyWidget) { }
                }
            }
        }
    }

    fun removeWidget(widget: IWidget, destroyWidget: Boolean = true) {
        LivingLog.logThrowable(
            mLogTag,
            "removeWidget " + widget + ", " + destroyWidget,
            Exception("log")
        )
        VideoRenderEngine.postEngineTask {
            VideoRenderEngine.runInRenderThread {
                // A widget removed without being destroyed stays in the set, as in
                // removeAllWidget.
                if (destroyWidget) {
                    mEffectWidget.remove(widget)
                }
                VideoRenderEngine.removeWidgetFromScreens(widget, destroyWidget) { }
            }
        }
    }
}
