/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it, and returns the
 * result's file path under the "file" extra. Clicks on the pop-up menu post delayed messages to
 * the weak handler, and handleMessage starts the gallery picker or the camera, or finishes. The
 * chosen path is kept in imagePath, which each step reads and rewrites. In onActivityResult a
 * picked image is resolved to a file, and a camera shot is first rotated upright on Samsung
 * devices. Either then goes to startCrop or straight to returnImageResult, which may shrink the
 * image before setting the result.
 */
package com.bralefen.me;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.MenuRelativeLayout;

import java.io.File;

/**
 * 选择图片来源
 */

public class ActivityPhotoSourceChoose extends BaseActivity implements View.OnClickListener, WeakHandler.IHandler {

    private View rootView = null;
    
    /**
     * Delivers the delayed menu messages back to handleMessage on the main thread.
     */
    protected Handler handler = new WeakHandler(this);

    private MenuRelativeLayout menuLayout = null;

    private RelativeLayout cameraButton = null;
    private RelativeLayout albumButton = null;
    private RelativeLayout cancelButton = null;
    
    /**
     * Request codes tell onActivityResult which launched activity is answering.
     */
    private final int REQUEST_PICK_IMAGE = 1001;
    public final int REQUEST_CAMERA = 1002;
    private final int REQUEST_CROP = 1003;

    /**
     * Message codes posted by onClick and by the permission callback, and handled in
     * handleMessage.
     */
    private final int MSG_PICK = 1;
    private final int MSG_CAMERA = 2;
    private final int MSG_CANCEL = 3;

    /**
     * Current image file; it is set by the camera branch, by the picker result or by startCrop to
     * the crop output, and returnImageResult may replace it with a shrunk copy.
     */
    private String imagePath = "";

    /**
     * Crop settings default to a 1:1 aspect ratio; readIntentExtras may override them. maxWidth
     * and maxHeight bound the image that returnImageResult returns.
     */
    private boolean needCrop = false;
    private int cropWidth = 1024;
    private int maxWidth = 1024;
    private int cropHeight = 1024;
    private int maxHeight = 1024;
    private int aspectX = 1;
    private int aspectY = 1;

    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

