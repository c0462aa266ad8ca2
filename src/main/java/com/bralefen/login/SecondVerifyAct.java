/*
 * Shows the second verification step chosen by the errno extra. It sends the entered value by
 * filling the confirm field of the UserRequestActiveParams received in the Intent and passing it
 * to UserNetHelper.activeUser. initView finds the views and wires the skip button and the code
 * view, and initData then sets the texts by errno, so initData needs those views to exist. Each
 * submission closes the screen without waiting for a result, and pressing back posts a UserBean of
 * type 51 on the main bus.
 */
package com.bralefen.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.jyn.vcview.VerificationCodeView;

/**
 * 二次校验界面  该界面为3000 和3001 跳转界面
 * 输入6位二次校验码后提交
 * 之后关闭二次校验界面
 */
public class SecondVerifyAct extends BaseActivityNew {

    private TextView titleText; // 二次检验标题
    private TextView hintText; // 二次检验提示

    private VerificationCodeView codeView;

    private TextView tipText;

    /**
     * Parcelable read from the "requestParams" extra. When it is absent, submitConfirm does
     * nothing and the screen stays open.
     */
    private UserRequestActiveParams mUserRequestActiveParams;

    private TextView skipButton;

    @Override
    public int getLayoutId() {
        return R.layout.T;
    }

    @Override
    public void initData() {
        // Defaults to 0 when the extra is missing, which falls into the default branch and closes
        // the screen.
        int errno = getIntent().getIntExtra("errno", 0);
        mUserRequestActiveParams = getIntent().getParcelableExtra("requestParams");

        switch (errno) {
            case 3000:
                titleText.setText("设置二次校验码");
                hintText.setText("请设置6位数二次校验码");
                tipText.setText("");
                // Only the set-up case offers skip. The 3001 case hides the button but keeps its
                // space, because it uses INVISIBLE rather than GONE.
                skipButton.setVisibility(View.VISIBLE);
                break;
            case 3001:
                titleText.setText("请输入二次校验码");
                hintText.setText("二次校验码为您注册时设置的6位数二次校验码");
                tipText.setText("如果忘记二次校验码,请联系星河人工客服申诉");
                skipButton.setVisibility(View.INVISIBLE);
                break;
            default:
                finishAct();
                break;
        }


    }

    @Override
    public void initView() {
        skipButton = findViewById(R.id.mI);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Skip sends "-1" as the confirm value in place of a typed code.
                submitConfirm("-1");
            }
        });
        titleText = findViewById(R.id.EL);
        hintText = findViewById(R.id.pJ);
        codeView = findViewById(R.id.GR);
        codeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View v, String content) {
            }

            // 输入完成时提交
            @Override
            public void onComplete(View v, String content) {
                // Called once all digits of the code view are filled, so there is no separate
                // submit button.
                submitConfirm(content);
            }
        });
        tipText = findViewById(R.id.z9);


    }

    private void submitConfirm(String content) {
        if (mUserRequestActiveParams != null) {
            mUserRequestActiveParams.confirm = content;
            // Sent with no listener, and the screen closes right after, so any result has to be
            // handled outside this activity.
            UserNetHelper.activeUser(mUserRequestActiveParams, null);
            finishAct();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the default back handling, so main-bus subscribers receive type 51 when the
        // screen is left by back rather than by a submission.
        UserBean bean = new UserBean(51);
        EventBusManager.getInstance().getMainBus().post(bean);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Each trace pair brackets the super call, with true before it and false after it.
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.login.SecondVerifyAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
