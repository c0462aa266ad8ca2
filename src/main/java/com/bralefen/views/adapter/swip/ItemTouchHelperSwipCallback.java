/*
 * Decides for each row whether it swipes and how far. swipHolder unwraps the adapter's
 * RecyclerViewHolder to its SwipItemHolder, and each callback does nothing, or reports width 0,
 * when there is no swip holder or it has no contentView. Only contentView is handed to uiUtil,
 * moved by dX while drawing and reset in clearView, so the row's own item view and the buttons
 * under it stay where they are.
 */
package com.bralefen.views.adapter.swip;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;

/**
 * Swipes the rows of a BaseEasyRecyclerAdapter whose holder is a SwipItemHolder: its content view
 * slides over the top/delete buttons, as wide as the holder's action container. Other rows do not
 * swipe.
 */
public class ItemTouchHelperSwipCallback extends ItemTouchHelperExtension.Callback {

    /**
     * One helper per callback, and it is only ever given a holder's contentView, never the row's
     * item view.
     */
    private final ItemTouchUIUtil uiUtil = new ItemTouchUIUtilImpl.Lollipop();

    /**
     * Returns null unless the holder is the adapter's RecyclerViewHolder and its itemViewHolder is
     * a SwipItemHolder.
     */
    private static SwipItemHolder<?> swipHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof BaseEasyRecyclerAdapter.RecyclerViewHolder
                && ((BaseEasyRecyclerAdapter.RecyclerViewHolder) holder).itemViewHolder instanceof SwipItemHolder) {
            return (SwipItemHolder<?>) ((BaseEasyRecyclerAdapter.RecyclerViewHolder) holder).itemViewHolder;
        }
        return null;
    }

    @Override
    public float getActionWidth(RecyclerView.ViewHolder holder) {
        SwipItemHolder<?> swipHolder = swipHolder(holder);
        // Width 0 is returned both for rows that are not swip holders and for swip holders without
        // a contentView, the same rows onChildDraw leaves unmoved.
        return swipHolder == null || swipHolder.contentView == null ? 0 : swipHolder.getActionWidth();
    }

    @Override
    public void onChildDraw(RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, boolean isCurrentlyActive) {
        SwipItemHolder<?> swipHolder = swipHolder(holder);
        if (swipHolder != null && swipHolder.contentView != null) {
            // The horizontal offset dX goes to contentView alone, and the vertical offset passed
            // is 0.
            uiUtil.onDraw(null, recyclerView, swipHolder.contentView, dX, 0, 1, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        SwipItemHolder<?> swipHolder = swipHolder(holder);
        if (swipHolder != null && swipHolder.contentView != null) {
            View content = swipHolder.contentView;
            uiUtil.clearView(content);
        }
    }
}
