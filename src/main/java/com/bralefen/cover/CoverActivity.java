/*
 * Splash entry activity that holds startup until the user has given privacy consent, then sends
 * the user to the advertisement, teenager or login screen. onCreate either shows the privacy
 * dialog or, when consent is already stored, skips it. Every accepting path runs fetchDomainConfig
 * and then onPrivacyAgreed, which calls setupAppState and sends the config and launch-info
 * requests. setupAppState registers this activity on the event bus and calls startInit. startInit
 * starts background IO work and queues two handler messages: message 1 after 100 ms starts fast
 * login, and message 0 after 1000 ms calls jumpToNext. UserBean events set loginState, which
 * jumpToNext reads once, so a login result that arrives after the 1000 ms mark does not change the
 * route.
 */
package com.bralefen.cover;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.HLog;
import com.gyf.immersionbar.ImmersionBar;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.detail.Comment.FlyCommentManager;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.jpush.PushMessageModel;
import com.bralefen.login.StartLoginAct;
import com.bralefen.main.forceUpdate.PrivacySecondTipDialog;
import com.bralefen.main.forceUpdate.PrivacyTipDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PushStartUpManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.model.HttpModel;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.statistics.Statistics;
import com.bralefen.teenager.TeenagerMainAct;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserStatBean;
import com.bralefen.user.UserStatManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.bind.BindMobileMgr;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.bean.CoverInitDataBean;
import com.bralefen.yuewan.bean.PrivacyAgreementBean;
import com.bralefen.yuewan.launchinfo.LaunchInfoManage;
import com.pelmevio.configmulti.ConfigMultiManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class CoverActivity extends BaseActivity implements WeakHandler.IHandler {
    /**
     * Read when the first privacy dialog is refused: true shows a second dialog, false closes
     * every tracked page and this one.
     */
    public static boolean showSecondPrivacyTip;
    public static String TAG = CoverActivity.class.getSimpleName();
    private PushStartUpManager pushStartUpManager;
    private PrivacyTipDialog privacyTipDialog;
    private PrivacySecondTipDialog privacySecondTipDialog;
    /**
     * Delay in milliseconds before message 0 runs jumpToNext.
     */
    private final long startDelay = 1000;
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_LOGGED_IN = 1;
    public static final int STATE_ERROR = 2;
    /**
     * Set only by the UserBean handler. jumpToNext treats STATE_LOGGED_IN like a stored token,
     * while STATE_UNKNOWN and STATE_ERROR both fall back to the token check.
     */
    private int loginState = STATE_UNKNOWN;
    private AtomicBoolean readyFlag = new AtomicBoolean();
    /**
     * Routes posted messages to handleMessage. onDestroy empties its queue so that no delayed jump
     * or finish runs on a destroyed activity.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Push jump data forwarded to the advertisement screen. It stays empty until setupAppState
     * reads it from the launch intent.
     */
    private String jumpData="";

    // 防止重复初始化
    private boolean initStarted = false;

    /**
     * Syncs, turns on cookie acceptance, removes every WebView cookie, then syncs again so the
     * removal is flushed.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(CoverActivity.this).sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void startBackgroundInit() {
        // 在IO线程中处理后台初始化
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                clearCookies();
                LaunchInfoManage.getInstance().getLaunchInfo();
                String path = GlobalFunctionsLite.getAppDirectory(BaseApplication.getContext()) + "faceeff" + File.separator;
                File file = new File(path);
                // The directory is created only when missing; an existing directory and its
                // contents are left as they are.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String videoTempPath = GlobalFunctionsLite.getAppDirectory(BaseApplication.getContext()) + "video/cache/";
                // The video cache directory is deleted on each start that reaches this path.
                FileUtilsLite.deleteDir(videoTempPath);

                FlyCommentManager.getInstance().requestFlyList(null);
                Utils.initWithContext(AppEnvLite.getContext());
                UserStatBean bean = new UserStatBean();
                bean.from = "CoverActivity";
                UserStatManager.reportUserStat(bean);
            }
        });
    }

    /**
     * Runs once the domain request has settled. isFirst is true only when the user accepted a
     * dialog during this launch, so the agreement event and closeSafeMode fire only on that first
     * consent and not on later launches where consent is already stored.
     */
    private void onPrivacyAgreed(boolean isFirst) {
        if (isFirst) {
            EventBusManager.getInstance().getDefaultBus().post(new PrivacyAgreementBean());
            Statistics.closeSafeMode(this);
        }
        setupAppState();
        UserHttpManager.getInstance().uploadRegistrationId();
        ConfigMultiManager.requestConfigMulti();
        fetchLaunchInfo();
    }

    /**
     * Also runs again on each CoverInitDataBean event. The startInit guard keeps initialisation to
     * a single run, but the user-data checks, event logging and intent parsing repeat every time.
     */
    private void setupAppState() {
        // User data is cleared only when all four flags are true; the forced-offline flag below
        // clears it on its own.
        if (PreferenceManagerLite.getBooleanPreference("is_forced_kill_app", false)
            && PreferenceManagerLite.getBooleanPreference("is_needbind", false)
            && PreferenceManagerLite.getBooleanPreference("is_open", false)
            && PreferenceManagerLite.getBooleanPreference("is_forced", false)) {
            AccountManager.getInstance().clearUserData();
        }
        if (PreferenceManagerLite.getBooleanPreference("is_onforceoffline", false)) {
            AccountManager.getInstance().clearUserData();
        }
        EventAgentWrapper.onEvent(this, "pelmevio_download");
        EventAgentWrapper.onEvent(this,"pelmevio_open");
        // Cover-start statistics are recorded only when a token is stored.
        if (UserUtilsLite.hasToken()){
            StartupStatisticHelper.onCoverStart();
        }
        pushStartUpManager = PushStartUpManager.getInstance();
        // The push model is read from the "key_message" extra that PushStartUpActivity sets when
        // it forwards a notification here.
        PushMessageModel model = pushStartUpManager.getMessageFromIntent(getIntent());
        jumpData = pushStartUpManager.getJumpData(model);
        // Portrait is forced only below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        showSnakBar(false);
        // The guard prevents a second registration when this method runs again from the
        // CoverInitDataBean event.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        startInit();
    }

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Called once, from message 0. A logged-in state or a stored token leads to the teenager home
     * when teenager mode is on, otherwise to the advertisement screen with the push jump data.
     * With neither, the login screen opens and this activity finishes at once.
     */
    private void jumpToNext() {
        if (loginState == STATE_LOGGED_IN || UserUtilsLite.hasToken()) {
            if (UserUtils.isTeenagersMode()) {
                TeenagerMainAct.start(this);
            } else {
                Intent intent = new Intent(this, AdvertiseActivity.class);
                intent.putExtra("jump_data", jumpData);
                startActivity(intent);
                // Finishing waits 2000 ms after the advertisement screen starts. onDestroy removes
                // this callback if the activity is destroyed first.
                handler.postDelayed(finishRunnable, 2000);
            }
        } else {
            StartLoginAct.formLogin(this);
            finish();
        }
    }

    /**
     * When the response has errno 0 and non-empty data, the data is parsed as a JSON array, and
     * check mode is set to true only for exactly two elements. For example, "[1,2]" gives true and
     * "[1]" gives false. Parse errors are written to the log file, and a failed request leaves
     * check mode unchanged.
     */
    private void fetchLaunchInfo() {
        String url = HttpConstant.Login.homeMainUrl;
        ModelRequest request = new ModelRequest(0, url, new ModelRequestListener<DoMainHostBean>() {
            @Override
            public void onResponse(DoMainHostBean obj) {
                if (obj != null && obj.errno == 0 && !TextUtils.isEmpty(obj.data)) {
                    try {
                        JSONArray jsonArray = new JSONArray(obj.data);
                        AppLaunchInfoManage.INSTANCE.setCheckMode(jsonArray.length() == 2);
                    } catch (JSONException e) {
                        HLog.write2File(TAG, "launch info parse failed: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onAsyncResponse(DoMainHostBean obj) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, DoMainHostBean obj) {

            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * 请求线上域名配置，更新域名列表
     */
    private void fetchDomainConfig(boolean isFirst) {
        // Startup continues through onPrivacyAgreed whether this request succeeds or fails.
        // setHostMapping is applied before onPrivacyAgreed sends its own requests. A null body
        // keeps the current domains.
        String url = HttpConstant.domainSwitchingUrl;
        ModelRequest request = new ModelRequest(0, url, new ModelRequestListener<DoMainHostBean>() {
            @Override
            public void onResponse(DoMainHostBean obj) {
                if (obj != null) {
                    HttpConstant.setHostMapping(obj.test, obj.online);
                }
                onPrivacyAgreed(isFirst);
            }

            @Override
            public void onAsyncResponse(DoMainHostBean obj) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, DoMainHostBean obj) {
                onPrivacyAgreed(isFirst);
            }
        });
        HttpClient.addRequest(request);
    }

    /**
     * The guard turns repeated calls into no-ops. Message 1 (100 ms) is handled before message 0
     * (1000 ms), so fast login has already started when the routing decision is made.
     */
    private void startInit() {
        if (initStarted) {
            return;
        }
        initStarted = true;
        startBackgroundInit();
        handler.sendEmptyMessageDelayed(0, startDelay);
        readyFlag.set(false);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * The dialog is built once and reused on later refusals. Refusing opens the H5 page and leaves
     * this activity in place, while agreeing continues startup as a first consent.
     */
    private void showSecondTipDialog() {
        if (privacySecondTipDialog == null) {
            privacySecondTipDialog = new PrivacySecondTipDialog(this);
            privacySecondTipDialog.setListener(new PrivacySecondTipDialog.MyListener() {
                @Override
                public void onRefuse() {
                    JumpUtils.H5Inner.fromUrl(H5UrlConstants.LIVE_H5_URL).build();
                }

                @Override
                public void onAgree() {
                    fetchDomainConfig(true);
                }
            });

        }
        privacySecondTipDialog.show();
    }

    /**
     * Message codes come from startInit. Message 0 marks readiness and routes onward; message 1
     * initialises BaseProc, writes its return code to the log, refreshes visitor mode and starts
     * fast login.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                readyFlag.set(true);
                jumpToNext();
                break;
            case 1:
                int ret = BaseProc.init();
                HLog.write2File(TAG, "BaseApplication oncreate " + ("BaseProc.init() = " + ret));
                YouKeManager.getInstance().registerEventBus(this);
                YouKeManager.getInstance().refreshVisitorMode();
                UserHttpManager.getInstance().startFastLogin();
                break;
        }
    }

    /**
     * setTheme is called before super.onCreate and setContentView so that the theme applies to the
     * window and the inflated views. When consent is stored, both dialogs are skipped and the
     * domain request runs with isFirst false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onCreate", true);
        setTheme(R.style.p7);
        ImmersionBar.with(this).transparentStatusBar().init();
        isTransparent = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m2);


        if (!PrivacyConfirmShowManager.INSTANCE.isPrivacyConfirmed()) {
            privacyTipDialog = new PrivacyTipDialog(this, true);
            privacyTipDialog.setListener(new PrivacyTipDialog.MyListener() {
                @Override
                public void onRefuse() {
                    // When showSecondPrivacyTip is false, refusing closes every tracked page and
                    // ends this launch.
                    if (showSecondPrivacyTip) {
                        showSecondTipDialog();

                    } else {
                        AppPageManager.getInstance().finishAll();
                        finish();
                    }
                }

                @Override
                public void onAgree() {
                    fetchDomainConfig(true);
                }
            });
            privacyTipDialog.show();
        } else {
            fetchDomainConfig(false);
        }
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onCreate", false);
    }

    /**
     * Unregisters from both event sources and clears every pending handler message and callback,
     * so the delayed jump or finish cannot run after destruction. The server time sync is sent
     * only when consent is stored.
     */
    @Override
    protected void onDestroy() {
        YouKeManager.getInstance().unregisterEventBus(this);
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (handler != null) {
            // remove callbacks if any
            handler.removeCallbacks(finishRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        if (PrivacyConfirmShowManager.INSTANCE.isPrivacyConfirmed()) {
            HttpModel params = new HttpModel();
            params.syncServerTime("0", "app_launch");
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread after setupAppState has registered this activity. Calling
     * setupAppState again cannot restart initialisation because of the startInit guard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CoverInitDataBean sure) {
        setupAppState();
    }


    /**
     * Events are ignored once the activity is finishing, and only type 13 changes loginState.
     * errno 0 sets the bind-mobile state, passing hasmb negated, and marks the user logged in. For
     * any other errno, a stored token with no network still counts as logged in and shows a toast;
     * otherwise -1 gives STATE_UNKNOWN and any other code gives STATE_ERROR. For example, errno 5
     * while online gives STATE_ERROR, and jumpToNext then decides by the token alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        if (isFinishing()) {
            return;
        }
        if (bean.type == 13) {
            if (bean.errno == 0) {
                if (bean.anchorBean != null) {
                    BindMobileMgr.Companion.getInstance().setState((!bean.anchorBean.hasmb),
                            bean.anchorBean.forced, bean.anchorBean.isopen, bean.anchorBean.isshow);
                }
                loginState = STATE_LOGGED_IN;
            } else {
                if (UserUtilsLite.hasToken() && !HttpUtilsLite.isNetworkConnected(this)) {
                    loginState = STATE_LOGGED_IN;
                    ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.t3));
                    return;
                }
                if (bean.errno == -1) {
                    loginState = STATE_UNKNOWN;
                } else {
                    loginState = STATE_ERROR;
                }

            }
        }
    }

    /**
     * Each lifecycle override wraps the superclass call between start and end trace markers for
     * this activity.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.cover.CoverActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
