package com.bralefen.views.adapter;

import android.view.View;

/**
 * One row of an EasyRecyclerAdapter: the adapter inflates getLayoutId, binds the view, hands
 * over its listener, calls onCreate with the view type once and onSetValues on every bind.
 */
public abstract class ItemViewHolder<T> extends ViewHolder {

    private Object listener;
    private T item;
    private PositionInfo positionInfo;

    public abstract int getLayoutId();

    public abstract void onSetValues(T item, PositionInfo positionInfo);

    /** A partial rebind with notifyItemChanged's payload; by default a full bind. */
    public void onSetValues(T item, PositionInfo positionInfo, Object payload) {
        onSetValues(item, positionInfo);
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public Object getListener() {
        return listener;
    }

    /** The item last bound, null before the first bind. */
    public T getItem() {
        return item;
    }

    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    /** Stores the item and position, then calls onSetValues. */
    public void setValues(T item, PositionInfo positionInfo) {
        this.item = item;
        this.positionInfo = positionInfo;
        onSetValues(item, positionInfo);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = getView();
        return view == null ? null : (V) view.findViewById(id);
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }
}
