/*
 * Binds one face to a square image cell inside a page grid, loading its icon address, when
 * present, through the shared image loader.
 */
package com.pelmevio.emotion;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class EmotionFaceItemHolder extends ItemViewHolder<EmotionFacesBean.EmotionFaceItemBean> {

    private SimpleDraweeView iconView;


    @Override
    public void onSetValues(EmotionFacesBean.EmotionFaceItemBean itemBean, PositionInfo positionInfo) {
        if (itemBean == null) {
            return;
        }
        // An empty icon address skips loading and leaves the view as it was.
        if (!TextUtils.isEmpty(itemBean.icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults(iconView, itemBean.icon);
        }
    }

    @Override
    public void onCreate(int i) {

        iconView = getView().findViewById(R.id.Ib);

        // Forces a 44dp square cell regardless of the layout's values; CENTER scaling draws the
        // image at its own size, centered in that box, without scaling it.
        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        layoutParams.height = DisplayUtils.dpToPx(44.0F);
        layoutParams.width = DisplayUtils.dpToPx(44.0F);

        iconView.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public int getLayoutId() {
        return R.layout.s4;
    }
}
