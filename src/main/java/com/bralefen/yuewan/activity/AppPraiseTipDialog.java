/*
 * Full-screen tip that shows the text of an AppUserPraiseBean passed in the intent under
 * PRAISE_TIP_DATA. initView wires the close control and initData fills the text. Back presses are
 * swallowed, so the close control is the only way out. Each lifecycle override brackets its super
 * call with ActivityAgent.onTrace begin/end markers.
 */
package com.bralefen.yuewan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.push.bean.AppUserPraiseBean;

public class AppPraiseTipDialog extends BaseActivityNew {

    /**
     * 点赞的内容
     */
    public static final String PRAISE_TIP_DATA = "praise_tip_data";

    /**
     * Holds the praise text. It is assigned in initView, which must run before initData uses it.
     */
    private TextView mContent;

    @Override
    public int getLayoutId() {
        return R.layout.n3;
    }

    @Override
    public void initView() {
        mContent = findViewById(R.id.ca);
        findViewById(R.id.da).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to the tracker before the screen closes.
                Tracker.onClick(v);
                finish();
                // Called right after finish so the screen closes with no exit animation.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initData() {
        AppUserPraiseBean appUserPraiseBean = getIntent().getParcelableExtra(PRAISE_TIP_DATA);
        // With a missing bean or empty text the layout's own text stays as it is.
        if (appUserPraiseBean != null && !TextUtils.isEmpty(appUserPraiseBean.text)) {
            mContent.setText(appUserPraiseBean.text);
        }
    }

    /**
     * The empty body discards the back press, so the activity cannot be dismissed with the back
     * key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The true marker is sent before super.onCreate and the false marker after it, so the
        // trace covers only the base-class work.
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppPraiseTipDialog", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
