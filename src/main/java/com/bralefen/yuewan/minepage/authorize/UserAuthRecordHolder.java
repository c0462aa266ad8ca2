/*
 * Drives a list-item view that records a voice clip through an embedded PublishRewardRecordHolder
 * and uploads the clip, an image and a verification video to S3, one item at a time. Recorder
 * callbacks show or hide an animated timer overlay and forward confirm and cancel to an
 * OnEventListener. startUpload picks the first item still flagged as local; each successful upload
 * writes the returned URL into that item and rescans through uploadSuccessItem, so the chain
 * continues until nothing is left and onUploadSuccess fires. While uploading, a loading view is
 * shown; back press and onDestroy cancel the S3 manager.
 */
package com.bralefen.yuewan.minepage.authorize;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.square.publish.PublishRewardRecordHolder;
import com.bralefen.main.square.publish.UplloadMediaListener;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

import java.io.File;

public class UserAuthRecordHolder extends ItemViewHolder<String> {
    private static final int FUNC_KEY_RECORD = 203;
    private View user_record_bg;
    private TextView recordHint;
    private TextView animRecordTime;
    private View animLayout;
    private ImageView recordAnim;
    private PublishRewardRecordHolder recordHolder;
    private View user_record_control_layout;
    private View viewLoading;

    private UploadS3Manager mUploadS3Manager = new UploadS3Manager();
    private LocalMediaData videoVerifyData;
    private LocalMediaData imageData;
    private OnEventListener onEventListener;

    /**
     * Rounds milliseconds to tenths of a second and formats them as "whole.tenth s", e.g. 2345 ms
     * gives 23.45, rounds to 23, then "2.3s"; 15000 ms gives 150, then "15.0s".
     */
    public static String convertDuration2Text(long duration) {
        long ten = Math.round(duration / 100.0f);
        String top = String.valueOf(ten / 10);
        String buttom = String.valueOf(ten % 10);
        String finalText = top + "." + buttom + "s";
        return finalText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zb;
    }

