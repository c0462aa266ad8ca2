/*
 * Runs the party tab: one pager page of party categories, a rolling notice bar, an activity widget
 * refreshed on a timer, and header icons for check-in, contribution rank, search and the user's
 * own chat room. The chat-room icon checks the network, then microphone permission, asking through
 * a confirm dialog when it is missing, then requests the room info. On success it opens the room
 * player; on failure it maps server error codes to toasts or to dialogs for profile completion,
 * mobile binding or identity verification. Changes in visibility are passed down to the pager's
 * current page, bind or unbind the notice view, and log start or end analytics events. The
 * permission manager is created in onCreate, the timer is started in initView and disposed in
 * onDestroy.
 */
package com.pelmevio.newparty;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.dialog.H5Dialog;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.AuthorChatRoomInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.BindMobileActivity;
import com.bralefen.user.bind.LoginBindMobileActivity;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.yuewan.bean.MineUserInfoBean;
import com.bralefen.yuewan.chatpager.SearchPageAct;
import com.bralefen.yuewan.minepage.auth.AuthIdentityAct;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;
import com.bralefen.yuewan.view.WidgetActivityView;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PartyNewMainFragment extends BaseFragmentNew {

    /**
     * Log tag for the HLog calls made by the chat-room request handlers.
     */
    public static final String TAG = "PartyMainFragment";

    public static final String FIND_MAIN_FRAGMENT_TAG = "find_main_fragment";

    /**
     * Channels the rolling notice view subscribes to; they are bound again in initView, in
     * onResume while visible, and whenever the fragment is shown.
     */
    private String[] rollNoticeChannels = {"channel.party", "world"};

    private ViewPagerFixed viewPager;
    /**
     * Created in initView and null before it, which is why the visibility hooks, jumpToPage and
     * the rank click all check it first.
     */
    private PartyNewPagerViewpagerAdapter pagerAdapter;

    private View searchView;
    private ImageView checkInIcon;
    private ImageView contributionRankIcon;
    private ImageView chatRoomIcon;
    private WidgetActivityView widgetActivityView;
    private RollNoticeView rollNoticeView;

    /**
     * Created in onCreate, so it exists before any click listener set up in initView can fire; it
     * is used to test for RECORD_AUDIO.
     */
    private PermissionManager permissionManager;

    private PartyNewMainFragmentlistener listener;

    /**
     * Holds the widget refresh interval; it is created at most once while non-null and disposed in
     * onDestroy.
     */
    private Disposable timerDisposable;

    /**
     * Built lazily on the first call to showJoinDialog and reused after that, so its texts and
     * listener are set only once.
     */
    private CustomDialogNew joinDialog;

    /**
     * Filled only when the user-info request returns errno 0; it stays null otherwise.
     */
    private MineUserInfoBean mineUserInfo;

    /**
     * Attaches an empty arguments bundle; the fragment needs no parameters.
     */
    public static PartyNewMainFragment newInstance() {

        Bundle args = new Bundle();

        PartyNewMainFragment fragment = new PartyNewMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PartyNewMainFragmentlistener listener) {
        this.listener = listener;
    }

    public interface PartyNewMainFragmentlistener {
        void onPersonRoom();
    }

    /**
     * Called from initData; it fetches the current user's info with an empty string argument. It
     * does not call showLoading itself, but both callbacks dismiss any loading indicator. The
     * response is kept only when errno is 0.
     */
    private void requestGetMeInfo() {
        HttpNetHelper.getMeInfo(new ModelRequestListener<MineUserInfoBean>() {
            @Override
            public void onAsyncResponse(MineUserInfoBean response) {

            }

            @Override
            public void onResponse(MineUserInfoBean response) {
                dismissLoading();
                if (response.errno == 0) {
                    mineUserInfo = response;
                }
            }

            @Override
            public void onFailure(HttpError error, int errorno, String message, MineUserInfoBean response) {
                dismissLoading();
            }
        }, "");
    }

    /**
     * Shows the loading indicator, builds a request to the personal chat room URL and queues it.
     * Every callback path dismisses the loading indicator first.
     */
    private void requestMyChatRoomInfo() {
        showLoading();
        String url = HttpConstant.PersonalChatRoom.userChatRoomUrl;
        ModelRequest<AuthorChatRoomInfo> authorChatRoomInfoRequest = new ModelRequest<>(url, new ModelRequestListener<AuthorChatRoomInfo>() {
            @Override
            public void onAsyncResponse(AuthorChatRoomInfo response) {

            }

            @Override
            public void onResponse(AuthorChatRoomInfo response) {
                dismissLoading();
                // A non-empty liveid is the only success condition. The feed takes liveid as
                // relateid and the cover as image, the background URL is derived from that cover,
                // and from_page is passed on as the entry source.
                if (response != null && !TextUtils.isEmpty(response.liveid)) {
                    LiveFeed feed = new LiveFeed();
                    feed.relateid = response.liveid;
                    feed.image = response.cover;
                    WatchIntent intent = new WatchIntent()
                            .setFocusInfo(feed)
                            .setFromMain(true)
                            .setBackground(StringUtils.getBackgroundUrl(feed.image))
                            .setNewFrom(response.from_page);
                    ActivityJumpCenter.startProomPlayActivity(getContext(), intent);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "获取我的直播间信息失败");
                    if (response == null) {
                        HLog.d(TAG, "requestMyRoomInfo error, response is null");
                    } else {
                        HLog.d(TAG, "requestMyRoomInfo error, response != null");
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorno, String message, AuthorChatRoomInfo response) {
                dismissLoading();
                HLog.d(TAG, "requestMyRoomInfo error, errno:" + errorno + ", msg:" + message);
                // Error codes are handled only when a response body came back, and each one is
                // first logged as an analytics event. A non-empty server message always replaces
                // the default text. For example, errno 1197 with an empty message shows the
                // "internal testing" toast, but with message "x" it shows "x". The default branch
                // builds its text from the errorno callback argument, not from response.errno.
                if (response != null) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_personalroom_code", "code", String.valueOf(response.errno));
                    switch (response.errno) {
                        case 1005:
                            ToastUtils.showShortToast(AppEnvLite.getContext(), TextUtils.isEmpty(message) ? "uid参数错误" : message);
                            break;
                        case 1199:
                            showVerfyDialog();
                            break;
                        case 1198:
                            showMinePerfectDialog();
                            break;
                        case 1716:
                            showPerfectDialog();
                            break;
                        case 1195:
                            ToastUtils.showShortToast(AppEnvLite.getContext(), TextUtils.isEmpty(message) ? "uid参数错误" : message);
                            break;
                        case 1196:
                        case 1197:
                            ToastUtils.showShortToast(AppEnvLite.getContext(), TextUtils.isEmpty(message) ? "功能内测中，暂时不可使用哦~" : message);
                            break;
                        default:
                            ToastUtils.showShortToast(AppEnvLite.getContext(), TextUtils.isEmpty(message) ? errorno + "错误，暂时不可使用哦~" : message);
                            break;
                    }
                }
            }
        });
        // Only enqueues the request; all results arrive through the listener above.
        HttpClient.addRequest(authorChatRoomInfoRequest);
    }

    /**
     * Confirming dismisses the dialog and checks microphone permission again. If it is granted,
     * the room is requested at once; otherwise voice permission is requested and the room is
     * requested only on success. A denial does nothing further. Cancel just dismisses.
     */
    private void showJoinDialog() {
        if (joinDialog == null) {
            joinDialog = new CustomDialogNew(getContext());
            joinDialog.setMessageText("您正在创建个人聊天室开启语音之旅，是否继续？");
            joinDialog.setConfirmText("继续");
            joinDialog.setCancelText("取消");
            joinDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    joinDialog.dismiss();
                    if (permissionManager.hasPermission(getContext(), "android.permission.RECORD_AUDIO")) {
                        requestMyChatRoomInfo();
                    } else {
                        new PermissionManager().requestVoicePermission(getContext(), new PermissionManager.PermissionRequstCallBack() {
                            @Override
                            public void onSuccess() {
                                requestMyChatRoomInfo();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                }

                @Override
                public void onClickCancel() {
                    joinDialog.dismiss();
                }

                @Override
                public void Trigger(Object obj) {

                }
            });
        }
        joinDialog.show();
    }

    /**
     * 资料不完善提示dialog
     */
    private void showMinePerfectDialog() {
        // A new dialog is built on each call. Confirming opens LoginBindMobileActivity with the
        // forced and isshow flags read from preferences (both default to false), plus fixed source
        // and from strings. Cancel does nothing.
        CustomDialogV2 customDialog = new CustomDialogV2(mContext);
        customDialog.setMessageText("您需要先完善个人资料");
        customDialog.setTitleText(null);
        customDialog.setCancelText(StringUtils.getString(R.string.G2));
        customDialog.setConfirmText(StringUtils.getString(R.string.l3));
        customDialog.setDismissListener(new CustomDialogV2.DismissListener() {
            @Override
            public void onCLickOk() {
                Intent intentbind = new Intent(getContext(), LoginBindMobileActivity.class);
                Bundle bundle = new Bundle();
                boolean isforced = PreferenceManagerLite.getBooleanPreference("is_forced", false);
                boolean isshow = PreferenceManagerLite.getBooleanPreference("is_show", false);
                bundle.putBoolean("forced", isforced);
                bundle.putBoolean("isshow", isshow);
                bundle.putString("source", "thirdLogin");
                bundle.putString("from", "from_live");
                intentbind.putExtras(bundle);
                // The same bundle is passed both as intent extras and as the start options
                // argument.
                getContext().startActivity(intentbind, bundle);
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void Trigger(Object obj) {

            }
        });
        customDialog.show();
    }

    /**
     * 用户信息不完善
     */
    private void showPerfectDialog() {
        // Confirming starts BindMobileActivity for a result with request code 100 and a "hide"
        // extra of "true". Cancel does nothing.
        CustomDialogV2 customDialog = new CustomDialogV2(mContext);
        customDialog.setMessageText("您需要先完善个人资料");
        customDialog.setTitleText(null);
        customDialog.setCancelText(StringUtils.getString(R.string.G2));
        customDialog.setConfirmText(StringUtils.getString(R.string.l3));
        customDialog.setDismissListener(new CustomDialogV2.DismissListener() {
            @Override
            public void onCLickOk() {
                Intent intent = new Intent(getContext(), BindMobileActivity.class);
                intent.putExtra("hide", "true");
                startActivityForResult(intent, 100);
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void Trigger(Object obj) {

            }
        });
        customDialog.show();
    }

    /*实名认证提示*/
    private void showVerfyDialog() {
        // Confirming opens the identity verification screen through its static starter. Cancel
        // does nothing.
        CustomDialogV2 customDialog = new CustomDialogV2(mContext);
        customDialog.setMessageText("您需要先进行实名认证");
        customDialog.setTitleText(null);
        customDialog.setCancelText(StringUtils.getString(R.string.G2));
        customDialog.setConfirmText(StringUtils.getString(R.string.k3));
        customDialog.setDismissListener(new CustomDialogV2.DismissListener() {
            @Override
            public void onCLickOk() {
                //未认证状态，需要提示用户去认证
                AuthIdentityAct.startToActivity();
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void Trigger(Object obj) {

            }
        });
        customDialog.show();
    }

    /**
     * Only loads the current user's info; the view setup happens in initView.
     */
    @Override
    public void initData() {
        requestGetMeInfo();
    }

    /**
     * Binds the header views, wires their clicks, attaches the rolling notice view, starts the
     * widget timer and builds the pager. The pager holds a single hard-coded category with id "1".
     */
    @Override
    public void initView(View v) {

        checkInIcon = v.findViewById(R.id.WH);

        contributionRankIcon = v.findViewById(R.id.GB);
        // Stays hidden until the adapter reports a selected header that carries jump data.
        contributionRankIcon.setVisibility(View.GONE);

        chatRoomIcon = v.findViewById(R.id.h7);

        checkInIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_checkin", "from", "party");
                // The second-tab cache is set before the H5 dialog opens so that the dismiss
                // listener's onEventBySecondTab reports the check-in entry.
                FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "签到");
                String url = UserUtils.getSignInUrl();
                H5Dialog h5Dialog = new H5Dialog(getContext());
                h5Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FinderCacheManeger.getInstance().onEventBySecondTab();
                    }
                });
                h5Dialog.setUrl(url);
                h5Dialog.show();
            }
        });

        contributionRankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The current page and its header are read again at click time, because the
                // selected page may have changed since the icon became visible. The click does
                // nothing when any link in that chain is missing.
                if (pagerAdapter == null || pagerAdapter.getCurrentFragment() == null || pagerAdapter.getCurrentFragment().getRankHeader() == null) {
                    return;
                }

                PartyHeaderBean rankHeader = pagerAdapter.getCurrentFragment().getRankHeader();
                if (rankHeader == null || rankHeader.jump_data == null) {
                    return;
                }

                FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "平台贡献榜");
                CommonJumpUtils.getInstance().jump(getContext(), rankHeader.jump_data);
            }
        });

        chatRoomIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Order matters: with no network only a toast is shown. Missing microphone
                // permission goes through the confirm dialog, which asks for it. Otherwise the
                // room is requested directly.
                if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                    ToastUtils.showShortToastRes(mContext, R.string.Td);
                } else if (!permissionManager.hasPermission(getContext(), "android.permission.RECORD_AUDIO")) {
                    showJoinDialog();
                } else {
                    requestMyChatRoomInfo();
                }
            }
        });

        widgetActivityView = v.findViewById(R.id.Sv);

        // The root view is cast to ViewGroup so the notice view can be added into it, so the
        // layout root must be a ViewGroup.
        rollNoticeView = RollNoticeManager.getInstance().addRollNoticeView(getContext(), (ViewGroup) v);
        rollNoticeView.bindView(rollNoticeChannels);

        viewPager = v.findViewById(R.id.Qv);

        searchView = v.findViewById(R.id.fd);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                BaseActivityNew.startToActivity(getContext(), SearchPageAct.class);
            }
        });

        viewPager.enableSlide(true);
        viewPager.setOffscreenPageLimit(3);
        // refresh the activity widget every 60 seconds on the main thread
        if (timerDisposable == null) {
            // An initial delay of 0 means the widget refreshes as soon as the view is built. The
            // null guard keeps a rebuilt view from starting a second timer, since disposal happens
            // only in onDestroy.
            timerDisposable = Observable.interval(0L, 60L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // The timer outlives nothing but the fragment, yet the widget reference is
                    // still checked before each refresh.
                    if (widgetActivityView != null) {
                        widgetActivityView.updateWidgetViewData("home", "", "", "");
                    }
                }
            });
        }
        // The category list is built locally with one entry; the adapter gets it with 0 as its
        // third argument.
        List<PartyCategoryBean> pageFragmentList = new ArrayList<>();
        PartyCategoryBean party = new PartyCategoryBean();
        party.id = "1";
        party.name = "交友";

        pageFragmentList.add(party);
        // The child fragment manager keeps the page fragments nested inside this fragment's
        // lifecycle.
        pagerAdapter = new PartyNewPagerViewpagerAdapter(getChildFragmentManager(), pageFragmentList, 0);
        pagerAdapter.setOnPageFragmentListener(new PartyNewPagerViewpagerAdapter.OnPageFragmentListener() {
            @Override
            public void onHeaderSelected(PartyHeaderBean header) {
                // Whenever a page reports its header, the rank icon is shown only if that header
                // has jump data.
                if (header == null || header.jump_data == null) {
                    contributionRankIcon.setVisibility(View.GONE);
                } else {
                    contributionRankIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ea;
    }

    @Override
    public void loadingData() {
        super.loadingData();
    }

    /**
     * Supplies the view with id np inside the inflated layout as the host for the base class's
     * loading pager.
     */
    @Override
    public Object loadingPagerHostView() {
        return mView.findViewById(R.id.np);
    }

    /**
     * Passes the change down as onHiddenChanged(false), so the current page also learns it is on
     * screen; onInvisible below sends true.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onHiddenChanged(false);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onHiddenChanged(true);
        }
    }

    /**
     * The permission manager must be created here, before initView's click listeners can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionManager = new PermissionManager();
    }

    /**
     * The notice view is rebound only while the fragment is visible. The start event is logged on
     * every resume, with the uid and the time in whole seconds; for example, 12,345 ms becomes
     * "12".
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            if (rollNoticeView != null) {
                rollNoticeView.bindView(rollNoticeChannels);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserUtilsLite.getUid());
        map.put("start", String.valueOf(System.currentTimeMillis() / 1000));
        EventAgentWrapper.onEvent(getContext(), "huazhinew_party", map);
    }

    /**
     * Mirrors onResume: the notice view is unbound only if the fragment was visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            if (rollNoticeView != null) {
                rollNoticeView.unBindView();
            }
        }
    }

    /**
     * Showing the fragment binds the notices and logs a "start" timestamp; hiding it unbinds them
     * and logs an "end" timestamp. Both use the same event id, told apart only by the map key.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (rollNoticeView != null) {
                rollNoticeView.bindView(rollNoticeChannels);
            }
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("uid", UserUtilsLite.getUid());
            eventParams.put("start", String.valueOf(System.currentTimeMillis() / 1000));
            EventAgentWrapper.onEvent(getContext(), "huazhinew_party", eventParams);
        } else {
            if (rollNoticeView != null) {
                rollNoticeView.unBindView();
            }
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("uid", UserUtilsLite.getUid());
            eventParams.put("end", String.valueOf(System.currentTimeMillis() / 1000));
            EventAgentWrapper.onEvent(getContext(), "huazhinew_party", eventParams);
        }
    }

    /**
     * Switches to page 0 and asks that page's fragment to select the given category. It does
     * nothing until the pager exists and the adapter has at least one item.
     */
    public void jumpToPage(String pageTab, String category) {
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getDatas() != null && pagerAdapter.getDatas().size() != 0) {
            viewPager.setCurrentItem(0);
            PartyNewPageFragment fragment = pagerAdapter.getFragmentAt(0);
            if (fragment != null) {
                fragment.selectCategory(category);
            }
        }
    }

    /**
     * Disposing stops the interval from posting widget refreshes after destruction; the field is
     * not reset to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }
}
