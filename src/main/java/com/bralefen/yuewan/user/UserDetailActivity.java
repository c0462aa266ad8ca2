/*
 * Shows one user's profile page, either the signed-in user's own page or another user's page, and
 * lets the viewer chat, follow, share, report, block or open guard dialogs. The static start
 * method checks for a login token and then opens the page with "userid" and "from" extras.
 * onCreate builds the title bar, the header-and-tabs scroller, the media banner and skeleton
 * placeholders, and works out whether the page belongs to the signed-in user. onResume then calls
 * loadData; the profile request's listener stores the result in mAuchorBean and calls refreshData
 * and refreshBannerContent to paint it. Event-bus subscribers and the guard-dialog callbacks
 * change mAuchorBean, or reload it, and repaint through the same two methods.
 */
package com.bralefen.yuewan.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseAppCompatActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.MediaBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.UserSkillBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ReportDialog;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.dialog.popup.world.WorldDialogMgr;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.newVersion.provider.ConversationBannedEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.personal.PersonalMorePopupMenu;
import com.bralefen.profile.loader.AuchorBeanParser;
import com.bralefen.share.PersonalShareMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.yuewan.bean.UserIPInfoBean;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.banner.TopBannerHolder;
import com.bralefen.yuewan.user.edit.UserEditActivity;
import com.bralefen.yuewan.user.edit.UserEditEvent;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;
import com.bralefen.yuewan.widget.ScrollTabHolder;
import com.pelmevio.guard.dialog.GuardDialogManager;
import com.pelmevio.newdynamic.DynamicNewListFragment;
import com.lidroid.xutils.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.samlss.broccoli.Broccoli;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields mAuchorBean, mUserId, isMe and curTab carry state between the request callbacks, the
 * scroll callbacks and the click handlers. Most handlers check mAuchorBean for null, because it
 * stays unset until the first successful response.
 */
public class UserDetailActivity extends BaseAppCompatActivity {
    /**
     * The "from" extra is compared with this value in onPause and onResume to decide whether
     * mRollNoticeView is bound or unbound.
     */
    public static final String FROM_MINE_PAGE = "from_mine_page";
    /**
     * Index of the selected pager page. onPageSelect writes it, each successful load re-selects
     * it, and onNewIntent resets it to 0.
     */
    private int curTab;
    private ImageView mBackView;
    private View mLine;
    private SimpleDraweeView title_bg_ic;
    private SimpleDraweeView title_avator_ic;
    private ImageView moreBtn;
    private TextView user_info_tab;
    private View error_layout;
    private TextView mErroTip, mErroRetry;
    private ScrollTabHolder scrollTabLayout;
    private TopBannerHolder userBannerHolder;
    private UserDetailHeaderHolder userDetailHeaderHolder;
    private TextView title_user_name_tv;
    private PersonalMorePopupMenu mMoreMenu;
    private ViewGroup title_info_layout;
    private ViewGroup title_layout;
    protected LoadingDialog mLoadingDialog;
    PersonalShareMenu mPersonalShareMenu;
    private BannerEventView banner_event_layout;
    private UserInfoFragment mUserInfoFragment;
    private DynamicNewListFragment userDetailFragment;
    /**
     * Channel list passed to mRollNoticeView.bindView in onResume.
     */
    private String[] channel_mode = {"channel.mine"};
    /**
     * Id of the profile being shown, taken from the "userid" extra. If it is empty, onCreate and
     * onNewIntent finish the activity.
     */
    private String mUserId = "";
    private String mFrom = ""; // 跳转到这个页面的来源
    private LinearLayout bottomLayout;
    private TextView sixinView;
    /**
     * Latest profile returned by the server; it is null until the first onResponse. The event
     * handlers edit it in place and then repaint from it.
     */
    private AuchorBean mAuchorBean;
    private TextView followView;
    /**
     * True when mUserId equals the signed-in uid. It picks the more-button icons, hides the
     * chat/follow bar, and makes the more button open the profile editor instead of the popup
     * menu.
     */
    boolean isMe = false;
    private GuardDialogManager mGuardDialogManager = null;

