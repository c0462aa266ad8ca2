/*
 * Orders widgets by z order, then by state, then by hash code. It returns 0 only when all three
 * match, so a TreeSet keeps just one of two such widgets.
 */
package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget
import java.util.Comparator

object WidgetComparator :Comparator<IWidget>{
    override fun compare(v1: IWidget, v2: IWidget): Int {
        return if(v1.getZOrder() == v2.getZOrder()) {
            if(v1.getState() == v2.getState()) {
                v1.hashCode().compareTo(v2.hashCode())
            }else {
                v1.getState().compareTo(v2.getState())
            }
        }else {
            v1.getZOrder().compareTo(v2.getZOrder())
        }
    }
}
