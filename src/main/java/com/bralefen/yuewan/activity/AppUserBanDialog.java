/*
 * Routed screen that tells the user their account is banned, showing the reason and ban time
 * passed as extras. initView records a forced-offline flag and wires the only exit button. That
 * button logs the user out, stops and unbinds push, broadcasts a type-2 UserBean event, opens
 * login and closes this screen. Back presses are ignored, so leaving always goes through that
 * logout path.
 */
package com.bralefen.yuewan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.StringUtils;

@Route(path = AppUserBanDialog.PTAH)
public class AppUserBanDialog extends BaseActivityNew {

    public static final String APP_USER_BAN_ERR_MSG = "app_user_ban_err_msg";
    public static final String APP_USER_BAN_ERR_TIME = "app_user_ban_err_time";
    public static final String PTAH = "/act/app_user_ban_dialog";

    TextView errReason;
    TextView errDate;
    /**
     * Filled from the intent extra of the same key by the generated injector. It stays null if the
     * extra is absent.
     */
    @Autowired(name = APP_USER_BAN_ERR_MSG)
    String errmsg;
    @Autowired(name = APP_USER_BAN_ERR_TIME)
    String errTime;

    @Override
    public int getLayoutId() {
        return R.layout.H;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initView() {
        // 设置是否被下线标志
        PreferenceManagerLite.setBoolean("is_onforceoffline", true);
        errReason = findViewById(R.id.g3);
        errDate = findViewById(R.id.h3);

        findViewById(R.id.U4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The logout steps run in order: the server session first, then push shutdown and
                // unbinding. Only then is the event posted and the login screen opened.
                UserHttpManager.getInstance().onLogout(0);
                PushInitManager.getInstance().stopPush();
                PushInitManager.getInstance().unbindUser();
                // A fresh UserBean with type 2 is posted on the event bus as a signal to
                // subscribers. It carries no other user data.
                UserBean ub = new UserBean();
                ub.type = 2;
                EventBusManager.getInstance().getEventBus().post(ub);
                ActivityJumpCenter.jumpLoginActivity(AppUserBanDialog.this);
                // Finishing after the jump removes this dialog from the back stack.
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // A null or empty reason hides its row entirely rather than showing only the resource
        // prefix.
        if (TextUtils.isEmpty(errmsg)) {
            errReason.setVisibility(View.GONE);
        } else {
            // The localized label from the string resource is placed before the raw message, with
            // no separator added here.
            errReason.setText(StringUtils.getString(R.string.We) + errmsg);
        }
        if (TextUtils.isEmpty(errTime)) {
            errDate.setVisibility(View.GONE);
        } else {
            errDate.setText(StringUtils.getString(R.string.bf) + errTime);
        }
    }

    /**
     * Swallowing back keeps the user on this screen until they press the logout button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.activity.AppUserBanDialog", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
