/*
 * Shows one media item as a gesture-enabled photo page inside the viewer. Each bind records the
 * item and its adapter position, sizes the view from the item's dimensions and loads the image
 * from its local path. The hosting activity finishes, with the stored position as its result, in
 * two cases: a payload bind carrying a finishPage event, or the end of a transform reported by the
 * gesture listener.
 */
package com.bralefen.main.media.scan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gesture.ImageRefreshEvent;
import com.bralefen.main.media.gesture.OnAlphaChangeListener;
import com.bralefen.main.media.gesture.SmoothGestController;
import com.bralefen.main.media.gesture.SmoothPhotoView;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.prinono.zego.uitl.PlayViewUtil;

public class PhotoViewHolder extends ItemViewHolder<LocalMediaData> {
    public SmoothPhotoView photoView;
    private LocalMediaData media;
    private float maxScale = 2f;

    private int position;
    private ImageScanBuilder scanBuilder;

    public PhotoViewHolder(ImageScanBuilder scanBuilder) {
        this.scanBuilder = scanBuilder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.q6;
    }

    @Override
    public void onCreate(int flags) {
        photoView = getView().findViewById(R.id.Qj);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Taps on the photo are passed to the item's root view, so item-level click
                // handling receives them.
                getView().performClick();
            }
        });
        photoView.setDrawingCacheEnabled(false);
        photoView.setOnAlphaChangeListener(new OnAlphaChangeListener() {
            @Override
            public void onAlphaChange(float scale) {

            }
        });
        photoView.setOnTransformListener(new SmoothGestController.onTransformListener() {
            @Override
            public void onTransform(SmoothGestController.Status status) {
                // Only the end state of a transform closes the page, and only while a context is
                // attached.
                if (status == SmoothGestController.Status.STATE_END && getContext() != null) {
                    finishWithResult((Activity) getContext());
                }
            }
        });
    }

    private void finishWithResult(Activity context) {
        Intent intent = new Intent();
        // The result is the position stored by the most recent bind, placed under "param1".
        intent.putExtra("param1", position);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    public void finishAtPosition(int removedPosition) {
        finishWithResult((Activity) getContext());
    }

    @Override
    public void onSetValues(LocalMediaData value, PositionInfo position, Object payload) {
        // Position and item are stored before the payload is examined, so a finish uses this
        // bind's position.
        this.position = position.getPosition();
        media = value;
        if (payload != null && payload instanceof ImageRefreshEvent) {
            ImageRefreshEvent evt = (ImageRefreshEvent) payload;
            if (evt.finishPage) {
                finishAtPosition(position.getPosition());
                return;
            } else if (evt.skipBind) {
                return;
            }
        }
        // Without a recognised payload, the full bind runs.
        onSetValues(value, position);
    }


    @Override
    public void onSetValues(LocalMediaData value, PositionInfo info) {
        this.position = info.getPosition();
        this.media = value;
        if (scanBuilder.cropRects != null && info.getPosition() < scanBuilder.cropRects.size()) {

        }
        // Zero or negative dimensions skip sizing, so the view keeps its current layout size.
        if (value.width > 0 && value.height > 0) {
            // fit the image to the screen width, capped at the screen height
            int screenWidth = DisplayUtils.getScreenWidth();
            int screenHeight = PlayViewUtil.getScreenHeight();
            int width = screenWidth;
            // For example, a screen width of 1080 and an 800×600 image give 1080 / 800 × 600 =
            // 810. A 500×2000 image gives 4320, which the cap cuts to the screen height while the
            // width stays 1080.
            int height = (int) ((float) width / value.width * value.height);
            if (height > screenHeight) {
                height = screenHeight;
            }

            ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
            // Layout params are reassigned only when they change, which avoids a layout pass when
            // a recycled page already has the right size.
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width;
                layoutParams.height = height;
                photoView.setLayoutParams(layoutParams);
            }
        }

        // The path is given a file scheme so the loader treats it as a local file.
        FrescoImageLoader.getInstance().loadImage(photoView, FrescoImageLoader.ensureFileScheme(value.path));
    }


}
