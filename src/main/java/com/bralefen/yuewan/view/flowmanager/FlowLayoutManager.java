/*
 * Each layout pass detaches every child, then measures and places all items from the top, keeping
 * a running x, y and row height, so no item is recycled as it leaves the screen. The pass stores
 * the content height in totalHeight, which scrollVerticallyBy uses to clamp verticalScrollOffset;
 * scrolling then only shifts the children already placed.
 */
package com.bralefen.yuewan.view.flowmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right and wraps to a new row when the next one does not fit, like tags.
 * Rows are as tall as their tallest item. The whole content scrolls vertically when it is taller
 * than the list.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels the content is scrolled up by, kept between 0 and totalHeight minus the list height.
     */
    private int verticalScrollOffset;
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Pre-layout and empty lists place nothing and set totalHeight to 0, so a later scroll can
        // only move the offset back to 0.
        if (getItemCount() == 0 || state.isPreLayout()) {
            totalHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int curX = left;
        int curY = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // An item wraps only if the row already holds something, so an item wider than the row
            // still gets a row to itself; for example, right 300, curX 250 and width 80 wrap to x
            // = left.
            if (curX + width > right && curX > left) {
                curX = left;
                curY += rowHeight;
                rowHeight = 0;
            }
            layoutDecorated(child, curX, curY - verticalScrollOffset, curX + width, curY + height - verticalScrollOffset);
            curX += width;
            rowHeight = Math.max(rowHeight, height);
        }
        totalHeight = curY + rowHeight + getPaddingBottom();
        // Keeps the offset valid when content shrinks: totalHeight 500, height 400 and offset 150
        // clamp to 100, which moves the children 50 pixels down.
        int clampedOffset = Math.min(verticalScrollOffset, Math.max(0, totalHeight - getHeight()));
        offsetChildrenVertical(verticalScrollOffset - clampedOffset);
        verticalScrollOffset = clampedOffset;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, totalHeight - getHeight());
        int travel = dy;
        // Returning the clamped travel rather than dy tells RecyclerView how much was used: offset
        // 90, max 100 and dy 30 give 10.
        if (verticalScrollOffset + dy < 0) {
            travel = -verticalScrollOffset;
        } else if (verticalScrollOffset + dy > maxOffset) {
            travel = maxOffset - verticalScrollOffset;
        }
        verticalScrollOffset += travel;
        offsetChildrenVertical(-travel);
        return travel;
    }
}
