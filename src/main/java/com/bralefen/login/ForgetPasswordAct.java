/*
 * Drives a screen that sends a verification code to a phone number and then either resets a
 * password or binds a new number, depending on the "type" extra read in initView. Three text
 * watchers copy the number, password and code fields into string fields and recompute which
 * buttons are enabled. Network calls go through UserNetHelper, and their outcomes are handled in
 * onEventMainThread by the UserBean type and errno. A WeakHandler posting message 0 once a second
 * runs the resend countdown. The countdown's state lives in countdownSeconds and counting, which
 * startCountdown, handleMessage and resetCountdown share.
 */
package com.bralefen.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.WeakHandler;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FragmentTracer;
import com.bralefen.user.UserUtils;
import com.bralefen.user.ValidateDialogManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ValidateUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPasswordAct extends BaseActivityNew implements WeakHandler.IHandler {
    /**
     * Request code for the region picker, matched again in onActivityResult so that other results
     * are ignored.
     */
    private static final int REQUEST_PHONE_LIST = 102;

    private UserUtils userUtils;
    private View loadingLayout;
    private TextView titleText;

    private TextView subtitleText;

    private TextView backView;

    private TextView regionView;
    private EditText mobileEdit;
    private TextView clearMobileView;

    private TextView mobileErrorText;

    private View divider;

    private EditText passwordEdit;
    private TextView passwordToggle;
    private EditText captchaEdit;
    private TextView sendCodeButton;

    private Button submitButton;

    /**
     * Start at library defaults, but initView overwrites both from intent extras, which yield null
     * when absent; initData then falls back to the values stored in UserUtils.
     */
    private String countryCode = StringUtilsLite.getDefaultCountryCode();
    private String regionCode = StringUtilsLite.getDefaultText();
    /**
     * Mirrors of the three input fields, written only by the text watchers; s.toString() never
     * returns null, so these stay non-null.
     */
    private String mobileInput = "";
    private String passwordInput = "";
    private String captchaInput = "";
    /**
     * Seconds left before another code may be requested; startCountdown and resetCountdown set it
     * back to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Set true by startCountdown and each countdown tick, and cleared by
     * resetCountdown.
     */
    private boolean counting = false;

    private int actionType = 0; //0 忘记密码 1 绑定手机号 2修改密码
    private String originalMobile;
    private String fromSource;
    private ValidateDialogManager captchaDialogManager;

    /**
     * Only message what 0 is ever posted or removed here, one per countdown tick.
     */
    private WeakHandler handler = new WeakHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.P;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initData() {
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
        // Covers the case where initView set these to null or empty because the launching intent
        // lacked "mbregion" or "mbcode".
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = userUtils.getMbRegion();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = userUtils.getMbCode();
        }
        refreshRegionText();
    }

    @Override
    public void initView() {
        // Any of these may come back null; a missing "type" keeps the forgot-password mode, 0.
        try {
            if (getIntent() != null) {
                actionType = getIntent().getIntExtra("type", 0);
                originalMobile = getIntent().getStringExtra("mobile");
                fromSource = getIntent().getStringExtra("from");
                regionCode = getIntent().getStringExtra("mbregion");
                countryCode = getIntent().getStringExtra("mbcode");
            }
        } catch (Exception e) {
        }
        userUtils = UserUtils.getInstance();
        loadingLayout = findViewById(R.id.Pp);
        // The loading overlay starts hidden and is shown only while a submit request is
        // outstanding.
        hideLoading();
        titleText = findViewById(R.id.YL);
        subtitleText = findViewById(R.id.A9);
        backView = findViewById(R.id.wM);
        backView.setOnClickListener(this);
        if (actionType == 1) {
            titleText.setText(getString(R.string.Fl));
        } else {
            titleText.setText(getString(R.string.Il));
        }

        regionView = findViewById(R.id.hs);
        regionView.setOnClickListener(this);
        mobileEdit = findViewById(R.id.fs);
        mobileEdit.addTextChangedListener(mobileWatcher);
        passwordEdit = findViewById(R.id.eB);
        passwordEdit.addTextChangedListener(passwordWatcher);
        captchaEdit = findViewById(R.id.zI);
        captchaEdit.addTextChangedListener(captchaWatcher);

        divider = findViewById(R.id.fB);
        clearMobileView = findViewById(R.id.J7);
        clearMobileView.setOnClickListener(this);

        passwordToggle = findViewById(R.id.hB);
        passwordToggle.setOnClickListener(this);
        mobileErrorText = findViewById(R.id.gB);
        // Bind mode formats the old number into the subtitle and uses its own hints; the other
        // modes share one subtitle.
        if (actionType == 1) {
            divider.setVisibility(View.GONE);
            mobileEdit.setHint(StringUtils.getString(R.string.Am));
            subtitleText.setText(String.format(getString(R.string.Yd), originalMobile));
            passwordEdit.setHint(StringUtils.getString(R.string.ym));
        } else {
            subtitleText.setText(getString(R.string.Xd));
        }
        sendCodeButton = findViewById(R.id.AI);
        sendCodeButton.setOnClickListener(this);
        submitButton = findViewById(R.id.v8);
        submitButton.setOnClickListener(this);
        // Only forgot-password mode prefills the number, with the cursor placed after the last
        // character; setText also fires mobileWatcher, so button states update at once.
        if (actionType == 0 && !TextUtils.isEmpty(originalMobile)) {
            mobileEdit.setText(originalMobile);
            mobileEdit.setSelection(mobileEdit.getText().length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's result bean supplies both the region and the country code, and the label is
        // refreshed to show the new code.
        if (requestCode == REQUEST_PHONE_LIST && resultCode == RESULT_OK && data != null) {
            PhoneNumberBean bean = data.getParcelableExtra("bean");
            if (bean != null) {
                regionCode = bean.zh;
                countryCode = bean.codes;
                refreshRegionText();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this listener and are routed by view id.
        switch (v.getId()) {
            case R.id.wM:
                onBackPressed();
                break;
            case R.id.hs:
                openPhoneNumberList();
                break;
            case R.id.J7:
                mobileEdit.setText("");
                break;
            case R.id.hB:
                togglePasswordVisibility();
                break;

            case R.id.AI:
                requestVerifyCode();
                break;
            case R.id.v8:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so handleMessage does not touch the views of a destroyed
        // activity.
        cancelCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Skips events that arrive while the activity is finishing, so it cannot toast or call
        // finish twice.
        if (isFinishing()) {
            return;
        }
        switch (bean.type) {
            // Result of a plain code request: success only confirms with a toast, while failure
            // ends the countdown so the button can be pressed again.
            case 5:
                if (bean.errno == 0) {
                    ToastUtils.showToast(this, getString(R.string.mk));
                } else {
                    resetCountdown();
                    ToastUtils.showToast(this, TextUtils.isEmpty(bean.errmsg) ? getString(R.string.lk) : bean.errmsg);
                }
                break;
            case 23:
                // A submit in bind mode has returned, so the overlay shown by submit is hidden in
                // every branch.
                hideLoading();
                if (bean.errno == 0) {
                    Intent data = new Intent();
                    // The caller gets the newly entered number back as the "mobile" result extra.
                    data.putExtra("mobile", mobileInput);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (bean.errno == 1112) {
                    ToastUtils.showToast(this, StringUtils.getString(R.string.dn));
                } else {
                    // For errno 1109 the code field is emptied, and through captchaWatcher this
                    // also disables submit.
                    if (bean.errno == 1109) {
                        captchaEdit.setText(null);
                    }
                    ToastUtils.showToast(this, TextUtils.isEmpty(bean.errmsg) ? getString(R.string.J2) : bean.errmsg);
                }
                break;
            // On success the response may carry a captcha image, which is then shown; an empty one
            // is ignored.
            case 16:
                if (bean.errno == 0) {
                    if (!TextUtils.isEmpty(bean.captcha)) {
                        showCaptchaDialog(bean.captcha);
                    }
                } else {
                    ToastUtils.showToast(this, bean.errmsg);
                }
                break;
            // Result of a code request made through the captcha dialog; success also closes the
            // dialog.
            case 30:
                if (bean.errno == 0) {
                    ToastUtils.showToast(this, getString(R.string.mk));
                    if (captchaDialogManager != null) {
                        captchaDialogManager.dismiss();
                    }
                } else if (bean.errno == 1122 || bean.errno == 1120 || bean.errno == 1010) {
                    ToastUtils.showToast(this, bean.errmsg);
                    if (bean.errno == 1120) {
                        if (captchaDialogManager != null) {
                            captchaDialogManager.clearInput();
                        }
                    }
                    resendCode();
                } else {
                    resetCountdown();
                    ToastUtils.showToast(this, TextUtils.isEmpty(bean.errmsg) ? getString(R.string.lk) : bean.errmsg);
                }
                break;
            case 17:
                // Result of resetPassword, the non-bind submit path.
                hideLoading();
                if (bean.errno == 0) {
                    EventAgentWrapper.onEvent(this, "reset_pwd_success");
                    // When opened from these two sources the caller only gets RESULT_OK; otherwise
                    // the stored user data is cleared before the screen closes.
                    if (TextUtils.equals(fromSource, "modpass")
                            || TextUtils.equals(fromSource, "switchaccount")) {
                        setResult(RESULT_OK);
                    } else {
                        UserUtils.clearUserData(0);
                    }
                    ToastUtils.showToast(this, getString(R.string.Ih));
                    finish();
                } else {
                    if (bean.errno == 1109) {
                        captchaEdit.setText(null);
                    }
                    ToastUtils.showToast(this, TextUtils.isEmpty(bean.errmsg) ? getString(R.string.Sh) : bean.errmsg);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FragmentTracer.onPageEnd(this, getClass());
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onResume", true);
        super.onResume();
        // The entry event is logged only in forgot-password mode, on each resume.
        if (actionType == 0) {
            EventAgentWrapper.onEvent(this, "enter_forget_pwd_activity");
        }
        // onStop unregisters, so this re-registers on each return to the foreground; results that
        // arrive while stopped are not delivered here.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
        FragmentTracer.onPageStart(this, getClass());
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.login.ForgetPasswordAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private void openPhoneNumberList() {
        Intent intent = new Intent(this, PhoneNumberListActivity.class);
        startActivityForResult(intent, REQUEST_PHONE_LIST);
    }

    /**
     * Only the country code is displayed; regionCode is kept solely for requests.
     */
    private void refreshRegionText() {
        regionView.setText(countryCode);
    }

    /**
     * Each edit updates mobileInput first, because all three update methods read that field.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mobileInput = s.toString();
            updateSubmitButton();
            updateSendCodeState();
            updateMobileClearView();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Password edits refresh the complexity hint and the submit button.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            passwordInput = s.toString();
            updatePasswordError();
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Code edits affect only the submit button.
     */
    private TextWatcher captchaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            captchaInput = s.toString();
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void updateMobileClearView() {
        if (TextUtils.isEmpty(mobileInput)) {
            clearMobileView.setVisibility(View.GONE);
        } else {
            clearMobileView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mobileErrorText is used as the password hint: it is hidden for an empty password, shown for
     * a non-empty one that fails isComplexPassword, and hidden otherwise.
     */
    private void updatePasswordError() {
        if (TextUtils.isEmpty(passwordInput)) {
            mobileErrorText.setVisibility(View.GONE);
        } else if (!ValidateUtils.isComplexPassword(passwordInput)) {
            mobileErrorText.setVisibility(View.VISIBLE);
        } else {
            mobileErrorText.setVisibility(View.GONE);

        }
    }

    private void togglePasswordVisibility() {
        // Compares by identity against the shared PasswordTransformationMethod instance, so any
        // other method counts as visible and the next tap hides the text.
        if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            passwordEdit.setSelection(passwordEdit.length());
            passwordToggle.setBackgroundResource(R.drawable.ql);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.length());
            passwordToggle.setBackgroundResource(R.drawable.ki);
        }
    }

    /**
     * A running countdown always keeps the button disabled; otherwise it is enabled only when a
     * number has been typed.
     */
    private void updateSendCodeState() {
        if (counting) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextSize(16);
        } else if (!TextUtils.isEmpty(mobileInput)) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextSize(12);
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextSize(16);
        }
    }

    /**
     * A number and a code are always required, and a password only outside bind mode, which never
     * sends one.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(mobileInput)
                || ((actionType != 1) && TextUtils.isEmpty(passwordInput))
                || TextUtils.isEmpty(captchaInput)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Checks the network and the number rules, sends the code request for the current mode, then
     * starts the countdown.
     */
    private void requestVerifyCode() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.Td));
            return;
        }
        // In mode 2 a code is sent only to the number the screen was opened with.
        if (actionType == 2 && !TextUtils.equals(originalMobile, mobileInput)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.cn));
            return;
        }
        // In bind mode the new number must differ from the current one.
        if (actionType == 1 && TextUtils.equals(originalMobile, mobileInput)) {
            ToastUtils.showToast(this, getString(R.string.Dd));
            return;
        }
        if (actionType == 1) {
            UserNetHelper.getMobileCode(getFullMobile(), "bind", regionCode, countryCode, null);
        } else if (actionType == 0) {
            UserNetHelper.getMobileCodeNew(getFullMobile(), "forgot", "", regionCode, countryCode, null);
        } else if (actionType == 2) {
            UserNetHelper.getMobileCode(getFullMobile(), "forgot", regionCode, countryCode, null);
        }
        // The countdown starts as soon as the request is sent, before any reply; failure replies
        // call resetCountdown.
        startCountdown();
    }

    private void submit() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.Td));
            return;
        }
        // Bind mode skips the password check because no password is sent.
        if (actionType != 1 && !ValidateUtils.isValidPassword(passwordInput)) {
            ToastUtils.showToast(this, getString(R.string.Hh));
            return;
        }
        showLoading2();
        // The server gets "N" for a password that passes isComplexPassword and "Y" for any other.
        String ifSimple = ValidateUtils.isComplexPassword(passwordInput) ? "N" : "Y";
        if (actionType == 1) {
            UserNetHelper.changeMobile(getFullMobile(), captchaInput, regionCode, countryCode, null);
        } else {
            // Only the MD5 of the password is sent; actionType is passed so the server can tell
            // mode 0 from mode 2.
            UserNetHelper.resetPassword(getFullMobile(), MD5Util.md5(passwordInput), captchaInput, ifSimple, regionCode, countryCode, actionType, null);
        }
    }

    private void showLoading2() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the countdown at 60 and clears any queued tick first, so a second press cannot
     * leave two tick chains running.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        handler.removeMessages(0);
        counting = true;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(StringUtils.getString(R.string.Qm, String.valueOf(countdownSeconds)));
        sendCodeButton.setTextSize(16);
        sendCodeButton.setBackgroundResource(R.drawable.P1);
        sendCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
        // Schedules the first tick, which handleMessage then reschedules.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void cancelCountdown() {
        handler.removeMessages(0);
    }

    /**
     * Asks for a new captcha image; the reply arrives as event type 16 and refreshes or opens the
     * dialog.
     */
    private void resendCode() {
        UserNetHelper.getCaptcha(getFullMobile(), regionCode, countryCode, null);
    }

    /**
     * Runs after every tick; after the last tick it re-enables the button even when the number
     * field is empty.
     */
    private void refreshSendButton() {
        if (counting) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextSize(16);
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextSize(12);
        }
    }

    /**
     * Stops the ticks and restores the idle look of the send button, so a code can be requested
     * again.
     */
    private void resetCountdown() {
        handler.removeMessages(0);
        counting = false;
        countdownSeconds = 60;
        sendCodeButton.setText(StringUtils.getString(R.string.Sm));
        sendCodeButton.setEnabled(true);
        sendCodeButton.setTextSize(12);
        sendCodeButton.setBackgroundResource(R.drawable.O1);
        sendCodeButton.setTextColor(Color.parseColor("#151F24"));
    }

    // one tick of the verify-code countdown, rescheduled every second
    @Override
    public void handleMessage(Message msg) {
        // Starting from 60, ticks 1 to 59 show 59 down to 1 and post the next tick; tick 60
        // reaches 0 and resets, about 60 seconds in all.
        countdownSeconds -= 1;
        if (countdownSeconds <= 0) {
            resetCountdown();
        } else {
            sendCodeButton.setText(StringUtils.getString(R.string.Qm, String.valueOf(countdownSeconds)));
            sendCodeButton.setBackgroundResource(R.drawable.P1);
            sendCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
            handler.sendEmptyMessageDelayed(0, 1000);
            counting = true;
        }
        // Keeps the enabled state and text size in line with counting after either branch.
        refreshSendButton();
    }

    /**
     * Input that starts with "+" is sent as typed; otherwise the country code is prefixed, so
     * "+44" and "7700" give "+447700", and a null or empty code gives the bare input.
     */
    private String getFullMobile() {
        if (!TextUtils.isEmpty(mobileInput) && mobileInput.startsWith("+")) {
            return mobileInput;
        }
        return (TextUtils.isEmpty(countryCode) ? "" : countryCode) + mobileInput;
    }

    /**
     * The manager is created once and reused; if its dialog is already showing, only the image is
     * replaced instead of opening a second dialog.
     */
    private void showCaptchaDialog(String imgUrl) {
        if (captchaDialogManager == null) {
            captchaDialogManager = new ValidateDialogManager(this);
        }
        if (captchaDialogManager.dialog != null && captchaDialogManager.dialog.isShowing()) {
            captchaDialogManager.loadCaptchaImage(imgUrl);
            return;
        }
        captchaDialogManager.show(imgUrl, new ValidateDialogManager.ButtonClickListener() {
            @Override
            public void onConfirm(String input) {
                // Requests the code again with the text the user typed from the image; the reply
                // is event type 30.
                UserNetHelper.getMobileCodeNew(getFullMobile(), "forgot", input, regionCode, countryCode, null);
            }

            @Override
            public void onImageClick() {
                // Tapping the image fetches a new one through the same path as an error refresh.
                resendCode();
            }
        });
    }

    /**
     * Launches the screen; type must be a decimal integer string, since Integer.parseInt throws
     * NumberFormatException for anything else, including null.
     */
    public static void start(Context context, String type, String from, String regionCode, String countryCode, String mobile) {
        Intent intent = new Intent(context, ForgetPasswordAct.class);
        intent.putExtra("type", Integer.parseInt(type));
        intent.putExtra("from", from);
        intent.putExtra("mbregion", regionCode);
        intent.putExtra("mbcode", countryCode);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }
}
