/*
 * Runs the screen that binds a mobile number to the signed-in account, in either forced mode (no
 * skip link) or skippable mode, chosen by the "forced" extra. onCreate registers for event-bus
 * delivery, sets a kill-app preference flag, reads the launch extras, then wires the top bar and
 * the form. The user picks an area code from a second screen, types a number and a code, asks for
 * an SMS code (which starts a 60-second resend countdown) and submits. The bind result arrives
 * later as a UserBean event, and that handler, the exit path and onDestroy share the "from",
 * isForced and "is_needbind" state to decide whether to finish, open a push page, log out or clear
 * user data.
 */
package com.bralefen.user.bind;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotificationRouter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.utils.rx.RxUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机号绑定界面
 * 支持强制阻断式绑定与跳过式绑定
 */
public class LoginBindMobileActivity extends BaseFragmentActivity {

    public static final String ROUTE_PATH = "/act/loginbindphone";

    // 从直播进入绑定界面的标识Key
    public static final String FROM_LIVE_KEY = "from_live";

    private TextView skipView;
    /**
     * Read from the "forced" extra; when true the skip link is hidden, a third-party login that
     * leaves is logged out, and onDestroy may clear user data.
     */
    private boolean isForced;
    /**
     * Deserialized from the "push" extra and may be null; handed to openPushPage both on a plain
     * exit and after a successful bind.
     */
    private PushBeanNew pushBean;
    private TextView titleView;
    private TextView backButton;

    private View loadingView;
    private TextView areaCodeView;

    private EditText mobileInput;
    /**
     * Kept equal to the mobile field's text by its watcher; starting empty keeps submit disabled
     * until something is typed.
     */
    private String mobile = "";

    private TextView sendCodeButton;
    private EditText codeInput;
    /**
     * Kept equal to the code field's text by its watcher, like mobile.
     */
    private String code = "";

    private Button submitButton;