    /**
     * Skeleton placeholders that initView adds and shows; the first successful response removes
     * them.
     */
    Broccoli broccoli = new Broccoli();
    private RollNoticeView mRollNoticeView;
    /**
     * Cleared by the first successful response; nothing else in this class reads it.
     */
    private boolean firstLoad = true;
    /**
     * Vertical position reported by the header holder's getY callback. onScrollEvent uses it as
     * the point where the title bar becomes fully opaque.
     */
    private int mScollY;
    private CustomDialogNew mBlackDialog;
    /**
     * Receives the result of the profile request built in loadData. It is a field, so every reload
     * goes through the same handler.
     */
    private ModelRequestListener modelRequestListener = new ModelRequestListener<AuchorBean>() {
        @Override
        public void onFailure(HttpError error, int errorCode, String readableMessage, AuchorBean extraObject) {
            // Stops callbacks that arrive after finish() from touching views or starting more
            // work.
            if (isFinishing()) return;
            dismissLoading();
            scrollTabLayout.refreshComplete();
            // Either of these two error codes means the user can no longer be shown. The page
            // shows the not-exist state, posts a ConversationBannedEvent whose bannedId is
            // "delete_item", and closes. Any other error shows the retry layout instead.
            if (errorCode == 1103 || errorCode == 1105) {
                showNoExistErro();
                ConversationBannedEvent event = new ConversationBannedEvent();
                event.bannedId = "delete_item";
                EventBusManager.getInstance().getDefaultBus().post(event);
                finish();
            } else {
                showNetErro();
            }
        }

        // On success the page removes the placeholders, stores the profile, repaints the tabs and
        // header (refreshData) and the banner and title (refreshBannerContent), then ends the
        // pull-to-refresh.
        @Override
        public void onResponse(AuchorBean result) {
            if (isFinishing()) return;
            broccoli.removeAllPlaceholders();
            dismissLoading();
            mAuchorBean = result;
            refreshData();
            refreshBannerContent();
            scrollTabLayout.refreshComplete();
            // Sends the fresh uid, avatar and nickname to the conversation info provider, so chat
            // views that use it show the current name and picture.
            ConversationInfoProvider.getInstance().updateUserInfo(mAuchorBean.uid, mAuchorBean.avatar, mAuchorBean.nickname);
            if (firstLoad) {
                firstLoad = false;
            }
            ViewUtils.hide(error_layout);
            // Re-selects the page the user was on, because refreshData has just handed a rebuilt
            // fragment list to the scroller.
            if (scrollTabLayout != null) {
                scrollTabLayout.viewPager.setCurrentItem(curTab);
            }
        }

        @Override
        public void onAsyncResponse(AuchorBean result) {
        }
    };
    /**
     * Both guard-dialog callbacks reload the whole profile, so guard details are fetched again
     * whenever a guard dialog is created or destroyed.
     */
    private GuardDialogManager.OnGuardDialogManagerListener mGuardDialogManagerListener = new GuardDialogManager.OnGuardDialogManagerListener() {
        @Override
        public void onCreate() {
            loadData();
        }

        @Override
        public void onDestroy() {
            loadData();
        }
    };

