/*
 * Drives a phone-and-password login screen: initView binds the widgets and click handlers, and
 * initData then registers the fragment on the main EventBus, reads the phone, region, country code
 * and optional push payload from the arguments, and seeds the phone field. Two TextWatchers copy
 * the phone and password fields into the phone and psw fields, and updateLoginButton reads those
 * fields to decide whether the login button is enabled. doLogin and refreshCaptcha send requests
 * through UserNetHelper with a null callback. Their results come back as UserBean events on the
 * main thread, and onEventMainThread handles them by type.
 */
package com.bralefen.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.login.ForgetPasswordAct;
import com.bralefen.login.LoginAuthAct;
import com.bralefen.login.LoginFailDialog;
import com.bralefen.login.PerfectUserInfoAct;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotificationRouter;
import com.bralefen.teenager.TeenagerMainAct;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestLoginParams;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ValidateUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPswFra extends BaseFragmentNew implements View.OnClickListener {

    public static String FRAGMENT_TAG = "loginpsw_fra_tag";
    private EditText phoneEdit;
    private EditText pswEdit;
    private LinearLayout altLayout;
    private LinearLayout mainLayout;
    private TextView togglePswView;
    private TextView switchText;
    private TextView clearView;
    private LinearLayout captchaLayout;
    private SimpleDraweeView captchaImage;
    private EditText captchaEdit;
    private ImageView refreshView;
    private Animation rotateAnim;
    private TextView loginButton;

    private PushBeanNew pushBean;

    private String phone;
    private String psw;
    private String countryCode;
    private String region;
    /**
     * Copied into the login request as-is by doLogin.
     */
    private int loginType = 0;

    /**
     * Host activity callback, assigned in onAttach and used for phone-change and login-done
     * notifications.
     */
    private LoginSmsFra.OnLoginListener listener;

    /**
     * Defaults only: initData overwrites countryCode and region with argument values, which are
     * null when a key is absent.
     */
    public LoginPswFra() {
        countryCode = StringUtilsLite.getDefaultCountryCode();
        region = StringUtilsLite.getDefaultText();
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.O;
    }

    @Override
    public void initData() {
        // The rotation plays on the refresh view while a captcha request is in flight, and case 16
        // of the event handler stops it; the linear interpolator gives it a steady speed.
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.o0);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);

        // The isRegistered check stops a repeat call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }

        // The watchers are attached before setText below, so seeding the field already updates
        // phone, notifies the listener and refreshes the button.
        phoneEdit.addTextChangedListener(phoneWatcher);
        pswEdit.addTextChangedListener(pswWatcher);

        // Assumes arguments were set; phonenum may be absent, which the null check below handles.
        phone = getArguments().getString("phonenum");
        countryCode = getArguments().getString("mbcode");
        region = getArguments().getString("mbregion");

        if (getArguments().containsKey("push")) {
            pushBean = (PushBeanNew) getArguments().getSerializable("push");
        }
        // Normalised to empty so that setSelection(phone.length()) below cannot fail, and so the
        // cursor lands after any seeded number.
        if (phone == null) {
            phone = "";
        }

        phoneEdit.setText(phone);
        phoneEdit.setSelection(phone.length());
    }

    @Override
    public void initView(View v) {
        togglePswView = v.findViewById(R.id.hB);
        pswEdit = v.findViewById(R.id.Wp);
        altLayout = v.findViewById(R.id.Xp);
        mainLayout = v.findViewById(R.id.cq);
        phoneEdit = v.findViewById(R.id.fs);
        captchaLayout = v.findViewById(R.id.a8);
        captchaImage = v.findViewById(R.id.Z7);
        captchaEdit = v.findViewById(R.id.Y7);
        refreshView = v.findViewById(R.id.mC);
        switchText = v.findViewById(R.id.YL);
        loginButton = v.findViewById(R.id.dR);
        clearView = v.findViewById(R.id.J7);

        togglePswView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        v.findViewById(R.id.Zp).setOnClickListener(this);
        v.findViewById(R.id.aq).setOnClickListener(this);
        v.findViewById(R.id.Yp).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        v.findViewById(R.id.wM).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context act) {
        super.onAttach(act);

        // The host activity must implement LoginSmsFra.OnLoginListener; otherwise this cast throws
        // a ClassCastException on attach.
        listener = (LoginSmsFra.OnLoginListener) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the analytics tracker before dispatching on the view id.
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.hB:
                togglePasswordVisibility();
                break;
            case R.id.aq:
                notifyLoginDone();
                break;
            case R.id.Zp:
                showAltLayout();
                break;
            case R.id.Yp:
                ForgetPasswordAct.start(getActivity(), "0", "", region, countryCode, phone);
                break;
            case R.id.J7:
                phoneEdit.setText("");
                break;
            case R.id.mC:
                // The captcha request is keyed by the full phone number, so it is refused with a
                // toast while the phone field is empty.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), getString(R.string.Bd));
                } else {
                    refreshView.startAnimation(rotateAnim);
                    refreshCaptcha();
                }
                break;
            case R.id.dR:
                doLogin();
                break;
            case R.id.wM:
                if (listener != null) {
                    listener.onLoginDone();
                }
                break;
        }
    }

    private void togglePasswordVisibility() {
        // Compares against the shared PasswordTransformationMethod instance: if the password is
        // masked it is revealed, and any other method is treated as visible and masked. The
        // selection is moved back to the end because changing the transformation method can reset
        // the cursor.
        if (pswEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            pswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pswEdit.setSelection(pswEdit.length());
            togglePswView.setBackgroundResource(R.drawable.ql);
        } else {
            pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pswEdit.setSelection(pswEdit.length());
            togglePswView.setBackgroundResource(R.drawable.ki);
        }
    }

    /**
     * Enabled only when both phone and password are non-empty; the text colour marks the state.
     * Length and format rules are checked later in doLogin.
     */
    private void updateLoginButton() {
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(psw)) {
            loginButton.setEnabled(true);
            loginButton.setTextColor(Color.BLACK);
        } else {
            loginButton.setEnabled(false);
            loginButton.setTextColor(Color.WHITE);
        }
    }

    private void refreshCaptcha() {
        // Passes a null callback; the image URL arrives as a type-16 UserBean event.
        UserNetHelper.getCaptcha(getFullPhone(), region, countryCode, null);
    }

    private String getFullPhone() {
        // Prefixes the country code unless the phone already starts with "+". For example,
        // "13800000000" with code "+86" gives "+8613800000000", "+15550100" is returned unchanged,
        // and an empty code leaves the phone as it is.
        return (phone == null || !phone.startsWith("+")) ? ((TextUtils.isEmpty(countryCode) ? "" : countryCode) + phone) : phone;
    }

    /**
     * Clears the needAuth flag and sets RESULT_OK before finishing, so the calling activity sees a
     * successful login. New anchors go to PerfectUserInfoAct and everyone else goes to the push
     * target; pushBean may be null when no push argument was given.
     */
    private void onLoginSuccess(UserBean userBean) {
        UserBean.needAuth = false;
        Utils.notifyLoggedIn(getActivity());
        getActivity().setResult(Activity.RESULT_OK);
        if (userBean != null && userBean.anchorBean != null && userBean.anchorBean.isnew) {
            BaseActivityNew activity = (BaseActivityNew) getActivity();
            BaseActivityNew.startToActivityWithPush(getActivity(),
                    PerfectUserInfoAct.class, pushBean);
        } else {
            PushNotificationRouter.openPushPage(getActivity(), pushBean);
        }
        // Closes any open LoginAuthAct instances tracked by the page manager, so going back does
        // not return to the login flow.
        AppPageManager.getInstance().removeActivitiesBySimpleName(
                LoginAuthAct.class.getSimpleName());
        getActivity().finish();
    }


    /**
     * Checks run in order and stop at the first failure: network, password validity, then captcha.
     * The captcha is required only while the captcha layout is visible. The phone is not checked
     * here; the button stays disabled while it is empty.
     */
    private void doLogin() {
        if (!HttpUtilsLite.isNetworkAvailable(getActivity())) {
            ToastUtils.showShortToast(BaseApplication.getContext(), getString(R.string.Td));
            return;
        }
        if (!ValidateUtils.isValidPassword(psw)) {
            ToastUtils.showShortToast(BaseApplication.getContext(),
                    getString(R.string.Hh));
            return;
        }
        if (captchaLayout.isShown() && TextUtils.isEmpty(captchaEdit
                .getText().toString().trim())) {
            ToastUtils.showShortToast(BaseApplication.getContext(), getString(R.string.Sn));
            return;
        }
        // The loading indicator is dismissed when the result arrives as event type 15, or by event
        // type 51.
        showLoading();

        UserRequestLoginParams params = new UserRequestLoginParams();
        params.mobile = getFullPhone();
        // Only the MD5 hash of the password is sent; the plain text stays in psw.
        params.password = MD5Util.md5(psw);
        // Sent even when the captcha row is hidden, usually as an empty string.
        params.captcha = captchaEdit.getText().toString().trim();
        params.mbregion = region;
        params.mbcode = countryCode;
        params.loginType = loginType;
        params.touristNickName = OptimizeService.getNickname();
        params.liveUserId = OptimizeService.getRandomNickname();
        UserNetHelper.login(params, null);
    }


    /**
     * Replaces the main panel with the alternative panel and changes the switch label to match.
     */
    private void showAltLayout() {
        switchText.setText(getResources().getString(R.string.Om));
        altLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including setText from initData and the clear button, so phone
            // always matches the field and the listener hears each change.
            phone = s.toString();
            if (listener != null) {
                listener.onPhoneChanged(phone);
            }
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher pswWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps psw in step with the field; doLogin validates it only at submit time.
            psw = s.toString();
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void notifyLoginDone() {
        if (listener != null) {
            listener.onLoginDone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserBean info) {
        // Events can arrive after the host activity has gone, so they are dropped instead of
        // touching dead views.
        if (getActivity() == null || getActivity().isFinishing()) return;
        switch (info.type) {
            // password login result
            case 15:
                dismissLoading();
                if (info.errno == 0) {
                    if (info.anchorBean != null && info.anchorBean.isTeenMode()) {
                        TeenagerMainAct.start(getActivity());
                    } else {
                        onLoginSuccess(info);
                    }
                } else if (info.errno == 1192) {
                    // For this code, the uid and destroy_time values are read from the JSON in
                    // info.data and handed to LoginFailDialog. If parsing fails, the dialog is
                    // still shown without them.
                    FragmentManager cfm = getChildFragmentManager();
                    LoginFailDialog dialog = new LoginFailDialog(getActivity(), cfm);
                    try {
                        JSONObject jo = new JSONObject(info.data);
                        dialog.setUidAndDestroyTime(jo.optString("uid"),
                                jo.optString("destroy_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.showDialog();
                } else if (info.errno == 1122 || info.errno == 1120 || info.errno == 1010) {
                    // These three codes make the captcha row visible and fetch a fresh image, and
                    // 1120 also clears the typed captcha. Later doLogin calls then require a
                    // captcha because the row is shown.
                    if (info.errno == 1120) {
                        captchaEdit.setText("");
                    }
                    ToastUtils.showShortToast(BaseApplication.getContext(), info.errmsg);
                    captchaLayout.setVisibility(View.VISIBLE);
                    refreshCaptcha();
                } else if (info.errno == 1142) {
                    // The dialog cannot be dismissed by tapping outside. Its confirm action clears
                    // the password, closes the dialog and reports login-done to the host; cancel
                    // and Trigger do nothing.
                    final CustomDialog confirmDialog = new CustomDialog(getActivity(), R.style.d3, R.layout.E2);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.setDismissListener(new CustomDialog.DismissListener() {

                        @Override
                        public void onClickCancel() {

                        }

                        @Override
                        public void Trigger(Object obj) {

                        }

                        @Override
                        public void onCLickOk() {
                            pswEdit.setText("");
                            confirmDialog.dismiss();
                            notifyLoginDone();
                        }
                    });
                    confirmDialog.show();
                } else if (info.errno == 1143) {
                    // Hides the captcha row if it is showing, so a later attempt does not demand a
                    // captcha, then reports login-done.
                    if (captchaLayout != null && captchaLayout.isShown()) {
                        captchaLayout.setVisibility(View.GONE);
                    }
                    notifyLoginDone();
                } else if (info.errno == 1147) {
                    // Shows the server message, or a local fallback string when the server message
                    // is empty; the final else does the same with a different fallback.
                    ToastUtils.showShortToast(BaseApplication.getContext(), TextUtils.isEmpty(info.errmsg)
                            ? getString(R.string.Ca) : info.errmsg);
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), TextUtils.isEmpty(info.errmsg)
                            ? getString(R.string.Ba) : info.errmsg);
                }
                break;
            // captcha image result
            case 16:
                // Stops the refresh spin whether or not the fetch succeeded.
                refreshView.clearAnimation();
                if (info.errno == 0) {
                    if (!TextUtils.isEmpty(info.captcha)) {
                        // Appends the uptime as a rand parameter, using "&" if a query already
                        // exists and "?" otherwise. For example, "img" becomes "img?rand=1234" and
                        // "img?id=1" becomes "img?id=1&rand=1234". This makes each URL distinct,
                        // so the image loader fetches a new image instead of reusing a cached one.
                        if (info.captcha.contains("?")) {
                            info.captcha = info.captcha + "&rand=" + SystemClock.uptimeMillis();
                        } else {
                            info.captcha = info.captcha + "?rand=" + SystemClock.uptimeMillis();
                        }
                        FrescoImageLoader
                                .getInstance()
                                .loadWithDefaults(captchaImage, info.captcha);
                    }
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), info.errmsg);
                }
                break;
            // This event type closes the host activity outright.
            case 45:
                getActivity().finish();
                break;
            // This event type only clears the loading indicator left by doLogin.
            case 51:
                dismissLoading();
                break;
        }
    }
}
