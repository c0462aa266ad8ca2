/*
 * Binds each emoji room item to a list row: a lock icon appears when the item's status is 2, the
 * icon URL goes to the Fresco loader for the drawee view, and the same URL is fetched again as a
 * bitmap through Glide to set the row root's width. The root is tagged with the URL before the
 * Glide request starts, so the asynchronous callback can tell whether the row has since been bound
 * to another item. The new width keeps the bitmap's aspect ratio at a fixed height given in dp,
 * and only the width is changed.
 */
package com.bralefen.views.emojiedit.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.proom.bean.EmoRoomListBean;
import com.bralefen.utils.DeviceUtils;

import java.util.List;

public class PRoomEditGIFAdapter extends BaseQuickAdapter<EmoRoomListBean, BaseViewHolder> {

    public PRoomEditGIFAdapter() {
        super(R.layout.n1);
    }

    /**
     * Example: if dpToPx turns fixedValue 34 into 102 px and the bitmap is 200 by 100, the width
     * becomes 102 / 100 * 200 = 204 px. Placeholder and error drawables show only while the load
     * is pending or failed, and on failure no width is set.
     */
    public void loadIntoUseFitWidthNonSettingBkg(final ConstraintLayout ccRoot, final String url, final int fixedValue) {
        if (ccRoot != null) {
            ccRoot.setTag(R.id.b6, url);
        }
        Glide.with(AppEnvLite.getContext())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.xc)
                .error(R.drawable.xc)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The target can outlive the view it was given, so a missing root or
                        // bitmap, or a root since rebound to another load, leaves the layout as it is.
                        if (ccRoot == null || resource == null || ccRoot.getTag(R.id.b6) != url) {
                            return;
                        }

                        int fudginHeight = DeviceUtils.dpToPx(AppEnvLite.getContext(), fixedValue);
                        // A zero-height bitmap would make the ratio divide by zero, so the layout
                        // is left untouched.
                        if (resource.getHeight() != 0) {
                            float width = (fudginHeight / (float) resource.getHeight()) * (float) resource.getWidth();
                            // Zero results only from a zero-width bitmap, and the row then falls
                            // back to a square as wide as the fixed height.
                            if (0.0F == width) {
                                width = fudginHeight;
                            }

                            ViewGroup.LayoutParams layoutParams = ccRoot.getLayoutParams();
                            if (layoutParams != null) {
                                // The cast drops the fraction, so 204.7 becomes 204.
                                layoutParams.width = (int) width;
                                // Setting the params again makes the root lay itself out with the
                                // new width.
                                ccRoot.setLayoutParams(layoutParams);
                            }
                        }

                    }

                    // Nothing needs releasing here because the bitmap is read for its size and
                    // never kept.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }


    @Override
    public void setNewData(List<EmoRoomListBean> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmoRoomListBean item) {
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.UE);
        ImageView ivLock = helper.getView(R.id.qk);
        ConstraintLayout constraintLayout = helper.getView(R.id.b6);

        // Status 2 shows the lock, and every other value hides it without keeping its space.
        if (item.getStatus() == 2) {
            ivLock.setVisibility(View.VISIBLE);
        } else {
            ivLock.setVisibility(View.GONE);
        }

        // A scaled load with the size 34 is used only when both stored dimensions are positive,
        // and a rounded load otherwise.
        if (item.getWide() > 0 && item.getHeight() > 0) {
            FrescoImageLoader.getInstance().loadScaledBitmapIntoImageView(imageView, item.getList_icon(), 34);
        } else {
            FrescoImageLoader.getInstance().loadRounded(imageView, item.getList_icon());
        }
        // The same 34 serves as the dp height in the width calculation.
        loadIntoUseFitWidthNonSettingBkg(constraintLayout, item.getList_icon(), 34);
    }
}
