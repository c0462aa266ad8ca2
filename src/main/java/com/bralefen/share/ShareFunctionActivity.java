/*
 * Runs one share request on a short-lived screen. It reads a ShareInfo parcel from the launching
 * intent and picks a path by channel, source and image location. Along that path it prepares a
 * bitmap, a cached cover file or a downloaded video, then hands the result to ShareManager.
 * ShareManager reports back through onSuccess, onError and onCancel, which forward to the listener
 * taken from ShareListenerAgent at creation and then close the screen through finishShare. WEIXIN
 * and WEIXIN_CIRCLE shares close the screen as soon as the hand-off returns. A WeakHandler routes
 * view changes to handleMessage, and the stopped flag tells a finished download whether the screen
 * went to the background meanwhile.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallavel.lib.asocial.constant.ShareListenerAgent;
import com.rallavel.lib.asocial.share.ShareListener;
import com.rallavel.lib.asocial.share.ShareManager;
import com.rallavel.lib.asocial.utils.ShareUtil;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.dialog.ProgressBarDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Field;

@Route(path = "/activity/share_function")
public class ShareFunctionActivity extends Activity implements ShareListener, WeakHandler.IHandler {
    private static final String TAG = "dev-share";

    /**
     * Message codes read by handleMessage: MSG_FINISH ends the share, and MSG_HIDE_VIEW and
     * MSG_SHOW_VIEW toggle the loading view.
     */
    private static final int MSG_FINISH = 101;
    private static final int MSG_PROGRESS_RESET = 500;
    private static final int MSG_HIDE_VIEW = 501;
    private static final int MSG_SHOW_VIEW = 502;
    /**
     * Parsed from the intent in handleIntent and read by every share path; some paths rewrite its
     * imageUrl or video path before shareNow runs.
     */
    private ShareInfo shareInfo;
    private ProgressBarDialog progressDialog;
    /**
     * Set by finish and cleared in onCreate and onNewIntent. It is volatile so a write on one
     * thread is seen by finishShare on another, and finishShare checks it so that finish runs
     * once.
     */
    private volatile boolean finishing;
    /**
     * The caller's listener from ShareListenerAgent. finishShare sets it to null, so results that
     * arrive after the share has ended are not forwarded.
     */
    private ShareListener listener;
    /**
     * Posted messages come back to this activity's handleMessage through the IHandler interface.
     */
    private WeakHandler handler = new WeakHandler(this);
    private View loadingView;
    /**
     * Target of the video download. It is assigned in the request's getFile and read in onResponse
     * once the download has arrived.
     */
    private File videoFile;
    /**
     * True from onStop until the next onStart. A download that completes while this is true
     * cancels the share instead of starting it.
     */
    private boolean stopped = false;

    /**
     * Shares an image given either as an http URL or as a local file. For a URL, Fresco decodes
     * the bitmap asynchronously, and the callback posts shareNow, onError or finish to the UI
     * thread with runOnUiThread. QQ and QZONE get a JPEG copy in the cache directory, whose path
     * replaces imageUrl so that shareNow passes that file. Other channels get the bitmap itself
     * through shareToChannel. An image that cannot be loaded falls back to shareNow with the
     * original imageUrl.
     */
    private void shareImage(String imgUrl) {
        if (imgUrl.startsWith("http")) {
            FrescoImageLoader.getInstance().fetchBitmap(imgUrl, this, new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // A null or recycled bitmap cannot be shared, so the share falls back to the
                    // URL-based path.
                    if (bitmap == null || bitmap.isRecycled()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareNow();
                            }
                        });
                    } else {
                        if (shareInfo.channel == ShareManager.ShareChannel.QQ ||
                                shareInfo.channel == ShareManager.ShareChannel.QZONE) {
                            // The timestamped name gives each cover its own file. If saveBitmap
                            // fails, imageUrl keeps the remote URL and shareNow uses that instead.
                            final String cachePath = FileUtilsLite.getCacheDirPath(AppEnvLite.getContext())
                                    + File.separator + "video_cover_" + System.currentTimeMillis() + ".jpg";
                            if (BitmapUtils.saveBitmap(bitmap, cachePath)) {
                                shareInfo.imageUrl = cachePath;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareNow();
                                }
                            });
                        } else {
                            // Wider images are scaled down to 750 px with the aspect ratio kept;
                            // for example, 1500x1000 becomes 750x500 before compressBitmap runs.
                            if (bitmap.getWidth() > 750) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, 750, (int) (bitmap.getHeight() * 750.0f / bitmap.getWidth()), true);
                            }
                            bitmap = BitmapUtils.compressBitmap(bitmap);
                            // A throw from the channel call is turned into onError on the UI
                            // thread, which notifies the listener and finishes the screen.
                            try {
                                ShareManager.getInstance(ShareFunctionActivity.this).shareToChannel(shareInfo.url, shareInfo.title, shareInfo.desc, shareInfo.wxUname, shareInfo.wxPath, shareInfo.wxType, bitmap, shareInfo.channel, ShareFunctionActivity.this, shareInfo.onlyImage);
                            } catch (Throwable e) {
                                final String errMsg = String.valueOf(e.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onError(errMsg, errMsg);
                                    }
                                });
                            }
                            // WEIXIN channels close the screen right after the hand-off instead of
                            // waiting for a result callback.
                            if (shareInfo.channel == ShareManager.ShareChannel.WEIXIN || shareInfo.channel == ShareManager.ShareChannel.WEIXIN_CIRCLE) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    super.onNewResult(dataSource);
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // A source that has not finished is only logged, and in both cases the share
                    // continues without a bitmap through shareNow.
                    if (!dataSource.isFinished()) {
                        Log.d(TAG, "Not yet finished - this is just another progressive scan.");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareNow();
                        }
                    });
                }
            });
        } else if (ShareUtil.isLocalImage(imgUrl)) {
            // A local file is decoded synchronously on the calling thread, unlike the remote
            // branch.
            Bitmap bitmap = BitmapUtils.decodeBitmap(imgUrl);
            if (bitmap == null) {
                shareNow();
            } else {
                if (shareInfo.channel == ShareManager.ShareChannel.QQ || shareInfo.channel == ShareManager.ShareChannel.QZONE) {
                    final String cachePath = FileUtilsLite.getCacheDirPath(AppEnvLite.getContext()) + File.separator + "video_cover_" + System.currentTimeMillis() + ".jpg";
                    if (BitmapUtilsLite.saveBitmap(bitmap, cachePath)) {
                        shareInfo.imageUrl = cachePath;
                    }
                    // The bitmap is recycled once its cache copy exists, because from here on only
                    // the path is used.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    shareNow();
                } else {
                    try {
                        ShareManager.getInstance(this).shareToChannel(shareInfo.url, shareInfo.title, shareInfo.desc, shareInfo.wxUname, shareInfo.wxPath, shareInfo.wxType, bitmap, shareInfo.channel, this, shareInfo.onlyImage);
                    } catch (Throwable e) {
                        onError(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()));
                    }
                }
                // The QQ and QZONE branch never matches here, so this finishes WEIXIN shares after
                // shareToChannel returns.
                if (shareInfo.channel == ShareManager.ShareChannel.WEIXIN || shareInfo.channel == ShareManager.ShareChannel.WEIXIN_CIRCLE) {
                    finish();
                }
            }
        } else {
            // Neither an http URL nor a local image, so the share goes by URL alone.
            shareNow();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Synchronized so that two racing callbacks cannot both call finish. The finishing flag skips
     * finish if it already ran, and the listener is dropped either way, so a late callback reaches
     * no one.
     */
    private synchronized void finishShare() {
        if (!finishing) {
            finish();
        }
        listener = null;
    }

    /**
     * Shares by path rather than by bitmap. An emoji image sent to WEIXIN goes through shareEmoji
     * with the file's bytes. Any other share passes imageUrl and the local video path, or an empty
     * string when there is no video parameter.
     */
    private void shareNow() {
        if (ShareUtil.isEmojiImage(shareInfo.imageUrl) && ShareManager.ShareChannel.WEIXIN == shareInfo.channel) {
            ShareManager.getInstance(this).shareEmoji(shareInfo.url, shareInfo.title, shareInfo.desc, FileUtilsLite.readFileBytes(shareInfo.imageUrl));
        } else {
            String videoPath = "";
            if (shareInfo.mVideoParam != null) {
                videoPath = shareInfo.mVideoParam.localVideoPath;
            }
            ShareManager.getInstance(this).share(shareInfo.url, shareInfo.title, shareInfo.desc, shareInfo.imageUrl, shareInfo.wxUname, shareInfo.wxPath, shareInfo.wxType, shareInfo.channel, this, shareInfo.onlyImage, videoPath);
        }
        // As in the bitmap paths, WEIXIN channels finish immediately after handing off.
        if (shareInfo.channel == ShareManager.ShareChannel.WEIXIN || shareInfo.channel == ShareManager.ShareChannel.WEIXIN_CIRCLE) {
            finish();
        }
    }

    /**
     * Same as the remote branch of shareImage, but with no QQ/QZONE cache copy and no
     * compressBitmap step. handleIntent only calls it for channels other than QQ and QZONE.
     */
    private void shareRemoteImage(String imgUrl) {
        FrescoImageLoader.getInstance().fetchBitmap(imgUrl, this, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null || bitmap.isRecycled()) {
                    shareNow();
                } else {
                    // Same 750 px width cap: a 2000x1000 image becomes 750x375.
                    if (bitmap.getWidth() > 750) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 750, (int) (bitmap.getHeight() * 750.0f / bitmap.getWidth()), true);
                    }
                    try {
                        ShareManager.getInstance(ShareFunctionActivity.this).shareToChannel(shareInfo.url, shareInfo.title, shareInfo.desc, shareInfo.wxUname, shareInfo.wxPath, shareInfo.wxType, bitmap, shareInfo.channel, ShareFunctionActivity.this, shareInfo.onlyImage);
                    } catch (Throwable e) {
                        final String errMsg = String.valueOf(e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onError(errMsg, errMsg);
                            }
                        });
                    }
                    if (shareInfo.channel == ShareManager.ShareChannel.WEIXIN || shareInfo.channel == ShareManager.ShareChannel.WEIXIN_CIRCLE) {
                        finish();
                    }
                }
            }

            @Override
            public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onNewResult(dataSource);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Logs a source that has not finished, then shares by URL without the bitmap.
                if (!dataSource.isFinished()) {
                    Log.d(TAG, "Not yet finished - this is just another progressive scan.");
                }
                shareNow();
            }
        });
    }

    /**
     * Entry point for the request, called from onCreate. It chooses one of three paths: a
     * WEIBO_STORY video share; a direct share through shareRemoteImage or shareNow; or shareImage
     * for source 2 or 9 images. An exception thrown while choosing or starting a path dismisses
     * the progress dialog and is reported through onError.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // 分享功能只能app内部调起
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // Finishes unless the referrer is empty or equals the one allowed package name.
                // getReferrerPackage also returns an empty string when reflection fails.
                String refer = getReferrerPackage();
                if (!"".equalsIgnoreCase(refer) && !"com.fentavex.miyu".equalsIgnoreCase(refer)) {
                    finish();
                    return;
                }
            }
            // A missing share_info_extra parcel returns here without sharing or finishing.
            shareInfo = intent.getParcelableExtra("share_info_extra");
            if (shareInfo == null) {
                return;
            }
            String imgUrl = shareInfo.imageUrl;
            if (shareInfo.channel == ShareManager.ShareChannel.WEIBO_STORY) {
                // Story shares hide the loading view. The message is handled later by
                // handleMessage, not in this call.
                handler.sendEmptyMessage(MSG_HIDE_VIEW);
                // With no video parameter, the user gets a toast, the listener gets the not-found
                // error, and the share ends.
                if (shareInfo.mVideoParam == null) {
                    String errMsg = StringUtils.getString(R.string.share_video_not_found);
                    ToastUtils.showToast(ShareFunctionActivity.this, errMsg);
                    if (listener != null) {
                        listener.onError(errMsg, errMsg);
                    }
                    finishShare();
                } else {
                    // An existing local path is checked only when mWatermarkState is 0. A missing
                    // file ends the share with the not-found error.
                    if (shareInfo.mVideoParam.localVideoPath != null) {
                        if (shareInfo.mVideoParam.mWatermarkState == 0) {
                            boolean isExist = new File(shareInfo.mVideoParam.localVideoPath).exists();
                            if (!isExist) {
                                String errMsg = StringUtils.getString(R.string.share_video_not_found);
                                ToastUtils.showToast(ShareFunctionActivity.this, errMsg);
                                if (listener != null) {
                                    listener.onError(errMsg, errMsg);
                                }
                                finishShare();
                                return;
                            }
                            FileUtilsLite.getShareVideoDir();
                            String.valueOf(System.currentTimeMillis());
                            showProgress();
                        }
                    } else if (shareInfo.mVideoParam.localVideoPath == null && shareInfo.mVideoParam.mp4 != null) {
                        FileRequestListener<File> fileRequestListener = new FileRequestListener<File>() {
                            @Override
                            public void onResponse(File file) {
                                // If the screen was stopped during the download, the share is
                                // cancelled rather than started in the background.
                                if (stopped) {
                                    dismissProgress();
                                    onCancel();
                                    return;
                                }
                                dismissProgress();
                                // A file under 10 bytes is treated as a failed download.
                                if (file.length() < 10) {
                                    String errMsg = StringUtils.getString(R.string.share_video_download_failed);
                                    ToastUtils.showToast(ShareFunctionActivity.this, errMsg);
                                    if (listener != null) {
                                        listener.onError(errMsg, errMsg);
                                    }
                                    finishShare();
                                } else {
                                    // getFile set videoFile when the request created its target,
                                    // so that file's path becomes the local video that shareNow
                                    // passes on.
                                    shareInfo.mVideoParam.localVideoPath = videoFile.getAbsolutePath();
                                    shareNow();
                                }
                            }

                            @Override
                            public void onAsyncResponse(File file) {

                            }

                            @Override
                            public void onFailure(HttpError httpError) {
                                dismissProgress();
                                String errMsg = StringUtils.getString(R.string.share_video_download_failed);
                                ToastUtils.showToast(ShareFunctionActivity.this, errMsg);
                                if (listener != null) {
                                    listener.onError(errMsg, errMsg);
                                }
                                finishShare();
                            }
                        };
                        DownloadFileRequest fileRequest = new DownloadFileRequest(0, shareInfo.mVideoParam.mp4, fileRequestListener) {
                            @Override
                            public File getFile() {
                                // A millisecond timestamp names each download, so repeated shares
                                // write separate files.
                                String tmpFileName = String.valueOf(System.currentTimeMillis()) + ".mp4";
                                videoFile = new File(FileUtils.getVideoDownloadDir(), tmpFileName);
                                return videoFile;
                            }

                            @Override
                            public void onDownloadProgress(long curSize, long allSize, boolean isFinished) {
                                // Percent done. For example, 3 MB of 12 MB gives 300/12 = 25;
                                // multiplying before dividing keeps integer division from rounding
                                // to 0.
                                long progress = curSize * 100 / allSize;
                                updateProgress((int) progress);
                            }
                        };
                        // The dialog opens at 0 percent before the request is queued.
                        showProgress();
                        updateProgress(0);
                        HttpClient.addRequest(fileRequest);
                    }
                }
            } else if (shareInfo.channel == ShareManager.ShareChannel.WEIBO
                    || (!(shareInfo.from == 2 || shareInfo.from == 9) || TextUtils.isEmpty(imgUrl) || imgUrl.contains("image.bralefen.com"))) {
                // This branch is reached for WEIBO, for sources other than 2 and 9, for an empty
                // image URL, or for a URL containing the specific image host. Here remote images
                // go through shareRemoteImage, except on QQ and QZONE, which share by URL.
                if (shareInfo.channel != ShareManager.ShareChannel.QQ
                        && shareInfo.channel != ShareManager.ShareChannel.QZONE
                        && ShareUtil.isRemoteImage(shareInfo.imageUrl)
                ) {
                    shareRemoteImage(imgUrl);
                } else {
                    shareNow();
                }
            } else {
                // Source 2 or 9 on a non-WEIBO channel, with a non-empty image URL outside that
                // host.
                shareImage(imgUrl);
            }
        } catch (Exception e) {
            dismissProgress();
            onError(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()));
        }
    }

    /**
     * Reads the launching package from Activity's private mReferrer field by reflection. Returns
     * an empty string when the field cannot be read, which handleIntent treats the same as having
     * no referrer.
     */
    private String getReferrerPackage() {
        try {
            Field referrer = Activity.class.getDeclaredField("mReferrer");
            referrer.setAccessible(true);
            String refer = (String) referrer.get(this);
            LivingLog.debug("dev-refer", "get refer -----------re:" + refer);
            return refer;
        } catch (Exception e) {
            LivingLog.error("dev-refer", "get refer error.", e);
        }
        return "";
    }

    /**
     * Does nothing until showProgress has created the dialog.
     */
    private void updateProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Creates the dialog on first use and reuses it after that.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressBarDialog(ShareFunctionActivity.this);
        }
        progressDialog.show();
    }

    /**
     * Marks finishing before the platform finish, so finishShare will not call finish a second
     * time.
     */
    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FINISH: {
                finishShare();
                break;
            }
            case MSG_HIDE_VIEW: {
                loadingView.setVisibility(View.GONE);
                break;
            }
            case MSG_SHOW_VIEW: {
                loadingView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LivingLog.info("dev-hj", "share-activityResult, requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        if (requestCode == 10103 || requestCode == 10104) {
            ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        } else if ((requestCode != 765
                || resultCode != Activity.RESULT_CANCELED)
                && (data == null
                || data.getExtras() == null)
        ) {
            if (null != shareInfo && shareInfo.channel == ShareManager.ShareChannel.WEIBO) {
                onCancel();
            }
        }
    }

    @Override
    public void onCancel() {
        LivingLog.info("dev-hj", "share-onCancel, cancel share");
        if (listener != null) {
            listener.onCancel();
        }
        finishShare();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_function);
        loadingView = findViewById(R.id.loading_view);
        TextView loadingTipView = findViewById(R.id.loading_tip);
        loadingTipView.setTextColor(Color.WHITE);
        loadingTipView.setText(StringUtils.getString(R.string.share_loading_tip));
        stopped = false;
        finishing = false;
        listener = ShareListenerAgent.getListener();
        FileUtils.initDirs();
        handleIntent(getIntent());
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LivingLog.verbose("dev1030", "onDestroy");
        // Lets ShareManager drop the context it holds, after the screen is gone.
        ShareManager.releaseContext();
    }

    @Override
    public void onError(String msg, String info) {
        if (listener != null) {
            listener.onError(msg, info);
        }
        finishShare();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only clears finishing. The new intent is not processed, so the share already running
        // stays the current one.
        finishing = false;
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onResume", false);
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onStart", true);
        super.onStart();
        // Returning to the foreground lets a pending download start its share again.
        stopped = false;
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the screen as in the background for the download callback.
        stopped = true;
    }

    @Override
    public void onSuccess(Object obj, ShareManager.ShareChannel shareChannel) {
        LivingLog.info("dev-hj", "share-onSuccess, channel:" + shareChannel);
        if (listener != null) {
            listener.onSuccess(obj, shareChannel);
        }
        finishShare();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is reported to Tracker before normal dispatch.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.share.ShareFunctionActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
