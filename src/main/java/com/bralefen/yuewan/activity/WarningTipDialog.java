/*
 * Full-screen warning that shows the text of a WarningPopBean passed in the intent under
 * WARING_TIP_DATA. initView finds the text view and hooks the close control; initData then fills
 * the text. The back key does nothing, so only that control dismisses it. The lifecycle overrides
 * only wrap their super calls in ActivityAgent.onTrace begin/end markers.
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
import com.bralefen.push.bean.WarningPopBean;

public class WarningTipDialog extends BaseActivityNew {

    /**
     * 警告提示的内容
     */
    public static final String WARING_TIP_DATA = "waring_tip_data";

    /**
     * Assigned in initView, so initData depends on running after it.
     */
    private TextView mContent;

    @Override
    public int getLayoutId() {
        return R.layout.q3;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initView() {
        mContent = findViewById(R.id.Ha);

        findViewById(R.id.Ia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to the tracker first, then the activity finishes.
                Tracker.onClick(v);
                finish();
                // Suppresses the exit transition that finish would otherwise play.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initData() {
        WarningPopBean warningPopBean = getIntent().getParcelableExtra(WARING_TIP_DATA);
        // When the bean or its text is absent, the view keeps whatever text the layout defines.
        if (warningPopBean != null && !TextUtils.isEmpty(warningPopBean.text)) {
            mContent.setText(warningPopBean.text);
        }
    }

    /**
     * An empty override, so a back press has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The markers surround super.onCreate, timing the base class's creation work.
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.WarningTipDialog", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
