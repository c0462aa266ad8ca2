/*
 * Shows a guide screen inflated from R.layout.i0, in which clicking view R.id.G2 reports the click
 * to Tracker and closes the screen. The onCreate, onResume, onRestart and onStart callbacks
 * surround their work with ActivityAgent.onTrace calls that pass true before and false after.
 * onStop only delegates to the base class. onWindowFocusChanged sends only the starting call.
 */
package com.bralefen.user;

import android.os.Bundle;
import android.view.View;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;

public class ChangePhoneGuideActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The span between the true and false markers covers super.onCreate, layout inflation and
        // initView, so any new setup work should stay between them.
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i0);
        initView();
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onCreate", false);
    }

    private void initView() {
        findViewById(R.id.G2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reaches Tracker first. finish() then closes this activity, returning
                // to whatever screen is beneath it.
                Tracker.onClick(v);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the start marker is sent here before delegating to the base class.
        ActivityAgent.onTrace("com.bralefen.user.ChangePhoneGuideActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
