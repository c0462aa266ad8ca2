/*
 * Keeps space after every child in getItemOffsets and paints the divider into that space in
 * onDraw. Both methods take the size from thickness(), so the reserved gap and the drawn line
 * always match. A null drawable gives zero offsets and no drawing.
 */
package com.bralefen.main.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between items: orientation 0 puts it under each row (a horizontal line),
 * any other value right of each column (a vertical line). The drawable's intrinsic size is the
 * line's thickness.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;

    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    private int thickness() {
        if (divider == null) {
            return 0;
        }
        int size = orientation == 0 ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A drawable with no intrinsic size, which reports -1, still yields a 1 px line.
        return Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            outRect.set(0, 0, 0, thickness());
        } else {
            outRect.set(0, 0, thickness(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int size = thickness();
        // Only the children currently attached are visited, so the last visible item gets a line
        // under it too.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                int top = child.getBottom();
                // The line starts at the child's bottom edge, inside the gap from getItemOffsets,
                // and spans the parent's width minus its padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight();
                // Here the line runs the parent's height minus its padding and starts at the
                // child's right edge.
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
