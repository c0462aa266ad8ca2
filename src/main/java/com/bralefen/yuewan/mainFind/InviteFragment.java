/*
 * Shows a paged, vertically scrolling list of recommended users and three banner tiles, each of
 * which asks the server for a recommended room and then jumps to it. initView builds the
 * RecyclerView, adapter and tiles and wires the listeners. initData, load-more and pull-to-refresh
 * all call requestFindList, whose response passes through updateView and the duplicate filters
 * before reaching the adapter. mOffset is the shared paging cursor: each response stores the
 * server's offset for the next load-more, and refresh resets it to 0. mUid remembers the last user
 * greeted from a row, so that a later ConversationBannedEvent can drop that row.
 */
package com.bralefen.yuewan.mainFind;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.insight.ApmInsightAgent;
import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.provider.ConversationBannedEvent;
import com.bralefen.main.MainActivity;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.yuewan.bean.FindRoomBean;
import com.bralefen.yuewan.message.chat.common.PrivateMsgDialog;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.jalnetec.WSUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on BaseFragmentNew for mView, mContext and mStatePageLayout, and for calling initView,
 * initData and loadingPagerHostView.
 */
public class InviteFragment extends BaseFragmentNew {

    /**
     * Uid of the user last greeted through a row's greeting button. onProviderEvent removes the
     * row with this uid, and the value stays set afterwards.
     */
    private String mUid;
    /**
     * Paging cursor sent with every list request, where 0 means a first-page request. updateView
     * overwrites it with the offset the server returns, so the next load-more continues from
     * there.
     */
    private int mOffset = 0;
    private AbsRefreshHeader mRefreshHeader; // 自定义头布局
    private SmartRefreshLayout smartRefresh;
    private RecyclerView findRecycler;
    private FindAdapter findAdapter;
    private FindEmptyView notDataView; // 没数据时展示的

    protected LoadingDialog mLoadingDialog;// loading
    /**
     * In the shown code this is used only as a log tag.
     */
    public static final String FRAGMENT_TAG = "homepage_tag_fragment";

    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static InviteFragment newInstance(Bundle bundle) {
        InviteFragment fragment = new InviteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView registers as well, so both places check isRegistered first to avoid registering
        // twice.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.O4;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view stops ban events from reaching a fragment whose adapter and
        // views are gone. initView registers again if the view is recreated.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it edits adapter data and shows a toast. If mUid is empty it
     * returns with no toast. Otherwise it removes only the first row whose uid matches and then
     * redraws the whole list. The break right after the removal also stops the for-each from going
     * on over the list it just changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationBannedEvent event) {
        if (event == null) {
            return;
        }
        // 删除需要屏蔽的uid
        if (TextUtils.isEmpty(mUid)) {
            return;
        }
        if (findAdapter != null) {
            List<RespFindList.ListBean> data = findAdapter.getData();
            if (data != null) {
                for (RespFindList.ListBean listBean : data) {
                    if (TextUtils.equals(listBean.uid, mUid)) {
                        data.remove(listBean);
                        break;
                    }
                }
                findAdapter.notifyDataSetChanged();
            }
        }
        ToastUtils.showShortToast(getContext(), "该账号有违规情况，已处理~");
    }

    @Override
    public Object loadingPagerHostView() {
        // Hands the base class the view to host its loading pages in. It has the same id that is
        // later bound to smartRefresh.
        return mView.findViewById(R.id.xI);
    }

