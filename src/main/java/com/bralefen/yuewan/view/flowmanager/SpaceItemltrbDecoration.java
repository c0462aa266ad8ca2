package com.bralefen.yuewan.view.flowmanager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal strip: edgeSpace before the first item and after the last, space
 * between items. setCount tells it how many items there are, so it knows the last one.
 */
public class SpaceItemltrbDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpace;
    private final int space;
    private int count;

    public SpaceItemltrbDecoration(int edgeSpace, int space) {
        this.edgeSpace = edgeSpace;
        this.space = space;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? edgeSpace : 0;
        outRect.right = position == count - 1 ? edgeSpace : space;
    }
}
