/*
 * Runs a media picker screen. A Builder collects options into a Serializable BuilderBean, makes
 * sure storage permission is held, and starts this activity for result with the bean under the
 * extra "param1". onCreate reads the bean back, adds a GalleryVideoFragment that shares it, and
 * wires the back, confirm and preview buttons to that fragment. The fragment asks the activity for
 * pages of a folder and reports selection counts that toggle the buttons. loadMedia runs a
 * MediaReader scan and hands the first folder to the fragment, and callers read the picked list
 * back with parseResult.
 */
package com.bralefen.main.media.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.permission.PermisionUtils;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.TopPermissionDialog;
import com.bralefen.utils.NotchScreenUtil;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.rx.permission.Permission;
import com.bralefen.utils.rx.permission.RxPermissions;
import com.bralefen.views.fragment.FragmentController;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import selnetor.com.permission.util.PermissionValue;
import selnetor.com.permission.util.ThreadWorker;

public class MediaPrepareActivity extends BaseFragmentActivity {
    public static final String TAG = MediaPrepareActivity.class.getSimpleName();
    public static final int MEDIA_TYPE_ALL = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Request code used by start and required by parseResult.
     */
    public static final int REQUEST_CODE = 188;

    /**
     * Set in initFragment. It stays null when onCreate finishes early for a restored instance.
     */
    private GalleryVideoFragment fragment;
    private BuilderBean builderBean;
    private TextView titleView;
    private TextView confirmButton;
    private TextView previewButton;
    private LocalFolderPupWindow folderPopup;

    /**
     * Built lazily on the first loadMedia call and reused afterwards.
     */
    private MediaReader reader;