    @Override
    public void initView(View view) {
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        findRecycler = view.findViewById(R.id.gE);
        // A private pool that keeps up to 15 recycled views of view type 0, so fast scrolling can
        // reuse more rows before inflating new ones.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 15);
        findRecycler.setRecycledViewPool(viewPool);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        findRecycler.setLayoutManager(layoutManager);
        mRefreshHeader = getView().findViewById(R.id.yI);
        smartRefresh = view.findViewById(R.id.xI);

        findAdapter = new FindAdapter();
        findAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() { // 自家加载更多
                // Load-more asks for the next page with the mOffset that the previous updateView
                // stored.
                requestFindList(mOffset);
            }
        }, findRecycler);
        findAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) { // item点击事件
                // Routing rule: when UserUtils.isShowAddMoment() is true, every row opens the
                // profile. Otherwise a row with a liveid opens the live room and the remaining
                // rows open the profile. In both profile branches, a row whose my_privilege map
                // has an entry under key "12" shows a toast instead.
                RespFindList.ListBean bean = findAdapter.getData().get(position);
                if (UserUtils.isShowAddMoment()) {
                    if (bean.new_noble != null && bean.new_noble.my_privilege != null && bean.new_noble.my_privilege.get("12") != null) {
                        ToastUtils.showShortToast(getContext(), "神秘人拒绝你的访问哦~");
                        return;
                    }
                    UserDetailActivity.start(getContext(), bean.uid);
                } else if (!TextUtils.isEmpty(bean.liveid)) { // 直播推荐
                    // 埋点
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", UserUtilsLite.getUid());
                    map.put("starttime", WSUtil.getStartTime());
                    map.put("prid", bean.prid);
                    map.put("anchorid", bean.uid);
                    ApmInsightAgent.monitorEvent("join_room_list_recmd", map, new HashMap<>());
                    FinderUtils.getInstance().track("join_room_list_recmd", map);
                    // Stores the source labels and the row position as a string in the shared
                    // cache before the room opens; the third row gives "2".
                    FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "主播推荐列表", "平台推荐", "" + position);
                    WatchIntent watchIntent = new WatchIntent().setRelativeId(bean.liveid).setEnabled(true).setNewFrom("recommend_anchor").setAnchorName(bean.nickname)
                            .setFormAnchorId(bean.uid);
                    ActivityJumpCenter.startProomPlayActivity(mContext, watchIntent);
                } else {
                    if (bean.new_noble != null && bean.new_noble.my_privilege != null && bean.new_noble.my_privilege.get("12") != null) {
                        ToastUtils.showShortToast(getContext(), "神秘人拒绝你的访问哦~");
                        return;
                    }
                    UserDetailActivity.start(getContext(), bean.uid);
                }
            }
        });
        findAdapter.removeAllHeaderView();
        FindNewBannerView headView = new FindNewBannerView(getContext());
        // Each tile's height is (screen width − 42dp) × 240 / 960, a quarter of the remaining
        // width. For example, a 1080px screen at 3x density gives (1080 − 126) × 240 / 960 = 238
        // after integer division.
        int height = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(42.0f)) * 240 / 960;
        headView.friends_view.getLayoutParams().height = height;
        headView.match_view.getLayoutParams().height = height;
        headView.cpdd_view.getLayoutParams().height = height;
        HLog.d("devlog", "FindNewBannerView height:" + height);
        headView.match_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Each tile passes its own type, "1", "2" or "3". requestFindRoom sends it to the
                // server and uses it to choose the cache labels.
                requestFindRoom("1");
            }
        });
        headView.cpdd_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestFindRoom("2");
            }
        });
        headView.friends_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestFindRoom("3");
            }
        });
        findRecycler.setAdapter(findAdapter);
        // The empty view lives in the layout, not in the adapter. requestFindList hides it and the
        // response paths show it again when the adapter has no rows.
        notDataView = view.findViewById(R.id.Zb);
        notDataView.textView.setText("暂时没有合适的人推荐哦~");

        initListener();
    }

    @Override
    public void initData() {
        // This loads the first page only when mOffset is 0, which is why refresh resets the offset
        // before calling here.
        loadingData();
    }

    @Override
    public void loadingData() {
        requestFindList(mOffset);
    }

    private void initListener() {
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mRefreshHeader.action_normal_to_refresh();
                // The reset must come before initData so the request is treated as a refresh and
                // updateView replaces the rows instead of appending them.
                mOffset = 0;
                initData();
            }
        });
        findAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            // The greeting button reports the click with a timestamp in seconds and sets the
            // secret flag with the same key "12" check as row clicks. It then resets the shared
            // private-message cache with source "find_chat", stores the uid in mUid for ban
            // handling, and opens the message dialog.
            if (view.getId() == R.id.kp) { // 打招呼点击
                // 上报
                {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("clickID", UserUtilsLite.getUid());
                    map.put("clicktime", String.valueOf(System.currentTimeMillis() / 1000));
                    EventAgentWrapper.onEvent(getContext(), "huazhinew_find_find_sayhi", map);
                }

                RespFindList.ListBean bean = findAdapter.getData().get(position);
                boolean is_secret = false;
                if (bean != null && bean.new_noble != null && bean.new_noble.my_privilege != null
                        && bean.new_noble.my_privilege.get("12") != null) {
                    is_secret = true;
                }
                FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
                FinderCacheManeger.getInstance().private_msg.source_to_msg = "find_chat";
                if (bean != null) {
                    mUid = bean.uid;
                }
                PrivateMsgDialog.start(getContext(), bean.uid, bean.nickname, bean.avatar, "find_chat", is_secret, true);
            }
        }));
        findRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when hosted in MainActivity. Going idle restarts the card-room timer
                // and records the time, while dragging or settling disposes of the timer, so the
                // timer runs only while the list is at rest.
                if (getContext() instanceof MainActivity) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            ((MainActivity) getContext()).startCardRoomTimer();
                            ((MainActivity) getContext()).recordCardRoomTime(System.currentTimeMillis());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            //将计时器回收
                            ((MainActivity) getContext()).disposeCardRoomTimer();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void requestFindList(final int offset) {
        // The empty view is hidden at the start of every request, and the response paths show it
        // again if the list is still empty.
        notDataView.setVisibility(View.GONE);
        HttpNetHelper.homeInviteUserList(offset, new ModelRequestListener<RespFindList>() {
            @Override
            public void onAsyncResponse(RespFindList respFindList) {
            }

            @Override
            public void onFailure(HttpError error, final int errno, final String msg, RespFindList response) {
                HLog.d(FRAGMENT_TAG, "requestHomeMain--请求失败null");
                // Only a load-more failure (offset not 0) goes to the adapter's load-more footer,
                // while every failure shows the base class's error page. errno 2 gets a fixed
                // parse-error toast and other errors show the server message.
                if (offset != 0) {
                    findAdapter.loadMoreFail();
                }
                dismissLoading();
                if (mStatePageLayout != null) {
                    mStatePageLayout.showError();
                }
                if (2 == errno) {
                    ToastUtils.showShortToast(getActivity(), "数据解析异常");
                } else {
                    ToastUtils.showShortToast(getActivity(), msg);
                }
                refreshComplete();
            }

            @Override
            public void onResponse(RespFindList respFindList) {
                if (respFindList != null) {
                    // offset 0 means a refresh, so updateView replaces the rows; any other offset
                    // appends.
                    updateView(offset == 0 ? true : false, respFindList);
                } else {
                    // A null response leaves the data unchanged. hasMore is then always false, so
                    // load-more is ended, with isRefresh true when this was a first-page request.
                    if (findAdapter.getData() == null || findAdapter.getData().size() <= 0) {
                        notDataView.setVisibility(View.VISIBLE);
                    }
                    boolean hasMore = respFindList == null ? false : respFindList.more;
                    if (hasMore) {
                        findAdapter.loadMoreComplete();
                    } else {
                        boolean isRefresh = offset == 0 ? true : false;
                        findAdapter.loadMoreEnd(isRefresh);
                    }
                }
                if (mStatePageLayout != null) {
                    mStatePageLayout.hide();
                }
                // The refresh header is finished on success as well as on failure, so the spinner
                // stops either way.
                refreshComplete();
            }
        });
    }

    private void updateView(boolean isRefresh, RespFindList findList) {
        if (findList != null) {
            // Stores the server's offset so the next load-more request continues from it.
            mOffset = findList.offset;
        }
        if (isRefresh) {
            // Old rows are cleared before new data is set, so a refresh that returns an empty list
            // leaves the adapter empty and the check below shows the empty view.
            findAdapter.getData().clear();
            findAdapter.notifyDataSetChanged();
            if (findList.list != null && findList.list.size() > 0) {
                // On refresh the adapter is already empty, so only duplicates within the page need
                // removing.
                clearRepeatCurrentPage(findList.list);
                findAdapter.setNewData(findList.list);
            }
        } else { // 否则必须进行判重
            if (findList.list != null && findList.list.size() > 0) {
                // On append, duplicates are removed within the page and also against rows already
                // shown.
                clearRepeatData(findList.list);
                findAdapter.addData(findList.list);
            }
        }
        // The server's more flag decides whether the footer allows another load-more or shows the
        // end.
        if (findList.more) {
            findAdapter.loadMoreComplete();
        } else {
            findAdapter.loadMoreEnd();
        }
        if (findAdapter.getData() == null || findAdapter.getData().size() <= 0) {
            notDataView.setVisibility(View.VISIBLE);
        }
    }

    // 去除重复的数据
    private void clearRepeatData(List<RespFindList.ListBean> datas) {
        // Within-page duplicates are removed first, then entries already in the adapter, with both
        // done in place on datas.
        clearRepeatCurrentPage(datas);
        clearRepeatNextPage(datas);
    }

    /**
     * 比较后面的部分有没有相同的数据，如果有需要进行删除
     *
     * @param datas
     */
    private void clearRepeatCurrentPage(List<RespFindList.ListBean> datas) {
        HLog.d("FindFragment", "---page:pageSize:clearRepeatCurrentPage:size:" + datas.size());
        // Collects index j of every later entry whose uid equals an earlier one, so the first
        // occurrence is kept. For uids [a, b, a, c, b] it collects 2 and 4, which leaves [a, b,
        // c]. The contains check records each index once; with [a, a, a], index 2 is found from
        // both i=0 and i=1. TextUtils.equals also treats two null uids as equal.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            RespFindList.ListBean t1 = datas.get(i);
            for (int j = i + 1; j < datas.size(); j++) {
                RespFindList.ListBean t2 = datas.get(j);
                if (TextUtils.equals(t1.uid, t2.uid) && !list.contains(j)) {
                    list.add(j);
                }
            }
        }
        try {
            // 从后往前删除，避免下标错位
            Collections.sort(list, Collections.reverseOrder());
            for (int k = 0; k < list.size(); k++) {
                // intValue() makes this the remove(int) call by position, not remove(Object),
                // which would look for an Integer element.
                datas.remove(list.get(k).intValue());
            }
            list.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行比较整个adapter的数据有无相同数据如果有需要进行删除
     *
     * @param datas
     */
    private void clearRepeatNextPage(List<RespFindList.ListBean> datas) {
        HLog.d("FindFragment", "---page:pageSize:clearRepeatNextPage:size:" + datas.size());
        // Collects index i of each new entry whose uid is already in the adapter. For adapter [a,
        // b] and page [c, a, d, b] it collects 1 and 3, which leaves [c, d]. Each new entry is
        // checked against every adapter row.
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            RespFindList.ListBean t1 = datas.get(i);
            for (int j = 0; j < findAdapter.getData().size(); j++) {  //注意这里从j=0开始循环
                RespFindList.ListBean t2 = findAdapter.getData().get(j);
                if (TextUtils.equals(t1.uid, t2.uid) && !list.contains(i)) {
                    list.add(i);
                }
            }
        }
        try {
            // 从后往前删除，避免下标错位
            Collections.sort(list, Collections.reverseOrder());
            for (int k = 0; k < list.size(); k++) {
                datas.remove(list.get(k).intValue());
            }
            list.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestFindRoom(String type) {
        // Without a network it shows a toast and returns before the loading dialog appears.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showShortToastRes(mContext, R.string.Td);
            return;
        }
        // The dialog is dismissed in both the failure and response callbacks.
        showLoading();
        HttpRequest request = new ModelRequest<FindRoomBean>(0, HttpConstant.Find.recommendRoomUrl, new ModelRequestListener<FindRoomBean>() {
            @Override
            public void onAsyncResponse(FindRoomBean findRoomBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, FindRoomBean response) {
                ToastUtils.showShortToast(getContext(), message);
                dismissLoading();
            }

            @Override
            public void onResponse(FindRoomBean findRoomBean) {
                // Cache labels are set only when jump_data is present. A type other than "1", "2"
                // or "3" leaves the cache untouched but still jumps.
                if (findRoomBean != null) {
                    if (findRoomBean.jump_data != null) {
                        if (TextUtils.equals(type, "1")) {
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("0", "缘分匹配banner", "平台推荐", "1");
                        } else if (TextUtils.equals(type, "2")) {
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("1", "CPDDbanner", "平台推荐", "2");
                        } else if (TextUtils.equals(type, "3")) {
                            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("2", "扩列交友banner", "平台推荐", "3");
                        }
                        CommonJumpUtils.getInstance().jump(getContext(), findRoomBean.jump_data);
                    } else {
                        HLog.d(FRAGMENT_TAG, "FindRoomBean.jump_data is null");
                    }
                } else {
                    HLog.d(FRAGMENT_TAG, "FindRoomBean is null");
                }
                dismissLoading();
            }
        });
        // The tile type goes to the server as the "type" query parameter, and the request is then
        // queued on HttpClient.
        request.addGetParameter("type", type);
        HttpClient.addRequest(request);
    }

    private void refreshComplete() {
        // Ends the pull-to-refresh animation and moves the custom header to its success state.
        smartRefresh.finishRefresh();
        mRefreshHeader.action_refresh_to_success();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused. It is shown only if not already showing, so
        // repeated taps don't show it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        Dialog loadingDialog = mLoadingDialog;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        Dialog loadingDialog = mLoadingDialog;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Keeps only the adapter rows whose uid appears in blackList, in blackList order, and puts
     * them in place of the adapter data. It returns early on a null or empty list, a missing
     * adapter or empty data, and leaves the data as it is when nothing matches.
     */
    private void refreshDataAgain(List<String> blackList) {
        if (blackList == null) {
            return;
        }
        if (blackList.size() <= 0) {
            return;
        }
        if (findAdapter == null) {
            return;
        }

        List<RespFindList.ListBean> originalList = findAdapter.getData();
        if (originalList.size() <= 0) {
            return;
        }

        List<RespFindList.ListBean> newList = new ArrayList<>();
        for (String ids : blackList) {
            for (RespFindList.ListBean listBean : originalList) {
                if (TextUtils.equals(ids, listBean.uid)) {
                    newList.add(listBean);
                }
            }
        }
        if (newList.size() > 0) {
            findAdapter.getData().clear();
            findAdapter.getData().addAll(newList);
        }
    }
}