    // 区域码
    private String areaCode = StringUtilsLite.getDefaultAreaCode();
    // 国家名称
    private String areaName = StringUtilsLite.getDefaultAreaName();
    // 是否是新用户绑定手机号
    private boolean isNew;
    /**
     * Read from the "source" extra and only compared with "thirdLogin" when leaving the screen.
     */
    private String source;
    // 进入绑定界面的来源
    private String from;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind_mobile);

        // Injection runs before readIntentExtras, which then sets the fields straight from the
        // bundle.
        ARouter.getInstance().inject(this);
        // The check prevents a second registration; onDestroy unregisters with the same guard.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }

        // Stays true for as long as this screen exists; onDestroy sets it back to false.
        PreferenceManagerLite.setBoolean("is_forced_kill_app",true);

        // Must come before initTopBarView, which reads isForced to choose whether the skip link
        // shows.
        readIntentExtras();
        initTopBarView();
        bindViews();
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onCreate", false);
    }

    /**
     * <p>Description: 更新提交按钮状态</p>
     */
    private void updateSubmitState() {

        // Only emptiness is checked, not format: mobile "123" with code "1" enables the button,
        // while any mobile with an empty code disables it.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
            submitButton.setBackgroundResource(R.drawable.bind_mobile_button_disabled);
            submitButton.setEnabled(false);
        } else {
            submitButton.setBackgroundResource(R.drawable.bind_mobile_button_enabled);
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit logic as the top-bar back and skip buttons; the
        // superclass is not called because exitBinding finishes the activity itself.
        exitBinding();
    }

    private void exitBinding() {
        if("from_live".equals(from)) {//从直播进入：非强制绑定时清除待绑定标记
            if(!isForced){
                PreferenceManagerLite.setBoolean("is_needbind", false);
            }
            finish();
        }else{
            // A forced bind that began from a third-party login is abandoned by logging out; every
            // other non-live exit opens the push page with whatever pushBean holds.
            if(isForced && TextUtils.equals(source, "thirdLogin")) {
                AccountManager.getInstance().logout();
            } else {
                PushNotificationRouter.openPushPage(this, pushBean);
            }
            finish();
        }
    }

    /**
     * A number typed with a leading "+" is used unchanged; otherwise the area code is prefixed,
     * e.g. area code "+86" and mobile "13800000000" give "+8613800000000", and a null or empty
     * area code adds nothing.
     */
    private String getFullMobile() {
        if (!TextUtils.isEmpty(mobile) && mobile.startsWith("+")) {
            return mobile;
        }
        return (TextUtils.isEmpty(areaCode) ? "" : areaCode) + mobile;
    }


    private void readIntentExtras() {
        // With no extras the fields keep their defaults: not forced, not new, and null source,
        // from and pushBean.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isForced = bundle.getBoolean("forced");
            source = bundle.getString("source");
            from = bundle.getString("from");
            pushBean = (PushBeanNew) bundle.getSerializable("push");
            isNew = bundle.getBoolean("isnew", false);
        }
    }

    private void bindViews() {
        loadingView = findViewById(R.id.loading_view);

        // 国家区域码
        areaCodeView = findViewById(R.id.area_code);
        areaCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                Intent intent = new Intent(LoginBindMobileActivity.this, PhoneNumberListActivity.class);
                // Request code 102 is the value onActivityResult checks to accept the picked area.
                startActivityForResult(intent, 102);
            }
        });
        // 电话号码
        mobileInput = findViewById(R.id.mobile_input);
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so mobile and the submit state always track the field.
                mobile = s.toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // 发送验证码
        sendCodeButton = findViewById(R.id.send_code_button);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Only an empty number is rejected here; the request is sent with a null callback
                // and the countdown starts at once, without waiting for the server's answer.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(LoginBindMobileActivity.this, "请输入手机号");
                } else {
                    // 调用发送验证码接口
                    UserNetHelper.getMobileCode(getFullMobile(), "bind", areaName, areaCode, null);
                    startCountdown();
                }
            }
        });

        // 验证码
        codeInput = findViewById(R.id.code_input);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 绑定按钮
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // 调用绑定手机号接口
                ViewUtils.show(loadingView);
                String wxunionid="";
                String wxopenid = "";
                // The outcome is not returned here; it comes back through the event bus as a
                // UserBean.
                UserHttpManager.getInstance().bindAccount(getFullMobile(), "mobile", code, null, null, areaName, areaCode, null);
            }
        });
    }

    private void updateAreaCodeText() {
        // Shows the name, a space, then the code, e.g. name "China" and code "+86" give "China
        // +86".
        areaCodeView.setText(String.format("%s %s", areaName, areaCode));
    }

    private void initTopBarView() {
        // 标题
        titleView = findViewById(R.id.top_bar_title);

        // 跳过
        skipView = findViewById(R.id.top_bar_right_text);
        // The skip link exists only for optional binding, so a forced bind can be left only
        // through back.
        if (!isForced) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }

        // 返回
        backButton = findViewById(R.id.top_bar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                exitBinding();
            }
        });


        titleView.setText("绑定手机号");
        skipView.setText("跳过");
        skipView.setTextColor(Color.parseColor("#ffb44cff"));
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                exitBinding();
            }
        });
    }

    private void startCountdown() {

        // Emits the remaining seconds from 60; tying it to DESTROY stops updates to the button
        // once the activity is destroyed.
        RxUtils.countdown(60)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Integer integer) {
                        // A non-zero tick shows "N s" and keeps the button disabled; a zero tick
                        // re-enables it. onComplete does the same, so resend comes back even if no
                        // zero tick is emitted.
                        if (integer!=0) {
                            sendCodeButton.setText(String.format("%d s", integer));
                            sendCodeButton.setEnabled(false);
                        } else {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText("重新发送");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("重新发送");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the previous area name and code in place.
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            PhoneNumberBean bean = data.getParcelableExtra("bean");
            if (bean != null) {
                areaName = bean.zh;
                areaCode = bean.codes;
                updateAreaCodeText();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        // Events that arrive while the activity is finishing are ignored so no toast or navigation
        // runs after leaving.
        if (LoginBindMobileActivity.this.isFinishing()) {
            return;
        }
        // Only type 20 results are handled; other UserBean events are ignored and the loading view
        // stays as it is.
        if (userBean.type == 20) {// 手机号绑定
            ViewUtils.hide(loadingView);
            if (userBean.errno == 0) {
                // 绑定成功
                if("from_live".equals(from)) {
                    PreferenceManagerLite.setBoolean("is_needbind", false);
                    finish();
                }else{
                    if(isForced){
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_user_registered");
                    }
                    EventAgentWrapper.onEvent(LoginBindMobileActivity.this, "pelmevio_bind_phone");
                    ToastUtils.showToast(LoginBindMobileActivity.this, getString(R.string.bind_mobile_success));
                    new Intent().putExtra("mobile", mobile);
                    // All four bind states are reset and the cache cleared before the push page
                    // opens; is_needbind is set false before finish so onDestroy will not clear
                    // user data.
                    BindMobileMgr.Companion.getInstance().setState(false, false, false, false);
                    PreferenceCacheManagerLite.clearCache();
                    PushNotificationRouter.openPushPage(this, pushBean);
                    PreferenceManagerLite.setBoolean("is_needbind", false);
                    finish();
                }
            } else {
                // On failure the screen stays open for a retry, showing the server's message when
                // it has one and the generic failure text otherwise.
                if (TextUtils.isEmpty(userBean.errmsg)) {
                    ToastUtils.showToast(LoginBindMobileActivity.this, getString(R.string.bind_mobile_failed));
                } else {
                    ToastUtils.showToast(LoginBindMobileActivity.this, userBean.errmsg);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManagerLite.setBoolean("is_forced_kill_app",false);
        // User data is cleared only when a forced, non-live bind ends with is_needbind still true,
        // i.e. the screen closed without a successful bind; the success path has already set it
        // false.
        if(PreferenceManagerLite.getBoolean("is_needbind", false) && !"from_live".equals(from) && isForced){
            AccountManager.getInstance().clearUserData();
        }
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onRestart() {
        // Trace markers at start and end surround the superclass call, the same pattern as
        // onCreate, onResume and onStart.
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.bind.LoginBindMobileActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