    @Override
    public void onCreate(int position) {
        // The recorder callbacks below dereference these views, so they must be looked up before
        // recordHolder is wired.
        user_record_control_layout = getView().findViewById(R.id.FO);
        user_record_bg = getView().findViewById(R.id.EO);
        recordHint = getView().findViewById(R.id.Kw);
        animRecordTime = getView().findViewById(R.id.AB);
        animLayout = getView().findViewById(R.id.wB);
        recordAnim = getView().findViewById(R.id.vB);
        viewLoading = getView().findViewById(R.id.Bk);

        // The recorder is bound to a child view of this item, and its duration limits are given in
        // milliseconds: at least 3 s and at most 15 s.
        recordHolder = new PublishRewardRecordHolder();
        recordHolder.setOnEventListener(new PublishRewardRecordHolder.OnEventListener() {
            @Override
            public void onRecordTimeRefresh(long duration) {
                animRecordTime.setText(convertDuration2Text(duration));
            }

            @Override
            public void onCancel() {
                // Hides the overlay before the listener is told about the deletion.
                closeAnimation();
                if (onEventListener != null) {
                    onEventListener.onDelete();
                }
            }

            @Override
            public void onComfirm() {
                if (onEventListener != null) {
                    // getRecordData may be null when the clip has no path, so the listener can
                    // receive null here.
                    onEventListener.onUseVoice(getRecordData());
                }
                hideRecordState();
            }

            @Override
            public void onComplite() {
                closeAnimation();
            }

            @Override
            public void onRecord() {
                ViewUtils.showView(animLayout);
                animRecordTime.setText("");
                // The cast requires the background to be an AnimationDrawable, and any other
                // drawable type throws ClassCastException; the animation starts only if it is not
                // already running, so it is not restarted.
                AnimationDrawable animationDrawable = (AnimationDrawable) recordAnim.getBackground();
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        });
        recordHint.setText(getContext().getString(R.string.vf));
        recordHolder.bindView(findViewById(R.id.yB));
        recordHolder.onCreate(0);
        recordHolder.setRewardMinTime(3 * 1000);
        recordHolder.setRewardMaxTime(15 * 1000);
        recordHolder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Tapping the dimmed background dismisses the whole recording panel and stops the
        // animation.
        user_record_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation();
                hideRecordState();
            }
        });
    }

    public void dismissLoading() {
        // Does nothing outside an activity page; hideRecordState, by contrast, hides the loading
        // view unconditionally.
        if (!isInActivityPage()) {
            return;
        }
        if (viewLoading.getVisibility() == View.VISIBLE) {
            viewLoading.setVisibility(View.GONE);
        }
    }

    public boolean isLoadingShow() {
        // Loading visibility doubles as the "upload in progress" flag used by onBackPressed.
        return viewLoading.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSetValues(String data, PositionInfo position) {

    }

    public void closeAnimation() {
        ViewUtils.hideView(animLayout);
        AnimationDrawable animationDrawable = (AnimationDrawable) recordAnim.getBackground();
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void showRecordState() {
        ViewUtils.showView(user_record_control_layout);
        ViewUtils.showView(user_record_bg);
    }

    public void hideRecordState() {
        ViewUtils.hideView(user_record_control_layout);
        ViewUtils.hideView(user_record_bg);
        ViewUtils.hideView(animLayout);
        ViewUtils.hideView(viewLoading);
    }

    public LocalMediaData getRecordData() {
        // Returns null when there is no current clip or its path is null or empty, so callers can
        // treat an empty recording as absent.
        return recordHolder.currentMusic != null && !TextUtils.isEmpty(recordHolder.currentMusic.path) ? recordHolder.currentMusic : null;
    }

    public void setRecordData(LocalMediaData data) {
        this.recordHolder.currentMusic = data;
    }

    public LocalMediaData getImageData() {
        return imageData;
    }

    public LocalMediaData getVideoVerifyData() {
        return videoVerifyData;
    }

    public void setImageData(LocalMediaData imageData) {
        this.imageData = imageData;
    }

    /**
     * Has the same effect as setImageData.
     */
    public void bindImageData(LocalMediaData imageData) {
        this.imageData = imageData;
    }

    public void setVideoVerifyData(LocalMediaData videoVerifyData) {
        this.videoVerifyData = videoVerifyData;
    }

    public boolean onBackPressed() {
        // While an upload is showing, a back press hides the loading view, cancels the transfer
        // and returns true to consume the event; otherwise it returns false so the caller handles
        // it.
        if (isLoadingShow()) {
            dismissLoading();
            mUploadS3Manager.cancel();
            return true;
        }
        return false;
    }

    private void excuteUploadItem(final LocalMediaData uploadItem) {
        // A video whose thumbnail is still local uploads the thumbnail first; uploadSuccessItem
        // then selects it again, and the second pass uploads its path if that is local too.
        if (uploadItem.isVideo() && !uploadItem.isThumbHttpUrl()) {
            showLoading();
            mUploadS3Manager.uploadFile(new File(uploadItem.thumb), new UplloadMediaListener<LocalMediaData>(uploadItem) {
                @Override
                public void onProgress(long uploaded, long length) {

                }

                @Override
                public void onSuccess(UploadS3Manager.UploadS3Task response) {
                    LivingLog.log("UploadS3Manager", String.format("UploadS3Manager.UploadS3Task response.size:" + response.getUrls().size()));
                    if (response != null && response.getUrls() != null && response.getUrls().size() > 0) {
                        String url = response.getUrls().get(0);
                        // Replaces the local thumbnail path on the listener's media item with the
                        // first returned URL, then continues the chain.
                        LocalMediaData item = getMediaData();
                        item.thumb = url;
                        uploadSuccessItem();
                    } else {
                        // An empty result ends the chain silently with no toast, leaving the item
                        // local.
                        dismissLoading();
                    }
                }

                @Override
                public void onFailed(int code) {
                    LivingLog.log("UploadS3Manager", "onFailed");
                    dismissLoading();
                    // A thumbnail failure shows a toast; a failure on the main file only hides the
                    // loading view.
                    ToastUtils.showToast(BaseApplication.getContext(), "上传失败");
                }
            });
        } else if (!isHttpPath(uploadItem.path)) {
            showLoading();
            mUploadS3Manager.uploadFile(new File(uploadItem.path), new UplloadMediaListener<LocalMediaData>(uploadItem) {
                @Override
                public void onProgress(long uploaded, long length) {

                }

                @Override
                public void onSuccess(UploadS3Manager.UploadS3Task response) {
                    LivingLog.log("UploadS3Manager", String.format("UploadS3Manager.UploadS3Task response.size:" + response.getUrls().size()));
                    if (response != null && response.getUrls() != null && response.getUrls().size() > 0) {
                        String url = response.getUrls().get(0);
                        LocalMediaData item = getMediaData();
                        item.path = url;
                        uploadSuccessItem();
                    } else {
                        dismissLoading();
                    }
                }

                @Override
                public void onFailed(int code) {
                    LivingLog.log("UploadS3Manager", "onFailed");
                    dismissLoading();
                }
            });
        } else {
            // The path is already remote, so this step goes straight to the next pending item.
            uploadSuccessItem();
        }
    }

    /**
     * Checks the clip, then the image, then the video, and returns true once an upload chain has
     * begun. It returns false when all three are absent or already remote, so the caller can
     * continue at once.
     */
    public boolean startUpload() {
        final LocalMediaData recordData = getRecordData();
        if (recordData != null && !recordData.isHttpUrl()) {
            excuteUploadItem(recordData);
            return true;
        } else if (imageData != null && !imageData.isHttpUrl()) {
            excuteUploadItem(imageData);
            return true;
        } else if (videoVerifyData != null && (!videoVerifyData.isHttpUrl() || !videoVerifyData.isThumbHttpUrl())) {
            excuteUploadItem(videoVerifyData);
            return true;
        } else {
            return false;
        }
    }

    private boolean isHttpPath(String path) {
        // A case-sensitive prefix test; a null path would throw NullPointerException.
        return path.startsWith("http:") || path.startsWith("https:");
    }

    // Uploads the next pending item; reports success once everything is remote.
    private void uploadSuccessItem() {
        LocalMediaData recordData = getRecordData();
        if (recordData != null && !recordData.isHttpUrl()) {
            excuteUploadItem(recordData);
        } else if (imageData != null && !imageData.isHttpUrl()) {
            excuteUploadItem(imageData);
        } else if (videoVerifyData != null && (!videoVerifyData.isHttpUrl() || !videoVerifyData.isThumbHttpUrl())) {
            excuteUploadItem(videoVerifyData);
        } else {
            // With a listener set, it is responsible for hiding the loading view; without one, the
            // loading view is hidden here.
            if (onEventListener != null) {
                onEventListener.onUploadSuccess();
            } else {
                dismissLoading();
            }
        }
    }

    /**
     * Receives the confirmed recording, the end of the upload chain, and cancellation of the
     * recording.
     */
    public abstract static class OnEventListener {
        public abstract void onUseVoice(LocalMediaData recordData);

        public abstract void onUploadSuccess();

        public abstract void onDelete();
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public void showLoading() {
        if (!isInActivityPage()) {
            return;
        }
        // Only a GONE loading view is made visible; an INVISIBLE one stays as it is.
        if (viewLoading.getVisibility() == View.GONE) {
            viewLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer animation, releases the recorder and cancels any pending upload.
        closeAnimation();
        recordHolder.onDestroy();
        mUploadS3Manager.cancel();
    }

    public void onStop() {
        // Forwarded so the embedded recorder can react when the host stops.
        recordHolder.onStop();
    }
}
