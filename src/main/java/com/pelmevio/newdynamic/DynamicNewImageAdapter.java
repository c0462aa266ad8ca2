/*
 * RecyclerView adapter that shows the thumb of each media item and reports taps by position. Each
 * holder installs its click listener once, in its constructor, and records the bound position on
 * every bind. A tap therefore reports the latest position and reads the adapter's listener at tap
 * time, so setOnItemClickListener can be called after binding.
 */
package com.pelmevio.newdynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.MediaBean;

import java.util.List;

public class DynamicNewImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<MediaBean> mediaList;

    private OnItemClickListener itemClickListener;

    public DynamicNewImageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Keeps the given list and redraws all rows; null gives zero rows.
     */
    public void setMediaList(List<MediaBean> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mediaList != null ? mediaList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder below.
        ImageItemHolder itemHolder = (ImageItemHolder)holder;
        itemHolder.updateView(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageItemHolder(View.inflate(parent.getContext(), R.layout.item_dynamic_new_image, null));
    }

    public DynamicNewImageAdapter() {
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder {
        /**
         * Overwritten by updateView on each bind; the click listener reads it when tapped.
         */
        private int position;
        private SimpleDraweeView image;

        public ImageItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // Without a listener the tap only reaches the tracker.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        public void updateView(int position) {
            this.position = position;
            // Loads the thumb field, not url; position must lie within mediaList.
            FrescoImageLoader.getInstance().loadWithDefaults(image, mediaList.get(position).thumb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
