/*
 * Login screen that offers one-tap phone-number login through JVerificationInterface, QQ and
 * WeChat login through AuthManager, a phone login entry and a guest H5 entry. The static helpers
 * decide whether to open this screen or LoginAuthAct. This screen is chosen only when the SDK is
 * initialised, verification is available on the device and BaseApplication.PHONE_NUM already holds
 * a number. Each login action is gated on the agreement flag; while it is unset, a PrivacyDialog
 * turns it on and then resumes the tapped action. Successful third-party or one-tap auth sends a
 * UserNetHelper.activeUser request, and its UserBean reply arrives on the main EventBus in
 * onEventMainThread, which routes onward and finishes this screen. One-tap logins per day are
 * counted in a preference string of the form "date&count".
 */
package com.bralefen.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;
import com.rallavel.lib.asocial.constant.Config;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.cover.CoverActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.im.connectiion.OffLineDialog;
import com.bralefen.main.forceUpdate.PrivacyDialog;
import com.bralefen.manager.DialogQueueManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.optimizelogin.OptimizeService;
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
 * Registers itself as the DialogQueueManager listener, but its queue-finished callback does
 * nothing; the screen reacts to login replies through the EventBus subscriber below.
 */
public class StartLoginAct extends BaseActivityNew implements DialogQueueManager.OnDialogQueueListener {

    /**
     * Extra key that is put with a boolean on intents aimed at LoginAuthAct. It is also passed by
     * name to LoginAuthAct.startToActivity from the phone-login click.
     */
    public final static String showOneKeyLoginKey = "is_show_one_key_login";
    /**
     * Request code matched in onActivityResult, where the result's "phonenum" extra is read.
     */
    public final static int phoneNumRequestCode = 100;
    /**
     * Preference key whose value is "yyyy-MM-dd&count". It is read by getOnekeyLoginNum and
     * rewritten by recordOneKeyLoginDate.
     */
    public static final String oneKeyLoginDateNumKey = "one_key_login_date_num";
    /**
     * Extra key for a uid; when a non-empty value arrives, initView shows a LoginOffDialog for it.
     */
    public static final String logoffUidKey = "logoff_uid";

    private TextView agreementView;
    private RelativeLayout agreementLayout;
    private TextView agreeCheck;
    private TextView agreeHintText;
    private Button oneKeyLoginButton;
    private TextView phoneNumberText;
    private TextView operatorText;

    /**
     * Request code whose OK result carries a PhoneNumberBean that replaces areaName and areaCode.
     */
    private static final int phoneBeanRequestCode = 102;
    private static final int authRequestCode = 103;


    /**
     * Created in initData and handed to every AuthManager.login call, so it is null until initData
     * has run.
     */
    private LRAuthListener authListener;

    /**
     * Starts from StringUtilsLite's default and is overwritten only by a non-null PhoneNumberBean
     * result.
     */
    private String areaCode;

    private String areaName;

    private AuthManager authManager;

    /**
     * Monitor for the double-checked lazy creation in getAuthManager.
     */
    private Object authLock = new Object();


    /**
     * Stays null unless the launching intent carried a "push" extra. It is forwarded to the bind,
     * profile and push routing pages.
     */
    private PushBeanNew pushBean;
    /**
     * Built at field initialisation with this activity as both context and listener. initData
     * starts its privacy check and onDestroy releases it.
     */
    private DialogQueueManager dialogQueueManager = new DialogQueueManager(this, this);
    /**
     * Copied into the active-user request by LRAuthListener.onSuccess; nothing shown here changes
     * it from 0.
     */
    private int loginType = 0;
    private OffLineDialog offLineDialog;
    /**
     * Agreement state, starting false. It is flipped by taps on the agreement layout and by
     * PrivacyDialog's agree button, and every login action checks it first.
     */
    private boolean agreed = false;
    private String cachedValue;

    public StartLoginAct() {
        areaCode = StringUtilsLite.getDefaultAreaCode();
        areaName = StringUtilsLite.getDefaultAreaName();
    }

    @Override
    public void onQueueFinished() {
    }

