/*
 * Shows a paged, pull-to-refresh list of recommended users, with three banner entries that fetch a
 * room and jump to it. requestFindList fetches a page at mOffset. updateView replaces or appends
 * rows, drops duplicate uids and stores the server's next offset back in mOffset, so a refresh
 * must reset mOffset to 0 first. After each load, refreshComplete may start a 10-second timer that
 * sends every listed uid to checkOnline and removes the uids the server returns. Loading more
 * stops that timer and the next completion restarts it. Tapping a row opens a live room or a user
 * page, while the say-hi button opens a private-message dialog and remembers the uid so a
 * ConversationBannedEvent can remove that row.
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
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发现
 */
public class FindFragment extends BaseFragmentNew {

    public static final String FRAGMENT_TAG = "homepage_tag_fragment";
    private RecyclerView findRecycler;
    private FindAdapter findAdapter;
    private FindEmptyView notDataView;
    private SmartRefreshLayout smartRefresh;
    private AbsRefreshHeader mRefreshHeader;
    /**
     * Paging cursor sent with each list request; it is reset to 0 on pull-to-refresh and otherwise
     * taken from the offset in the last response.
     */
    private int mOffset = 0;
    /**
     * Handle of the periodic online-check timer; it is disposed before a new timer starts, on
     * load-more and in onDestroy.
     */
    private Disposable subscribe;
    protected LoadingDialog mLoadingDialog;
    /**
     * Uid of the last user greeted with say-hi; onProviderEvent removes the row with this uid.
     */
    private String mUid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    /**
     * Removes later rows whose uid already appeared earlier in the same page, keeping the first
     * occurrence. For page uids [a, b, a, c, a] the nested loops collect indexes {2, 4}; removing
     * 4 and then 2 leaves [a, b, c]. The comparison is quadratic in page size.
     */
    private void clearRepeatCurrentPage(List<RespFindList.ListBean> data) {

        HLog.d("FindFragment", "---page:pageSize:clearRepeatCurrentPage:size:" + data.size());

        // A sorted set, so an index matched by several earlier rows is stored once and can be
        // walked from largest to smallest.
        TreeSet<Integer> repeatIndex = new TreeSet<>();
        for (int i = 0; i < data.size(); i++) {
            RespFindList.ListBean listBeanOld = data.get(i);
            for (int k = i + 1; k < data.size(); k++) {
                RespFindList.ListBean listBeanNew = data.get(k);
                if (TextUtils.equals(listBeanOld.uid, listBeanNew.uid)) {
                    repeatIndex.add(k);
                }
            }
        }
        try {
            // 从后往前删除，避免下标错位
            for (int index : repeatIndex.descendingSet()) {
                data.remove(index);
            }
            repeatIndex.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for appended pages: it first removes duplicates within the page, then removes rows
     * whose uid is already shown in the adapter.
     */
    private void clearRepeatData(List<RespFindList.ListBean> data) {
        clearRepeatCurrentPage(data);
        clearRepeatNextPage(data);
    }

    // 清除新加的页，和前面有重复的UID数据
    private void clearRepeatNextPage(List<RespFindList.ListBean> data) {
        // Collects the index of each new-page row whose uid matches any adapter row. With adapter
        // rows [a, b] and page [c, a, d], index 1 is collected and the page becomes [c, d], so
        // appending never shows a user twice.
        HLog.d("FindFragment", "---page:pageSize:clearRepeatNextPage:size:" + data.size());
        // The live adapter list, read here but not changed.
        List<RespFindList.ListBean> adapterList = findAdapter.getData();
        TreeSet<Integer> repeatIndex = new TreeSet<>();
        for (int i = 0; i < data.size(); i++) {
            RespFindList.ListBean listBeanOld = data.get(i);
            for (int k = 0; k < adapterList.size(); k++) {
                RespFindList.ListBean listBeanNew = adapterList.get(k);
                if (TextUtils.equals(listBeanOld.uid, listBeanNew.uid)) {
                    repeatIndex.add(i);
                }
            }
        }
        try {
            // 从后往前删除，避免下标错位
            for (int index : repeatIndex.descendingSet()) {
                data.remove(index);
            }
            repeatIndex.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object loadingPagerHostView() {
        return mView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void loadingData() {
        // Uses the current cursor, so the first load and a refresh (which zeroes mOffset) request
        // the first page.
        requestFindList(mOffset);
    }

    @Override
    public void initView(View view) {
        findRecycler = view.findViewById(R.id.find_recycler);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 15 scrapped views of view type 0 for reuse.
        recycledViewPool.setMaxRecycledViews(0, 15);
        findRecycler.setRecycledViewPool(recycledViewPool);

        LinearLayoutManager sayHelloRecyclerLayoutManager = new LinearLayoutManager(getContext());
        sayHelloRecyclerLayoutManager.setOrientation(RecyclerView.VERTICAL);

        findRecycler.setLayoutManager(sayHelloRecyclerLayoutManager);
        //刷新头部
        mRefreshHeader = getView().findViewById(R.id.refresh_header);
        //刷新控件
        smartRefresh = view.findViewById(R.id.smart_refresh);
        //查找发现列表的数据适配器
        findAdapter = new FindAdapter();
        // The online-check timer is stopped while the next page loads; refreshComplete restarts it
        // when allowed.
        findAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                stopTimer();
                requestFindList(mOffset);  //加载下一页的数据
            }
        }, findRecycler);
        findAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter data directly.
                RespFindList.ListBean bean = (RespFindList.ListBean) findAdapter.getData().get(position);
                // When isShowAddMoment is true, every tap goes to the user page, even for live
                // rows. The exception is a user whose privilege map has an entry under "12", which
                // only shows a toast.
                if (UserUtils.isShowAddMoment()) {
                    if (bean != null && bean.new_noble != null && bean.new_noble.my_privilege != null) {
                        if (null != bean.new_noble.my_privilege.get("12")) {
                            ToastUtils.showShortToast(getContext(), "神秘人拒绝你的访问哦~");
                            return;
                        }
                    }
                    UserDetailActivity.start(getContext(), bean.uid);
                    return;
                }
                // Rows with a live id record a join event with the viewer uid, timestamp, prid and
                // anchor uid. They then cache the list position as the join source and open the
                // live room for that id.
                if (!TextUtils.isEmpty(bean.liveid)) {

                    HashMap<String, String> extraParams = new HashMap<>();
                    extraParams.put("uid", UserUtilsLite.getUid());
                    extraParams.put("starttime", WSUtil.getTimeStamp());
                    extraParams.put("prid", bean.prid);
                    extraParams.put("anchorid", bean.uid);
                    ApmInsightAgent.monitorEvent("join_room_list_recmd", extraParams, new HashMap<>());
                    FinderUtils.getInstance().trackEvent("join_room_list_recmd", extraParams);
                    FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData(
                            "", "主播推荐列表", "平台推荐", "" + position);
                    //观看直播
                    WatchIntent live = new WatchIntent()
                            .setRelativeId(bean.liveid)
                            .setEnabled(true)
                            .setNewFrom("recommend_anchor")
                            .setAnchorName(bean.nickname)
                            .setFormAnchorId(bean.uid);
                    ActivityJumpCenter.startProomPlayActivity(mContext, live);
                } else {
                    // Rows without a live id open the user page, with the same privilege "12"
                    // check as above.
                    if (bean != null && bean.new_noble != null && bean.new_noble.my_privilege != null) {
                        if (null != bean.new_noble.my_privilege.get("12")) {
                            ToastUtils.showShortToast(getContext(), "神秘人拒绝你的访问哦~");
                            return;
                        }
                    }
                    UserDetailActivity.start(getContext(), bean.uid);
                }
            }
        });
        //头部banner
        findAdapter.removeAllHeaderView();
        FindNewBannerView findNewBannerView = new FindNewBannerView(getContext());
        // Banner height keeps a 240:960 ratio of the screen width minus 42dp. For example, a
        // 1080px screen where 42dp is 126px gives (1080 - 126) * 240 / 960 = 238 after integer
        // division; multiplying before dividing keeps the precision.
        int height = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(42.0F)) * 240 / 960;//比例 240/960
        // All three entries share this height.
        findNewBannerView.friends_view.getLayoutParams().height = height;
        findNewBannerView.match_view.getLayoutParams().height = height;
        findNewBannerView.cpdd_view.getLayoutParams().height = height;
        HLog.d("dev", "FindNewBannerView height:" + height);

        findNewBannerView.match_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Each banner entry passes its own type to requestFindRoom: match "1", cpdd "2",
                // friends "3". The type chooses which source is cached before jumping.
                requestFindRoom("1");
            }
        });
        findNewBannerView.cpdd_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestFindRoom("2");
            }
        });
        findNewBannerView.friends_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestFindRoom("3");
            }
        });
        findRecycler.setAdapter(findAdapter);
        notDataView = view.findViewById(R.id.find_empty_view);
        notDataView.textView.setText("暂时没有合适的人推荐哦~");
        initListener();
        // The check avoids a double registration, since onCreate also registers. onDestroyView
        // unregisters, so a recreated view needs this call to receive events again.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    private void initListener() {
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets the cursor so loadingData requests the first page and updateView
                // replaces the list.
                mRefreshHeader.action_normal_to_refresh();
                mOffset = 0;
                initData();
            }
        });
        findAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the say-hi child view (id kp) is handled; other child clicks are ignored.
            if (view.getId() == R.id.kp) {   //打招呼
                HashMap<String, String> extras = new HashMap<>();
                extras.put("clickID", UserUtilsLite.getUid());
                extras.put("clicktime", String.valueOf(System.currentTimeMillis() / 1000));
                EventAgentWrapper.onEvent(getContext(), "huazhinew_find_find_sayhi", extras);
                RespFindList.ListBean bean = (RespFindList.ListBean) findAdapter.getData().get(position);
                // Set when the user's privilege map has a "12" entry, and passed to the dialog as
                // its avatar_border flag.
                boolean avatar_border = false;
                if (bean != null && bean.new_noble != null && bean.new_noble.my_privilege != null) {
                    if (null != bean.new_noble.my_privilege.get("12")) {
                        avatar_border = true;
                    }
                }
                // Replaces the cached private-message statistics with a fresh record tagged as
                // coming from this screen.
                FinderCacheManeger.getInstance().private_msg = new FinderPrivateMsgSuccessCacheData();
                FinderCacheManeger.getInstance().private_msg.source_to_msg = "find_chat";
                if (bean != null) {
                    // Remembered so a later ConversationBannedEvent can remove this user's row.
                    mUid = bean.uid;
                }
                PrivateMsgDialog.start(getContext(), bean.uid, bean.nickname, bean.avatar,
                        "find_chat", avatar_border, true);
            }
        });
        findRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only applies when hosted by MainActivity. The card room timer runs while the
                // list is idle, with the idle moment recorded, and is disposed as soon as a drag
                // or fling starts.
                if (getContext() instanceof MainActivity) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            ((MainActivity) getContext()).startCardRoomTimer();
                            ((MainActivity) getContext()).recordCardRoomTime(System.currentTimeMillis());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ((MainActivity) getContext()).disposeCardRoomTimer();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static FindFragment newInstance(Bundle bundle) {
        FindFragment findFragment = new FindFragment();
        findFragment.setArguments(bundle);
        return findFragment;    //得到新创建的Fragment
    }

    /**
     * 请求发现页列表的数据
     *
     * @param offset
     */
    private void requestFindList(int offset) {
        // Hides the empty view while loading; the response decides whether to show it again.
        notDataView.setVisibility(View.GONE);
        HttpNetHelper.homeFindList(offset, new ModelRequestListener<RespFindList>() {
            @Override
            public void onAsyncResponse(RespFindList respFindList) {
            }

            @Override
            public void onResponse(RespFindList respFindList) {
                if (respFindList != null) {
                    // offset 0 means this was a first-page load, so updateView replaces the list
                    // rather than appending to it.
                    updateView(offset == 0, respFindList);
                } else {
                    // With no body, only the empty view and footer are updated. The empty view
                    // shows when the adapter has no rows, and the load-more footer is ended, and
                    // hidden on the first page.
                    if (findAdapter.getData() != null && findAdapter.getData().size() > 0) {
                        notDataView.setVisibility(View.GONE);
                    } else {
                        notDataView.setVisibility(View.VISIBLE);
                    }
                    if (respFindList != null && respFindList.more) {
                        findAdapter.loadMoreComplete();
                    } else {
                        findAdapter.loadMoreEnd(offset == 0);
                    }
                }
                // Both paths hide the base class state page and finish the refresh.
                if (mStatePageLayout != null) {
                    //隐藏问题的提示界面，展示列表
                    mStatePageLayout.hide();
                }
                refreshComplete();
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, RespFindList respFindList) {
                HLog.d(FRAGMENT_TAG, "requestHomeMain--" + "请求失败null");
                // Only a paging request has a load-more footer to mark as failed; a first-page
                // failure shows the error state page instead.
                if (offset != 0) {
                    findAdapter.loadMoreFail();
                }
                dismissLoading();
                if (mStatePageLayout != null) {
                    mStatePageLayout.showError();
                }
                // errno 2 shows a fixed parse-error message; any other errno shows the server's
                // message.
                if (2 == errno) {
                    ToastUtils.showShortToast(getActivity(), "数据解析异常");
                } else {
                    ToastUtils.showShortToast(getActivity(), message);
                }
                refreshComplete();
            }
        });
    }

    /**
     * Ends the pull-to-refresh animation. When isShowAddMoment is true it also restarts the
     * online-check timer, so each finished load begins a fresh 10-second cycle.
     */
    private void refreshComplete() {
        smartRefresh.finishRefresh();
        mRefreshHeader.action_refresh_to_success();
        if (UserUtils.isShowAddMoment()) {
            startTimer();
        }
    }

    /**
     * Removes from the adapter every row whose uid is in uids, then redraws the whole list. Null
     * or empty uids, or an empty list, return early without a redraw.
     */
    private void refreshDataAgain(List<String> uids) {
        //校验参数
        if (uids == null) {
            return;
        }
        if (uids.size() <= 0) {
            return;
        }
        if (findAdapter == null) {
            return;
        }
        List<RespFindList.ListBean> findList = findAdapter.getData();
        if (findList.size() <= 0) {
            return;
        }
        //从列表中删除已经失效的数据
        Iterator iterator = findList.iterator();
        while (iterator.hasNext()) {
            RespFindList.ListBean bean = (RespFindList.ListBean) iterator.next();
            for (String uid : uids) {
                if (TextUtils.equals(uid, bean.uid)) {
                    iterator.remove();
                    break;
                }
            }
        }
        findAdapter.notifyDataSetChanged();
    }

    /**
     * 检测用户在线状态
     *
     * @param uids //多个uid用逗号分隔
     */
    private void requestCheckOnline(String uids) {
        // An empty string, for example from a timer tick on an empty list, sends nothing.
        if (TextUtils.isEmpty(uids)) {
            return;
        }
        // Without a network it shows a toast and returns, so each timer tick while offline shows
        // the toast again.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showShortToastRes(mContext, R.string.network_unavailable);
            return;
        }
        HLog.d("BaseFragment", "requestCheckOnline::uids:" + uids);
        HttpNetHelper.checkOnline(uids, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                // Null, non-zero errno and empty data are all ignored, so a failed check leaves
                // the list as it is.
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno != 0) {
                    return;
                }
                if (TextUtils.isEmpty(baseBean.data)) {
                    return;
                }
                HLog.d("BaseFragment", "requestCheckOnline::onResponse data:" + baseBean.data);

                if (baseBean.errno == 0) {
                    try {
                        // data is parsed as a JSON array of uid strings, and each listed uid is
                        // removed from the list.
                        JSONArray jsonArray = new JSONArray(baseBean.data);
                        List<String> uids = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                uids.add((String) jsonArray.get(i));
                            }
                        }
                        refreshDataAgain(uids);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean baseBean) {
                HLog.d(FRAGMENT_TAG, "requestCheckOnline--" + "errno: " + errno);
            }
        });
    }

    /**
     * Stores the response offset as the next cursor, then either replaces the rows on refresh or
     * appends the page after removing duplicates. An empty or missing list adds nothing, but the
     * footer and empty view are still updated.
     */
    private void updateView(boolean isRefresh, RespFindList respFindList) {
        //设置请求的偏移量
        if (respFindList != null) {
            mOffset = respFindList.offset;
        }
        if (isRefresh) {
            //清楚原有列表的数据
            findAdapter.getData().clear();
            findAdapter.notifyDataSetChanged();
            if (respFindList.list != null && respFindList.list.size() > 0) {
                // On refresh the adapter is already empty, so only duplicates within the page are
                // removed.
                clearRepeatCurrentPage(respFindList.list);
                findAdapter.setNewData(respFindList.list);
            }
        } else {
            if (respFindList.list != null && respFindList.list.size() > 0) {
                clearRepeatData(respFindList.list);
                findAdapter.addData(respFindList.list);
            }
        }
        //设置尾布局，有更多时可读取更多，无更多时显示无更多
        if (respFindList.more) {
            findAdapter.loadMoreComplete();
        } else {
            findAdapter.loadMoreEnd();
        }
        if (findAdapter.getData() != null && findAdapter.getData().size() > 0) {
            notDataView.setVisibility(View.GONE);
        } else {
            notDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches a recommended room for the given banner type, sent as the GET parameter "type",
     * while a loading dialog is shown. On success it caches that banner as the join source and
     * follows the server's jump data. Both the response and the failure callbacks dismiss the
     * dialog.
     */
    private void requestFindRoom(String type) {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            ToastUtils.showShortToastRes(mContext, R.string.network_unavailable);
            return;
        }
        showLoading();
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Find.recommendRoomUrl, new ModelRequestListener<FindRoomBean>() {
            @Override
            public void onAsyncResponse(FindRoomBean findRoomBean) {

            }

            @Override
            public void onFailure(HttpError httpError, int i, String s, FindRoomBean findRoomBean) {
                ToastUtils.showShortToast(getContext(), s);
                dismissLoading();

            }

            @Override
            public void onResponse(FindRoomBean findRoomBean) {
                if (findRoomBean != null) {
                    if (findRoomBean.jump_data != null) {
                        // Any other type still jumps, but leaves the previous join_room cache in
                        // place.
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
        request.addGetParameter("type", type);
        HttpClient.addRequest(request);
    }

    /**
     * Replaces any running timer. The new one ticks every 10 seconds, first after 10, observed on
     * the main thread where the adapter list is read. Each tick joins all listed uids with commas,
     * e.g. "a,b,c," with a trailing comma, and sends them to requestCheckOnline.
     */
    private void startTimer() {
        if (subscribe != null) {
            subscribe.dispose();
        }
        subscribe = Observable.interval(10L, 10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (findAdapter != null) {
                        List<RespFindList.ListBean> findList = findAdapter.getData();
                        StringBuilder builder = new StringBuilder();
                        if (findList != null) {
                            for (RespFindList.ListBean bean : findList) {
                                builder.append(bean.uid).append(",");
                            }
                        }
                        requestCheckOnline(builder.toString());
                    }
                });
    }

    /**
     * Disposes the timer but keeps the handle; disposing again has no further effect, and
     * startTimer replaces the handle.
     */
    private void stopTimer() {
        if (subscribe != null) {
            subscribe.dispose();
        }
    }

    @Override
    public void showLoading() {
        // Creates the dialog on first use and shows it only when it is not already showing, so
        // repeated banner taps reuse one dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void initData() {
        // Same path as loadingData, using the current mOffset.
        loadingData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers as soon as the fragment is created; initView repeats the guarded check for
        // views created after onDestroyView has unregistered.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the view even though the fragment may live on; onCreate does not run
        // again for a recreated view, which is why initView registers as well.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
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
    public void onDestroy() {
        // Stops the online-check timer before the fragment is destroyed.
        stopTimer();
        super.onDestroy();
    }

    /**
     * On a conversation-banned event, removes the row of the last greeted user (mUid) and redraws
     * the list; nothing happens if no say-hi was sent. The toast shows even if that uid is no
     * longer listed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationBannedEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(mUid)) {
            return;
        }
        if (findAdapter != null) {
            //从发现页搜索数据
            List<RespFindList.ListBean> mList = findAdapter.getData();
            if (mList != null) {
                for (RespFindList.ListBean bean : mList) {
                    if (TextUtils.equals(bean.uid, mUid)) {
                        // The remove inside the for-each is followed at once by break, so the
                        // iterator is not advanced after the change.
                        mList.remove(bean);
                        break;
                    }
                }
                //刷新发现列表
                findAdapter.notifyDataSetChanged();
            }
        }
        ToastUtils.showShortToast(getContext(), "该账号有违规情况，已处理~");
    }

}
