/*
 * Launches a login entry point with a 500 ms debounce shared by all callers. The activity itself
 * shows nothing: onCreate calls AccountManager.toLogin() and then finishes right away.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.me.accountswitch.AccountManager;

public class LoginAndRegisterActivity extends BaseFragmentActivity {
    /**
     * Shared by every caller, and updated only when a call gets past the debounce.
     */
    public static long lastClickTime = 0L; // Last Click Time

    public static void start(Activity activity, Intent intent) {
        startWithRequestCode(activity, intent, -1);
    }

    /**
     * With lastClickTime 1000, a call at 1400 (a 400 ms gap) is dropped, and a call at 1600
     * proceeds and records 1600. The time is recorded before the activity is checked, so a call
     * dropped for a null or finishing activity still starts the window. A null intent is replaced,
     * a given intent's target class is overwritten, and a requestCode of -1 uses a plain
     * startActivity.
     */
    public static void startWithRequestCode(Activity activity, Intent intent,
                                            int requestCode) {
        long currentClickTime = SystemClock.uptimeMillis();
        // Filter out rapid clicking
        if (currentClickTime - lastClickTime <= 500) {
            return;
        } else if (currentClickTime - lastClickTime > 500) {
            lastClickTime = currentClickTime;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, LoginAndRegisterActivity.class);
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Hands control to the account manager, and finish() follows so this screen never stays on
        // the back stack.
        AccountManager.getInstance().toLogin();
        finish();
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.LoginAndRegisterActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