    /**
     * Logs two analytics events and scrolls to the header icon. It then opens either the guard
     * purchase dialog (true) or the guard info dialog (false). It reads mAuchorBean's medium
     * avatar, so it relies on a profile having loaded already; UserInfoFragment's onClickGuard
     * triggers it.
     */
    private void clickGuard(boolean showGuardDialog) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mineID", UserUtilsLite.getUid());
        map.put("otherID", mUserId);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_profile_guard", map);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_guard_entrance_click", "source", "person");
        if (scrollTabLayout != null && scrollTabLayout.myScrollView != null) {
            // Scrolls so that the header icon sits 240dp into the view.
            scrollTabLayout.myScrollView.jumpToHeaderIcon(DisplayUtils.dip2px(240f));
        }
        if (showGuardDialog) {
            if (mGuardDialogManager != null) {
                mGuardDialogManager.showOpenDialog(mUserId, mAuchorBean.getAvatarM(), "", false);
            }
        } else {
            if (mGuardDialogManager != null) {
                mGuardDialogManager.showInfoDialog(mUserId, mAuchorBean.getAvatarM(), "");
            }
        }
    }

    /**
     * Without a login token the caller is sent to login and nothing opens. In that case context is
     * cast to Activity, so callers without a token must pass an Activity.
     */
    public static void start(Context context, String uid, String from) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity((Activity) context);
            return;
        }
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("userid", uid);
        intent.putExtra("from", from);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Asks AppPageManager to remove open activities that have this class's simple name before
        // the new profile page starts.
        AppPageManager.getInstance().removeActivitiesBySimpleName(UserDetailActivity.class.getSimpleName());
        context.startActivity(intent);
    }

    public static void start(Context context, String uid) {
        start(context, uid, "");
    }

    /**
     * Builds the share link by putting the uid into the SHARE_URL format string;
     * showSharePopupMenu uses it.
     */
    public static String getUserSite(String uid) {
        return String.format(H5UrlConstants.SHARE_URL, uid);
    }

    /**
     * Reads the target uid and the source tag from the launch intent. It logs the page-entry event
     * with a "from" attribute only when a source was given.
     */
    private void initData() {
        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra("userid");
            mFrom = getIntent().getStringExtra("from");
            if (TextUtils.isEmpty(mFrom)) {
                EventAgentWrapper.onEvent(this, "enter_personal_page");
            } else {
                EventAgentWrapper.onEvent(this, "enter_personal_page", "from", mFrom);
            }
        }
    }

    private void initView() {
        bottomLayout = findViewById(R.id.k4);
        sixinView = findViewById(R.id.fI);
        followView = findViewById(R.id.Wd);
        // Chat requires a loaded profile. It first sets a fresh private-message cache entry whose
        // source is "person_chat", then opens the chat with the profile's uid, nickname and
        // avatar.
        sixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (mAuchorBean != null) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_mine_privatechat");
                    FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
                    FinderCacheManeger.getInstance().private_msg.source_to_msg = "person_chat";
                    MessageChatActivity.start(UserDetailActivity.this, mAuchorBean.uid, mAuchorBean.nickname, mAuchorBean.avatar, "person_chat");
                }
            }
        });
        // Picks unfollow or follow from the current mAuchorBean.followed. This handler does not
        // change the flag itself; the button is repainted by refreshData when onUserEvent (types 3
        // and 4) or a reload updates mAuchorBean.
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (mAuchorBean != null) {
                    if (mAuchorBean.followed) {
                        UserNetHelper.unfollow(mAuchorBean.getUid());
                    } else {
                        UserNetHelper.followLive(mAuchorBean.getUid(), "0");
                    }
                }
            }
        });

        mLine = findViewById(R.id.QQ);
        mBackView = findViewById(R.id.C2);
        moreBtn = findViewById(R.id.ts);
        user_info_tab = findViewById(R.id.RQ);
        title_user_name_tv = findViewById(R.id.ZL);
        title_info_layout = findViewById(R.id.UL);
        title_avator_ic = findViewById(R.id.KL);
        title_layout = findViewById(R.id.VL);
        title_bg_ic = findViewById(R.id.ML);
        error_layout = findViewById(R.id.rc);
        mErroTip = (TextView) error_layout.findViewById(R.id.pP);
        mErroRetry = (TextView) error_layout.findViewById(R.id.qP);
        // Retry reruns the full profile request; showNetErro is the path that makes this button
        // visible.
        mErroRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                loadData();
            }
        });
        // A focus point of (0.5, 0) is horizontally centred at the top edge, so the cropped
        // blurred background keeps the top of the image.
        if (title_bg_ic.getHierarchy() != null) {
            PointF pointF = new PointF(0.5f, 0f);
            title_bg_ic.getHierarchy().setActualImageFocusPoint(pointF);
        }

        // The handler only tracks the click. Giving the bar a click listener makes it clickable,
        // so taps on it are not passed to the views underneath.
        title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
            }
        });

        // A tap on the blurred background scrolls back to the header.
        title_bg_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                scrollTabLayout.myScrollView.jumpToHeader();
            }
        });
        {
            // The title name and avatar stay hidden until the first onScrollEvent, which always
            // shows them.
            ViewUtils.hide(title_info_layout);
        }
        // Anonymous scroller that supplies the header view, the tab titles and the initial
        // fragments, and turns scroll position into title-bar styling.
        scrollTabLayout = new ScrollTabHolder() {
            @Override
            public void onPageSelect(int position) {
                curTab = position;
                Log.i("udetail", "UserDetailActivity onPageSelect" + position);
            }

            // Builds the header holder and registers its getY listener, which sets the fade
            // threshold mScollY. This runs inside the scroller, so userDetailHeaderHolder exists
            // once initView has returned.
            @Override
            protected View getTopHeaderView(ViewGroup container) {
                userDetailHeaderHolder = new UserDetailHeaderHolder();
                userDetailHeaderHolder.setListener(new UserDetailHeaderHolder.OnUserDetailListener() {
                    @Override
                    public void getY(int y) {
                        mScollY = y;
                    }
                });
                userDetailHeaderHolder.bindView(LayoutInflater.from(UserDetailActivity.this).inflate(userDetailHeaderHolder.getLayoutId(), container, false));
                userDetailHeaderHolder.onCreate(0);
                return userDetailHeaderHolder.getView();
            }

            @Override
            protected String[] getTabTitles() {
                return new String[]{"资料", "动态", "技能"};
            }

            // Initial pages: the info fragment with its guard and wish-gift callbacks, and the
            // moments list for mUserId. refreshData later reuses both instances when it builds the
            // tab list again.
            @Override
            protected List<Fragment> getFragments() {
                final List<Fragment> fragments = new ArrayList<>();
                mUserInfoFragment = new UserInfoFragment();
                mUserInfoFragment.setOnUserInfoClickListener(new UserInfoFragment.UserInfoClickListener() {

                    @Override
                    public void onClickGuard(boolean showGuardDialog) {
                        clickGuard(showGuardDialog);
                    }

                    @Override
                    public void onUpdateWishGift() {
                        loadData();
                    }
                });
                fragments.add(mUserInfoFragment);
                userDetailFragment = DynamicNewListFragment.newInstanceWithUid("user", String.valueOf(mUserId));
                fragments.add(userDetailFragment);
                return fragments;
            }

            // Pull-to-refresh reloads the profile; onResponse and onFailure both call
            // refreshComplete to end it.
            @Override
            public void onRefreshEvent() {
                loadData();
            }

            // Once the header has scrolled out, the bar is solid with dark icons and a divider,
            // and the banner pauses. Otherwise the title fades in as scrollY approaches mScollY,
            // and the banner resumes.
            @Override
            protected void onScrollEvent(int scrollY, boolean hasScrolledPastHeader) {
                super.onScrollEvent(scrollY, hasScrolledPastHeader);
                if (hasScrolledPastHeader) {
                    if (isMe) {
                        moreBtn.setImageResource(R.drawable.bj);
                    } else {
                        moreBtn.setImageResource(R.drawable.sB);
                    }
                    mBackView.setImageResource(R.drawable.Rc);
                    title_layout.setBackgroundColor(getResources().getColor(R.color.c7));
                    title_user_name_tv.setTextColor(getResources().getColor(R.color.r0));
                    mLine.setVisibility(View.VISIBLE);
                    userBannerHolder.onPause();
                } else {

                    // Example with mScollY=1200, scrollY=900 and 44dp=132px: scrollY becomes 150,
                    // 150+132=282 > 0, the divisor is 1200-900+132=432, and alpha is 282/432*255 ≈
                    // 166. Values at or above mScollY give 255, and results above 255 are clamped
                    // to 255.
                    float alpha = 0;
                    if (scrollY >= mScollY) {
                        alpha = 255;
                    } else {
                        scrollY = scrollY - 750;
                        if (scrollY + DisplayUtils.dip2px(44) > 0) {
                            alpha = (float) (scrollY + DisplayUtils.dip2px(44)) / (float) (mScollY - 900 + DisplayUtils.dip2px(44)) * 255;
                            if (alpha >= 255) {
                                alpha = 255;
                            }
                        } else {
                            alpha = 0;
                        }
                    }
                    mLine.setVisibility(View.INVISIBLE);
                    title_layout.setBackgroundResource(R.drawable.Ui);
                    title_user_name_tv.setTextColor(Color.argb((int) alpha, 51, 51, 51));
                    mBackView.setAlpha(255);
                    // An alpha of 1 or less counts as fully transparent. The bar keeps its
                    // drawable background and the light icon set drawn over the banner.
                    if (alpha <= 1) {
                        mBackView.setImageResource(R.drawable.n1);
                        if (moreBtn.getVisibility() == View.VISIBLE) {
                            moreBtn.setAlpha(255);
                            if (isMe) {
                                moreBtn.setImageResource(R.drawable.aj);
                            } else {
                                moreBtn.setImageResource(R.drawable.rB);
                            }
                        }
                    } else {
                        // Any visible alpha paints a white background at that opacity and switches
                        // to the dark icon set.
                        title_layout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        mBackView.setImageResource(R.drawable.Rc);
                        if (moreBtn.getVisibility() == View.VISIBLE) {
                            moreBtn.setAlpha(255);
                            if (isMe) {
                                moreBtn.setImageResource(R.drawable.bj);
                            } else {
                                moreBtn.setImageResource(R.drawable.sB);
                            }
                        }
                    }
                    userBannerHolder.onResume();
                }
                ViewUtils.show(title_info_layout);
            }

        };
        // Order matters here: the root view must be bound and onCreate run before the pager is
        // given fragments and a current item.
        scrollTabLayout.bindView(findViewById(R.id.FE));
        scrollTabLayout.onCreate(0);
        scrollTabLayout.setStartPosition(0);
        scrollTabLayout.initViewPagerFragment(getSupportFragmentManager());
        scrollTabLayout.viewPager.setCurrentItem(curTab);
        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                onBackPressed();
            }
        });
        // On the user's own page it opens the editor with the loaded profile, and does nothing
        // before one has loaded. On other users' pages it opens the popup menu.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (isMe) {
                    if (mAuchorBean != null) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_mine_setup");
                        UserEditActivity.start(UserDetailActivity.this, UserUtilsLite.getUid(),mAuchorBean);
                    }
                } else {
                    showMorePopupMenu(view);
                }
            }
        });
        // Each time a banner page is selected, the title background shows a blurred copy of that
        // media: the thumbnail for video, the file path for images.
        userBannerHolder = new TopBannerHolder(){
            @Override
            protected void onPageSelectEvent(int position) {
                super.onPageSelectEvent(position);
                LocalMediaData mediaData = userBannerHolder.getData(position);
                if (mediaData!=null){
                    if(mediaData.isVideo()){
                        FrescoImageLoader.getInstance().loadBlurred(title_bg_ic,mediaData.thumb);
                    }else {
                        FrescoImageLoader.getInstance().loadBlurred(title_bg_ic,mediaData.path);
                    }
                }
            }
        };
        userBannerHolder.bindView(findViewById(R.id.wQ));
        userBannerHolder.onCreate(0);
        // 加载占位图
        broccoli.addPlaceholders(this, R.id.bR, R.id.TQ, R.id.H9, R.id.LQ, R.id.MQ);
        // The placeholders stay until the first onResponse removes them; a failed load does not
        // clear them.
        broccoli.show();
    }

    /**
     * When there is no connection it shows the retry state and does not send a request. Otherwise
     * it sends the profile request for mUserId with fixed flags that ask for the gift wall, guard,
     * constellation and gift-wish data. AuchorBeanParser parses the reply, which goes to
     * modelRequestListener.
     */
    private void loadData() {
        if (!NetworkUtils.isConnected(this)) {
            showNetErro();
            dismissLoading();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", mUserId);
        params.put("liveid", String.valueOf(1));
        params.put("return_gift_wall", "true");
        params.put("return_guard", "true");
        params.put("return_constellation", "true");
        params.put("page_position", "person");
        params.put("need_gift_wish", "1");
        ModelAdapterRequest request = new ModelAdapterRequest(1, HttpConstant.Login.userInfoUrl);
        request.setParser(new AuchorBeanParser());
        request.setPostParameters(params);
        request.setListener(modelRequestListener);
        HttpClient.addRequest(request);
    }

    /**
     * Turns each server MediaBean into a LocalMediaData for the banner; a null media list gives an
     * empty banner. It also sets the title avatar and nickname. It reads mAuchorBean without a
     * null check, so it runs only after a profile is stored.
     */
    private void refreshBannerContent() {
        List<LocalMediaData> medias = new ArrayList<>();
        if (mAuchorBean.medias != null) {
            for (MediaBean media : mAuchorBean.medias) {
                medias.add(LocalMediaData.fromNet(media));
            }
        }
        userBannerHolder.setBannerContent(medias);
        FrescoImageLoader.getInstance().loadRounded(title_avator_ic, mAuchorBean.avatar_l);
        title_user_name_tv.setText(mAuchorBean.nickname);

    }

    /**
     * Main repaint from mAuchorBean. It sets the voice intro player, rebuilds the tabs, updates
     * the header, asks for the IP location, styles the follow bar, refreshes the child fragments
     * and sets the privilege border.
     */
    private void refreshData() {
        if (mAuchorBean == null || isFinishing()) {
            return;
        }
        // The voice player shows only when the profile has a non-empty audio_url. Otherwise it is
        // hidden and playback is stopped, so audio from an earlier profile does not keep playing.
        if (userDetailHeaderHolder != null && userDetailHeaderHolder.mShenjianPlayItemView != null) {
            if (mAuchorBean != null && mAuchorBean.audio != null && !TextUtils.isEmpty(mAuchorBean.audio.audio_url)) {
                userDetailHeaderHolder.mShenjianPlayItemView.setVisibility(View.VISIBLE);
                userDetailHeaderHolder.mShenjianPlayItemView.setData(mAuchorBean);
            } else {
                userDetailHeaderHolder.mShenjianPlayItemView.setVisibility(View.GONE);
                userDetailHeaderHolder.mShenjianPlayItemView.stopPlay();
            }
        }

        // The info tab is always first; the moments tab is added only when show_moment_list is
        // true. For example, a profile with it false gets a single-tab list.
        List<String> tabTitles = new ArrayList<String>();
        List<Fragment> fragments = new ArrayList<Fragment>();
        tabTitles.add("资料");
        // Creates the info fragment here, with the same callbacks, if getFragments has not yet
        // done so.
        if (mUserInfoFragment == null) {
            mUserInfoFragment = new UserInfoFragment();
            mUserInfoFragment.setOnUserInfoClickListener(new UserInfoFragment.UserInfoClickListener() {

                @Override
                public void onClickGuard(boolean showGuardDialog) {
                    clickGuard(showGuardDialog);
                }

                @Override
                public void onUpdateWishGift() {
                    loadData();
                }
            });
        }
        fragments.add(mUserInfoFragment);

        if (mAuchorBean.show_moment_list) {
            tabTitles.add("动态");
            if (userDetailFragment == null) {
                userDetailFragment = DynamicNewListFragment.newInstanceWithUid("user", String.valueOf(mUserId));
            }
            // Resets the uid on the reused list, so that after onNewIntent changes mUserId the
            // moments follow the new user.
            userDetailFragment.setUid(String.valueOf(mUserId));
            fragments.add(userDetailFragment);
        }

        scrollTabLayout.refreshFragment(tabTitles, fragments, getSupportFragmentManager());
        userDetailHeaderHolder.updateData(mAuchorBean);
        // Runs after the header has been updated; a successful IP reply updates the header a
        // second time with the ip filled in.
        requestUserIp(mAuchorBean.uid);
        // For other users: "followed" shows the plain followed style with no icon, and "not
        // followed" shows the follow label with a leading icon.
        if (!isMe) {
            ViewUtils.show(bottomLayout);
            if (mAuchorBean.followed) {
                followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                followView.setText("已关注");
                followView.setTextColor(Color.parseColor("#FF151F24"));
                followView.setBackgroundResource(R.drawable.f4);
            } else {
                followView.setText("关注");
                followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cj, 0, 0, 0);
                followView.setTextColor(Color.parseColor("#FF151F24"));
                followView.setBackgroundResource(R.drawable.g4);
            }
        } else {
            ViewUtils.hide(bottomLayout);
        }
        userBannerHolder.updatePersonState(mAuchorBean);
        if (userDetailFragment != null) {
            userDetailFragment.refreshData();
        }
        // Stamps the owner's uid onto every skill item, because the skill beans arrive without it.
        if (mAuchorBean != null) {
            List<UserSkillBean> userSkills = mAuchorBean.skills;
            if (userSkills != null && !userSkills.isEmpty()) {
                for (UserSkillBean userSkill : mAuchorBean.skills) {
                    userSkill.uid = mAuchorBean.uid;
                }
            }
        }
        if (mUserInfoFragment != null) {
            mUserInfoFragment.setData(mAuchorBean, mAuchorBean.gift_wall);
        }
        // The banner border and its background show only when privilege entry "8" exists and has a
        // non-empty icon. A missing noble, missing privileges or an empty icon hides both views.
        if (mAuchorBean != null && mAuchorBean.new_noble != null && mAuchorBean.new_noble.my_privilege != null) {
            NewNobleBean.PrivilegeBean lightBean = mAuchorBean.new_noble.my_privilege.get("8");
            if (lightBean != null && !TextUtils.isEmpty(lightBean.icon)) {
                FrescoImageLoader.getInstance().loadWithDefaults(userBannerHolder.borderView, lightBean.icon);
                userBannerHolder.borderView.setVisibility(View.VISIBLE);
                userBannerHolder.bordeBgView.setVisibility(View.VISIBLE);
            } else {
                userBannerHolder.borderView.setVisibility(View.GONE);
                userBannerHolder.bordeBgView.setVisibility(View.GONE);
            }
        } else {
            userBannerHolder.borderView.setVisibility(View.GONE);
            userBannerHolder.bordeBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Failures are ignored. On errno 0 it writes the returned ip into the mAuchorBean current at
     * reply time and repaints the header.
     */
    private void requestUserIp(final String uid) {
        HttpNetHelper.getUserIp(new ModelRequestListener<UserIPInfoBean>() {
            @Override
            public void onResponse(UserIPInfoBean result) {
                if (result.errno != 0 || mAuchorBean == null || userDetailHeaderHolder == null) {
                    return;
                }
                mAuchorBean.ip = result.ip;
                userDetailHeaderHolder.updateData(mAuchorBean);
            }

            @Override
            public void onAsyncResponse(UserIPInfoBean result) {

            }

            @Override
            public void onFailure(HttpError error, int errorCode, String readableMessage, UserIPInfoBean extraObject) {

            }
        }, uid);
    }

    /**
     * The menu is created once with the mUserId of that moment. Each time it opens, its options
     * are refreshed from the loaded profile: the first is the inverse of followed, the second is
     * the live-notice flag.
     */
    private void showMorePopupMenu(View view) {
        if (mMoreMenu == null) {
            mMoreMenu = new PersonalMorePopupMenu(mUserId);
        }
        if (mAuchorBean != null) {
            mMoreMenu.setOptions(!mAuchorBean.followed, mAuchorBean.notice);
        }
        mMoreMenu.show(this, view, buttonMoreListener);
        EventAgentWrapper.onEvent(this, "personal_more_click");
    }

    /**
     * Actions from the more menu for another user's page: share, toggle live notice, report and
     * block.
     */
    private PersonalMorePopupMenu.ButtonMoreListener buttonMoreListener = new PersonalMorePopupMenu.ButtonMoreListener() {

        private void gotoReportActivity() {
            if (!UserUtilsLite.hasToken()) {
                ActivityJumpCenter.jumpLoginActivity(UserDetailActivity.this);
            } else {
                ReportDialog reportDialog = new ReportDialog(UserDetailActivity.this, mUserId);
                reportDialog.show();
            }
        }

        @Override
        public void onClickShare() {
            showSharePopupMenu();
        }

        // Sends the opposite of the current notice flag: "N" when notice is on, "Y" when it is
        // off. No callback is passed, so the local flag changes only on a later reload.
        @Override
        public void onClickSettingStartLive() {
            if (mAuchorBean != null) {
                String notice = mAuchorBean.notice ? "N" : "Y";
                UserHttpManager.getInstance().setLiveNotice(mAuchorBean.uid, notice, null);
            }
        }

        @Override
        public void onClickReport() {
            gotoReportActivity();
            EventAgentWrapper.onEvent(UserDetailActivity.this, "personal_accuse_click");
        }

        // Logs the blacklist attempt and the click, then hands over to doDeFriendAction, which
        // checks the token again.
        @Override
        public void onClickDeFriend() {
            if (!UserUtilsLite.hasToken()) {
                ActivityJumpCenter.jumpLoginActivity(UserDetailActivity.this);
            } else {
                EventAgentWrapper.onRecordAddBlacklist(UserDetailActivity.this, UserUtilsLite.getUid(), mUserId);
                EventAgentWrapper.onEvent(UserDetailActivity.this, "personal_ban_click");
                doDeFriendAction();
            }
        }
    };

    /**
     * An already blocked user gets a confirm dialog whose OK unblocks them. Anyone else goes to
     * showBlackDialog, whose OK blocks.
     */
    private void doDeFriendAction() {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(this);
        } else {
            if (BlackManager.getInstance().isBlocked(mUserId)) {
                TipDialogBuilder.create(UserDetailActivity.this)
                        .setTitle("\u786e\u5b9a\u8981\u5c06\u8be5\u7528\u6237\u79fb\u9664\u9ed1\u540d\u5355\uff1f")
                        .setMessage("")
                        .setPositiveText(StringUtils.getString(R.string.Dl))
                        .setNegativeText(StringUtils.getString(R.string.Cl))
                        .setDismissListener(new CustomDialogNew.DismissListener() {
                            @Override
                            public void onCLickOk() {
                                BlackManager.getInstance().unblock(mUserId);
                            }

                            @Override
                            public void onClickCancel() {
                            }

                            @Override
                            public void onBackPressed() {

                            }

                            @Override
                            public void Trigger(Object object) {

                            }
                        }).build().show();
            } else {
                showBlackDialog();
            }
        }
    }

    /**
     * Does nothing after destroy, and shows a toast instead of the dialog when offline. The dialog
     * is reused between calls; its Trigger callback clears the field so the next call builds a new
     * one.
     */
    private void showBlackDialog() {
        if (isDestroy) return;
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, getString(R.string.Td));
            return;
        }
        if (mBlackDialog == null) {
            mBlackDialog = new CustomDialogNew(this);
            mBlackDialog.setMessageText(StringUtils.getString(R.string.Gg));
            mBlackDialog.setTitleText(StringUtils.getString(R.string.Hg));
        }
        mBlackDialog.show();

        // The listener is attached again on every show, so OK always blocks the current mUserId.
        mBlackDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                BlackManager.getInstance().block(mUserId);
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void Trigger(Object obj) {
                mBlackDialog = null;
            }
        });
    }

    /**
     * Lazily creates the share menu for the first mUserId. Name and avatar fall back to empty
     * strings when no profile has loaded, and the link comes from getUserSite.
     */
    private void showSharePopupMenu() {
        if (mPersonalShareMenu == null) {
            mPersonalShareMenu = new PersonalShareMenu(this, mUserId);
        }
        String nickName = "";
        String avator = "";
        if (mAuchorBean != null) {
            nickName = mAuchorBean.getVerifiedName();
            avator = mAuchorBean.avatar;
        }

        mPersonalShareMenu.setShareMode(true, 3);
        mPersonalShareMenu.setShareContent(mUserId,
                getUserSite(mUserId),
                PersonalShareMenu.SHARE_TITLE,
                PersonalShareMenu.SHARE_DESC,
                avator,
                false,
                mUserId,
                nickName,
                "",
                mAuchorBean);
        mPersonalShareMenu.setStatistics(mUserId, "personal_page", "profile");
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "personal_page");
        mPersonalShareMenu.show();
    }

    /**
     * Network-failure state: an icon above the message and a visible retry button.
     */
    private void showNetErro() {
        Drawable nodata = getResources().getDrawable(R.drawable.ud);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon has no size.
        nodata.setBounds(0, 0, nodata.getMinimumWidth(), nodata.getMinimumHeight());
        mErroTip.setCompoundDrawables(null, nodata, null, null);
        mErroTip.setText(getString(R.string.zl));
        mErroRetry.setVisibility(View.VISIBLE);
        ViewUtils.show(error_layout);
    }

    /**
     * Not-exist state: the more button is hidden and retry is INVISIBLE, so it keeps its layout
     * space but cannot be tapped.
     */
    private void showNoExistErro() {
        ViewUtils.hide(moreBtn);
        Drawable nodata = getResources().getDrawable(R.drawable.xd);
        nodata.setBounds(0, 0, nodata.getMinimumWidth(), nodata.getMinimumHeight());
        mErroTip.setCompoundDrawables(null, nodata, null, null);
        mErroTip.setText(getString(R.string.He));
        mErroRetry.setVisibility(View.INVISIBLE);
        ViewUtils.show(error_layout);
    }

    /**
     * Registers for bus events, reads the extras and builds the views before checking the uid. No
     * request is sent here, because onResume calls loadData on every resume, the first one
     * included.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        setContentView(R.layout.Ec);
        initData();
        initView();
        // The closing trace call is made before returning, so the start trace always has its end.
        if (TextUtils.isEmpty(mUserId)) {
            finish();
            ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onCreate", false);
            return;
        }
        if (mUserId.equals(UserUtilsLite.getUid())) {
            isMe = true;
            moreBtn.setImageResource(R.drawable.aj);
        } else {
            isMe = false;
            moreBtn.setImageResource(R.drawable.rB);
        }
        // The header shows controls that depend on whether the page belongs to the signed-in user.
        userDetailHeaderHolder.updateControlBtn(isMe);
        if (isMe) {
            ViewUtils.hide(bottomLayout);
        } else {
            ViewUtils.show(bottomLayout);
        }

        mGuardDialogManager = new GuardDialogManager(this);
        mGuardDialogManager.setListener(mGuardDialogManagerListener);
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onCreate", false);
    }

    /**
     * Reuses this instance for a new uid. It reads the extras again, resets to the first tab, sets
     * the ownership state again, replaces the guard manager so its listener applies to the new
     * user, and reloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mUserId = intent.getStringExtra("userid");
            mFrom = intent.getStringExtra("from");
            if (TextUtils.isEmpty(mFrom)) {
                EventAgentWrapper.onEvent(this, "enter_personal_page");
            } else {
                EventAgentWrapper.onEvent(this, "enter_personal_page", "from", mFrom);
            }
        }

        if (TextUtils.isEmpty(mUserId)) {
            finish();
            return;
        }
        curTab = 0;
        if (mUserId.equals(UserUtilsLite.getUid())) {
            isMe = true;
            moreBtn.setImageResource(R.drawable.aj);
        } else {
            isMe = false;
            moreBtn.setImageResource(R.drawable.rB);
        }
        userDetailHeaderHolder.updateControlBtn(isMe);
        if (isMe) {
            ViewUtils.hide(bottomLayout);
        } else {
            ViewUtils.show(bottomLayout);
        }


        if (mGuardDialogManager != null) {
            mGuardDialogManager.release();
        }
        mGuardDialogManager = new GuardDialogManager(this);
        mGuardDialogManager.setListener(mGuardDialogManagerListener);

        loadData();
    }

    /**
     * 关闭 加载提示框
     */
    public void dismissLoading() {
        // Skips dismissal once the activity is finishing or destroyed; isDestroyed exists only
        // from API 17, hence the version check.
        if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Pauses banner playback, and releases the roll notice only when the page was opened from the
     * mine page, matching the bind in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        userBannerHolder.onPause();
        if (mRollNoticeView != null && FROM_MINE_PAGE.equals(mFrom)) {
            mRollNoticeView.unBindView();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reloads the profile on every resume. The banner plays only while the header is on screen.
     * The world dialog manager is asked for "person" page data.
     */
    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onResume", true);
        super.onResume();
        if (mRollNoticeView != null && FROM_MINE_PAGE.equals(mFrom)) {
            mRollNoticeView.bindView(channel_mode);
        }
        loadData();
        if (scrollTabLayout.hasScrolledHeader()) {
            userBannerHolder.onPause();
        } else {
            userBannerHolder.onResume();
        }
        WorldDialogMgr.create().fetchData(this, "person", null);
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onResume", false);
    }

    /**
     * Stops voice playback, releases the guard manager, drops the request listener and tears down
     * the info fragment. It unregisters from the event bus after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (userDetailHeaderHolder != null) {
            userDetailHeaderHolder.mShenjianPlayItemView.stopPlay();
        }
        if (mGuardDialogManager != null) {
            mGuardDialogManager.release();
            mGuardDialogManager = null;
        }
        if (modelRequestListener != null) {
            modelRequestListener = null;
        }
        if (mUserInfoFragment != null) {
            mUserInfoFragment.onDestroy();
        }
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    /**
     * Runs only for a successful event and a loaded profile. On the user's own page it copies
     * gender, birthday, location, signature and nickname from the local user store. For another
     * user whose id matches, type 3 sets followed, and type 4 clears both followed and isfriend.
     * For example, unfollowing triggers type 4, then refreshData repaints the follow button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserBean info) {
        if (info == null || mAuchorBean == null) {
            return;
        }
        if (info.errno == 0) {
            if (isMe) {
                mAuchorBean.gender = UserUtilsLite.getGender();
                mAuchorBean.birthday = UserUtils.getBirthday();
                mAuchorBean.location = UserUtilsLite.getLocation();
                mAuchorBean.signature = UserUtilsLite.getSignature();
                mAuchorBean.nickname = UserUtilsLite.getNickname();
            } else {
                if (mUserId.equals(info.mUserId)) {
                    if (info.type == 3) {
                        mAuchorBean.followed = true;
                    } else if (info.type == 4) {
                        mAuchorBean.followed = false;
                        mAuchorBean.isfriend = false;
                    }
                }
            }
            refreshData();
        }

    }

    /**
     * Replaces the media list with the edited one. Every item whose cate is "avatar" sets all
     * three avatar sizes to its url, so the last such item wins. It then repaints the banner and
     * the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserImageEvent(UserEditEvent event) {
        List<MediaBean> refreshImages = event.refreshImages;
        if (refreshImages != null && mAuchorBean != null) {
            mAuchorBean.medias = refreshImages;
            for (MediaBean bean : refreshImages) {
                if ("avatar".equals(bean.cate)) {
                    mAuchorBean.avatar = bean.url;
                    mAuchorBean.avatar_l = bean.url;
                    mAuchorBean.avatar_m = bean.url;
                }
            }
            refreshBannerContent();
            refreshData();
        }
    }

    /**
     * 显示 加载提示框
     */
    public void showLoading() {
        // Creates the dialog once and shows it only when it is not already showing, so repeated
        // calls do not stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * The lifecycle call is wrapped in ActivityAgent start and end traces.
     */
    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.user.UserDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
