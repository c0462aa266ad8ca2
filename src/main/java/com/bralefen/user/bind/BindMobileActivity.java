/*
 * Screen that binds a mobile number to the account, or, when opened for a change, first verifies
 * the current number and then binds a new one. onCreate reads the intent extras, builds the top
 * bar and views, and registers on the global event bus. Button clicks fire requests through
 * UserNetHelper or UserHttpManager with a null last argument, and their results arrive as UserBean
 * events in onEventMainThread. That handler hides the loading view and either moves to the next
 * mode or finishes with RESULT_OK. The two text fields mirror into phoneNumber and verifyCode,
 * which drive the submit button state and every request payload.
 */
package com.bralefen.user.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.views.TopBarView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindMobileActivity extends BaseFragmentActivity {
    /**
     * Boolean extra; when true the screen starts in MODE_CHANGE, with EXTRA_REAL_NUM giving the
     * current number to prefill.
     */
    public static final String EXTRA_FROM_CHANGE = "bind_mobile_from_change";

    public static final String EXTRA_REAL_NUM = "bind_mobile_real_num";

    /**
     * Read only if present; with a "source" extra of "thirdLogin" it persists the forced state and
     * makes backing out log the user out.
     */
    public static final String EXTRA_FORCED = "forced";

    private View loadingView;

    private TopBarView topBarView;

    private TextView countryCodeView;

    private EditText phoneInput;

    private TextView sendCodeButton;

    private EditText codeInput;

    private Button submitButton;

    private TextView firstTipView;

    private TextView secondTipView;

    private View codeLayout;

    private boolean isForced;

    private String source;

    /**
     * Chooses which request the send-code and submit buttons make; MODE_DEFAULT binds directly,
     * MODE_CHANGE checks the existing number with purpose "unbind", MODE_VERIFY binds the new
     * number through changeMobile.
     */
    private int mode = MODE_DEFAULT;

    private static final int MODE_DEFAULT = 0;

    private static final int MODE_CHANGE = MODE_DEFAULT + 1;

    private static final int MODE_VERIFY = MODE_CHANGE + 1;

    // 待绑定
    private String phoneNumber = "";

    // 输入验证码
    private String verifyCode = "";

    /**
     * Default region, replaced when the region picker returns a result in onActivityResult.
     */
    private String countryCode = StringUtilsLite.getDefaultCountryCode();

    private String countryName = StringUtilsLite.getDefaultCountryName();

    private boolean isChangeMode = false;

    /**
     * Only the exact string "true" hides the skip button in the top bar.
     */
    private String hideSkip;

    /**
     * Counts down from 60 and keeps the button disabled while values are nonzero, showing for
     * example "42 s". The subscription ends on DESTROY, and its Disposable is kept so
     * resetCountdown can cancel it early.
     */
    private void startCountdown() {
        RxUtils.countDown(60).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                countdownDisposable = d;
            }

            @Override
            public void onNext(Integer value) {
                if (value != 0) {
                    sendCodeButton.setText(String.format("%d s", value));
                    sendCodeButton.setEnabled(false);
                } else {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("重新发送");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            // Re-enables sending even if the stream ends without emitting 0.
            @Override
            public void onComplete() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新发送");
            }
        });
    }

    /**
     * The submit button is enabled only when both the number and the code are non-empty; both text
     * watchers and switchMode call this.
     */
    private void updateSubmitButton() {
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(verifyCode)) {
            submitButton.setBackgroundResource(R.drawable.Wx);
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.Yx);
            submitButton.setEnabled(false);
        }
    }

    /**
     * Each branch null-checks its views but resetCountdown does not, so this may only run after
     * initViews has found sendCodeButton, as it does from initViews and from the event handler.
     */
    private void switchMode(int targentMode) {
        mode = targentMode;
        resetCountdown();
        if (mode == MODE_CHANGE) {
            if (submitButton != null) {
                submitButton.setText("下一步");
            }
            if (phoneInput != null) {
                // setText fires the phone watcher, which writes the same value back into
                // phoneNumber and refreshes the submit button; a known current number locks the
                // field.
                phoneInput.setText(phoneNumber);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneInput.setEnabled(false);
                }
            }
            if (firstTipView != null) {
                firstTipView.setVisibility(View.VISIBLE);
            }
            if (secondTipView != null) {
                secondTipView.setVisibility(View.VISIBLE);
            }
            if (codeLayout != null) {
                codeLayout.setVisibility(View.GONE);
            }
            updateSubmitButton();
        } else if (targentMode == MODE_VERIFY) {
            if (submitButton != null) {
                submitButton.setText("确认绑定");
            }
            if (firstTipView != null) {
                firstTipView.setVisibility(View.GONE);
            }
            if (secondTipView != null) {
                secondTipView.setVisibility(View.GONE);
            }
            if (codeLayout != null) {
                codeLayout.setVisibility(View.VISIBLE);
            }
            // Verify mode is for entering the new number, so both fields and their mirrored
            // strings are cleared. The explicit resets cover the case where the views are null and
            // the watchers never fire.
            if (phoneInput != null) {
                phoneInput.setEnabled(true);
                phoneInput.setText("");
                phoneInput.requestFocus();
            }
            phoneNumber = "";
            if (codeInput != null) {
                codeInput.setText("");
            }
            verifyCode = "";
        }
    }

    /**
     * 号码已以"+"开头时原样返回，否则在前面拼上区号
     */
    private String buildFullPhoneNumber() {
        // For example "+4412345" is returned unchanged, while "12345" with countryCode "+1"
        // becomes "+112345"; an empty code adds nothing.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("+")) {
            return phoneNumber;
        } else {
            return (TextUtils.isEmpty(countryCode) ? "" : countryCode) + phoneNumber;
        }
    }

    /**
     * source is read only together with EXTRA_FORCED, so it stays null when that extra is absent;
     * hideSkip is read every time.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {

            if (intent.hasExtra(EXTRA_FORCED)) {
                isForced = intent.getBooleanExtra(EXTRA_FORCED, false);
                source = intent.getStringExtra("source");
            }
            hideSkip = intent.getStringExtra("hide");
        }
    }

    /**
     * Stores the current uid under a preference key so the forced-bind state persists; a
     * successful bind or backing out clears it.
     */
    private void saveForcedBindState() {
        if (isForced && TextUtils.equals(source, "thirdLogin")) {
            PreferenceCacheManagerLite.put("key_bind_mobile_forced_state", UserUtilsLite.getUid());
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.Pp);

        countryCodeView = findViewById(R.id.gs);
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                Intent intent = new Intent(BindMobileActivity.this, PhoneNumberListActivity.class);
                // Request code 102 is the one onActivityResult checks to take the picked region.
                startActivityForResult(intent, 102);
            }
        });

        phoneInput = findViewById(R.id.js);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps phoneNumber equal to the visible text, so every request uses what is on
                // screen.
                phoneNumber = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendCodeButton = findViewById(R.id.ke);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The countdown starts right after the request is fired, without waiting for its
                // outcome. Change mode asks for a code for "unbind" of the current number; the
                // other modes ask for "bind".
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(BindMobileActivity.this, "请输入手机号");
                    return;
                }
                if (mode == MODE_CHANGE) {
                    UserNetHelper.getMobileCode(buildFullPhoneNumber(), "unbind", countryName, countryCode, null);
                } else if (mode == MODE_VERIFY) {
                    UserNetHelper.getMobileCode(buildFullPhoneNumber(), "bind", countryName, countryCode, null);
                } else {
                    UserNetHelper.getMobileCode(buildFullPhoneNumber(), "bind", countryName, countryCode, null);
                }
                startCountdown();
            }
        });

        codeInput = findViewById(R.id.FR);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyCode = s.toString();
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton = findViewById(R.id.M3);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The loading view stays visible until onEventMainThread handles a result of type
                // 20, 37 or 23.
                ViewUtils.showView(loadingView);
                if (mode == MODE_CHANGE) {
                    UserNetHelper.verifyMobile(buildFullPhoneNumber(), "unbind", verifyCode, null);
                } else if (mode == MODE_VERIFY) {
                    UserNetHelper.changeMobile(buildFullPhoneNumber(), verifyCode, countryName, countryCode, null);
                } else {
                    UserHttpManager.getInstance().bindAccount(buildFullPhoneNumber(), "mobile", verifyCode, "", "",
                            countryName, countryCode, null);
                }
            }
        });

        firstTipView = findViewById(R.id.m6);
        secondTipView = findViewById(R.id.l6);

        codeLayout = findViewById(R.id.aS);

        // Applied last, after every view that switchMode touches has been looked up.
        if (isChangeMode) {
            switchMode(MODE_CHANGE);
        }
    }

    /**
     * Cancels any running countdown and restores the initial label, so a new step starts with
     * sending enabled.
     */
    private void resetCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("获取短信验证码");
    }

    private void updateCountryCodeText() {
        countryCodeView.setText(String.format("%s %s", countryName, countryCode));
    }

    /**
     * The skip button appears only when the screen is not in change mode, not forced, and hideSkip
     * is not "true"; for example, a null hideSkip shows it. Skip simply acts as back.
     */
    private void initTopBarView() {
        topBarView = findViewById(R.id.d1);
        if (isChangeMode) {
            topBarView.mCenter.setText("更换手机号");
        } else {
            topBarView.mCenter.setText("绑定手机号");
            if (isForced) {

            } else {
                if (TextUtils.isEmpty(hideSkip) || !TextUtils.equals(hideSkip, "true")) {
                    topBarView.mRight.setText("跳过");
                    topBarView.mRight.setTextColor(getResources().getColor(R.color.d0));
                    topBarView.mRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            onBackPressed();
                        }
                    });
                }
            }
        }
    }

    // 选择地区后返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks and results without data; a missing "bean" leaves the current
        // region in place.
        if ((requestCode == 102) && (resultCode == RESULT_OK) && (data != null)) {
            PhoneNumberBean selectedPhoneNumber = data.getParcelableExtra("bean");
            if (selectedPhoneNumber != null) {
                countryName = selectedPhoneNumber.zh;
                countryCode = selectedPhoneNumber.codes;
                updateCountryCodeText();
            }
        }
    }

    /**
     * For a forced bind after third-party login, leaving logs out, posts a UserBean of type 2 with
     * errno 0 on the global bus, and clears the persisted bind state.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isForced && TextUtils.equals(source, "thirdLogin")) {
            AccountManager.getInstance().logout();
            UserBean user = new UserBean(2);
            user.errno = 0;
            EventBusManager.getInstance().getGlobalBus().post(user);
            PreferenceCacheManagerLite.clearBindMobileState();
        }
        setResult(RESULT_CANCELED, new Intent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onTrace calls come in start/end pairs around the super call.
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.Z);

        // The guard avoids registering twice, which the event bus rejects with an exception.
        if (!EventBusManager.getInstance().getGlobalBus().isRegistered(this)) {
            EventBusManager.getInstance().getGlobalBus().register(this);
        }

        // Any failure while reading the intent falls back to plain bind mode. phoneNumber can
        // become null if the change extra lacks a number, and TextUtils checks treat that as
        // empty.
        try {
            if (getIntent() != null) {
                isChangeMode = getIntent().getBooleanExtra(EXTRA_FROM_CHANGE, false);
                if (isChangeMode) {
                    phoneNumber = getIntent().getStringExtra(EXTRA_REAL_NUM);
                }
            } else {
                isChangeMode = false;
            }
        } catch (Exception e) {
            isChangeMode = false;
            e.printStackTrace();
        }

        // Order matters: the top bar needs isForced and hideSkip, initViews needs isChangeMode,
        // and the forced state is saved only after the extras are known.
        readIntentExtras();
        initTopBarView();
        initViews();
        saveForcedBindState();
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBusManager.getInstance().getGlobalBus().isRegistered(this)) {
            EventBusManager.getInstance().getGlobalBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean result) {
        // Results that arrive while the screen is closing are dropped.
        if (isFinishing()) {
            return;
        }
        switch (result.type) {
            // 绑定
            case 20:
                ViewUtils.hideView(loadingView);
                // On success the caller gets the raw field text, without the country code, under
                // "mobile", and both the manager state and the persisted state are reset.
                if (result.errno == 0) {
                    EventAgentWrapper.onEvent(this, "pelmevio_bind_phone");
                    ToastUtils.showToast(this, getString(R.string.zd));
                    Intent data = new Intent();
                    data.putExtra("mobile", phoneNumber);

                    BindMobileMgr.Companion.getInstance().setState(false, false, false, false);
                    PreferenceCacheManagerLite.clearBindMobileState();

                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(result.errmsg)) {
                        ToastUtils.showToast(this, result.errmsg);
                    } else {
                        ToastUtils.showToast(this, getString(R.string.Td));
                    }
                }
                break;

            // 解绑
            case 37:
                ViewUtils.hideView(loadingView);
                if (result.errno == 0) {
                    // Current number verified; the screen switches to entering the new number and
                    // its code.
                    switchMode(MODE_VERIFY);
                } else {
                    String errorMessage = result.errmsg;
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = StringUtils.getString(R.string.Lm);
                    }
                    ToastUtils.showToast(this, errorMessage);
                }
                break;

            // Success mirrors case 20 without the analytics event. Errno 1112 shows a fixed
            // message, and 1109 clears the code field, which through the watcher empties
            // verifyCode and disables submit.
            case 23:
                ViewUtils.hideView(loadingView);
                if (result.errno == 0) {
                    ToastUtils.showToast(this, getString(R.string.Ad));
                    Intent data = new Intent();
                    data.putExtra("mobile", phoneNumber);

                    BindMobileMgr.Companion.getInstance().setState(false, false, false, false);
                    PreferenceCacheManagerLite.clearBindMobileState();

                    setResult(RESULT_OK, data);
                    finish();
                } else if (result.errno == 1112) {
                    ToastUtils.showToast(this, StringUtils.getString(R.string.dn));
                } else {
                    if (result.errno == 1109) {
                        codeInput.setText(null);
                    }
                    String errorMessage = result.errmsg;
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = getString(R.string.J2);
                    }
                    ToastUtils.showToast(this, errorMessage);
                }
                break;
        }
    }

    /**
     * Null until the first countdown subscribes, and reused by resetCountdown.
     */
    private Disposable countdownDisposable = null;

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.bind.BindMobileActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
