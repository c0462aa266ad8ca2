/*
 * Activity that displays a fixed layout and leaves view setup and data loading empty, so its
 * content comes from the layout and whatever BaseActivityNew does with it. Each lifecycle override
 * forwards to the superclass and reports the call to ActivityAgent.onTrace, tagged with the class
 * name and method name.
 */
package com.bralefen.dispatch;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;

public class PageNoExistAct extends BaseActivityNew {
    @Override
    public int getLayoutId() {
        // This resource id is handed to BaseActivityNew, which supplies the page's whole content.
        return R.layout.I;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public Object loadingPagerHostView() {
        // Returns null, so this class supplies no host view object to the base class.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing true before super.onCreate and false after it marks where the superclass call
        // starts and ends, so the super call must stay between the two trace calls.
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the opening trace call runs here, with no closing call after the superclass call.
        ActivityAgent.onTrace("com.bralefen.dispatch.PageNoExistAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
