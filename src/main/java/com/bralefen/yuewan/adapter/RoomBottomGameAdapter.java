/*
 * Shows LiveMiniGameBean entries as tiles: each bind loads the item's icon URL into the rounded
 * image through the shared Fresco loader and puts the item's name in the text view.
 */
package com.bralefen.yuewan.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.detail.refactor.dialog.LiveMiniGameBean;
import com.bralefen.views.RoundedImageView;

public class RoomBottomGameAdapter extends BaseQuickAdapter<LiveMiniGameBean,BaseViewHolder> {
    public RoomBottomGameAdapter() {
        super(R.layout.K8);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveMiniGameBean item) {
        RoundedImageView imageView = helper.getView(R.id.Ui);
        FrescoImageLoader.getInstance().loadWithDefaults(imageView,item.getIcon());
        helper.setText(R.id.at,item.getName());
    }
}