    /**
     * TextUtils.equals treats a null config value as not equal, so a missing "guest_mode" key
     * hides the guest entry just like any value other than "1".
     */
    private boolean isGuestMode() {
        boolean isShow = TextUtils.equals(ConfigMultiManager.getValue("guest_mode"), "1");
        HLog.d("StartLoginAct", "isShowYouke:" + isShow);
        return isShow;
    }


    /**
     * The dialog instance is reused across calls; the listeners are reattached each time.
     * Cancelling, dismissing and tapping the content all clear the TIM_FORCE_OFFLINE preference.
     */
    private void showOffLineDialog() {
        if (offLineDialog == null) {
            offLineDialog = new OffLineDialog(this);
        }
        offLineDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PreferenceManagerLite.setBoolean("TIM_FORCE_OFFLINE", false);
                offLineDialog.dismiss();
            }
        });
        offLineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PreferenceManagerLite.setBoolean("TIM_FORCE_OFFLINE", false);
                offLineDialog.dismiss();
            }
        });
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

    /**
     * viewId names the control the user tapped, so the matching login action can be resumed once
     * the user agrees.
     */
    private void showPrivacyDialog(int viewId) {
        PrivacyDialog privacyDialog = new PrivacyDialog(this, 0);
        privacyDialog.setListener(new PrivacyDialog.MyListener() {
            @Override
            public void onAgree() {
                // This dialog is shown only from onClick while agreed is false, so the toggle here
                // sets it to true. The hint and checkbox are updated the same way as a tap on the
                // agreement layout.
                agreed = !agreed;
                if (agreed) {
                    agreeHintText.setVisibility(View.GONE);
                } else {
                    agreeHintText.setVisibility(View.VISIBLE);
                }
                agreeCheck.setSelected(agreed);
                // Replays the same branch onClick would have taken for that control had the user
                // already agreed.
                if (viewId == R.id.eR) {
                    showLoading();
                    if (JVerificationInterface.isInitSuccess()) {
                        preLogin();
                    } else {
                        initJVerification();
                    }
                } else if (viewId == R.id.YQ) {
                    getAuthManager().login(AuthManager.AuthChannel.QQ, authListener);
                } else if (viewId == R.id.ZQ) {
                    getAuthManager().login(AuthManager.AuthChannel.WEIXIN, authListener);
                }
                privacyDialog.dismiss();
            }

            @Override
            public void onRefuse() {
                privacyDialog.dismiss();
            }
        });
        privacyDialog.show();
    }

    /**
     * Opens LoginAuthAct. The push bean is serialised into the extras only when it is non-null,
     * and the boolean is set directly on the intent.
     */
    public static void startLoginAuthWithPush(Context context, boolean isFoceLogin, PushBeanNew pushBean) {
        Intent intent = new Intent(context, LoginAuthAct.class);
        Bundle bundle = new Bundle();
        if (pushBean != null) {
            bundle.putSerializable("push", pushBean);
            intent.putExtras(bundle);
        }
        intent.putExtra(showOneKeyLoginKey, isFoceLogin);

        bundle.putBoolean(showOneKeyLoginKey, isFoceLogin);
        context.startActivity(intent);
    }

    /**
     * An empty uid means no logoff extra is attached.
     */
    public static void formLogin(Context ctx) {
        formLoginWithUid(ctx, "");
    }

    /**
     * The class name of an Activity caller is logged only for tracing. Routing depends solely on
     * SDK state and the prefetched phone number.
     */
    public static void formLoginWithUid(Context ctx, String uid) {
        if (ctx instanceof Activity) {
            String s = ((Activity) ctx).getClass().getCanonicalName();
            HLog.d("StartLoginAct", "formLogin-->" + s);
        }

        HLog.d("StartLoginAct", "JiguangSDk PHONE_NUM:"+ BaseApplication.PHONE_NUM + ",isInitSuccess:" + JVerificationInterface.isInitSuccess() + ",checkVerifyEnable:" + JVerificationInterface.checkVerifyEnable(ctx) + ",getOnkeyLoginNum:" + Integer.valueOf(getOnekeyLoginNum()));

        // All three checks must pass: SDK initialised, verification enabled for this context, and
        // a non-empty cached number. Otherwise the phone login screen opens with the boolean extra
        // set to false.
        if (JVerificationInterface.isInitSuccess() && JVerificationInterface.checkVerifyEnable(ctx) && !TextUtils.isEmpty(BaseApplication.PHONE_NUM)) {
            Intent intent = new Intent(ctx, StartLoginAct.class);
            // Callers other than CoverActivity get NEW_TASK|CLEAR_TASK, so the login screen
            // replaces the whole back stack.
            if(!(ctx instanceof CoverActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
             if(!TextUtils.isEmpty(uid)) intent.putExtra(logoffUidKey, uid);
            ctx.startActivity(intent);
        } else {
            Intent intent = new Intent(ctx, LoginAuthAct.class);
            intent.putExtra(showOneKeyLoginKey, false);
            if(!(ctx instanceof CoverActivity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            if(!TextUtils.isEmpty(uid)) intent.putExtra(logoffUidKey, uid);
            ctx.startActivity(intent);
        }
    }

    public static void startToActivity(Context ctx) {
        Intent intent = new Intent(ctx, LoginAuthAct.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(showOneKeyLoginKey, true);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    /**
     * Double-checked lazy creation so that only one AuthManager is built for this activity even if
     * it is reached from more than one thread.
     */
    private AuthManager getAuthManager() {
        if (authManager == null) {
            synchronized (authLock) {
                if (authManager == null) {
                    authManager = new AuthManager(this);
                }
            }
        }
        return authManager;
    }

    /**
     * Returns today's stored count, or "0". For example, a stored value with today's date and
     * count 3 gives "3". A value with an older date, or one that splits into fewer than two parts
     * on "&", gives "0".
     */
    public static String getOnekeyLoginNum() {
        String num = PreferenceManagerLite.getString(oneKeyLoginDateNumKey);
        String[] numStr = num.split("&");
        String date = "";
        String recordTimes = "0"; // 每天登陆次数

        if (numStr.length >= 2) {
            // 如果上述str数组的长度大于或等于2，就进到if判断内，否则不进去
            date = numStr[0];
            recordTimes = numStr[1];
        }

        // The comparison is by calendar day in the default time zone, because both sides are
        // formatted as yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curdate = new Date();
        String time = sdf.format(curdate);
        if (!time.equals(date)) {
            // 今天第一次使用一键登陆
            return "0";
        } else {
            return recordTimes;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.N;
    }

    /**
     * Copies anchorBean's binding flags into the intent extras with source "thirdLogin", and also
     * persists them to preferences under the is_* keys.
     */
    private void startBindMobile(UserBean bean) {
        Intent it = new Intent(StartLoginAct.this, LoginBindMobileActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("forced", bean.anchorBean.forced);
        b.putBoolean("isshow", bean.anchorBean.isshow);
        b.putBoolean("isnew", bean.anchorBean.isnew);
        b.putString("source", "thirdLogin");
        b.putSerializable("push", pushBean);
        it.putExtras(b);
        PreferenceManagerLite.setBoolean("is_needbind", bean.anchorBean.needbind);
        PreferenceManagerLite.setBoolean("is_open", bean.anchorBean.isopen);
        PreferenceManagerLite.setBoolean("is_forced", bean.anchorBean.forced);
        PreferenceManagerLite.setBoolean("is_show", bean.anchorBean.isshow);
        startActivity(it, b);
    }

    /**
     * Returns quietly when there is no intent or no extras, leaving pushBean null.
     */
    private void readPushFromIntent() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        if (getIntent().getExtras().containsKey("push")) {
            pushBean = (PushBeanNew) getIntent().getExtras().getSerializable("push");
        }
    }

    /**
     * Only the begin marker is traced here; the other lifecycle hooks wrap super with a begin and
     * an end trace.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onStart", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onResume", true);
        super.onResume();
        // The offline notice is shown at most once for each time the flag is set, because the flag
        // is cleared right after showing.
        if (PreferenceManagerLite.getBoolean("TIM_FORCE_OFFLINE", false)) {
            showOffLineDialog();
            PreferenceManagerLite.setBoolean("TIM_FORCE_OFFLINE", false);
        }
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onResume", false);
    }

    /**
     * Runs the screen's data setup: EventBus registration, the privacy queue, the auth listener
     * and the agreement text.
     */
    @Override
    public void initData() {

        // The isRegistered guard stops a second registration, which the EventBus would reject, if
        // setup runs again.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
        if (dialogQueueManager != null) {
            dialogQueueManager.startPrivacyCheck();
        }
        // The listener keeps both OptimizeService nicknames and forwards them in the active-user
        // request after a successful QQ or WeChat auth.
        authListener = new LRAuthListener(this, OptimizeService.getNickname(), OptimizeService.getRandomNickname());

        // 运营商协议名称与链接
        String protical = "";
        String protical_url = "";

        // Operator code "CU", "CM" or "CT" picks the operator's agreement title and link. Any
        // other value leaves both strings empty, so the third placeholder is filled with an empty
        // title.
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR, "CU")) {
            protical = "《中国联通服务条款及隐私协议》";
            protical_url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
        }
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR, "CM")) {
            protical = "《中国移动认证服务协议及隐私政策》";
            protical_url = "https://wap.cmpassport.com/resources/html/contract.html";
        }
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR, "CT")) {
            protical = "《天翼账号服务协议及隐私政策》";
            protical_url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        }


        int M6color = getResources().getColor(R.color.M6);
        // The three %s slots are filled in order from privacyTags, and each tag is linked to the
        // URL at the same index in privacyTagsLinks.
        String agreeText = "登录代表你已同意%s%s和%s";
        String[] privacyTags = {"《用户注册协议》", "《用户隐私协议》", protical};
        String[] privacyTagsLinks = {H5UrlConstants.REGISTER_URL, H5UrlConstants.PRIVACY_URL, protical_url};
        AgreementTextUtils.setFormattedClickableText(agreementView, agreeText, privacyTags, privacyTagsLinks, M6color);
    }

    /**
     * Binds the views and click listeners, reads the push extra, shows any logoff dialog, and
     * fills in the prefetched number and operator label.
     */
    @Override
    public void initView() {
        operatorText = findViewById(R.id.ks);
        phoneNumberText = findViewById(R.id.is);
        agreeHintText = findViewById(R.id.z1);
        agreementLayout = findViewById(R.id.XQ);
        agreementLayout.setOnClickListener(this);
        agreeCheck = findViewById(R.id.WQ);
        agreeCheck.setSelected(agreed);
        agreementView = findViewById(R.id.A1);
        oneKeyLoginButton = findViewById(R.id.eR);
        oneKeyLoginButton.setOnClickListener(this);
        ImageView guest = findViewById(R.id.QT);
        guest.setOnClickListener(this);
        findViewById(R.id.ZQ).setOnClickListener(this);//wechat
        findViewById(R.id.YQ).setOnClickListener(this);//qq
        findViewById(R.id.xw).setOnClickListener(this);//手机号登录
        // Read here so pushBean is ready before any login reply is routed.
        readPushFromIntent();

        // A non-empty uid extra, set by formLoginWithUid, triggers the logoff dialog on entry.
        String logoffUid = getIntent().getStringExtra(logoffUidKey);
        if(!TextUtils.isEmpty(logoffUid)){
            LoginOffDialog dialog = new LoginOffDialog(StartLoginAct.this, getSupportFragmentManager());
            dialog.setPhone(logoffUid);
            dialog.showDialog();
        }

        if (isGuestMode()) {
            guest.setVisibility(View.VISIBLE);
        } else {
            guest.setVisibility(View.GONE);
        }

        Utils.initEnv(AppEnvLite.getContext());

        UserStatBean state = new UserStatBean();
        state.from = "LogiActivity";
        UserStatManager.reportUserStat(state);

        // Shows the number captured earlier by the SDK; preLogin later overwrites the same global.
        phoneNumberText.setText(BaseApplication.PHONE_NUM);

        // Uses the same operator codes as initData; an unknown code leaves the operator label
        // untouched.
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR, "CU")) {
            operatorText.setText("中国联通提供认证服务");
        }
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR, "CM")) {
            operatorText.setText("中国移动提供认证服务");
        }
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR, "CT")) {
            operatorText.setText("天翼账号提供认证服务");
        }
    }

    /**
     * Dispatches activity results by request code, and only QQ results are passed on to
     * AuthManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == phoneBeanRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                PhoneNumberBean phoneBean = data.getParcelableExtra("bean");
                if (phoneBean != null) {
                    this.areaName = (phoneBean.zh);
                    this.areaCode = (phoneBean.codes);
                }

            }
        } else if (phoneNumRequestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String phonenum = data.getExtras().getString("phonenum");
            }
        } else if (requestCode == Config.QQ_REQUEST_CODE) {//qq 登录
            getAuthManager().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Each login button first checks agreed, and if it is unset opens the privacy dialog with that
     * button's id and returns.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.eR: {
                if (!agreed) {
                    showPrivacyDialog(R.id.eR);
                    return;
                }
                // Loading stays visible until the SDK callbacks or the UserBean event dismiss it.
                // The SDK is initialised on demand when it is not ready.
                showLoading();
                if (JVerificationInterface.isInitSuccess()) {
                    preLogin();
                } else {
                    initJVerification();
                }
            }
            break;
            case R.id.xw: {//手机号登录
                // Phone login does not require agreement here.
                LoginAuthAct.startToActivity(this, showOneKeyLoginKey);
            }
            break;
            case R.id.YQ: {//qq
                if (!agreed) {
                    showPrivacyDialog(R.id.YQ);
                    return;
                }
                getAuthManager().login(AuthManager.AuthChannel.QQ, authListener);
            }
            break;
            case R.id.ZQ: {//wechat
                if (!agreed) {
                    showPrivacyDialog(R.id.ZQ);
                    return;
                }
                getAuthManager().login(AuthManager.AuthChannel.WEIXIN, authListener);
            }
            break;
            // Agreement toggle: the hint text is visible exactly when agreed is false.
            case R.id.XQ: {
                agreed = !agreed;
                if (agreed) {
                    agreeHintText.setVisibility(View.GONE);
                } else {
                    agreeHintText.setVisibility(View.VISIBLE);
                }
                agreeCheck.setSelected(agreed);
            }
            break;
            // Guest entry opens the live H5 page without any login.
            case R.id.QT: {//免登陆
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.LIVE_H5_URL).build();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.login.StartLoginAct", "onCreate", false);
    }

    /**
     * Unregisters from the EventBus and releases the dialog queue, mirroring what initData set up.
     * HttpNetHelper.adStartApp is called on every destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpNetHelper.adStartApp();

        if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().unregister(this);
        }
        if (dialogQueueManager != null) {
            dialogQueueManager.release();
        }
    }

    /**
     * Init waits up to 10000 ms. Only code 8000, with isInitSuccess also true, goes on to
     * preLogin. Every other outcome ends in a toast carrying the code, and the loading view is
     * dismissed.
     */
    public void initJVerification() {
        JVerificationInterface.setDebugMode(false);
        JVerificationInterface.init(AppEnvLite.getContext(), 10000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                HLog.d("StartLoginAct", "JiguangSDk:init:code:" + code + " result:" + result);
                if (code == 8000) {
                    if (JVerificationInterface.isInitSuccess()) {
                        preLogin();
                    } else {
                        // The callback's thread is not assumed, so loading is dismissed through
                        // runOnUiThread.
                        dismissLoadingOnUi();
                        ToastUtils.showToast(StartLoginAct.this, "极光初始化失败:" + code);
                    }
                } else {
                    dismissLoadingOnUi();
                    ToastUtils.showToast(StartLoginAct.this, "极光初始化失败" + code);
                }
            }
        });
    }

    /**
     * Posts dismissLoading to the main thread so that SDK callbacks can call it from any thread.
     */
    private void dismissLoadingOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    /**
     * Requests the one-tap token with a 5000 ms timeout and handles the result on the UI thread.
     */
    public void startOneKeyLogin() {
        JVerificationInterface.loginAuth(this, 5000, new VerifyListener() {
            @Override
            public void onResult(final int code, final String token, final String operator) {
                HLog.d("StartLoginAct", "JiguangSDk onekey--onResult: code="+code+",operator="+operator);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {//运行在主线程
                        // Loading is cleared first. On code 6000 it is shown again while
                        // activeUser runs, and the reply comes back as a UserBean event.
                        dismissLoading();
                        if (code == 6000) {//认证成功
                            showLoading();
                            UserRequestActiveParams requestParams = new UserRequestActiveParams();
                            // The SDK token is sent as both rid and code, with source "jg_mobile".
                            requestParams.rid = token;
                            requestParams.source = "jg_mobile";
                            requestParams.code = token;
                            UserNetHelper.activeUser(requestParams, null);
                        } else if (code == 6001){
                            ToastUtils.showToast(StartLoginAct.this, "登陆失败");
                        } else {
                            ToastUtils.showToast(StartLoginAct.this, "登陆失败");
                        }
                    }
                });
            }
        });
    }


    /**
     * Whatever code the prefetch returns, the callback stores the reported number and operator in
     * the globals and then always calls startOneKeyLogin.
     */
    public void preLogin() {
        JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {

            @Override
            public void onResult(int code, String content, String operator, String phoneNumber) {
                HLog.d("StartLoginAct", "JiguangSDk onResult:code:" + code + " content:" + content + " operator:" + operator + " securityNum:" + phoneNumber);
                BaseApplication.PHONE_NUM = phoneNumber;
                BaseApplication.PHONE_OPERATOR = operator;

                startOneKeyLogin();
            }
        });
    }

    /**
     * Handles the active-user reply on the main thread; nothing is done once the activity is
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserBean bean) {
        dismissLoading();
        if (isFinishing()) {
            return;
        }


        // Only type 1 drives navigation; type 51 just clears loading and other types are ignored.
        switch (bean.type) {
            case 1:
                // A successful reply whose anchorBean source is not "mobile" (QQ or WeChat) takes
                // this branch.
                if(bean.errno == 0 && (bean.anchorBean == null || !bean.anchorBean.source.equals("mobile"))) {
                    // The do/while(false) lets a null anchorBean break out, skipping both
                    // navigation and finish.
                    do {
                        if (bean.anchorBean == null) {
                            break;
                        }

                        if (bean.anchorBean != null && bean.anchorBean.isTeenMode()) {
                            TeenagerMainAct.start(this);
                            return;
                        }

                        if (bean.anchorBean != null) {
                            BindMobileMgr mgr = BindMobileMgr.Companion.getInstance();
                            mgr.setState(!bean.anchorBean.hasmb, bean.anchorBean.forced, bean.anchorBean.isopen, bean.anchorBean.isshow);
                            // A bind page opens only when needbind and isopen are both true and
                            // either forced or isshow is set. For example, needbind=true,
                            // isopen=true, forced=false, isshow=false goes to the push page
                            // instead.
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
                            // Finishes the login screen after routing; the teenager path returns
                            // before this, so it does not finish here.
                            finishAct();
                        }
                    }while(false);

                } else if(bean.errno == 0 && bean.anchorBean.source.equals("mobile")) {
                    do {
                        if (bean.anchorBean == null) {
                            break;
                        }

                        if (bean.anchorBean != null && bean.anchorBean.isTeenMode()) {
                            TeenagerMainAct.start(this);
                            return;
                        }

                        if (bean.anchorBean != null) {
                            recordOneKeyLoginDate();
                            BindMobileMgr mgr = BindMobileMgr.Companion.getInstance();
                            mgr.setState(!bean.anchorBean.hasmb, bean.anchorBean.forced, bean.anchorBean.isopen, bean.anchorBean.isshow);
                            // A new account goes to PerfectUserInfoAct with the push bean, and an
                            // existing account goes straight to the push page.
                            if (bean.anchorBean.isnew) {
                               startToActivityWithPush(this, PerfectUserInfoAct.class, pushBean);
                            } else {
                               PushNotificationRouter.openPushPage(this, pushBean);
                            }
                            finishAct();
                        }
                    }while(false);
                } else if((TextUtils.equals(bean.source, "wx") || TextUtils.equals(bean.source, "qq")) && bean.errno == 1192){
                    LoginFailDialog dialog = new LoginFailDialog(StartLoginAct.this, getSupportFragmentManager());
                    // If the JSON cannot be parsed, the dialog is still shown without those
                    // fields.
                    try {
                        JSONObject jsonObject = new JSONObject(bean.data);
                        dialog.setUidAndDestroyTime(jsonObject.optString("uid"), jsonObject.optString("destroy_time"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.showDialog();
                } else {
                    HLog.d("login", bean.errmsg);
                    ToastUtils.showToast(BaseApplication.getContext(), bean.errmsg);
                }
                break;
            case 51:
                dismissLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Increments today's one-tap count. A stored value with today's date and count 2 becomes
     * today's date with count 3. A missing, malformed or older value is reset to today's date with
     * count 1.
     */
    public void recordOneKeyLoginDate() {
        String num = PreferenceManagerLite.getString(oneKeyLoginDateNumKey);
        String[] numStr = num.split("&");
        String date = "";
        String recordTimes = "0"; // 每天登陆次数

        if (numStr.length >= 2) {
            // 如果上述str数组的长度大于或等于2，就进到if判断内，否则不进去
            date = numStr[0];
            recordTimes = numStr[1];
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curdate = new Date();
        String time = sdf.format(curdate);
        if (!time.equals(date)) {
            // 今天第一次使用一键登陆
            PreferenceManagerLite.setString(oneKeyLoginDateNumKey, time + "&" + "1");
        } else {
            int temp = Integer.valueOf(recordTimes) + 1;
            recordTimes = "" + temp;
            PreferenceManagerLite.setString(oneKeyLoginDateNumKey, time + "&" + recordTimes);
        }
    }

    /**
     * Returning null gives the base class no host view for a loading pager.
     */
    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    /**
     * Bridges AuthManager callbacks into the active-user request. It holds the activity only
     * through a WeakReference and returns early once that reference is cleared.
     */
    class LRAuthListener implements AuthListener {

        WeakReference<StartLoginAct> activityRef;
        String touristNickName;
        String liveUserId;

        LRAuthListener(StartLoginAct activity, String touristNickName, String liveUserId) {
            activityRef = new WeakReference<StartLoginAct>(activity);
            this.touristNickName = touristNickName;
            this.liveUserId = liveUserId;
        }

        /**
         * Only error codes "503" and "1147" produce a toast, and any other failure is silent. A
         * NullPointerException in this block is swallowed.
         */
        @Override
        public void onFail(String errorCode, String errorMsg, AuthManager.AuthChannel authChannel) {
            if (activityRef.get() == null) {
                return;
            }
            try {
                if ("503".equals(errorCode)) {
                    ToastUtils.showToast(BaseApplication.getContext(), errorMsg);
                } else if ("1147".equals(errorCode)) {
                    // An empty message for 1147 falls back to a string resource.
                    errorMsg = TextUtils.isEmpty(errorMsg) ? getString(R.string.Ca) : errorMsg;
                    ToastUtils.showToast(BaseApplication.getContext(), errorMsg);
                }
            } catch (NullPointerException e) {

            }
        }

        /**
         * Maps the channel to the source string the reply handler checks: WEIXIN gives "wx", QQ
         * gives "qq", and any other channel gives an empty source.
         */
        @Override
        public void onSuccess(String rid, String code, AuthManager.AuthChannel authChannel) {
            if (activityRef.get() == null) {
                return;
            }
            try {
                String source = "";
                switch (authChannel) {
                    case WEIXIN:
                        source = "wx";
                        break;
                    case QQ:
                        source = "qq";
                        break;
                    default:
                        break;
                }
                EventAgentWrapper.onLogingSucessEvent(activityRef.get(), source);
                // showLoading is posted to the main thread so it runs on the UI thread whatever
                // thread AuthManager calls back on.
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
                UserRequestActiveParams requestParams = new UserRequestActiveParams();
                requestParams.rid = rid;
                requestParams.source = source;
                requestParams.code = code;
                requestParams.loginType = loginType;
                requestParams.touristNickName = touristNickName;
                requestParams.liveUserId = liveUserId;
                // The reply is delivered later as a UserBean event to onEventMainThread.
                UserNetHelper.activeUser(requestParams, null);
            } catch (NullPointerException e) {

            }
        }

        /**
         * Cancellation leaves the screen unchanged.
         */
        @Override
        public void onCancel() {

        }
    }
}
