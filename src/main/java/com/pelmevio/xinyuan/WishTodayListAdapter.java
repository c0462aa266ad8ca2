/*
 * Lists one user's gift wishes, each row showing the gift image, its name and progress as
 * finish_num/number. A give button appears only when the list's owner is not the logged-in user
 * and the wish is not yet met; tapping it passes that row's gift to OnItemClickListener. setData
 * and setUserId both refresh every row.
 */
package com.pelmevio.xinyuan;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.WishTodayListBean;
import com.bralefen.user.UserUtilsLite;

import java.util.List;

/**
 * Today's wishes of one user: gift, progress (finished/wished) and, for other users' wishes that
 * are not yet fulfilled, a button to give the gift.
 */
public class WishTodayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; null shows no rows.
     */
    private List<WishTodayListBean.GiftBean> gifts;
    private OnItemClickListener itemClickListener;
    private String userId;

    public void setData(List<WishTodayListBean.GiftBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    /**
     * The owner of the wishes; the owner gets no give button.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        // Button visibility depends on userId, so all rows are rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_* attributes on the row layout's root are not
        // applied.
        return new ItemHolder(View.inflate(parent.getContext(), R.layout.item_wish_today_gift, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).updateView(gifts.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(WishTodayListBean.GiftBean gift);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView giftImage;
        private TextView giftName;
        private TextView giftProgress;
        private TextView giveButton;

        ItemHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.gift_image);
            giftName = itemView.findViewById(R.id.gift_name);
            giftProgress = itemView.findViewById(R.id.gift_progress);
            giveButton = itemView.findViewById(R.id.give_button);
        }

        void updateView(final WishTodayListBean.GiftBean gift) {
            if (!TextUtils.isEmpty(gift.gift_image)) {
                FrescoImageLoader.getInstance().loadWithDefaults(giftImage, gift.gift_image);
            } else {
                // A null URI clears the image, so a recycled row does not show the previous gift.
                giftImage.setImageURI((String) null);
            }
            giftName.setText(gift.gift_name);
            // A wish with finish_num 2 and number 5 shows "2/5".
            giftProgress.setText(gift.finish_num + "/" + gift.number);
            // When the viewer is not the owner, 2 of 5 shows the button and 5 of 5 hides it; the
            // owner never sees it.
            boolean canGive = !TextUtils.equals(userId, UserUtilsLite.getUid()) && gift.finish_num < gift.number;
            giveButton.setVisibility(canGive ? View.VISIBLE : View.GONE);
            // Set on every bind and capturing this row's gift, so a recycled holder reports the
            // item it currently shows; Tracker.onClick records the click for app analytics first.
            giveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(gift);
                    }
                }
            });
        }
    }
}
