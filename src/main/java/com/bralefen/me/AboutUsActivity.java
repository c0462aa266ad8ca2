/*
 * Shows the About screen with the app version name and an update badge. Public View-taking
 * handlers open in-app web pages, start an upgrade check, open the log screen or close the
 * activity. A hidden log mode is unlocked by tapping the version text five times, each tap within
 * 500 ms of the previous one. It is stored as preference value 1, which shows the log entry and
 * disables further taps. A WeakHandler message 0, sent 2000 ms after the latest tap, resets the
 * tap counter. Request code 1900, from both an activity result and a permission result, leads to
 * installing a pending APK.
 */
package com.bralefen.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;

public class AboutUsActivity extends BaseActivity implements WeakHandler.IHandler {
    private TopBarView topBarView;
    private RelativeLayout contentLayout;
    private Upgrade upgrade;
    private TextView versionText;
    /**
     * Counts consecutive quick taps. It is reset to 0 by handleMessage, or to 1 by a tap that
     * comes too late.
     */
    private int clickCount = 0;
    /**
     * Starts at 0, so the first tap always falls outside the 500 ms window and begins a new count.
     */
    private long lastClickTime = 0;
    private View logModeView;
    private WeakHandler handler = new WeakHandler(this);
    private long clickIntervalMillis = 500; //500毫秒时间
    private int requiredClickCount = 5; //需要点击的次数
    private int resetDelayMillis = 2000;
    @Override
    public void handleMessage(Message msg) {
        clickCount = 0;
    }

    /**
     * The badge shows only when the stored "versioncode" is higher than the running version. For
     * example, stored 120 against running 118 shows it, while 0 means nothing is stored and keeps
     * it hidden.
     */
    private void refreshUpdateBadge() {
        if (versionText == null) {
            return;
        }
        long versioncode = PreferenceManagerLite.getLongPreference("versioncode", 0);
        if (versioncode == 0) {
            versionText.setVisibility(View.INVISIBLE);
        } else {
            if (versioncode > AppEnvLite.getVersionCode()) {
                versionText.setVisibility(View.VISIBLE);
            } else {
                versionText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onCreate", false);
    }

    private void initView() {
        topBarView = findViewById(R.id.top_bar);
        this.topBarView.mCenter.setText(StringUtils.getString(R.string.about_us_title));
        contentLayout = findViewById(R.id.about_us_content);
        contentLayout.setVisibility(View.VISIBLE);
        logModeView = findViewById(R.id.log_mode_entry);
        TextView versionTv = findViewById(R.id.version_name);
        versionTv.setText("v" + getVersionName());
        // A value of 1 means log mode was already unlocked, so the entry is shown and the version
        // text stops taking taps.
        int isOpenLogMode = PreferenceManagerLite.getIntPreference(PreferenceManager.KEY_LOG_MODE, 0);
        if (isOpenLogMode == 1) {
            logModeView.setVisibility(View.VISIBLE);
            versionTv.setEnabled(false);
        } else {
            logModeView.setVisibility(View.GONE);
            versionTv.setEnabled(true);
        }
        versionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                long currentTime = System.currentTimeMillis();
                // Trace: the first tap sets the count to 1 and shows the "5 taps" hint. Taps 2, 3
                // and 4, each within 500 ms, show 3, 2 and 1 remaining. Tap 5 saves log mode and
                // disables the view. A gap longer than 500 ms restarts the count at 1.
                if (currentTime - lastClickTime <= clickIntervalMillis) {
                    clickCount++;
                    if(clickCount < requiredClickCount) {
                        Toast.makeText(AboutUsActivity.this,"还差" + (requiredClickCount - clickCount) + "次将开启日志模式", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(AboutUsActivity.this,"已开启日志模式", Toast.LENGTH_SHORT).show();
                        PreferenceManagerLite.setIntPreference(PreferenceManager.KEY_LOG_MODE, 1);
                        logModeView.setVisibility(View.VISIBLE);
                        versionTv.setEnabled(false);
                    }
                } else {
                    clickCount = 1;
                    Toast.makeText(AboutUsActivity.this,"连击" + requiredClickCount + "次将开启日志模式", Toast.LENGTH_SHORT).show();
                }
                // Removing any pending reset before posting a new one keeps a single reset, timed
                // 2000 ms after the latest tap.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0,resetDelayMillis);
                lastClickTime = currentTime;
            }
        });
        versionText = findViewById(R.id.update_badge);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1900 is the request code this screen matches for the install flow, and the same code is
        // checked in onRequestPermissionsResult.
        if (resultCode == RESULT_OK && requestCode == 1900) {
            Upgrade.installPendingApk(this, false);
        }
    }

    /**
     * Each web-page handler opens an in-app page with sharing turned off. Some of them also set a
     * title from string resources.
     */
    public void onClickAgreenListener(View v) {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.REGISTER_URL)
                .setShareEnabled(false)
                .build();
    }

    public void onClickGoContactUsListener(View v) {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.CONTACT_US_URL)
                .setShareEnabled(false)
                .build();
    }

    public void onClickGoLogListener(View v) {
        startActivity(new Intent(AboutUsActivity.this, ActivityLogMode.class));
    }

    public void onClickGoWebSiteListener(View v) {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.HOME_URL)
                .setShareEnabled(false)
                .build();
    }

    public void onClickSheQuGuanLiGuiFanListener(View v) {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.COMMUNITY_PLEDGE_URL)
                .setTitle(StringUtils.getString(R.string.community_rules_title))
                .setShareEnabled(false)
                .build();
    }

    public void onClickTopLeftListener(View v) {
        finish();
    }

    /**
     * Creates the Upgrade object once and reuses it for later checks. It is released in onDestroy.
     */
    public void onClickUpdate(View v) {
        if (upgrade == null) {
            upgrade = new Upgrade(this);
        }
        upgrade.checkUpgradeInBackground(true);
        EventAgentWrapper.onCheckUpdateClickEvent(this, UserUtilsLite.getUid());
    }

    public void onClickUserPrivateAgreenListener(View v) {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.PRIVACY_URL)
                .setShareEnabled(false)
                .build();
    }

    public void onClickWenMingListener(View v) {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.CIVILIZATION_PLEDGE_URL)
                .setTitle(StringUtils.getString(R.string.civilization_pledge_title))
                .setShareEnabled(false)
                .build();
    }

    public void onClickZhuBoGuanLiGuiFanListener(View v) {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.STANDARD_URL)
                .setTitle(StringUtils.getString(R.string.anchor_rules_title))
                .setShareEnabled(false)
                .build();
    }

    /**
     * Clears the pending counter reset before dropping the handler, so no reset runs after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null){
            handler.removeMessages(0);
            handler = null;
        }
        if(upgrade != null){
            upgrade.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1900) {
            // If the permission is granted, the pending APK is installed. If it is denied on API
            // 26 or above, the unknown-source dialog is shown. Below API 26 a denial does nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Upgrade.installPendingApk(this, false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Upgrade.showUnknownSourceDialog(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onResume", true);
        // The badge is refreshed on every resume, and each resume also tries to install any
        // pending APK.
        refreshUpdateBadge();
        super.onResume();
        Upgrade.installPendingApk(this, false);
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onResume", false);
    }

    /**
     * Returns -1 when the package lookup fails. getVersionName returns "" in the same case.
     */
    public int getVersionCode() {
        int versionCode = -1;
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.AboutUsActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
