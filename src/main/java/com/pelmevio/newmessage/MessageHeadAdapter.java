/*
 * Feeds a horizontal list of recommended room entries, each row showing an avatar, an optional tag
 * image and a nickname. setItems replaces the list and refreshes every row. onBindViewHolder
 * passes the position to the holder, which reads the entry at that index. An avatar tap sends the
 * holder's last bound position and entry to the listener, if one is set.
 */
package com.pelmevio.newmessage;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

public class MessageHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null. getItemCount treats null as empty, so no row binds before setItems. getItems
     * returns this same reference.
     */
    private List<MyRoomRecommendBean.ListBean> items;

    public List<MyRoomRecommendBean.ListBean> getItems() {
        return items;
    }

    /**
     * The list is held by reference, so later edits to it show only after another notify call.
     */
    public void setItems(List<MyRoomRecommendBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Read at click time, so a listener set after binding still receives taps. With none set, taps
     * are ignored.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, MyRoomRecommendBean.ListBean item);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.updateView(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.Y4, null);
        ItemHolder item = new ItemHolder(view);
        return item;
    }

    /**
     * A non-static inner class, so it can read items and itemClickListener from the adapter.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatarImage;
        private TextView nameView;

        private RelativeLayout container;
        private SimpleDraweeView tagImage;
        private MyRoomRecommendBean.ListBean item;
        private int position;

        public ItemHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.Zh);
            tagImage = itemView.findViewById(R.id.iK);
            avatarImage = itemView.findViewById(R.id.hi);
            nameView = itemView.findViewById(R.id.dt);


            // Reads the position and item fields when clicked, not values captured here, so it
            // reports what was last bound to this reused holder.
            this.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });
        }

        /**
         * The first row gets a 16 dp left margin and every other row gets 6 dp, applied to both
         * the container and the name. For example, position 0 gives 16 dp and position 3 gives 6
         * dp. The casts require both views to sit in LinearLayout parents.
         */
        public void updateView(int position) {
            this.position = position;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
            if (position == 0) {
                params.leftMargin = DisplayUtils.dpToPx(16);
            } else {
                params.leftMargin = DisplayUtils.dpToPx(6);
            }
            container.setLayoutParams(params);

            // items is non-null here because getItemCount returns 0 otherwise. The position must
            // be within the list.
            item = items.get(position);
            // Avatar and nickname are cleared when empty, so a reused holder shows no
            // previous values; the tag is hidden first on every bind.
            if (!TextUtils.isEmpty(item.avatar)) {
                FrescoImageLoader.getInstance().displayImage(avatarImage, item.avatar);
            } else {
                avatarImage.setImageURI((String) null);
            }
            tagImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.tag)){
                tagImage.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().displayImage(tagImage, item.tag);
            }
            LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) nameView.getLayoutParams();
            if (position == 0) {
                nameParams.leftMargin = DisplayUtils.dpToPx(16);
            } else {
                nameParams.leftMargin = DisplayUtils.dpToPx(6);
            }
            nameView.setLayoutParams(nameParams);
            if (!TextUtils.isEmpty(item.nickname)){
                nameView.setText(item.nickname);
            } else {
                nameView.setText("");
            }

        }
    }
}
