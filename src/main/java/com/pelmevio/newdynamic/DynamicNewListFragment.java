/*
 * Shows a paged single-column feed of moment items from the server: a general feed chosen by type,
 * or, when type is "user", one author's items chosen by uid. refreshData resets the paging offset
 * and calls one of two loaders, and the load-more listener calls the same loaders without a reset.
 * applyPageData then stores the server's returned offset for the next page and either replaces or
 * appends the adapter data. Opening an item's menu shows a delete popup for the signed-in user's
 * own items on the "user" feed and a report popup for any other item. Like toggles and deletions
 * post to the server and change the adapter's shared list on success, and the destroyed flag makes
 * callbacks that arrive late return without acting.
 */
package com.pelmevio.newdynamic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.ReportDialog;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.main.feed.stagged.component.RecyclerViewHeader;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.view.recyclerstateview.CommonStateView;
import com.bralefen.yuewan.widget.ScrollableHelper;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  动态列表 Fragment
 */
public class DynamicNewListFragment extends BaseFragmentNew implements ScrollableHelper.ScrollableContainer {
    /**
     * Chooses the endpoint and behaviour: "user" selects the author feed, turns off
     * pull-to-refresh and allows deleting one's own items. onCreate overwrites this default with
     * the "type" argument.
     */
    private String type = "";
    private String uid; // 作者uid

    /**
     * Start position of the next page to request, as reported by the server. A value of 0 means
     * the first page; refreshData resets it to 0 and only applyPageData advances it.
     */
    private int offset;
    /**
     * Set in onDestroy so that like and delete responses arriving afterwards do nothing.
     */
    private boolean destroyed;

    private RecyclerView recyclerView;
    private View emptyView;
    private View errorView;
    private RecyclerViewHeader header;
    private SmartRefreshLayout refreshLayout;

    private DynamicNewListAdapter adapter;

    /**
     * Both popups are created on first use and then kept. deleteBean and reportBean hold the item
     * whose menu was opened most recently.
     */
    private CustomPopup popup;
    private CustomPopup reportPopup;
    private DynamicNewStreamBean deleteBean;
    private DynamicNewStreamBean reportBean;

    /**
     * In-flight guard used only by loadUserDynamicList. It is set before the request goes out and
     * cleared in both callbacks.
     */
    private boolean requesting;

    /**
     * onCreate reads the arguments back; with this factory "uid" is absent, so uid ends up null.
     */
    public static DynamicNewListFragment newInstance(String type) {
        DynamicNewListFragment fragment = new DynamicNewListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for the "user" feed, where uid is sent as the author filter.
     */
    public static DynamicNewListFragment newInstanceWithUid(String type, String uid) {
        DynamicNewListFragment fragment = new DynamicNewListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.f5;
    }

    @Override
    public void loadingData() {
        // The error view's retry button also calls this method, so a retry always restarts from
        // the first page.
        super.loadingData();
        refreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isRegistered check prevents a second registration, which EventBus rejects with an
        // exception.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        // Assumes the arguments Bundle exists, as it does for fragments built by the two factory
        // methods. This also overwrites any value given to setUid earlier.
        type = getArguments().getString("type");
        uid = getArguments().getString("uid");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the rows so changes made to bean fields while the fragment was away, such as
        // share_count from DyShareEvent, become visible.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Set before the base teardown so that any callback arriving afterwards sees the flag.
        destroyed = true;

        super.onDestroy();

        EventBusManager.getInstance().getDefaultBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DyShareEvent event) {
        // Writes the event's count into every loaded item without notifying the adapter; the
        // redraw in onResume makes the change visible.
        if (event != null) {
            if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                for (DynamicNewStreamBean streamBean : adapter.getData()) {
                    streamBean.share_count = event.shareCount;
                }
            }
        }
    }

