/*
 * Opens the real-name proof web page on behalf of a logged-in user and sets no layout of its own
 * in onCreate. Callers enter through start, which sends a user without a token to login instead.
 * Code elsewhere can close this page through the static finishPage without holding a reference to
 * it.
 */
package com.bralefen.yuewan.minepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;

public class JumpH5VerifyActivity extends BaseActivity
{
    public static void start(Activity activity)
    {
        // Without a token the login page is opened and this activity is never started.
        if(!UserUtilsLite.hasToken())
        {
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent intent = new Intent(activity,JumpH5VerifyActivity.class);
        activity.startActivity(intent);
        // Passing 0 for both animations turns off the enter and exit transition for this launch.
        activity.overridePendingTransition(0,0);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The web page builder gets the real-name proof URL with sharing disabled. It is used only
        // for its effect, because the value build() returns is not kept.
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.REAL_NAME_PROVE_URL)
                .setShareEnabled(false)
                .build();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onCreate", false);
    }
    /**
     * Because this method is static, it can close the page without an instance. It asks
     * AppPageManager to remove activities by this class's simple name.
     */
    public static void finishPage() {
        AppPageManager.getInstance().removeActivitiesBySimpleName(JumpH5VerifyActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onResume", false);
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.JumpH5VerifyActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
