/*
 * Runs an SMS-code login screen: the user enters a phone number and a code, asks for an SMS, then
 * submits. requestVerifyCode and loginBySms fire UserNetHelper calls with a null callback, so
 * every reply is handled later in onEventMainThread, which switches on bean.type. The two text
 * watchers keep phoneNum and verifyCode current, and these fields gate the login button. A
 * 60-second resend countdown is driven by WeakHandler messages with what 0. initView must run
 * before initData, because initData writes into phoneEdit.
 */
package com.bralefen.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.base.WeakHandler;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.login.LoginAuthAct;
import com.bralefen.login.LoginFailDialog;
import com.bralefen.login.PerfectUserInfoAct;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotificationRouter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.teenager.TeenagerMainAct;
import com.bralefen.user.ValidateDialogManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSmsFra extends BaseFragmentNew implements WeakHandler.IHandler, View.OnClickListener {
    public static String fragmentTag = "loginsms_fra_tag";

    private TextView titleView, closeView;
    private EditText phoneEdit, codeEdit;
    private TextView clearButton, sendCodeButton;
    private Button loginButton;

    /**
     * These defaults are overwritten from the arguments in initData and may become null;
     * getFullPhoneNumber treats a null or empty mbCode as no prefix.
     */
    private String mbCode = StringUtilsLite.getDefaultMobileCode();
    private String mbRegion = StringUtilsLite.getDefaultMobileRegion();
    private String phoneNum = "";
    private String verifyCode = "";

    /**
     * Seconds left on the resend countdown. startCountdown and resetCountdown set it back to 60,
     * and each handler tick takes one away.
     */
    private int countdown = 60;
    /**
     * Becomes true only on the first tick in handleMessage, not in startCountdown, and
     * resetCountdown clears it; updateSendButton reads it.
     */
    private boolean isCounting = false;
    private int sendCount = 0;

    /**
     * Built with this as the IHandler, so delayed messages come back to handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Copied into the login request; on a failed login, values 1 and 3 take the branch that closes
     * the host instead of showing a toast.
     */
    private int loginType;
    /**
     * Set only when the arguments carry "push"; passed to whichever page opens after a successful
     * login.
     */
    private PushBeanNew pushBean;
    /**
     * The host activity, cast in onAttach, so a host that does not implement OnLoginListener
     * throws ClassCastException there.
     */
    private OnLoginListener listener;
    private ValidateDialogManager validateDialogManager; // 图形验证码管理器

    // 手机号输入监听
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke and also on the programmatic setText calls in initData and
            // the clear button, so the host sees every intermediate number.
            phoneNum = s.toString();
            updateLoginButton();
            if (listener != null) listener.onPhoneChanged(phoneNum);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 验证码输入监听（登录按钮控制）
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing codeEdit with setText(null) lands here as an empty string, which disables
            // the login button.
            verifyCode = s.toString();
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.Q;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.YL);
        titleView.setText(StringUtils.getString(R.string.Gm));
        closeView = view.findViewById(R.id.wM);
        closeView.setOnClickListener(this);

        phoneEdit = view.findViewById(R.id.fs);
        phoneEdit.addTextChangedListener(phoneWatcher);

        codeEdit = view.findViewById(R.id.zI);
        codeEdit.addTextChangedListener(codeWatcher);

        clearButton = view.findViewById(R.id.J7);
        clearButton.setOnClickListener(this);

        sendCodeButton = view.findViewById(R.id.AI);
        sendCodeButton.setOnClickListener(this);

        loginButton = view.findViewById(R.id.BI);
        loginButton.setOnClickListener(this);

        View otherLoginButton = view.findViewById(R.id.Zp);
        otherLoginButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Assumes the arguments are present; without them getArguments returns null and this
        // throws.
        Bundle args = getArguments();
        phoneNum = args.getString("phonenum");
        mbCode = args.getString("mbcode");
        mbRegion = args.getString("mbregion");
        if (getArguments().containsKey("push")) {
            pushBean = (PushBeanNew) getArguments().getSerializable("push");
        }

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initData call from failing.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }

        // The null guard keeps setText and setSelection(length) from failing; the selection puts
        // the cursor after the prefilled number.
        if (phoneNum == null) phoneNum = "";
        phoneEdit.setText(phoneNum);
        phoneEdit.setSelection(phoneNum.length());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnLoginListener) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Every click is recorded before dispatch, including clicks on ids the switch ignores.
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.wM:
                if (listener != null) listener.onBackClick();
                break;
            case R.id.J7:
                phoneEdit.setText("");
                break;
            case R.id.AI:
                requestVerifyCode();
                break;
            case R.id.BI:
                loginBySms();
                break;
            case R.id.Zp:
                if (listener != null) listener.onOtherLoginClick();
                break;
            default:
                break;
        }
    }

    /**
     * 更新登录按钮可点击状态
     */
    private void updateLoginButton() {
        // Only checks that both fields are non-empty, with no format check. A number typed with an
        // empty code disables the button and turns its text white.
        boolean enable = !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(verifyCode);
        if (enable) {
            loginButton.setEnabled(true);
            loginButton.setTextColor(Color.BLACK);
        } else {
            loginButton.setEnabled(false);
            loginButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // The network check comes first, so when offline no countdown starts and focus does not
        // move.
        if (!HttpUtilsLite.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.Td));
            return;
        }
        // Focus moves to the code field before the empty-number check, so it moves even when the
        // request is then refused.
        if (codeEdit != null) {
            codeEdit.requestFocus();
        }
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.Cd));
            return;
        }
        // "login" scene with an empty captcha; the outcome arrives only as a UserBean event.
        UserNetHelper.getMobileCodeNew(getFullPhoneNumber(), "login", "", mbRegion, mbCode, null);
        // The countdown starts without waiting for the reply; a failure event calls resetCountdown
        // to re-enable the button.
        startCountdown();
    }

    /**
     * 短信验证码登录
     */
    private void loginBySms() {
        if (!HttpUtilsLite.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.Td));
            return;
        }
        // The loading view stays up until a type 1 or type 51 event dismisses it.
        showLoading();
        UserRequestActiveParams params = new UserRequestActiveParams();
        params.rid = getFullPhoneNumber();
        params.source = "mobile";
        // Not validated here; the login button is enabled only when verifyCode is non-empty.
        params.code = verifyCode;
        params.mbregion = mbRegion;
        params.mbcode = mbCode;
        params.loginType = loginType;
        params.touristNickName = OptimizeService.getNickname();
        params.liveUserId = OptimizeService.getRandomNickname();
        UserNetHelper.activeUser(params, null);
    }

    /**
     * 重新获取图形验证码
     */
    private void requestVoiceCode() {
        // Fetches a captcha for the current number; a type 16 reply with a non-empty captcha URL
        // feeds showCaptchaDialog.
        UserNetHelper.getCaptchaNew(getFullPhoneNumber(), mbRegion, mbCode, null);
    }

    /**
     * 获取拼接后完整的用户手机号码
     */
    private String getFullPhoneNumber() {
        // Example: "+15550100" is returned as is; "5550100" with mbCode "+1" gives "+15550100";
        // with a null mbCode it gives "5550100".
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.startsWith("+")) {
            return phoneNum;
        } else {
            return (TextUtils.isEmpty(mbCode) ? "" : mbCode) + phoneNum;
        }

    }

    /**
     * 登录成功后的跳转处理
     */
    private void onLoginSuccess(UserBean bean) {
        // The blacklist fetch, push init and auth flag run before any navigation, and
        // setResult(-1) is Activity.RESULT_OK. Callers must have a live activity, which
        // onEventMainThread checks first.
        BlackManager.getInstance().fetchBlackList();
        PushInitManager.getInstance().init();
        UserBean.needAuth = false;
        Utils.afterLogin(getActivity());
        getActivity().setResult(-1);
        // A new anchor goes to the profile page carrying pushBean; everyone else is routed by
        // PushNotificationRouter from the same pushBean.
        if (bean != null && bean.anchorBean != null && bean.anchorBean.isnew) {
            BaseActivityNew.startToActivityWithPush(getActivity(), PerfectUserInfoAct.class, pushBean);
        } else {
            PushNotificationRouter.openPushPage(getActivity(), pushBean);
        }
        // Closes the LoginAuthAct page by simple class name, then this host, so neither login page
        // stays on the back stack.
        AppPageManager.getInstance().finishPage(LoginAuthAct.class.getSimpleName());
        getActivity().finish();
    }

    /**
     * 重置倒计时并返回初始样式
     */
    private void resetCountdown() {
        // Dropping the pending tick first stops handleMessage from restyling the button after the
        // reset.
        handler.removeMessages(0);
        isCounting = false;
        countdown = 60;
        sendCodeButton.setText(StringUtils.getString(R.string.Sm));
        sendCodeButton.setEnabled(true);
        sendCodeButton.setTextSize(12f);
        sendCodeButton.setBackgroundResource(R.drawable.O1);
        sendCodeButton.setTextColor(Color.parseColor("#151F24"));
    }

    /**
     * 显示图形验证码弹窗
     */
    private void showCaptchaDialog(String captchaUrl) {
        // Created once and reused, so later captcha replies act on the same dialog.
        if (validateDialogManager == null) {
            validateDialogManager = new ValidateDialogManager(getActivity());
        }

        // An open dialog only reloads its image and keeps the listener from its first show; a new
        // listener is attached only when the dialog is not showing.
        if (validateDialogManager.dialog != null && validateDialogManager.dialog.isShowing()) {
            // 弹窗已显示，刷新验证码图片
            validateDialogManager.loadCaptchaImage(captchaUrl);
        } else {
            // 创建新弹窗
            validateDialogManager.show(captchaUrl, new ValidateDialogManager.ButtonClickListener() {
                // The typed captcha rides along with a fresh SMS request; its reply is the type 30
                // case below.
                @Override
                public void onConfirm(String captcha) {
                    // 带图形验证码重新获取短信验证码
                    UserNetHelper.getMobileCodeNew(getFullPhoneNumber(), "login", captcha, mbRegion, mbCode, null);
                }

                // Tapping the image asks for a new captcha, which comes back as type 16 and
                // reloads the open dialog.
                @Override
                public void onImageClick() {
                    requestVoiceCode();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Events can arrive after the host has gone or while it is finishing, because this
        // subscriber stays registered.
        if (getActivity() == null || getActivity().isFinishing()) return;
        switch (bean.type) {
            case 1:
                dismissLoading();
                if (bean.errno == 0) {
                    // Teen mode opens its own main page and returns before onLoginSuccess, so no
                    // result is set and the login pages are not finished.
                    if (bean.anchorBean != null && bean.anchorBean.isTeenMode()) {
                        TeenagerMainAct.start(getActivity());
                        return;
                    }
                    EventAgentWrapper.onEvent(getActivity(), "sms_login_success");
                    onLoginSuccess(bean);
                } else if (bean.errno == 1192) {
                    FragmentManager m = getChildFragmentManager();
                    LoginFailDialog dialog = new LoginFailDialog(getActivity(), m);
                    JSONObject object;
                    try {
                        object = new JSONObject(bean.data);
                        String uid = object.optString("uid");
                        String destroyTime = object.optString("destroy_time");
                        dialog.setUidAndDestroyTime(uid, destroyTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.showDialog();
                } else if (bean.errno == 1147) {
                    ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(bean.errmsg) ? getString(R.string.Ca) : bean.errmsg);
                } else if (loginType == 1 || loginType == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("errorMsg", bean.errmsg);
                    intent.putExtra("errorno", bean.errno);
                    getActivity().finish();
                } else {
                    // 1109 empties the code field, which through codeWatcher also disables the
                    // login button.
                    if (bean.errno == 1109) {
                        codeEdit.setText(null);
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(bean.errmsg) ? getString(R.string.Ba) : bean.errmsg);
                }
                break;
            case 5:
                // On success the countdown keeps running; on failure it is reset so the user can
                // resend at once.
                if (bean.errno == 0) {
                    ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.mk));
                } else {
                    resetCountdown(); // 发送失败时返回初始样式
                    ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(bean.errmsg) ? getString(R.string.lk) : bean.errmsg);
                }
                break;
            case 16:
                // A successful reply with an empty captcha shows nothing; a failure toasts errmsg
                // as is, with no fallback text.
                if (bean.errno == 0) {
                    // 返回了图形验证码时显示验证码弹窗
                    if (!TextUtils.isEmpty(bean.captcha)) {
                        showCaptchaDialog(bean.captcha);
                    }
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), bean.errmsg);
                }
                break;

            case 30:
                // Success closes the captcha dialog and leaves the countdown running; the final
                // else gives up and resets the countdown.
                if (bean.errno == 0) {
                    ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.mk));
                    // 关闭弹窗
                    if (validateDialogManager != null) {
                        validateDialogManager.dismiss();
                    }
                } else if (bean.errno == 1122 || bean.errno == 1120 || bean.errno == 1010) {
                    ToastUtils.showToast(BaseApplication.getContext(), bean.errmsg);
                    // All three codes show the message and fetch a new captcha image. Only 1120
                    // also resets the dialog first.
                    if (bean.errno == 1120) {
                        if (validateDialogManager != null) {
                            validateDialogManager.clearInput();
                        }
                    }
                    requestVoiceCode();
                } else {
                    resetCountdown(); // 验证失败时返回初始样式
                    ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(bean.errmsg) ? getString(R.string.lk) : bean.errmsg);
                }
                break;
            // Type 45 closes the host, and type 51 only hides the loading view.
            case 45:
                getActivity().finish();
                break;
            case 51:
                dismissLoading();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Worked trace: startCountdown shows 60, each tick one second later shows 59 down to 1,
        // and the tick that reaches 0 calls resetCountdown. That is 60 ticks, about 60 seconds.
        countdown--;
        if (countdown <= 0) {
            // 倒计时处理完毕，返回初始样式
            resetCountdown();
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextSize(16f);
            sendCodeButton.setText(StringUtils.getString(R.string.Qm, countdown));
            sendCodeButton.setBackgroundResource(R.drawable.P1);
            sendCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
            // The next tick is scheduled only while countdown is above zero, so the chain stops by
            // itself at the reset.
            handler.sendEmptyMessageDelayed(0, 1000);
            isCounting = true;
        }
        // Applies the enabled state and text size again from isCounting: enabled at 12f after a
        // reset, disabled at 16f while counting.
        updateSendButton();
    }

    /**
     * Contract the host activity must implement; onAttach casts the activity to it.
     */
    public interface OnLoginListener {
        void onLoginDone();

        /**
         * 手机号改变
         */
        void onPhoneChanged(String phoneNum);

        void onOtherLoginClick();

        void onBackClick();
    }

    /**
     * 开始60秒倒计时
     */
    private void startCountdown() {
        // Resetting to 60 and removing the pending tick before scheduling a new one keeps a second
        // request from running two tick chains at once, which would count down twice as fast.
        countdown = 60;
        handler.removeMessages(0);

        // 设置发送按钮倒计时样式
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextSize(16f);
        sendCodeButton.setText(StringUtils.getString(R.string.Qm, countdown));
        sendCodeButton.setBackgroundResource(R.drawable.P1);
        sendCodeButton.setTextColor(Color.parseColor("#FFFFFF"));

        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 按倒计时状态更新发送按钮
     */
    private void updateSendButton() {
        // Only the enabled state and text size depend on isCounting; text, background and colour
        // are set by the countdown methods.
        if (isCounting) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setTextSize(16f);
        } else {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextSize(12f);
        }
    }
}
