/*
 * Shows an embedded web page with no title bar, optionally full screen, and closes itself on any
 * configuration change. onCreate shows or hides a local top bar according to an intent extra and
 * hides the back view. It also wires a world-notice view so that clicking an item closes the
 * activity. onResume and onPause bind and unbind that view, and finish turns off the exit
 * transition.
 */
package com.bralefen.lashou.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.worldNotice.WorldNoticeBean;
import com.bralefen.yuewan.worldNotice.WorldNoticeView;

@Route(path = "/activity/subscripth5inner")
public class ActivitySubscriptH5Inner extends ActivityH5Inner {

    private WorldNoticeView worldNoticeView;
    public static final String EXTRA_USER_FULL_SCREEN = "user_full_screen";

    public static final String EXTRA_SHOW_LOCAL_TOPBAR = "show_local_topbar";

    @Override
    protected void applyLandscapeDialogStyle(WindowManager.LayoutParams params) {
        Window window = getWindow();
        // In landscape the window goes full screen first, but the intent extra then decides. For
        // example, landscape with the extra absent sets full screen here and clears it at 248.
        if (window != null && DisplayUtils.isLandscape()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.getBooleanExtra(EXTRA_USER_FULL_SCREEN, false)) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {
        }
        super.applyLandscapeDialogStyle(params);
    }

    @Override
    public void finish() {
        super.finish();
        Utils.disableTransition(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity closes instead of relaying out for the new configuration.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes ahead of
        // super.onCreate.
        showSnakBar(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        boolean showLocalTopBar = false;
        try {
            // If reading the intent fails, the flag stays false and the top bar is hidden.
            showLocalTopBar = getIntent().getBooleanExtra(EXTRA_SHOW_LOCAL_TOPBAR, false);
        } catch (Throwable ignored) {
        }
        if (topBar != null) {
            if(showLocalTopBar) {
                topBar.setVisibility(View.VISIBLE);
                topBar.mCenter.setTextColor(getResources().getColor(R.color.I2));
                topBar.mCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                topBar.mCenter.setTypeface(Typeface.DEFAULT);
                topBar.mLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ap, 0, 0, 0);
            }else{
                topBar.setVisibility(View.GONE);
            }
        }
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
        // Found in the layout from getLayoutResId, and used again in onResume and onPause.
        worldNoticeView = findViewById(R.id.rT);
        worldNoticeView.setMyListener(new WorldNoticeView.MyListener() {
            @Override
            public boolean onItemClickInProom(WorldNoticeBean bean) {
                finish();
                return false;
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        worldNoticeView.unBindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        worldNoticeView.bindView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b1;
    }

}
