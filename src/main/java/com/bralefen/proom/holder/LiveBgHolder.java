/*
 * Manages the room background layer: a blurred room cover loaded on create, a background image
 * swapped in response to room events, and a close button forwarded to a listener. Background loads
 * go through loadBgImage, which first refreshes visibility from the pendingLink and nameChanged
 * flags and then skips any url equal to the last one fully loaded. currentBgUrl is set only after
 * Fresco reports the final image, so a load that is still pending or has failed lets the same url
 * be requested again on a later event.
 */
package com.bralefen.proom.holder;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.page.ProomData;
import com.bralefen.utils.ViewUtils;

import javax.annotation.Nullable;

public class LiveBgHolder extends BaseViewHolder {

    private SimpleDraweeView roomImageView;
    private SimpleDraweeView bgImageView;
    private Button closeButton;
    /**
     * Receiver for close clicks; cleared on destroy, so a later click does nothing.
     */
    private MyListener closeListener;
    /**
     * Url of the last background that finished loading; it starts empty, so a first empty url is
     * skipped.
     */
    private String currentBgUrl = "";

    public interface MyListener {
        void onClose();
    }

    private void loadRoomImage() {
        if (getProomData().liveFeed != null) {
            // Blurs liveFeed.image with radius 10; nothing loads if the feed is not set when
            // onCreate runs.
            FrescoImageLoader.getInstance().loadBlurredWithRadius(roomImageView, getProomData().liveFeed.image, 10);
        }
    }

    private void updateViewVisibility() {
        HLog.d("LiveBgHolder", "hasMicDataInit:: " +getProomData().pendingLink + " hasMainDataInit:: " + getProomData().nameChanged);
        // The room image and close button use ViewUtils.makeGone only when pendingLink and nameChanged
        // are both true, and ViewUtils.makeVisible otherwise.
        if (getProomData().pendingLink && getProomData().nameChanged) {
            ViewUtils.makeGone(roomImageView);
            ViewUtils.makeGone(closeButton);
        } else {
            ViewUtils.makeVisible(roomImageView);
            ViewUtils.makeVisible(closeButton);
        }
    }

    private void loadBgImage(final String url) {
        updateViewVisibility();

        // Example: once url A has finished loading, another request for A returns here; a null url
        // does not match and falls through to clear the image.
        if (currentBgUrl.equals(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            bgImageView.setImageURI("");
            currentBgUrl = "";
        } else {
            FrescoImageLoader.getInstance().loadWithControllerListener(bgImageView, url, new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Recorded only on the final image, so a load still in flight does not block a
                    // repeat request for the same url.
                    currentBgUrl = url;
                }
            });
        }
    }

    @Override
    public void onProomEvent(int eventType, EventData data) {

        // Event 1 uses the feed background, event 2 the layout extra background only while
        // pendingLink is set, and event 50 the feed background again when ProomData.dynamicLayout
        // is on.
        if ((eventType == 1)) {
            if (getProomData().liveFeed != null) {
                loadBgImage(getProomData().liveFeed.pr_bg_img);
            }

        } else if (eventType == 2) {
            if (getProomData().pendingLink) {
                if (getProomData().layoutBean != null && getProomData().layoutBean.getExtra() != null) {
                    loadBgImage(getProomData().layoutBean.getExtra().background);
                }
            }

        }else if (eventType == 50
                && ProomData.dynamicLayout && getProomData() != null && getProomData().liveFeed != null) {
            loadBgImage(getProomData().liveFeed.pr_bg_img);
        }
    }

    public void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setCloseListener(MyListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onCreate(int holderId) {
        bgImageView = getView().findViewById(R.id.Qn);
        roomImageView = getView().findViewById(R.id.ro);
        closeButton = getView().findViewById(R.id.Sn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracker records the click before it is forwarded to the listener.
                Tracker.onClick(v);
                HLog.d("LiveBgHolder", "LiveBgHolder mCloseBtn--->onClick");
                notifyClose();
            }
        });
        loadRoomImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeListener = null;
        // Reset so any later loadBgImage call loads again, even for the same url.
        currentBgUrl = "";
    }

}