    /**
     * Affects only requests sent afterwards. If called before onCreate, the "uid" argument
     * replaces it.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void initData() {
        // A staggered layout with one span gives a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DynamicNewListAdapter(type);
        adapter.setLoadMoreView(new CommonStateView());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list directly, the same list that the
                // loaders fill.
                DynamicNewStreamBean bean = DynamicNewListFragment.this.adapter.getData().get(position);

                int id = view.getId();
                if (id == R.id.ZT) { // 点赞按钮
                    EventAgentWrapper.onEvent(mContext, "huazhinew_moment_moment_thumb");
                    toggleLike(bean);
                } else if (id == R.id.fb) { // 菜单按钮
                    // A signed-out user is sent to login instead of seeing either popup.
                    if (!UserUtilsLite.hasToken()) {
                        ActivityJumpCenter.jumpLoginActivity(getContext());
                    } else {
                        // Delete is offered only on the "user" feed and only when the item's
                        // author is the signed-in user; every other case opens the report popup.
                        if (TextUtils.equals(type, "user") &&
                                TextUtils.equals(bean.user_id, UserUtilsLite.getUid())) {
                            deleteBean = bean;
                            showDeletePopup(view); // 显示删除弹窗
                        } else {
                            reportBean = bean;
                            showReportPopup(view); // 显示举报弹窗
                        }
                    }
                }
            }
        });
        // Load-more keeps the current offset, so the loader requests the page after the last one
        // applied.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (TextUtils.equals(type, "user")) {
                    loadUserDynamicList();
                } else {
                    loadDynamicList();
                }
            }
        }, recyclerView);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.Fh);
        // Both state views are inflated against the list's parent without being attached, so the
        // adapter can later host them through setEmptyView.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.d7, (ViewGroup) recyclerView.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.nP)).setText(getContext().getString(R.string.Ee));
        errorView = getLayoutInflater().inflate(R.layout.aa, (ViewGroup) recyclerView.getParent(), false);
        errorView.findViewById(R.id.qP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                loadingData();
            }
        });

        header = view.findViewById(R.id.Ih);
        refreshLayout = view.findViewById(R.id.Hh);

        // The author feed refreshes only through loadingData or retry, not by pulling.
        if (TextUtils.equals(type, "user")) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    public Object loadingPagerHostView() {
        // Returns null, so no host view is supplied for a loading pager.
        return null;
    }

    /**
     *  刷新获取数据
     */
    public void refreshData() {
        if (header != null) {
            header.action_normal_to_refresh();
        }

        // With offset 0, the loader asks for the first page and applyPageData replaces the list
        // instead of appending to it.
        offset = 0;

        if (TextUtils.equals(type, "user")) {
            loadUserDynamicList();
        } else {
            loadDynamicList();
        }
    }