    // 三星机型按 EXIF 方向信息旋转图片并写回原文件
    private void fixSamsungOrientation() {
        // Only on devices whose brand is "samsung", case-insensitive. Mirrored or unknown EXIF
        // orientations leave degree at 0, so the file is not touched.
        if (Build.BRAND != null && Build.BRAND.equalsIgnoreCase("samsung")) {
            int degree = 0;
            try {
                ExifInterface exifInter = new ExifInterface(imagePath);
                int orientation = exifInter.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    Bitmap srcBitmap = BitmapFactory.decodeFile(imagePath);
                    // The rotated copy overwrites the original file at imagePath. Both bitmaps are
                    // then recycled because neither is used afterwards.
                    Bitmap bmp = Bitmap.createBitmap(srcBitmap, 0, 0,
                            srcBitmap.getWidth(), srcBitmap.getHeight(), matrix,
                            true);
                    FileUtilsLite.saveBitmap(bmp, imagePath);
                    if (!srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                    }
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an unreadable file, leaves the image as it was, and the
                // flow continues.
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        rootView = findViewById(R.id.Zl);
        menuLayout = (MenuRelativeLayout) findViewById(R.id.nm);
        cameraButton = (RelativeLayout) findViewById(R.id.bm);
        albumButton = (RelativeLayout) findViewById(R.id.pm);
        cancelButton = (RelativeLayout) findViewById(R.id.cm);
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rootView.setOnClickListener(this);

        // The 200 ms dismiss time matches the delay onClick uses before it posts MSG_CANCEL.
        menuLayout.setMenuPopTime(300);
        menuLayout.setMenuDismissTime(200);
        menuLayout.PopMenu();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // The other extras are read only when "crop" is present; otherwise crop stays off and
            // the 1024 and 1:1 defaults remain.
            if (intent.hasExtra("crop")) {
                needCrop = intent.getBooleanExtra("crop", false);
                if (intent.hasExtra("width")) {
                    cropWidth = intent.getIntExtra("width", 1024);
                }
                if (intent.hasExtra("height")) {
                    cropHeight = intent.getIntExtra("height", 1024);
                }
                if (intent.hasExtra("aspectX")) {
                    aspectX = intent.getIntExtra("aspectX", 1);
                }
                if (intent.hasExtra("aspectY")) {
                    aspectY = intent.getIntExtra("aspectY", 1);
                }
                if (intent.hasExtra("file_format")) {
                    // The extra must hold a Bitmap.CompressFormat, or the cast throws.
                    outputFormat = (Bitmap.CompressFormat) intent.getSerializableExtra("file_format");
                }
            }
        }
    }

    /**
     * Returns false for a null component or for the Google Photos editor or package, and true for
     * any other crop handler; a false result makes startCrop skip cropping.
     */
    private boolean isThirdPartyActivity(ComponentName componentName) {
        if (componentName == null) {
            return false;
        }
        return !"com.google.android.apps.photos.editor.intents.EditActivity".equals(componentName.getClassName()) &&
                !"com.google.android.apps.photos".equals(componentName.getPackageName());
    }

    private void returnImageResult() {
        try {
            // Only an image wider than maxWidth is shrunk. For example, a 3000-wide image becomes
            // a 1024x1024 thumbnail; extractThumbnail scales it and crops it to the centre. The
            // thumbnail is saved as <millis>.jpg at quality 80 in the image cache dir, and
            // imagePath moves to it.
            int maxWidthValue = maxWidth;
            int dw = BitmapUtilsLite.getBitmapSize(imagePath).width;
            if (dw > maxWidthValue) {
                Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                bmp = ThumbnailUtils.extractThumbnail(bmp, maxWidthValue, maxHeight);
                String cacheDir = FileUtilsLite.getImageCacheDir(this);
                File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                BitmapUtilsLite.saveBitmapToFile(bmp, file,
                        80);
                imagePath = file.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        // The result is set even when shrinking threw, so it then carries the unshrunk path.
        Intent intentResult = new Intent();
        intentResult.putExtra("file", imagePath);
        setResult(RESULT_OK, intentResult);
    }

    private void startCrop() {
        try {
            // On Android Q and later the input and output files are shared through the app's
            // FileProvider, with authority package name plus ".fileProvider". Older versions use
            // Utils.getFileUri.
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri imageUri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageUri = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName() + ".fileProvider", new File(this.imagePath));
            } else {
                imageUri = Utils.getFileUri(this, new File(this.imagePath));
            }
            intent.setDataAndType(imageUri, "image/**");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);

            // 去除人脸检测
            intent.putExtra("noFaceDetection", true);
            // The crop app writes to a fresh temp file instead of returning a bitmap. The ClipData
            // and the grant flags give it read and write access to these URIs.
            intent.putExtra("return-data", false);

            String output = FileUtilsLite.getTempImagePath(getApplicationContext());
            Uri outputUri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputUri = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName() + ".fileProvider", new File(output));
            } else {
                outputUri = Utils.getFileUri(this, new File(output));
            }
            intent.putExtra("output", outputUri);
            intent.setClipData(ClipData.newRawUri("output", outputUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // imagePath moves to the output file only when the crop actually starts, so the
            // REQUEST_CROP result reads the cropped file. When no usable cropper resolves, the
            // uncropped image is returned at once.
            if (isThirdPartyActivity(intent.resolveActivity(getPackageManager()))) {
                imagePath = output;
                startActivityForResult(intent, REQUEST_CROP);
            } else {
                returnImageResult();
                finish();
            }
        } catch (Exception e) {
            // On any failure the uncropped image is returned and the activity closes.
            e.printStackTrace();
            returnImageResult();
            finish();
        }
    }

