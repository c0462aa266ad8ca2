/*
 * Lists gifts from a WishGiftListBean in a RecyclerView with a single-selection highlight. Tapping
 * a row stores its index in selectedPosition, rebinds all rows so that only that row shows the
 * selected background, then passes the row's gift to the listener. updateView both loads the row
 * and applies or clears the highlight, which matters because holders are reused.
 */
package com.pelmevio.xinyuan;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

import java.util.List;

public class WishGiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WishGiftListBean.ListBean> gifts;
    private OnItemClickListener itemClickListener;
    /**
     * -1 means no row is selected; setGifts does not reset it, so after a new list the same index
     * stays highlighted.
     */
    public int selectedPosition = -1;

    /**
     * Empties the caller's list in place without notifying the RecyclerView.
     */
    public void clearGifts() {
        if (gifts != null) {
            gifts.clear();
        }
    }

    public List<WishGiftListBean.ListBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<WishGiftListBean.ListBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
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
        return new ItemHolder(View.inflate(parent.getContext(), R.layout.item_wish_gift_list, null));
    }

    public interface OnItemClickListener {
        void onItemClick(WishGiftListBean.ListBean gift);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private SimpleDraweeView giftImage;
        private TextView giftName;

        /**
         * Adapter index from the last bind, used by the click handler to pick the gift.
         */
        private int position;

        public ItemHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.item_container);
            giftImage = itemView.findViewById(R.id.gift_image);
            giftName = itemView.findViewById(R.id.gift_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // Rebinding every row moves the highlight: with row 1 selected, tapping row 3
                    // sets selectedPosition to 3 and sets row 1's background back to none.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    WishGiftListBean.ListBean gift = gifts.get(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(gift);
                    }
                }
            });
        }

        public void updateView(int position) {
            this.position = position;
            WishGiftListBean.ListBean gift = gifts.get(position);
            // An empty image URL clears the image instead of leaving the previous gift's picture
            // on a reused view.
            if (!TextUtils.isEmpty(gift.gift_image)) {
                FrescoImageLoader.getInstance().loadWithDefaults(giftImage, gift.gift_image);
            } else {
                giftImage.setImageURI((String) null);
            }
            giftName.setText(gift.gift_name);

            // Both branches are needed, since a recycled holder may still carry the selected
            // background from another row.
            if (position == selectedPosition) {
                container.setBackgroundResource(R.drawable.wish_gift_selected_bg);
            } else {
                container.setBackground(null);
            }
        }
    }

}
