package com.bralefen.views.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data list, the selected index and the item click listeners. Positions handed to
 * the listeners and to getItem are data indexes; subclasses with headers shift adapter
 * positions by innerGetHeaderCount.
 */
public abstract class BaseEasyRecyclerAdapter<T> extends RecyclerView.Adapter<BaseEasyRecyclerAdapter.RecyclerViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(int position, T item);
    }

    /** Wraps an ItemViewHolder; its view is the row's item view. */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder itemViewHolder;

        public RecyclerViewHolder(ItemViewHolder itemViewHolder) {
            super(itemViewHolder.getView());
            this.itemViewHolder = itemViewHolder;
        }
    }

    protected Context context;
    protected List<T> items;
    private int selectedIndex = -1;
    protected OnItemClickListener<T> onItemClickListener;
    protected OnItemLongClickListener<T> onItemLongClickListener;

    public BaseEasyRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseEasyRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<T>();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    /** Keeps the given list itself (null becomes an empty one) and redraws. */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItemFirst(T item) {
        items.add(0, item);
        notifyDataSetChanged();
    }

    /** Number of data items, headers and footers not counted. */
    public int getRealItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Header rows ahead of the data; none here. */
    protected int innerGetHeaderCount() {
        return 0;
    }

    public void setSelectedItem(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /** Changes the selection without redrawing. */
    public void setSelectedItemOnly(int index) {
        selectedIndex = index;
    }

    public int getSelectedItemIndex() {
        return selectedIndex;
    }

    public T getSelectedItem() {
        return getItem(selectedIndex);
    }

    /** Redraws the data item at index, passing payload to a partial bind. */
    public void myNotifyItemChanged(int index, Object payload) {
        notifyItemChanged(index + innerGetHeaderCount(), payload);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    /** A bind with a payload goes to the holder's onSetValues(item, info, payload). */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        int index = position - innerGetHeaderCount();
        PositionInfo info = new PositionInfo();
        info.setPosition(index);
        info.setSelected(index == selectedIndex);
        holder.itemViewHolder.onSetValues(getItem(position), info, payloads.get(0));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final int index = position - innerGetHeaderCount();
        final T item = getItem(position);
        PositionInfo info = new PositionInfo();
        info.setPosition(index);
        info.setSelected(index == selectedIndex);
        holder.itemViewHolder.setValues(item, info);
        // Without an item listener the row keeps the click its holder set (GiftListItemHolder's pick).
        if (onItemClickListener != null) holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener == null) {
                    return false;
                }
                onItemLongClickListener.onItemLongClick(index, item);
                return true;
            }
        });
    }
}
