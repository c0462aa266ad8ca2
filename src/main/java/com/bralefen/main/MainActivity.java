/*
 * Hosts the app's main tabs as fragments in one container and drives most start-up work. onCreate
 * registers the message and jump listeners, then initMainPage builds the views, picks the opening
 * tab from intent extras, launch info and push start data, and fires a series of one-off requests.
 * Tabs switch by hiding the current fragment and adding or showing the target, looked up by tag,
 * in one commitNowAllowingStateLoss; currentTab and currentFragment hold the result and gate the
 * card-room polling. After launch a dialog chain runs: the teenager check leads to
 * requestUserReCall, whose failures or later AppReCallResult lead to showNextDialog. EventBus
 * events drive account-state reactions, and the handler, RxJava timers and singleton listeners are
 * released in onDestroy.
 */
package com.bralefen.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.insight.ApmInsightAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.DirAndUploadUtils;
import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralefen.GlobalFunctions;
import com.bralefen.LivePlayerService;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseAppCompatActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.CommonJumpData;
import com.bralefen.bean.RebateCardBean;
import com.bralefen.bean.SingleJumpData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.db.MessageDbManager;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.Comment.FlyCommentManager;
import com.bralefen.detail.gift.preload.GiftCount;
import com.bralefen.detail.minimize.CloseLiveBean;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dialog.GuideSettingDialog;
import com.bralefen.dialog.popup.permission.LifeCycleEventBean;
import com.bralefen.dialog.popup.world.WorldDialogMgr;
import com.bralefen.dialog.user.JoinNowDialog;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.dispatch.WebViewPreLoadHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.firstcharge.dialog.UrgentActivityManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.imchat.newVersion.provider.ConversationInfoEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyConversationEvent;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.jpush.EndLiveAct;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.main.accounttips.AccountTipsManager;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CardBean;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.main.home.bean.RegistGuideBean;
import com.bralefen.main.home.bean.TabEvent;
import com.bralefen.main.view.MainFloatActionMenu;
import com.bralefen.manager.DialogQueueManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PushStartUpManager;
import com.bralefen.me.WraningActivity;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.messagebean.CardBeanDialog;
import com.bralefen.messagebean.UserTaskMsgBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.observer.MainObserverCenter;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.proom.holder.H5Holder;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.receiver.ScreenReceiver;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderDeliveredPushCacheData;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.teenager.TeenagerTipDialog;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.user.RookieGuideMgr;
import com.bralefen.me.ModifyUserNickNameActivity;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserStatBean;
import com.bralefen.user.UserStatManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.ChangeUserBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.user.net.UserRequestActiveParams;
import com.bralefen.utils.ConfigUtils;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.OpsUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.Utils;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.welcome.video.GetWelcomeVideoUseCase;
import com.bralefen.welcome.video.WelcomeVideo;
import com.bralefen.welcome.video.WelcomeVideoActivity;
import com.bralefen.welcome.video.WelcomeVideoRequestParams;
import com.bralefen.welcome.video.WelcomeVideoShowManager;
import com.bralefen.yuewan.Utils.AppShortCutUtil;
import com.bralefen.yuewan.appsign.AppLaunchMgr;
import com.bralefen.yuewan.appsign.AppReCallResult;
import com.bralefen.yuewan.appsign.AppSignResult;
import com.bralefen.yuewan.bean.DynamicTypeBean;
import com.bralefen.yuewan.dynamic.bean.DynamicStreamBean;
import com.bralefen.yuewan.level.UserLevelManager;
import com.bralefen.yuewan.mainFind.MainFindFragment;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;
import com.bralefen.yuewan.minepage.MineFragment;
import com.bralefen.yuewan.minepage.user_task.UserAllTaskCompleteDialog;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.bralefen.yuewan.view.dialog.CenterDialog;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.widget.ShortVoicePlayer;
import com.jalnetec.WSUtil;
import com.fentavex.noble.NoblePopBean;
import com.fentavex.noble.NoblePopDialog;
import com.pelmevio.configmulti.ConfigMultiManager;
import com.pelmevio.emulator.EmulatorTipDialog;
import com.pelmevio.newmessage.MessageNewTabFragment;
import com.pelmevio.newparty.PartyNewMainFragment;
import com.pelmevio.pretend.PretendActivity;
import com.pelmevio.privacy.ModifyPrivacyActivity;
import com.pelmevio.privacy.ModifyPrivacyBean;
import com.pelmevio.privacy.SendRouteBean;
import com.pelmevio.privacy.SendRouteRunnable;
import com.pelmevio.shengjian.ShengjianActivity;
import com.pelmevio.shengjian.manager.ShengjianConfigManager;
import com.lidroid.xutils.BaseBean;
import com.qihoo.sdk.report.QHStatAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAppCompatActivity implements MainTabView.MainTabClickedListener, WeakHandler.IHandler, NetWorkBean.NetWorkObserver, DialogQueueManager.OnDialogQueueListener {
    /**
     * Used as the log tag and also passed as the tag argument of the private-bubble and post_time
     * requests; it is public, static and not final.
     */
    public static String TAG = "MainActivity";
    /**
     * Request code checked in onActivityResult; a RESULT_OK result with it calls
     * requestMainAppLaunch to reload the launch data.
     */
    public static final int REQUEST_REFRESH_MAIN = 1023;
    /**
     * Request code checked in onActivityResult; a RESULT_OK result with it asks dialogQueueManager
     * to show the rookie guide, if the manager still exists.
     */
    public static final int REQUEST_DIALOG_QUEUE = 1022;
    private static final int REQUEST_CODE_301 = 301;
    private static final int REQUEST_CODE_302 = 302;
    /**
     * Intent extra holding a JSON string that parsePushStartData turns into a BaseJumpData with
     * Gson; a missing extra gives null and no push jump.
     */
    public static final String EXTRA_PUSH_START_UP = "push_start_up_to_main_activity";
    /**
     * Preference key, not an intent extra: set to true when a jump opens a room, then read,
     * cleared and answered with requestMainAppLaunch in the next onResume.
     */
    public static final String EXTRA_FROM_QU_DAO_PLAY_ROOM = "from_qu_dao_jump_play_room";
    /**
     * Preference key set to true when a jump leaves for another page (H5, user page, chat, payment
     * and others); onResume clears it and reloads the launch data.
     */
    public static final String EXTRA_FROM_QU_DAO_OTHER_ACTIVITY = "from_qu_dao_jump_other_activity";
    /**
     * Parcelable CommonJumpData extra; initMainPage passes it to CommonJumpUtils.jump as soon as
     * the content view is set.
     */
    public static final String EXTRA_CLICK_ADVERTISE_JUMP_DATA = "click_advertise_jump_data";
    /**
     * String extra parsed to an int by parseTabIntent; only 1, 2, 3, 6, 8 and 10 are accepted into
     * currentTab, anything else is logged and ignored.
     */
    public static final String EXTRA_TAB_INDEX = "tab_index";

    /**
     * Int extra for the sub-tab the mine page opens on; parseTabIntent reads it with a default of
     * 2 when absent.
     */
    public static final String EXTRA_ME_TAB_INDEX = "me_tab_index";

    /**
     * When true, initMainPage does not post teenagerCheckRunnable, so neither the teenager dialog
     * nor the recall request runs on that launch.
     */
    public static final String EXTRA_EXIT_ACCOUNT = "exit_account";
    /**
     * When true, teenagerCheckRunnable skips the teenager dialog and goes straight to
     * requestUserReCall.
     */
    public static final String EXTRA_KEY_FROM_TEEN = "key_from_teen";

    private MainTabView mainTabView;
    private MainFloatActionMenu floatActionMenu;
    /**
     * Index of the selected tab; switchTab maps 6 to the find page, 8 to the party page, 9 to
     * messages and 10 to the mine page, and starts from 8. Other indices only get the slide
     * animation and an empty commit.
     */
    public int currentTab = 8;
    /**
     * Time in ms of the last back press that showed the exit toast; 0 means none yet, so the first
     * press never exits.
     */
    private long lastBackPressTime = 0;
    /**
     * Task from the latest requestAppLaunch2 call; each call replaces it, and only the last one is
     * cancelled in onDestroy.
     */
    private HttpTask launchTask;
    /**
     * WeakHandler with this activity as its IHandler; onDestroy removes its callbacks and sets it
     * to null, which is why every later post checks for null first.
     */
    private Handler handler = new WeakHandler(this);
    private HandlerThread handlerThread;
    private MainFindFragment findFragment;
    private PartyNewMainFragment partyFragment;
    private MessageNewTabFragment messageFragment;
    private MineFragment mineFragment;

    /**
     * Fragment now shown in the container; hideCurrentFragment hides it on the next switch, and
     * the card-room ticks only request while it is the find or party fragment.
     */
    public BaseFragment currentFragment;

    private ViewStub viewStub;
    private JoinNowDialog joinNowDialog;
    private NoblePopDialog noblePopDialog;
    private EmulatorTipDialog emulatorTipDialog;
    /**
     * Last non-null moment list response; together with a non-empty momentStreams it makes the
     * moment jump branch consume the list instead of reloading launch data.
     */
    private DynamicTypeBean momentData;
    // 我的页面默认选中的子tab
    private int meTabIndex = -1;

    /**
     * The FrameLayout found in initMainPage right after setContentView; getContentContainer
     * returns it, null before that point.
     */
    private FrameLayout contentContainer;

    /**
     * Created lazily by getAuthManager under authLock; only the Weibo activity result path asks
     * for it in the shown code.
     */
    private AuthManager authManager;
    /**
     * Last NetWorkBean delivered on the event bus; getNetWorkBean returns it, and it stays null
     * until the first event arrives.
     */
    private NetWorkBean netWorkBean;

    /**
     * Cancelled and set to null in onDestroy after super.onDestroy.
     */
    private HttpTask userRequestTask;

    /**
     * Registered for screen on and off broadcasts in initMainPage and unregistered in onDestroy
     * when it was created.
     */
    private ScreenReceiver screenReceiver;
    private GuideSettingDialog guideSettingDialog;
    /**
     * Lives only for one account-tips request; the callback sets it back to null whether or not
     * the tips were shown.
     */
    private AccountTipsManager accountTipsManager = null;
    /**
     * Created at the end of initMainPage; onDestroy dismisses it and drops the reference.
     */
    private LoadingDialog loadingDialog;
    /**
     * Wall-clock ms of the last recorded card-room time; 0 means none, and the three-minute timer
     * stops itself once more than three minutes have passed since it.
     */
    private long lastCardShowTime;
    /**
     * Posted 800 ms after initMainPage unless the exit-account extra is set; starts the launch
     * dialog chain.
     */
    Runnable teenagerCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the teenager tip only when the stored flag equals 1 and the activity was not
            // opened from the teen flow; any other case goes straight to the recall request.
            if (UserUtils.getShowTeenModeDialog() == 1 && !getIntent().getBooleanExtra(EXTRA_KEY_FROM_TEEN, false)) {
                TeenagerTipDialog dialog = new TeenagerTipDialog(MainActivity.this, getSupportFragmentManager(), new CenterDialog.OnClickCenterListener() {
                    @Override
                    public void onDismiss() {
                        // The recall request waits until the teenager dialog is dismissed, so the
                        // next dialog in the chain never overlaps it.
                        requestUserReCall();
                    }
                });
                // The flag is reset to 0 and the server is told before the dialog appears, so a
                // later launch does not show it again even if this one is interrupted.
                UserUtils.setShowTeenModeDialog(0);
                HttpNetHelper.teenModeDialogCallback(null);
                dialog.show();
            } else {
                requestUserReCall();
            }
        }
    };

    /**
     * Result handler for social auth; failure and cancel both log the user out with a toast, and
     * failure also opens the login page.
     */
    private AuthListener authListener = new AuthListener() {
        @Override
        public void onFail(String errorCode, String errorMsg, AuthManager.AuthChannel channel) {
            ToastUtils.showShortToast(MainActivity.this, StringUtils.getString(R.string.ab));
            UserHttpManager.getInstance().onLogout(0);
            ActivityJumpCenter.jumpLoginActivity(MainActivity.this);
        }

        @Override
        public void onSuccess(String rid, String code, AuthManager.AuthChannel channel) {
            // Maps the auth channel to the source string the server expects: WEIBO gives "sina",
            // WEIXIN gives "wx", and any other channel an empty string.
            String source;
            switch (channel) {
                case WEIBO:
                    source = "sina";
                    break;
                case WEIXIN:
                    source = "wx";
                    break;
                default:
                    source = "";
                    break;
            }
            // After a token failure the account is re-activated with the auth result. Otherwise
            // the auth result is bound to the signed-in account.
            if (UserBean.tokenFail) {
                UserRequestActiveParams params = new UserRequestActiveParams();
                params.rid = rid;
                params.source = source;
                params.code = code;
                UserNetHelper.activeUser(params, null);
            } else {
                UserHttpManager.getInstance().bindAccount(rid, source, code, "", "", "", "", null);
            }
        }

        @Override
        public void onCancel() {
            UserHttpManager.getInstance().onLogout(0);
            ToastUtils.showShortToast(MainActivity.this, StringUtils.getString(R.string.ab));
        }
    };

    /**
     * Asks the server for a recall page. Every failure path (network error, null body, non-zero
     * errno, empty data, missing or empty url, bad JSON) continues the dialog chain through
     * showNextDialog.
     */
    private void requestUserReCall() {
        HttpNetHelper.requestUserReCall(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                HLog.d("MainActivity::requestUserReCall::onFailure", " msg:: " + msg + ", errno:: " + errno);
                showNextDialog();
            }

            @Override
            public void onResponse(BaseBean response) {
                if (null == response) {
                    showNextDialog();
                    HLog.d("MainActivity::requestUserReCall", "null == response ");
                    return;
                }

                if (response.errno != 0) {
                    showNextDialog();
                    HLog.d("MainActivity::requestUserReCall", " errno::" + response.errno);
                    return;
                }

                if (TextUtils.isEmpty(response.data)) {
                    HLog.d("MainActivity::requestUserReCall", " data::" + response.data);
                    showNextDialog();
                    return;
                }

                try {
                    JSONObject object = new JSONObject(response.data);
                    if (!object.has("url")) {
                        HLog.d("MainActivity::requestUserReCall", " not url");
                        showNextDialog();
                        return;
                    }

                    if (TextUtils.isEmpty(object.optString("url"))) {
                        HLog.d("MainActivity::requestUserReCall", " url value empty");
                        showNextDialog();
                        return;
                    }

                    String strUrl = object.optString("url");
                    HLog.d("MainActivity::requestUserReCall", " url:: " + strUrl);
                    // A non-empty url opens an H5 dialog instead; the chain resumes when an
                    // AppReCallResult tagged "reCall" arrives on the event bus.
                    JumpUtils.CommonH5Dialog.forUrl(strUrl).launch(MainActivity.this);
                } catch (JSONException e) {
                    HLog.d("MainActivity::requestUserReCall", " exception message:: " + e.getMessage());
                    showNextDialog();
                }
            }
        });
    }

    /**
     * Runs the sign-task check 5 s after onCreate through the WeakHandler, so it is dropped once
     * the handler's callbacks are cleared.
     */
    private void scheduleSignTaskCheck() {
        handler.postDelayed(() -> requestSignTaskCheck(), 5000);
    }

    private void checkCardRoomEnabled() {
        cardRoomEnabled = ConfigUtils.isCardRoomExecuted();
        if (cardRoomEnabled) {
            startMinuteTimer();
        }
    }

    /**
     * Every tab switch also asks UrgentActivityManager to re-check urgent activities for the newly
     * shown page.
     */
    private void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
        UrgentActivityManager.getInstance().checkUrgentActivity(false);
    }

    /**
     * Requests the push alias deletion and, on success or failure alike, posts setAliasRunnable 20
     * s later to register the alias again with the current uid.
     */
    private void requestJPushDelete() {
        HttpNetHelper.jPushDelete(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                // After onDestroy the handler is null, so a late response does not post the alias
                // runnable.
                if (handler != null)
                    handler.postDelayed(setAliasRunnable, 20000);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (handler != null)
                    handler.postDelayed(setAliasRunnable, 20000);
            }
        });
    }

    /**
     * Must run before any selectTab call, because selectTab and navigateToTab dereference
     * mainTabView without a null check.
     */
    private void initViews() {
        mainTabView = findViewById(R.id.pq);
        floatActionMenu = findViewById(R.id.qq);
        mainTabView.setTabClickedListener(this);
    }

    /**
     * Reuses one dialog instance; a cancel, dismiss or tap on its content view all dismiss it, and
     * listeners are re-attached on every show.
     */
    private void showEmulatorTipDialog() {
        if (emulatorTipDialog == null) {
            emulatorTipDialog = new EmulatorTipDialog(this);
        }
        emulatorTipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                emulatorTipDialog.dismiss();
            }
        });
        emulatorTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                emulatorTipDialog.dismiss();
            }
        });
        emulatorTipDialog.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                emulatorTipDialog.dismiss();
            }
        });
        emulatorTipDialog.show();
    }

    /**
     * A dialog already showing is dismissed first, so at most one card dialog is visible and each
     * poll result replaces the previous cards.
     */
    private void showJoinNowDialog(List<CardBean> list) {
        if (this.joinNowDialog != null && this.joinNowDialog.isShowing()) {
            this.joinNowDialog.dismiss();
        }
        this.joinNowDialog = new JoinNowDialog(this);
        this.joinNowDialog.setDismissListener(new JoinNowDialog.DismissListener() {
            @Override
            public void onSelect(Object obj) {
                // Picking a card opens that card's room with the recommend-card source and records
                // a join-room analytics entry.
                if (obj instanceof CardBean) {

                    CardBean cardData = (CardBean) obj;
                    WatchIntent watchIntent = new WatchIntent().setRelativeId(cardData.liveid)
                            .setEnabled(true)
                            .setNewFrom("recommend_card_room")
                            .setSkillName("进厅引导卡片")
                            .setFormAnchorId(cardData.uid);
                    ActivityJumpCenter.startProomPlayActivity(MainActivity.this, watchIntent);

                    // The analytics tab label comes from the fragment in front when the card was
                    // picked: one label for the find page, another for the party page, empty
                    // otherwise.
                    BaseFragment fragment = MainActivity.this.currentFragment;
                    String tab = "";
                    if (fragment instanceof MainFindFragment) {
                        tab = "房间流";
                    } else if (fragment instanceof PartyNewMainFragment) {
                        tab = "动态流";
                    }
                    FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", tab, "进厅引导", "");

                }
            }
        });
        this.joinNowDialog.showCards(list);
        this.joinNowDialog.show();
    }

    /**
     * Reuses one dialog; the icon only dismisses, while tapping the message text follows the
     * bean's jump data and dismisses only when jump data exists.
     */
    private void showNoblePopDialog(NoblePopBean bean) {
        if (this.noblePopDialog == null) {
            this.noblePopDialog = new NoblePopDialog(this);
        }
        noblePopDialog.titleText.setText(bean.content);
        noblePopDialog.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                noblePopDialog.dismiss();
            }
        });
        noblePopDialog.messageText.setText(bean.text);
        noblePopDialog.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (bean != null && bean.jump_data != null) {
                    CommonJumpUtils.getInstance().jump(MainActivity.this, bean.jump_data);
                    noblePopDialog.dismiss();
                }
            }
        });
        noblePopDialog.show();
    }

    /**
     * Builds the dialog once with its texts and disables outside touches; the settings button
     * dismisses it and opens the system app-details page.
     */
    private void showGuideSettingDialog() {
        if (guideSettingDialog == null) {
            guideSettingDialog = new GuideSettingDialog(this);
            guideSettingDialog.setTitleText(StringUtils.getString(R.string.fb));
            guideSettingDialog.setFirstText(StringUtils.getString(R.string.cb));
            guideSettingDialog.setSecondText(StringUtils.getString(R.string.db));
            guideSettingDialog.setThirdText(StringUtils.getString(R.string.eb));
            guideSettingDialog.setButtonText(StringUtils.getString(R.string.u3));
            guideSettingDialog.setCanceledOnTouchOutside(false);
            guideSettingDialog.setDismissListener(new GuideSettingDialog.DismissListener() {
                @Override
                public void onClose() {
                    guideSettingDialog.dismiss();
                }

                @Override
                public void onGoSettings() {
                    guideSettingDialog.dismiss();
                    gotoAppDetailsSettings();
                }
            });
        }
        guideSettingDialog.show();
    }

    /**
     * Reloads launch data with the "main" source; used after returning from pages and after tab
     * jumps.
     */
    private void requestMainAppLaunch() {
        requestAppLaunch2("main");
    }

    /**
     * Stores the launch task so onDestroy can cancel it. When the launch dialog is dismissed the
     * world dialog data is fetched for "live", and a request to show other dialogs shows the
     * rebate dialog.
     */
    private void requestAppLaunch2(String source) {
        launchTask = AppLaunchMgr.getInstance().requestAppLaunch(this,
                new AppLaunchMgr.OnDilaogDismissListener() {
                    @Override
                    public void dismiss() {
                        WorldDialogMgr.create().fetchData(MainActivity.this, "live", null);
                    }

                    @Override
                    public void showOtherDialog(boolean isShowOtherDialog) {
                        if (isShowOtherDialog) {
                            showRebateDialog();
                        }
                    }
                }, source);
    }

    /**
     * Opens an H5 page from jump data, choosing a half-screen dialog for screen_type "half", an
     * alert dialog for "alert" and a full page otherwise. Missing keys read as null and are
     * skipped.
     */
    private void jumpToH5Page(Context context, CommonJumpData baseJumpData) {
        String url = baseJumpData.data.get("url");
        String screen_type = baseJumpData.data.get("screen_type");
        String authorId = baseJumpData.data.get("authorid");
        String liveId = baseJumpData.data.get("liveid");
        String roomId = baseJumpData.data.get("roomid");
        String ratio = baseJumpData.data.get("ratio");
        String hideBack = baseJumpData.data.get("hideBack");
        String Bgtransparent = baseJumpData.data.get("Bgtransparent");
        String height = baseJumpData.data.get("height");
        String hiddenToolbar = baseJumpData.data.get("is_hidden_toolbar");
        // 页面属性
        String page_property = baseJumpData.data.get("page_property");
        String is_radio = baseJumpData.data.get("is_radio");
        LivingLog.debug("CommonJumpUtils", "jump h5 page_property = " + page_property);
        HLog.d("MainActivity", "startH5:: screen_type " + screen_type);
        // Half-screen mode forwards author, live and room ids only when present, and sizes the
        // dialog from the height value.
        if (!TextUtils.isEmpty(screen_type) && TextUtils.equals(screen_type, "half")) {
            JumpUtils.H5Inner h5Inner = JumpUtils.SubscriptH5Inner.forUrl(url);
            if (!TextUtils.isEmpty(authorId)) {
                h5Inner.setAuthorId(authorId);
            }
            if (!TextUtils.isEmpty(liveId)) {
                h5Inner.setLiveId(liveId);
            }
            if (!TextUtils.isEmpty(roomId)) {
                h5Inner.setRoomId(roomId);
            }
            // The height value is scaled from a 375-wide design to the screen width and capped at
            // the visible frame height minus 100 px. Example: 1080 px wide and height "300" gives
            // 864 px before px2dp and the cap.
            if (!TextUtils.isEmpty(height)) {
                try {
                    Rect outRect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                    int maxHeight = DisplayUtils.px2dp(outRect.height() - 100);
                    int dialogHeight = DisplayUtils.px2dp(DisplayUtils.getScreenWidth() * Integer.parseInt(height) / 375);

                    height = String.valueOf(dialogHeight > maxHeight ? maxHeight : dialogHeight);
                    h5Inner.setDialogHeight(Integer.parseInt(height));
                } catch (Exception e) {
                    h5Inner.setDialogHeight(0);
                }
            }

            // is_radio equal to "1" turns on the transparent background; any other value or a
            // missing key leaves it off.
            boolean isRadio = TextUtils.equals(is_radio, "1");
            HLog.d("MainActivity", "startH5:: height: " + height);
            // A missing ratio falls back to 0.9; the top bar is hidden, sharing is off and back
            // closes the page.
            h5Inner.setSupportDialog(true)
                    .setDialogRatio(!TextUtils.isEmpty(ratio) ? Float.parseFloat(ratio) : 0.9f)
                    .setIfOrientationChange(DisplayUtils.isLandscape())
                    .setPageProperty(page_property)
                    .setShareEnabled(false)
                    .setHideTopbar(true)
                    .setBackFinish(true)
                    .setBgTransparent(isRadio)
                    .launchSupportScheme(this);
        } else if (!TextUtils.isEmpty(screen_type) && TextUtils.equals(screen_type, "alert")) {
            // Alert mode passes only the url and page property; the ids and height are ignored.
            JumpUtils.CommonH5Dialog.forUrl(url)
                    .setPageProperty(page_property)
                    .launch(context);
        } else {
            // Full-page mode applies each flag only when its value is exactly "true"; ids and page
            // property are set only when non-empty.
            JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.fromUrl(url);
            if (!TextUtils.isEmpty(authorId)) {
                h5Inner.setAuthorId(authorId);
            }
            if (!TextUtils.isEmpty(liveId)) {
                h5Inner.setLiveId(liveId);
            }
            if (!TextUtils.isEmpty(roomId)) {
                h5Inner.setRoomId(roomId);
            }
            if (!TextUtils.isEmpty(page_property)) {
                h5Inner.setPageProperty(page_property);
            }
            if (!TextUtils.isEmpty(hiddenToolbar) && TextUtils.equals(hiddenToolbar, "true")) {
                h5Inner.setHideTopbar(true);
            }
            if (!TextUtils.isEmpty(hideBack) && TextUtils.equals(hideBack, "true")) {
                h5Inner.setHideBack(true);
            }
            if (!TextUtils.isEmpty(Bgtransparent) && TextUtils.equals(Bgtransparent, "true")) {
                h5Inner.setBgTransparent(true);
            }

            h5Inner.setShareEnabled(false)
                    .launchSupportScheme(this);
        }
        // Marks that the user left for another page, so the next onResume clears the flag and
        // reloads launch data.
        PreferenceManagerLite.setBooleanPreference(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY, true);
    }

    /**
     * Posts one SendRouteRunnable per entry, delayed by the entry's time in seconds, for example
     * time 5 gives 5000 ms; each runnable is kept so cancelSendRoutes can remove it.
     */
    private void scheduleSendRoutes(List<SendRouteBean.ListBean> listBeen) {
        for (SendRouteBean.ListBean listBean : listBeen) {
            SendRouteRunnable runnable = new SendRouteRunnable(listBean);
            sendRouteRunnables.add(runnable);
            if (handler != null) {
                handler.postDelayed(runnable, listBean.time * 1000);
            }
        }
    }

    /**
     * An existing MainActivity is brought to the top and gets onNewIntent, and no second copy is
     * created.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace markers bracket the whole method so the monitoring agent measures onCreate,
        // including initMainPage.
        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onCreate", true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        super.onCreate(savedInstanceState);
        // Listeners are set before initMainPage, which already hands an advertise click to
        // CommonJumpUtils.jump.
        registerMessageListeners();
        WelcomeVideoShowManager welcomeVideoShowManager = WelcomeVideoShowManager.INSTANCE;
        // The manager is a process-wide singleton, so the welcome video is requested at most once
        // while its flag stays set, even if MainActivity is recreated.
        if (!welcomeVideoShowManager.hasRequested()) {
            welcomeVideoShowManager.markRequested();
            GetWelcomeVideoUseCase useCase = new GetWelcomeVideoUseCase();
            useCase.execute(new WelcomeVideoRequestParams(AppEnvLite.getChannel()), new Function1<Either<? extends Failure, ? extends List<WelcomeVideo>>, Unit>() {
                @Override
                public Unit invoke(Either<? extends Failure, ? extends List<WelcomeVideo>> either) {
                    either.fold(new Function1<Failure, Object>() {
                        @Override
                        public Object invoke(Failure failure) {
                            return null;
                        }
                    }, new Function1<List<WelcomeVideo>, Object>() {
                        @Override
                        public Object invoke(List<WelcomeVideo> welcomeVideos) {
                            // The video page opens only for a non-empty list and only while this
                            // activity is visible and not destroyed; a failure result does
                            // nothing.
                            if (
                                    welcomeVideos != null
                                            && welcomeVideos.size() != 0
                                            && MainActivity.this.isActivityVisible()
                                            && !MainActivity.this.isDestroy
                            ) {
                                GetWelcomeVideoUseCase.setVideos(welcomeVideos);
                                Intent intent = new Intent(MainActivity.this, WelcomeVideoActivity.class);
                                MainActivity.this.startActivity(intent);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });

        }
        // Builds the views and picks the tab; the requests below assume mainTabView and the
        // fragments already exist.
        initMainPage();

        // The message database is opened for the current uid, which may be empty when no user is
        // signed in.
        MessageDbManager.getInstance().init(UserUtilsLite.getUid());

        //请求隐私协议
        requestPrivacyPolicy();
        // 请求发送路由
        requestSendRoutes();
        // The listener is attached right after starting the check; the tip is shown only for a
        // detected emulator whose channel is not "emulator".
        EmulatorCheck.getInstance().startCheck();
        EmulatorCheck.getInstance().setCheckListener(new EmulatorCheck.EmulatorCheckListener() {
            @Override
            public void onCheckFinished() {
                boolean isEmulator = EmulatorCheck.getInstance().isEmulator();
                boolean isEmulatorChannel = TextUtils.equals(AppEnvLite.getChannel(), "emulator");
                if (isEmulator && !isEmulatorChannel) {
                    showEmulatorTipDialog();
                }
            }
        });
        //启动统计数据
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("uid", UserUtilsLite.getUid());
        // The open event carries the time in whole seconds, not ms.
        eventParams.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        EventAgentWrapper.onEvent(this, "huazhinew_open", eventParams);

        //渠道信息Apm上报
        HashMap<String, String> eventParamsChannel = new HashMap<>();
        eventParamsChannel.put("channeid", AppEnvLite.getChannel());
        eventParamsChannel.put("uid", UserUtilsLite.getUid());
        eventParamsChannel.put("version", AppEnvLite.getVersionName());
        // The same channel parameters go to the APM agent and, below, to the Finder analytics
        // event.
        ApmInsightAgent.monitorEvent("app_channel_event", eventParamsChannel, new HashMap<String, Object>());
        //上报渠道信息
        FinderUtils.getInstance().setUserId(UserUtilsLite.getUid());
        FinderUtils.getInstance().onEvent("app_channel_event", eventParamsChannel);
        //删除极光推送alias
        requestJPushDelete();
        //私信气泡数据
        requestPrivateBubble();
        //签到任务检查
        scheduleSignTaskCheck();
        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onCreate", false);
    }

    /**
     * Next step of the launch dialog chain. A cached user whose jump data is a moment jump loads
     * that moment list; otherwise, or with no cached user, the dialog queue starts its privacy
     * check.
     */
    private void showNextDialog() {
        if (null != UserUtils.getCachedUser()) {
            AuchorMeBean bean = UserUtils.getCachedUser();
            if (bean.jump_data != null && bean.jump_data.type.equals("moment")) {
                requestMomentList(bean.jump_data.data.get("cate_type"), bean.jump_data.data.get("moment_cate_id"), "");
            } else {
                if (this.dialogQueueManager != null) {
                    this.dialogQueueManager.startPrivacyCheck();
                }
            }
        } else {
            if (this.dialogQueueManager != null) {
                this.dialogQueueManager.startPrivacyCheck();
            }
        }
    }

    /**
     * Removes every scheduled send-route runnable; it must run before the handler is set to null,
     * which onDestroy does.
     */
    private void cancelSendRoutes() {
        if (sendRouteRunnables == null) {
            return;
        }
        for (SendRouteRunnable runnable : sendRouteRunnables) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Double-checked creation under authLock so only one AuthManager is ever built for this
     * activity.
     */
    private AuthManager getAuthManager() {
        if (this.authManager == null) {
            synchronized (this.authLock) {
                if (this.authManager == null) {
                    this.authManager = new AuthManager(this);
                }
            }
        }
        return this.authManager;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything the framework saved, fragment state included,
        // so a recreated activity restores no fragments and switchTab adds fresh ones.
        outState.clear();
    }

    /**
     * Reads the seconds between card polls from the remote config key "home_card_seconds"; an
     * empty value gives 3, and a value that is not an integer is caught and also gives 3.
     */
    private int getCardRoomInterval() {
        int interval = 3;
        try {
            String jsonStr = ConfigMultiManager.getConfig("home_card_seconds");
            HLog.d("MainActivity:: getInterval::", "" + jsonStr);
            if (TextUtils.isEmpty(jsonStr)) {
                return interval;
            } else {
                // The parsed value is not range-checked; a zero or negative value makes
                // onCardRoomTick switch straight to the three-minute timer.
                return Integer.parseInt(jsonStr);
            }
        } catch (Exception e) {
            HLog.d("MainActivity:: getInterval-message ", e.getMessage());
        }
        return interval;
    }

    /**
     * Fire-and-forget request; the shown code handles no result here.
     */
    private void requestPrivateBubble() {
        HttpNetHelper.getPrivateBubble(TAG);
    }

    /**
     * Hides the current fragment only when it differs from the target, so reselecting the same tab
     * never hides it.
     */
    private void hideCurrentFragment(FragmentTransaction transaction, BaseFragment targetFragment) {
        if (currentFragment != null && currentFragment != targetFragment) {
            transaction.hide(currentFragment);
        }
    }

    /**
     * Bundles from the intent keyed by tab index; switchTab removes a tab's entry when it switches
     * to that tab.
     */
    private Map<Integer, Bundle> pendingBundles = new HashMap<>();

    /**
     * Clears earlier entries on each intent and stores the bundle MainIntent writes under key "8",
     * storing null when the extra is missing.
     */
    private void parseBundleExtras(Intent intent) {
        pendingBundles.clear();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(String.valueOf(8));
            pendingBundles.put(8, bundle);
        }
    }

    /**
     * Depends on needRefresh being set just before the call; when true it clears the given
     * preference and reloads launch data.
     */
    private void clearFlagAndRefresh(String key) {
        if (this.needRefresh) {
            PreferenceManagerLite.setBooleanPreference(key, false);
            requestMainAppLaunch();
        }
    }

    /**
     * Scratch flag written by onResume right before each clearFlagAndRefresh call.
     */
    boolean needRefresh;

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onRestart", true);
        super.onRestart();

        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Subscription of the one-shot post_time timer.
     */
    private Disposable postTimeDisposable;

    /**
     * Disposes its own subscription on the first tick, so post_time is sent once, 3 s after
     * startPostTimeTimer.
     */
    private void onPostTimeTick(Long l) throws Exception {
        postTimeDisposable.dispose();
        HttpNetHelper.post_time(TAG);
    }

    /**
     * Sign-task check for signed-in users; only a log line is written on success and failures are
     * ignored.
     */
    private void requestSignTaskCheck() {
        HttpNetHelper.userSignTaskCheckFullLogin(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                HLog.d(TAG, "onResponse: ");
            }
        });
    }

    /**
     * Subscription of the short-interval card poll; it is replaced on each start and disposed once
     * cards have been shown.
     */
    private Disposable cardRoomDisposable;

    /**
     * Tick of the short card poll. With a positive interval it requests cards only while the find
     * or party page is in front, the activity is visible, no finger is down and no room is
     * minimized.
     */
    private void onCardRoomTick(Long l) throws Exception {
        // A zero or negative configured interval skips polling: the poll is marked done, its timer
        // stopped, the time recorded and the three-minute timer started.
        if (getCardRoomInterval() <= 0) {
            cardRoomEnabled = true;
            disposeCardRoomTimer();
            recordCardRoomTime(System.currentTimeMillis());
            startMinuteTimer();
            return;
        }
        if (currentFragment instanceof MainFindFragment || currentFragment instanceof PartyNewMainFragment) {
            if (!isActivityVisible()) {
                return;
            }

            //3s轮询，手指未按住屏幕时才请求
            if (lastTouchAction == 1 && !WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
                // 1 is MotionEvent.ACTION_UP, the starting value of lastTouchAction, so a request
                // is only made while the last dispatched touch event was a release.
                HttpRequest httpRequest = new ModelRequest<>(0, HttpConstant.Login.cardRoomUrl, new ModelRequestListener<BaseBean>() {
                    public void onAsyncResponse(BaseBean response) {

                    }

                    public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                        Log.d(TAG, "onResponse: ");
                    }

                    public void onResponse(BaseBean response) {
                        if (response != null) {
                            if (response.errno != 0) {
                                return;
                            }

                            if (TextUtils.isEmpty(response.data)) {
                                return;
                            }

                            try {
                                HLog.d(TAG, "HttpConstant.Login.cardRoom--data-3s:: " + response.data);

                                // Data must be a JSON array of card objects; an empty array
                                // returns without changing any timer, so polling continues.
                                JSONArray array = new JSONArray(response.data);
                                if (array.length() <= 0) {
                                    return;
                                }

                                int length = array.length();
                                List<CardBean> list = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    CardBean cardBean = new CardBean();
                                    JSONObject object = (JSONObject) array.get(i);
                                    cardBean.uid = object.optString("uid");
                                    cardBean.liveid = object.optString("liveid");
                                    cardBean.avatar = object.optString("avatar");
                                    cardBean.gender = object.optString("gender");
                                    cardBean.nickname = object.optString("nickname");
                                    cardBean.stream_type = object.optInt("stream_type");
                                    cardBean.position = object.optInt("position");
                                    list.add(cardBean);
                                }

                                // Showing cards ends the short poll: its timer is disposed, the
                                // done flag is kept in memory and persisted, and the time is
                                // recorded.
                                if (list.size() > 0) {
                                    showJoinNowDialog(list);
                                    if (cardRoomDisposable != null) {
                                        cardRoomDisposable.dispose();
                                        cardRoomEnabled = true;
                                        ConfigUtils.setCardRoomExecuted(true);
                                        recordCardRoomTime(System.currentTimeMillis());
                                    }
                                    // The three-minute timer is restarted whenever cards are
                                    // shown, whether or not the short timer was still set.
                                    startMinuteTimer();
                                }
                            } catch (Exception e) {
                                // A parse error, for example an element that is not a JSON object,
                                // stops the short poll without marking it done.
                                HLog.d(TAG, "error message-3s:: " + e.getMessage());
                                if (cardRoomDisposable != null) {
                                    cardRoomDisposable.dispose();
                                }
                            }
                        }
                    }
                });
                HttpClient.addRequest(httpRequest);
            }
        }
    }

    /**
     * Tick of the three-minute card poll; once more than three minutes have passed since
     * lastCardShowTime it disposes itself without requesting. Otherwise it uses the same page,
     * visibility and touch gates as the short poll.
     */
    private void onCardRoomMinuteTick(Long l) throws Exception {
        if (lastCardShowTime > 0) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastCardShowTime) > 3 * 60 * 1000) {
                disposeMinuteTimer();
                return;
            }
        }
        if (currentFragment instanceof MainFindFragment || currentFragment instanceof PartyNewMainFragment) {
            if (!isActivityVisible()) {
                return;
            }
            //3min轮询
            if (lastTouchAction == 1 && !WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
                // Same request and card parsing as the short poll, but showing cards here changes
                // no timer or flag.
                HttpRequest httpRequest = new ModelRequest<>(0, HttpConstant.Login.cardRoomUrl, new ModelRequestListener<BaseBean>() {
                    public void onAsyncResponse(BaseBean response) {
                    }

                    public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                        Log.d(TAG, "onResponse: ");
                    }

                    public void onResponse(BaseBean response) {
                        if (response != null) {
                            if (response.errno != 0) {
                                return;
                            }

                            if (TextUtils.isEmpty(response.data)) {
                                return;
                            }

                            try {
                                HLog.d(TAG, "HttpConstant.Login.cardRoom--data-3m:: " + response.data);

                                JSONArray array = new JSONArray(response.data);
                                if (array.length() <= 0) {
                                    return;
                                }
                                int length = array.length();
                                List<CardBean> list = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    CardBean cardBean = new CardBean();
                                    JSONObject object = (JSONObject) array.get(i);
                                    cardBean.uid = object.optString("uid");
                                    cardBean.liveid = object.optString("liveid");
                                    cardBean.avatar = object.optString("avatar");
                                    cardBean.gender = object.optString("gender");
                                    cardBean.nickname = object.optString("nickname");
                                    cardBean.stream_type = object.optInt("stream_type");
                                    cardBean.position = object.optInt("position");
                                    list.add(cardBean);
                                }
                                if (list.size() > 0) {
                                    showJoinNowDialog(list);
                                }
                            } catch (Exception e) {
                                HLog.d(TAG, "error message-3m:: " + e.getMessage());
                                // A parse error stops the three-minute timer.
                                if (minuteDisposable != null) {
                                    minuteDisposable.dispose();
                                }
                            }
                        }
                    }

                });
                HttpClient.addRequest(httpRequest);
            }
        }
    }

    /**
     * In-memory flag that the short card poll has finished; while true startCardRoomTimer does
     * nothing, onPause leaves the timers alone and recordCardRoomTime stores times.
     */
    private boolean cardRoomEnabled = false;

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onStart", true);
        super.onStart();

        // Posted after super.onStart so subscribers see the activity already started.
        EventBusManager.getInstance().getDefaultBus().post(new LifeCycleEventBean("onStart"));
        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onStart", false);
    }


    /**
     * Wires the singleton message providers to this activity and loads their conversations;
     * onDestroy sets all these listeners back to null so the singletons no longer reference it.
     */
    private void registerMessageListeners() {
        NotifyInfoProvider.getInstance().setListener(new NotifyInfoProvider.MyListener() {
            @Override
            public void onDataChanged() {
                // Any change in notification data refreshes the app icon badge count.
                AppShortCutUtil.refreshAppIconNum(MainActivity.this.getApplicationContext());
            }

            @Override
            public void onNewMessage() {
                // The new-message sound plays only while the app is in the foreground.
                if (!BaseApplication.getInstance().isBackground()) {
                    ShortVoicePlayer.getInstance().recieveMessage();
                }
            }
        });
        ConversationInfoProvider.getInstance().setListener(new ConversationInfoProvider.MyListener() {
            @Override
            public void onDataChanged() {
                AppShortCutUtil.refreshAppIconNum(MainActivity.this.getApplicationContext());
            }

            @Override
            public void onMessageReceived(XMessage message) {
                if (!BaseApplication.getInstance().isBackground()) {
                    ShortVoicePlayer.getInstance().recieveMessage();
                    // The sound plays even for a null message; only the analytics report below
                    // needs the message.
                    if (message == null) return;
                    //私信发送成功上报
                    if (message.msgKind == 39) {
                        // Only messages of kind 39 are reported, and only when a private-message
                        // cache entry exists; its fields are overwritten and then sent as one
                        // analytics event.
                        HashMap<String, String> finderPrivateMsgSuccessCacheData = new HashMap<>();
                        FinderPrivateMsgSuccessCacheData privateMsgSuccessCacheData = FinderCacheManeger.getInstance().private_msg;
                        if (privateMsgSuccessCacheData != null) {
                            if (message.sendUser != null) {
                                privateMsgSuccessCacheData.private_msg_send = message.sendUser.getUserId();
                                privateMsgSuccessCacheData.private_msg_receive = UserUtilsLite.getUid();
                                // Conversation id is the receiver uid, an underscore and the
                                // sender uid, for example receiver "100" and sender "200" give
                                // "100_200".
                                privateMsgSuccessCacheData.conversion_id = UserUtilsLite.getUid() + "_" + message.sendUser.getUserId();
                            }
                            // Message types 0, 1, 7 and 8 map to fixed labels; any other type gets
                            // an empty label.
                            switch (message.msgType) {
                                case 0:
                                    privateMsgSuccessCacheData.private_msg_type = "文本";
                                    break;
                                case 1:
                                    privateMsgSuccessCacheData.private_msg_type = "图片";
                                    break;
                                case 7:
                                    privateMsgSuccessCacheData.private_msg_type = "表情包_自有";
                                    break;
                                case 8:
                                    privateMsgSuccessCacheData.private_msg_type = "表情包_三方";
                                    break;
                                default:
                                    privateMsgSuccessCacheData.private_msg_type = "";
                                    break;
                            }

                            privateMsgSuccessCacheData.source_to_msg = "unKnow";
                            privateMsgSuccessCacheData.private_msg_fail = "unKnow";
                            finderPrivateMsgSuccessCacheData.put("private_msg_send", privateMsgSuccessCacheData.private_msg_send);
                            finderPrivateMsgSuccessCacheData.put("private_msg_receive", privateMsgSuccessCacheData.private_msg_receive);
                            finderPrivateMsgSuccessCacheData.put("conversion_id", privateMsgSuccessCacheData.conversion_id);
                            finderPrivateMsgSuccessCacheData.put("private_msg_type", privateMsgSuccessCacheData.private_msg_type);
                            finderPrivateMsgSuccessCacheData.put("source_to_msg", privateMsgSuccessCacheData.source_to_msg);
                            finderPrivateMsgSuccessCacheData.put("private_msg_fail", privateMsgSuccessCacheData.private_msg_fail);
                            FinderUtils.getInstance().onEvent("private_msg_success", finderPrivateMsgSuccessCacheData);
                        }
                    }
                }
            }
        });
        // Initial load; onNewIntent reloads both providers again.
        NotifyInfoProvider.getInstance().loadConversations();
        ConversationInfoProvider.getInstance().loadConversations();
        // Central router for CommonJumpData: each jump type opens a page, switches tab or starts a
        // follow-up request, usually after reporting a push click labelled with the destination.
        CommonJumpUtils.getInstance().setListener(new CommonJumpUtils.MyListener() {
            @Override
            public void onCommonJump(Context context, CommonJumpData baseJumpData) {
                // A null jump or an empty type is logged and dropped.
                if (null == baseJumpData) {
                    HLog.d("MainActivity", "onCommonJumpClickEvent:: null == baseJumpData  ");
                    return;
                }

                if (TextUtils.isEmpty(baseJumpData.type)) {
                    HLog.d("MainActivity", "onCommonJumpClickEvent:: null == baseJumpData.type ");
                    return;
                }
                HLog.d("MainActivity", "baseJumpData.type " + baseJumpData.type);
                if (baseJumpData.data == null) {
                    // A missing data map becomes an empty one, so later lookups give null instead
                    // of failing on the map itself.
                    baseJumpData.data = new HashMap<>();
                }
                // Names the only activity kept when a jump clears the page stack down to
                // MainActivity.
                List<String> list = new ArrayList<>();
                list.add(MainActivity.class.getSimpleName());


                // "audio_report" behaves like "h5" but first sends an extra voice-entrance click
                // event.
                if ("h5".equals(baseJumpData.type) || "audio_report".equals(baseJumpData.type)) {
                    reportPushClick("h5");
                    if ("audio_report".equals(baseJumpData.type)) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_voice_entrance_click", "type", "test", "gender", ShengjianConfigManager.getUid());
                    }
                    jumpToH5Page(context, baseJumpData);
                } else if ("live".equals(baseJumpData.type)) {
                    reportPushClick("房间流");
                    String liveId = baseJumpData.data.get("liveid");
                    String anchorId = baseJumpData.data.get("anchorId");
                    String roomtype = baseJumpData.data.get("roomtype");
                    String prid = baseJumpData.data.get("prid");
                    String fromValue = "";
                    HashMap<String, String> roomCacheData = new HashMap<>();
                    roomCacheData.put("uid", UserUtilsLite.getUid());
                    roomCacheData.put("starttime", WSUtil.getStartTime());
                    roomCacheData.put("prid", prid);

                    // Unknown room types send no recommendation event and leave the source label
                    // empty.
                    if (TextUtils.equals(roomtype, "predestination_room")) {
                        ApmInsightAgent.monitorEvent("join_room_welcome_recmd", roomCacheData, new HashMap<String, Object>());
                        FinderUtils.getInstance().onEvent("join_room_welcome_recmd", roomCacheData);
                        fromValue = "缘分匹配";
                    } else if (TextUtils.equals(roomtype, "cpdd_room")) {
                        ApmInsightAgent.monitorEvent("join_room_income_recmd", roomCacheData, new HashMap<String, Object>());
                        FinderUtils.getInstance().onEvent("join_room_income_recmd", roomCacheData);
                        fromValue = "cpdd";
                    } else if (TextUtils.equals(roomtype, "extend_friends_room")) {
                        ApmInsightAgent.monitorEvent("join_room_crowd_recmd", roomCacheData, new HashMap<String, Object>());
                        FinderUtils.getInstance().onEvent("join_room_crowd_recmd", roomCacheData);
                        fromValue = "扩列交友";
                    }
                    // Marks that a room was opened, so the next onResume reloads launch data.
                    PreferenceManagerLite.setBooleanPreference(EXTRA_FROM_QU_DAO_PLAY_ROOM, true);
                    ActivityJumpCenter.startProomPlayActivity(context, new WatchIntent().setRelativeId(liveId).setEnabled(true).setFromMain(false).setNewFrom("recommend_room_square").setSkillName(fromValue).setFormAnchorId(anchorId));
                } else if ("user".equals(baseJumpData.type)) {
                    reportPushClick("个人");
                    PreferenceManagerLite.setBooleanPreference(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY, true);
                    UserDetailActivity.start(context, baseJumpData.data.get("uid"));
                } else if ("system_msg".equals(baseJumpData.type)) {
                    reportPushClick("系统消息");
                    PreferenceManagerLite.setBooleanPreference(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY, true);
                    MessageOfficialActivity.start(context, baseJumpData.data.get("official_uid"), baseJumpData.data.get("nickname"));
                } else if ("chat".equals(baseJumpData.type)) {
                    reportPushClick("私信列表");
                    // Tab jumps first close every page above MainActivity, then switch tab and
                    // reload launch data.
                    AppPageManager.getInstance().removeActivitiesNotIn(list);
                    switchTabForJump(baseJumpData);
                    requestMainAppLaunch();
                } else if ("play".equals(baseJumpData.type)) {
                    reportPushClick("约玩");
                    AppPageManager.getInstance().removeActivitiesNotIn(list);
                    switchTabForJump(baseJumpData);
                    requestMainAppLaunch();
                } else if ("feed".equals(baseJumpData.type)) {
                    reportPushClick("派对");
                    AppPageManager.getInstance().removeActivitiesNotIn(list);
                    switchTabForJump(baseJumpData);
                    requestMainAppLaunch();
                } else if ("hall".equals(baseJumpData.type)) {
                    reportPushClick("大厅");
                    AppPageManager.getInstance().removeActivitiesNotIn(list);
                    switchTabForJump(baseJumpData);
                    requestMainAppLaunch();
                } else if ("private_msg".equals(baseJumpData.type)) {
                    reportPushClick("私信");
                    if (UserUtils.getCachedUser() != null && UserUtils.getCachedUser().jump_data != null && UserUtils.getCachedUser().jump_data.data != null) {
                        if (UserUtils.getCachedUser().jump_data.data.get("uid").equals("0")) {
                            UserUtils.setCachedUser(null);
                            AppLaunchMgr.getInstance().requestRookieGuide(MainActivity.this, null);
                        } else {
                            PreferenceManagerLite.setBooleanPreference(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY, true);
                            MessageChatActivity.start(MainActivity.this, UserUtils.getCachedUser().jump_data.data.get("uid"),
                                    UserUtils.getCachedUser().jump_data.data.get("nickname"),
                                    UserUtils.getCachedUser().jump_data.data.get("avatar"), "channel");
                        }
                    }
                } else if ("moment_cate".equals(baseJumpData.type)) {
                    reportPushClick("动态流");
                    selectTab(6);
                    if (findFragment != null && UserUtils.getCachedUser() != null && UserUtils.getCachedUser().jump_data != null && UserUtils.getCachedUser().jump_data.data != null) {
                        findFragment.setCateTab(baseJumpData.type, baseJumpData.data.get("cate_type"), Integer.valueOf(baseJumpData.data.get("moment_cate_id")));
                    }
                    requestMainAppLaunch();
                } else if ("moment".equals(baseJumpData.type)) {
                    reportPushClick("动态流");
                    selectTab(6);
                    if (findFragment != null && UserUtils.getCachedUser() != null && UserUtils.getCachedUser().jump_data != null && UserUtils.getCachedUser().jump_data.data != null) {
                        findFragment.setCateTab(baseJumpData.type, baseJumpData.data.get("cate_type"), Integer.valueOf(baseJumpData.data.get("moment_cate_id")));
                        if (momentData != null && momentStreams.size() > 0) {
                            int randomIndex = (int) System.currentTimeMillis() % momentStreams.size();
                            PreferenceManagerLite.setBooleanPreference(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY, true);
                            momentData = null;
                            momentStreams.clear();
                        } else {
                            requestMainAppLaunch();
                        }
                    }
                } else if ("live_cate".equals(baseJumpData.type)) {
                    if (baseJumpData.data != null && "b".equals(baseJumpData.data.get("radio_ab_test"))) {
                        selectTab(8);
                        if (currentFragment instanceof PartyNewMainFragment) {
                            if (baseJumpData.data != null) {
                                ((PartyNewMainFragment) currentFragment).jumpToPage(baseJumpData.data.get("live_cate_pid"),
                                        baseJumpData.data.get("live_cate_cid"));
                            }
                        }
                        requestMainAppLaunch();
                    }
                } else if ("common_route".equals(baseJumpData.type)) {
                    if (baseJumpData.data != null && !TextUtils.isEmpty(baseJumpData.data.get("request_url"))) {
                        // Only one such request runs at a time; a second jump while one is pending
                        // is dropped, and both response paths reset the flag.
                        if (isCommonRouteRequesting) {
                            return;
                        }
                        String url = baseJumpData.data.get("request_url");
                        isCommonRouteRequesting = true;
                        HttpRequest httpRequest = new ModelRequest<>(0, url, new ModelRequestListener<SingleJumpData>() {
                            @Override
                            public void onAsyncResponse(SingleJumpData singleJumpData) {

                            }

                            @Override
                            public void onFailure(HttpError error, int errno, String msg, SingleJumpData singleJumpData) {
                                isCommonRouteRequesting = false;
                            }

                            @Override
                            public void onResponse(SingleJumpData singleJumpData) {
                                isCommonRouteRequesting = false;
                                if (singleJumpData != null) {
                                    try {
                                        if (singleJumpData.getJump_data() != null) {
                                            CommonJumpUtils.getInstance().jump(MainActivity.this, singleJumpData.getJump_data());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                        HttpClient.addRequest(httpRequest);
                    }
                } else if ("personal_room".equals(baseJumpData.type)) {
                    reportPushClick("个人");
                    String liveid = baseJumpData.data.get("liveid");
                    String mode = baseJumpData.data.get("mode");
                    String from = baseJumpData.data.get("from");
                    String cover = baseJumpData.data.get("cover");
                    if (TextUtils.isEmpty(liveid)) {
                        return;
                    }
                    String fromValue = "";
                    if (from != null) {
                        fromValue = from;
                    }
                    LiveFeed feed = new LiveFeed();
                    feed.relateid = liveid;
                    feed.image = cover;
                    ActivityJumpCenter.startProomPlayActivity(context, new WatchIntent().setFocusInfo(feed).setFromMain(true)
                            .setBackground(StringUtils.getBackgroundUrl(cover)).setNewFrom(fromValue));
                } else if ("variable".equals(baseJumpData.type)) {
                    String liveid = baseJumpData.data.get("liveid");
                    String followType = baseJumpData.data.get("follow_type");
                    String anchorId = baseJumpData.data.get("anchor_id");
                    ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
                        @Override
                        public void onAsyncResponse(BaseBean baseBean) {

                        }

                        @Override
                        public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                            HLog.d(TAG, "errno::" + errno + ", msg:: " + msg);
                        }

                        @Override
                        public void onResponse(BaseBean response) {
                            if (null == response) {
                                return;
                            }

                            HLog.d(TAG, "errno::" + response.errno + ", errmsg:: " + response.errmsg);
                            try {
                                String dataStr = response.data;
                                if (!TextUtils.isEmpty(dataStr)) {
                                    JSONObject obj = new JSONObject(dataStr);
                                    boolean inserted = obj.optBoolean("inserted");
                                    // An inserted answer enters the room with source "push" and
                                    // records the push id and type for analytics; otherwise the
                                    // end-of-live page opens with the raw response data.
                                    if (inserted) {
                                        reportPushClick("进厅");
                                        WatchIntent watchIntent = new WatchIntent().setRelativeId(liveid)
                                                .setEnabled(true)
                                                .setNewFrom("push")
                                                .setFormAnchorId(anchorId);
                                        ActivityJumpCenter.startProomPlayActivity(MainActivity.this, watchIntent);
                                        FinderRoomCacheData finderRoomCacheData = new FinderRoomCacheData("", "push", "push", "");
                                        finderRoomCacheData.push_id = baseJumpData.data.get("pushId");
                                        finderRoomCacheData.push_type = baseJumpData.data.get("pushType");
                                        FinderCacheManeger.getInstance().join_room = finderRoomCacheData;
                                    } else {
                                        EndLiveAct.start(MainActivity.this, followType, anchorId, liveid, dataStr);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    HttpRequest request = new ModelRequest<>(0, HttpConstant.LIVE.pushRecommendUrl, listener);
                    request.addGetParameter("type", followType);
                    request.addGetParameter("live_id", liveid);
                    request.addGetParameter("anchor_id", anchorId);
                    HttpClient.addRequest(request);
                } else if ("notice_official".equals(baseJumpData.type)) {
                    reportPushClick("官方消息");
                    HashMap<String, String> extra = baseJumpData.data;
                    String uid = extra.get("uid");
                    String title = extra.get("title");
                    MessageOfficialActivity.start(MainActivity.this, uid, title);
                    NotifyInfoProvider.getInstance().markConversationRead(14L, uid);

                } else if ("dressing".equals(baseJumpData.type)) {
                    String lustUrl = "bralefen://bralefen.com/goto/pretend?type=" + baseJumpData.data.get("tabIdx") + "&did=" + baseJumpData.data.get("did") + "&tid=" + baseJumpData.data.get("tid") + "&pid=" + baseJumpData.data.get("pid");
                    Uri uri = Uri.parse(lustUrl);
                    PretendActivity.start(context, uri);
                } else if ("charge".equals(baseJumpData.type)) {
                    reportPushClick("充值");
                    PreferenceManagerLite.setBooleanPreference(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY, true);
                    PaymentActivity.startToActivity(context, "voice_bean");
                } else if ("audio_match".equals(baseJumpData.type)) {
                    if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                        ToastUtils.showShortToastRes(AppEnvLite.getContext(), R.string.Td);
                        return;
                    }
                    ShengjianActivity.start(MainActivity.this);
                } else {
                    reportPushClick("充值");
                    PreferenceManagerLite.setBooleanPreference(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY, true);
                    PaymentActivity.startToActivity(context, "voice_bean");
                }
            }
        });
    }

    /**
     * Disposes any earlier subscription, then starts a 3 s interval whose first tick sends
     * post_time and ends it.
     */
    private void startPostTimeTimer() {
        if (postTimeDisposable != null) {
            postTimeDisposable.dispose();
        }
        postTimeDisposable = Observable.interval(3, 3, TimeUnit.SECONDS)//轮询
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPostTimeTick);
    }

    /**
     * Sends the delivered-push event with the given destination label, updating the cached push
     * entry first; with no cached push nothing is sent.
     */
    private void reportPushClick(String type) {
        FinderDeliveredPushCacheData delivered_push = FinderCacheManeger.getInstance().delivered_push;
        if (delivered_push != null) {
            HashMap<String, String> eventParams1 = new HashMap<>();
            delivered_push.push_goto = type;
            eventParams1.put("push_popup_click", delivered_push.push_popup_click);
            eventParams1.put("push_id", delivered_push.push_id);
            eventParams1.put("push_title", delivered_push.push_title);
            eventParams1.put("push_content", delivered_push.push_content);
            eventParams1.put("push_type", delivered_push.push_type);
            eventParams1.put("push_goto", delivered_push.push_goto);
            FinderUtils.getInstance().onEvent("delivered_push", eventParams1);
        }
    }


    /**
     * Jump data from the push start-up extra, kept so initMainPage can switch to the matching tab
     * afterwards.
     */
    private BaseJumpData pushJumpData;

    /**
     * A missing extra makes Gson return null, so no push page opens and pushJumpData becomes null;
     * malformed JSON throws out of this method.
     */
    private void parsePushStartData(Intent intent) {
        if (null != intent) {
            String startupPush = intent.getStringExtra(EXTRA_PUSH_START_UP);
            Gson gson = new GsonBuilder().create();
            BaseJumpData data = gson.fromJson(startupPush, BaseJumpData.class);
            if (null != data) {
                PushStartUpManager.getInstance().jumpToPage(this, data);
            }
            pushJumpData = data;
        } else {
            pushJumpData = null;
        }
    }

    /**
     * Selects the tab matching a jump type; "h5", "user" and unknown types leave the tab
     * unchanged. Message jumps pick the message sub-tab: 0 for system messages, 1 for chat.
     */
    private void switchTabForJump(CommonJumpData baseJumpData) {
        if (null == baseJumpData) {
            return;
        }

        if ("h5".equals(baseJumpData.type)) {
            return;
        }

        if ("live".equals(baseJumpData.type)) {
            selectTab(8);
        } else if ("user".equals(baseJumpData.type)) {
            // 用户页面不切换tab
        } else if ("system_msg".equals(baseJumpData.type)) {
            // 跳转系统消息列表
            selectTab(9);
            if (messageFragment != null) {
                messageFragment.setCurrentTab(0);
            }
        } else if ("chat".equals(baseJumpData.type)) {
            // 跳转私信列表
            selectTab(9);
            if (messageFragment != null) {
                messageFragment.setCurrentTab(1);
            }
        } else if ("play".equals(baseJumpData.type)) {
            selectTab(6);
        } else if ("feed".equals(baseJumpData.type)) {
            selectTab(8);
        } else if ("joy".equals(baseJumpData.type)) {
            selectTab(8);
        } else if ("hall".equals(baseJumpData.type)) {
            // Hall jumps open the find tab and then its sub-tab 1, if the fragment exists after
            // the switch.
            selectTab(6);
            if (findFragment != null) {
                findFragment.checkTab(1);
            }
        }
    }

    /**
     * Loads page "1" of 20 moments for the cached user's jump category, then always asks for the
     * rookie guide; the rebate dialog follows when the guide allows other dialogs.
     */
    private void requestMomentList(String cateType, String momentCateId, String leftTime) {
        HttpNetHelper.momentList("1", "20", cateType, momentCateId, leftTime, new ModelRequestListener<DynamicTypeBean>() {

            @Override
            public void onAsyncResponse(DynamicTypeBean dynamicTypeBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, DynamicTypeBean dynamicTypeBean) {
                // A failed load clears the cached user, so later jumps no longer use its jump
                // data.
                UserUtils.setCachedUser(null);
                AppLaunchMgr.getInstance().requestRookieGuide(MainActivity.this, new AppLaunchMgr.OnDilaogDismissListener() {
                    @Override
                    public void dismiss() {

                    }

                    @Override
                    public void showOtherDialog(boolean isShowOtherDialog) {
                        if (isShowOtherDialog) {
                            showRebateDialog();
                        }
                    }
                });
            }

            @Override
            public void onResponse(DynamicTypeBean dynamicTypeBean) {
                if (dynamicTypeBean != null) {
                    // Only streams with a live room are kept; momentStreams is not cleared here,
                    // so it grows until the moment jump branch clears it.
                    momentData = dynamicTypeBean;
                    List<DynamicStreamBean> streams = dynamicTypeBean.getList();
                    if (streams != null && streams.size() > 0) {
                        for (DynamicStreamBean streamBean : streams) {
                            if (streamBean.live != null) {
                                momentStreams.add(streamBean);
                            }
                        }
                    }
                    // No live streams means the cached user is cleared, as on failure.
                    if (momentStreams.size() == 0) {
                        UserUtils.setCachedUser(null);
                    }
                    AppLaunchMgr.getInstance().requestRookieGuide(MainActivity.this, new AppLaunchMgr.OnDilaogDismissListener() {

                        @Override
                        public void dismiss() {

                        }

                        @Override
                        public void showOtherDialog(boolean isShowOtherDialog) {
                            if (isShowOtherDialog) {
                                showRebateDialog();
                            }
                        }
                    });
                } else {
                    UserUtils.setCachedUser(null);
                    AppLaunchMgr.getInstance().requestRookieGuide(MainActivity.this, new AppLaunchMgr.OnDilaogDismissListener() {
                        @Override
                        public void dismiss() {

                        }

                        @Override
                        public void showOtherDialog(boolean isShowOtherDialog) {
                            if (isShowOtherDialog) {
                                showRebateDialog();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Sends the stored privacy version for this uid, falling back to privacyVersionDefault; a
     * response with both version and url opens the privacy update page.
     */
    private void requestPrivacyPolicy() {
        HttpRequest httpRequest = new ModelRequest<>(0, HttpConstant.ACTIVITY.privacyAlertUrl, new ModelRequestListener<ModifyPrivacyBean>() {

            @Override
            public void onAsyncResponse(ModifyPrivacyBean modifyPrivacyBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, ModifyPrivacyBean modifyPrivacyBean) {

            }

            @Override
            public void onResponse(ModifyPrivacyBean response) {
                if (response != null && !TextUtils.isEmpty(response.version) && !TextUtils.isEmpty(response.url)) {
                    Intent intent = new Intent(MainActivity.this, ModifyPrivacyActivity.class);
                    intent.putExtra("params", response);
                    startActivity(intent);
                    overridePendingTransition(R.anim.W, R.anim.W);
                }
            }
        });
        String defaultVersion = PreferenceManagerLite.getStringPreferenceWithDefault("key_privacy_version" + UserUtilsLite.getUid(), privacyVersionDefault);
        httpRequest.addGetParameter("privacy_version", defaultVersion);
        HttpClient.addRequest(httpRequest);
    }

    /**
     * Shows the noble pop-up only for a non-empty content and only while the activity is not
     * destroyed.
     */
    private void requestNoblePop() {
        HttpRequest httpRequest = new ModelRequest<>(0, HttpConstant.USER.noblepopUrl, new ModelRequestListener<NoblePopBean>() {

            @Override
            public void onAsyncResponse(NoblePopBean noblePopBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, NoblePopBean noblePopBean) {
                if (isDestroy) {
                    return;
                }

            }

            @Override
            public void onResponse(NoblePopBean response) {
                if (isDestroy) {
                    return;
                }

                if (response != null && !TextUtils.isEmpty(response.content)) {
                    showNoblePopDialog(response);
                }
            }
        });
        HttpClient.addRequest(httpRequest);
    }

    /**
     * Loads the send routes once per onCreate and schedules them; responses arriving after
     * onDestroy are ignored.
     */
    private void requestSendRoutes() {
        HttpRequest httpRequest = new ModelRequest<>(0, HttpConstant.FEED.sendRouteUrl, new ModelRequestListener<SendRouteBean>() {

            @Override
            public void onAsyncResponse(SendRouteBean sendRouteBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, SendRouteBean sendRouteBean) {
                if (isDestroy) {
                    return;
                }

            }

            @Override
            public void onResponse(SendRouteBean response) {
                if (isDestroy) {
                    return;
                }
                if (response != null) {
                    List<SendRouteBean.ListBean> listBeen = response.list;
                    if (listBeen != null && listBeen.size() > 0) {
                        scheduleSendRoutes(response.list);
                    }
                }
            }
        });
        HttpClient.addRequest(httpRequest);
    }

    /**
     * Tab-bar callback: tapping the tab already in front refreshes it, any other tab switches. The
     * message and mine tabs return false without a token, after opening the login page.
     */
    @Override
    public boolean onTabSwitch(int prev, int tabIndex) {
        switch (tabIndex) {
            case 6:
                if (this.currentFragment != null && this.currentFragment == this.findFragment) {
                    this.mainTabView.refreshSelectedTab();
                } else {
                    this.navigateToTab(6);
                }
                return true;
            case 8:
                EventAgentWrapper.onEvent(this, "home_explore_click");
                if (this.currentFragment != null && this.currentFragment == this.partyFragment) {
                    this.mainTabView.refreshSelectedTab();
                } else {
                    this.navigateToTab(8);
                }
                return true;
            case 10:
                EventAgentWrapper.onEvent(this, "home_me_click");
                // Without a token the mine tab does not switch; the login page opens instead.
                if (!UserUtilsLite.hasToken()) {
                    onUserChanged();
                    ActivityJumpCenter.jumpLoginActivity(this);
                    return false;
                }
                if (this.currentFragment != null && this.currentFragment == this.mineFragment) {
                    this.mainTabView.refreshSelectedTab();
                } else {
                    this.navigateToTab(10);
                    // The noble pop-up is requested only when switching to the mine tab, not when
                    // re-tapping it.
                    requestNoblePop();
                }
                // Launch data is reloaded with the "MineFragment" source on every tap of the mine
                // tab.
                requestAppLaunch2("MineFragment");
                return true;
            case 9:
                EventAgentWrapper.onEvent(this, "home_explore_click");
                if (!UserUtilsLite.hasToken()) {
                    onUserChanged();
                    ActivityJumpCenter.jumpLoginActivity(this);
                    return false;
                }
                if (this.currentFragment != null && this.currentFragment == this.messageFragment) {
                    this.mainTabView.refreshSelectedTab();
                } else {
                    this.navigateToTab(9);
                }
                return true;
            default:
                return true;
        }
    }

    private void onUserChanged() {
    }

    public FrameLayout getContentContainer() {
        return this.contentContainer;
    }

    /**
     * Last MotionEvent action seen by dispatchTouchEvent; the card polls read it to avoid popping
     * cards while a finger is down.
     */
    private int lastTouchAction = MotionEvent.ACTION_UP;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before dispatch, for every touch on the window, whatever view handles it.
        lastTouchAction = event.getAction();
        Log.d(TAG, "dispatchTouchEvent: " + lastTouchAction);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Starts the short card poll unless it already finished; any earlier subscription is disposed
     * first, so at most one poll runs. Period and first delay both equal the configured seconds.
     */
    public void startCardRoomTimer() {
        if (cardRoomEnabled) { //首页显示开启一次后，都不再显示
            return;
        }
        if (cardRoomDisposable != null) {
            cardRoomDisposable.dispose();
        }
        long time = getCardRoomInterval();

        cardRoomDisposable = Observable.interval(time, time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardRoomTick);
    }

    /**
     * Restarts the card poll that repeats every 180 s, disposing any earlier one.
     */
    public void startMinuteTimer() {
        if (minuteDisposable != null) {
            minuteDisposable.dispose();
        }
        minuteDisposable = Observable.interval(3 * 60, 3 * 60, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardRoomMinuteTick);
    }

    public void restartCardRoomTimer() {
        startCardRoomTimer();
    }

    private Disposable minuteDisposable;

    /**
     * Disposing an already disposed subscription has no effect, so these can be called repeatedly.
     */
    public void disposeCardRoomTimer() {
        if (cardRoomDisposable != null) {
            cardRoomDisposable.dispose();
        }
    }

    public void disposeMinuteTimer() {
        if (minuteDisposable != null) {
            minuteDisposable.dispose();
        }
    }

    /**
     * Opens the system details page for this package in a new task.
     */
    protected void gotoAppDetailsSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onResume", true);
        // Analytics timers for the nav tab restart on every resume; onPause sends the matching
        // event.
        FinderCacheManeger.getInstance().resetTimeByNavTab();
        super.onResume();
        isResumed = true;
        // The message badge is refreshed on every resume, before the login check.
        this.mainTabView.updateMessageBadge();
        UserLevelManager.getInstance().checkGridData();
        if (!UserUtilsLite.hasToken()) {
            // Without a token the login page opens only on the first resume of this instance, and
            // that resume skips everything below; later resumes continue even without a token.
            if (!loginPrompted) {
                loginPrompted = true;
                ActivityJumpCenter.jumpLoginActivity(this);
                ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onResume", false);
                return;
            }
        }
        boolean isTaskSwitchOn = PreferenceManager.isMyTaskSwitchOn();
        boolean isFirstVisit = PreferenceManager.isFirstVisitMyTask();
        int taskAwardCount = PreferenceManager.getTaskAwardCount(UserUtilsLite.getUid());
        // Example: switch on, not the first visit and 2 unclaimed awards gives true; with the
        // switch off it is always false.
        boolean isFirstVisitOrHasTaskAward = isTaskSwitchOn && (isFirstVisit || (taskAwardCount > 0)); // 首次可见 或 有未领取的奖励
        this.mainTabView.onActionMenuOpened(isFirstVisitOrHasTaskAward && UserUtilsLite.hasToken());

        // Reports whether notifications are enabled as a JSON map with "1" or "0".
        boolean isSystemOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
        Map<String, String> param = new HashMap<>();
        param.put("notify", isSystemOpen ? "1" : "0");
        HttpNetHelper.systemPermissionManage(JSON.toJSONString(param));

        Upgrade.installPendingApk(MainActivity.this, false);
        // Each flag is read into needRefresh just before its clearFlagAndRefresh call, so every
        // set flag is cleared and triggers its own launch reload; all three set gives three
        // reloads.
        needRefresh = PreferenceManagerLite.getBooleanPreference("is_new_person", false);
        clearFlagAndRefresh("is_new_person");
        needRefresh = PreferenceManagerLite.getBooleanPreference(EXTRA_FROM_QU_DAO_PLAY_ROOM, false);
        clearFlagAndRefresh(EXTRA_FROM_QU_DAO_PLAY_ROOM);
        needRefresh = PreferenceManagerLite.getBooleanPreference(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY, false);
        clearFlagAndRefresh(EXTRA_FROM_QU_DAO_OTHER_ACTIVITY);
        // Restarts the short card poll, which does nothing once it has finished.
        restartCardRoomTimer();
        ActivityAgent.onTrace("com.bralefen.main.MainActivity", "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FinderCacheManeger.getInstance().onEventByNavTab();
        // Before cards have been shown the short poll stops while the activity is paused and
        // restarts in onResume; afterwards the timers keep running.
        if (!cardRoomEnabled) {
            disposeCardRoomTimer();
        }
    }

    @Override
    protected void onStop() {
        // Posted before super.onStop, unlike onStart.
        EventBusManager.getInstance().getDefaultBus().post(new LifeCycleEventBean("onStop"));
        super.onStop();
        isResumed = false;

    }

    /**
     * Releases in roughly reverse order of setup: managers, dialogs, receiver, views, timers,
     * tasks, bus registration, handler callbacks and singleton listeners.
     */
    @Override
    protected void onDestroy() {
        LivingLog.info("MiniMizeTest", "MainActivity onDestroy A");
        FinderCacheManeger.getInstance().destroy();
        NetworkStateManager.getInstance().unregister(this);
        AppLaunchMgr.getInstance().destroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }

        if (screenReceiver != null) {
            // Only unregistered when initMainPage created the receiver.
            unregisterReceiver(screenReceiver);
        }
        if (mainTabView != null) {
            mainTabView.onActionMenuClosed(false);
            mainTabView = null;
        }
        if (floatActionMenu != null) {
            floatActionMenu = null;
        }
        // Both card timers and the post_time timer are disposed so no tick runs against the
        // destroyed activity.
        disposeCardRoomTimer();
        disposeMinuteTimer();
        if (postTimeDisposable != null) {
            postTimeDisposable.dispose();
        }
        super.onDestroy();
        if (userRequestTask != null) {
            userRequestTask.cancel();
            userRequestTask = null;
        }
        if (launchTask != null) {
            launchTask.cancel();
        }
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        FrescoImageLoader.getInstance().clearMemoryCaches2();
        currentFragment = null;
        currentFragment = null;
        if (dialogQueueManager != null) {
            dialogQueueManager.release();
        }
        dialogQueueManager = null;
        // Callbacks and scheduled send routes are removed while the handler still exists, then the
        // handler is set to null so later posts are skipped.
        if (this.handler != null) {
            this.handler.removeCallbacks(teenagerCheckRunnable);
            this.handler.removeCallbacks(emptyRunnable);
            this.handler.removeCallbacks(setAliasRunnable);
            cancelSendRoutes();
        }
        this.handler = null;
        WebViewPreLoadHelper.getInstance(this).releaseAll();
        // Listeners on the singletons are cleared so they stop calling into this activity.
        ChatInfoProvider.getInstance().setListener(null);
        NotifyInfoProvider.getInstance().setListener(null);
        ConversationInfoProvider.getInstance().setListener(null);
        CommonJumpUtils.getInstance().setListener(null);
        // The preference defaults to true, which clears the cached user; when false it is only
        // reset to true, so the following destroy clears it.
        if (PreferenceManagerLite.getBooleanPreference("is_clear_user_data", true)) {
            UserUtils.setCachedUser(null);
        } else {
            PreferenceManagerLite.setBooleanPreference("is_clear_user_data", true);
        }
        RookieGuideMgr.Companion.getInstance().clear();
        RollNoticeManager.getInstance().destroy();
        EmulatorCheck.getInstance().release();
    }

    /**
     * True between onResume and onStop; the all-tasks-complete dialog is only shown while it
     * holds.
     */
    private boolean isResumed;
    /**
     * Makes the no-token login prompt in onResume fire once per activity instance.
     */
    private boolean loginPrompted = false;

    /**
     * Back first closes the float menu, then lets a deep-link launch return to its caller, and
     * otherwise needs two presses within 2 s to leave.
     */
    @Override
    public void onBackPressed() {
        if (this.floatActionMenu != null && this.floatActionMenu.isMenuVisible()) {
            this.floatActionMenu.hide();
            return;
        }
        // Only before the user has returned from the deep link, and only when the base activity
        // manager exists.
        if (BaseDeepLinkManager.isDeepLinkLaunch() && !BaseDeepLinkManager.hasReturnedFromDeepLink()) {
            if (this.mBaseActivityManager != null) {
                this.mBaseActivityManager.handleDeepLinkClick();
                return;
            }
        }
        // Example: a press at t=0 shows the toast; one at 1500 ms exits; one at 2500 ms instead
        // restarts the window and toasts again.
        if (0 == this.lastBackPressTime) {
            this.lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showToastOrNot(getApplicationContext(), StringUtils.getString(R.string.bb), true);
        } else if (System.currentTimeMillis() - this.lastBackPressTime < 2000) {
            // Before leaving, log files older than 30 are deleted, any minimized room is closed
            // and the live player service stops.
            DirAndUploadUtils.getInstance().deleteExpiredFiles(30L);
            WatchesMinimizeManager.Companion.getInstance().quitMinimize(-1);
            LivePlayerService.stopLiveService();
            super.onBackPressed();
        } else {
            this.lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showToastOrNot(getApplicationContext(), StringUtils.getString(R.string.bb), true);
        }
    }

    /**
     * Sets up the page in a fixed order: content view, reporting, advertise jump, network
     * registration, intent parsing, views, tab selection, then dialogs, requests and timers.
     */
    private void initMainPage() {
        setContentView(R.layout.A0);
        Utils.initContext(AppEnvLite.getContext());
        UserStatBean bean = new UserStatBean();
        bean.from = "MainActivity";
        UserStatManager.reportUserStat(bean);
        HttpNetHelper.adStartApp();

        this.contentContainer = findViewById(R.id.Od);
        // Zero animations suppress the transition for the activity's own entry.
        overridePendingTransition(0, 0);
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
            }
        });
        CommonJumpData clickAdvertiseJumpData = getIntent().getParcelableExtra(EXTRA_CLICK_ADVERTISE_JUMP_DATA);
        if (clickAdvertiseJumpData != null) {
            CommonJumpUtils.getInstance().jump(MainActivity.this, clickAdvertiseJumpData);
        }
        if (this.handler != null) {
            this.handler.postDelayed(emptyRunnable, 1500L);
        }
        NetworkStateManager.getInstance().register(this);
        this.handlerThread = new HandlerThread("mainacitivityThread");
        this.handlerThread.start();
        // A signed-in user without a nickname is sent to the nickname page first.
        if (UserUtilsLite.hasToken() && TextUtils.isEmpty(UserUtilsLite.getNickname())) {
            startActivity(new Intent(this, ModifyUserNickNameActivity.class));
        }
        // Tab and bundle extras are parsed before initViews and the first selectTab so currentTab
        // and pendingBundles are ready.
        parseTabIntent(getIntent());
        parseBundleExtras(getIntent());
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        initViews();
        // For a cached moment jump the find tab is created first and the party tab is then shown;
        // otherwise currentTab from the intent is selected.
        if (UserUtils.getCachedUser() != null && UserUtils.getCachedUser().jump_data != null &&
                (UserUtils.getCachedUser().jump_data.type.equals("moment_cate")
                        || UserUtils.getCachedUser().jump_data.type.equals("moment"))) {
            this.selectTab(6);
            this.selectTab(8);
        } else {
            selectTab(this.currentTab);
        }
        // Runs after the selection above and selects again, so the launch info's default tab
        // decides the tab shown, with 8 for unknown values.
        switch (AppLaunchInfoManage.INSTANCE.getDefaultTab()) {
            case "discover":
                // "discover" opens the find tab only when the play tab flag is false, otherwise
                // the party tab.
                if (!AppLaunchInfoManage.INSTANCE.isIshowPlayTab()) {
                    selectTab(6);
                } else {
                    selectTab(8);
                }
                break;
            case "party":
                selectTab(8);
                break;
            case "live":
                selectTab(8);
                break;
            case "msg":
                selectTab(9);
                break;
            case "uc":
                selectTab(10);
                break;
            default:
                selectTab(8);
                break;
        }
        if (UserUtilsLite.hasToken()) {
            BlackManager.getInstance().fetchBlackList();
        }
        // The teenager check is skipped when the activity was opened after leaving an account.
        boolean showTeenDialog = !getIntent().getBooleanExtra(EXTRA_EXIT_ACCOUNT, false);
        if (showTeenDialog && handler != null) {
            this.handler.postDelayed(teenagerCheckRunnable, 800);
        }
        DeviceUtils.initDeviceInfo();
        // On devices with a navigation bar it is hidden at start.
        if (DeviceUtils.hasNavigationBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        FlyCommentManager.getInstance().preload();

        String uid = UserUtilsLite.getUid();
        if (!TextUtils.isEmpty(uid)) {
            QHStatAgent.setUserId(this, uid);
            EventAgentWrapper.setUid(uid);
        }
        GlobalFunctions.loadDianzanSwitch();
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        viewStub = findViewById(R.id.F1);
        PreferenceManagerLite.setLongPreference("lastLaunchTime", System.currentTimeMillis() / 1000);
        // The notification-op check runs once: the checked flag is saved before the dialog is
        // shown, so it does not come back.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && !OpsUtils.checkOp(this, 11) && !PreferenceManager.isNotificationOpsChecked()) {
            PreferenceManager.setNotificationOpsChecked(true);
            showGuideSettingDialog();
        }
        // Tips are bound only if the server says to show them and the activity has not stopped
        // meanwhile.
        if (AccountTipsManager.shouldShowAccountTips()) {
            if (accountTipsManager == null) {
                accountTipsManager = new AccountTipsManager();
            }
            accountTipsManager.requestAccountTips(new AccountTipsManager.OnAccountTipsCallback() {
                @Override
                public void onResult(boolean show) {
                    if (show && !isStop) {
                        AccountTipsManager.dismissAccountTips();
                        if (accountTipsManager != null) {
                            accountTipsManager.bindActivity(MainActivity.this);
                        }
                    }
                    accountTipsManager = null;
                }
            });
        }
        // For users without a token the registration guide url is refreshed only after its stored
        // time expires.
        if (!UserUtilsLite.hasToken() && PreferenceManager.isRegistGuideUrlExpired()) {
            HttpRequest httpRequest = new ModelRequest<>(0, HttpConstant.ACTIVITY.popWindowUrl, new ModelRequestListener<RegistGuideBean>() {
                public void onAsyncResponse(RegistGuideBean response) {

                }

                public void onFailure(HttpError error, int errno, String msg, RegistGuideBean response) {
                    // These three error codes also refresh the stored time, so the request is not
                    // repeated until it expires again.
                    if (errno == 1005
                            || errno == 1601 || errno == 7053) {
                        PreferenceManager.saveRegistGuideUrlTime();
                    }
                }

                public void onResponse(RegistGuideBean response) {
                    String newUrl = response.url;
                    PreferenceManager.saveRegistGuideUrlTime();
                    // A changed url is stored and preloaded in a WebView when the preload switch,
                    // default 1, is on; otherwise an H5 dialog is built for it.
                    if (!TextUtils.equals(newUrl, PreferenceManager.getRegistGuideUrl())) {
                        PreferenceManager.setRegistGuideUrl(newUrl);
                        int isOpenPreload = PreferenceManagerLite.getIntPreference("webview_preload_switch", 1);
                        if (isOpenPreload == 1) {
                            Tracker.loadUrl(WebViewPreLoadHelper.getInstance(MainActivity.this), newUrl);
                        } else {
                            JumpUtils.H5Dialog.forUrl(newUrl).setExtraFinishLiveEnd(false).build();
                        }
                    }
                }
            });
            httpRequest.addGetParameter("channel", AppEnvLite.getChannel());
            HttpClient.addRequest(httpRequest);
        }
        // Push start data is handled last, and its tab switch overrides the tab picked above.
        parsePushStartData(this.getIntent());
        //自动跳转到指定页面
        switchTabForJump(pushJumpData);
        // The post_time timer and task icon request start only once the page is ready.
        loadingDialog = new LoadingDialog(this);
        startPostTimeTimer();
        requestTaskCenterIcon();
    }

    /**
     * Reads the tab and mine sub-tab extras; a value that is not an integer is caught and logged,
     * leaving currentTab unchanged.
     */
    private void parseTabIntent(Intent intent) {
        if (intent != null) {
            try {
                String tabIndex = intent.getStringExtra(EXTRA_TAB_INDEX);
                // The sub-tab index is read on every call, so any intent without it resets
                // meTabIndex to 2.
                meTabIndex = intent.getIntExtra(EXTRA_ME_TAB_INDEX, 2);
                if (!TextUtils.isEmpty(tabIndex)) {
                    int index = Integer.parseInt(tabIndex);
                    // Example: "8" is accepted, while "9" and "4" are logged and ignored, so the
                    // message tab cannot be chosen through this extra.
                    if (index == 1 ||
                            index == 2 ||
                            index == 3 ||
                            index == 6 ||
                            index == 8 ||
                            index == 10) {
                        this.currentTab = index;
                    } else {
                        Log.e(TAG, "onCreate: wrong tabindex extra :" + tabIndex);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onCreate: wrong tabindex extra", e);
            }
        }
    }

    /**
     * Shows one tab: the target fragment is found by tag or created, the current one hidden, and
     * the transaction committed at once.
     */
    public void switchTab(int tabIndex) {
        int oldTabIndex = this.currentTab;
        // currentTab changes before the login checks below, so it holds the requested index even
        // when a case returns early without committing.
        this.currentTab = tabIndex;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The slide direction follows the index order: moving from 6 to 9 uses one pair of
        // animations, from 10 to 8 the other, and the same index uses none.
        if (this.currentTab > oldTabIndex) {
            fragmentTransaction.setCustomAnimations(R.anim.G, R.anim.H);
        } else if (this.currentTab < oldTabIndex) {
            fragmentTransaction.setCustomAnimations(R.anim.I, R.anim.J);
        }

        // Sends the analytics event for the tab being left before the new nav_tab entry replaces
        // it.
        FinderCacheManeger.getInstance().onEventByNavTab();

        switch (this.currentTab) {
            case 6:
                if (!UserUtilsLite.hasToken()) {
                    ActivityJumpCenter.jumpLoginActivity(this);
                    return;
                }
                // A fragment already in the manager under this tag is reused; it is created with
                // its pending bundle only when missing.
                this.findFragment = (MainFindFragment) fm.findFragmentByTag("MainFindFragment");
                hideCurrentFragment(fragmentTransaction, this.findFragment);
                if (this.findFragment == null) {
                    this.findFragment = MainFindFragment.newInstance(this.pendingBundles.get(6));
                    fragmentTransaction.add(R.id.yq, this.findFragment, "MainFindFragment");
                } else {
                    fragmentTransaction.show(this.findFragment);
                }
                // The pending bundle is dropped after the switch, whether or not it was used.
                this.pendingBundles.remove(6);
                setCurrentFragment(this.findFragment);
                EventAgentWrapper.onEvent(this, "switch_place_order_tab");
                FinderCacheManeger.getInstance().nav_tab = new FinderCacheData(String.valueOf(this.currentTab), "动态流");
                break;
            case 8:
                if (!UserUtilsLite.hasToken()) {
                    ActivityJumpCenter.jumpLoginActivity(this);
                    return;
                }
                this.partyFragment = (PartyNewMainFragment) fm.findFragmentByTag("find_main_fragment");
                hideCurrentFragment(fragmentTransaction, this.partyFragment);
                if (this.partyFragment == null) {
                    this.partyFragment = PartyNewMainFragment.newInstance();
                    fragmentTransaction.add(R.id.yq, this.partyFragment, "find_main_fragment");
                } else {
                    fragmentTransaction.show(this.partyFragment);
                }
                this.pendingBundles.remove(8);
                setCurrentFragment(this.partyFragment);
                FinderCacheManeger.getInstance().nav_tab = new FinderCacheData(String.valueOf(this.currentTab), "房间流");
                break;
            case 9:
                if (!UserUtilsLite.hasToken()) {
                    ActivityJumpCenter.jumpLoginActivity(this);
                    return;
                }
                this.messageFragment = (MessageNewTabFragment) fm.findFragmentByTag("square_fragment");
                hideCurrentFragment(fragmentTransaction, this.messageFragment);
                if (this.messageFragment == null) {
                    Bundle args = new Bundle();
                    this.messageFragment = MessageNewTabFragment.newInstance(args);
                    fragmentTransaction.add(R.id.yq, this.messageFragment, "square_fragment");
                } else {
                    fragmentTransaction.show(this.messageFragment);
                }
                setCurrentFragment(this.messageFragment);
                // The message and mine tabs close the tab bar's action menu state.
                if (this.mainTabView != null) {
                    this.mainTabView.onActionMenuClosed(false);
                }
                EventAgentWrapper.onEvent(this, "switch_message_tab");
                FinderCacheManeger.getInstance().first_tab = null;
                FinderCacheManeger.getInstance().nav_tab = new FinderCacheData(String.valueOf(this.currentTab), "消息页面");

                break;
            case 10:
                if (!UserUtilsLite.hasToken()) {
                    ActivityJumpCenter.jumpLoginActivity(this);
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_register_click_my");
                    return;
                }
                this.mineFragment = (MineFragment) fm.findFragmentByTag("mine_tag_fragment");
                hideCurrentFragment(fragmentTransaction, this.mineFragment);
                if (this.mineFragment == null) {
                    Bundle args = new Bundle();
                    // A new mine fragment starts with the tab bar's dot, check-in and badge state
                    // plus the requested sub-tab; an existing one receives none of these.
                    args.putBoolean("msgIndicatorState", mainTabView.mineDotVisible);
                    args.putBoolean("key_checkin_indicator_state", mainTabView.pendingClick);
                    args.putInt("msgUnreadCount", mainTabView.mineBadgeCount);
                    args.putInt("selectTabIndex", meTabIndex);
                    this.mineFragment = MineFragment.newInstance(args);
                    fragmentTransaction.add(R.id.yq, this.mineFragment, "mine_tag_fragment");
                } else {
                    fragmentTransaction.show(this.mineFragment);
                }
                setCurrentFragment(this.mineFragment);
                if (this.mainTabView != null) {
                    this.mainTabView.onActionMenuClosed(false);
                }
                // The requested sub-tab applies once; later switches pass -1 unless a new intent
                // sets it.
                meTabIndex = -1;
                EventAgentWrapper.onEvent(this, "switch_mine_tab");
                FinderCacheManeger.getInstance().first_tab = null;
                FinderCacheManeger.getInstance().nav_tab = new FinderCacheData(String.valueOf(this.currentTab), "我的页面");
                break;
        }
        // Runs synchronously and tolerates state already being saved, so callers see the new
        // fragment at once.
        fragmentTransaction.commitNowAllowingStateLoss();
    }


    public void showFloatActionMenu() {
        if (floatActionMenu != null) {
            // State 2 is passed to the menu as it stands.
            floatActionMenu.showInState(2);
        }
    }

    /**
     * Posts a rebate card dialog event built from the cached user's charge item; nothing happens
     * without a cached user or charge item.
     */
    public void showRebateDialog() {
        HLog.d(TAG, "showRebateDialog ");
        AuchorMeBean bean = UserUtils.getCachedUser();
        if (null == bean) {
            return;
        }

        if (bean.charge_item_pop != null) {
            CardBeanDialog cardDialog = new CardBeanDialog();
            RebateCardBean rebateCard = bean.charge_item_pop;
            cardDialog.icon = rebateCard.icon;
            cardDialog.desc = rebateCard.desc;
            cardDialog.type = 0;
            EventBusManager.getInstance().getDefaultBus().post(cardDialog);
        }
    }

    /**
     * Without a token the mine tab falls back to the party tab and the login page opens.
     */
    public void selectTab(int tabIndex) {
        if (tabIndex == 10 && !UserUtilsLite.hasToken()) {
            tabIndex = 8;
            ActivityJumpCenter.jumpLoginActivity(this);
        }
        this.mainTabView.setSelectedTab(tabIndex);
        switchTab(tabIndex);
    }

    /**
     * Each request code is handled independently, so a single result can trigger several of the
     * steps below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 32973) {
            getAuthManager().handleWeiboResult(requestCode, resultCode, data);
        } else if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                // Both OK and canceled results fetch the world dialog data; other result codes do
                // nothing.
                WorldDialogMgr.create().fetchData(MainActivity.this, "live", null);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                WorldDialogMgr.create().fetchData(MainActivity.this, "live", null);
            }
        } else if ((requestCode == 1001) && (resultCode != RESULT_OK)) {
            UserHttpManager.getInstance().onLogout(0);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1900) {
            Upgrade.installPendingApk(MainActivity.this, false);
        }
        if (requestCode == REQUEST_REFRESH_MAIN && resultCode == Activity.RESULT_OK) {
            requestMainAppLaunch();
        }
        if (requestCode == REQUEST_DIALOG_QUEUE && resultCode == Activity.RESULT_OK) {
            if (dialogQueueManager != null) {
                dialogQueueManager.showRookieGuide();
            }
        }
        // Every result also goes to the visitor manager while no user token exists.
        if (!UserUtilsLite.hasToken()) {
            YouKeManager.getInstance().onVisitorActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * A first grant result of PERMISSION_GRANTED installs the pending package. Otherwise, on
     * API 26 and higher, the install permission is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1900) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Upgrade.installPendingApk(this, false);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Upgrade.showUnknownSourceDialog(this);
            }
        }
    }

    @Override
    public NetWorkBean getNetWorkBean() {
        return this.netWorkBean;
    }

    /**
     * Only stores the time once the short poll has finished, so lastCardShowTime stays 0 until
     * then.
     */
    public void recordCardRoomTime(long time) {
        if (cardRoomEnabled) {
            this.lastCardShowTime = time;
        }

    }

    /**
     * Clears the numeric badge and shows or hides the dot on the mine tab; does nothing after
     * onDestroy.
     */
    public void updateTaskIcon(boolean isVisible) {
        if (mainTabView != null) {
            mainTabView.setMineBadgeCount(0);
            mainTabView.setMineDotVisible(isVisible);
        }
    }

    /**
     * Asks whether all tasks are done; a request failure shows its message as a toast.
     */
    public void requestTaskCenterIcon() {
        HttpRequest httpRequest = new ModelRequest<>(0, HttpConstant.TaskCenter.taskDoneIconUrl, new ModelRequestListener<BaseBean>() {
            public void onAsyncResponse(BaseBean baseBean) {

            }

            public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
                ToastUtils.showShortToast(MainActivity.this, msg);
            }

            public void onResponse(BaseBean baseBean) {
                if (baseBean != null) {
                    if (TextUtils.isEmpty(baseBean.data)) {
                        return;
                    }
                    if (baseBean.errno == 0) {
                        try {
                            JSONObject json = new JSONObject(baseBean.data);
                            int isFinished = json.optInt("is_finished");
                            // Example: is_finished 0 shows the dot, 1 hides it; a missing key
                            // reads as 0 and shows it.
                            updateTaskIcon(isFinished != 1);
                        } catch (JSONException e) {
                            HLog.d(TAG, "requestTaskDoneIcon " + e.getMessage());
                        }
                    }
                }
            }
        });
        HttpClient.addRequest(httpRequest);
    }

    /**
     * Like selectTab but without the mine-tab login fallback.
     */
    public void navigateToTab(int tabIndex) {
        this.mainTabView.setSelectedTab(tabIndex);
        switchTab(tabIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkBean netWorkBean) {
        this.netWorkBean = netWorkBean;
    }

    /**
     * Delivered on a background thread; it returns while the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(ChangeUserBean changeUserBean) {
        if (this.isFinishing()) {
            return;
        }
        onUserChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageBean event) {
        if (isFinishing()) {
            return;
        }
    }

    /**
     * Any conversation change refreshes the message badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationInfoEvent(ConversationInfoEvent event) {
        mainTabView.updateMessageBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyConversationEvent(NotifyConversationEvent event) {
        mainTabView.updateMessageBadge();
    }

    /**
     * Handles account-state events: 34 starts the ban flow and 39 ends the session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserStateBean event) {
        if (this.isFinishing()) return;
        switch (event.type) {
            case 34:
                // The ban flow runs once until a successful login event resets isBannedShown, and
                // not at all if the ban page is already on top.
                if (isBannedShown) {
                    break;
                }
                String pkgName = Utils.getTopActivityName(this);
                if (TextUtils.equals(pkgName, "com.bralefen.me.BannedActivity")) {
                    return;
                }

                isBannedShown = true;

                // The ban is shown by starting MainActivity itself with the banned extras;
                // onNewIntent then opens the ban dialog.
                Intent intent = new MainIntent().toIntent(this);
                intent.putExtra("banned", true);
                intent.putExtra("type", 0);
                intent.putExtra("errmsg", event.errmsg);
                if (!TextUtils.isEmpty(event.data)) {
                    try {
                        // The extra data may be JSON with the auto-unban flag and user id; invalid
                        // JSON is ignored and the intent is sent without them.
                        JSONObject jsonObject = new JSONObject(event.data);
                        boolean isAutoUnforbidden = jsonObject.optBoolean("is_auto_unforbidden", false);
                        String userId = jsonObject.optString("userid", "");
                        intent.putExtra("is_auto_unforbidden", isAutoUnforbidden);
                        intent.putExtra("userid", userId);
                    } catch (JSONException e) {

                    }
                }
                startActivity(intent);
                WatchesMinimizeManager.Companion.getInstance().quitMinimize(-1);
                break;
            case 39:
                // Ends any minimized room, shows a toast, clears the account data and closes this
                // activity.
                WatchesMinimizeManager.Companion.getInstance().quitMinimize(-1);
                ToastUtils.showShortToast(this, getString(R.string.Sl));
                AccountManager.getInstance().clearUserData();
                finish();
                break;
        }
    }

    /**
     * Handles user events by type; each case is independent and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        if (isFinishing()) return;
        switch (userBean.type) {
            case 1: {
                // A successful login resets the ban guard and the token-failure flag used by the
                // auth listener.
                if (userBean.errno == 0) {
                    isBannedShown = false;
                    UserBean.tokenFail = false;
                }
            }
            break;
            case 41: {
                Intent intent = new Intent(this, WraningActivity.class);
                intent.putExtra("errmsg", userBean.errmsg);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
            break;
            // Moves to the party tab.
            case 45: {
                navigateToTab(8);
            }
            break;
            case 13: {
                if (userBean.errno == 0) {
                    isBannedShown = false;
                }
            }
            break;
            case 35: {
                finish();
            }
            break;
            // Nothing is shown after onStop; a positive error code shows a toast, and 0 is only
            // logged.
            case 36: {
                if (isStop) {
                    return;
                }
                if (userBean.errno == 0) {
                    HLog.d(TAG, "mefragment modify avator sync userinfo success");
                } else if (userBean.errno > 0) {
                    ToastUtils.showShortToast(this, StringUtils.getString(R.string.gb));
                }
            }
            break;
            case 20: {
                // Error codes 0 and -1 fetch the world dialog; other errors log out and open the
                // login page only when needAuth is set.
                if (userBean.errno == 0 ||
                        userBean.errno == -1) {
                    WorldDialogMgr.create().fetchData(this, "live", null);
                } else {
                    if (UserBean.needAuth) {
                        ToastUtils.showShortToast(this, StringUtils.getString(R.string.ab));
                        UserHttpManager.getInstance().onLogout(0);
                        ActivityJumpCenter.jumpLoginActivity(this);
                    } else {
                        WorldDialogMgr.create().fetchData(this, "live", null);
                    }
                }
            }
            break;
            // Resets the ban guard, sets observer flag 0, returns to the party tab and clears the
            // mine tab badge and dot.
            case 2: {
                isBannedShown = false;
                MainObserverCenter.setFlag(0, true);
                navigateToTab(8);
                if (this.mainTabView != null) {
                    this.mainTabView.setMineBadgeCount(0);
                    this.mainTabView.setMineDotVisible(false);
                }
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftCount obj) {
        if (isFinishing()) {
            return;
        }
        if (obj == null) {
            return;
        }
        if (floatActionMenu != null) {
            // Gift counts update the float menu while it exists.
            floatActionMenu.updateGiftCount(obj);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BasePushMessage userBean) {
        if (isFinishing()) return;
        // Push messages of type 158 open the tab bar's action menu state.
        if (userBean.mType == 158) {
            mainTabView.onActionMenuOpened(true);
        }
    }

    /**
     * Guards the ban flow so repeated events start only one ban page.
     */
    private boolean isBannedShown = false;
    /**
     * Lock object for creating the AuthManager.
     */
    private final Object authLock = new Object();

    /**
     * Handles reuse of this activity: rereads tab and bundle extras, selects a tab, shows the ban
     * dialog if asked, and reloads conversations.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LivingLog.info("MiniMizeTest", "MainActivity onNewIntent A");
        boolean banned = false;
        boolean freezed = false;
        boolean selectSquareTab = false;
        boolean refresh = false;
        // Extra parsing errors are swallowed, leaving the defaults in place.
        try {
            banned = intent.getBooleanExtra("banned", false);
            selectSquareTab = intent.getBooleanExtra("selectSquareTab", false);
            freezed = intent.getBooleanExtra("freezed", false);
            refresh = intent.getBooleanExtra("refresh", false);

            parseTabIntent(intent);

            parseBundleExtras(intent);
        } catch (Exception e) {
        }
        // "selectSquareTab" opens the find tab; otherwise currentTab, possibly updated by the new
        // intent, is selected again.
        if (selectSquareTab) {
            navigateToTab(6);
        } else {
            selectTab(this.currentTab);
        }

        if (banned) {
            String errmsg = intent.getStringExtra("errmsg");
            if (!TextUtils.isEmpty(errmsg)) {
                // An error message with "#" splits into message and time, for example "text#3d"
                // gives "text" and "3d"; without "#" the dialog opens with no arguments.
                String[] str = errmsg.split("#");
                if (null != str && str.length > 1) {
                    ARouter.getInstance().build("/act/app_user_ban_dialog")
                            .withString("app_user_ban_err_msg", str[0])
                            .withString("app_user_ban_err_time", str[1])
                            .navigation();
                } else {
                    ARouter.getInstance().build("/act/app_user_ban_dialog").navigation();
                }
            } else {
                ARouter.getInstance().build("/act/app_user_ban_dialog").navigation();
            }


        }

        // The base class receives the intent only after the tab and ban handling.
        super.onNewIntent(intent);
        NotifyInfoProvider.getInstance().loadConversations();
        ConversationInfoProvider.getInstance().loadConversations();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseLiveBean closeLiveBean) {
        if (closeLiveBean == null) {
            return;
        }
        if (TextUtils.equals("close_live", closeLiveBean.message)) {
            HLog.d(TAG, "onEventMainThread(CloseLiveBean bean):isExecuted_3s:: " + cardRoomEnabled + ",status:: " + closeLiveBean.message);
            if (!cardRoomEnabled) {
                restartCardRoomTimer();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabEvent tabEvent) {
        if (isFinishing())
            return;
        if (tabEvent == null) {
            return;
        }
        if (tabEvent.eventType == 0) {
            navigateToTab(8);
        } else if (tabEvent.eventType == 1) {
            navigateToTab(10);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyPrivacyBean modifyPrivacyBean) {
        if (modifyPrivacyBean != null && modifyPrivacyBean.isFinish) {
            finish();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppSignResult result) {
        if (null != result) {
            UserUtils.setHadSignIn(result.getSign());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppReCallResult result) {
        if (null != result) {
            String tag = result.getTag();
            if (TextUtils.equals(tag, "reCall")) {
                HLog.d("MainActivity::H5DialogActivity", "finish ");
                showNextDialog();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserTaskMsgBean userTaskMsgBean) {
        if (null != userTaskMsgBean) {
            HLog.d("MainActivity::UserTaskMsgBean", "");
            String strType = userTaskMsgBean.type;
            // A normal task finish only shows its content as a toast.
            if (TextUtils.equals(strType, "normal_task_finish")) {
                // 普通任务完成提示
                ToastUtils.showShortToast(BaseApplication.getContext(), userTaskMsgBean.content);
            } else if (TextUtils.equals(strType, "special_task_finish")) {
                // 全部任务完成处理
                if (isResumed) {
                    // The all-tasks dialog is shown only while the activity is between onResume
                    // and onStop; otherwise the event is dropped.
                    UserAllTaskCompleteDialog userAllTaskCompleteDialog = new UserAllTaskCompleteDialog(this);
                    userAllTaskCompleteDialog.setData(userTaskMsgBean);
                    userAllTaskCompleteDialog.show();
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(H5Holder.JumpEvent event) {
        if (null == event) {
            return;
        }
        HLog.d("MainActivity::onEventMainThread(H5Holder.JumpEvent)", "");
        // Restarts this activity with the find tab requested through MainIntent.
        startActivity(new MainIntent().setTabIndex(String.valueOf(6)).toIntent(this));

    }

    /**
     * Sets the push alias to the current uid and requests the tag list; posted 20 s after the
     * alias deletion request finishes.
     */
    private final Runnable setAliasRunnable = new Runnable() {
        @Override
        public void run() {
            String uid = UserUtilsLite.getUid();
            HLog.d(TAG, "Set alias in handler.alias:: " + uid + "getVersionName :" + AppEnvLite.getVersionName());
            JPushInterface.setAlias(MainActivity.this.getApplicationContext(), 10003, uid);
            JPushInterface.getAllTags(MainActivity.this, 10001);
        }
    };

    /**
     * Runnables posted by scheduleSendRoutes; cancelSendRoutes removes them from the handler.
     */
    private List<SendRouteRunnable> sendRouteRunnables = new ArrayList<>();
    /**
     * Privacy version sent when none is stored for the user.
     */
    private String privacyVersionDefault = "20230213";
    Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Built with this activity as both context and queue listener; onDestroy releases it and sets
     * it to null, hence the null checks.
     */
    private DialogQueueManager dialogQueueManager = new DialogQueueManager(this, this);

    @Override
    public void handleMessage(Message message) {
    }

    @Override
    public void onQueueFinished() {

    }

    /**
     * Builder for an intent that opens MainActivity on a chosen tab and optional category.
     */
    public static class MainIntent {
        private String category;
        private String tabIndex;

        private boolean noAnimation;

        public MainIntent setTabIndex(String tabIndex) {
            this.tabIndex = tabIndex;
            return this;
        }

        public MainIntent setCategory(String category) {
            this.category = category;
            return this;
        }

        public MainIntent setNoAnimation(boolean noAnimation) {
            this.noAnimation = noAnimation;
            return this;
        }

        /**
         * The tab index goes in as a string extra for parseTabIntent; empty values are skipped.
         */
        public Intent toIntent(Context context) {
            Intent intent = new Intent(context, MainActivity.class);
            if (!TextUtils.isEmpty(tabIndex)) {
                intent.putExtra(MainActivity.EXTRA_TAB_INDEX, tabIndex);
            }
            // The category goes in a bundle under key "8", the key parseBundleExtras reads back.
            if (!TextUtils.isEmpty(category)) {
                Bundle bundle = new Bundle();
                bundle.putString("category", category);
                intent.putExtra(String.valueOf(8), bundle);
            }
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward without clearing
            // the pages above it.
            if (noAnimation) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else {
                if (context instanceof Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    // A start from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
                    // in addition to the reuse flags.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
            return intent;
        }
    }

    /**
     * True while a common_route request is in flight.
     */
    boolean isCommonRouteRequesting;

    /**
     * Live moment streams from requestMomentList; only the moment jump branch clears them.
     */
    private List<DynamicStreamBean> momentStreams = new ArrayList<>();

}
