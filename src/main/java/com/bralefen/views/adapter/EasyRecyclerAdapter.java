package com.bralefen.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Builds each row from the ItemViewHolder getViewHolder returns for the view type, and hands
 * the holder the listener given at construction.
 */
public abstract class EasyRecyclerAdapter<T> extends BaseEasyRecyclerAdapter<T> {

    private Object holderListener;

    public EasyRecyclerAdapter(Context context) {
        super(context);
    }

    public EasyRecyclerAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public EasyRecyclerAdapter(Context context, Object holderListener) {
        super(context);
        this.holderListener = holderListener;
    }

    public EasyRecyclerAdapter(Context context, List<T> list, Object holderListener) {
        super(context, list);
        this.holderListener = holderListener;
    }

    /** Listener handed to every holder created from now on. */
    public void setListener(Object holderListener) {
        this.holderListener = holderListener;
    }

    protected abstract ItemViewHolder getViewHolder(int type);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = getViewHolder(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(holder.getLayoutId(), parent, false);
        holder.setListener(holderListener);
        holder.bindView(view);
        holder.onCreate(viewType);
        return new RecyclerViewHolder(holder);
    }
}
