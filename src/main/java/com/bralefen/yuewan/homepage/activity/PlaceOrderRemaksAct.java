/*
 * Remark editing screen, opened by PlaceOrderPayAct with the current remark under REMAEK_STR as
 * prefill. Its right title button returns the text under PlaceOrderPayAct.PACLE_ORDER_REMARKS with
 * RESULT_OK and closes. Leaving through finishAct with non-empty text first asks for confirmation,
 * and then closes without setting a result.
 */
package com.bralefen.yuewan.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.statistics.EventAgentWrapper;

/**
 * 下单支付-》备注
 */
public class PlaceOrderRemaksAct extends BaseActivityNew {
    /**
     * 备注信息输入框
     */
    private EditText mEditText;

    /**
     * 备注字段信息。
     */
    public final static String REMAEK_STR = "remark_id";

    /**
     * 取消备注提示
     */
    private void onCancelPayTip() {
        // Confirm discards the edit and closes; cancel keeps the user on the screen.
        CustomDialogNew cdn = new CustomDialogNew(this);
        cdn.setTitleText("");
        cdn.setMessageText(getString(R.string.Cd));
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                finish();
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void Trigger(Object o) {

            }
        });
        cdn.show();
    }

    /**
     * 退出当前页面
     */
    @Override
    public void finishAct() {
        // Empty input closes at once with no prompt, because there is nothing to lose.
        String mContent = mEditText.getText().toString();
        if (!TextUtils.isEmpty(mContent)) {
            onCancelPayTip();
        } else {
            finish();
        }
    }

    @Override
    public void initData() {
        // Prefills the remark passed by the caller and places the cursor at the end of it.
        final String content = getIntent().getStringExtra(REMAEK_STR);
        if (!TextUtils.isEmpty(content)) {
            mEditText.setText(content);
            mEditText.setSelection(content.length());
        }
    }

    @Override
    public void initView() {
        mTitleTv.setText(getString(R.string.zd));
        mRightTv.setText(getString(R.string.yd));
        mRightTv.setVisibility(View.VISIBLE);
        // The right title button acts as the done action, handled in onClick.
        mRightTv.setOnClickListener(this);
        mEditText = findViewById(R.id.fw);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ZK:
                Intent it = new Intent();
                // Returns the text even when it is empty; PlaceOrderPayAct ignores an empty remark
                // and keeps its previous one.
                it.putExtra(PlaceOrderPayAct.PACLE_ORDER_REMARKS, "" + mEditText.getText().toString());
                setResult(RESULT_OK, it);
                EventAgentWrapper.onEvent(this, "place_order_remark_finish");
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.R0;
    }

    /**
     * 子类可以重写该方法，返回一个需要进行切换的 View
     */
    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.homepage.activity.PlaceOrderRemaksAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
