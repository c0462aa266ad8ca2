/*
 * Shows the signed-in user's own profile page and sends most taps from it to other screens, H5
 * pages or server requests. requestGetMeInfo fetches the profile, keeps it in mMineUserInfoBean
 * only when errno is 0, and hands it to setUserInfo, which fills the header, counters, badges and
 * noble card. requestGonghui and requestTaskDoneIcon fill the family row and the task-state icon.
 * Click handlers read the cached beans, so they do nothing until a response has arrived. The
 * personal room flows check the network first, then RECORD_AUDIO, then map server error codes to
 * dialogs or toasts. Every view is looked up in initView, so responses must land after it has run.
 * The fragment registers with the event bus in initData and unregisters in onDestroy, and
 * updateUserInfo posts the message that makes any registered instance refetch.
 */
package com.bralefen.yuewan.minepage;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.newVersion.provider.ConversationBannedEvent;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.NobleSettingActivity;
import com.bralefen.me.SettingActivity;
import com.bralefen.me.bean.GongHuiBean;
import com.bralefen.me.bean.NobleSettingBean;
import com.bralefen.me.dialog.NobleSettingDialog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.me.MeItemView;
import com.bralefen.profile.me.MeLiveRoomItemView;
import com.bralefen.proom.ProomLiveActivity;
import com.bralefen.proom.bean.AuthorChatRoomInfo;
import com.bralefen.proom.bean.AuthorRoomInfo;
import com.bralefen.proom.bean.ProomInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderSignEntranceClickCacheData;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.BindMobileActivity;
import com.bralefen.user.bind.LoginBindMobileActivity;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.MineUserInfoBean;
import com.bralefen.yuewan.bean.eventmessage.UserInfoUpdateMessage;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.bralefen.yuewan.level.UserLevelViewNew;
import com.bralefen.yuewan.minepage.auth.AuthIdentityAct;
import com.bralefen.yuewan.minepage.follow.UserFollowOrFansFragment;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivity;
import com.bralefen.yuewan.minepage.user_task.UserTaskCenterAct;
import com.bralefen.yuewan.minepage.user_task.UserTaskCompleteDialog;
import com.bralefen.yuewan.minepage.vip.VipActivity;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;
import com.pelmevio.newmessage.MessageMyRoomActivity;
import com.pelmevio.pretend.PretendActivity;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragmentNew implements View.OnClickListener {
    /**
     * Channel list passed to the rolling notice view each time it is rebound: at creation, on
     * resume while visible, and when the fragment is shown again.
     */
    private String[] channel_mode = new String[]{"channel.mine"};
    private LinearLayout mUserInfoLl;
    private SimpleDraweeView mUserImgSdv;
    private MeLiveRoomItemView mLiveRoomView;
    private TextView mNameTv, mPaste;
    private UserLevelViewNew mUserLevelViewNew;
    private TextView mUserIdTv;

    private TextView mAgeTv;
    private ImageView lhImgView;
    private SimpleDraweeView mCardSv;
    private TextView mAuthState;
    public static final String FRAGMENT_TAG = "mine_tag_fragment";
    private SimpleDraweeView seatBoxView;
    private SimpleDraweeView nobilityView;
    private SimpleDraweeView guardView;
    private LinearLayout qianbaoView;
    private LinearLayout dengjiView;
    private LinearLayout llMyRoom;
    private TextView nobleView;
    private ImageView signView;

    private TextView mFollowingNumberTv;
    private TextView mFansNumber;
    private TextView mCollectNumberTv;
    private MeItemView mMeAuth;
    private MeItemView mVipItem;
    private MeItemView mBlackCard;
    private TextView mMineMyFamilyState;
    /**
     * Latest family response. It stays null until the first non-null response, so the family row
     * click does nothing before then. A failed request keeps the previous value.
     */
    private GongHuiBean gongHuiBean;
    /**
     * Profile from the last response whose errno was 0. setUserInfo, the copy, fans and follow
     * clicks, the certification click and the black card flow all read it.
     */
    private MineUserInfoBean mMineUserInfoBean;
    /**
     * Set to true only at the end of initData. onLazyInitView refetches only after that, so it
     * cannot start requests before the first load.
     */
    private boolean isFinishInitView;

    private MineFragmentListener mineFragmentListener;
    /**
     * Join confirmation dialog. showJoinDialog builds it once and shows the same instance on later
     * calls.
     */
    private CustomDialogNew dialog;
    /**
     * Created in onCreate. The room click and the join dialog call it directly, so both assume
     * onCreate has already run.
     */
    private PermissionManager permissionManager;

    /**
     * Task-state image inside the up-center item. initView gives it the S0 background, and
     * requestTaskDoneIcon switches between S0 and tw depending on whether tasks are finished.
     */
    private ImageView mMivUpCenterState;
    private MeItemView mivUpCenter;

    private RollNoticeView mRollNoticeView;

    /**
     * Opens the black card link in the in-app H5 page with back button and top bar visible and
     * sharing off. If the bean, its black card or the link is missing or empty, it returns
     * silently. Both the black card row click and the black card dialog's callback end here.
     */
    private void jumpBlackCardH5() {
        if (mMineUserInfoBean != null && mMineUserInfoBean.getBlackCard() != null
                && !TextUtils.isEmpty(mMineUserInfoBean.getBlackCard().getLink())) {
            JumpUtils.H5Inner.fromUrl(mMineUserInfoBean.getBlackCard().getLink())
                    .setBackFinish(false).setHideBack(false).setHideTopbar(false).setShareEnabled(false).build();
        }
    }

    /**
     * Its signature matches DialogInterface.OnDismissListener, so it can serve as a method
     * reference for a dismiss listener. It ignores the dialog and only forwards to
     * FinderCacheManeger.onEventBySecondTab.
     */
    private static void onDialogDismissed(DialogInterface dialog) {
        FinderCacheManeger.getInstance().onEventBySecondTab();
    }

    /**
     * The bundle is stored through setArguments, so the system keeps it when it recreates the
     * fragment.
     */
    public static MineFragment newInstance(Bundle bundle) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Fetches the profile under the "personal_page" tag. Both callbacks hide the loading
     * indicator. Only a response with errno 0 replaces the cached bean and re-renders the page. On
     * failure the previous bean and everything already on screen stay as they were.
     */
    private void requestGetMeInfo() {
        HttpNetHelper.getMeInfo(new ModelRequestListener<MineUserInfoBean>() {
            @Override
            public void onResponse(MineUserInfoBean response) {
                dismissLoading();
                if (response.errno == 0) {
                    mMineUserInfoBean = response;
                    setUserInfo(mMineUserInfoBean);
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, MineUserInfoBean response) {
                dismissLoading();
            }

            @Override
            public void onAsyncResponse(MineUserInfoBean response) {
            }
        }, "personal_page");
    }

    /**
     * Fetches family (union) data for the current uid, which is added as a GET parameter before
     * sending. Failures are ignored, so the old gongHuiBean and row text remain.
     */
    private void requestGonghui() {
        ModelRequest request = new ModelRequest(0, HttpConstant.GongHui.userUnionUrl, new ModelRequestListener<GongHuiBean>() {
            @Override
            public void onResponse(GongHuiBean response) {
                if (response != null) {
                    gongHuiBean = response;
                    // The row text view may not be bound yet if the response arrives before
                    // initView, hence the null check.
                    if (mMineMyFamilyState != null) {
                        // An empty union_name clears the row instead of leaving text from an
                        // earlier response.
                        if (!TextUtils.isEmpty(gongHuiBean.union_name)) {
                            mMineMyFamilyState.setText(gongHuiBean.union_name);
                        } else {
                            mMineMyFamilyState.setText("");
                        }
                    }

                }
            }

            @Override
            public void onAsyncResponse(GongHuiBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, GongHuiBean response) {

            }

        });
        request.addGetParameter("uid", UserUtilsLite.getUid());
        HttpClient.send(request);
    }


    /**
     * Opens the user's personal chat room. A response counts as success only if it has a non-empty
     * liveid. That id becomes the feed's relateid and the cover becomes its image. The WatchIntent
     * also takes a background URL derived from the cover and the server's from_page. Anything else
     * shows a failure toast and logs whether the body was null.
     */
    private void requestMyChatRoomInfo() {
        showLoading();
        ModelRequest request = new ModelRequest<>(HttpConstant.PersonalChatRoom.userChatRoomUrl, new ModelRequestListener<AuthorChatRoomInfo>() {
            @Override
            public void onResponse(AuthorChatRoomInfo response) {
                dismissLoading();
                if (response != null && !TextUtils.isEmpty(response.liveid)) {
                     LiveFeed feed = new LiveFeed();
                    feed.relateid = response.liveid;
                    feed.image = response.cover;
                    WatchIntent watchIntent = new WatchIntent()
                            .setFocusInfo(feed)
                            .setFromMain(true)
                            .setBackground(StringUtils.getBackgroundUrl(feed.image))
                            .setNewFrom(response.from_page);
                    ActivityJumpCenter.startProomPlayActivity(getContext(), watchIntent);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "获取我的直播间信息失败");
                    if (response == null) {
                        HLog.write2File("BaseFragment", "requestMyRoomInfo error, response is null");
                    } else {
                        HLog.write2File("BaseFragment", "requestMyRoomInfo error, response != null");
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, AuthorChatRoomInfo response) {
                dismissLoading();
                HLog.write2File("BaseFragment", "requestMyRoomInfo error, errno:" + errorCode + ", msg:" + message);
                // Error-code handling needs a parsed body. When the body is null the failure is
                // only logged and the user sees nothing.
                if (response != null) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_personalroom_code", "code", String.valueOf(response.errno));
                    // 1199 opens the real-name verification dialog. 1198 opens the profile dialog
                    // that leads to LoginBindMobileActivity. 1716 opens the one that leads to
                    // BindMobileActivity. The remaining codes show the server message, or a fixed
                    // fallback when that message is empty. In the default branch the fallback
                    // starts with errorCode, so errorCode 7 with an empty message gives a toast
                    // beginning "7".
                    switch (response.errno) {
                        case 1199:
                            showVerfyDialog();
                            break;
                        case 1198:
                            showMinePerfectDialog();
                            break;
                        case 1716:
                            showPerfectDialog();
                            break;
                        case 1196:
                        case 1197:
                            ToastUtils.showShortToast(AppEnvLite.getContext(), TextUtils.isEmpty(message) ? "功能内测中，暂时不可使用哦~" : message);
                            break;
                        case 1195:
                        case 1005:
                            ToastUtils.showShortToast(AppEnvLite.getContext(), TextUtils.isEmpty(message) ? "uid参数错误" : message);
                            break;
                        default:
                            ToastUtils.showShortToast(AppEnvLite.getContext(), TextUtils.isEmpty(message) ? errorCode + "错误，暂时不可使用哦~" : message);
                            break;
                    }
                }
            }

            @Override
            public void onAsyncResponse(AuthorChatRoomInfo response) {
            }
        });
        HttpClient.send(request);

    }

    /**
     * Opens the anchor room. The response must be non-null and hasTags() must be true, or the user
     * gets a failure toast. Before starting ProomLiveActivity, prinfo may instead send the user
     * back to a minimized player or stop them because the room is offline.
     */
    private void requestMyRoomInfo() {
        showLoading();
        ModelRequest request = new ModelRequest<>(HttpConstant.LIVE.anchorRoomInfoUrl, new ModelRequestListener<AuthorRoomInfo>() {
            @Override
            public void onResponse(AuthorRoomInfo response) {
                dismissLoading();
                if (response != null && response.hasTags()) {
                    ProomInfo prinfo = response.prinfo;
                    if (prinfo != null) {
                        // The else-if belongs to this whole compound test. A living room with no
                        // minimized player therefore also reaches the offline check, and when that
                        // fails it falls through to ProomLiveActivity.start.
                        if (prinfo.isLiving() &&
                                WatchesMinimizeManager.Companion.getInstance().getMinimizeInfo() != null) {
                            LiveFeed feed = WatchesMinimizeManager.Companion.getInstance().getMinimizeInfo().getLiveFeed();
                            // The minimized stream is reused only when its publicroom is non-empty
                            // and equals this room's prid. Its relative id then reopens the
                            // player, and the return skips starting a second room activity.
                            if (feed != null && !TextUtils.isEmpty(feed.publicroom)
                                    && TextUtils.equals(feed.publicroom, response.prinfo.prid)) {
                                String minimizedLiveId = WatchesMinimizeManager.Companion.getInstance().getMinimizeInfo().getRelativeId();
                                WatchIntent watchIntent = new WatchIntent().setRelativeId(minimizedLiveId).setFromMain(true);
                                ActivityJumpCenter.startProomPlayActivity(getContext(), watchIntent);
                                return;
                            }
                        } else if (response.prinfo.isOffline()) {
                            ToastUtils.showShortToast(AppEnvLite.getContext(), "您的房间已被下线，有疑问可联系家族长");
                            return;
                        }
                    }

                    // Reached when prinfo is null, or when no early return fired. The whole
                    // response is handed over.
                    ProomLiveActivity.start(getContext(), response);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "获取我的直播间信息失败");
                    if (response == null) {
                        HLog.write2File("BaseFragment", "requestMyRoomInfo error, response is null");
                    } else {
                        HLog.write2File("BaseFragment", "requestMyRoomInfo error, has tag:" + response.hasTags());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, AuthorRoomInfo response) {
                dismissLoading();
                ToastUtils.showShortToast(AppEnvLite.getContext(), !TextUtils.isEmpty(message) ? message : "获取我的直播间信息失败!");
                HLog.write2File("BaseFragment", "requestMyRoomInfo error, errno:" + errorCode + ", msg:" + message);
            }

            @Override
            public void onAsyncResponse(AuthorRoomInfo response) {
            }
        });
        HttpClient.send(request);
    }

    /**
     * Opens the noble settings. A null or empty list shows the result dialog and logs "popup". A
     * non-empty list starts NobleSettingActivity with the whole bean under the "nobleSetting"
     * extra and logs "jumpin". A null successful response only hides the loading indicator.
     */
    private void requestSettinglist() {
        showLoading();
        ModelRequest request = new ModelRequest<NobleSettingBean>(0, HttpConstant.USER.nobleSetButtonUrl, new ModelRequestListener<NobleSettingBean>() {
            @Override
            public void onResponse(NobleSettingBean response) {
                dismissLoading();
                if (response != null) {
                    List<NobleSettingBean.ListBean> lb = response.list;
                    if (lb == null || lb.size() <= 0) {
                        shouResultDialog(response);
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_noble_setup", "clickstatus", "popup");
                    } else {
                        Intent intent = new Intent(getActivity(), NobleSettingActivity.class);
                        intent.putExtra("nobleSetting", response);
                        startActivity(intent);
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_noble_setup", "clickstatus", "jumpin");
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, NobleSettingBean response) {
                dismissLoading();
                ToastUtils.showShortToast(getActivity(), message);
            }

            @Override
            public void onAsyncResponse(NobleSettingBean response) {
            }
        });
        HttpClient.send(request);
    }


    /**
     * Shows the task-complete dialog after login. It appears only when errno is 0 and data is
     * non-null, non-empty and not the literal "{}". Missing "text" or "exp" keys become empty
     * strings. A JSON parse error is written to the log file, not thrown. Failures toast the
     * server message.
     */
    private void requestUserSignTaskLoginToast() {
        HttpNetHelper.userSignTaskLoginToast(new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response == null) {
                    return;
                }
                if (response.errno == 0) {
                    String data = response.data;
                    if (data != null && !TextUtils.isEmpty(data) && !TextUtils.equals("{}", data)) {
                        try {
                            JSONObject json = new JSONObject(data);
                            String text = json.has("text") ? json.optString("text") : "";
                            String exp = json.has("exp") ? json.optString("exp") : "";
                            UserTaskCompleteDialog dialog = new UserTaskCompleteDialog(getActivity());
                            dialog.setData(text, exp);
                            dialog.show();
                        } catch (JSONException e) {
                            HLog.write2File("BaseFragment", e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, BaseBean response) {
                ToastUtils.showShortToast(getActivity(), message);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.c5;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    /**
     * Colours the noble name and expiry text. Ids "1" to "7" each have their own colour applied to
     * both views, and any other id, such as the "-1" passed when the user has no noble, takes the
     * default branch. It returns early if either view is not bound yet. The switch needs a
     * non-null id.
     */
    private void setNobleColor(String nobleId) {
        if (tvNobleName == null) {
            return;
        }
        if (tvNobleData == null) {
            return;
        }
        switch (nobleId) {
            case "1":
                tvNobleName.setTextColor(Color.parseColor("#967815"));
                tvNobleData.setTextColor(Color.parseColor("#967815"));
                break;
            case "2":
                tvNobleName.setTextColor(Color.parseColor("#1A3B8A"));
                tvNobleData.setTextColor(Color.parseColor("#1A3B8A"));
                break;
            case "3":
                tvNobleName.setTextColor(Color.parseColor("#9B6D21"));
                tvNobleData.setTextColor(Color.parseColor("#9B6D21"));
                break;
            case "4":
                tvNobleName.setTextColor(Color.parseColor("#89480D"));
                tvNobleData.setTextColor(Color.parseColor("#89480D"));
                break;
            case "5":
                tvNobleName.setTextColor(Color.parseColor("#320E6E"));
                tvNobleData.setTextColor(Color.parseColor("#320E6E"));
                break;
            case "6":
                tvNobleName.setTextColor(Color.parseColor("#4E0D73"));
                tvNobleData.setTextColor(Color.parseColor("#4E0D73"));
                break;
            case "7":
                tvNobleName.setTextColor(Color.parseColor("#800E0E"));
                tvNobleData.setTextColor(Color.parseColor("#800E0E"));
                break;
            default:
                tvNobleName.setTextColor(Color.parseColor("#B14412"));
                tvNobleData.setTextColor(Color.parseColor("#B14412"));
                break;
        }
    }

    /**
     * Renders the profile onto the header. The only callers pass mMineUserInfoBean itself, so the
     * parameter and the field refer to the same object. Empty follower, following and collect
     * counts are shown as "0".
     */
    private void setUserInfo(final MineUserInfoBean response) {
        if (mMineUserInfoBean != null) {
            mFansNumber.setText(TextUtils.isEmpty(mMineUserInfoBean.getFollowers()) ? "0" : mMineUserInfoBean.getFollowers());
            mFollowingNumberTv.setText(TextUtils.isEmpty(mMineUserInfoBean.getFollowings()) ? "0" : mMineUserInfoBean.getFollowings());
            mCollectNumberTv.setText(TextUtils.isEmpty(mMineUserInfoBean.getCollects()) ? "0" : mMineUserInfoBean.getCollects());


            // With a gender, the default background and icon are set first and then replaced when
            // the gender is "F". Either way the age is shown only from 18 up, so 20 shows "20" and
            // 17 shows an empty label.
            if (!TextUtils.isEmpty(response.getGender())) {
                mAgeTv.setBackgroundResource(R.drawable.ny);
                mAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ei, 0, 0, 0);
                if (TextUtils.equals(response.getGender(), "F")) {
                    mAgeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0, 0);
                    mAgeTv.setBackgroundResource(R.drawable.ty);
                }
                if (response.getAge() >= 18) {
                    mAgeTv.setText(response.getAge() + "");
                } else {
                    mAgeTv.setText("");
                }
            } else {
                // Without a gender the icon is cleared, and the background follows the age: the ny
                // drawable for 18 and over, the e6 colour otherwise.
                if (response.getAge() >= 18) {
                    mAgeTv.setText(response.getAge() + "");
                    mAgeTv.setBackgroundResource(R.drawable.ny);
                } else {
                    mAgeTv.setText("");
                    mAgeTv.setBackgroundResource(R.color.e6);
                }
                mAgeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            mPaste.setVisibility(View.VISIBLE);

            //认证身份
            if (response.isIscert()) {
                // A certified user sees the state text. The item itself is hidden when
                // isShow_add_skill is true. An uncertified user sees the item with the state text
                // cleared.
                mMeAuth.setVisibility(View.VISIBLE);
                mAuthState.setVisibility(View.VISIBLE);
                mAuthState.setText(getString(R.string.nd));
                if (response.isShow_add_skill()) {
                    mMeAuth.setVisibility(View.GONE);
                }
            } else {
                mMeAuth.setVisibility(View.VISIBLE);
                mAuthState.setText("");
            }

            // A beautiful number that is empty or "0" counts as none. In that case the grey,
            // normal-weight "ID:" plus uid is shown and the badge is hidden. For example "0" gives
            // "ID:" followed by the uid, while "8888" gives "8888" in bold with the badge visible.
            if (mMineUserInfoBean == null
                    || TextUtils.isEmpty(mMineUserInfoBean.getBeautiful_number())
                    || TextUtils.equals("0", mMineUserInfoBean.getBeautiful_number())) {
                lhImgView.setVisibility(View.GONE);
                mUserIdTv.setText("ID:" + mMineUserInfoBean.getUid());
                mUserIdTv.setTextColor(Color.parseColor("#999999"));
                mUserIdTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                mUserIdTv.setText(mMineUserInfoBean.getBeautiful_number());
                lhImgView.setVisibility(View.VISIBLE);
                mUserIdTv.setTextColor(Color.parseColor("#FFFE481E"));
                mUserIdTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            mNameTv.setText(!TextUtils.isEmpty(mMineUserInfoBean.getNickname()) ? mMineUserInfoBean.getNickname() : "");

            FrescoImageLoader.getInstance().loadRounded(mUserImgSdv, mMineUserInfoBean.getAvatar());

            if (!TextUtils.isEmpty(mMineUserInfoBean.new_seat_box_url)) {
                FrescoImageLoader.getInstance().loadWithDefaults(seatBoxView, mMineUserInfoBean.new_seat_box_url);
            } else {
                FrescoImageLoader.getInstance().loadResourceId(seatBoxView, R.drawable.yA);
            }

            mUserLevelViewNew.setLevel(mMineUserInfoBean.getLevel());

            if (!TextUtils.isEmpty(mMineUserInfoBean.getDesignation_card())) {
                mCardSv.setVisibility(View.VISIBLE);
                AppResLocalMgr.getInstance().displayDesignationView(mCardSv, mMineUserInfoBean.getDesignation_card(), mMineUserInfoBean.getDesignation_card_hash());
            } else {
                mCardSv.setVisibility(View.GONE);
            }

            NewNobleBean new_noble = mMineUserInfoBean.new_noble;
            // The shader and the nobility icon are reset on every render, so a user who has lost a
            // privilege does not keep the gradient or icon from an earlier render.
            mNameTv.getPaint().setShader(null);
            nobilityView.setVisibility(View.GONE);
            if (new_noble != null && new_noble.my_privilege != null) {
                // Privilege key "1" supplies the icon next to the name. The icon stays hidden when
                // that entry or its icon URL is missing.
                NewNobleBean.PrivilegeBean privilegeBean = new_noble.my_privilege.get("1");
                if (privilegeBean != null && !TextUtils.isEmpty(privilegeBean.icon)) {
                    FrescoImageLoader.getInstance().loadWithDefaults(nobilityView, privilegeBean.icon);
                    nobilityView.setVisibility(View.VISIBLE);
                }

                // Only the presence of key "9" matters here. The gradient width is estimated as
                // character count times text size, so 5 characters at 40px give 200px. Colours sit
                // at 0, 0.5 and 1 of that width, and CLAMP keeps the last colour past the end.
                if (new_noble.my_privilege.get("9") != null) {
                    int[] colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                    float[] isPositions = new float[]{0f, 0.5f, 1f};

                    float textSize = mNameTv.getPaint().getTextSize();
                    float v = mNameTv.getText().length() * textSize;
                    LinearGradient shader = new LinearGradient(0, 0, v, 0,
                            colors, isPositions, Shader.TileMode.CLAMP);
                    mNameTv.getPaint().setShader(shader);
                }
            }

            // The guard icon is shown only when its URL is non-empty, and hidden otherwise so it
            // does not carry over from an earlier render.
            if (!TextUtils.isEmpty(mMineUserInfoBean.getGuard_icon())) {
                FrescoImageLoader.getInstance().loadWithDefaults(guardView, mMineUserInfoBean.getGuard_icon());
                guardView.setVisibility(View.VISIBLE);
            } else {
                guardView.setVisibility(View.GONE);
            }

            UserUtils.setDesignationCard(mMineUserInfoBean.getDesignation_card());
            mLiveRoomView.setVisibility(mMineUserInfoBean.isShow_create_room() ? View.GONE : View.GONE);

            // The VIP item shows only for a non-empty userVip other than "0".
            mVipItem.setVisibility((!TextUtils.isEmpty(mMineUserInfoBean.getUserVip()) && !TextUtils.equals("0", mMineUserInfoBean.getUserVip())) ? View.VISIBLE : View.GONE);
            // The black card row needs a non-empty link. When the link is present,
            // showBlackCardDialog also runs, which can show the popup again on every successful
            // profile load.
            boolean isNotGotBlackResource = mMineUserInfoBean.getBlackCard() == null
                    || TextUtils.isEmpty(mMineUserInfoBean.getBlackCard().getLink());

            HLog.write2File("MineFragment", "setUserInfo:isNotGotBlackResource:: " + isNotGotBlackResource);
            mBlackCard.setVisibility(isNotGotBlackResource ? View.GONE : View.VISIBLE);
            if (!isNotGotBlackResource) {
                showBlackCardDialog();
            }
            if (!TextUtils.isEmpty(mMineUserInfoBean.getVip_icon())) {
                FrescoImageLoader.getInstance().loadWithDefaults(mVipLevel, mMineUserInfoBean.getVip_icon());
                mVipLevel.setVisibility(View.VISIBLE);
            } else {
                mVipLevel.setVisibility(View.GONE);
            }

            // Only anchors see the up-center item.
            if (mivUpCenter != null) {
                if (response.isIs_anchor()) {
                    mivUpCenter.setVisibility(View.VISIBLE);
                } else {
                    mivUpCenter.setVisibility(View.GONE);
                }
            }

            //贵族
            if (new_noble != null) {
                //贵族名字
                String nobleman_name = new_noble.nobleman_name;
               // Noble card. The name comes straight from the bean, and the expiry keeps only the
               // text before the first space (the date part of a date-time string) followed by a
               // fixed suffix.
               tvNobleName.setText(nobleman_name);

                //过期时间
                String end_time = new_noble.end_time;
                // An empty end_time leaves the expiry text from the previous render unchanged.
                if (!TextUtils.isEmpty(end_time)) {
                    String[] date = end_time.split(" ");
                    tvNobleData.setText(date[0] + "到期");
                }

                //颜色
                String nobleman_id = new_noble.nobleman_id;
                setNobleColor(nobleman_id);
                nobleView.setText("查看贵族");
                // The card background comes from the response itself (new_noble_background), not
                // from the noble object.
                FrescoImageLoader.getInstance().loadWithDefaults(sdvNobleBg, response.new_noble_background);
            } else {
                // Without noble data the card shows fixed promotional text, the default colour
                // (via "-1") and a local background drawable.
                tvNobleName.setText("奶糖贵族");
                tvNobleData.setText("强势来袭，享受多种特权");
                setNobleColor("-1");
                nobleView.setText("开通贵族");
                FrescoImageLoader.getInstance().loadResourceId(sdvNobleBg, R.drawable.wq);
            }
        }
    }


    /**
     * Created on first use and kept. Its button listeners are rebound on each show, so confirm
     * always opens the jump_url of the latest response.
     */
    private NobleSettingDialog resultDialog;

    //弹框显示
    private void shouResultDialog(final NobleSettingBean response) {
        if (resultDialog == null) {
            resultDialog = new NobleSettingDialog(mContext);
        }
        resultDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                resultDialog.dismiss();
            }
        });
        resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                JumpUtils.H5Inner.fromUrl(response.jump_url)
                        .setShareEnabled(false)//分享是否可用
                        .setHideBack(true)//是否隐藏返回按钮
                        .setHideTopbar(true).build();
                resultDialog.dismiss();
            }
        });
        resultDialog.contentText.setText(response.text);
        resultDialog.show();
    }

    /**
     * Looks up every view that setUserInfo and the callbacks touch and attaches click handling.
     * Wallet, level, my-room and noble have their own listeners here, while the rest use this
     * fragment's onClick switch. Requests that render must finish after this has run.
     */
    @Override
    public void initView(View mRootView) {

        lhImgView = mRootView.findViewById(R.id.rr);

        lhImgView.setVisibility(View.GONE);

        seatBoxView = mRootView.findViewById(R.id.Rr);

        nobilityView = mRootView.findViewById(R.id.vr);

        guardView = mRootView.findViewById(R.id.pr);

        qianbaoView = mRootView.findViewById(R.id.kB);

        dengjiView = mRootView.findViewById(R.id.y9);

        llMyRoom = mRootView.findViewById(R.id.Uo);

        nobleView = mRootView.findViewById(R.id.st);

        mVipLevel = mRootView.findViewById(R.id.DS);

        // Logs two analytics events, the wallet event with the uid and a check-in event marked
        // "mine", then opens the balance screen.
        qianbaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                HashMap<String, String> mHashMap = new HashMap<>();
                mHashMap.put("uid", UserUtilsLite.getUid());
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_mine_wallet", mHashMap);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_checkin", "from", "mine");
                startActivity(new Intent(getContext(), AccountBalanceActivityNew.class));
            }
        });

        dengjiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                HashMap<String, String> mHashMap = new HashMap<>();
                mHashMap.put("uid", UserUtilsLite.getUid());
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_mine_level", mHashMap);
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.USER_LEVEL_URL).setShareEnabled(false)
                        .setHideTopbar(true)
                        .setTranslate(true).build();
            }
        });

        // Without a network it shows the R.string.Td toast and does not open the room list.
        llMyRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                    ToastUtils.showShortToastRes(getContext(), R.string.Td);
                    return;
                }
                MessageMyRoomActivity.start(getContext());
            }
        });

        nobleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                HashMap<String, String> mHashMap = new HashMap<>();
                mHashMap.put("uid", UserUtilsLite.getUid());
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_mine_noble", mHashMap);


                // Records a FinderCacheData entry on the shared FinderCacheManeger before opening
                // the noble H5 page, so it is in place by the time that page opens.
                FinderCacheManeger.getInstance().second_tab = new FinderCacheData("0", "贵族");

                JumpUtils.H5Inner.fromUrl(H5UrlConstants.NOBLE_URL)
                        .setShareEnabled(false)//分享是否可用
                        .setHideBack(true)//是否隐藏返回按钮
                        .setHideTopbar(true).build();
            }
        });


        nobilityView = mRootView.findViewById(R.id.vr);

        guardView = mRootView.findViewById(R.id.pr);

        signView = mRootView.findViewById(R.id.Wr);
        signView.setOnClickListener(this);

        // The root is cast to ViewGroup because the notice view is added into it. A root that is
        // not a ViewGroup would throw here.
        mRollNoticeView = RollNoticeManager.getInstance().addRollNoticeView(getContext(),(ViewGroup) mRootView);
        mRollNoticeView.bindView(channel_mode);
        mUserInfoLl = mRootView.findViewById(R.id.Er);
        mMeAuth = mRootView.findViewById(R.id.yr);
        // This lookup is scoped to the auth item. The family item below uses the same R.id.SH, and
        // because each lookup is scoped to its own item, the two resolve to different views.
        mAuthState = mMeAuth.findViewById(R.id.SH);

        mUserLevelViewNew = mRootView.findViewById(R.id.Nr);
        mCardSv = mRootView.findViewById(R.id.Gr);
        mFollowingNumberTv = mRootView.findViewById(R.id.Jr);
        mUserIdTv = mRootView.findViewById(R.id.Mr);
        mAgeTv = mRootView.findViewById(R.id.Uw);
        mNameTv = (TextView) mRootView.findViewById(R.id.Or);
        mUserImgSdv = mRootView.findViewById(R.id.Qr);
        mFansNumber = mRootView.findViewById(R.id.Hr);
        mCollectNumberTv = mRootView.findViewById(R.id.Dr);
        mPaste = (TextView) mRootView.findViewById(R.id.Pr);
        mLiveRoomView = mRootView.findViewById(R.id.sr);
        mVipItem = mRootView.findViewById(R.id.Vr);
        mivUpCenter = mRootView.findViewById(R.id.es);
        mMivUpCenterState = mivUpCenter.findViewById(R.id.hk);
        // Initial state for the task icon. requestTaskDoneIcon replaces it once its response
        // arrives.
        mMivUpCenterState.setBackground(getContext().getDrawable(R.drawable.S0));
        mivUpCenter.setOnClickListener(this);
        mBlackCard = mRootView.findViewById(R.id.zr);
        mLiveRoomView.setOnClickListener(this);
        mPaste.setOnClickListener(this);
        mMeAuth.setOnClickListener(this);

        mRootView.findViewById(R.id.Cr).setOnClickListener(this);

        mRootView.findViewById(R.id.Ar).setOnClickListener(this);
        mRootView.findViewById(R.id.Kr).setOnClickListener(this);
        mRootView.findViewById(R.id.Ir).setOnClickListener(this);

        mRootView.findViewById(R.id.Lr).setOnClickListener(this);

        mRootView.findViewById(R.id.Tr).setOnClickListener(this);

        mRootView.findViewById(R.id.Fr).setOnClickListener(this);
        mRootView.findViewById(R.id.Br).setOnClickListener(this);

        MeItemView family = mRootView.findViewById(R.id.ur);
        family.setOnClickListener(this);
        // Scoped to the family item, so this R.id.SH is that item's text and not the auth state
        // view.
        mMineMyFamilyState = family.findViewById(R.id.SH);

        mRootView.findViewById(R.id.xr).setOnClickListener(this);

        mVipItem.setOnClickListener(this);
        mBlackCard.setOnClickListener(this);

        tvNobleName = mRootView.findViewById(R.id.CN);
       tvNobleData = mRootView.findViewById(R.id.BN);
        sdvNobleBg = mRootView.findViewById(R.id.iF);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdateMessage response) {
        if (response.isUpdateUserInfo() && isViewValid()) {
            requestGetMeInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK triggers a refresh. It goes through
        // updateUserInfo, which broadcasts to every subscriber, not only this fragment. Any other
        // code, including 100 from showPerfectDialog, falls through without action here.
        switch (requestCode) {
            case 1001:
                if (Activity.RESULT_OK == resultCode) {
                    updateUserInfo();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to Tracker before the switch decides what to do.
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.Ar://点击头像
                UserDetailActivity.start(getActivity(), UserUtilsLite.getUid(),"from_mine_page");
                break;
            case R.id.Pr://账号复制
                // Copies the beautiful number unless it is empty or "0", otherwise the uid.
                // Nothing is copied before the profile has loaded.
                if (mMineUserInfoBean != null
                        && !TextUtils.isEmpty(mMineUserInfoBean.getBeautiful_number())
                        && !TextUtils.equals("0", mMineUserInfoBean.getBeautiful_number())) {
                    UserUtils.copyToClipboard(mMineUserInfoBean.getBeautiful_number(), "复制成功");
                } else if (mMineUserInfoBean != null
                        && !TextUtils.isEmpty(mMineUserInfoBean.getUid())) {
                    UserUtils.copyToClipboard(mMineUserInfoBean.getUid(), "复制成功");
                }
                break;
            case R.id.Tr://设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.Cr://我的收藏
                LiveCollectActivity.start(getActivity());
                break;

            case R.id.Fr://皮肤
                HashMap<String, String> mHashMap = new HashMap<>();
                mHashMap.put("uid", UserUtilsLite.getUid());
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_mine_dress", mHashMap);
                PretendActivity.start(mContext);
                break;
            case R.id.Ir://点击粉丝
                MineUserInfoBean mineUserInfoBean = mMineUserInfoBean;
                if (mineUserInfoBean != null) {
                    UserFollowOrFansFragment.newInstance(mineUserInfoBean.getUid(), true);
                }
                break;
            case R.id.Kr://点击关注
                MineUserInfoBean mineUserInfoBean1 = mMineUserInfoBean;
                if (mineUserInfoBean1 != null) {
                    UserFollowOrFansFragment.newInstance(mineUserInfoBean1.getUid(), false);
                }
                break;
            case R.id.Lr://点击头衔
            {
                JumpUtils.H5Inner.fromUrl(StringUtils.getH5Url(0)).setShareEnabled(false).build();
            }
                break;
            case R.id.sr://返回个人聊天房间

                //check每次都进行
                new PermissionManager().requestVoicePermission(getContext(), new PermissionManager.PermissionRequstCallBack() {
                    @Override
                    public void onSuccess() {
                        requestMyRoomInfo();
                    }

                    @Override
                    public void onFail() {
                    }
                });

                break;

            case R.id.Br:
                HashMap<String, String> mHashMap2 = new HashMap<>();
                mHashMap2.put("uid", UserUtilsLite.getUid());
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_mine_privateroom", mHashMap2);

                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_personalroom_click");
                // The network is checked before the permission. Without RECORD_AUDIO the
                // confirmation dialog comes first; with it the chat room is fetched straight away.
                if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
                    ToastUtils.showShortToastRes(mContext, R.string.Td);
                    return;
                } else {
                    if (!permissionManager.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                        showJoinDialog();
                    } else {
                        requestMyChatRoomInfo();
                    }
                }
                break;

            case R.id.ur://家族
                // Nothing happens before family data has arrived or when its status is 3. Any
                // other status opens the family URL.
                if (gongHuiBean != null) {
                    if (gongHuiBean.status == 3) {

                    } else {
                        JumpUtils.H5Inner.fromUrl(gongHuiBean.url).setShareEnabled(false).build();
                    }
                }
                break;
            case R.id.xr://设置
                // Without a network only the R.string.Td toast is shown.
                if (!HttpUtilsLite.isNetworkConnected(mContext)) {
                    ToastUtils.showShortToastRes(mContext, R.string.Td);
                    return;
                }
                requestSettinglist();
                break;
            case R.id.zr:
                jumpBlackCardH5();
                break;
            case R.id.yr:
                if (mMineUserInfoBean != null) {
                    // Only an uncertified user is sent to identity verification. A certified
                    // user's tap does nothing.
                    if (!mMineUserInfoBean.isIscert()) {
                        AuthIdentityAct.startToActivity();
                    } else {

                    }
                }
                break;
            case R.id.Vr:
                VipActivity.start(getActivity());
                break;
            case R.id.Wr:
                HashMap<String, String> signHashMap = new HashMap<String, String>();
                FinderSignEntranceClickCacheData signData = FinderCacheManeger.getInstance().sign_entrance_click;
                // Sends the sign-entrance event with an empty parameter map, then opens the task
                // center.
                FinderUtils.getInstance().onEvent("sign_entrance_click",signHashMap);
                UserTaskCenterAct.start(getActivity());
                break;
            case R.id.es:
                UpCenterAct.start(getActivity());
                break;
        }
    }

    /**
     * 权限提示dialog
     */
    private void showJoinDialog() {
        // Built once and reused. On confirm it checks RECORD_AUDIO again, because the permission
        // can change while the dialog is open. It asks through a fresh local PermissionManager and
        // fetches the room only on success. Cancel just dismisses.
        if (dialog == null) {
            dialog = new CustomDialogNew(getContext());
            dialog.setMessageText("您正在创建个人聊天室开启语音之旅，是否继续？");
            dialog.setConfirmText("继续");
            dialog.setCancelText("取消");
            dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void Trigger(Object arg) {
                }

                @Override
                public void onClickCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onCLickOk() {
                    dialog.dismiss();
                    if (!permissionManager.hasPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                        PermissionManager permissionManager = new PermissionManager();
                        permissionManager.requestVoicePermission(getContext(), new PermissionManager.PermissionRequstCallBack() {
                            @Override
                            public void onSuccess() {
                                requestMyChatRoomInfo();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    } else {
                        requestMyChatRoomInfo();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Confirm opens LoginBindMobileActivity. The "forced" and "isshow" flags come from preferences
     * and default to false. The same bundle is passed both as intent extras and as the
     * startActivity options argument.
     */
    private void showMinePerfectDialog() {
        CustomDialogV2 customDialog = new CustomDialogV2(mContext);
        customDialog.setMessageText("您需要先完善个人资料");
        customDialog.setTitleText(null);
        customDialog.setCancelText(StringUtils.getString(R.string.G2));
        customDialog.setConfirmText(StringUtils.getString(R.string.l3));
        customDialog.setDismissListener(new CustomDialogV2.DismissListener() {
            @Override
            public void onCLickOk() {
                Intent intent = new Intent(getContext(), LoginBindMobileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("forced", PreferenceManagerLite.getBoolean("is_forced", false));
                bundle.putBoolean("isshow", PreferenceManagerLite.getBoolean("is_show", false));
                bundle.putString("source", "thirdLogin");
                bundle.putString("from", "from_live");
                intent.putExtras(bundle);
                getContext().startActivity(intent, bundle);
            }

            @Override
            public void Trigger(Object arg) {
            }

            @Override
            public void onClickCancel() {
            }
        });
        customDialog.show();
    }

    /**
     * Confirm opens BindMobileActivity for request code 100 with "hide" set to the string "true".
     */
    private void showPerfectDialog() {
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
            public void Trigger(Object arg) {
            }

            @Override
            public void onClickCancel() {
            }
        });
        customDialog.show();
    }

    /**
     * Confirm opens the identity verification screen. Cancel does nothing more.
     */
    private void showVerfyDialog() {
        CustomDialogV2 customDialog = new CustomDialogV2(mContext);
        customDialog.setMessageText("您需要先进行实名认证");
        customDialog.setTitleText(null);
        customDialog.setCancelText(StringUtils.getString(R.string.G2));
        customDialog.setConfirmText(StringUtils.getString(R.string.k3));
        customDialog.setDismissListener(new CustomDialogV2.DismissListener() {
            @Override
            public void onCLickOk() {
                AuthIdentityAct.startToActivity();
            }

            @Override
            public void Trigger(Object arg) {
            }

            @Override
            public void onClickCancel() {
            }
        });
        customDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any click reaches the room flows, which use it without a null check.
        permissionManager = new PermissionManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the guarded registration in initData.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tab visibility changes. When shown, it checks the sign-task toast, rebinds the notices
        // and logs a "start" time. When hidden, it unbinds and logs an "end" time. Times are whole
        // epoch seconds, so 12,345,678 ms becomes "12345".
        if (!hidden) {
            requestUserSignTaskLoginToast();
            if (mRollNoticeView != null) {
                mRollNoticeView.bindView(channel_mode);
            }
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("uid", UserUtilsLite.getUid());
            mHashMap.put("start", String.valueOf(System.currentTimeMillis() / 1000L));
            EventAgentWrapper.onEvent(getContext(), "huazhinew_mine", mHashMap);
        } else {
            if (mRollNoticeView != null) {
                mRollNoticeView.unBindView();
            }
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("uid", UserUtilsLite.getUid());
            mHashMap.put("end", String.valueOf(System.currentTimeMillis() / 1000L));
            EventAgentWrapper.onEvent(getContext(), "huazhinew_mine", mHashMap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh requests run only while this fragment is MainActivity's current tab, so a
        // resumed but unselected fragment does not fetch.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).currentFragment == this) {
            requestGetMeInfo();
            requestGonghui();
            requestTaskDoneIcon();
            requestUserSignTaskLoginToast();
        }
        HashMap<String, String> mHashMap = new HashMap<>();
        // The notice view is rebound only while the fragment is visible. The analytics "start"
        // event is sent either way.
        if (isVisible()) {
            if (mRollNoticeView != null) {
                mRollNoticeView.bindView(channel_mode);
            }
        }
        mHashMap.put("uid", UserUtilsLite.getUid());
        mHashMap.put("start", String.valueOf(System.currentTimeMillis() / 1000L));
        EventAgentWrapper.onEvent(getContext(), "huazhinew_mine", mHashMap);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds only while visible, mirroring onResume. The "end" event is always sent.
        if (isVisible()){
            if (mRollNoticeView != null) {
                mRollNoticeView.unBindView();
            }
        }
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("uid", UserUtilsLite.getUid());
        mHashMap.put("end", String.valueOf(System.currentTimeMillis() / 1000L));
        EventAgentWrapper.onEvent(getContext(), "huazhinew_mine", mHashMap);
    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();
        // Refetches only after initData has finished, so a lazy init cannot race the first load.
        if (isFinishInitView) {
            setForceLoad(true);
            requestGetMeInfo();
            requestGonghui();
            requestTaskDoneIcon();
        }
    }

    @Override
    public void initData() {

        // 总的事件分发buss
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        requestGetMeInfo();
        requestGonghui();
        requestTaskDoneIcon();
        isFinishInitView = true;
    }

    /**
     * Static so that other screens can trigger a refresh without a reference to this fragment.
     * Every registered subscriber of UserInfoUpdateMessage receives the post.
     */
    public static void updateUserInfo() {
        UserInfoUpdateMessage response = new UserInfoUpdateMessage();
        response.setUpdateUserInfo(true);
        EventBusManager.getInstance().getDefaultBus().post(response);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationBannedEvent event) {
        // A null event is ignored. Otherwise the profile is reloaded and a fixed notice is shown.
        if (event == null) {
            return;
        }
        requestGetMeInfo();
        ToastUtils.showShortToast(getContext(), "该账号有违规情况，已处理~");
    }

    /**
     * Updates the task indicator. It needs non-empty data and errno 0. is_finished equal to 1
     * clears MainActivity's task icon and sets S0. Any other value, including a missing key
     * (optInt gives 0), turns the task icon on and sets tw. Nothing changes unless the host is
     * MainActivity.
     */
    public void requestTaskDoneIcon() {

        ModelRequest taskDoneRequest = new ModelRequest(0, HttpConstant.TaskCenter.taskDoneIconUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response == null) {
                    return;
                }

                if (TextUtils.isEmpty(response.data)) {
                    return;
                }
                if (response.errno == 0) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        int is_finished = jsonObject.optInt("is_finished");
                        if (is_finished == 1) {

                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).updateTaskIcon(false);

                                if (mMivUpCenterState != null)
                                    mMivUpCenterState.setBackground(getActivity().getDrawable(R.drawable.S0));

                            }
                        } else {

                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).updateTaskIcon(true);

                                if (mMivUpCenterState != null)
                                    mMivUpCenterState.setBackground(getActivity().getDrawable(R.drawable.tw));

                            }

                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String message, BaseBean response) {
                ToastUtils.showShortToast(getActivity(), message);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }
        });

        HttpClient.send(taskDoneRequest);
    }

    /**
     * Bound at the end of initView. setNobleColor checks the two text views for null because
     * responses can arrive before then.
     */
    private TextView tvNobleName;
    private TextView tvNobleData;
    private SimpleDraweeView mVipLevel;
    private SimpleDraweeView sdvNobleBg;

    public void setMineFragmentListener(MineFragmentListener listener) {
        mineFragmentListener = listener;
    }


    public interface MineFragmentListener {
        void onPersonRoom();
    }


    /**
     * Created on the first popup when an activity is attached, then reused.
     */
    private BlackCardDialog blackCardDialog;

    /**
     * Pops only when the black card's pop value is 1. The dialog cannot be cancelled by back or
     * outside taps, so only its callback dismisses it, and that callback goes on to open the black
     * card link.
     */
    private void showBlackCardDialog() {
        MineUserInfoBean.BlackCard blackCard = mMineUserInfoBean.getBlackCard();
        if (blackCard != null && blackCard.getPop() == 1) {
            if (blackCardDialog == null && getActivity() != null) {
                blackCardDialog = new BlackCardDialog(getActivity(), () -> {
                    blackCardDialog.dismiss();
                    jumpBlackCardH5();
                });
            }
            blackCardDialog.setCancelable(false);
            blackCardDialog.setCanceledOnTouchOutside(false);
            blackCardDialog.show();
        }
    }

}
