/*
 * Sets up the app process: it installs MultiDex, records the process name and context, and starts
 * logging, push, device-ID, crash and performance monitoring, routing and player work, holding
 * privacy-dependent setup until the user confirms. onCreate always runs initBasicsData, and runs
 * initData either at once or later, when a PrivacyAgreementBean event reports confirmation. In the
 * main UI process, initData leads to initApplication, which posts INIT_SHUMEI and INIT_UMENG to
 * mHandler and submits run() to an IO worker. The shared isBackground and startApp flags are
 * driven by activity callbacks, onTrimMemory and screen-off broadcasts, and they start and stop
 * self-rescheduling resource checks on mHandler. EventBus subscribers turn server events into
 * dialogs, notifications and user refreshes.
 */
package com.bralefen.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.apm.insight.AttachUserData;
import com.apm.insight.CrashType;
import com.apm.insight.MonitorCrash;
import com.apm.insight.log.VLog;
import com.billy.android.swipe.SmartSwipeBack;
import com.bytedance.apm.agent.v2.instrumentation.AppAgent;
import com.bytedance.apm.insight.ApmInsight;
import com.bytedance.apm.insight.ApmInsightInitConfig;
import com.bytedance.apm.insight.IDynamicParams;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.DirAndUploadUtils;
import com.engine.logfile.HLog;
import com.engine.logfile.HLogConfig;
import com.bralefen.base.permission.BaseApplicationI;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.cover.CoverActivity;
import com.bralefen.cover.LoadDexActivity;
import com.bralefen.db.MessageDbManager;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.im.IMManager;
import com.bralefen.imchat.face.facehelper.EmojiHelper;
import com.bralefen.initsdk.HolmesSDKConfig;
import com.bralefen.jpush.PushMessageModel;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.warmup.LaShouNoticeManager;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.login.LoginAuthAct;
import com.bralefen.login.StartLoginAct;
import com.bralefen.main.MainActivity;
import com.bralefen.main.activedialog.ActiveDialogManager;
import com.bralefen.main.anchorlevel.AnchorLevelDialogManager;
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu;
import com.bralefen.main.shareawards.ShareAwardsDialogManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PushStartUpManager;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.push.bean.AppUserBanBean;
import com.bralefen.push.bean.AppUserPraiseBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.WarningPopBean;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.router.AppUserRouter;
import com.bralefen.router.UserRouterWrapper;
import com.bralefen.snackbar.DeepLinkEventBusBean;
import com.bralefen.snackbar.SnackBarActivityListener;
import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.statistics.StartupStatisticHelper;
import com.bralefen.statistics.Statistics;
import com.bralefen.teenager.TeenagerMainAct;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.bind.BindMobileMgr;
import com.bralefen.utils.AndroidPUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.activity.AppPraiseTipDialog;
import com.bralefen.yuewan.activity.WarningTipDialog;
import com.bralefen.yuewan.bean.PrivacyAgreementBean;
import com.bralefen.yuewan.danmaku.TouTiaoManager;
import com.bralefen.yuewan.dynamic.player.CloudPlayerModel;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.UserLevelManager;
import com.orhanobut.hawk.Hawk;
import com.qihoo.videocloud.QHVCPlayer;
import com.shumei.ShumeiUtilsLite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the Application object, as the IO task run by JobWorker (Runnable) and as the callback
 * target of its WeakHandler; the static getters return the instance saved in attachBaseContext and
 * initBasicsData.
 */
