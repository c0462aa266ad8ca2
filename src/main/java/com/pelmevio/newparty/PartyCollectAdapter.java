/*
 * Shows a list of room entries as cover images loaded through Fresco and passes taps on an image
 * to a registered listener. The adapter renders the list it holds: setItems replaces that list and
 * clearItems empties it in place, and both then refresh every row. Each ItemHolder remembers the
 * position it was last bound to, and its click handler uses that position to look up the entry in
 * the adapter's current list.
 */
package com.pelmevio.newparty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.party.bean.PartyNewHome;

import java.util.ArrayList;
import java.util.List;

public class PartyCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PartyNewHome.ListBean> items = new ArrayList<>();
    protected Context context;
    private OnItemClickListener itemClickListener;

    public PartyCollectAdapter(Context context) {
        this.context = context;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        this.notifyDataSetChanged();
    }

    public List<PartyNewHome.ListBean> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to it appear
     * after the next refresh.
     */
    public void setItems(List<PartyNewHome.ListBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // If setItems was given null, the list counts as empty and no rows are bound.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((ItemHolder) holder).updateView(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(View.inflate(parent.getContext(), R.layout.da, null));
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        /**
         * Set on every bind, so the click listener (created once per holder) reads the entry the
         * holder shows now.
         */
        private int position;

        public ItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.Pg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    PartyNewHome.ListBean data = items.get(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(data, view, position);
                    }
                }
            });
        }

        public void updateView(int position) {
            this.position = position;
            PartyNewHome.ListBean data = items.get(position);
            FrescoImageLoader.getInstance().loadWithDefaults(imageView, data.cover);
        }
    }

    /**
     * Receives the tapped entry, the clicked image view and the position the holder was last bound
     * to.
     */
    public interface OnItemClickListener {
        void onItemClick(PartyNewHome.ListBean data, View view, int position);
    }
}