    /**
     *  切换点赞
     */
    private void toggleLike(final DynamicNewStreamBean streamBean) {
        // The value 1 means like and 2 means unlike; it is sent as the "type" post parameter and
        // is compared again in the response.
        final int requestType;
        if (streamBean.is_liked) {
            requestType = 2;
        } else {
            requestType = 1;
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "post_like");
        }

        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.likeUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean bean) {
                        if (destroyed) {
                            return;
                        }

                        // getActivity is assumed non-null here because destroyed was checked just
                        // above.
                        Activity activity = getActivity();
                        if (activity.isFinishing()) {
                            return;
                        }

                        // Skips an item already in the target state, so the count never moves
                        // twice. Example: is_liked is false with like_count 5, so a tap sends 1
                        // and the reply sets true and 6. A second reply for 1 then finds is_liked
                        // already true and returns.
                        if (streamBean.is_liked == (requestType == 1)) {
                            return;
                        }
                        streamBean.is_liked = requestType == 1;

                        if (streamBean.is_liked) {
                            streamBean.like_count++;
                        } else {
                            streamBean.like_count--;

                            // Keeps the count at zero or above when an unlike reaches an item
                            // whose count was already 0.
                            if (streamBean.like_count < 0) {
                                streamBean.like_count = 0;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpError httpError, int errno, String msg, BaseBean bean) {
                        if (destroyed) {
                            return;
                        }

                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), msg);
                        }
                    }

                    @Override
                    public void onAsyncResponse(BaseBean bean) {
                    }
                });

        request.addPostParameter("type", String.valueOf(requestType));
        request.addPostParameter("id", streamBean.id);

        HttpClient.addRequest(request);
    }

    private void loadDynamicList() {
        // Captured when the request is sent, so the reply can be checked against the offset at
        // that moment.
        final int requestOffset = offset;
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.newMomentListUrl,
                new ModelRequestListener<DynamicNewBean>() {
            @Override
            public void onResponse(DynamicNewBean dynamicNewBean) {
                if (dynamicNewBean != null) {
                    // The offset is taken when the request is sent, and a reply whose offset no
                    // longer matches is ignored;
                    // 0 means the first page, which replaces the list rather than appending to it.
                    if (requestOffset == offset) {
                        applyPageData(requestOffset == 0, dynamicNewBean);
                    }
                } else {
                    // This branch shows the empty view only when no items are loaded yet.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    int more = 0;
                    if (dynamicNewBean != null) {
                        more = dynamicNewBean.more;
                    }

                    if (more == 1) {
                        adapter.loadMoreComplete();
                    } else {
                        // Passes true only for the first page, as applyPageData does through its
                        // isRefresh flag.
                        adapter.loadMoreEnd(offset == 0? true: false);
                    }
                }

                // Runs for every reply that is not a failure, including stale ones, so the loading
                // and refresh indicators always stop.
                dismissLoading();
                refreshComplete();
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, DynamicNewBean dynamicNewBean) {
                // Only a failed first page swaps in the error view; a failed later page leaves the
                // loaded items in place.
                showErrorView(offset == 0);
                dismissLoading();
                refreshComplete();
            }

            @Override
            public void onAsyncResponse(DynamicNewBean dynamicNewBean) {
            }
        });

        request.addGetParameter("type", type);
        request.addGetParameter("offset", String.valueOf(offset));

        HttpClient.addRequest(request);
    }

    private void loadUserDynamicList() {
        // Drops the call while a request is pending, including calls from refreshData, even though
        // the offset has already been reset to 0.
        if (requesting) {
            return;
        }

        requesting = true;

        HttpRequest request = new ModelRequest<>(0, HttpConstant.Play.momentListAllUrl,
                new ModelRequestListener<DynamicNewBean>() {
                    @Override
                    public void onResponse(DynamicNewBean dynamicNewBean) {
                        if (dynamicNewBean != null) {
                            // Unlike loadDynamicList, this tests the offset at reply time rather
                            // than a captured value.
                            applyPageData(offset == 0, dynamicNewBean);
                        } else {
                            if (adapter.getData() != null && adapter.getData().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            int more = 0;
                            if (dynamicNewBean != null) {
                                more = dynamicNewBean.more;
                            }

                            if (more == 1) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd(offset == 0? true: false);
                            }
                        }

                        dismissLoading();
                        refreshComplete();

                        // Cleared on both paths so the next load-more or refresh can be sent.
                        requesting = false;
                    }

                    @Override
                    public void onFailure(HttpError httpError, int errno, String msg, DynamicNewBean dynamicNewBean) {
                        showErrorView(offset == 0);
                        dismissLoading();
                        refreshComplete();

                        requesting = false;
                    }

                    @Override
                    public void onAsyncResponse(DynamicNewBean dynamicNewBean) {
                    }
                });

        request.addGetParameter("type", type);
        request.addGetParameter("uid", uid); // 作者 uid
        request.addGetParameter("offset", String.valueOf(offset));

        HttpClient.addRequest(request);
    }

    private void deleteDynamic() {
        // Nothing is done when no menu has chosen an item.
        if (deleteBean == null) {
            return;
        }

        // Held in a final copy because deleteBean can change if another menu opens before the
        // reply arrives.
        final DynamicNewStreamBean deletedBean = deleteBean;
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Play.deleteUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean bean) {
                        if (destroyed) {
                            return;
                        }

                        // Found through indexOf, so if a refresh has already replaced the list,
                        // pos is -1 and nothing is removed.
                        int pos = adapter.getData().indexOf(deletedBean);
                        if (pos >= 0) {
                            adapter.getData().remove(pos);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpError httpError, int errno, String msg, BaseBean bean) {
                        if (destroyed) {
                            return;
                        }

                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), msg);
                        }
                    }

                    @Override
                    public void onAsyncResponse(BaseBean bean) {
                    }
                });

        request.addPostParameter("id", deleteBean.id);

        HttpClient.addRequest(request);
    }

    private void showDeletePopup(View anchorView) {
        // Each popup (delete, report) is built on first use and reused after that. The click listeners read
        // deleteBean and reportBean when clicked, so they act on the item whose menu was opened
        // last.
        if (popup == null) {
            DynamicDeleteView deleteView = new DynamicDeleteView(mContext);
            deleteView.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    TipDialogBuilder.create(getContext())
                            .setTitle("")
                            .setMessage("删除后不可恢复，确认删除该动态？")
                            .setPositiveText(StringUtils.getString(R.string.Dl))
                            .setNegativeText(StringUtils.getString(R.string.Cl))
                            .setDismissListener(new CustomDialogNew.DismissListener() {
                                @Override
                                public void onCLickOk() {
                                    // Sends the delete request and closes the menu popup without
                                    // waiting for the reply.
                                    deleteDynamic();

                                    if (popup != null) {
                                        popup.dismiss();
                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                }

                                @Override
                                public void Trigger(Object obj) {
                                }
                            })
                            .build().show();
                }
            }); // 点击（删除）

            // The click listener above reads deleteBean only through deleteDynamic, so later menu
            // openings reuse this popup safely.
            popup = new CustomPopup(mContext, deleteView);
        }

        popup.showAtLeft(anchorView);
    }

    private void showReportPopup(View anchorView) {
        if (reportPopup == null) {
            DynamicReportView reportView = new DynamicReportView(mContext);
            reportView.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // reportBean is read at click time, so the report covers the item whose menu
                    // was opened last.
                    ReportDialog dialog = new ReportDialog(getContext(), "");
                    dialog.setReportUserId(reportBean.id); // 举报动态 id
                    dialog.show();
                }
            }); // 点击（举报）

            reportPopup = new CustomPopup(mContext, reportView);
        }

        reportPopup.showAtLeft(anchorView);
    }

    /**
     * Example: a refresh returning 10 items with offset 10 and more 1 sets the data and calls
     * loadMoreComplete. The next load-more then sends offset=10. If that reply has no items and
     * more 0, nothing is appended and loadMoreEnd(false) is called.
     */
    private void applyPageData(boolean isRefresh, DynamicNewBean data) {
        if (data == null) {
            return;
        }

        // The server's offset becomes the next request's start, even when data.list is null.
        offset = data.offset;

        int size = data.list == null ? 0 : data.list.size();
        if(isRefresh) {
            if(size == 0) {
                // Set before setNewData, so an empty first page shows the empty view instead of a
                // blank list.
                adapter.setEmptyView(emptyView);
            }
            adapter.setNewData(data.list);
        } else {
            if(size > 0) {
                adapter.addData(data.list);
            }
        }

        // A more value of 0 stops paging; any other value lets the adapter request the next page.
        if(data.more == 0) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void refreshComplete() {
        // Stops the pull-to-refresh animation and moves the header to its success state; both
        // views are null-checked because they exist only after initView.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }

        if (header != null) {
            header.action_refresh_to_success();
        }
    }

    public void showErrorView(boolean createShow) {
        // Takes effect only for the first page and only once initView and initData have created
        // the views and the adapter.
        if(createShow && adapter !=null && errorView != null) {
            adapter.setEmptyView(errorView);
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
