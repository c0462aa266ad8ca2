/*
 * Shows the detail page for one user skill: a square media banner, the skill's name, price, tags
 * and voice sample, the owner's profile card, a one-tab pager holding a skill list, and bottom
 * buttons to order, chat or enter a live room. onViewCreated binds a ServeAnchorSkillDetailHelper
 * and looks up the views. Each onResume calls requestDada, which asks the helper for the detail of
 * userSkillId and then either shows the retry layout or passes the result through updateDetailData
 * to the per-section update methods. The last loaded bean is kept in detailBean for the report
 * menu, and the banner media is taken only from the first successful load. The fragment stays on
 * the async event bus from onCreate to onDestroy to react to follow events, and onStop and
 * finishPage stop banner and voice playback.
 */
package com.bralefen.yuewan.reserve;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.imageloader.FrescoImageLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.bean.MediaBean;
import com.bralefen.dialog.ReportDialog;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.scan.ImageNewScanActivity;
import com.bralefen.main.media.scan.ImageScanBuilder;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.MySlidingTabLayout;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct;
import com.bralefen.yuewan.live.LiveEnterHolder;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.reserve.bean.AnchorSkillDetailBean;
import com.bralefen.yuewan.reserve.bean.AttrInfoBean;
import com.bralefen.yuewan.reserve.util.ServeAnchorSkillDetailHelper;
import com.bralefen.yuewan.reserve.view.PlayVoiceBigView;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.bralefen.yuewan.user.banner.TopBannerHolder;
import com.bralefen.yuewan.video.VideoBuilder;
import com.bralefen.yuewan.view.dialog.BottomDialog;
import com.lidroid.xutils.BaseBean;
import com.willy.ratingbar.BaseRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route path here is the same string that newInstance sends as the fragment_path extra.
 */
@Route(path = "/serve/fragment/anchor_skill_details")
public class ServeAnchorSkillDetailFragment extends BaseFragment {


    /**
     * Also passed as the page name with each click statistic sent from the bottom buttons.
     */
    public static final String TAG = "ServeAnchorSkillDetailFragment";

    private RoundedImageView anchor_avatar;
    private TextView anchor_name;
    private TextView anchor_age;
    private TextView category_name;
    private TextView category_time;
    private TextView category_price;
    private TextView category_rank;
    private TagContainerLayout category_tags;
    private TextView category_desc;
    private TextView category_score;
    private TextView anchor_follow;
    private LinearLayout comment_container;
    /**
     * Created on the first tap of the report menu item with the uid from detailBean at that
     * moment, then reused on later taps.
     */
    private ReportDialog seasonDialog;
    private TextView comment_count;
    private TextView all_comment;
    private Button purchase;
    private Button chat;
    private Button find;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private TopBannerHolder bannerHolder;
    private ConstraintLayout anchor_detail_container;
    private LinearLayout scroll_tab_layout;
    private MySlidingTabLayout tabLayout;
    private ViewPagerFixed viewPager;
    private ConstraintLayout root;
    private ConstraintLayout retry_layout;
    private Button retry;
    private LinearLayout bottom_container;
    /**
     * Bottom menu built on the first tap of the report icon and shown again on each later tap
     * instead of being rebuilt.
     */
    private BottomDialog reportDialog;
    private ImageView report;
    private LinearLayout tabLayoutContainer;
    /**
     * Bound in onViewCreated before any click can happen; it runs the detail request and the
     * follow action.
     */
    private ServeAnchorSkillDetailHelper helper;
    /**
     * Read by requestDada on every onResume, and by the order-prepare call and the pay page, so it
     * has to be set before the fragment resumes for the intended skill to load.
     */
    private String userSkillId;
    private FrameLayout user_skill_desc_container;
    private TextView user_skill_desc;
    private PlayVoiceBigView anchor_play_voice;
    /**
     * Created in initBanner after the banner holder. The banner click callbacks read its live tip
     * only when tapped, so this later creation does not affect them.
     */
    private LiveEnterHolder liveEnterHolder;
    /**
     * Overlay added on top of the page content; shown while the detail request or the order
     * preparation is running.
     */
    private ViewLoading loading;

