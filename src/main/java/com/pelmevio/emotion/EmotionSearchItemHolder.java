/*
 * Binds one search result to an image view, loading its thumbnail's gif address with rounded
 * corners.
 */
package com.pelmevio.emotion;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class EmotionSearchItemHolder extends ItemViewHolder<EmotionSearchBean.EmotionSearchItemBean> {

    private SimpleDraweeView iconView;

    @Override
    public void onSetValues(EmotionSearchBean.EmotionSearchItemBean data, PositionInfo pos) {
        // Nothing is loaded unless the item, its position info and its thumbnail are all present;
        // the original image is not used here.
        if (data != null && pos != null) {
            if (data.thumb != null) {
                FrescoImageLoader.getInstance().loadRounded(iconView, data.thumb.gif);
            }
        }
    }

    @Override
    public void onCreate(int i) {
        iconView = findViewById(R.id.hi);
    }

    @Override
    public int getLayoutId() {
        return R.layout.v4;
    }
}
