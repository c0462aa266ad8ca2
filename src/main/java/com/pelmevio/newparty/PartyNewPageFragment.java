/*
 * Shows a party page made of a tab strip over a pager of category feeds, with pull-to-refresh, a
 * loading and error overlay, and click statistics. One request, keyed by the category id from the
 * fragment arguments, returns header modules and second-level categories. The response fills the
 * pager adapter, the tab names and the rank header, then picks the tab to show and notifies the
 * listener. Requests start from reloadIfReady, onUserVisible, pull-to-refresh or the error view's
 * retry click. selectedTab and pendingCategoryId carry the user's tab choice across reloads.
 */
package com.pelmevio.newparty;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheData;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.yuewan.party.PartyTabLayout;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.bean.PartyHeaderBean;
import com.bralefen.yuewan.party.bean.PartyRankBean;
import com.bralefen.yuewan.party.bean.PartyRecomendBean;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyNewPageFragment extends BaseFragment {

    public static final String TAG = PartyNewPageFragment.class.getSimpleName();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews and setupLoadViews must run before reloadIfReady, because the
        // response handlers use the refresh layout, the pager, the tabs and both overlay views.
        initViews(view);
        setupLoadViews(view);
        reloadIfReady();
    }

    /**
     * container holds the two overlay views, which the request callbacks show or hide by outcome.
     */
    private ViewGroup container;
    private View loadingView;
    private View errorView;

    /**
     * Inflates both overlays without attaching them, hides them, then adds them to the container.
     * The error view's retry click re-requests the current category.
     */
    private void setupLoadViews(View view) {
        container = view.findViewById(R.id.G8);
        loadingView = getLayoutInflater().inflate(R.layout.Z9, container, false);
        errorView = getLayoutInflater().inflate(R.layout.aa, container, false);
        errorView.findViewById(R.id.qP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);

                // With no category id from the arguments, the retry click does nothing.
                if (!TextUtils.isEmpty(categoryId)) {
                    requestPartyData(categoryId);
                }

            }
        });

        ViewUtils.hide(errorView);
        ViewUtils.hide(loadingView);

        container.addView(loadingView);
        container.addView(errorView);
    }

    protected SmartRefreshLayout refreshLayout;
    private PartyTabLayout tabLayout;
    private ViewPagerFixed viewPager;

    private PartyNewPagerAdapter pagerAdapter;

    /**
     * type comes from the arguments. Value 0 makes page switches log the party event name, and any
     * other value logs the live one.
     */
    private int type;
    private String categoryId;
    private String categoryName;

    private AbsRefreshHeader refreshHeader;
    /**
     * Set only by onUserVisible and never cleared here. It gates reloadIfReady.
     */
    private boolean userVisible;

    /**
     * -1 means no tab chosen yet, so the next response falls back to findDefaultTabIndex.
     */
    private int selectedTab = -1;
    /**
     * A category asked for by selectCategory before the adapter had data. The next successful
     * parse consumes it and clears it to empty.
     */
    private String pendingCategoryId = "";
    public OnFragmentListener listener;
    private List<PartyCategoryBean> categories;
    /**
     * The module named "rank" from the latest successful response. It is reset to null at the
     * start of each parse, so a response without one clears it.
     */
    private PartyHeaderBean rankHeader = null;

    private void initViews(View view) {
        refreshHeader = getView().findViewById(R.id.IJ);
        refreshLayout = getView().findViewById(R.id.FE);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header animation starts here; refreshComplete ends it in both onFailure and
                // onResponse.
                refreshHeader.action_normal_to_refresh();
                if (!TextUtils.isEmpty(categoryId)) {
                    requestPartyData(categoryId);
                }
            }
        });


        viewPager = getView().findViewById(R.id.sS);
        tabLayout = getView().findViewById(R.id.VJ);
        // Both gradient ends have zero alpha, so the tab indicator is drawn transparent.
        tabLayout.setIndicatorGradient(Color.parseColor("#00000000"), Color.parseColor("#00000000"));
        tabLayout.setOnTabClickListener(new PartyTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // A tab click only moves the pager; the tab highlight follows through
                // onPageSelected.
                viewPager.setCurrentItem(index);
            }
        });

        pagerAdapter = new PartyNewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (type == 0) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_party_class_switch", "classID", pagerAdapter.getDatas().get(position).id);
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_live_class_switch", "classID", pagerAdapter.getDatas().get(position).id);
                }

                // onEventByFirstTab is called before first_tab is replaced, so it still sees the
                // previously selected category.
                FinderCacheManeger.getInstance().onEventByFirstTab();
                FinderCacheManeger.getInstance().first_tab = new FinderCacheData(pagerAdapter.getDatas().get(position).id, pagerAdapter.getDatas().get(position).name);

                // Recorded so that a later reload keeps this tab instead of the default one.
                selectedTab = position;
                tabLayout.onPageSelected(position);
                // Enlarges the selected tab label and scrolls that page's feed to the top.
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                tabLayout.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them categoryId stays null and no request is ever made.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            categoryId = getArguments().getString("category_id");
            categoryName = getArguments().getString("category_name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fa, container, false);
    }

    /**
     * Returns false when the context is not an Activity, including a null context after detach.
     * The request callbacks use it to drop results once the activity is finishing.
     */
    private boolean isActivityFinishing() {
        if (getContext() instanceof Activity) {
            return ((Activity) getContext()).isFinishing();
        }

        return false;
    }

    /**
     * Builds one request with category_id as a parameter and queues it. Failures and responses
     * both end the pull-to-refresh, and the response also rebuilds the tabs and pages.
     */
    private void requestPartyData(String categoryId) {

        HttpRequest request = new ModelRequest(0, HttpConstant.Party.moduleUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errorCode, String msg, BaseBean result) {
                if (isActivityFinishing()) {
                    return;
                }

                // Categories already on screen are kept; the error overlay appears only when
                // nothing has loaded yet.
                if (categories == null || categories.size() == 0) {
                    ViewUtils.hide(loadingView);
                    ViewUtils.show(errorView);
                }

                refreshComplete();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                }

            }

            @Override
            public void onResponse(BaseBean result) {
                if (isActivityFinishing()) {
                    return;
                }

                // Only a non-null result with errno 0 is parsed. Otherwise the code falls through
                // to refreshComplete, and the listener gets the rankHeader left from the previous
                // response.
                if (result != null && result.errno == 0) {

                    try {
                        LivingLog.log("PartyMainFragment", result.data);
                        List<PartyHeaderBean> headers = new ArrayList<>();
                        rankHeader = null;

                        // data must be a JSON object holding a "module" array, a "second_category"
                        // array and an optional "setting" object. A missing module array throws
                        // inside this try and reaches the catch below.
                        JSONObject json = new JSONObject(result.data);
                        JSONArray mArrayCardInfo = json.optJSONArray("module");
                        for (int i = 0; i < mArrayCardInfo.length(); i++) {
                            JSONObject listJson;
                            listJson = mArrayCardInfo.getJSONObject(i);
                            List<PartyRecomendBean> lockRoomData = null;
                            // Each module becomes a header bean; its name picks the parse branch
                            // below, and position and jump_data are copied for every kind.
                            PartyHeaderBean card = new PartyHeaderBean(null);
                            card.name = listJson.optString("name");
                            card.position = listJson.optInt("position");

                            if (listJson.has("jump_data")) {
                                card.jump_data = JSONUtils.fromJson(BaseJumpData.class, listJson.getString("jump_data"));
                            }

                            //解析推荐房间
                            if (TextUtils.equals("recommend_room", card.name)) {
                                // A recommend_room module is dropped only when both data and
                                // lock_data are empty or absent. For example, an empty data list
                                // with one locked room is still kept.
                                List<PartyRecomendBean> mList = JSONUtils.fromJsonArray(PartyRecomendBean[].class, listJson.optJSONArray("data").toString());
                                card.data = mList;

                                String lock = listJson.optString("lock_data");

                                if (!TextUtils.isEmpty(lock)) {
                                    lockRoomData = JSONUtils.fromJsonArray(PartyRecomendBean[].class, lock);
                                    card.lock_data = lockRoomData;
                                }

                                if ((mList == null || mList.isEmpty()) && (lockRoomData == null || lockRoomData.isEmpty())) {
                                    continue;
                                }
                            } else if (TextUtils.equals("rank", card.name)) {
                                // The rank module stays in headers and is also stored as
                                // rankHeader. If several arrive, the last one wins.
                                List<PartyRankBean> mList = JSONUtils.fromJsonArray(PartyRankBean[].class, listJson.optJSONArray("data").toString());
                                card.data = mList;
                                rankHeader = card;
                            } else if (TextUtils.equals("banner", card.name)) {
                                // getString throws when a banner module has no data, which sends
                                // the whole parse to the catch. A banner with an empty list is
                                // dropped.
                                List<CardInfo> mList = JSONUtils.fromJsonArray(CardInfo[].class, listJson.getString("data"));
                                card.data = mList;

                                if (mList == null || mList.isEmpty()) {
                                    continue;
                                }
                            }else if (TextUtils.equals("room_banner", card.name)) {
                                // room_banner modules are always skipped. Any other name is kept
                                // with only its name, position and jump data.
                                continue;
                            }

                            // headers is read only by the log line and the non-empty check below.
                            headers.add(card);
                        }

                        LivingLog.log("PartyMainFragment", "add headers: " + headers.size());
                        // Replaces the category list as a whole. Because the adapter's
                        // getItemPosition returns POSITION_NONE, the pager then rebuilds every
                        // page.
                        categories = JSONUtils.fromJsonArray(PartyCategoryBean[].class, json.optString("second_category"));
                        LivingLog.log("PartyMainFragment", "add children: " + categories.size());
                        if (json.has("setting")) {
                            JSONObject setting = json.getJSONObject("setting");
                            int roll = setting.optInt("room_roll");
                            // roll is passed on only when a setting object is present; otherwise
                            // the adapter keeps its previous value.
                            pagerAdapter.setRoll(roll);
                        }
                        // The items must be set before setCurrentItem so that the chosen index is
                        // a valid page.
                        pagerAdapter.setItems(categories);
                        pagerAdapter.setRankHeader(rankHeader);
                        tabLayout.setDatas(getTabNames());
                        ViewUtils.show(tabLayout);
                        ViewUtils.show(viewPager);

                        // A tab chosen earlier wins; findDefaultTabIndex is used on the first load
                        // or when that tab no longer exists.
                        int tabIndex = selectedTab;
                        // Example: selectedTab 3 with only 2 categories is out of range, so the
                        // default index is used and stored.
                        if (tabIndex < 0 || tabIndex >= categories.size()) {
                            tabIndex = findDefaultTabIndex(categories);
                            selectedTab = tabIndex;
                        }

                        // A pending category overrides both the kept and the default tab, but only
                        // if its id is found. It is cleared whether found or not.
                        if (!TextUtils.isEmpty(pendingCategoryId)) {
                            for (int i = 0; i < pagerAdapter.getDatas().size(); i++) {
                                if (TextUtils.equals(pagerAdapter.getDatas().get(i).id, pendingCategoryId)) {
                                    tabIndex = i;
                                    break;
                                }
                            }
                            pendingCategoryId = "";
                        }

                        // Guards the first_tab update. With no categories, index 0 fails the size
                        // check and first_tab is left unchanged.
                        if (pagerAdapter != null && pagerAdapter.getDatas() != null && tabIndex < pagerAdapter.getDatas().size()) {
                            PartyCategoryBean item = pagerAdapter.getDatas().get(tabIndex);
                            if (item != null) {
                                FinderCacheManeger.getInstance().first_tab = new FinderCacheData(item.id, item.name);
                            }
                        }

                        // ViewPager may not fire onPageSelected when the index is unchanged, for
                        // example when the same tab is reloaded, so updateTabs is called directly
                        // after it.
                        viewPager.setCurrentItem(tabIndex);

                        updateTabs(tabIndex);

                        // The overlays are hidden only when something was parsed. With no headers
                        // and no categories they keep their current state.
                        if (headers.size() > 0 ||
                                categories.size() > 0) {
                            ViewUtils.hide(errorView);
                            ViewUtils.hide(loadingView);
                        }

                    } catch (Exception e) {
                        // The error is only logged to file. Earlier steps may already have
                        // replaced categories and the adapter items.
                        HLog.write2File("PartyMainFragment", "getPartyPageData error: " + e.getMessage());
                        if (categories == null || categories.size() == 0) {
                            ViewUtils.hide(loadingView);
                            ViewUtils.show(errorView);
                        }
                    }
                }
                // Runs after a successful parse, an errno other than 0, and a parse error alike.
                refreshComplete();

                if (listener != null) {
                    // The listener gets null when the latest parse found no rank module.
                    listener.onHeaderLoaded(rankHeader);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean result) {

            }

        });
        request.addGetParameter("category_id", categoryId);
        HttpClient.addRequest(request);
    }

    /**
     * With the debug switch on, looks for the category whose id is "4"; otherwise it looks for
     * "2". It returns 0 when the list is null or the id is absent. Example: ids [1, 2, 5] with the
     * switch off give index 1.
     */
    private int findDefaultTabIndex(List<PartyCategoryBean> datas) {
        int index = 0;
        if (datas != null) {
            if (PreferenceCacheManagerLite.isWatchesDebugSwitchOn()) {
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.equals(datas.get(i).id, "4")) {
                        index = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    if (TextUtils.equals(datas.get(i).id, "2")) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Names come in category order, so tab i matches pager page i. The list is empty when there
     * are no categories.
     */
    private List<String> getTabNames() {
        List<String> tabNames = new ArrayList<>();
        List<PartyCategoryBean> datas = categories;
        if (datas != null && datas.size() > 0) {
            for (int i = 0, len = datas.size(); i < len; i++) {
                tabNames.add(datas.get(i).name);
            }
        }
        return tabNames;
    }

    /**
     * Posts to the UI thread and checks for finishing again inside, since the activity may start
     * finishing before the runnable runs. Nothing happens when the page at that position is not
     * instantiated.
     */
    private void refreshFragmentAt(final int position) {
        if (isActivityFinishing()) {
            return;
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActivityFinishing()) {
                        return;
                    }

                    PartyNewFeedListFragment fragment = pagerAdapter.getFragment(position);
                    if (fragment != null) {
                        fragment.scrollToTop();
                    }
                }
            });
        }
    }


    /**
     * Ends both the pull-to-refresh and the header animation; every request outcome calls it.
     */
    private void refreshComplete() {
        refreshLayout.finishRefresh();
        refreshHeader.action_refresh_to_success();
    }

    /**
     * The selected label gets 19 and the others get 14, in scaled pixels as with
     * TextView.setTextSize(float). The selected page is then scrolled to the top.
     */
    private void updateTabs(int position) {
        View tab;
        TextView tabTextView;
        for (int i = 0, len = tabLayout.getTabCount(); i < len; i++) {
            tab = tabLayout.getTagView(i);
            tabTextView = tab.findViewById(R.id.HP);
            if (i == position) {
                tabTextView.setTextSize(19F);
            } else {
                tabTextView.setTextSize(14F);
            }
        }

        refreshFragmentAt(position);
    }

    public PartyHeaderBean getRankHeader() {
        return rankHeader;
    }

    /**
     * Requests only after onUserVisible has set the flag and when there is a category id.
     */
    public void reloadIfReady() {
        if (userVisible && !TextUtils.isEmpty(categoryId)) {
            requestPartyData(categoryId);
        }
    }

    /**
     * Requests immediately only while the pager is INVISIBLE; any other visibility just sets the
     * flag for reloadIfReady.
     */
    public void onUserVisible() {
        this.userVisible = true;

        if (viewPager != null && viewPager.getVisibility() == View.INVISIBLE && !TextUtils.isEmpty(categoryId)) {
            requestPartyData(categoryId);
        }
    }

    /**
     * Called after every response, including failed parses, with the current rankHeader.
     */
    public interface OnFragmentListener {
        void onHeaderLoaded(PartyHeaderBean params);
    }

    public void setFragmentListener(OnFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * If the adapter already has categories, switches to the one with a matching id and ignores an
     * unknown id. Otherwise the id is stored as pending and applied after the next successful
     * response.
     */
    public void selectCategory(String categoryId) {
        int index = -1;
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getDatas() != null) {
            if (pagerAdapter.getDatas().size() != 0) {
                for (int i = 0; i < pagerAdapter.getDatas().size(); i++) {
                    if (TextUtils.equals(pagerAdapter.getDatas().get(i).id, categoryId)) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0) {
                    viewPager.setCurrentItem(index);
                }
                return;
            }
        }
        pendingCategoryId = categoryId;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, first_tab is restored from selectedTab so that statistics point at the
        // visible tab.
        if (!hidden) {
            if (pagerAdapter != null && pagerAdapter.getDatas() != null && pagerAdapter.getDatas().size() > 0) {
                if (selectedTab >=0 && selectedTab < pagerAdapter.getDatas().size()) {
                    PartyCategoryBean item = pagerAdapter.getDatas().get(selectedTab);
                    if (item != null) {
                        FinderCacheManeger.getInstance().first_tab = new FinderCacheData(item.id, item.name);
                    }
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with resetTimeByFirstTab in onResume, so each foreground stretch is bracketed by
        // these two calls.
        FinderCacheManeger.getInstance().onEventByFirstTab();
    }

    @Override
    public void onResume() {
        super.onResume();
        FinderCacheManeger.getInstance().resetTimeByFirstTab();
    }
}
