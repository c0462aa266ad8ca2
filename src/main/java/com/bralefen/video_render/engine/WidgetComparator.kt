package com.bralefen.video_render.engine

import com.bralefen.video_render.widget.IWidget
import java.util.Comparator

object WidgetComparator :Comparator<IWidget>{
    override fun compare(v1: IWidget, v2: IWidget): Int {
        return if(v1.getZOrder() == v2.getZOrder()) {
            if(v1.getStatus() == v2.getStatus()) {
                // Ties fall back to hashCode. A TreeSet drops any widget whose hash matches one it
                // already holds.
                v1.hashCode().compareTo(v2.hashCode())
            }else {
                v1.getStatus().compareTo(v2.getStatus())
            }
        }else {
            v1.getZOrder().compareTo(v2.getZOrder())
        }
    }
}