    /**
     * Must run after builderBean is read, since the fragment receives the bean and the page
     * callback reads mediaType from it.
     */
    private void initFragment() {
        FragmentController controller = new FragmentController(getSupportFragmentManager(), R.id.de);
        fragment = controller.addFragment(GalleryVideoFragment.class);
        fragment.builderConfig = builderBean;
        controller.start(0);
        fragment.setListener(new GalleryVideoFragment.MyListener() {
            @Override
            public List<LocalMediaData> loadMediaPage(int page, int limit, LocalMediaFolder folder) {
                // A page below 1 or a missing folder yields an empty list.
                if (page < 1 || folder == null) {
                    return new ArrayList<>();
                }
                // pages are 1-based, 20 items each
                int start = (page - 1) * 20;
                List<LocalMediaData> data = new ArrayList<>();
                // In the all-media mode, videos come before images. Any mediaType other than 0 or
                // 1 is treated as video-only.
                if (builderBean.mediaType == MEDIA_TYPE_ALL) {
                    data.addAll(folder.videos);
                    data.addAll(folder.images);
                } else if (builderBean.mediaType == MEDIA_TYPE_IMAGE) {
                    data.addAll(folder.images);
                } else {
                    data.addAll(folder.videos);
                }
                // With 45 items, page 3 starts at 40 and returns items 40 to 44. Page 4 starts at
                // 60, past the end, and returns an empty list. The subList is a view of this fresh
                // local list, not of the folder's own lists.
                if (data.size() <= start) {
                    return new ArrayList<>();
                }
                return data.subList(start, Math.min(data.size(), start + 20));
            }

            @Override
            public void onSelectionChanged(int selectCount) {
                // No selection disables both buttons and resets the confirm label. Otherwise the
                // count is appended in parentheses, so 3 picked shows "(3)".
                if (selectCount == 0) {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.Oa);
                    confirmButton.setText("使用");
                    previewButton.setEnabled(false);
                    previewButton.setTextColor(Color.parseColor("#D8D8D8"));
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.Na);
                    confirmButton.setText(String.format("使用(%d)", selectCount));
                    previewButton.setEnabled(true);
                    previewButton.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the picked list only for RESULT_OK with request code 188 and a non-null Intent.
     * Anything else gives null.
     */
    public static List<LocalMediaData> parseResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            return data.getParcelableArrayListExtra("param1");
        }
        return null;
    }

    /**
     * Checks only the request code and Intent, not resultCode. A cancel from onBackPressed sends
     * an Intent with no list, so the lookup yields null.
     */
    public static List<LocalMediaData> parseResultWithCode(int code, int requestCode, int resultCode, Intent data) {
        if (requestCode == code && data != null) {
            return data.getParcelableArrayListExtra("param1");
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes straight to the fragment, and super is not called.
        fragment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always cancels with an empty Intent, so callers see RESULT_CANCELED and no list.
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c9);
        // The full-screen flag is set only when no notch is reported. Notched screens keep the
        // default window flags.
        if (!NotchScreenUtil.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A recreated instance closes at once. The return keeps the rest of the setup from
        // running, so fragment and the buttons stay unset.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // Uses the same key the Builder writes the bean under. A value of another type stored
        // there makes this cast throw.
        builderBean = (BuilderBean) getIntent().getSerializableExtra("param1");
        initFragment();
        titleView = findViewById(R.id.kG);
        confirmButton = findViewById(R.id.w8);
        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only delegates to the fragment's refresh. The activity does not build
                // the result here.
                fragment.refresh();
            }
        });
        previewButton = findViewById(R.id.Gx);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.openPreview();
            }
        });
        // Title follows the mediaType values: 1 for images, 2 for videos, anything else for all
        // media.
        if (builderBean.mediaType == MEDIA_TYPE_IMAGE) {
            titleView.setText("所有照片");
        } else if (builderBean.mediaType == MEDIA_TYPE_VIDEO) {
            titleView.setText("所有视频");
        } else {
            titleView.setText("所有媒体");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Guarded because fragment is null after the early finish for a restored instance.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Only the first folder the reader reports is passed on, together with the requested page. An
     * empty folder list does nothing, and the other arguments go to searchMedia unchanged.
     */
    public void loadMedia(int type, int page, boolean firstLoad, boolean refresh) {
        if (reader == null) {
            reader = new MediaReader(getApplicationContext());
        }
        reader.searchMedia(new MediaReader.LocalMediaLoadListener() {
            @Override
            public void onLoadComplete(List<LocalMediaFolder> folders) {
                if (folders.size() >= 1) {
                    fragment.loadFolder(folders.get(0), page);
                }
            }
        }, builderBean, type, page, firstLoad, refresh);
    }

    /**
     * Options carried from the Builder to the activity inside the Intent, so every field must stay
     * Serializable.
     */
    public static class BuilderBean implements Serializable {

        public boolean single = false;
        public int maxCount = 9;
        public int mediaType = MEDIA_TYPE_IMAGE;
        /**
         * 100 * 1024 * 1024 = 104857600 bytes.
         */
        public int maxFileSize = 100 * 1024 * 1024;
        public int minCount = 1;
        public int minVideoDuration = 3000;
        public int maxVideoDuration = 15000;
        public boolean enableCompress;
        public boolean allowGif = false;
        public boolean showCamera = true;
        /** The source the caller gives (setFrom / setSource); the picker itself does not read it. */
        public int from;
        /**
         * The package-private fields from here on have no Builder setters, so they keep these
         * defaults.
         */
        int cropWidth = 1024;
        int cropHeight = 1024;
        int compressWidth = 1024;
        int compressHeight = 1024;
        int aspectX = 1;
        int aspectY = 1;
        int cameraRequestCode = 9998;
        int cropRequestCode = 9999;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    }

    public static class Builder {
        /**
         * One bean per Builder. Every setter mutates it, and each launch puts it into the Intent
         * under "param1".
         */
        BuilderBean bean;
        /**
         * Set by MyRunnable when the delayed notice appears, and dismissed and cleared when a
         * permission result arrives.
         */
        private TopPermissionDialog permissionDialog;

        public Builder() {
            bean = new BuilderBean();
        }

        /**
         * @param single 是否只能选择一张
         * @return this
         */
        public Builder setSingle(boolean single) {
            bean.single = single;
            return this;
        }

        /**
         * @param maxCount 最大选择数量
         * @return this
         */
        public Builder setMaxCount(int maxCount) {
            bean.maxCount = maxCount;
            return this;
        }

        /**
         * Alias of setMaxCount. The other aliases below likewise forward to a single setter each.
         */
        public Builder setMaxSelectCount(int maxCount) {
            return setMaxCount(maxCount);
        }

        /** Same as setMediaType: 0 images and videos, 1 images only, 2 videos only. */
        public Builder setMode(int mode) {
            return setMediaType(mode);
        }

        /**
         * Aliases for the video duration limits, in the same units as the BuilderBean defaults.
         */
        public Builder setMinDuration(int minVideoDuration) {
            return setMinVideoDuration(minVideoDuration);
        }

        public Builder setMaxDuration(int maxVideoDuration) {
            return setMaxVideoDuration(maxVideoDuration);
        }

        /**
         * 最小选择数量
         * @param minCount 最小数量
         * @return this
         */
        public Builder setMinCount(int minCount) {
            bean.minCount = minCount;
            return this;
        }

        /**
         * @param mediaType 全部、图片或者视频
         * @return this
         */
        public Builder setMediaType(int mediaType) {
            bean.mediaType = mediaType;
            return this;
        }

        /**
         * @param maxFileSize 最大文件大小
         * @return this
         */
        public Builder setMaxFileSize(int maxFileSize) {
            bean.maxFileSize = maxFileSize;
            return this;
        }

        /**
         * @param minVideoDuration 最短可选视频时长
         * @return this
         */
        public Builder setMinVideoDuration(int minVideoDuration) {
            bean.minVideoDuration = minVideoDuration;
            return this;
        }

        /**
         * @param maxVideoDuration 最长可选视频时长
         * @return this
         */
        public Builder setMaxVideoDuration(int maxVideoDuration) {
            bean.maxVideoDuration = maxVideoDuration;
            return this;
        }

        /**
         * 是否自动压缩
         */
        public Builder setEnableCompress(boolean enableCompress) {
            bean.enableCompress = enableCompress;
            return this;
        }

        /**
         * @param allowGif 是否支持显示Gif
         * @return this
         */
        public Builder setAllowGif(boolean allowGif) {
            bean.allowGif = allowGif;
            return this;
        }

        /**
         * @param showCamera 是否展示拍摄入口
         * @return this
         */
        public Builder setShowCamera(boolean showCamera) {
            bean.showCamera = showCamera;
            return this;
        }

        public Builder setFrom(int from) {
            bean.from = from;
            return this;
        }

        public Builder setSource(int from) {
            return setFrom(from);
        }

        /** The first picked image is cropped when enableCompress is set, so crop sets it. */
        public Builder setCrop(boolean crop) {
            return setEnableCompress(crop);
        }

        public Builder setNeedCrop(boolean crop) {
            return setEnableCompress(crop);
        }

        public Builder setType(int mediaType) {
            return setMediaType(mediaType);
        }

        public Builder setImageOnly(boolean imageOnly) {
            // False leaves the current mediaType unchanged rather than reverting to all media.
            return imageOnly ? setMediaType(MEDIA_TYPE_IMAGE) : this;
        }

        /** Lower and upper limits of a pickable video's duration, in ms. */
        public Builder setMinLimit(int minVideoDuration) {
            return setMinVideoDuration(minVideoDuration);
        }

        public Builder setMaxLimit(int maxVideoDuration) {
            return setMaxVideoDuration(maxVideoDuration);
        }

        public Builder setLowerLimit(int minVideoDuration) {
            return setMinVideoDuration(minVideoDuration);
        }

        public Builder setUpperLimit(int maxVideoDuration) {
            return setMaxVideoDuration(maxVideoDuration);
        }

        /**
         * isToast is used only when a permission request has to go through PermissionManager.
         */
        public void startForResult(Activity activity, int requestCode, boolean isToast) {
            this.startActivity(activity, requestCode, isToast);
        }

        /**
         * Uses REQUEST_CODE, so parseResult can later read the outcome.
         */
        public void start(Activity activity) {
            this.startActivity(activity, REQUEST_CODE, true);
        }

        public void startForResult(Activity activity, int requestCode) {
            this.startActivity(activity, requestCode, true);
        }


        public void startActivity(final Activity context, int requestCode, boolean isToast) {
            // When storage permission is already held, the picker is launched at once. Otherwise
            // permission is requested first.
            boolean checkPermissions = PermisionUtils.checkPermissions(context, PermissionValue.INSTANCE.getStoragePermissions());
            if(checkPermissions){
                final Intent intent = new Intent(context, MediaPrepareActivity.class);
                intent.putExtra("param1", bean);
                // Asks AppPageManager to remove activities matching this class's simple name
                // before the new one starts.
                AppPageManager.getInstance().removeActivitiesBySimpleName(MediaPrepareActivity.class.getSimpleName());
                context.startActivityForResult(intent, requestCode);
            }else {
                // A null context skips everything. A FragmentActivity gets the runtime request,
                // which launches the picker on grant. Any other Activity goes to
                // PermissionManager, whose callbacks here are empty, so no launch follows from
                // that path.
                if (context != null) {
                    if (context instanceof FragmentActivity) {
                        requestPermissionThenStart((FragmentActivity) context, requestCode, isToast);
                    } else {
                        new PermissionManager().requestPermission(context, isToast, new PermissionManager.PermissionRequstCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFail() {

                            }
                        }, null, StringUtilsLite.getString(R.string.W1));
                    }
                }
            }
        }
        /**
         * Shared between the subscribe hook that posts it and the result handler that removes it.
         */
        private MyRunnable runnable;
        @SuppressLint("CheckResult")
        private void requestPermissionThenStart(final FragmentActivity context, final int requestCode, final boolean isToast){
            RxPermissions rxPermissions = new RxPermissions(context);
            // On subscribe, a notice is scheduled 500 ms later. A result arriving sooner cancels
            // it, and a later one dismisses the dialog already shown.
            rxPermissions.requestEachCombined(PermissionValue.INSTANCE.getStoragePermissions())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            runnable = new MyRunnable(context);
                            ThreadWorker.Companion.postDelayed(runnable, 500L);
                        }
                    })
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if(permission!=null){
                                if(permissionDialog!=null){
                                    permissionDialog.dismiss();
                                    permissionDialog=null;
                                }
                                ThreadWorker.Companion.removeCallbacks(runnable);
                                // A grant launches exactly as the direct path in startActivity
                                // does. A denial hands off to PermissionManager with the same
                                // message string.
                                if (permission.granted) {
                                    Intent intent = new Intent(context, MediaPrepareActivity.class);
                                    intent.putExtra("param1", bean);
                                    AppPageManager.getInstance().removeActivitiesBySimpleName(MediaPrepareActivity.class.getSimpleName());
                                    context.startActivityForResult(intent, requestCode);
                                }else {
                                    new PermissionManager().requestPermission(context, isToast, new PermissionManager.PermissionRequstCallBack() {
                                        @Override
                                        public void onSuccess() {
                                        }
                                        @Override
                                        public void onFail() {
                                        }
                                    }, null, StringUtilsLite.getString(R.string.W1));
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors from the request are ignored, and nothing is launched.
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
        }

        /**
         * Shows the top permission dialog after the delay and stores it in the Builder so the
         * result handler can dismiss it.
         */
        private class MyRunnable implements Runnable{

            /**
             * Held weakly so a pending post does not keep a finished activity alive. If the
             * activity has been collected, run shows nothing.
             */
            private final WeakReference<Activity>  activityRef ;
            public MyRunnable(Activity activity) {
                activityRef=new WeakReference<>(activity);
            }

            @Override
            public void run() {
                if(activityRef!=null&&activityRef.get()!=null){
                    permissionDialog = new TopPermissionDialog(activityRef.get());
                    permissionDialog.setTitle(activityRef.get().getResources().getString(R.string.Yk));
                    permissionDialog.setContent(activityRef.get().getResources().getString(R.string.Xk));
                    permissionDialog.show();
                }
            }
        }
    }
}
