/*
 * Lists props fetched from myListNewUrl in a three-column grid with pull-to-refresh. The list
 * reloads when the view is created, when the fragment is shown again, when the user pulls and when
 * the user taps the error view. The response groups are flattened into one adapter list of
 * headers, props and a closing footer, and span sizes are chosen by item type. Tapping a prop
 * opens PretendWearDialog: its action button starts PretendPlayerDialog with the prop through an
 * Intent. Its close button sends a request that flips the prop's status and reloads on success.
 */
package com.pelmevio.pretend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.gradual.NoAlphaItemAnimator;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyPretendFragment extends BaseFragment {

    public RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    private ViewLoading loadingView;
    private View emptyView;
    private View errorView;
    private AbsRefreshHeader refreshHeader;
    private MyPretendListAdapter adapter;
    private OnPageFragmentOperateListener listener;
    private PretendWearDialog wearDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.t9, container, false);
    }

    @Override
    public void onDestroy() {
        // The dialog's listener is detached before the dialog is dismissed, so it stops calling
        // back into this fragment.
        if (null != wearDialog) {
            wearDialog.setListener(null);
            wearDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches every time the fragment becomes visible again.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupList must run first: initViews starts loadData, whose callbacks use the adapter,
        // refreshLayout and refreshHeader that setupList assigns.
        setupList();
        initViews(view);
    }

    private void initViews(View view) {
        loadingView = view.findViewById(R.id.Pp);
        emptyView = view.findViewById(R.id.Ub);
        errorView = view.findViewById(R.id.rc);
        TextView tv = view.findViewById(R.id.nP);
        if (null != tv) {
            tv.setText("您还没有获得任何装扮哦～");
        }

        errorView.setOnClickListener(this::onRetryClick);
        loadData();
        // Both state views start hidden; the load callbacks show one of them when needed.
        ViewUtils.gone(errorView);
        ViewUtils.gone(emptyView);
    }

    // Flattens the groups into one list: a header item (type 100) per titled group, then its props typed by the group id
    private List<PropBean> buildPropItems(List<PretendListBean> prg_list) {
        List<PropBean> list = new ArrayList<>();
        for (int i = 0; i < prg_list.size(); i++) {
            PretendListBean item = prg_list.get(i);
            // A group with a title produces a header item even when it has no props.
            if (!TextUtils.isEmpty(item.title)) {
                PropBean headerBean = new PropBean();
                headerBean.itemType = 100;
                headerBean.tab_title = item.title;
                list.add(headerBean);
            }
            if (null == item.prop || item.prop.size() <= 0) {
                continue;
            }
            for (int j = 0; j < item.prop.size(); j++) {
                PropBean propBean = item.prop.get(j);
                // Group ids become the items' view types and are parsed with Integer.parseInt,
                // which throws on a null or non-numeric id. Example: groups {title "Hats", id "2",
                // two props} and {title "", id "5", no props} give [header Hats, prop type 2, prop
                // type 2].
                propBean.itemType = Integer.parseInt(item.id);
                propBean.tab_title = item.title;
                list.add(propBean);
            }
        }
        return list;
    }


    private void hideStateViews() {
        ViewUtils.gone(errorView);
        ViewUtils.gone(emptyView);
    }


    private void setupList() {
        // Needs the created view, which is why it is called from onViewCreated.
        if (getView() == null) return;
        refreshHeader = getView().findViewById(R.id.IJ);
        refreshLayout = getView().findViewById(R.id.FE);

        recyclerView = getView().findViewById(R.id.Gv);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // Lets the pool keep up to 15 views of view type 2 instead of the default 5.
        pool.setMaxRecycledViews(2, 15);
        recyclerView.setRecycledViewPool(pool);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 spans, headers and the footer fill a whole row, while props take one span
                // each, three per row.
                int type = ((PropBean) adapter.getData().get(position)).itemType;
                int spanSize = 1;
                // Header (100) and footer (300) items take the full row
                switch (type) {
                    case 100:
                    case 300:
                        spanSize = 3;
                        break;
                    default:
                        spanSize = 1;
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyPretendListAdapter();
        adapter.setListType(1);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 5dp on the left, top and right and 6dp at the bottom.
                outRect.set(DisplayUtils.dip2px(5f), DisplayUtils.dip2px(5f), DisplayUtils.dip2px(5f), DisplayUtils.dip2px(6f));
            }
        });
        recyclerView.setItemAnimator(new NoAlphaItemAnimator());

        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setReboundDuration(0);
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener((position, item) -> showWearDialog(position, item));
    }

    private void onRetryClick(View v) {
        Tracker.onClick(v);
        loadData();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The header is switched to its refreshing state here. It moves to success in
        // refreshComplete once the request ends, whichever way it ends.
        refreshHeader.action_normal_to_refresh();
        loadData();
    }

    private void showWearDialog(int position, PropBean item) {
        // Any dialog still showing is closed first so only one is open at a time.
        if (null != wearDialog && wearDialog.isShowing()) {
            wearDialog.dismiss();
        }

        wearDialog = new PretendWearDialog(getActivity());
        wearDialog.setProp(item);
        wearDialog.setListener(new PretendWearDialog.DismissListener() {
            @Override
            public void onActionClick(PropBean prop) {
                if (null == prop) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PretendPlayerDialog.class);
                // The prop travels to the started activity as an extra under the key
                // propbean_data.
                intent.putExtra("propbean_data", prop);
                MyPretendFragment.this.startActivity(intent);
            }

            @Override
            public void onCloseClick(PropBean prop) {
                if (null == prop) {
                    return;
                }
                // Closing the dialog with a prop toggles its status. A prop whose did is "8" also
                // triggers getPrivateBubble.
                MyPretendFragment.this.toggleWear(prop);
                if (TextUtils.equals(prop.did, "8")) {
                    HttpNetHelper.getPrivateBubble("BaseFragment");
                }
            }
        });
        wearDialog.show();
    }


    private void loadData() {
        HttpClient.addRequest(new ModelRequest<>(0, HttpConstant.Pretend.myListNewUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError e, int error, String msg, BaseBean baseBean) {
                // On failure the error view appears only if nothing is listed yet, so a failed
                // refresh keeps the current list on screen.
                if (null == adapter || null == adapter.getData() || adapter.getData().size() == 0) {
                    showErrorState();
                }
                refreshComplete();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                loadingView.setVisibility(View.GONE);
                refreshComplete();
                // Any response without errno 0 is shown as the empty state.
                if (null != baseBean && baseBean.errno == 0) {
                    List<PretendListBean> beans = JSONUtils.parseArray(PretendListBean[].class, baseBean.data);
                    List<PropBean> list = buildPropItems(beans);
                    // The footer item of type 300 is appended only to a non-empty list; an empty
                    // result shows the empty view instead.
                    if (list.size() > 0) {
                        PropBean lastItem = new PropBean();
                        lastItem.itemType = 300;
                        list.add(lastItem);
                        setListData(list);
                        hideStateViews();
                    } else {
                        showEmptyState();
                    }

                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        }));
    }


    private void toggleWear(PropBean prop) {
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Pretend.setStatusUrl, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError e, int error, String msg, BaseBean baseBean) {
                ToastUtils.showToast(BaseApplication.getContext(), msg);
            }

            @Override
            public void onResponse(BaseBean baseBean) {

                if (null != baseBean && baseBean.errno == 0) {
                    // prop.status still holds the value from before the toggle, so 0 means the
                    // prop has just been put on.
                    if (prop.status == 0) {
                        ToastUtils.showToast(BaseApplication.getContext(), "已装扮成功");
                    } else {
                        ToastUtils.showToast(BaseApplication.getContext(), "已取消装扮");
                    }
                    if (null != adapter) {
                        // Clears the adapter's selection before the list is reloaded.
                        adapter.setSelectedPosition(-1);
                    }
                    loadData();
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), "装扮失败");
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        });

        // Sends the opposite of the current status: 0 becomes 1 and any other value becomes 0. The
        // prop's id, pid and did are sent with it, and nothing is sent for a null prop.
        if (null != prop) {
            if (prop.status == 0) {
                request.addGetParameter("status", "1");
            } else {
                request.addGetParameter("status", "0");
            }
            request.addGetParameter("id", prop.id);
            request.addGetParameter("pid", prop.pid);
            request.addGetParameter("did", prop.did);
            HttpClient.addRequest(request);
        }
    }


    private void showEmptyState() {
        // Clearing the adapter means an empty result also removes any list shown before.
        setListData(new ArrayList<>());
        ViewUtils.visible(emptyView);
        ViewUtils.gone(errorView);
    }

    /**
     * Unlike the empty state, this leaves the list data in place.
     */
    private void showErrorState() {
        ViewUtils.gone(emptyView);
        ViewUtils.visible(errorView);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setListData(List<PropBean> list) {
        adapter.setData(list);
        // The whole list is replaced, so a full data-set change is signalled.
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnPageFragmentOperateListener listener) {
        this.listener = listener;
    }

    private void refreshComplete() {
        // Ends the pull-to-refresh and moves the custom header to its success state; it is called
        // after both outcomes of a load.
        refreshLayout.finishRefresh();
        refreshHeader.action_refresh_to_success();
    }

    public interface OnPageFragmentOperateListener {
        void onPageSelected(int position);
    }

}
