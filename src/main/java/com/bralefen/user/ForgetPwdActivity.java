/*
 * Lets the user reset a password or change the bound mobile number, using a mobile number, an SMS
 * code and, in most modes, a new password. The mode, the initial mobile and the region and country
 * codes come from the launching intent in onCreate, and initView reads them. The three text
 * watchers copy each field's text into a string field, and those strings drive the enabled state
 * of the submit, send-code and clear buttons. Network calls pass a null callback, and their
 * results come back as UserBean events on the main thread, handled by data.type in
 * onEventMainThread. A WeakHandler ticks once a second to run the 60-second resend countdown.
 */
package com.bralefen.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FragmentTracer;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ValidateUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WeakHandler.IHandler so that the countdown ticks posted through handler arrive in
 * handleMessage.
 */
public class ForgetPwdActivity extends BaseFragmentActivity implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Matches the region picker's result in onActivityResult.
     */
    private static final int REQUEST_PHONE_LIST = 102;
    private View loadingView;
    private TextView backButton;
    private TextView titleView;
    private TextView tipView;
    private TextView clearButton;
    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private TextView togglePasswordView;
    private TextView passwordErrorView;
    private TextView sendCodeView;
    private Button submitButton;
    private TextView regionCodeView;
    private View extraLayout;
    private UserUtils userUtils;
    private ValidateDialogManager validateDialogManager;
    private String from;
    private String initialMobile;
    /**
     * These defaults are replaced by intent extras in onCreate, and a missing extra (null) is then
     * filled from UserUtils, so the defaults only survive if reading the intent throws.
     */
    private String countryCode = StringUtilsLite.getDefaultCountryCode();
    private String regionCode = StringUtilsLite.getDefaultText();

    /**
     * These start empty, so the TextUtils checks and the concatenation in getFullMobile never see
     * null before the first watcher callback.
     */
    private String mobileInput = "";
    private String passwordInput = "";
    private String codeInput = "";

    /**
     * Seconds left before the code can be requested again, reset to 60 by startCountdown and
     * resetCountdown.
     */
    private int countdown = 60;
    /**
     * While true, updateSendCodeState and refreshCountdownButton keep the send-code button
     * disabled.
     */
    private boolean counting = false;
    /**
     * Mode from the "type" extra: 1 calls changeMobile and needs no password, 2 requires the
     * entered mobile to equal the initial one, and 0 is the default.
     */
    private int type = 0;
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Every edit of the mobile field refreshes the submit, send-code and clear-button states,
     * because all three depend on mobileInput.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int b, int c) {
            mobileInput = s.toString();
            updateSubmitState();
            updateSendCodeState();
            updateClearButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Refreshes the complexity hint first, then the submit state.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordInput = s.toString();
            updatePasswordError();
            updateSubmitState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            codeInput = s.toString();
            updateSubmitState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Compares against the shared PasswordTransformationMethod instance to tell whether the text
     * is masked, and puts the caret back at the end after each swap.
     */
    private void togglePasswordVisibility() {
        if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            togglePasswordView.setBackgroundResource(R.drawable.ql);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            togglePasswordView.setBackgroundResource(R.drawable.ki);
        }
    }

    /**
     * The button is enabled only when no countdown is running and a mobile is entered; the enabled
     * state uses text size 12, and the disabled state uses 16, the same size the countdown label
     * uses.
     */
    private void updateSendCodeState() {
        if (counting) {
            sendCodeView.setEnabled(false);
            sendCodeView.setTextSize(16);
        } else if (!TextUtils.isEmpty(mobileInput)) {
            sendCodeView.setEnabled(true);
            sendCodeView.setTextSize(12);
        } else {
            sendCodeView.setEnabled(false);
            sendCodeView.setTextSize(16);
        }
    }

    /**
     * Only type 1 skips the password check, and that path sends no password at all. Other modes
     * send the MD5 of the password. The loading view shown here is hidden when the result event
     * (type 17 or 23) arrives.
     */
    private void submit() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.Td));
            return;
        }
        if (type != 1 && !ValidateUtils.isValidPassword(passwordInput)) {
            ToastUtils.showToast(this, getString(R.string.Hh));
            return;
        }
        showLoading();
        // A password that passes isValidPassword but fails isComplexPassword is flagged "Y".
        String isShortPwd = ValidateUtils.isComplexPassword(passwordInput) ? "N" : "Y";
        if (type == 1) {
            UserNetHelper.changeMobile(getFullMobile(), codeInput, regionCode, countryCode, null);
        } else {
            UserNetHelper.resetPassword(getFullMobile(), MD5Util.md5(passwordInput), codeInput, isShortPwd, regionCode, countryCode, type, null);
        }
    }

    /**
     * A successful response arrives as event type 16 and opens the captcha dialog.
     */
    private void requestCaptcha() {
        UserNetHelper.getCaptcha(getFullMobile(), regionCode, countryCode, null);
    }

    /**
     * A number typed with a leading "+" is used as is; otherwise the country code is prefixed,
     * e.g. countryCode "+44" and input "7000" give "+447000", and a null or empty countryCode
     * gives "7000".
     */
    private String getFullMobile() {
        if (!TextUtils.isEmpty(mobileInput) && mobileInput.startsWith("+")) {
            return mobileInput;
        }
        return (TextUtils.isEmpty(countryCode) ? "" : countryCode) + mobileInput;
    }

    /**
     * The countdown starts as soon as the request is sent, not when the server answers; a failed
     * send comes back as event 5 or 30, and that path calls resetCountdown.
     */
    private void sendVerifyCode() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.Td));
            return;
        }
        //更换手机号一致性判断
        if (type == 2 && !TextUtils.equals(initialMobile, mobileInput)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.cn));
            return;
        }
        if (type == 1 && TextUtils.equals(initialMobile, mobileInput)) {
            ToastUtils.showToast(this, getString(R.string.Dd));
            return;
        }
        if (type == 1) {
            UserNetHelper.getMobileCode(getFullMobile(), "bind", regionCode, countryCode, null);
        } else if (type == 0) {
            UserNetHelper.getMobileCodeNew(getFullMobile(), "forgot", "", regionCode, countryCode, null);
        } else if (type == 2) {
            UserNetHelper.getMobileCode(getFullMobile(), "forgot", regionCode, countryCode, null);
        }
        startCountdown();
    }

    /**
     * The picked region comes back through onActivityResult.
     */
    private void openRegionPicker() {
        startActivityForResult(new Intent(this, PhoneNumberListActivity.class), REQUEST_PHONE_LIST);
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops any pending tick and re-enables the button even if the mobile field is empty.
     */
    private void resetCountdown() {
        handler.removeMessages(0);
        counting = false;
        countdown = 60;
        sendCodeView.setText(StringUtils.getString(R.string.Sm));
        sendCodeView.setEnabled(true);
        sendCodeView.setTextSize(12);
    }

    /**
     * Called from onDestroy so that no tick touches the views after the activity is gone.
     */
    private void cancelCountdown() {
        handler.removeMessages(0);
    }

    private void showRegionCode() {
        regionCodeView.setText(countryCode);
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void updateClearButton() {
        if (TextUtils.isEmpty(mobileInput)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void updatePasswordError() {
        if (TextUtils.isEmpty(passwordInput)) {
            passwordErrorView.setVisibility(View.GONE);
        } else if (!ValidateUtils.isComplexPassword(passwordInput)) {
            passwordErrorView.setVisibility(View.VISIBLE);
        } else {
            passwordErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses one ValidateDialogManager; if its dialog is already showing, only the image is
     * reloaded. Otherwise the dialog opens, where confirming requests the SMS code again with the
     * typed captcha answer and tapping the image fetches a new captcha.
     */
    private void showCaptchaDialog(String captcha) {
        if (validateDialogManager == null) {
            validateDialogManager = new ValidateDialogManager(this);
        }
        Dialog dialog = validateDialogManager.dialog;
        if (dialog != null && dialog.isShowing()) {
            validateDialogManager.loadCaptchaImage(captcha);
        } else {
            validateDialogManager.show(captcha, new ValidateDialogManager.ButtonClickListener() {
                @Override
                public void onConfirm(String code) {
                    UserNetHelper.getMobileCodeNew(getFullMobile(), "forgot", code, regionCode, countryCode, null);
                }

                @Override
                public void onImageClick() {
                    requestCaptcha();
                }
            });
        }
    }

    /**
     * Removing pending messages first keeps a second tap or a retry from starting a second chain
     * of ticks; the first tick comes one second later.
     */
    private void startCountdown() {
        countdown = 60;
        counting = true;
        handler.removeMessages(0);
        sendCodeView.setEnabled(false);
        sendCodeView.setText(StringUtils.getString(R.string.Qm, String.valueOf(countdown)));
        sendCodeView.setTextSize(16);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Needs type and initialMobile set beforehand, so onCreate reads the intent before calling
     * this.
     */
    private void initView() {
        loadingView = findViewById(R.id.Pp);
        hideLoading();
        titleView = findViewById(R.id.YL);
        tipView = findViewById(R.id.A9);
        backButton = findViewById(R.id.wM);
        backButton.setOnClickListener(this);
        if (type == 1) {
            titleView.setText(getString(R.string.Fl));
        } else {
            titleView.setText(getString(R.string.Il));
        }
        regionCodeView = findViewById(R.id.hs);
        regionCodeView.setOnClickListener(this);
        mobileEdit = findViewById(R.id.fs);
        mobileEdit.addTextChangedListener(mobileWatcher);
        passwordEdit = findViewById(R.id.eB);
        passwordEdit.addTextChangedListener(passwordWatcher);
        codeEdit = findViewById(R.id.zI);
        codeEdit.addTextChangedListener(codeWatcher);
        extraLayout = findViewById(R.id.fB);
        clearButton = findViewById(R.id.J7);
        clearButton.setOnClickListener(this);
        togglePasswordView = findViewById(R.id.hB);
        togglePasswordView.setOnClickListener(this);
        passwordErrorView = findViewById(R.id.gB);
        if (type == 1) {
            extraLayout.setVisibility(View.GONE);
            mobileEdit.setHint(StringUtils.getString(R.string.Am));
            tipView.setText(String.format(getString(R.string.Yd), initialMobile));
            passwordEdit.setHint(StringUtils.getString(R.string.ym));
        } else {
            tipView.setText(getString(R.string.Xd));
        }
        sendCodeView = findViewById(R.id.AI);
        sendCodeView.setOnClickListener(this);
        submitButton = findViewById(R.id.v8);
        submitButton.setOnClickListener(this);
        // The prefill comes last because setText fires mobileWatcher, which uses sendCodeView,
        // submitButton and clearButton, all assigned above.
        if (type == 0 && !TextUtils.isEmpty(initialMobile)) {
            mobileEdit.setText(initialMobile);
            mobileEdit.setSelection(mobileEdit.getText().length());
        }
    }

    /**
     * Unlike updateSendCodeState, this ignores whether a mobile is entered, so the button is
     * enabled again when a countdown ends.
     */
    private void refreshCountdownButton() {
        if (counting) {
            sendCodeView.setEnabled(false);
            sendCodeView.setTextSize(16);
        } else {
            sendCodeView.setEnabled(true);
            sendCodeView.setTextSize(12);
        }
    }

    /**
     * Submit needs a mobile and a code, and a password as well unless type is 1.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(mobileInput) && (type == 1 || !TextUtils.isEmpty(passwordInput)) && !TextUtils.isEmpty(codeInput)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Each tick lowers countdown by one: starting from 60, the label shows 59 down to 1, and the
     * tick that reaches 0 calls resetCountdown instead of posting another tick.
     */
    @Override
    public void handleMessage(Message msg) {
        countdown--;
        if (countdown <= 0) {
            resetCountdown();
        } else {
            sendCodeView.setText(StringUtils.getString(R.string.Qm, String.valueOf(countdown)));
            handler.sendEmptyMessageDelayed(0, 1000);
            counting = true;
        }
        refreshCountdownButton();
    }

    /**
     * The picker returns a PhoneNumberBean under "bean"; zh is stored as regionCode and codes as
     * countryCode, and only the country code is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHONE_LIST && resultCode == RESULT_OK && data != null) {
            PhoneNumberBean bean = data.getParcelableExtra("bean");
            if (bean != null) {
                regionCode = bean.zh;
                countryCode = bean.codes;
                showRegionCode();
            }
        }
    }

    /**
     * Tracker.onClick reports the click before it is dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.v8:
                submit();
                break;
            case R.id.wM:
                onBackPressed();
                break;
            case R.id.AI:
                sendVerifyCode();
                break;
            case R.id.hB:
                togglePasswordVisibility();
                break;
            case R.id.hs:
                openRegionPicker();
                break;
            case R.id.J7:
                // Clearing the text fires mobileWatcher, which hides this button and disables
                // send-code and submit.
                mobileEdit.setText("");
                break;
        }
    }

    /**
     * The activity registers on the event bus before the layout is set. Any exception while
     * reading extras is swallowed, keeping whatever values were assigned by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.s0);
        try {
            if (getIntent() != null) {
                type = getIntent().getIntExtra("type", 0);
                initialMobile = getIntent().getStringExtra("mobile");
                from = getIntent().getStringExtra("from");
                regionCode = getIntent().getStringExtra("mbregion");
                countryCode = getIntent().getStringExtra("mbcode");
            }
        } catch (Exception e) {
        }
        userUtils = UserUtils.getInstance();
        initView();
        // initView has already run by this point; the fallback only matters for the codes, which
        // are shown by the showRegionCode call below.
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = userUtils.getMbRegion();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = userUtils.getMbCode();
        }
        showRegionCode();
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks.
        cancelCountdown();
    }

    /**
     * Skips events once the activity is finishing, since the views and result no longer matter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean data) {
        if (isFinishing()) {
            return;
        }
        switch (data.type) {
            // Type 17 is the password-reset result. On success, callers marked "modpass" or
            // "switchaccount" get RESULT_OK, and any other caller has its stored user data
            // cleared.
            case 17:
                hideLoading();
                if (data.errno == 0) {
                    EventAgentWrapper.onEvent(this, "reset_pwd_success");
                    if (TextUtils.equals(from, "modpass") || TextUtils.equals(from, "switchaccount")) {
                        setResult(RESULT_OK);
                    } else {
                        UserUtils.clearUserData(0);
                    }
                    ToastUtils.showToast(this, getString(R.string.Ih));
                    finish();
                } else {
                    // For errno 1109 the code field is emptied so a new code can be entered.
                    if (data.errno == 1109) {
                        codeEdit.setText(null);
                    }
                    ToastUtils.showToast(this, TextUtils.isEmpty(data.errmsg) ? getString(R.string.Sh) : data.errmsg);
                }
                break;
            // Type 5 is handled as a code-send result: on failure the countdown is cancelled so
            // the user can retry at once.
            case 5:
                if (data.errno == 0) {
                    ToastUtils.showToast(this, getString(R.string.mk));
                } else {
                    resetCountdown();
                    ToastUtils.showToast(this, TextUtils.isEmpty(data.errmsg) ? getString(R.string.lk) : data.errmsg);
                }
                break;
            case 30:
                if (data.errno == 0) {
                    ToastUtils.showToast(this, getString(R.string.mk));
                    if (validateDialogManager != null) {
                        validateDialogManager.dismiss();
                    }
                } else if (data.errno == 1122 || data.errno == 1120 || data.errno == 1010) {
                    ToastUtils.showToast(this, data.errmsg);
                    if (data.errno == 1120 && validateDialogManager != null) {
                        validateDialogManager.clearInput();
                    }
                    requestCaptcha();
                } else {
                    resetCountdown();
                    ToastUtils.showToast(this, TextUtils.isEmpty(data.errmsg) ? getString(R.string.lk) : data.errmsg);
                }
                break;
                //用户修改手机号，调用修改手机号接口
            case 23:
                // Type 23 is the change-mobile result; on success the entered mobile is returned
                // in the "mobile" extra.
                hideLoading();
                if (data.errno == 0) {
                    //调用成功，返回新手机号
                    Intent intent = new Intent();
                    intent.putExtra("mobile",mobileInput);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (data.errno == 1112) {
                        ToastUtils.showToast(this, StringUtils.getString(R.string.dn));
                    } else {
                        if (data.errno == 1109) {
                            codeEdit.setText(null);
                        }
                        ToastUtils.showToast(this, TextUtils.isEmpty(data.errmsg) ? getString(R.string.J2) : data.errmsg);
                    }
                }
                break;
            // Type 16 carries a captcha; an empty one is ignored.
            case 16:
                if (data.errno == 0) {
                    if (!TextUtils.isEmpty(data.captcha)) {
                        showCaptchaDialog(data.captcha);
                    }
                } else {
                    ToastUtils.showToast(this, data.errmsg);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FragmentTracer.onPageEnd(this, this.getClass());
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onResume", true);
        super.onResume();
        // Only mode 0 logs this entry event.
        if (type == 0) {
            EventAgentWrapper.onEvent(this, "enter_forget_pwd_activity");
        }
        // Registers again because onStop unregisters, so events that arrive while the activity is
        // stopped are not delivered here.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        FragmentTracer.onPageStart(this, this.getClass());
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.ForgetPwdActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
