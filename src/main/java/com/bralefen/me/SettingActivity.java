/*
 * Settings screen that ties toggle rows and navigation rows to one click dispatcher. Each toggle
 * is saved locally, and several of them also push the new value to the server along with the
 * device's whole-hour UTC offset. onCreate registers on the default event bus, builds the views,
 * paints the switches from stored values, then starts the bound-account and cache-size loads;
 * onResume refreshes the status label and union info. Network listeners check isDestroy before
 * touching views. Logout passes through a confirmation dialog, ends any minimized room, sends a
 * server logout, clears user data on a worker and then opens login.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ShareDialog;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.me.bean.BindAccountData;
import com.bralefen.me.bean.BindAccountInfo;
import com.bralefen.me.bean.GongHuiBean;
import com.bralefen.me.bean.NobleSettingBean;
import com.bralefen.me.dialog.LogoutDialog;
import com.bralefen.me.dialog.NobleSettingDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.teenager.TeenagerIntroduceActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.bind.SetMobileActivity;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.BlackBGViewLoading;
import com.bralefen.yuewan.reserve.util.CacheUtils;
import com.bralefen.yuewan.widget.ClearCacheDialog;
import com.lidroid.xutils.BaseBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener: initView attaches this instance to every clickable row, and
 * onClick dispatches by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View mNoticeView;
    private View mAboutUsView;
    private View mMyAccountView;
    /**
     * Inline loading overlay shown while logout runs. It is separate from mLoadingDialog, which
     * covers the noble settings request.
     */
    private BlackBGViewLoading mLoadingView;
    /**
     * Created lazily by showLoading and set back to null by dismissLoading, so each show after a
     * dismiss builds a new dialog.
     */
    private LoadingDialog mLoadingDialog;
    private NobleSettingDialog mNobleSettingDialog;

    /**
     * Cancelled in onDestroy whenever it has been set.
     */
    private HttpTask mHttpTask;

    /**
     * Sweep thread started by clearCacheFiles. onClick checks whether it is alive before it offers
     * the clear-cache dialog again.
     */
    private Thread mClearCacheThread;

    private View mClearCacheView;
    private TextView mCacheSizeText;
    /**
     * Running byte total of files deleted by clearCacheFiles. It is reset to zero at the start of
     * each sweep and reported in that sweep's final toast.
     */
    private long mClearedSize = 0;
    private TextView mLabelText;
    private TextView mStatusText;
    private View mAccountView;
    private View mFeedbackView;
    private View mPrivacyView;
    private View mDistancePrivacyView;
    private View mSetMobileView;
    /**
     * The auto-record, follow, login and live-timer icons show state by swapping images: zk when
     * the setting is on and yk when it is off.
     */
    private ImageView mPreferenceSwitchIcon;
    private ImageView mFollowSwitchIcon;
    /**
     * The refuse-invite and link-pk icons show state through setSelected instead of swapping
     * images.
     */
    private ImageView mRefuseInviteSwitchIcon;
    private ImageView mLoginSwitchIcon;
    private ImageView mLinkPkSwitchIcon;
    private LinearLayout mGuardRankLayout;
    private View mGuardRankDividerView;
    private LinearLayout mPrivacyLayout;
    private View mPrivacyDividerView;
    private TextView mUnionNameText;
    private TextView mHiddenOptionText;
    private TextView mHiddenOptionHintText;

    private View mNewsRowView;
    private View mHiddenRowView;
    private TextView mNewsDotText;

    /**
     * Last union info returned by loadGongHui. It stays null until the first non-null response,
     * and while it is null the union row click does nothing.
     */
    private GongHuiBean mGongHuiBean;
    private ImageView mLiveTimerSwitchIcon;

    /**
     * Both callbacks set the refuse-invite switch to the state they receive. They skip the update
     * after destroy or while the switch is still null; the failure path also shows a failure
     * toast.
     */
    private OnRefuseInviteStatusListener mRefuseInviteListener = new OnRefuseInviteStatusListener() {
        @Override
        public void onInviteStatusSet(boolean invite) {
            if (!isDestroy && mRefuseInviteSwitchIcon != null) {
                mRefuseInviteSwitchIcon.setSelected(invite);
            }
        }

        @Override
        public void onInviteStatusSetFailed(boolean invite) {
            if (!isDestroy && mRefuseInviteSwitchIcon != null) {
                mRefuseInviteSwitchIcon.setSelected(invite);
                ToastUtils.showToast(getApplicationContext(), "设置失败");
            }
        }
    };

    /**
     * Results that come back with this request code are ignored by onActivityResult, so they
     * neither change this screen's result nor finish it.
     */
    public static final int REQUEST_CODE = 641;
    private TopBarView mTopBar;
    private ShareDialog mShareDialog;

    /**
     * Hook called from initView and again after every activity result; it has no body here.
     */
    public void setupTopBar() {
    }

    @Override
    public void onClick(View v) {
        // The click is reported to tracking before dispatch, so every id below is recorded,
        // including ids whose case only breaks.
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.dM:
                //点击附近隐身
                toggleHiddenNearby();
                break;
            case R.id.rt:
                //点击贵族设置
                if (!HttpUtilsLite.isNetworkConnected(this)) {
                    ToastUtils.showToastRes(this, R.string.Td);
                    return;
                }
                checkNobleSetting();
                break;
            case R.id.cg:
                //公会设置
                if (mGongHuiBean != null && mGongHuiBean.status != 3) {
                    JumpUtils.H5Inner.fromUrl(mGongHuiBean.url).setShareEnabled(false).build();
                }
                break;
            case R.id.b0:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.I0:
                break;
            case R.id.H0:
                // The news event is sent only while the dot is visible. The account event after it
                // is sent on every click.
                if (mNewsDotText.getVisibility() == View.VISIBLE) {
                    EventAgentWrapper.onEvent(SettingActivity.this, "my_news_click");
                }
                EventAgentWrapper.onEvent(SettingActivity.this, "my_account_click");
                break;
            case R.id.br:
                break;
            case R.id.Zq:
                break;
            case R.id.I7:
                // While the sweep thread from clearCacheFiles is still alive, the click returns
                // without showing the dialog.
                if (mClearCacheThread != null && mClearCacheThread.isAlive()) {
                    return;
                }
                ClearCacheDialog dialog = new ClearCacheDialog(SettingActivity.this);
                dialog.setClickListener(new ClearCacheDialog.OnDialogClickListener() {
                    @Override
                    public void clickConfirm() {
                        HLog.write2File("SettingActivity","设置-->清除缓存-->clearCache");

                        // Runs only after the user confirms in the dialog. The work itself moves
                        // off the main thread inside clearCache.
                        clearCache();
                    }
                });
                dialog.show();
                break;

            case R.id.cM:
                // Flips the stored auto-record flag and sets the icon to the new value, using the
                // same image pair that initView uses for the first paint.
                if (PreferenceManager.isAutoRecordMv()) {
                    PreferenceManager.setAutoRecordMv(false);
                    mPreferenceSwitchIcon.setImageResource(R.drawable.yk);
                } else {
                    PreferenceManager.setAutoRecordMv(true);
                    mPreferenceSwitchIcon.setImageResource(R.drawable.zk);
                }
                break;
            case R.id.nM:
                if (UserUtils.isOptionFollowedSixin()) {
                    UserUtils.setOptionFollowedSixin(false);
                    mFollowSwitchIcon.setImageResource(R.drawable.yk);
                } else {
                    UserUtils.setOptionFollowedSixin(true);
                    mFollowSwitchIcon.setImageResource(R.drawable.zk);
                }
                // Runs after the local flip, so the request reads the new value back from
                // UserUtils.
                syncFollowSettings();
                break;
            case R.id.Xl:
                break;
            case R.id.Wl:
                break;
            case R.id.zK:
                //青少年设置
                startActivity(new Intent(SettingActivity.this, TeenagerIntroduceActivity.class));
                break;
            case R.id.SG:
                //绑定手机
                startActivity(new Intent(SettingActivity.this, SetMobileActivity.class));
                break;
            case R.id.zm:
                //守护设置
                startActivity(new Intent(SettingActivity.this, GuardRankActivity.class));
                break;
            case R.id.Gm:
                break;
            case R.id.eM:
                if (UserUtilsLite.isLoginSwitchOn()) {
                    UserUtilsLite.setLoginSwitchOn(false);
                    mLoginSwitchIcon.setImageResource(R.drawable.yk);
                } else {
                    UserUtilsLite.setLoginSwitchOn(true);
                    mLoginSwitchIcon.setImageResource(R.drawable.zk);
                }
                break;
            case R.id.kM:
                // Without a connection the toggle is refused and the stored value stays unchanged.
                if (!HttpUtilsLite.isNetworkConnected(this)) {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.Td);
                    return;
                }
                // The new state is the negation of the stored one. It is saved and shown at once,
                // and the toast appears only when invites turn to refused.
                boolean refuseInvite = !UserUtils.isRefuseInvite();
                UserUtils.setRefuseInvite(refuseInvite);
                mRefuseInviteSwitchIcon.setSelected(refuseInvite);
                if (refuseInvite) {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.Pb);
                }
                break;
            case R.id.jM:
                // The new value is stored before syncRejectLinkPk reads it back, so the request
                // carries the state the switch now shows.
                boolean rejectLinkPk = !UserUtils.isRejectLinkPk();
                UserUtils.setRejectLinkPk(rejectLinkPk);
                mLinkPkSwitchIcon.setSelected(rejectLinkPk);
                syncRejectLinkPk();
                break;
            case R.id.fM:
                // The timer switch is stored as an int: 0 is off and any other value is on. A
                // click writes 1 when the stored value is 0 and writes 0 otherwise, so a stored 2
                // becomes 0.
                int mode = PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0);
                if (mode == 0) {
                    PreferenceManagerLite.putInt("setting_live_timer_count_switch", 1);
                    mLiveTimerSwitchIcon.setImageResource(R.drawable.zk);
                } else {
                    PreferenceManagerLite.putInt("setting_live_timer_count_switch", 0);
                    mLiveTimerSwitchIcon.setImageResource(R.drawable.yk);
                }
                break;
            case R.id.op:
                startActivity(new Intent(SettingActivity.this, DistancePrivacyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the confirmation by the minimized room's state. An open link asks about leaving
     * during a performance, and an active link asks about cancelling the mic queue. In every other
     * case, including when no room is minimized, the plain logout dialog is shown.
     */
    public void onClickLogoutListener(View v) {
        if (WatchesMinimizeManager.Companion.getInstance2().isMinimized()) {
            if (WatchesMinimizeManager.Companion.getInstance2().isLinkOpen()) {
                showConfirmDialog("表演中，确定退出直播间？");
            } else if(WatchesMinimizeManager.Companion.getInstance2().isLinkActive()){
                showConfirmDialog("退出房间将取消当前房间排麦，确认退出？");
            } else {
                showLogoutDialog();
            }
        } else {
            showLogoutDialog();
        }
    }

    public void onClickTopLeftListener(View v) {
        finish();
    }

    /**
     * Ends the minimized room, sends the server logout without waiting for its reply, then clears
     * local data on a worker. onStart shows the loading overlay, and onComplete requests the login
     * screen and hides the overlay once the background clear has returned.
     */
    private void logout() {
        WatchesMinimizeManager.Companion.getInstance2().quitMinimize(-1);
        requestLogout();
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() {
                // Clearing the user data and posting the type-2 UserBean with errno 0 both happen
                // on the worker thread. Subscribers declared with main thread mode still receive
                // the event on the main thread.
                AccountManager.getInstance().clearUserData();
                UserBean event = new UserBean(2);
                event.errno = 0;
                EventBusManager.getInstance().getMainBus().post(event);
                return super.doInBackground();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();

            }

            @Override
            public void onComplete(Void result) {
                super.onComplete(result);
                // toLogin is called only after doInBackground has finished the data clear.
                AccountManager.getInstance().toLogin();
                hideLoadingView();
            }
        });
    }

    /**
     * All three callbacks are empty, so the server's answer has no effect on the local logout.
     */
    private void requestLogout() {
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginOutUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(final HttpError error, final int errno, final String msg, final BaseBean response) {
            }

            @Override
            public void onResponse(final BaseBean result) {
            }

            @Override
            public void onAsyncResponse(final BaseBean result) {
            }
        });
        HttpClient.send(request);
    }

    /**
     * On a successful response the news dot is hidden whatever the list holds. A failure leaves
     * the dot as it was.
     */
    private void loadBindAccounts() {
        ModelRequestListener listener = new ModelRequestListener<BindAccountData>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BindAccountData response) {
            }

            @Override
            public void onResponse(BindAccountData result) {
                List<BindAccountInfo> bindAccounts = result.list;
                int size = bindAccounts == null ? 0 : bindAccounts.size();
                mNewsDotText.setVisibility(View.GONE);
            }

            @Override
            public void onAsyncResponse(BindAccountData result) {
            }
        };
        // the request is built and sent
        ModelRequest request = new ModelRequest(0, HttpConstant.Account.listUrl, listener);
        request.addGetParameter("token", UserUtilsLite.getToken());
        HttpClient.send(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // The isRegistered guard keeps a repeated onCreate path from registering the same instance
        // twice; onDestroy uses the matching guard when it unregisters.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        // initView must follow setContentView, and refreshSwitches must follow initView, because
        // both read views looked up by id.
        setContentView(R.layout.W0);
        initView();
        refreshSwitches();
        // OK is the default result; onActivityResult may later replace it with the child's result.
        setResult(RESULT_OK);

        // Both loads are asynchronous and fill their rows when they finish.
        loadBindAccounts();
        loadCacheSize();
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onCreate", false);
    }

    /**
     * Looks up each row, attaches this as its click listener and sets the starting visibility and
     * icons. The news and hidden rows start out gone.
     */
    private void initView() {
        mTopBar = findViewById(R.id.d1);
        mTopBar.mCenter.setText(StringUtils.getString(R.string.qc));
        setupTopBar();
        findViewById(R.id.zK).setOnClickListener(this);
        findViewById(R.id.rt).setOnClickListener(this);
        findViewById(R.id.cg).setOnClickListener(this);
        mAboutUsView = findViewById(R.id.b0);
        mAboutUsView.setOnClickListener(this);

        mNoticeView = findViewById(R.id.Vc);
        mNoticeView.setOnClickListener(this);

        mMyAccountView = findViewById(R.id.H0);
        mMyAccountView.setOnClickListener(this);
        mNewsDotText = findViewById(R.id.u0);

        mNewsRowView = findViewById(R.id.Wl);
        mHiddenRowView = findViewById(R.id.Xl);

        mPreferenceSwitchIcon = findViewById(R.id.cM);
        mPreferenceSwitchIcon.setOnClickListener(this);

        mClearCacheView = findViewById(R.id.I7);
        mCacheSizeText = findViewById(R.id.K5);
        mClearCacheView.setOnClickListener(this);
        mAccountView = findViewById(R.id.I0);
        mAccountView.setOnClickListener(this);


        mStatusText = findViewById(R.id.v0);


        mFeedbackView = findViewById(R.id.br);
        mFeedbackView.setOnClickListener(this);
        mPrivacyView = findViewById(R.id.Zq);
        mPrivacyView.setOnClickListener(this);
        mDistancePrivacyView = findViewById(R.id.op);
        mDistancePrivacyView.setOnClickListener(this);
        mSetMobileView = findViewById(R.id.SG);
        mSetMobileView.setOnClickListener(this);
        mFollowSwitchIcon = findViewById(R.id.nM);
        mFollowSwitchIcon.setOnClickListener(this);

        mRefuseInviteSwitchIcon = findViewById(R.id.kM);
        mRefuseInviteSwitchIcon.setOnClickListener(this);

        mLinkPkSwitchIcon = findViewById(R.id.jM);
        mLinkPkSwitchIcon.setOnClickListener(this);

        mLoginSwitchIcon = findViewById(R.id.eM);
        mLoginSwitchIcon.setOnClickListener(this);
        mGuardRankLayout = findViewById(R.id.zm);
        mGuardRankLayout.setOnClickListener(this);
        mGuardRankDividerView = findViewById(R.id.Am);
        mPrivacyLayout = findViewById(R.id.Gm);
        mPrivacyLayout.setOnClickListener(this);
        mPrivacyDividerView = findViewById(R.id.Hm);

        mHiddenOptionText = findViewById(R.id.qL);
        mHiddenOptionHintText = findViewById(R.id.pL);
        mLoadingView = findViewById(R.id.yc);
        mLoadingView.setLoadingText(StringUtils.getString(R.string.X));

        mNewsRowView.setVisibility(View.GONE);
        mHiddenRowView.setVisibility(View.GONE);

        if (PreferenceManager.isAutoRecordMv()) {
            mPreferenceSwitchIcon.setImageResource(R.drawable.zk);
        } else {
            mPreferenceSwitchIcon.setImageResource(R.drawable.yk);
        }
        // Chooses between the hidden-option text and its hint, based on the stored privilege.
        refreshHiddenOption();

        // The timer switch is looked up here, but its icon is first painted by refreshSwitches,
        // which onCreate calls right after initView.
        mLiveTimerSwitchIcon = findViewById(R.id.fM);
        mLiveTimerSwitchIcon.setOnClickListener(this);

        mUnionNameText = findViewById(R.id.bg);
    }

    /**
     * Repaints every switch from stored values and hides the guard-rank row, its divider and two
     * more rows by id. It then asks for fresh user options and privileges. Called from onCreate
     * and again when a type-15 UserBean arrives.
     */
    public void refreshSwitches() {

        mGuardRankLayout.setVisibility(View.GONE);
        mGuardRankDividerView.setVisibility(View.GONE);

        if (UserUtils.isOptionFollowedSixin()) {
            mFollowSwitchIcon.setImageResource(R.drawable.zk);
        } else {
            mFollowSwitchIcon.setImageResource(R.drawable.yk);
        }

        mRefuseInviteSwitchIcon.setSelected(UserUtils.isRefuseInvite());
        mLinkPkSwitchIcon.setSelected(UserUtils.isRejectLinkPk());
        if (UserUtilsLite.isLoginSwitchOn()) {
            mLoginSwitchIcon.setImageResource(R.drawable.zk);
        } else {
            mLoginSwitchIcon.setImageResource(R.drawable.yk);
        }


        int countLiveTimer = PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0);
        if (countLiveTimer == 0) {
            mLiveTimerSwitchIcon.setImageResource(R.drawable.yk);
        } else {
            mLiveTimerSwitchIcon.setImageResource(R.drawable.zk);
        }

        findViewById(R.id.wn).setVisibility(View.GONE);

        findViewById(R.id.lm).setVisibility(View.GONE);

        UserUtils.refreshUserOptions();
        PrivilegeManager.getInstance().refresh();
        UserUtils.isOptionHiddenNearby();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setupTopBar();
        if (requestCode == REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Sends both follow options as Y or N, together with the timezone, through one updateSettings
     * call.
     */
    private void syncFollowSettings() {
        Map<String, String> params = new HashMap<>();
        if (UserUtils.isOptionFollow()) {
            params.put("option_follow", "Y");
        } else {
            params.put("option_follow", "N");
        }

        if (UserUtils.isOptionFollowedSixin()) {
            params.put("option_followed_sixin", "Y");
        } else {
            params.put("option_followed_sixin", "N");
        }
        // The raw offset is in milliseconds and is divided down to whole hours, then printed with
        // a sign. UTC+8 gives +8, UTC-5 gives -5, and UTC+5:30 is truncated to +5. The raw offset
        // leaves out daylight saving.
        String timezone = String.format("%+d",
                TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
        params.put("timezone", timezone);
        UserNetHelper.updateSettings(params);
    }

    /**
     * Sends the link-pk rejection as Y or N with the same whole-hour timezone format that
     * syncFollowSettings uses.
     */
    private void syncRejectLinkPk() {
        Map<String, String> params = new HashMap<>();
        if (UserUtils.isRejectLinkPk()) {
            params.put("reject_linkpk", "Y");
        } else {
            params.put("reject_linkpk", "N");
        }

        String timezone = String.format("%+d",
                TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
        params.put("timezone", timezone);
        UserNetHelper.updateSettings(params);
    }

    /**
     * Called on every resume, so the union name and link are fetched again each time the screen
     * comes back. A null result keeps the earlier bean and text.
     */
    private void loadGongHui() {
        ModelRequestListener<GongHuiBean> listener = new ModelRequestListener<GongHuiBean>() {
            @Override
            public void onFailure(final HttpError error, final int errno, final String msg, final GongHuiBean response) {
            }

            @Override
            public void onResponse(GongHuiBean result) {
                if (isDestroy) {
                    return;
                }
                if (result != null) {
                    mGongHuiBean = result;
                    // An empty union_name clears the text, so a name from an earlier response does
                    // not stay on screen.
                    if (!TextUtils.isEmpty(mGongHuiBean.union_name)){
                        mUnionNameText.setText(mGongHuiBean.union_name);
                    }else {
                        mUnionNameText.setText("");
                    }
                }
            }

            @Override
            public void onAsyncResponse(GongHuiBean result) {
            }
        };
        ModelRequest request = new ModelRequest(0, HttpConstant.GongHui.userUnionUrl, listener);
        request.addGetParameter("uid", UserUtilsLite.getUid());

        HttpClient.send(request);
    }

    /**
     * With a status label, the text and a left icon are shown. Without one, both are cleared and
     * only the right-hand drawable remains.
     */
    private void refreshStatusText() {
        if (UserUtils.hasStatusLabel()) {
            mStatusText.setText(StringUtils.getString(R.string.Pm));
            mStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.J0, 0, R.drawable.R0,0);
        } else {
            mStatusText.setText("");
            mStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.R0,0);
        }
    }

    /**
     * Shows the loading dialog and asks the server for the noble settings. A non-empty list opens
     * the settings activity with the result as an extra; a null or empty list shows the dialog
     * with the result's text and link. Each branch logs a different clickstatus. A null result
     * only dismisses the loading dialog.
     */
    private void checkNobleSetting() {
        showLoading();
        ModelRequestListener<NobleSettingBean> listener = new ModelRequestListener<NobleSettingBean>() {
            @Override
            public void onFailure(final HttpError error, final int errno, final String msg, final NobleSettingBean response) {
                if (isDestroy) {
                    return;
                }
                // dismissLoading also clears the dialog reference, so the next showLoading builds
                // a new dialog.
                dismissLoading();
                ToastUtils.showToast(SettingActivity.this, msg);
            }

            @Override
            public void onResponse(NobleSettingBean result) {
                if (isDestroy) {
                    return;
                }
                dismissLoading();
                if (result != null) {
                    if (result.list != null && result.list.size() > 0) {
                        Intent intent = new Intent(SettingActivity.this, NobleSettingActivity.class);
                        // The whole result travels as an extra, so NobleSettingBean has to be a
                        // type that an Intent can carry.
                        intent.putExtra("nobleSetting", result);
                        SettingActivity.this.startActivity(intent);
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_noble_setup", "clickstatus", "jumpin");
                    } else {
                        showNobleDialog(result);
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_noble_setup", "clickstatus", "popup");
                    }
                }
            }

            @Override
            public void onAsyncResponse(NobleSettingBean result) {
            }
        };
        HttpClient.send(new ModelRequest(0, HttpConstant.USER.nobleSetButtonUrl, listener));
    }

    /**
     * When the privilege says to show the option, only the hint is visible. Otherwise the option
     * text shows the bean's message; an empty message, or no bean at all, falls back to the
     * default string.
     */
    private void refreshHiddenOption() {
        HiddenPrivilegeBean bean = UserUtils.getHiddenPrivilege();
        if (bean != null) {
            if (bean.isShowOptionHidden()) {
                mHiddenOptionText.setVisibility(View.GONE);
                mHiddenOptionHintText.setVisibility(View.VISIBLE);
            } else {
                mHiddenOptionText.setVisibility(View.VISIBLE);
                mHiddenOptionHintText.setVisibility(View.GONE);
                mHiddenOptionText.setText(TextUtils.isEmpty(bean.getMessage()) ? StringUtils.getString(R.string.Bc) : bean.getMessage());

            }
        } else {
            mHiddenOptionText.setVisibility(View.VISIBLE);
            mHiddenOptionHintText.setVisibility(View.GONE);
            mHiddenOptionText.setText(StringUtils.getString(R.string.Bc));
        }
    }

    /**
     * Reuses one dialog instance but attaches both button listeners again on every call, so the
     * confirm button always opens the latest result's jump_url.
     */
    private void showNobleDialog(NobleSettingBean result) {
        if (mNobleSettingDialog == null) {
            mNobleSettingDialog = new NobleSettingDialog(this);
        }
        mNobleSettingDialog.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                mNobleSettingDialog.dismiss();
            }
        });
        mNobleSettingDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                JumpUtils.H5Inner.fromUrl(result.jump_url).setShareEnabled(false).setHideBack(true).setHideTopbar(true).build();
                mNobleSettingDialog.dismiss();
            }
        });
        mNobleSettingDialog.contentText.setText(result.text);
        mNobleSettingDialog.show();
    }

    /**
     * 切换附近隐身设置并同步到服务端
     */
    private void toggleHiddenNearby() {
        // Without a connection nothing is flipped or sent.
        if (!HttpUtilsLite.isNetworkConnected(SettingActivity.this)) {
            ToastUtils.showToastRes(this, R.string.Td);
            return;
        }
        // Flips the stored value, then reads it back to build the request, so the request carries
        // the new state.
        if (UserUtils.isOptionHiddenNearby()) {
            UserUtils.setOptionHiddenNearby(false);
        } else {
            UserUtils.setOptionHiddenNearby(true);
        }
        Map<String, String> params = new HashMap<>();
        if (UserUtils.isOptionHiddenNearby()) {
            params.put("option_hidden_nearby", "Y");
        } else {
            params.put("option_hidden_nearby", "N");
        }

        String timezone = String.format("%+d",
                TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
        params.put("timezone", timezone);
        UserNetHelper.updateSettings(params);
    }

    /**
     * Gets the total cache size as display text on the computation scheduler and shows it on the
     * main thread. bindToLifecycle ties the subscription to this activity's lifecycle. Errors are
     * swallowed, so the size row keeps its layout state.
     */
    private void loadCacheSize() {
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                e.onNext(CacheUtils.getTotalCacheSize(SettingActivity.this));
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.computation()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String total) throws Exception {
                mCacheSizeText.setVisibility(View.VISIBLE);
                mCacheSizeText.setText(total);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Clears all caches on the computation scheduler. On success, the toast quotes the size text
     * as it was before clearing, and only then is the text set to 0K; swapping those two steps
     * would make the toast show 0K. A false result shows the failure toast and leaves the size
     * unchanged.
     */
    private void clearCache() {
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                e.onNext(CacheUtils.clearAllCache(SettingActivity.this));
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.computation()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                ToastUtils.showToast(SettingActivity.this, aBoolean ? StringUtils.getString(R.string.Gb, mCacheSizeText.getText()) : "清理缓存失败");
                if (aBoolean) {
                    mCacheSizeText.setText("0K");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Starts a named thread that clears in-memory image caches and then deletes the top-level
     * files of five directories: file, video, log, temp and picture. Subdirectories are never
     * entered. A directory for which listFiles returns null is skipped. Each length is added
     * before the delete call, and the final toast reports the total through Utils.formatSize.
     */
    private void clearCacheFiles() {
        mClearedSize = 0;
        mClearCacheThread = new Thread("SettingActivity-clear") {
            public void run() {
                FrescoImageLoader.getInstance().clearMemoryCaches2();

                File fileDir = new File(FileUtilsLite.getFileDir());
                File[] cacheFiles = fileDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.isFile()) {
                            return true;
                        }
                        return false;
                    }
                });
                if (cacheFiles != null && cacheFiles.length > 0) {
                    for (File file : cacheFiles) {
                        if (file != null && file.exists()) {
                            // The length is added before delete, so a delete that fails still
                            // counts toward the reported size.
                            mClearedSize += file.length();
                            file.delete();
                        }
                    }
                }

                // mp4文件
                File videoDir = new File(DiskUtils.getVideoDir());
                // This directory is filtered by the .mp4 name ending, while the other four keep
                // regular files only.
                File[] videoFiles = videoDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".mp4")) {
                            return true;
                        }
                        return false;
                    }
                });
                if (videoFiles != null && videoFiles.length > 0) {
                    for (File file : videoFiles) {
                        if (file != null && file.exists()) {
                            mClearedSize += file.length();
                            file.delete();
                        }
                    }
                }
                File logDir = new File(DiskUtils.getLogDir());
                File[] logFiles = logDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File dir) {
                        if (dir.isFile()) {
                            return true;
                        }
                        return false;
                    }
                });
                if (logFiles != null && logFiles.length > 0) {
                    for (File file : logFiles) {
                        if (file != null && file.exists()) {
                            mClearedSize += file.length();
                            file.delete();
                        }
                    }
                }

                File tempDir = new File(FileUtilsLite.getTempDir(getApplication()));
                File[] tempFiles = tempDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.isFile()) {
                            return true;
                        }
                        return false;
                    }
                });

                if (tempFiles != null && tempFiles.length > 0) {
                    for (File file : tempFiles) {
                        if (file != null && file.exists()) {
                            mClearedSize += file.length();
                            file.delete();
                        }
                    }
                }
                File pictureDir = new File(FileUtilsLite.getPictureDir());
                File[] pictureFiles = pictureDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if (pathname.isFile()) {
                            return true;
                        }
                        return false;
                    }
                });
                if (pictureFiles != null && pictureFiles.length > 0) {
                    for (File file : pictureFiles) {
                        if (file != null && file.exists()) {
                            mClearedSize += file.length();
                            file.delete();
                        }
                    }
                }
                ToastUtils.showToast(SettingActivity.this,
                        StringUtils.getString(R.string.Gb, Utils.formatSize(mClearedSize)));
            }

        ;
        };
        mClearCacheThread.start();
    }

    /**
     * Confirm closes the dialog and logs out. Dismiss and cancel only close the dialog.
     */
    private void showLogoutDialog() {
        final LogoutDialog dialog = new LogoutDialog(this);
        dialog.setOnLogoutDialogListener(new LogoutDialog.OnLogoutDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                logout();
            }

            @Override
            public void onDismiss() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Only the positive button leads to logout. The cancel and Trigger callbacks have empty bodies
     * here.
     */
    private void showConfirmDialog(String title) {
        TipDialogBuilder.create(this).setTitle(title).setMessage("").setPositiveText(StringUtils.getString(R.string.Dl))
                .setNegativeText(StringUtils.getString(R.string.Cl)).setDismissListener(new CustomDialogNew.DismissListener() {

                    @Override
                    public void onCLickOk() {
                        logout();
                    }

                    @Override
                    public void Trigger(Object value) {
                    }

                    @Override
                    public void onClickCancel() {
                    }
                }).build().show();
    }

    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Shows the inline overlay that logout uses. It is separate from the noble-request loading
     * dialog.
     */
    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Callback pair for a refuse-invite update: success passes the state now in effect, and
     * failure passes the state to show instead.
     */
    public interface OnRefuseInviteStatusListener {
        void onInviteStatusSet(boolean invite);

        void onInviteStatusSetFailed(boolean invite);
    }

    /**
     * Cancels the stored task if there is one and unregisters from the default bus, using the same
     * isRegistered guard as onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHttpTask != null) {
            mHttpTask.cancel();
        }
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    /**
     * Runs on the main thread. Type 44 logs out with no confirmation, type 15 repaints the
     * switches and reloads bound accounts, and type 45 closes the screen. All other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean bean) {
        switch (bean.type) {
            case 44:
                logout();
                break;
            case 15:
                refreshSwitches();
                loadBindAccounts();
                break;
            case 45:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Status text and union info refresh on each resume, so changes made in screens opened from
     * here appear on return.
     */
    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onResume", true);
        super.onResume();
        refreshStatusText();
        loadGongHui();
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onResume", false);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Null events and events that arrive while finishing are ignored. Types 1 and 2 share one
     * branch through the fall-through and reload the bound accounts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindAccountInfo info) {

        if (isFinishing()) {
            return;
        }

        if (info != null)
        {
            switch (info.type) {

                case 1:

                case 2: {

                    loadBindAccounts();

                }
                break;
                default:
                    break;
            }

        }

    }

    /**
     * The trace calls wrap super, so the recorded span covers only the framework callback.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.SettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
