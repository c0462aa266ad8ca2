/*
 * Shows one party category page: a non-scrolling list of header modules above a tab strip and a
 * ViewPager of sub-category feeds, all inside a pull-to-refresh coordinator layout.
 * getPartyPageData fetches the category's module JSON, turns it into header beans for
 * headerAdapter, hands the second_category list to pageAdapter and its names to tabLayout, then
 * chooses which tab to show. The header adapter's holder factory stores the recommend-room, chat
 * and anchor-recommend holders in fields so lifecycle callbacks and headline push events can drive
 * them. A fetch starts on view creation only if onItemSelect ran first, or from onItemSelect while
 * the pager is still INVISIBLE; pull-to-refresh and the error view's retry button also refetch.
 */
package com.bralefen.yuewan.party.page;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.MainActivity;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.bean.PushHeadlineUpdateBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.yuewan.bean.HeadLineInfoBean;
import com.bralefen.yuewan.party.PartyTabLayout;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;
import com.bralefen.yuewan.party.bean.PartyRankBean;
import com.bralefen.yuewan.party.bean.PartyRecomendBean;
import com.bralefen.yuewan.party.feed.PartyFeedListFragment;
import com.bralefen.yuewan.party.page.proom.PartyAnchorRecommendHolder;
import com.bralefen.yuewan.party.page.proom.PartyPageBannerHolder;
import com.bralefen.yuewan.party.page.proom.ProomRecormendHolder;
import com.bralefen.yuewan.party.page.proom.ToutiaoChatRoomHolder;
import com.jakewharton.rxbinding3.view.RxView;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds both the view references set up in onViewCreated and the data of the latest successful
 * load; network callbacks and event-bus callbacks update them on the main thread.
 */
public class PartyPageFragment extends BaseFragment {
    public static final String TAG = "PartyMainFragment";
    /**
     * Read from the "type" argument; 0 makes page switches report the party analytics event, any
     * other value the live one.
     */
    private int mType;
    public CoordinatorLayout myScrollView;
    private PartyTabLayout tabLayout;
    private RecyclerView mHeader;
    private HeaderEasyAdapter<PartyHeaderBean> headerAdapter;
    /**
     * Second-level categories from the last successful load; null until then, and onFailure only
     * shows the error view while this is null or empty.
     */
    private List<PartyCategoryBean> children;
    private ViewPagerFixed pagerList;
    private PartyPagerAdapter pageAdapter;
    private AppBarLayout mAppBarLayout;
    protected SmartRefreshLayout refreshView;
    private AbsRefreshHeader mRefreshHeader;
    private View mline;
    private View notDataView;
    private View errorView;
    private ViewGroup contentLayout;
    /**
     * Category sent as category_id on every fetch; refresh and retry do nothing while it is empty.
     */
    private String categoryId;
    private String categoryName;
    private PartyAnchorRecommendHolder mPartyAnchorRecommendHolder;
    // 头布局中，各模块 item 的 view type
    public static final int HEADER_TYPE_BANNER = 2001;
    public static final int HEADER_TYPE_RANK = 2002;
    public static final int HEADER_TYPE_RECOMEND = 2003;
    public static final int HEADER_TYPE_CHAT = 2004;
    public static final int HEADER_TYPE_ANCHOR_RECOMMEND = 2005;

    /**
     * Set only by onItemSelect and read in onViewCreated, so a page selected before its view
     * exists still loads once the view is ready.
     */
    private boolean needRequestOnCreat;

    /**
     * Filled by the header adapter's getViewHolder when that view type is created, so they stay
     * null until the matching module has been bound; a later creation replaces the stored holder.
     */
    private ProomRecormendHolder recormendHolder;
    private ToutiaoChatRoomHolder chatRoomHolder;

