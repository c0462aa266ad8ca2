/*
 * A LinearLayoutManager that caps the RecyclerView's measured height at maxHeight by replacing the
 * parent's height spec with an AT_MOST spec.
 */
package com.bralefen.views.recyclerview

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MaxHeightLinearLayoutMgr (context: Context?, maxHeight: Int) :
    LinearLayoutManager(context) {
    /**
     * 支持的最大高度
     */
    var maxHeight = 0
        private set

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        }catch (e : IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    public override fun setMeasuredDimension(childrenBounds: Rect, wSpec: Int, hSpec: Int) {
        // With AT_MOST, the height is the smaller of the content height and maxHeight. Content of
        // 800 with maxHeight 500 measures 500, and content of 300 measures 300.
        super.setMeasuredDimension(childrenBounds, wSpec,
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
    }

    fun updateMaxHeight(height: Int) {
        // The new value is only stored, and it takes effect at the next measure pass.
        this.maxHeight = height
    }

    init {
        this.maxHeight = maxHeight
    }
}
