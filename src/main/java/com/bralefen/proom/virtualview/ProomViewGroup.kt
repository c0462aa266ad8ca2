/*
 * Base for virtual view groups. It keeps a CopyOnWriteArrayList of child virtual views, separate
 * from the Android children of viewRef. The child methods work on that list, and removal and
 * clearing also update layoutProps.children. addViewAt and addView2 add real Views only when
 * viewRef is a ViewGroup.
 */
package com.bralefen.proom.virtualview

import android.view.View
import android.view.ViewGroup
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import java.util.concurrent.CopyOnWriteArrayList

abstract class ProomViewGroup<L : ProomDyViewGroupProps>(layoutManager: ProomLayoutManager)
    : ProomBaseView<L>(layoutManager) {

    val children = CopyOnWriteArrayList<ProomBaseView<*>>()

    /**
     * An out-of-range index appends instead of failing. With a size of 2, index -1 or 5 appends,
     * and index 2 is valid and also lands at the end.
     */
    fun addChildAt(index: Int, view: ProomBaseView<*>) {
        if (index < 0 || index > children.size) {
            children.add(view)
            return
        }

        children.add(index, view)
    }

    fun addChild(view: ProomBaseView<*>){
        children.add(view)
    }

    fun addViewAt(index: Int, view: View) {
        // Silently ignored when viewRef is not a ViewGroup. An out-of-range index appends, just as
        // it does for the virtual list.
        if (viewRef == null || viewRef !is ViewGroup) {
            return
        }
        val viewGroup = viewRef as? ViewGroup
        viewGroup?.let {
            if (index < 0 || index > it.childCount) {
                it.addView(view)
                return
            }
            it.addView(view, index)
        }
    }

    fun addView2(view: View) {
        if (viewRef == null || viewRef !is ViewGroup) {
            return
        }
        (viewRef as? ViewGroup)?.let {
            it.addView(view)
        }
    }

    /**
     * Clears the virtual children and the props children together so the two lists match.
     */
    fun clearChildren() {
        children.clear()
        layoutProps.children.clear()
    }

    /**
     * Removes the first equal entry from each list. The lookup in the props uses the child's
     * layoutProps.
     */
    fun removeChild(baseView: ProomBaseView<*>) {
        children.remove(baseView)
        layoutProps.children.remove(baseView.layoutProps)
    }
}