    /**
     * Adds the no-data and error placeholders to content_layout, both hidden; getPartyPageData's
     * callbacks toggle them, so this must run before any fetch, which onViewCreated ensures by
     * calling it before its own fetch.
     */
    private void bindEventView(View view) {
        contentLayout = view.findViewById(R.id.content_layout);
        notDataView = getLayoutInflater().inflate(R.layout.party_page_no_data, contentLayout, false);
        errorView = getLayoutInflater().inflate(R.layout.party_page_error, contentLayout, false);
        // throttleFirst passes only the first click in each one-second window, so rapid taps on
        // retry send a single request.
        RxView.clicks(errorView.findViewById(R.id.retry)).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                if (!TextUtils.isEmpty(categoryId)) {
                    getPartyPageData(categoryId);
                }
            }
        });
        ViewUtils.hide(errorView);
        ViewUtils.hide(notDataView);
        // Both placeholders stay attached for the life of the view and are shown or hidden by
        // visibility alone.
        contentLayout.addView(notDataView);
        contentLayout.addView(errorView);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mType stays 0 and categoryId stays null, so view creation, refresh
        // and retry start no fetch.
        if (null != getArguments()) {
            mType = getArguments().getInt("type");
            categoryId = getArguments().getString("category_id");
            categoryName = getArguments().getString("category_name");
        }
        // The guard keeps a second onCreate from registering twice; registration lets
        // onEventMainThread receive headline pushes until onDestroy unregisters.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_party_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initScrollLayout(view);
        bindEventView(view);
        // Fetches only after onItemSelect has marked this page as selected.
        if (needRequestOnCreat && !TextUtils.isEmpty(categoryId)) {
            getPartyPageData(categoryId);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        LivingLog.log(TAG, "partyPageFragment onVisible: " + categoryName);
        if (recormendHolder != null && isVisible()) {
            recormendHolder.onResume();
        }

        if (chatRoomHolder != null) {
            chatRoomHolder.onResume();
        }

        if (mPartyAnchorRecommendHolder != null) {
            mPartyAnchorRecommendHolder.onStart();
        }
    }

    @Override
    protected void onInvisible() {
        // Pauses the recommend and chat holders; the anchor holder is stopped only in onPause.
        super.onInvisible();
        LivingLog.log(TAG, "partyPageFragment onInvisible: " + categoryName);
        if (recormendHolder != null) {
            recormendHolder.onPause();
        }

        if (chatRoomHolder != null) {
            chatRoomHolder.onPause();
        }
    }

    /**
     * Marks the page for loading on view creation. If the view already exists and the pager is
     * still INVISIBLE, which is the case until a successful load calls ViewUtils.show on it, it
     * fetches now; after that, later selections do not refetch.
     */
    public void onItemSelect() {
        needRequestOnCreat = true;
        if (pagerList != null && pagerList.getVisibility() == View.INVISIBLE) {
            getPartyPageData(categoryId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recormendHolder != null && isVisible()) {
            LivingLog.log(TAG, "recormendHolder onResume: " + categoryName);
            recormendHolder.onResume();
        }
        // canOperate is true only when the host is MainActivity and its currentTab is 7 or 8;
        // otherwise the chat and anchor holders are not restarted here.
        boolean canOperate = false;
        if (getActivity() instanceof MainActivity) {
            int tabIndex = ((MainActivity) getActivity()).currentTab;
            canOperate = tabIndex == 8 || tabIndex == 7;
        }
        if (chatRoomHolder != null && canOperate) {
            chatRoomHolder.onResume();
        }
        if (mPartyAnchorRecommendHolder != null && canOperate) {
            mPartyAnchorRecommendHolder.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recormendHolder != null) {
            LivingLog.log(TAG, "recormendHolder onPause: " + categoryName);
            recormendHolder.onPause();
        }
        if (chatRoomHolder != null) {
            chatRoomHolder.onPause();
        }

        if (mPartyAnchorRecommendHolder != null) {
            mPartyAnchorRecommendHolder.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Only the chat holder gets a destroy call; unregistering from the bus stops further
        // onEventMainThread deliveries.
        super.onDestroy();
        if (chatRoomHolder != null) {
            chatRoomHolder.onDestroy();
        }
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    /**
     * Category id waiting to be selected; the next successful load consumes it and resets it to
     * "".
     */
    private String targetIdInInit = "";
    /**
     * With loaded pages, switches to the first page whose id matches, e.g. ids [a, b, c] and "b"
     * gives setCurrentItem(1); no match leaves the current page. Before any pages exist, the id is
     * stored for getPartyPageData to apply.
     */
    public void setTargetTab(String id) {
        if (pagerList != null && pageAdapter != null && pageAdapter.getDatas() != null && pageAdapter.getDatas().size() != 0) {
            int targetIndex = -1;
            for (int i = 0; i < pageAdapter.getDatas().size(); i++) {
                if (TextUtils.equals(pageAdapter.getDatas().get(i).id, id)) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex >= 0) {
                pagerList.setCurrentItem(targetIndex);
            }
        } else {
            targetIdInInit = id;
        }
    }

    private void initScrollLayout(View view) {
        myScrollView = getView().findViewById(R.id.coordinator_layout);
        mRefreshHeader = getView().findViewById(R.id.refresh_header);

        mAppBarLayout = view.findViewById(R.id.app_bar_layout);
        refreshView = getView().findViewById(R.id.refresh_layout);
        pagerList = getView().findViewById(R.id.view_pager);
        tabLayout = getView().findViewById(R.id.tab_layout);
        tabLayout.setIndicatorGradient(Color.parseColor("#89FBFD"), Color.parseColor("#8F5CF6"));
        // With overscroll bounce and drag off and a zero rebound duration, the refresh layout does
        // not spring past its content and snaps back at once.
        refreshView.setEnableOverScrollBounce(false);
        refreshView.setEnableOverScrollDrag(false);
        refreshView.setReboundDuration(0);
        initHeaderView(getView());
        // One-shot layout pass: sets the pager height to the coordinator height minus the tab
        // strip height, e.g. 1800 - 120 = 1680 px, so the pager fills the space below the tabs.
        // The listener removes itself, so later size changes do not resize the pager.
        refreshView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = pagerList.getLayoutParams();
                int height = myScrollView.getHeight() - tabLayout.getHeight();
                params.height = height;
                pagerList.setLayoutParams(params);
                refreshView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                // Starts the header's refresh animation; refreshComplete ends it when the fetch
                // answers.
                mRefreshHeader.action_normal_to_refresh();

                //刷新当前分类的内容
                if (!TextUtils.isEmpty(categoryId)) {
                    getPartyPageData(categoryId);
                }
                // The headline inside the chat module is reloaded through its own request,
                // separate from the module fetch.
                if (chatRoomHolder != null) {
                    chatRoomHolder.requestHeadlineInfo();
                }
            }
        });
        tabLayout.setOnTabClickListener(new PartyTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                pagerList.setCurrentItem(index);
            }
        });
        // The adapter starts empty; pages arrive from pageAdapter.setItems after a successful
        // load.
        pageAdapter = new PartyPagerAdapter(categoryId);
        pagerList.setAdapter(pageAdapter);
        pagerList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int i) {
                if (mType == 0) {
                    // Reports the selected sub-category id, choosing the event name by mType.
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_party_class_switch", "classID", pageAdapter.getDatas().get(i).id);
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_live_class_switch", "classID", pageAdapter.getDatas().get(i).id);
                }
                tabLayout.onPageSelected(i);
                // Restyles the tab titles and may scroll the new page's feed to the top.
                updateTabs(i);
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {
                tabLayout.onPageScrollStateChanged(scrollState);
            }
        });
        // Keeps up to three pages on each side of the current one alive, so nearby feeds are not
        // rebuilt on each swipe.
        pagerList.setOffscreenPageLimit(3);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The divider shows only when the app bar is fully collapsed: with a total scroll
                // range of 400, offset -400 shows it and -399 hides it. mline is assigned at the
                // end of this method; the listener reads it only when called back.
                if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    mline.setVisibility(View.VISIBLE);
                } else {
                    mline.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Setting any click listener makes the tab strip clickable, so taps on its empty areas are
        // consumed instead of reaching views beneath it.
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mline = view.findViewById(R.id.divider_line);
    }

    private void initHeaderView(View view) {
        // Built once per header view. Repeated calls with the same view reuse the same list and adapter.
        if (mHeader != view.findViewById(R.id.header_list)) {
            mHeader = view.findViewById(R.id.header_list);
            // Vertical scrolling is turned off so the header list never scrolls by itself; it
            // moves only as part of the app bar.
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mHeader.setLayoutManager(manager);
            mHeader.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first header gets no top gap; a header that is, or directly follows, the
                    // anchor-recommend module gets 5dp, any other gets 10dp. For types [banner,
                    // anchor, rank], index 1 and index 2 both get 5dp. Any exception falls back to
                    // 10dp.
                    int index = parent.getChildAdapterPosition(view);
                    if (index > 0 && index < headerAdapter.getItems().size()) {
                        try {
                            if (headerAdapter.getItemViewType(index) == HEADER_TYPE_ANCHOR_RECOMMEND) {
                                outRect.top = DensityUtil.dpToPx(5);
                            } else if (headerAdapter.getItemViewType(index - 1) == HEADER_TYPE_ANCHOR_RECOMMEND) {
                                outRect.top = DensityUtil.dpToPx(5);
                            } else {
                                outRect.top = DensityUtil.dpToPx(10);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            outRect.top = DensityUtil.dpToPx(10);
                        }
                    }
                }
            });
            headerAdapter = new HeaderEasyAdapter<PartyHeaderBean>(getContext()) {
                @Override
                protected int getMyItemViewType(int position) {
                    // Maps a module name to its view type; a null bean or an unrecognised name
                    // falls back to the banner type.
                    PartyHeaderBean bean = getItem(position);
                    if (bean != null) {
                        if (TextUtils.equals("public_chat", bean.name)) {
                            return HEADER_TYPE_CHAT;
                        }
                        if (TextUtils.equals("recommend_room", bean.name)) {
                            return HEADER_TYPE_RECOMEND;
                        }
                        if (TextUtils.equals("rank", bean.name)) {
                            return HEADER_TYPE_RANK;
                        }
                        if (TextUtils.equals("banner", bean.name)) {
                            return HEADER_TYPE_BANNER;
                        }
                        if (TextUtils.equals("recommend_anchor", bean.name)) {
                            return HEADER_TYPE_ANCHOR_RECOMMEND;
                        }
                    }
                    return HEADER_TYPE_BANNER;
                }

                @Override
                protected ItemViewHolder getViewHolder(int viewType) {
                    if (viewType == HEADER_TYPE_RECOMEND) {
                        recormendHolder = new ProomRecormendHolder();
                        return recormendHolder;
                    }
                    if (viewType == HEADER_TYPE_RANK) {
                        return new PartyRankHolder();
                    }
                    if (viewType == HEADER_TYPE_CHAT) {
                        chatRoomHolder = new ToutiaoChatRoomHolder();
                        return chatRoomHolder;
                    } else if (viewType == HEADER_TYPE_BANNER) {
                        return new PartyPageBannerHolder();
                    } else if (viewType == HEADER_TYPE_ANCHOR_RECOMMEND) {
                        mPartyAnchorRecommendHolder = new PartyAnchorRecommendHolder();
                        return mPartyAnchorRecommendHolder;
                    } else {
                        return null;
                    }
                }
            };
            mHeader.setAdapter(headerAdapter);
        }
    }

    /**
     * Sets the selected title to 19 and the others to 14 (setTextSize without a unit uses sp),
     * then checks whether the selected feed should scroll to the top.
     */
    private void updateTabs(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView textView = tabLayout.getTagView(i).findViewById(R.id.tab_title);
            if (i == position) {
                textView.setTextSize(19);
            } else {
                textView.setTextSize(14);
            }
        }
        refreshHeaderState(position);
    }

    /**
     * Posts to the UI thread and, while the app bar is not fully collapsed (divider not visible),
     * scrolls the selected feed to the top. isFinishing is checked again inside the runnable
     * because the activity may finish between posting and running.
     */
    private void refreshHeaderState(int position) {
        if (isFinishing()) {
            return;
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    PartyFeedListFragment feedListFragment = pageAdapter.getFragment(position);
                    if (feedListFragment != null) {
                        if (mline.getVisibility() != View.VISIBLE) {
                            feedListFragment.scrollToTop();
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取派对分类数据
     */
    private void getPartyPageData(String categoryId) {
        // Sends category_id with the request; every result is handled in onResponse or onFailure,
        // and onAsyncResponse does nothing.
        ModelRequest request = new ModelRequest(0, HttpConstant.Party.moduleUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                if (isFinishing()) {
                    return;
                }
                // The refresh animation ends for any response; with a non-zero errno nothing else
                // changes, and no placeholder is shown.
                refreshComplete();
                if (response != null && response.errno == 0) {
                    // Any exception while parsing ends the whole update in the catch below,
                    // leaving headers, pages, tabs and placeholders as they were.
                    try {
                        LivingLog.log(TAG, response.data);
                        List<PartyHeaderBean> headers = new ArrayList<>();
                        JSONObject jObj = new JSONObject(response.data);
                        JSONArray headersArray = jObj.optJSONArray("module");
                        for (int i = 0; i < headersArray.length(); i++) {
                            JSONObject json = headersArray.getJSONObject(i);
                            PartyHeaderBean headerBean = new PartyHeaderBean();
                            headerBean.name = json.optString("name");
                            headerBean.position = json.optInt("position");
                            // jump_data is optional; without it the bean's jump_data is left
                            // unset.
                            if (json.has("jump_data")) {
                                BaseJumpData baseJumpData = JSONUtils.fromJson(BaseJumpData.class, json.getString("jump_data"));
                                headerBean.jump_data = baseJumpData;
                            }
                            // Filtering rules: recommend_room is kept when either its data or
                            // lock_data list is non-empty, rank is always kept, banner only when
                            // non-empty, room_banner is dropped, and any other name is kept as-is.
                            if (TextUtils.equals("recommend_room", headerBean.name)) {
                                List<PartyRecomendBean> recommendBeans = JSONUtils.fromJsonArray(PartyRecomendBean[].class, json.optJSONArray("data").toString());
                                headerBean.data = recommendBeans;
                                String lockData = json.optString("lock_data");
                                List<PartyRecomendBean> lockDatas = null;
                                if (!TextUtils.isEmpty(lockData)) {
                                    lockDatas = JSONUtils.fromJsonArray(PartyRecomendBean[].class, lockData);
                                    headerBean.lock_data = lockDatas;
                                }
                                if ((recommendBeans != null && !recommendBeans.isEmpty()) || (lockDatas != null && !lockDatas.isEmpty())) {
                                    headers.add(headerBean);
                                }
                            } else if (TextUtils.equals("rank", headerBean.name)) {
                                List<PartyRankBean> rankBeans = JSONUtils.fromJsonArray(PartyRankBean[].class, json.optJSONArray("data").toString());
                                headerBean.data = rankBeans;
                                headers.add(headerBean);
                            } else if (TextUtils.equals("banner", headerBean.name)) {
                                List<CardInfo> bannerBeans = JSONUtils.fromJsonArray(CardInfo[].class, json.getString("data"));
                                headerBean.data = bannerBeans;
                                if (bannerBeans != null && !bannerBeans.isEmpty()) {
                                    headers.add(headerBean);
                                }
                            } else if (TextUtils.equals("room_banner", headerBean.name)) {
                                // room_banner 模块不展示
                            } else {
                                headers.add(headerBean);
                            }
                        }
                        LivingLog.log(TAG, "add headers: " + headers.size());
                        // Replaces the whole header list, so modules missing from this response
                        // disappear.
                        headerAdapter.setItems(headers);
                        children = JSONUtils.fromJsonArray(PartyCategoryBean[].class, jObj.optString("second_category"));
                        LivingLog.log(TAG, "add children: " + children.size());
                        if (jObj.has("setting")) {
                            JSONObject settingJO = jObj.getJSONObject("setting");
                            int roomRoll = settingJO.optInt("room_roll");
                            // room_roll from the optional setting object goes to the pager adapter
                            // before its items are replaced.
                            pageAdapter.setRoomRoll(roomRoll);
                        }
                        pageAdapter.setItems(children);
                        tabLayout.setDatas(getTabTitles());
                        ViewUtils.show(tabLayout);
                        ViewUtils.show(pagerList);
                        // Keeps the previously selected tab across reloads, resetting it to 0 when
                        // the new list is shorter: old tab 5 with 3 categories gives 0. A pending
                        // targetIdInInit overrides it when found and is cleared whether or not it
                        // matched.
                        int oldTab = tabLayout.getCurrentTab();
                        if (oldTab >= children.size()) {
                            oldTab = 0;
                        }
                        if (!TextUtils.isEmpty(targetIdInInit)) {//自定义选择
                            int targetIndex = -1;
                            for (int i = 0; i < pageAdapter.getDatas().size(); i++) {
                                if (TextUtils.equals(pageAdapter.getDatas().get(i).id, targetIdInInit)) {
                                    targetIndex = i;
                                    break;
                                }
                            }
                            if (targetIndex != -1) {
                                oldTab = targetIndex;
                            }
                            targetIdInInit = "";
                        }
                        // updateTabs is called directly because ViewPager only fires
                        // onPageSelected when the index actually changes, which it does not on a
                        // reload that keeps the same tab.
                        pagerList.setCurrentItem(oldTab);
                        updateTabs(oldTab);
                        // Placeholders are hidden once anything was loaded; when both lists are
                        // empty they keep whatever visibility they had.
                        if (headers.size() > 0 || children.size() > 0) {
                            ViewUtils.hide(errorView);
                            ViewUtils.hide(notDataView);
                        }
                    } catch (Exception e) {
                        HLog.log(TAG, "getPartyPageData error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                if (isFinishing()) {
                    return;
                }
                if (children == null || children.size() == 0) {
                    ViewUtils.hide(notDataView);
                    ViewUtils.show(errorView);
                }
                refreshComplete();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(BaseApplication.getContext(), msg);
                }
            }
        });
        request.addGetParameter("category_id", categoryId);
        HttpClient.send(request);
    }

    /**
     * Ends both the refresh layout's refreshing state and the custom header's animation.
     */
    private void refreshComplete() {
        refreshView.finishRefresh();
        mRefreshHeader.action_refresh_to_success();
    }

    /**
     * Reports the host activity's finishing state; when detached, getContext() is null and this
     * returns false, so callbacks still proceed.
     */
    private boolean isFinishing() {
        if (getContext() instanceof Activity) {
            return ((Activity) getContext()).isFinishing();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushHeadlineUpdateBean bean) {
        if (chatRoomHolder == null) {
            return;
        }

        if (bean != null) {
            chatRoomHolder.initHeadData(HeadLineInfoBean.HeadlineBean.transform(bean));
        } else {
            chatRoomHolder.initHeadData(null);
        }
        // getChildAdapterPosition returns a negative value when the chat view is not attached to
        // the list, in which case no change is notified.
        int index = mHeader.getChildAdapterPosition(chatRoomHolder.getView());
        if (index >= 0) {
            PartyPageHeaderEvent event = new PartyPageHeaderEvent();
            event.refreshChatRoomHead = true;
            headerAdapter.notifyItemChanged(index, event);
        }
    }

    /**
     * Returns the category names in the same order as children, which matches the pager pages; the
     * list is empty when nothing has loaded.
     */
    private List<String> getTabTitles() {
        List<String> names = new ArrayList<>();
        if (children != null && children.size() > 0) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                names.add(children.get(i).name);
            }
        }

        return names;
    }
}
