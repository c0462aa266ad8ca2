/*
 * Displays one album tile: its title, its cover image and its selected or unselected styling.
 * onCreate finds the child views and forces the cover to a 50 dp square. onSetValues, which needs
 * those views, then fills in the data each time the tile is bound.
 */
package com.pelmevio.emotion;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class EmotionAlbumItemHolder extends ItemViewHolder<EmotionAlbumsBean.EmotionAlbumItemBean> {

    private TextView titleView;
    private SimpleDraweeView coverImage;
    private RelativeLayout selectedBackground;
    private View borderView;

    @Override
    public void onSetValues(EmotionAlbumsBean.EmotionAlbumItemBean data, PositionInfo positionInfo) {
        // Items with no cover picture still get their title and background bound, and the cover
        // image is cleared.
        if (data != null) {
            titleView.setText(data.title);
            if (!TextUtils.isEmpty(data.coverpic)) {
                FrescoImageLoader.getInstance().loadWithDefaults(coverImage, data.coverpic);
            } else {
                // The cast picks the Uri overload; passing null clears any image left from earlier
                // binding.
                coverImage.setImageURI((Uri) null);
            }
            // Both branches set the border and background, so a reused tile never keeps the other
            // state's styling.
            if (data.isSelected) {
                selectedBackground.setBackgroundResource(R.drawable.C2);
                borderView.setBackgroundResource(R.drawable.B2);
            } else {
                selectedBackground.setBackground(null);
                borderView.setBackgroundResource(R.drawable.A2);
            }
        }
    }

    @Override
    public void onCreate(int position) {
        titleView = getView().findViewById(R.id.Qb);
        selectedBackground = getView().findViewById(R.id.Kb);
        borderView = getView().findViewById(R.id.Jb);
        coverImage = getView().findViewById(R.id.Ib);
        // This changes the existing LayoutParams in place, forcing the cover to 50 dp square
        // whatever the layout file says.
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.height = DisplayUtils.dip2px(50.0F);
        params.width = DisplayUtils.dip2px(50.0F);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public int getLayoutId() {
        return R.layout.q4;
    }
}