    private List<LocalMediaData> dataList = new ArrayList<>();
    private List<Fragment> fragments;//Fragment列表
    /**
     * The only page of the view pager; it gets the skills and owner info through updateSkills on
     * each successful load.
     */
    private ServeSkillListFragment skillListFragment;
    /**
     * Null until the first successful request. The report menu item checks it before it reads the
     * owner's uid.
     */
    public AnchorSkillDetailBean detailBean;
    /**
     * Kept so that updateSkillDetail can remove the previous listener before adding a new one.
     * Without this, each reload from onResume would stack another listener on the app bar.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * Stays false until the first successful load. Later loads from onResume then skip the banner,
     * so it is not reset and its video is not restarted.
     */
    private boolean hasFiirstRequestData;

    /**
     * EventBus throws if the same subscriber registers twice, so registration is checked first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getInstance().getAsyncBus().isRegistered(this)) {
            EventBusManager.getInstance().getAsyncBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.Na, container, false);
    }

    /**
     * The helper is bound first because the retry and follow clicks call it. initTabLayout creates
     * skillListFragment, which the data callbacks use later, and no data can arrive before
     * onResume.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper = ServeAnchorSkillDetailHelper.bind(this);
        initToolBar(view);
        initLoadingView((ViewGroup) view);
        initCoordinatorLayout(view);
        initBanner(view);
        initDetailLayout(view);
        initErrorLayout(view);
        initTabLayout(view);
    }

    /**
     * Added as the last child of the root view so it draws above the content. It starts GONE until
     * a request begins.
     */
    private void initLoadingView(ViewGroup container) {
        loading = new ViewLoading(getContext());
        container.addView(loading);
        loading.setVisibility(View.GONE);
    }

