/*
 * Binds a MediaBean into a list item that shows one image. Video items show the video icon and
 * load their thumb. Other items hide the icon and load their url. Both paths format the address
 * with FrescoImageLoader.formatUrl.
 */
package com.pelmevio.newdynamic;

import android.widget.ImageView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.MediaBean;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class ImageHolder extends ItemViewHolder<MediaBean> {

    SimpleDraweeView image;
    ImageView videoIcon;

    @Override
    public void onSetValues(MediaBean mediaBean, PositionInfo positionInfo) {
        // Each bind sets the icon visibility explicitly, so a reused holder never keeps the
        // previous item's icon state.
        if (mediaBean.isVideo()) {
            ViewUtils.showView(videoIcon);
            FrescoImageLoader.getInstance().loadImage(image, FrescoImageLoader.formatUrl(mediaBean.thumb));
        } else {
            ViewUtils.hideView(videoIcon);
            FrescoImageLoader.getInstance().loadImage(image, FrescoImageLoader.formatUrl(mediaBean.url));
        }
    }

    @Override
    public void onCreate(int position) {
        // Fills the image and videoIcon fields that onSetValues reads.
        image = getView().findViewById(R.id.Oi);
        videoIcon = getView().findViewById(R.id.Yv);

    }

    @Override
    public int getLayoutId() {
        return R.layout.J6;
    }
}
