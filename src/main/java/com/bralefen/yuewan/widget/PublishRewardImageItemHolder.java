/*
 * Item holder that shows one local media thumbnail with an optional delete button. The delete
 * button reports the item bound last to the ImageItemListener it gets from getListener.
 * AddImageHolder supplies that listener when it builds its adapter and removes the item in
 * response.
 */
package com.bralefen.yuewan.widget;

import android.view.View;
import android.widget.ImageButton;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class PublishRewardImageItemHolder extends ItemViewHolder<LocalMediaData> {

    SimpleDraweeView image;
    ImageButton delete;

    /**
     * Set on every bind but not read in this class.
     */
    protected int position;
    private boolean showDelete;

    private LocalMediaData curData;

    public PublishRewardImageItemHolder(boolean showDelete) {
        this.showDelete = showDelete;
    }

    private ImageItemListener listener;

    protected void initMyListener() {
        // Called on each bind, so the holder always uses the adapter's current listener. A
        // listener of another type throws ClassCastException, while null only turns delete off.
        listener = (ImageItemListener) getListener();
    }

    @Override
    public void onCreate(int layoutId) {
        image = getView().findViewById(R.id.vi);
        delete = getView().findViewById(R.id.u9);
        // Fixed when the holder is made. With showDelete false the button is hidden and gets no
        // click handler.
        if (showDelete) {
            ViewUtils.show(delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (listener != null) {
                        // curData is the item bound last, so a recycled holder reports the item it
                        // shows now.
                        listener.onImageDelete(curData);
                    }
                }
            });
        } else {
            ViewUtils.hide(delete);
        }
    }

    @Override
    public void onSetValues(LocalMediaData data, PositionInfo positionInfo) {
        initMyListener();
        curData = data;
        position = positionInfo.getPosition();
        // The path goes through FrescoImageLoader.ensureFileScheme before the image is loaded into
        // the drawee view.
        FrescoImageLoader.getInstance().loadWithDefaults(image, FrescoImageLoader.ensureFileScheme(data.path));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ob;
    }


}
