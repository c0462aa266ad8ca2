/*
 * Adapter for the recommendation grid on EndLiveAct, showing one LiveBean per cell from the list
 * passed to setData. Each cell shows the nickname and image and starts its Lottie animation. A tap
 * passes the cell's bean to the item-selected listener.
 */
package com.bralefen.jpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<EndLiveAct.LiveBean> data;
    /**
     * Starts at -1 and changes only through setSelectedPosition.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener itemSelectedListener;

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, EndLiveAct.LiveBean liveBean);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, EndLiveAct.LiveBean liveBean);
    }


    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public List<EndLiveAct.LiveBean> getData() {
        return this.data;
    }

    public int getItemCount() {
        // A null or empty list gives 0 cells.
        return this.data != null && this.data.size() > 0 ? this.data.size() : 0;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }


    /**
     * The cast holds because onCreateViewHolder creates only ImageItemHolder.
     */
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        ((ImageItemHolder) holder).updateView(position);
    }

    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.f7, parent, false);
        return new ImageItemHolder(view);
    }

    /**
     * Keeps the caller's list itself, so getData returns the same reference.
     */
    public void setData(List<EndLiveAct.LiveBean> data) {
        this.data = data;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView avatarView;
        private final TextView nameView;
        private final LottieAnimationView animationView;

        public ImageItemHolder(View itemView) {
            super(itemView);
            // The listener gets selectedPosition, not the tapped index, together with the tapped
            // bean; EndLiveAct's handler uses only the bean.
            itemView.setOnClickListener(v -> {
                Tracker.onClick(v);
                int position = getAdapterPosition();
                EndLiveAct.LiveBean data = RecommendAdapter.this.data.get(position);
                if (RecommendAdapter.this.itemSelectedListener != null) {
                    RecommendAdapter.this.itemSelectedListener.onItemSelected(RecommendAdapter.this.selectedPosition, data);
                }

            });
            this.avatarView = itemView.findViewById(R.id.CD);
            this.nameView = itemView.findViewById(R.id.yP);
            this.animationView = itemView.findViewById(R.id.Tl);
        }

        /**
         * A null item is skipped. The animation is started only if it is not already running, so
         * rebinding a cell does not restart it.
         */
        public void updateView(int position) {
            EndLiveAct.LiveBean itemData = RecommendAdapter.this.data.get(position);
            if (itemData != null) {
                this.nameView.setText(itemData.getNickname());
                FrescoImageLoader.getInstance().displayImage(this.avatarView, itemData.getImage());
                if (!this.animationView.isAnimating()) {
                    this.animationView.playAnimation();
                }
            }
        }
    }

}
