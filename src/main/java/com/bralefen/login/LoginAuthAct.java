/*
 * Runs the login entry screen: the user either types a phone number and continues to LoginAct, or
 * signs in through the WEIXIN or QQ channel of AuthManager. Every login action is gated on the
 * `agreed` flag; until it is set, a PrivacyDialog remembers which view was tapped and resumes that
 * action on agreement. A third-party success sends an activation request and shows a loading
 * indicator. The login outcome then arrives as a UserBean on the EventBus. onEventMainThread
 * routes that outcome to teen mode, mobile binding, profile completion, the push target page, or
 * an error dialog or toast.
 */
package com.bralefen.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;
import com.rallavel.lib.asocial.constant.Config;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.im.connectiion.OffLineDialog;
import com.bralefen.main.forceUpdate.PrivacyDialog;
import com.bralefen.manager.DialogQueueManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.optimizelogin.OptimizeService;
import com.bralefen.phonenumber.PhoneNumberListActivity;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotificationRouter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.teenager.TeenagerMainAct;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.AgreementTextUtils;
import com.bralefen.user.UserStatBean;
import com.bralefen.user.UserStatManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.bind.BindMobileMgr;
import com.bralefen.user.bind.LoginBindMobileActivity;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.pelmevio.configmulti.ConfigMultiManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录方式页
 */
public class LoginAuthAct extends BaseActivityNew implements DialogQueueManager.OnDialogQueueListener {

    /**
     * Handled in onActivityResult by copying the returned "phonenum" extra into the phone field.
     */
    public static final int REQUEST_PHONE_NUMBER = 100;
    /**
     * Request code used to open PhoneNumberListActivity, whose result carries a PhoneNumberBean
     * with the chosen area.
     */
    private static final int REQUEST_PHONE_AREA = 102;
    private static final int REQUEST_CODE_RESERVED = 103;
    public static final String EXTRA_SHOW_ONE_KEY_LOGIN = "is_show_one_key_login";
    // 第三方登录授权
    private AuthManager authManager;
    /**
     * Optional push payload taken from the "push" extra; it is forwarded unchanged to LoginAct,
     * LoginBindMobileActivity, the profile page or PushNotificationRouter, and may be null.
     */
    private PushBeanNew pushBean;
    private LRAuthListener authListener;
    private OffLineDialog offLineDialog;
    // 弹窗队列管理
    private DialogQueueManager dialogQueueManager = new DialogQueueManager(this, this);

    // 登录类型
    private int loginType;
    // 手机号
    private String phoneNumber;
    // 区号（国家编码）
    private String areaCode = StringUtilsLite.getDefaultAreaCode();
    // 区名
    private String areaName = StringUtilsLite.getDefaultAreaName();

    /**
     * Receives AuthManager results for both third-party channels; on success it turns the rid and
     * code into an activation request, and the outcome comes back later through the UserBean
     * event.
     */
    class LRAuthListener implements AuthListener {

        WeakReference<LoginAuthAct> activityRef;
        String touristNickName;
        String liveUserId;

        LRAuthListener(LoginAuthAct act, String touristNickName, String liveUserId) {
            activityRef = new WeakReference<>(act);
            this.touristNickName = touristNickName;
            this.liveUserId = liveUserId;

        }

