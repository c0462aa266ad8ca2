/*
 * Hosts a full-screen, translucent image viewer that is opened for a result. Builder.start parks
 * the ImageScanBuilder in a static slot and launches this activity. onCreate takes that builder,
 * inflates an ImageScanHolder into a bare FrameLayout and hands the builder to it. On back, the
 * activity first asks the holder to finish the visible page through an item refresh. Only when no
 * page can be refreshed does it set the page index itself and finish.
 */
package com.bralefen.main.media.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.main.media.gallery.LocalMediaData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageNewScanActivity extends BaseActivity {
    public static final int REQUEST_CODE = 20036;

    /**
     * Returns the list stored under "param1" only for this REQUEST_CODE with RESULT_OK and
     * non-null data. Any other combination, including a cancelled viewer, gives null.
     */
    public static List<LocalMediaData> getScanResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            ArrayList<LocalMediaData> resultList = data.getParcelableArrayListExtra("param1");
            return resultList;
        }
        return null;
    }

    ViewGroup rootLayout;

    private ImageScanHolder scanHolder;
    private ImageScanBuilder scanBuilder = null;


    private void processFinish() {
        // A repeated back press during finishing is ignored, so the result is set only once.
        if (isFinishing()) {
            return;
        }
        // When the holder can refresh the current item, that page finishes the activity with its
        // own result, so nothing more happens here. Otherwise the current page index is returned
        // directly.
        if (!scanHolder.refreshCurrentItem()) {
            Intent intent = new Intent();
            intent.putExtra("param1", scanHolder.getCurrentPage());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private ImageScanBuilder scanBuilder;

        public void start(Context context) {
            Intent intent = new Intent(context, ImageNewScanActivity.class);
            // The builder is handed over through a static field instead of the Intent, so it must
            // be set before the activity is created. Existing viewer instances are then removed
            // through the page manager by the class's simple name.
            ImageScanBuilder.pendingBuilder = scanBuilder;
            AppPageManager.getInstance().removeActivitiesBySimpleName(ImageNewScanActivity.class.getSimpleName());

            // Only an Activity can receive the result, so any other context starts nothing,
            // although the static builder has already been set.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, REQUEST_CODE);
                activity.overridePendingTransition(0, 0);
            }
        }

        public Builder setScanBuilder(ImageScanBuilder builder) {
            this.scanBuilder = builder;
            return this;
        }
    }

    @Override
    public void onBackPressed() {
        processFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are applied before super.onCreate and setContentView, because
        // requestWindowFeature fails once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        EventBus.getDefault().register(this);
        scanHolder = new ImageScanHolder();
        scanHolder.setListener(new ImageScanHolder.MyListener() {
            @Override
            public void onBackPressed() {
                ImageNewScanActivity.this.onBackPressed();
            }

            @Override
            public void onPageChanged(int position) {

            }

            @Override
            public void onItemClicked(int position, LocalMediaData mediaData) {
                ImageNewScanActivity.this.onBackPressed();
            }
        });
        View view = LayoutInflater.from(this).inflate(scanHolder.getLayoutId(), rootLayout, false);
        scanHolder.bindView(view);
        // Index 0 puts the viewer below any children added to the root later.
        rootLayout.addView(view, 0);

        // The static builder is read only on a fresh start. After recreation from saved state the
        // field stays null, and the activity finishes at once, just as it does when it was
        // launched without a builder.
        if (savedInstanceState == null) {
            scanBuilder = ImageScanBuilder.pendingBuilder;
        }

        if (scanBuilder == null) {
            finish();
            return;
        }

        rootLayout.setAlpha(1f);
        scanHolder.scanBuilder = scanBuilder;
        scanHolder.onCreate(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