    /**
     * Makes the toolbar the activity's action bar. The back arrow goes through finishPage so
     * playback stops before the host activity finishes.
     */
    private void initToolBar(View view) {
        toolbar = view.findViewById(R.id.NK);
        report = view.findViewById(R.id.bC);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built only once, when reportDialog is still null, so its listeners
                // are attached only once.
                if (null == reportDialog) {
                    reportDialog = BottomDialog.create(((AppCompatActivity) getContext()).getSupportFragmentManager()).setLayoutRes(R.layout.e3)
                            .setCancelOutside(false)
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View v) {
                                    TextView seasonMenu = v.findViewById(R.id.r6);
                                    seasonMenu.setText("举报");
                                    seasonMenu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The report entry does nothing until a detail has
                                            // loaded, because the reported uid comes from
                                            // detailBean.
                                            if (null != detailBean) {
                                                reportDialog.dismiss();
                                                if(null == seasonDialog) {
                                                    seasonDialog = new ReportDialog(getContext(), detailBean.getUser_info().getUid());
                                                    seasonDialog.setHostActivity(getContext());
                                                }
                                                seasonDialog.show();
                                            }
                                        }
                                    });
                                    // The second menu entry only closes the menu.
                                    v.findViewById(R.id.q6).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reportDialog.dismiss();
                                        }
                                    });
                                }
                            });
                }
                reportDialog.show();
            }
        });
        ((AppCompatActivity) getContext()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.Ce);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
    }


    private void initCoordinatorLayout(View view) {
        appBarLayout = view.findViewById(R.id.X1);
        collapsingToolbarLayout = view.findViewById(R.id.I8);
        // ARGB colour with alpha B3, which is 179 of 255 or about 70% opaque white. It is drawn
        // over the header as it collapses.
        collapsingToolbarLayout.setContentScrim(new ColorDrawable(Color.parseColor("#B3FFFFFF")));
    }

    private void initBanner(View view) {
        // Tapping an image opens the viewer with a one-item list that holds only the tapped media,
        // at position 0. Tapping a video plays that video. Both carry the live tip from
        // liveEnterHolder.
        bannerHolder = new TopBannerHolder() {
            @Override
            public void onBannerImageItemClick(LocalMediaData dataList) {
                List<LocalMediaData> dataList_banner = new ArrayList<>();
                dataList_banner.add(dataList);
                ImageNewScanActivity.builder().setScanBuilder(new ImageScanBuilder(dataList_banner).setShowToolbar(false).setJumpBean(liveEnterHolder.getLiveTip()).setInitialPosition(0)).start((Activity) getContext());
            }

            @Override
            public void onBannerVideoItemClick(LocalMediaData videoData) {
                new VideoBuilder().setVideoData(videoData).setLiveTip(liveEnterHolder.getLiveTip()).build(getContext());
            }
        };
        bannerHolder.bindView(view.findViewById(R.id.RN));
        bannerHolder.onCreate(0);

        // square banner, as wide as the screen
        int screenWidth = DisplayUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = bannerHolder.getView().getLayoutParams();
        layoutParams.width = screenWidth;
        // Width and height both equal the screen width, so a 1080 px wide screen gives a 1080 x
        // 1080 banner.
        layoutParams.height = screenWidth;
        bannerHolder.getView().setLayoutParams(layoutParams);

        liveEnterHolder = new LiveEnterHolder();
        liveEnterHolder.bindView(view.findViewById(R.id.Zm));
        liveEnterHolder.onCreate(0);
        liveEnterHolder.hide();
    }

    private void initDetailLayout(View view) {
        root = view.findViewById(R.id.ZC);
        category_name = view.findViewById(R.id.D6);
        category_tags = view.findViewById(R.id.K6);
        category_time = view.findViewById(R.id.L6);
        category_price = view.findViewById(R.id.E6);
        category_rank = view.findViewById(R.id.F6);
        category_desc = view.findViewById(R.id.A6);
        category_score = view.findViewById(R.id.H6);
        user_skill_desc_container = view.findViewById(R.id.IO);
        user_skill_desc = view.findViewById(R.id.HO);
        anchor_avatar = view.findViewById(R.id.J1);
        anchor_detail_container = view.findViewById(R.id.N1);
        anchor_name = view.findViewById(R.id.Q1);
        anchor_play_voice = view.findViewById(R.id.R1);
        anchor_age = view.findViewById(R.id.I1);
        anchor_follow = view.findViewById(R.id.O1);
        comment_container = view.findViewById(R.id.X8);
        comment_count = view.findViewById(R.id.Z8);
        all_comment = view.findViewById(R.id.E1);
        bottom_container = view.findViewById(R.id.H4);
        //功能按钮
        chat = view.findViewById(R.id.w7);
        purchase = view.findViewById(R.id.Ez);
        find = view.findViewById(R.id.vd);
    }

    private void initErrorLayout(View view) {
        retry_layout = view.findViewById(R.id.qC);
        retry = view.findViewById(R.id.pC);
        // Runs the same detail request again. On success the content sections are shown and the
        // retry layout is hidden.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDada();
            }
        });
    }

    private void initTabLayout(View view) {
        scroll_tab_layout = view.findViewById(R.id.JD);
        viewPager = view.findViewById(R.id.DP);
        tabLayoutContainer = view.findViewById(R.id.vI);
        tabLayout = view.findViewById(R.id.uI);

        // The title count has to match the fragment count: one title "技能" for the one skill list
        // page.
        String[] titles = new String[]{"技能"};


        fragments = new ArrayList<>();
        skillListFragment = new ServeSkillListFragment();
        fragments.add(skillListFragment);
        // The adapter reads the fragments list, so getCount is 1 and position 0 is always
        // skillListFragment.
        viewPager.setAdapter(new FragmentPagerAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tabLayout.setViewPager(viewPager, titles);
    }


    /**
     * ThreadMode.MAIN delivers this on the main thread even though the fragment is registered on
     * the async bus. Only a UserBean whose type is 3 acts here: it shows a toast and hides the
     * follow button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UserBean userBean_new) {
        if (userBean_new.type == 3) {
            ToastUtils.showToast(getContext(), StringUtils.getString(R.string.n8), false);
            anchor_follow.setVisibility(View.GONE);
        }
    }

    /**
     * Creates no fragment itself. It navigates to the secondary host activity and passes this
     * fragment's route path and the skill id as extras.
     */
    public static void newInstance(String user_skill_id) {
        ARouter.getInstance().build("/play/activity/secondary").withString("fragment_path", "/serve/fragment/anchor_skill_details")
                .withString("user_skill_id", user_skill_id).navigation();
    }

    public void setUserSkillId(String userSkillId) {
        this.userSkillId = userSkillId;
    }


    /**
     * Reloads on every resume, so returning from ordering, chat or a profile refreshes the follow
     * state, buttons and skill list.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestDada();
    }

    private void requestDada() {
        // The overlay is hidden again in both the failure and the success callback.
        loading.setVisibility(View.VISIBLE);
        helper.requestDetail(userSkillId, new ServeAnchorSkillDetailHelper.Result() {
            @Override
            public void onFail() {
                // On failure only the retry layout stays visible. The detail card, tabs, pager,
                // bottom bar and banner are all hidden.
                ViewUtils.show(retry_layout);
                ViewUtils.hide(root);
                ViewUtils.hide(tabLayoutContainer);
                ViewUtils.hide(viewPager);
                ViewUtils.hide(bottom_container);
                ViewUtils.hide(bannerHolder.getView());
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(AnchorSkillDetailBean bean) {
                // Sections are shown before updateDetailData runs, so that method's own hide
                // decisions win. For example, bottom_container is hidden again when the skill
                // belongs to the current user.
                ViewUtils.show(root);
                ViewUtils.show(tabLayoutContainer);
                ViewUtils.show(viewPager);
                ViewUtils.show(bottom_container);
                ViewUtils.show(bannerHolder.getView());
                ViewUtils.hide(retry_layout);
                updateDetailData(bean);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sections are bound in this order: skill card, owner card, bottom buttons, then the skill
     * list. The room-jump names and the first-load banner come after.
     */
    private void updateDetailData(AnchorSkillDetailBean bean) {
        this.detailBean = bean;
        updateSkillDetail(bean.getUser_skill_info(), bean.getUser_info());
        updateAnchorDetail(bean.getUser_info());
        updateBottomBtns(bean);
        updateSkills(bean);
        // The skill and owner names are copied into jump_to_room after the find button listener is
        // set. This works because that listener reads jump_to_room only when tapped.
        if (null != bean.jump_to_room) {
            if (null != bean.getUser_skill_info()) {
                bean.jump_to_room.skill_name = bean.getUser_skill_info().getName();
            }
            if (null != bean.getUser_info()) {
                bean.jump_to_room.anchor_name = bean.getUser_info().getNickname();
            }
        }
        // Only the first successful load fills the banner. Later reloads leave the media and its
        // playback as they are.
        if (!hasFiirstRequestData) {
            updateRollMedia(bean.getRoll_media());
            hasFiirstRequestData = true;
        }
    }

    private void updateAnchorDetail(final AnchorSkillDetailBean.UserInfoBean bean) {
        // Tapping the owner card opens that user's detail page by uid.
        anchor_detail_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(getContext(), bean.getUid());
            }
        });
        FrescoImageLoader.getInstance().displayImage(anchor_avatar, bean.getAvatar());
        anchor_name.setText(bean.getNickname());
        // A zero or positive age is shown as text, so age 0 shows "0". A negative age clears the
        // text.
        if (bean.getAge() >= 0) {
            anchor_age.setText(String.valueOf(bean.getAge()));
        } else {
            anchor_age.setText("");
        }
        Drawable drawable = null;
        if (bean != null && bean.getGender() != null) {
            // "F" and "M" each get their own icon and badge background. Any other non-null gender
            // gets a third background with no icon. A null gender leaves the background as it was.
            if (bean.getGender().equals("F")) {
                drawable = getContext().getResources().getDrawable(R.drawable.Zb);
                anchor_age.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.L3));
            } else if (bean.getGender().equals("M")) {
                drawable = getContext().getResources().getDrawable(R.drawable.ac);
                anchor_age.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.J3));
            } else {
                anchor_age.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.K3));
            }
        }
        if (drawable != null) {
            // setCompoundDrawables draws only within bounds already set on the drawable, so the
            // icon is given its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        anchor_age.setCompoundDrawables(drawable, null, null, null);
        //如果性别未知且年龄未知
        if (bean.getAge() < 0 && (TextUtils.isEmpty(bean.getGender()) || bean.getGender().equals("N"))) {
            anchor_age.setVisibility(View.INVISIBLE);
        } else {
            anchor_age.setVisibility(View.VISIBLE);
        }
        // The button is shown only when the owner is not followed yet. A tap hands the owner to
        // the helper to follow.
        showFollow(bean);
        anchor_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.follow(bean);
            }
        });
        // On the user's own skill, the report icon and follow button are hidden. Otherwise report
        // is shown, the follow state is applied again, and the skill list's bottom margin is
        // updated.
        if (TextUtils.equals(bean.getUid(), UserUtilsLite.getUserId())) {
            ViewUtils.hide(report);
            ViewUtils.hide(anchor_follow);
        } else {
            ViewUtils.show(report);
            showFollow(bean);
            skillListFragment.updateListBottomMargin();
        }
    }

    /**
     * An already-followed owner gets no follow button.
     */
    private void showFollow(AnchorSkillDetailBean.UserInfoBean bean) {
        if (bean.isFollowed()) {
            ViewUtils.hide(anchor_follow);
        } else {
            ViewUtils.show(anchor_follow);
        }
    }

    private void updateSkillDetail(AnchorSkillDetailBean.UserSkillInfoBean skillInfo, AnchorSkillDetailBean.UserInfoBean detailBean) {
        category_name.setText(skillInfo.getName());
        category_time.setText(skillInfo.getOrder_hint());
        category_price.setText(skillInfo.getPrice_hint());
        if (null != skillInfo.getVoice()) {
            anchor_play_voice.initData(LocalMediaData.fromNetVoice(skillInfo.getVoice()), detailBean.getGender());
            anchor_play_voice.setVisibility(View.VISIBLE);
        } else {
            anchor_play_voice.setVisibility(View.GONE);
        }

        // The rank row becomes INVISIBLE rather than GONE, so the layout keeps its space when
        // there is no attribute value.
        if (null != skillInfo.getAttr_info() && !TextUtils.isEmpty(skillInfo.getAttr_info().getValue())) {
            category_rank.setText(skillInfo.getAttr_info().getValue());
            category_rank.setVisibility(View.VISIBLE);
        } else {
            category_rank.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(skillInfo.getDesc())) {
            category_desc.setText(skillInfo.getDesc());
            ViewUtils.show(category_desc);
        } else {
            ViewUtils.hide(category_desc);
        }

        category_score.setText(skillInfo.getScore_hint());
        // Old tags are cleared first because every onResume binds again. Without this, the same
        // labels would be added again on each return.
        category_tags.removeAllTags();
        if (null != skillInfo.getLabel_info() && !skillInfo.getLabel_info().isEmpty()) {
            category_tags.setVisibility(View.VISIBLE);
            for (AttrInfoBean attrInfo : skillInfo.getLabel_info()) {
                category_tags.addTag(attrInfo.getValue());
            }
        } else {
            category_tags.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(skillInfo.getContent())) {
            user_skill_desc_container.setVisibility(View.GONE);
        } else {
            user_skill_desc_container.setVisibility(View.VISIBLE);
            user_skill_desc.setText(skillInfo.getContent());
        }

        // show the skill name as title once the header is almost collapsed
        if (null != offsetChangedListener) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the header is fully expanded and gets more negative as
                // it collapses. With a 500 px detail root the cutoff is -450, so an offset of -460
                // shows the skill name and -300 clears it.
                if (verticalOffset <= -root.getHeight() * 0.9) {
                    collapsingToolbarLayout.setTitle(skillInfo.getName());
                } else {
                    collapsingToolbarLayout.setTitle("");
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Each MediaBean is converted in order. A null list gives an empty banner, and playback of the
     * current item starts right after the content is set.
     */
    private void updateRollMedia(List<MediaBean> rollMedia) {
        List<LocalMediaData> rollMedias = new ArrayList<>();
        if (null != rollMedia) {
            for (MediaBean bean : rollMedia) {
                LocalMediaData data = LocalMediaData.fromNet(bean);
                rollMedias.add(data);
            }
        }
        bannerHolder.setBannerContent(rollMedias);
        bannerHolder.startPlayCurrentVideo();
    }

    private void updateBottomBtns(final AnchorSkillDetailBean bean) {
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login and an event is recorded, and the order is
                // not prepared.
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpCenter.jumpLoginActivity(getContext());
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_register_uesd_else");
                    return;
                }
                ViewUtils.show(loading);
                // The server has to accept the order preparation first. Only errno 0 opens the pay
                // page for this skill; any other reply shows its errmsg as a toast.
                HttpNetHelper.orderPrepear(userSkillId, new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onAsyncResponse(BaseBean baseBean) {

                    }

                    @Override
                    public void onResponse(BaseBean baseBean) {
                        ViewUtils.hide(loading);
                        if (null != baseBean && baseBean.errno == 0) {
                            PlaceOrderPayAct.startToActivity(userSkillId);
                            EventAgentWrapper.onClickEvent(getActivity(), TAG, "skill_detail_to_order");
                        } else {
                            // A null reply has no errmsg, so the fixed preparation-failed text is
                            // shown instead.
                            ToastUtils.showToast(getContext(), baseBean != null ? baseBean.errmsg : "下单前准备失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String message, BaseBean resp) {
                        ViewUtils.hide(loading);
                        ToastUtils.showToast(getContext(), message);
                    }
                });

            }
        });

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpCenter.jumpLoginActivity(getContext());
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_register_uesd_else");
                    return;
                }
                if (null != bean.getUser_info()) {
                    EventAgentWrapper.onClickEvent(getActivity(), TAG, "skill_detail_to_chat");
                    MessageChatActivity.start(getContext(), bean.getUser_info().getUid(), bean.getUser_info().getNickname(), bean.getUser_info().getAvatar());
                }
            }
        });

        // The find button shows only when is_linking is set. Otherwise it is hidden, and chat gets
        // weight 1, a filled background and white text so it fills the row.
        if (bean != null && bean.is_linking) {
            ViewUtils.show(find);
        } else {
            ViewUtils.hide(find);
            ((LinearLayout.LayoutParams) chat.getLayoutParams()).weight = 1;
            chat.setBackgroundResource(R.drawable.Tt);
            chat.setTextColor(Color.WHITE);
        }
        // A skill owned by the current user gets no bottom bar, since ordering or chatting with
        // oneself is not offered.
        if (null != bean && null != bean.getUser_info() && TextUtils.equals(bean.getUser_info().getUid(), UserUtilsLite.getUserId())) {
            ViewUtils.hide(bottom_container);
        } else {
            ViewUtils.show(bottom_container);
        }

        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters the live room only when the detail carries jump_to_room, using the names
                // filled in by updateDetailData.
                if (null != bean && null != bean.jump_to_room) {
                    ActivityJumpCenter.jumpToRoom(getContext(),
                            bean.jump_to_room.liveid, bean.jump_to_room.anchor_name, bean.jump_to_room.skill_name);
                }
            }
        });


    }

    private void updateCommentDetail(AnchorSkillDetailBean bean) {
        final String title;
        if (null == bean.getComment_recent() || bean.getComment_recent().isEmpty()) {
            //没有评价时显示空布局
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) comment_container.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.z5);
            comment_container.setLayoutParams(layoutParams);
            comment_container.addView(PlaceHolderView.createEmptyCommentsView(getContext()));
            title = "评价";
            comment_count.setText(title);
            all_comment.setVisibility(View.GONE);
        } else {
            title = String.format(getString(R.string.dg), bean.getComment_num());
            comment_count.setText(title);
            updateCommentList(bean.getComment_recent());
            all_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServeSkillCommentsFragment.newInstance(userSkillId, title);
                }
            });
        }
        //评论数大于3才显示全部评价
        if (bean.getComment_num() <= 3) {
            all_comment.setVisibility(View.GONE);
        }

    }

    private void updateCommentList(List<AnchorSkillDetailBean.CommentRecentBean> recentBeans) {
        for (AnchorSkillDetailBean.CommentRecentBean bean : recentBeans) {
            View commentItem = LayoutInflater.from(getContext()).inflate(R.layout.Ta, null);
            RoundedImageView avatar = commentItem.findViewById(R.id.W8);
            TextView nickname = commentItem.findViewById(R.id.b9);
            TextView datetime = commentItem.findViewById(R.id.f9);
            TextView comment = commentItem.findViewById(R.id.Y8);
            TagContainerLayout tagContainerLayout = commentItem.findViewById(R.id.e9);
            BaseRatingBar scoreRatingBar = commentItem.findViewById(R.id.d9);
            TextView scoreHint = commentItem.findViewById(R.id.c9);

            if (null != bean.getUser_info()) {
                FrescoImageLoader.getInstance().displayImage(avatar, bean.getUser_info().getAvatar());
                nickname.setText(bean.getUser_info().getNickname());
            }
            datetime.setText(bean.getCreated_at());

            comment.setText(bean.getContent());

            //评分
            float score = bean.getStar() * 0.5f;
            scoreRatingBar.setRating(score);
            scoreHint.setText(String.format(getContext().getString(R.string.cg), String.valueOf(score)));

            comment_container.addView(commentItem);

            for (AttrInfoBean attrInfo : bean.getLabel_info()) {
                tagContainerLayout.addTag(attrInfo.getValue());
            }
        }
    }

    /**
     * Hands the skill list and the owner info to the pager's only page on every successful load.
     */
    private void updateSkills(final AnchorSkillDetailBean bean) {
        skillListFragment.refreshData(bean.getSkills(), bean.getUser_info());
    }

    /**
     * Matches the registration in onCreate and is also checked first, so unregistering never
     * touches a subscriber that was not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getAsyncBus().isRegistered(this)) {
            EventBusManager.getInstance().getAsyncBus().unregister(this);
        }
    }

    /**
     * Stops voice and banner video when the page is no longer visible. The null checks cover the
     * case where the view, and so these holders, were never created.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != anchor_play_voice) {
            anchor_play_voice.clearVideo();
        }
        if (null != bannerHolder) {
            bannerHolder.clearPlayVideo();
        }
    }

    /**
     * Stops voice and banner playback, then finishes the host activity. This is the path the
     * toolbar back arrow uses.
     */
    public void finishPage() {
        if (null != anchor_play_voice) {
            anchor_play_voice.clearVideo();
        }
        if (null != bannerHolder) {
            bannerHolder.clearPlayVideo();
        }
        getContext().finish();
    }
}