        @Override
        public void onFail(String error, String errmsg, AuthManager.AuthChannel channel) {
            // Returns without doing anything once the referenced activity has been collected.
            if (activityRef.get() == null) {
                return;
            }
            try {
                // Only these two error codes produce a toast; for "1147" an empty server message
                // falls back to a string resource, and every other code fails silently.
                if ("503".equals(error)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), errmsg);
                } else if ("1147".equals(error)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), TextUtils.isEmpty(errmsg) ? getString(R.string.Ca) : errmsg);
                }
            } catch (NullPointerException e) {
            }
        }

        @Override
        public void onSuccess(String rid, String code, AuthManager.AuthChannel channel) {
            if (activityRef.get() == null) {
                return;
            }
            try {
                // Maps the channel to the source tag sent to the server, "wx" or "qq"; any other
                // channel leaves it empty, and onEventMainThread matches the same two tags when it
                // handles error 1192.
                String loginChannel = "";
                switch (channel) {
                    case WEIXIN:
                        loginChannel = "wx";
                        break;
                    case QQ:
                        loginChannel = "qq";
                        break;
                    default:
                        break;
                }
                EventAgentWrapper.onLogingSucessEvent(activityRef.get(), loginChannel);
                // The callback thread is not assumed to be the main thread, so the loading
                // indicator is posted there; it is dismissed in onEventMainThread when a UserBean
                // arrives.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
                UserRequestActiveParams mUserRequestActiveParams = new UserRequestActiveParams();
                mUserRequestActiveParams.rid = rid;
                mUserRequestActiveParams.source = loginChannel;
                mUserRequestActiveParams.code = code;
                // loginType is read from the enclosing activity's field at the moment of success,
                // not captured when the listener was built.
                mUserRequestActiveParams.loginType = loginType;
                mUserRequestActiveParams.touristNickName = touristNickName;
                mUserRequestActiveParams.liveUserId = liveUserId;
                // No callback is passed, so the result only reaches this screen through the
                // UserBean event subscriber.
                UserNetHelper.activeUser(mUserRequestActiveParams, null);
            } catch (NullPointerException e) {
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Sets the boolean EXTRA_SHOW_ONE_KEY_LOGIN extra; initData decides back-arrow visibility from
     * the "from" string extra instead.
     */
    public static void startToActivity(Context context) {
        Intent intent = new Intent(context, LoginAuthAct.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_SHOW_ONE_KEY_LOGIN, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * The push bean is attached only when non-null, so readPushFromIntent leaves pushBean null
     * otherwise.
     */
    public static void startWithPush(Context context, boolean isOneKeyLogin, PushBeanNew pushBean) {
        Intent intent = new Intent(context, LoginAuthAct.class);
        Bundle bundle = new Bundle();
        if (pushBean != null) {
            bundle.putSerializable("push", pushBean);
        }
        bundle.putBoolean(EXTRA_SHOW_ONE_KEY_LOGIN, isOneKeyLogin);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The back arrow is shown in initData only when `from` equals EXTRA_SHOW_ONE_KEY_LOGIN; any
     * other value, or null, hides it.
     */
    public static void startToActivity(Context context, String from) {
        Intent intent = new Intent(context, LoginAuthAct.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
    /**
     * Creates AuthManager lazily, the first time a third-party login starts or a QQ activity
     * result arrives. It uses a double null check around `lock` so at most one instance is built
     * per activity.
     */
    private AuthManager getAuthManager() {
        if (authManager == null) {
            synchronized (lock) {
                if (authManager == null) {
                    authManager = new AuthManager(this);
                }
            }
        }
        return authManager;
    }

    /**
     * Passes the anchor's bind flags as extras and also persists four of them to preferences
     * before opening the bind screen, so later screens can read them without the intent.
     */
    private void startBindMobile(UserBean bean) {
        Intent intent = new Intent(this, LoginBindMobileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("forced", bean.anchorBean.forced);
        bundle.putBoolean("isshow", bean.anchorBean.isshow);
        bundle.putBoolean("isnew", bean.anchorBean.isnew);
        bundle.putString("source", "thirdLogin");
        bundle.putSerializable("push", pushBean);
        intent.putExtras(bundle);
        PreferenceManagerLite.setBoolean("is_needbind", bean.anchorBean.needbind);
        PreferenceManagerLite.setBoolean("is_open", bean.anchorBean.isopen);
        PreferenceManagerLite.setBoolean("is_forced", bean.anchorBean.forced);
        PreferenceManagerLite.setBoolean("is_show", bean.anchorBean.isshow);
        startActivity(intent, bundle);
    }

    private void startPhoneNumberList() {
        Intent intent = new Intent(this, PhoneNumberListActivity.class);
        startActivityForResult(intent, REQUEST_PHONE_AREA);
    }

    /**
     * Hides the soft keyboard using the focused view's window token and then clears that focus;
     * nothing happens when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                if (activity.getCurrentFocus() != null)
                    activity.getCurrentFocus().clearFocus();
            }
        }
    }

    /**
     * Uses the given view's window token; a null view falls back to hideKeyboard, which relies on
     * the current focus.
     */
    public static void hideKeyboardForView(Activity activity, View view) {
        if (activity != null) {
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                hideKeyboard(activity);
            }
        }
    }

    /**
     * Leaves pushBean unchanged (null on a fresh activity) when the intent has no extras or no
     * "push" key.
     */
    private void readPushFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("push")) {
            pushBean = (PushBeanNew) getIntent().getExtras().getSerializable("push");
        }
    }

    /**
     * True only when the remote "guest_mode" config is exactly "1"; initView uses it to show or
     * hide the guest entry image.
     */
    private boolean isGuestModeEnabled() {
        boolean isShow = TextUtils.equals(ConfigMultiManager.getConfig("guest_mode"), "1");
        HLog.write2File("LoginAuthAct", "isShowYouke:" + isShow);
        return isShow;
    }

    // region 隐私政策
    // 未同意协议时的提示
    private TextView agreeHintView;
    private RelativeLayout agreeLayout;
    private TextView agreeCheckView;
    /**
     * Starts false on every new instance, so the agreement checkbox must be ticked, or the privacy
     * dialog accepted, each time this screen is created.
     */
    private boolean agreed = false;
    private TextView agreementText;

    // endregion

    // region 手机号输入框

    // 手机号输入
    private EditText phoneEdit;
    // 清空号码
    private TextView clearPhoneBtn;
    // 区号
    private TextView areaCodeView;

    // 按钮
    private Button loginButton;

    // endregion

    private Object lock = new Object();

    /**
     * Dispatches on three request sources: the area picker, the phone-number picker, and the QQ
     * authorization result, which AuthManager needs in order to finish its flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHONE_AREA) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A null bean leaves the default area code and name in place.
                    PhoneNumberBean pnb = data.getParcelableExtra("bean");
                    if (pnb != null) {
                        areaName = pnb.zh;
                        areaCode = pnb.codes;
                        updateAreaCodeView();
                    }
                }
            }
        } else if (REQUEST_PHONE_NUMBER == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // An empty returned number clears the field, and the text watcher then
                    // disables the login button.
                    String phone = data.getExtras().getString("phonenum");
                    if (!TextUtils.isEmpty(phone)) {
                        phoneEdit.setText(phone);
                        phoneEdit.setSelection(phone.length());
                    } else
                        phoneEdit.setText("");
                }
            }
        } else {
            // 第三方授权回调
            if (requestCode == Config.QQ_REQUEST_CODE) {
                // Only the QQ request code is forwarded; other unknown codes are ignored.
                getAuthManager().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone login, WEIXIN and QQ cases all require `agreed`. When it is false they open
        // the privacy dialog with the tapped view id, so the same action can be replayed after the
        // user agrees.
        switch (v.getId()) {
            case R.id.eR:
                hideKeyboardForView(this, phoneEdit);
                // The button is only enabled from 11 characters upward, but this empty check still
                // guards direct calls.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (!agreed) {
                        showPrivacyDialog(v.getId());
                    } else {
                        LoginAct.start(this, phoneNumber, areaCode, areaName, pushBean);
                    }
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), "手机号为空");
                }
                break;
            case R.id.ZQ:
                if (!agreed) {
                    showPrivacyDialog(v.getId());
                } else {
                    getAuthManager().login(AuthManager.AuthChannel.WEIXIN, authListener);
                }
                break;
            case R.id.YQ:
                if (!agreed) {
                    showPrivacyDialog(v.getId());
                } else {
                    getAuthManager().login(AuthManager.AuthChannel.QQ, authListener);
                }
                break;
            case R.id.XQ:
                // Tapping the agreement row toggles the flag; the warning hint is shown exactly
                // while it is false.
                agreed = !agreed;
                if (agreed) {
                    agreeHintView.setVisibility(View.GONE);
                } else {
                    agreeHintView.setVisibility(View.VISIBLE);
                }
                agreeCheckView.setSelected(agreed);
                break;
            case R.id.J7:
                phoneEdit.setText("");
                break;
            case R.id.hs:
                startPhoneNumberList();
                break;
            case R.id.QT:
                // The guest entry image opens an in-app H5 page and needs no agreement.
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.LIVE_H5_URL).build();
                break;
        }
    }

    /**
     * Mirrors the field into phoneNumber on every change, so onClick and the privacy dialog read
     * the latest text without querying the view.
     */
    private final TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            phoneNumber = s.toString();
            updateClearButton();
            // Length alone decides enabling: for example, 10 characters leave the button disabled
            // and white-texted, and 11 or more enable it with dark text. No digit check is made
            // here.
            if (s.length() >= 11) {
                loginButton.setBackgroundResource(R.drawable.np);
                loginButton.setTextColor(Color.parseColor("#ff000000"));
                loginButton.setClickable(true);
                loginButton.setEnabled(true);
            } else {
                loginButton.setBackgroundResource(R.drawable.mp);
                loginButton.setTextColor(Color.WHITE);
                loginButton.setClickable(false);
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Keeps a per-day login counter in one preference string of the form "date&count". When the
     * stored date equals today, a count of 3 becomes today&4; any other date resets the value to
     * today&1.
     */
    public void recordLoginDate() {
        String dateNum = PreferenceManagerLite.getString("one_key_login_date_num");
        String[] split = dateNum.split("&");
        String date = ""; // 年月日
        String num = "0"; // 当天登录的次数
        // A stored value without "&" leaves date empty and num "0", which never matches today and
        // so falls into the reset branch.
        if (split.length >= 2) {
            date = split[0];
            num = split[1];
        }
        String currentDateStr = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date());
        if (!currentDateStr.equals(date)) {
            // 不是一天，更新时间，并重置num
            PreferenceManagerLite.setString("one_key_login_date_num", currentDateStr + "&1");
        } else {
            // num comes from a value this method itself wrote, so it is expected to be an integer
            // string.
            int i = Integer.valueOf(num) + 1;
            PreferenceManagerLite.setString("one_key_login_date_num", currentDateStr + "&" + i);
        }
    }

    @Override
    public void initData() {
        // Guards against double registration; onDestroy performs the matching unregister.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        if (dialogQueueManager != null) {
            // Starts the privacy check queue; its completion callback onQueueFinished does nothing
            // here, and the queue is released in onDestroy.
            dialogQueueManager.startPrivacyCheck();
        }
        // The two OptimizeService values become the touristNickName and liveUserId fields of every
        // activation request this listener sends.
        authListener = new LRAuthListener(this, OptimizeService.getNickname(), OptimizeService.getRandomNickname());
        // Requires agreementText to be bound already, which happens in initView.
        AgreementTextUtils.applyAgreementTextWithColor(this, agreementText, getResources().getColor(R.color.M6));

        String from = getIntent().getStringExtra("from");
        Log.i("jdoe", "LoginAuthAct isOneKeyLogin:" + from);
        // Only a "from" extra equal to EXTRA_SHOW_ONE_KEY_LOGIN shows the back arrow; a missing
        // extra hides it.
        if (TextUtils.equals(from, EXTRA_SHOW_ONE_KEY_LOGIN)) {
            mLeftBackIv.setVisibility(View.VISIBLE);
        } else {
            mLeftBackIv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds views and click listeners, reads the push extra, may show the account-logoff dialog,
     * and finally puts the login button in its disabled state to match an empty phone field.
     */
    @Override
    public void initView() {
        agreeHintView = findViewById(R.id.z1);
        agreeLayout = findViewById(R.id.XQ);
        agreeLayout.setOnClickListener(this);
        agreeCheckView = findViewById(R.id.WQ);
        agreeCheckView.setSelected(agreed);
        agreementText = findViewById(R.id.A1);

        phoneEdit = findViewById(R.id.fs);
        clearPhoneBtn = findViewById(R.id.J7);
        clearPhoneBtn.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        areaCodeView = findViewById(R.id.hs);
        areaCodeView.setOnClickListener(this);
        loginButton = findViewById(R.id.eR);
        loginButton.setOnClickListener(this);
        ImageView phoneImg = findViewById(R.id.QT);
        phoneImg.setOnClickListener(this);
        findViewById(R.id.ZQ).setOnClickListener(this);
        findViewById(R.id.YQ).setOnClickListener(this);

        readPushFromIntent();

        // A non-empty "logoff_uid" extra immediately shows LoginOffDialog with that value.
        String destroyUid = getIntent().getStringExtra("logoff_uid");
        if (!TextUtils.isEmpty(destroyUid)) {
            LoginOffDialog loginFailDialog = new LoginOffDialog(this, getSupportFragmentManager());
            loginFailDialog.setPhone(destroyUid);
            loginFailDialog.showDialog();
        }

        if (isGuestModeEnabled()) {
            phoneImg.setVisibility(View.VISIBLE);
        } else {
            phoneImg.setVisibility(View.GONE);
        }
        Utils.onLoginPageInit(AppEnvLite.getContext());

        UserStatBean message = new UserStatBean();
        message.from = "LogiActivity";
        UserStatManager.reportUserStat(message);

        // Same disabled styling the text watcher applies for fewer than 11 characters, so the
        // initial state matches an empty field.
        loginButton.setBackgroundResource(R.drawable.mp);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setClickable(false);
        loginButton.setEnabled(false);
    }

    // region 隐私政策

    private void showPrivacyDialog(final int viewId) {
        // `viewId` selects which action is resumed on agreement. Dismissing without agreeing
        // leaves `agreed` false, so the next tap shows the dialog again.
        PrivacyDialog dialog = new PrivacyDialog(this, 1);
        dialog.setListener(new PrivacyDialog.MyListener() {
            @Override
            public void onAgree() {
                // The dialog is only opened while `agreed` is false, so this toggle sets it to
                // true and hides the hint.
                agreed = !agreed;
                if (agreed) {
                    agreeHintView.setVisibility(View.GONE);
                } else {
                    agreeHintView.setVisibility(View.VISIBLE);
                }
                agreeCheckView.setSelected(agreed);
                // Replays the originally tapped action with the current phone number, area and
                // push data.
                if (viewId == R.id.eR) {
                    LoginAct.start(LoginAuthAct.this, phoneNumber, areaCode, areaName, pushBean);
                } else if (viewId == R.id.YQ) {
                    getAuthManager().login(AuthManager.AuthChannel.QQ, authListener);
                } else if (viewId == R.id.ZQ) {
                    getAuthManager().login(AuthManager.AuthChannel.WEIXIN, authListener);
                }
                dialog.dismiss();
            }

            @Override
            public void onRefuse() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // endregion

    @Override
    public int getLayoutId() {
        return R.layout.M;
    }

    @Override
    public void onQueueFinished() {
        // 不需要处理
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Brackets the super call with start and end trace markers for the lifecycle timing agent;
        // the other lifecycle overrides follow the same pattern.
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the EventBus and releases the dialog queue, undoing what initData set
        // up.
        super.onDestroy();
        HttpNetHelper.adStartApp();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if (dialogQueueManager != null) {
            dialogQueueManager.release();
        }
    }

    /**
     * Receives login results on the main thread. Type 1 is routed by errno and anchor source, type
     * 51 only clears the loading state, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        // Loading is cleared before the finishing check, so the indicator does not stay up even
        // when the result is dropped.
        dismissLoading();
        if (isFinishing()) {
            return;
        }
        switch (bean.type) {
            case 1:
                // errno 0 with no anchor, or with a source other than "mobile", counts as
                // third-party. If the anchor is null, nothing further happens and the screen stays
                // open.
                if (bean.errno == 0 && (bean.anchorBean == null || !"mobile".equals(bean.anchorBean.source))) {
                    //第三方登录
                    if (bean.anchorBean != null && bean.anchorBean.isTeenMode()) {
                        TeenagerMainAct.start(this);
                        return;
                    }
                    // Teen mode has already returned above without finishing this activity. From
                    // here the screen records the bind state and finishes after navigating.
                    if (bean.anchorBean != null) {
                        BindMobileMgr.Companion.getInstance().setState(!bean.anchorBean.hasmb, bean.anchorBean.forced, bean.anchorBean.isopen, bean.anchorBean.isshow);
                        // Binding is only offered when both needbind and isopen are set. A forced
                        // or isshow anchor opens the bind screen; otherwise the push target page
                        // is opened.
                        if (bean.anchorBean.needbind && bean.anchorBean.isopen) {
                            if (bean.anchorBean.forced) {
                                startBindMobile(bean);
                            } else {
                                if (bean.anchorBean.isshow) {
                                    startBindMobile(bean);
                                } else {
                                    PushNotificationRouter.openPushPage(this, pushBean);
                                }
                            }
                        } else {
                            PushNotificationRouter.openPushPage(this, pushBean);
                        }
                        // Finishes for every branch with a non-null anchor, so login does not
                        // return to this screen.
                        finishAct();
                    }
                } else if ((bean.errno == 0 && "mobile".equals(bean.anchorBean.source))) {
                    //手机号登录
                    if (bean.anchorBean != null && bean.anchorBean.isTeenMode()) {
                        TeenagerMainAct.start(this);
                        return;
                    }
                    if (bean.anchorBean != null) {
                        // Only the phone-login path counts toward the daily counter.
                        recordLoginDate();
                        BindMobileMgr.Companion.getInstance().setState(!bean.anchorBean.hasmb, bean.anchorBean.forced, bean.anchorBean.isopen, bean.anchorBean.isshow);
                        // New accounts go to the profile completion page, carrying the push data;
                        // existing ones go to the push target page.
                        if (bean.anchorBean.isnew) {
                            startToActivityWithPush(this, PerfectUserInfoAct.class, pushBean);
                        } else {
                            PushNotificationRouter.openPushPage(this, pushBean);
                        }
                        finishAct();
                    }
                } else if ((TextUtils.equals(bean.source, "wx") || TextUtils.equals(bean.source, "qq")
                )
                        && bean.errno == 1192) {
                    // A third-party error 1192 shows LoginFailDialog with uid and destroy_time
                    // parsed from bean.data.
                    LoginFailDialog loginFailDialog = new LoginFailDialog(this, getSupportFragmentManager());
                    try {
                        // If bean.data is not valid JSON, the exception is logged and the dialog
                        // is still shown without uid or time set.
                        JSONObject json = new JSONObject(bean.data);
                        loginFailDialog.setUidAndDestroyTime(json.optString("uid"), json.optString("destroy_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginFailDialog.showDialog();
                } else {
                    // Any other type-1 result writes errmsg to the log file and shows it as a
                    // toast.
                    HLog.write2File("login", bean.errmsg);
                    ToastUtils.showShortToast(BaseApplication.getContext(), bean.errmsg);
                }
                break;
            // Type 51 carries no navigation; it only clears the loading indicator.
            case 51: {
                dismissLoading();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onResume", true);
        super.onResume();
        // The offline flag is consumed once per resume: the dialog is shown and the flag reset, so
        // the next resume does not show it again.
        if (PreferenceManagerLite.getBoolean("TIM_FORCE_OFFLINE", false)) {
            showForceOfflineDialog();
            PreferenceManagerLite.setBoolean("TIM_FORCE_OFFLINE", false);
        }
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onResume", false);
    }

    private void updateAreaCodeView() {
        areaCodeView.setText(areaCode);
    }

    private void updateClearButton() {
        if (TextUtils.isEmpty(phoneNumber)) {
            clearPhoneBtn.setVisibility(View.GONE);
        } else {
            clearPhoneBtn.setVisibility(View.VISIBLE);
        }
    }

    private void showForceOfflineDialog() {
        // One OffLineDialog instance is reused across resumes; its listeners are reassigned on
        // each call.
        if (offLineDialog == null) {
            offLineDialog = new OffLineDialog(this);
        }
        // Back-cancel, dismiss and a tap on the content each clear the offline flag and dismiss
        // the dialog.
        offLineDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                PreferenceManagerLite.setBoolean("TIM_FORCE_OFFLINE", false);
                offLineDialog.dismiss();
            }
        });// 监听返回按钮取消
        offLineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                PreferenceManagerLite.setBoolean("TIM_FORCE_OFFLINE", false);
                offLineDialog.dismiss();
            }
        });// 监听取消
        offLineDialog.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                PreferenceManagerLite.setBoolean("TIM_FORCE_OFFLINE", false);
                offLineDialog.dismiss();
            }
        });
        offLineDialog.show();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.login.LoginAuthAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
