/*
 * Binds gift icons from a WishTodayListBean list into a RecyclerView, one image per row, and
 * reports any row tap to a single listener without saying which row. setGifts swaps the list and
 * refreshes everything, and each holder loads its image in updateView.
 */
package com.pelmevio.xinyuan;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.WishTodayListBean;

import java.util.List;

public class WishGiftIconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WishTodayListBean.GiftBean> gifts;
    private OnItemClickListener itemClickListener;

    /**
     * Empties, in place, the list object the caller handed to setGifts, and does not notify the
     * RecyclerView, so the rows shown stay until the next notify.
     */
    public void clearGifts() {
        if (gifts != null) {
            gifts.clear();
        }
    }

    public void setGifts(List<WishTodayListBean.GiftBean> gifts) {
        this.gifts = gifts;
        // A full refresh, because the new list may differ in size and in content at every index.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (gifts != null) {
            return gifts.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.updateView(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root view's layout parameters from the XML are not
        // applied.
        return new ItemHolder(View.inflate(parent.getContext(), R.layout.item_wish_gift_icon, null));
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        private int position;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.gift_image);
            // Set once per holder; it reads itemClickListener at tap time, so a listener set later
            // still receives taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick();
                    }
                }
            });
        }

        public void updateView(int position) {
            this.position = position;
            WishTodayListBean.GiftBean gift = gifts.get(position);
            // An empty URL skips loading and clears whatever image the view showed before.
            if (!TextUtils.isEmpty(gift.gift_image)) {
                FrescoImageLoader.getInstance().loadWithDefaults(imageView, gift.gift_image);
            } else {
                imageView.setImageURI((String) null);
            }
        }
    }
}