public class BaseApplication extends Application implements Runnable,
        WeakHandler.IHandler, BaseApplicationI {
    /**
     * Report domain shared by crash monitoring and ApmInsight; APP_ID below is passed as the app
     * id to both.
     */
    public static final String APM_DOMAIN = "apm-sdk.vendor.example";

    public static final String APP_ID = "YOUR_APM_APP_ID";

    /**
     * Filled by the preLoginJiGuang callback with the securityNum and operator it reports; they
     * stay null until that callback runs.
     */
    public static String PHONE_NUM;
    public static String PHONE_OPERATOR;

    public static final int MSG_SET_ALIAS = 1001;
    /**
     * Set by the first initApplication call, so later calls from initData or initBaseApplication
     * skip the one-time setup.
     */
    private boolean isInit;

    /**
     * Process name from Utils.getProcessName; when it is empty or equals the package name,
     * isUIProcess treats this as the main UI process.
     */
    public static String processName;

    /**
     * Assigned in attachBaseContext, before onCreate, so getContext and getInstance already return
     * it during startup.
     */
    private static BaseApplication mContext;

    public BaseApplication() {
        AppAgent.onTrace("<init>", true);
        AppAgent.onTrace("<init>", false);
    }

    /**
     * Codes for deferred SDK setup posted by initApplication: INIT_SHUMEI with no delay and
     * INIT_UMENG after 2 s, both handled in handleMessage.
     */
    private static final int INIT_SHUMEI = 30001;
    private static final int INIT_UMENG = 30002;

    private static final int MSG_SET_TAGS = 1002;

    /**
     * Version-check message codes; each handled case posts itself again, so a check repeats until
     * notifyBackground removes it.
     */
    private static final int MSG_CHECK_GIFT_VERSION = 5001;
    private static final int MSG_CHECK_LASHOU_VERSION = 5002;
    private static final int MSG_CHECK_LASHOU_NOTICE_VERSION = 5003;

    private static final int MSG_CHECK_ACTIVE_DIALOG_EXPIRE = 5004;

    private static final int MSG_CHECK_RESOURCE = 6001;

    /**
     * Periods in milliseconds: 300000 is 5 minutes and 600000 is 10 minutes; for the LaShou checks
     * these are base values to which a random span is added.
     */
    private static final long CHECK_PERIOD_LASHOU_NOTICE = 300000L;

    private static final long CHECK_PERIOD = 600000L;

    private static final long CHECK_PERIOD_LASHOU = 300000L;

    /**
     * Delay for the tag update posted by updateTags: 20000 ms, or 20 seconds.
     */
    private static final int MSG_DELAY = 20000;

    /**
     * Delay before checkGiftResource runs after startup or after a return to the foreground: 4
     * seconds.
     */
    private static final int CHECK_RESOURCE_DELAY = 4000;

    public static String TAG = BaseApplication.class.getSimpleName();

    private TelephonyManager mTelephonyManager = null;

    /**
     * Stays true until the first MainActivity is created, and is reset to true when a MainActivity
     * is destroyed after that, so the next MainActivity creation repeats the startup checks.
     */
    private boolean startApp = true;

    /**
     * Tracks created activities and the current and previous ones; resisterActivityCallbacks fills
     * it lazily.
     */
    private AppPageManager appPageManager;

    /**
     * First delay of checkServiceTimer is 30 seconds; checkServicePeriod then repeats it every 30
     * seconds.
     */
    private long checkServiceDelay = 1000L * 30L;

    /**
     * Remaining OAID retries for runnable; starts at 3.
     */
    private int oaidInitCount = 3;

    /**
     * Retries OAID setup while Utils.getOaid is empty. With a count of 3, attempts run at 0, 5 and
     * 10 s, dropping the count to 2, 1 and 0; the run at 15 s sees zero and stops. It stops
     * earlier once an OAID exists.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(Utils.getOaid()) && oaidInitCount > 0) {
                Utils.initOaid(AppEnvLite.getContext());
                oaidInitCount = oaidInitCount - 1;
                mHandler.postDelayed(runnable, 5 * 1000);
            }
        }
    };

    /**
     * Runs before onCreate. MultiDex must be installed here so that classes in secondary dex files
     * can load before any other code uses them.
     */
    @Override
    @TargetApi(14)
    public void attachBaseContext(Context base) {
        AppAgent.onTrace("attachBaseContext", true);
        super.attachBaseContext(base);
        // Outside the mini process on pre-Lollipop devices, it first waits for LoadDexActivity's
        // dex loading when the dex changed; every other case installs at once.
        if (!LoadDexActivity.isMiniProcess(base)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (LoadDexActivity.isDexChanged(base))
                LoadDexActivity.waitForDexLoad(base);
            MultiDex.install(base);
        } else {
            MultiDex.install(base);
        }
        // Set after MultiDex.install, so AppEnvLite.init and early callers of getContext see the
        // instance.
        mContext = this;
        AppEnvLite.init(getContext());
        AppAgent.onTrace("attachBaseContext", false);
    }

    private long checkServicePeriod = 1000L * 30L;

    private Timer checkServiceTimer = new Timer();

    /**
     * Every checkServicePeriod after checkServiceDelay, it restarts the push listener, which runs
     * initHLog and the IM login again in onStart; it is scheduled from run().
     */
    private TimerTask checkServiceTask = new TimerTask() {
        @Override
        public void run() {
            PushInitManager.getInstance().notifyListenerStart();
        }
    };

    @Override
    public void onCreate() {
        AppAgent.onTrace("onCreate", true);
        super.onCreate();
        ShumeiUtilsLite.enabled = true;

        // Basic, privacy-independent setup always runs; privacy-dependent setup waits for
        // confirmation and otherwise runs from onEventPushModel(PrivacyAgreementBean).
        initBasicsData();
        if (PrivacyConfirmShowManager.INSTANCE.isPrivacyConfirmed()) {
            initData();
        }
        initSwipeBack();
        AppAgent.onTrace("onCreate", false);
    }

    /**
     * Swipe-back is installed only in the UI process, on Lollipop or later, and for a uid matched
     * by isExistUid.
     */
    private void initSwipeBack() {
        if (isUIProcess()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isExistUid()) {
            SmartSwipeBack.activitySlidingBack(this, activitySwipeBackFilter);
        }
    }

    /**
     * Reads a comma-separated uid list from AppLaunchInfoManage and returns true when the current
     * uid ends with, or equals, any entry; for example, list "35,1207" with uid "881207" matches
     * through endsWith on "1207". An empty list, or an exception (which is logged), gives false.
     */
    public static boolean isExistUid() {
        String uidList = AppLaunchInfoManage.INSTANCE.getSwipeBack();
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(uidList)) {
                String[] uids = uidList.split(",");
                for (String uid : uids) {
                    if (UserUtilsLite.getUid().endsWith(uid)) {
                        return true;
                    }
                    if (TextUtils.equals(uid, UserUtilsLite.getUid())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            HLog.writeException(TAG, "isMatchUid Exception", e);
        }
        return result;
    }
    /**
     * Decides for each activity whether swipe-back applies: false for MainActivity,
     * ProomPlayActivity and CoverActivity, true for every other activity.
     */
    private final SmartSwipeBack.ActivitySwipeBackFilter activitySwipeBackFilter = new SmartSwipeBack.ActivitySwipeBackFilter() {

        @Override
        public boolean onFilter(Activity activity) {//是否有滑动返回功能

            boolean result = true;
            if (activity instanceof MainActivity || activity instanceof ProomPlayActivity || activity instanceof CoverActivity) {//主页不启用
                result = false;
            }
            return result;

        }
    };

    /**
     * Enables StrictMode. Every thread-policy violation is logged; the VM policy adds its leak and
     * URI detectors only from the API levels that provide them (11, 16, 18, 26) and logs
     * violations.
     */
    private void checkStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectLeakedSqlLiteObjects();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 11) {
            builder.detectActivityLeaks();
            builder.detectLeakedClosableObjects();
        }
        if (sdkInt >= 16) {
            builder.detectLeakedRegistrationObjects();
        }
        if (sdkInt >= 18) {
            builder.detectFileUriExposure();
        }
        if (sdkInt >= 26) {
            builder.detectContentUriWithoutPermission();
        }
        StrictMode.setVmPolicy(builder.penaltyLog().build());
    }

    /**
     * Runs the storage move on every call, then the one-time setup only once: it posts INIT_SHUMEI
     * at once, runs run() on an IO worker, posts INIT_UMENG after 2 s, and registers the activity
     * callbacks and the screen-off receiver.
     */
    public void initApplication() {
        // Placed before the isInit guard, so the move is attempted on each call.
        tryMoveOldSDCARDData();
        if (isInit) {
            return;
        }
        isInit = true;
        mHandler.sendEmptyMessageDelayed(INIT_SHUMEI, 0);
        JobWorker.submit_IO(this);
        mHandler.sendEmptyMessageDelayed(INIT_UMENG, 2 * 1000);
        resisterActivityCallbacks();
        listenForScreenTurningOff();
    }

    /**
     * BaseApplicationI entry point; it delegates to initApplication, so the isInit flag keeps
     * repeated calls harmless.
     */
    @Override
    public void initBaseApplication() {
        initApplication();
    }

    // Moves the legacy data folder from the storage root into the app-specific external dir
    private void tryMoveOldSDCARDData() {
        boolean moved = false;
        try {
            // Every early return leaves moved false, so the code after the try still runs.
            if (!new PermissionManager().hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                LivingLog.log("storage", "no permission READ_EXTERNAL_STORAGE. don't move");
                return;
            }
            File destDir = getContext().getExternalFilesDir("miyu");
            // The destination is used only if it is readable, writable and empty; an empty one is
            // deleted so that renameTo can recreate it by moving the source.
            if (destDir.exists()) {
                if (!destDir.canRead() || !destDir.canWrite()) {
                    return;
                }
                File[] files = destDir.listFiles();
                if (files != null && files.length > 0) {
                    LivingLog.log("storage", "desc exist. " + destDir.getAbsolutePath() + "  files=" + TextUtils.join("-", files));
                    return;
                }
                destDir.delete();
            }
            // The source is the "miyu" folder at the external storage root; a missing folder, or a
            // plain file of that name, stops the move.
            File srcDir = new File(Environment.getExternalStorageDirectory(), "miyu");
            if (!srcDir.exists() || srcDir.isFile()) {
                LivingLog.log("storage", "src exist=" + srcDir.exists() + " isfile=" + srcDir.isFile() + "  " + srcDir.getAbsolutePath());
                return;
            }
            LivingLog.logInfo("storage", "begin move " + srcDir.getAbsolutePath() + "   to   " + destDir.getAbsolutePath());
            // renameTo reports failure by returning false rather than throwing, for example when
            // source and destination are on different file systems.
            moved = srcDir.renameTo(destDir);
            LivingLog.logInfo("storage", "move(" + moved + ") " + srcDir.getAbsolutePath() + "   to   " + destDir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When nothing moved, the old folder is only registered with File.deleteOnExit, which acts
        // when the VM exits normally.
        if (!moved) {
            try {
                new File(Environment.getExternalStorageDirectory(), "miyu").deleteOnExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns isBackground as kept by the lifecycle callbacks, onTrimMemory and the screen-off
     * receiver.
     */
    public boolean isBackground() {
        return isBackground;
    }

    /**
     * Turns call-state changes into integer events on the EventBus: 11001 for idle, 11002 for
     * off-hook and 11003 for ringing; other states post nothing. notifyForeground registers it
     * once.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲
                    LivingLog.log("TelephonyManager_tag", "rec CALL_STATE_IDLE");
                    EventBusManager.getInstance()
                            .getBus()
                            .post(11001);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://摘机
                    LivingLog.log("TelephonyManager_tag", "rec CALL_STATE_OFFHOOK");
                    EventBusManager.getInstance()
                            .getBus()
                            .post(11002);
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    LivingLog.log("TelephonyManager_tag", "rec CALL_STATE_RINGING");
                    EventBusManager.getInstance()
                            .getBus()
                            .post(11003);
                    break;
            }
        }
    };
    /**
     * Foreground flag shared by the callbacks and the handler. It is set on TRIM_MEMORY_UI_HIDDEN
     * or screen off and cleared on activity resume or on creation during startup; every write also
     * passes the same value to AppEnvLite.setLoaded.
     */
    private boolean isBackground = false;

    /**
     * Carries all delayed messages handled in handleMessage, and the OAID runnable.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * Count of started minus stopped activities; onActivityStarted clamps it to zero before
     * incrementing.
     */
    private int isBackFortConuts = 0;

    /**
     * Runs in every process. The preference removal, Hawk, AndroidPUtils and the snackbar listener
     * setup are unconditional; ARouter, Fresco and Statistics depend on isUIProcess.
     */
    private void initBasicsData() {
        PreferenceManagerLite.removePreference("LocalTimeDiff");
        LivingLog.log(TAG,
                String.format("packagename:%s", getContext().getPackageName()));
        if (isUIProcess()) {
            // 在一个子线程中去初始化Service
            new Thread("BaseApplication") {
                public void run() {
                    ARouter.init(BaseApplication.this);
                };
            }.start();
        }
        Hawk.init(this).build();

        AndroidPUtils.init();

        initBaseActivities();

        // Assigned again here, before the isUIProcess calls below read it.
        mContext = this;

        // Later isUIProcess calls compare against this value; an empty result makes isUIProcess
        // return true.
        processName = Utils.getProcessName(this);

        //init context and appname
        AppEnvLite.init(getContext());
        AppEnvLite.appName = processName;
        if (isUIProcess()) {
            try {
                FrescoImageLoader.getInstance().initialize(mContext, true);
            } catch (Exception e) {
                LivingLog.logTag(TAG, String.format("BaseApplication e:" + e.getLocalizedMessage(), e));
            }
            // Passes true to Statistics.init while the privacy agreement is not yet confirmed, and
            // false after.
            final boolean dispatchImeiToShumei = !PrivacyConfirmShowManager.INSTANCE.isPrivacyConfirmed();
            Statistics.init(mContext, getStatisticChannel(), dispatchImeiToShumei);
        }
        UserRouterWrapper.setRouter(new AppUserRouter());
        // EventBus throws when the same subscriber registers twice, so the check keeps re-entry
        // from failing.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    /**
     * Installs the app-wide SnackBarBaseActivity listener. A tap on a live push opens the live
     * room unless the pushed user is the current uid; blocking is always off, and show and hide do
     * nothing.
     */
    private void initBaseActivities() {
        SnackBarBaseActivity.setListener(new SnackBarActivityListener() {
            @Override
            public void onClickLive(Context activity, PushLiveBean pushLiveBean) {
                boolean isMyLiving = TextUtils.equals(UserUtilsLite.getUid(), pushLiveBean.mUserid);
                if (!isMyLiving) {
                    ActivityJumpCenter.startProomPlayActivity(activity, new WatchIntent().setRelativeId(pushLiveBean.mLiveid));
                }
            }

            @Override
            public boolean isBlocked() {
                return false;
            }

            @Override
            public Context getContext() {
                return BaseApplication.getContext();
            }

            @Override
            public void onShow(Context activity) {

            }

            @Override
            public void onHide(Context activity) {

            }
        });
    }

    /**
     * Privacy-dependent setup, reached from onCreate when consent is already given or from the
     * PrivacyAgreementBean event. It can run more than once, while the isInit guard in
     * initApplication keeps that method's one-time part single.
     */
    private void initData() {
        initJiguang();
        if (!PreferenceCacheManagerLite.isRtcLogDebugWritten()) {
            PreferenceCacheManagerLite.putInt("key_watches_rtc_log_debug_switch_506", 1);
            PreferenceCacheManagerLite.putInt("key_watches_rtc_log_debug_written", 1);
        }

        if (isUIProcess()) {
            HolmesSDKConfig.init(getStatisticChannel());

            // A stored forced-offline flag wipes user data before push and IM start.
            if (PreferenceManagerLite.getBooleanPreference("is_onforceoffline", false)) {
                UserUtils.clearUserData(0);
            }

            initAppDir();

            // onStart sets up HLog and logs into IM with the uid, or with an empty uid when no
            // token exists; onStop only logs the JPush registration ID. notifyListenerStart below,
            // the 30-second timer task and updateUserData all trigger it.
            PushInitManager.getInstance().setListener(new PushInitManager.MyListener() {
                @Override
                public void onStart() {
                    boolean logined = UserUtilsLite.hasToken();
                    String uid = logined ? UserUtilsLite.getUid() : "";

                    // IM登陆
                    initHLog();
                    IMManager.getInstance().login(getApplicationContext(), logined, uid);
                }

                @Override
                public void onStop() {
                    String registrationID = JPushInterface.getRegistrationID(BaseApplication.this);
                    HLog.write2File(TAG, "onPushInit: " + ",registrationID:: " + registrationID + ", stack::" +  Log.getStackTraceString(new Throwable()));
                }
            });
            PushInitManager.getInstance().notifyListenerStart();
            // OAID is set up here only above Android P; run() also posts runnable, which retries
            // while it is still empty.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Utils.initOaid(this);
            }
            initApplication();

            // 登录初始化聊天记录
            MessageDbManager.getInstance().init(UserUtilsLite.getUid());
        }
    }

    /**
     * Configures HLog with console output off, logs under files/push_xlog and file names prefixed
     * from FileUtilsLite's root dir; the push listener's onStart calls it on every start
     * notification.
     */
    private void initHLog() {
        Log.i("zsn", "--BaseApplication--initHLog");
        HLogConfig config = new HLogConfig(this);
        config.consoleOpen = false;
        config.cacheDir = "9a1e5b79c01b0fa32e8ed0a6df542f4d67e79a996ed136a27cf2978d2fdf59c92ef986b63a69b014c6610cdb3af6bc12c6bb9287be806630fc25683906cce588";
        config.logDir = AppEnvLite.getContext().getFilesDir() + "/push_xlog";
        config.namePrefix = FileUtilsLite.getRootDir() + "log_folder/log";
        HLog.init(config);
    }

    /**
     * Starts the JVerification SDK with a 10 s timeout and debug off, then JPush;
     * JCollectionAuth.setAuth applies AppLaunchInfoManage's push switch before
     * JPushInterface.init.
     */
    public void initJiguang() {
        JVerificationInterface.setDebugMode(false);
        JVerificationInterface.init(AppEnvLite.getContext(), 1000 * 10, new RequestCallback<String>() {
            @Override
            public void onResult(int i, String s) {
                HLog.write2File("JiguangSDk", "onResult:init:code:" + i + " result:" + s);
                // 初始化JSOK之后再调用预登陆
                if (i == 8000) {
                    if (JVerificationInterface.isInitSuccess()) {
                        preLoginJiGuang(AppEnvLite.getContext());
                    }
                }
            }
        });
        JPushInterface.setDebugMode(false);
        JCollectionAuth.setAuth(this, AppLaunchInfoManage.INSTANCE.isPushSwitch());
        JPushInterface.init(this);
    }

    /**
     * A null context returns without a request. Otherwise it asks for pre-login with a 5 s timeout
     * and stores securityNum and operator whatever code comes back.
     */
    public void preLoginJiGuang(Context mContext) {
        if (mContext == null) {
            return;
        }
        JVerificationInterface.preLogin(mContext, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String content, String operator, String securityNum) {
                HLog.write2File("JiguangSDk", "onResult:code:" + code + " content:" + content + " operator:" + operator + " securityNum:" + securityNum);
                PHONE_NUM = securityNum;
                PHONE_OPERATOR = operator;
            }
        });
    }

    private String getStatisticChannel() {
        return AppEnvLite.getChannel();
    }

    private void initAppDir() {
        Log.i("zsn", "--BaseApplication--initAppDir");
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("appver", AppEnvLite.getVersionName());
        eventData.put("channel", AppEnvLite.getChannel());
        DirAndUploadUtils.getInstance().init(mContext, eventData);
    }

    /**
     * An empty or null processName counts as the UI process, so calls made before processName is
     * set behave as in the main process; mContext is read only when the name is non-empty.
     */
    private boolean isUIProcess() {
        return TextUtils.isEmpty(processName) || processName.equals(mContext.getPackageName());
    }

    /**
     * Returns the instance saved in attachBaseContext; it is null only before that runs.
     */
    public static Context getContext() {
        return mContext;
    }

    public static BaseApplication getInstance() {
        return mContext;
    }

    /**
     * In the UI process, TRIM_MEMORY_UI_HIDDEN means all UI went out of view: it marks the app as
     * in background, stops the periodic checks and forwards any pending deep link as a
     * DeepLinkEventBusBean. Other levels in the UI process only clear Fresco memory caches, and
     * only when called on the main thread.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LivingLog.log(TAG, "----onTrimMemory, level:" + level);
        if (level == TRIM_MEMORY_UI_HIDDEN && isUIProcess()) {
            isBackground = true;
            AppEnvLite.setLoaded(true);
            notifyBackground();
            if (BaseDeepLinkManager.hasPendingDeepLink()) {
                DeepLinkEventBusBean deepLinkEventBusBean = new DeepLinkEventBusBean(BaseDeepLinkManager.deepLinkType, BaseDeepLinkManager.deepLinkData);
                EventBusManager.getInstance().getDefaultBus().post(deepLinkEventBusBean);
            }
            LivingLog.logTag(TAG, "home btn pressed");
        } else if (isUIProcess()) {
            LivingLog.logTag("IM_TAG", "onTrimMemory level is: " + level);
            try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    FrescoImageLoader.getInstance().clearMemoryCaches2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LivingLog.logTag("IM_TAG", "onLowMemory");
        if (isUIProcess()) {
            try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    FrescoImageLoader.getInstance().clearMemoryCaches2();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Releases the player SDK helper; Android does not call onTerminate on production devices, so
     * this does not run in normal use.
     */
    @Override
    public void onTerminate() {
        QhvcSdkHelper.getInstance().release();
        super.onTerminate();
    }

    /**
     * Starts crash monitoring with APP_ID and the version, attaches a fixed custom key/value pair
     * to every crash, and sets channel, device id, uid and report URL; failures are logged.
     */
    private void initMonitorCrash() {
        try {
            MonitorCrash monitorCrash = MonitorCrash.init(mContext, APP_ID, AppEnvLite.getVersionCode(), AppEnvLite.getVersionName());
            if (monitorCrash != null) {
                monitorCrash
                        .setCustomDataCallback(new AttachUserData() {
                            @Override
                            public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
                                Map map = new HashMap();
                                map.put("app_custom", "app_value");
                                return map;
                            }
                        });
                monitorCrash.config().setChannel(AppEnvLite.getChannel());
                monitorCrash.config().setDeviceId(Utils.getDeviceId());
                monitorCrash.config().setUid(UserUtilsLite.getUid());
                monitorCrash.setReportUrl(APM_DOMAIN);

            }
        } catch (Exception e) {
            HLog.write2File(TAG, String.format("BaseApplication e:" + e.getLocalizedMessage(), e));
        }
    }

    /**
     * Builds the ApmInsight config with block, serious-block, FPS, WebView, memory, battery and
     * CPU monitoring and log recovery on. The dynamic params report the uid and device id, and
     * null for the other ids. It then starts VLog at level 5; INIT_UMENG runs it 2 s after
     * initApplication.
     */
    private void initConfig() {
        try {
            ApmInsightInitConfig.Builder builder = ApmInsightInitConfig.builder();
            //apm 平台申请的的appid
            builder.aid(APP_ID);
            //apm 监控项，同意是true，不同意是false
            builder.blockDetect(true);
            builder.seriousBlockDetect(true);
            builder.fpsMonitor(true);
            builder.enableWebViewMonitor(true);
            builder.memoryMonitor(true);
            builder.batteryMonitor(true);
            builder.cpuMonitor(true);
            //如果是测试环境，切记设置为true,防止线上污染
            builder.debugMode(false);
            //上报域名设置
            builder.defaultReportDomain(APM_DOMAIN);
            //设置渠道名
            builder.channel(AppEnvLite.getChannel());
            builder.enableLogRecovery(true);
            builder.setDynamicParams(new IDynamicParams() {
                @Override
                public String getUserId() {
                    return UserUtilsLite.getUid();
                }

                @Override
                public String getDid() {
                    return Utils.getDeviceId();
                }

                @Override
                public String getUserUniqueID() {
                    return null;
                }

                @Override
                public String getSsid() {
                    return null;
                }

                @Override
                public String getAbSdkVersion() {
                    return null;
                }
            });
            ApmInsight.getInstance().init(this, builder.build());
            VLog.init(this, 10 * 2);
            VLog.changeLevel(5);
        } catch (Exception e) {
            LivingLog.logTag(TAG, String.format("BaseApplication e:" + e.getLocalizedMessage(), e));
        }

    }

    /**
     * Removes the three pending resource-check messages, which ends their self-rescheduling loops
     * until notifyForeground restarts them, and cancels the startup statistics.
     */
    private void notifyBackground() {
        cancelGiftCheckTimer();
        cancelLaShouCheckTimer();
        cancelLaShouNoticeCheckTimer();
        StartupStatisticHelper.cancel();
    }

    /**
     * One-time refresh, with reason "start", of the LaShou, LaShou notice, gift and Faceu lists;
     * it runs 4 s after startup or after a return to the foreground.
     */
    private void checkGiftResource() {
        LaShouBaseManager.getInstance().updateAll("start");
        LaShouNoticeManager.getInstance().updateAll("start");
        GiftManagerCache.getInstance().updateAll("start", false);
        FaceuListManager.getInstance().updateAllLists();
    }

    /**
     * Removing before posting keeps at most one pending check, so rapid activity creations
     * collapse into one run 4 s after the last.
     */
    private void startCheckResourceTimer() {
        mHandler.removeMessages(MSG_CHECK_RESOURCE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_RESOURCE, CHECK_RESOURCE_DELAY);
    }

    /**
     * Restarts the periodic checks and polls for pending dialogs after 2 s. The call-state
     * listener is registered only the first time, since mTelephonyManager stays non-null
     * afterward.
     */
    private void notifyForeground() {
        startGiftCheckTimer();
        startLaShouCheckTimer();
        startLaShouNoticeCheckTimer();
        checkActiveDialogExpire();
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Each start removes the pending message first, so only one instance of the loop exists.
     */
    private void startLaShouCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_VERSION, getLaShouRandomDelayTime());
    }

    private void startLaShouNoticeCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_LASHOU_NOTICE_VERSION, getLaShouNoticeRandomDelayTime());
    }

    /**
     * Gift checks use the fixed CHECK_PERIOD of 10 minutes, with no random part.
     */
    private void startGiftCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_GIFT_VERSION, CHECK_PERIOD);
    }

    private long getRandomDelayTime() {
        return (long) (Math.random() * 500000 + CHECK_PERIOD);
    }

    /**
     * 300000 ms plus up to 200000 ms at random: Math.random() of 0.5 gives 400000 ms, about 6.7
     * minutes, and the range is 5 to under 8.34 minutes.
     */
    private long getLaShouRandomDelayTime() {
        return (long) (Math.random() * 200000 + CHECK_PERIOD_LASHOU);
    }

    /**
     * 300000 ms plus up to 300000 ms, so between 5 and under 10 minutes; 0.25 gives 375000 ms.
     */
    private long getLaShouNoticeRandomDelayTime() {
        return (long) (Math.random() * 300000 + CHECK_PERIOD_LASHOU_NOTICE);
    }

    private void cancelGiftCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_GIFT_VERSION);
    }

    private void cancelLaShouCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_VERSION);
    }

    private void cancelLaShouNoticeCheckTimer() {
        mHandler.removeMessages(MSG_CHECK_LASHOU_NOTICE_VERSION);
    }

    /**
     * Schedules the dialog check 2 s ahead, replacing any pending one.
     */
    private void checkActiveDialogExpire() {
        mHandler.removeMessages(MSG_CHECK_ACTIVE_DIALOG_EXPIRE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVE_DIALOG_EXPIRE, 2000);
    }

    /**
     * Handles each message code: the version checks refresh data and then reschedule, and the INIT
     * codes perform the deferred setup from initApplication.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_RESOURCE: {
                checkGiftResource();
                break;
            }
            // Tags the JPush registration with the version name, using 10000 as the sequence
            // number.
            case MSG_SET_TAGS: {
                Set<String> tag = new HashSet<>();
                tag.add(AppEnvLite.getVersionName());
                JPushInterface.addTags(BaseApplication.this, 10000, tag);
                break;
            }
            case MSG_CHECK_GIFT_VERSION: {
                GiftManagerCache.getInstance().updateAll("backend", false);
                cancelGiftCheckTimer();
                startGiftCheckTimer();
                break;
            }
            case MSG_CHECK_LASHOU_VERSION: {
                // When Utils.shouldSkipUpdate is true, the refresh is skipped but the timer is
                // still re-armed.
                if (!Utils.shouldSkipUpdate(mContext)) {
                    LaShouBaseManager.getInstance().updateAll("backend");
                }
                cancelLaShouCheckTimer();
                startLaShouCheckTimer();
                break;
            }
            case MSG_CHECK_LASHOU_NOTICE_VERSION: {
                if (!Utils.shouldSkipUpdate(mContext)) {
                    LaShouNoticeManager.getInstance().updateAll("backend");
                }
                cancelLaShouNoticeCheckTimer();
                startLaShouNoticeCheckTimer();
                break;
            }
            // Ignored while in background. While CoverActivity is on top, the check posts itself
            // again every 2 s; once another activity is on top, the pending anchor-level, active
            // and share-award dialogs are shown.
            case MSG_CHECK_ACTIVE_DIALOG_EXPIRE:
                if (!isBackground) {
                    if (TextUtils.equals(Utils.getTopActivityName(this), CoverActivity.class.getName())) {
                        checkActiveDialogExpire();
                    } else {
                        AnchorLevelDialogManager.Companion.getInstance().showPendingPush();
                        ActiveDialogManager.getInstance().onReturnToApp();
                        ShareAwardsDialogManager.getInstance().showPendingDialog();
                    }
                }
                break;
            // Sets the device-id tag for Statistics and initialises ShumeiUtilsLite; this is the
            // first deferred step, posted with no delay.
            case INIT_SHUMEI:
                String did = Utils.getDeviceId();
                Statistics.setTag(mContext,
                        did);
                ShumeiUtilsLite.init(mContext);
                break;
            // Crash and APM monitoring plus FinderUtils start 2 s after initApplication.
            case INIT_UMENG:
                initMonitorCrash();
                initConfig();
                FinderUtils.getInstance().init(mContext);
                break;
        }
    }

    /**
     * Posts MSG_SET_TAGS 20 seconds later; repeated calls each post their own message, since
     * nothing is removed first.
     */
    public void updateTags() {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS), MSG_DELAY);
    }

    /**
     * Refreshes state after a user change: it clears UserBean.needAuth, posts a ChangeUserBean,
     * fetches the blacklist again, runs the push listener start and then stop (IM login, then the
     * registration log), and updates the player SDK user.
     */
    public void updateUserData() {
        UserBean.needAuth = false;
        postChangeUser();
        BlackManager.getInstance().fetchBlackList();
        PushInitManager.getInstance().notifyListenerStart();
        PushInitManager.getInstance().notifyListenerStop();
        QhvcSdkHelper.getInstance().updateUser();
        HLog.write2File("BaseApplication", "updateUserData:: ");
    }

    /**
     * Posts the current author on the default bus for subscribers that switch user.
     */
    private void postChangeUser() {
        ChangeUserBean bean = new ChangeUserBean();
        bean.user = UserUtils.getCurrentAuthor();
        EventBusManager.getInstance().getDefaultBus().post(bean);
    }

    /**
     * Runs on an IO worker, submitted by initApplication, and only in the UI process. It sets up
     * players, maps, environment, crash handler and caches, waits 1 s, then schedules the service
     * timer, checks directories and local resources, and starts the OAID retries.
     */
    @Override
    public void run() {
        if (TextUtils.isEmpty(processName) || processName.equals(mContext.getPackageName())) {
            QhvcSdkHelper.getInstance().init();
            BaseProc.init();
            VideoRenderSurfaceViewPlugin.IS_LOW_FRAME = PreferenceManager.isLowFrame();
            MapOptionMenu.init(mContext);
            AppEnv.init();
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            CrashHandler.getInstance().init(mContext);
            EmojiHelper.getInstance().preload();
            QHVCPlayer.preLoad();
            CloudPlayerModel.get().initCache();

            // The 1 s sleep blocks only this worker, delaying the timer and checks that follow.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Starts the repeating push restart: first after 30 s, then every 30 s.
            checkServiceTimer.schedule(checkServiceTask, checkServiceDelay, checkServicePeriod);
            FileUtils.checkDirs();

            UserLevelManager.getInstance().checkGridData();
            AppResLocalMgr.getInstance().startCheckLocalRes();

            TouTiaoManager.getInstance().preloadHeadlineInfo();
            //清除缓存编辑资料号码
            BindMobileMgr.Companion.getInstance().clearCachedAccount();
            if (mHandler != null) {
                // Posting runnable moves the OAID retries onto mHandler.
                mHandler.post(runnable);
            }
        }
    }

    /**
     * Type 45 triggers updateUserData; BACKGROUND mode delivers it off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(UserBean bean) {
        if (bean.type == 45) {
            updateUserData();
        }
    }

    /**
     * Type 254 opens WarningTipDialog with the bean as an extra; FLAG_ACTIVITY_NEW_TASK is
     * required when an activity is started from the application context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WarningPopBean dialog) {
        if (dialog != null) {
            if (dialog.mType == 254) {
                Intent intent = new Intent(this, WarningTipDialog.class);
                intent.putExtra("waring_tip_data", dialog);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Teenager mode suppresses push notifications; otherwise they show only for logged-in users.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPushModel(PushMessageModel model) {
        if (UserUtils.isTeenagersMode()) return;
        boolean isLogin = UserUtilsLite.hasToken();
        if (isLogin) {
            PushStartUpManager.getInstance().showNotification(getApplicationContext(), model);
        }
    }

    /**
     * Installs lifecycle callbacks that keep AppPageManager's stack and current activity up to
     * date and switch between foreground and background; initApplication registers them once.
     */
    private void resisterActivityCallbacks() {
        if (appPageManager == null) {
            appPageManager = AppPageManager.getInstance();
        }

        mContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                HLog.write2File(TAG, "----onActivityStopped:" + activity);
                isBackFortConuts--;
                // Clears the current activity only if the stopped one is still current, so an
                // activity resumed before this stop is not overwritten.
                if (appPageManager.getCurrentActivity() == activity) {
                    appPageManager.setCurrentActivity(null);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                HLog.write2File(TAG, "----onActivityStarted:" + activity);
                Log.d("LBM------", "onActivityStarted: " + activity + ", isBackground:" + isBackground);
                if (isBackFortConuts < 0) {
                    isBackFortConuts = 0;
                }
                isBackFortConuts++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                HLog.write2File(TAG, "----onActivityResumed:" + activity);
                Log.d("LBM------", "onActivityResumed: " + activity + ", isBackground:" + isBackground);
                // Current and previous are both set to the resumed activity.
                appPageManager.setCurrentActivity(activity);
                appPageManager.setPreviousActivity(activity);
                // A resume after a background signal is the return to foreground: it clears the
                // flag and restarts the timers.
                if (isBackground && isUIProcess()) {
                    isBackground = false;
                    AppEnvLite.setLoaded(false);
                    notifyForeground();
                }
                // Resuming MainActivity keeps only MainActivity, the two login screens and, when
                // the live room is minimized, ProomPlayActivity; from Android Q on, pruning also
                // requires MainActivity to be the top activity.
                if (activity instanceof MainActivity) {
                    List<String> activitySimpleNameList = new ArrayList<>();
                    activitySimpleNameList.add(MainActivity.class.getSimpleName());
                    activitySimpleNameList.add(StartLoginAct.class.getSimpleName());
                    activitySimpleNameList.add(LoginAuthAct.class.getSimpleName());
                    if (WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
                        activitySimpleNameList.add(ProomPlayActivity.class.getSimpleName());
                    }
                    //将存储的老的activity删除，但是如果有登录的activity，不能删除
                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            if (!appPageManager.hasLoginActivity()) {
                                appPageManager.removeActivitiesNotIn(activitySimpleNameList);
                            }
                        } else {
                            if (TextUtils.equals(Utils.getTopActivityName(mContext), MainActivity.class.getName())) {
                                if (!appPageManager.hasLoginActivity()) {
                                    appPageManager.removeActivitiesNotIn(activitySimpleNameList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        HLog.write2File("exception", e.getMessage());
                    }
                }
                // Every resumed activity gets the minimized live window attached to its content
                // FrameLayout.
                WatchesMinimizeManager.Companion.getInstance().showMinimize((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                HLog.write2File(TAG, "----onActivityPaused:" + activity);
                Log.d("LBM------", "onActivityPaused: " + activity + ", isBackground:" + isBackground);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                HLog.write2File(TAG, "----onActivityDestroyed:" + activity);
                appPageManager.removeActivity(activity);
                appPageManager.clearPreviousActivity(activity);
                // Destroying MainActivity prunes every activity except the login screens and
                // TeenagerMainAct.
                if (activity instanceof MainActivity) {
                    List<String> activitySimpleNameList = new ArrayList<>();
                    activitySimpleNameList.add(StartLoginAct.class.getSimpleName());
                    activitySimpleNameList.add(LoginAuthAct.class.getSimpleName());
                    activitySimpleNameList.add(TeenagerMainAct.class.getSimpleName());
                    //将存储的老的activity删除，但是如果有登录的activity，不能删除
                    appPageManager.removeActivitiesNotIn(activitySimpleNameList);
                }
                // After startup has finished, MainActivity's destruction resets startApp and the
                // foreground flag, so a new MainActivity is treated as a fresh start.
                if (!startApp && activity != null && activity instanceof MainActivity) {
                    startApp = true;
                    isBackground = false;
                    AppEnvLite.setLoaded(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                HLog.write2File(TAG, "----onActivityCreated:" + activity);
                appPageManager.addActivity(activity);
                if (isUIProcess()) {
                    // During startup, a created activity clears a stale background flag.
                    if (startApp && isBackground) {
                        isBackground = false;
                        AppEnvLite.setLoaded(false);
                    }
                    // The first MainActivity created during startup schedules the resource check
                    // and starts the foreground timers, then ends the startup phase; later
                    // creations while in background only schedule the resource check.
                    if (startApp && activity != null && activity instanceof MainActivity) {
                        startCheckResourceTimer();
                        notifyForeground();
                        startApp = false;
                    } else if (isBackground) {
                        //后台切换前台
                        startCheckResourceTimer();
                    }
                    StartupStatisticHelper.onActivityCreated(activity);
                }
            }
        });
    }

    /**
     * Screen-off is treated like leaving the app: in the UI process it marks the app as in
     * background and stops the periodic checks. ACTION_SCREEN_OFF reaches only receivers
     * registered in code, hence registerReceiver; a failure there is ignored.
     */
    private void listenForScreenTurningOff() {
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isUIProcess()) {
                        isBackground = true;
                        AppEnvLite.setLoaded(true);
                        notifyBackground();
                    }
                }
            };
            mContext.registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {

        }

    }

    /**
     * Type 265 opens AppPraiseTipDialog in a new task, with the bean as an extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppUserPraiseBean dialog) {
        if (dialog != null) {
            if (dialog.mType == 265) {
                Intent intent = new Intent(this, AppPraiseTipDialog.class);
                intent.putExtra("praise_tip_data", dialog);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Type 262 routes to the ban dialog with the reason and expiry strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppUserBanBean dialog) {
        if (dialog != null) {
            if (dialog.mType == 262) {
                ARouter.getInstance()
                        .build("/act/app_user_ban_dialog")
                        .withString("app_user_ban_err_msg", dialog.reason)
                        .withString("app_user_ban_err_time", dialog.expire)
                        .navigation();


            }
        }
    }

    /**
     * Checks the stored confirmation again, so an event that arrives without confirmation does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPushModel(PrivacyAgreementBean event) {
        boolean isConfirm = PrivacyConfirmShowManager.INSTANCE.isPrivacyConfirmed();
        if (isConfirm) {
            initData();
        }
    }
}
