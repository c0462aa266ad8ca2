/*
 * Shows a list of gifts in a RecyclerView, one row per InteractGiftBean with its icon, name,
 * description and amount, and passes row taps to an optional listener. setGifts replaces the whole
 * list and rebinds every row. Each holder's updateView stores the bound position and bean in the
 * holder. The click handler, created once in the holder constructor, reads those fields, so a
 * recycled row reports the item it currently shows.
 */
package com.bralefen.dialog.user;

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
import com.bralefen.bean.InteractGiftBean;

import java.util.List;

public class InteractiveGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InteractGiftBean> gifts;
    private OnItemClickListener itemClickListener;

    public List<InteractGiftBean> getGifts() {
        return gifts;
    }

    /**
     * The list is stored by reference, not copied. Passing null leaves the adapter with no rows.
     */
    public void setGifts(List<InteractGiftBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this. itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
         // A null list counts as empty, so the adapter can be attached before setGifts is called.
         if (gifts != null) return gifts.size();
        return 0;
    }

    /**
     * The cast holds because onCreateViewHolder creates only ItemHolder, whatever the view type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         ((ItemHolder) holder).updateView(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(View.inflate(parent.getContext(), R.layout.q7, null));
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView iconView;
        private TextView nameView;
        private TextView descView;
        private TextView amountView;
        private LinearLayout itemLayout;
        private InteractGiftBean gift;
        private int position;

        public ItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.LE);
            nameView = itemView.findViewById(R.id.AN);
            descView = itemView.findViewById(R.id.vN);
            itemLayout = itemView.findViewById(R.id.cp);
            amountView = itemView.findViewById(R.id.DN);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // The listener field is read at tap time, so a listener set after rows exist
                    // still gets taps. With none set, a tap is only tracked.
                    if (itemClickListener!= null) {
                        itemClickListener.onItemClick(position, gift);
                    }
                }
            });
        }

        public void updateView(int position){
            // Both fields are overwritten on every bind, so the click handler reports whatever
            // this recycled holder last displayed.
            this.position = position;
            gift = gifts.get(position);
            descView.setText(gift.activityDesc);
            nameView.setText(gift.activityName);
            amountView.setText(gift.amount);
            FrescoImageLoader.getInstance().loadWithDefaults(iconView, gift.icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position,InteractGiftBean bean);
    }
}