    @Override
    public void finish() {
        if (rootView != null) {
            // The root background is recoloured before the activity closes.
            rootView.setBackgroundColor(getResources().getColor(R.color.C1));
        }
        super.finish();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PICK:
                try {
                    // Picking dismisses the menu here rather than in onClick; a failure to launch
                    // the picker is only logged.
                    menuLayout.DismissMenu();
                    Intent intent = new Intent("android.intent.action.PICK", null);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_CAMERA:
                menuLayout.DismissMenu();

                // 文件名
                imagePath = FileUtilsLite.getTempImagePath(getApplicationContext());

                File outputFile = new File(imagePath);
                File divFile = outputFile.getParentFile();
                if (!divFile.exists()) {
                    divFile.mkdirs();
                }
                PermissionManager permissionManager = new PermissionManager();
                permissionManager.requestLivePermission(this, new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onFail() {
                        menuLayout.DismissMenu();
                        // On denied permission the menu closes and the activity finishes 200 ms
                        // later.
                        handler.sendEmptyMessageDelayed(MSG_CANCEL, 200);
                    }

                    @Override
                    public void onSuccess() {
                        // 启动取相机程序
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri outputUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            outputUri = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName() + ".fileProvider", new File(imagePath));
                        } else {
                            outputUri = Utils.getFileUri(ActivityPhotoSourceChoose.this, new File(imagePath));
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                        PackageManager pm
                                = getPackageManager();
                        ResolveInfo ri = pm.resolveActivity(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        // When no camera app resolves, nothing is started and the activity stays
                        // open.
                        if (ri != null) {
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }
                    }
                });
                break;
            case MSG_CANCEL:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE) {
            // Any cancelled result skips every branch and reaches finish() without setResult, so
            // the caller gets the default RESULT_CANCELED.
            if (resultCode != RESULT_CANCELED) {
                Uri uri = data.getData();
                if (uri != null) {
                    // The path is first read from the MediaStore DATA column of the returned URI.
                    // If that yields nothing, the URI's own path is used, but only if a file
                    // exists there.
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        try {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (column_index >= 0 && cursor.moveToFirst()) {
                                imagePath = cursor.getString(column_index);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
                if (TextUtils.isEmpty(imagePath)) {
                    if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                        File file = new File(uri.getPath());
                        if (file.exists()) {
                            imagePath = uri.getPath();
                        }
                    }
                }
                // With no path found, a toast is shown and the caller gets RESULT_CANCELED.
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showToast(ActivityPhotoSourceChoose.this, StringUtils.getString(R.string.ff));
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                } else {
                    // The return skips the finish() at the end: startCrop either waits for the
                    // crop result or has already finished.
                    if (needCrop) {
                        startCrop();
                        return;
                    } else {
                        // 不裁剪，直接结束
                        returnImageResult();
                    }
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode != RESULT_CANCELED) {
                // 采取先旋转好正确方向再进行处理
                fixSamsungOrientation();

                if (needCrop) {
                    startCrop();
                    return;
                } else {
                    // 不裁剪，直接结束
                    returnImageResult();
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode != RESULT_CANCELED) {
                returnImageResult();
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        switch (view.getId()) {
            // Picker and camera messages are delayed 200 ms. Cancel and taps on the root view
            // dismiss the menu first and finish after the same delay.
            case R.id.pm:
                handler.sendEmptyMessageDelayed(MSG_PICK, 200);
                break;
            case R.id.bm:
                handler.sendEmptyMessageDelayed(MSG_CAMERA, 200);
                break;
            case R.id.cm:
                menuLayout.DismissMenu();
                handler.sendEmptyMessageDelayed(MSG_CANCEL, 200);
                break;
            case R.id.Zl:
                menuLayout.DismissMenu();
                handler.sendEmptyMessageDelayed(MSG_CANCEL, 200);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Q0);
        // Extras must be read before initView pops the menu.
        readIntentExtras();
        initView();
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.ActivityPhotoSourceChoose", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
