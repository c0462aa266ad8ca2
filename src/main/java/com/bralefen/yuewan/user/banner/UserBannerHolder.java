/*
 * Binds a banner page that shows a still image: for a video item its thumbnail with a play button,
 * otherwise the item's path with the button hidden.
 */
package com.bralefen.yuewan.user.banner;

import android.widget.ImageView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class UserBannerHolder extends ItemViewHolder<LocalMediaData> {
    SimpleDraweeView bannerIc;

    ImageView playBtn;

    @Override
    public void onCreate(final int pos) {
        bannerIc = getView().findViewById(R.id.p3);
        playBtn = getView().findViewById(R.id.dx);
    }

    @Override
    public void onSetValues(final LocalMediaData model, PositionInfo pos) {
        // The button is set on every bind because RecyclerView reuses holders across items; both
        // paths pass through ensureFileScheme before loading.
        if (model.isVideo()) {
            ViewUtils.setVisible(playBtn);
            FrescoImageLoader.getInstance().loadWithDefaults(bannerIc,
                    FrescoImageLoader.ensureFileScheme(model.thumb));
        } else {
            ViewUtils.setGone(playBtn);
            FrescoImageLoader.getInstance().loadWithDefaults(bannerIc,
                    FrescoImageLoader.ensureFileScheme(model.path));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.K1;
    }

}
