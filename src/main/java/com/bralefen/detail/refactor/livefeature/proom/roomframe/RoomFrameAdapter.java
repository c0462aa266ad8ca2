/*
 * Binds the frame list into square grid cells and keeps a single selected index that the activity
 * also reads and sets. The activity calls setData and setSelectedPosition, then
 * notifyDataSetChanged. A click on a cell sets the selection, calls the listener and redraws every
 * cell. Each time the selected cell is bound, the listener is called again. Only TYPE_LIST items
 * get a holder.
 */
package com.bralefen.detail.refactor.livefeature.proom.roomframe;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.imchatview.SquareLayout;

import java.util.List;

public class RoomFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 选中的Item
     */
    private int selectedPosition = -1;

    private List<RoomFrameBean> data;
    private OnItemSelectedListener itemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int index, RoomFrameBean data);
    }

    public interface OnItemClickListener {
        void onItemClick(int index, RoomFrameBean data);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    public List<RoomFrameBean> getData() {
        return data;
    }

    public RoomFrameAdapter() {
        super();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the bean's itemType; a null bean falls back to the default
        // type, which is 0.
        if (data != null && data.size() > 0){
            RoomFrameBean data = this.data.get(position);
            if (data != null){
                return data.getItemType();
            }
        }
        return super.getItemViewType(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (this.getItemViewType(position) == RoomFrameBean.TYPE_LIST) {
            ((ImageItemHolder) holder).updateView(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case RoomFrameBean.TYPE_LIST:
                return new ImageItemHolder(View.inflate(parent.getContext(), R.layout.Y7, null));
        }

        return null;
    }

    private class ImageItemHolder extends RecyclerView.ViewHolder {
        private SquareLayout squareLayout;
        private SimpleDraweeView image;
        private TextView nameView;
        private TextView statusView;
        /**
         * Set by each updateView call, so a click uses the position the holder was last bound to.
         */
        private int position;

        public ImageItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // A click sets the selection, tells the listener and redraws every cell, so
                    // the old selected cell loses its highlight.
                    selectedPosition = position;
                    RoomFrameBean bean = data.get(selectedPosition);
                    if (itemSelectedListener != null){
                        itemSelectedListener.onItemSelected(selectedPosition,bean);
                    }
                    notifyDataSetChanged();
                }
            });
            squareLayout = itemView.findViewById(R.id.Dx);
            image = itemView.findViewById(R.id.hi);
            nameView = itemView.findViewById(R.id.dt);
            statusView = itemView.findViewById(R.id.Fx);
        }

        public void updateView(int position) {
            this.position = position;

            RoomFrameBean bean = data.get(position);
            // Binding the selected cell also calls the listener, which keeps the activity's bottom
            // bar and banner in step after a reload or a redraw.
            if (selectedPosition == position) {
                if (itemSelectedListener != null){
                    itemSelectedListener.onItemSelected(selectedPosition,bean);
                }
                squareLayout.setBackgroundResource(R.drawable.tt);
            } else {
                squareLayout.setBackgroundResource(R.drawable.st);
            }

            if (bean != null) {

                // The status label is shown only for status 1.
                if (bean.status != 1) {
                    statusView.setVisibility(View.GONE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                }

                nameView.setText(bean.name);
                // The tag holds the last url loaded into this image, so rebinding the same url
                // skips the reload. An empty url loads a placeholder resource and stores a fixed
                // tag string in its place.
                String url = (String) image.getTag();
                if (TextUtils.isEmpty(bean.url)) {
                    FrescoImageLoader.getInstance().loadResourceId(image, R.drawable.H7);
                    image.setTag("2131165639");
                } else {
                    if (!TextUtils.equals(bean.url, url)) {
                    FrescoImageLoader.getInstance().loadWithDefaults(image, bean.url);
                    image.setTag(bean.url);
                        }
                }
            }
        }
    }

    public void setData(List<RoomFrameBean> data) {
        this.data = data;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
