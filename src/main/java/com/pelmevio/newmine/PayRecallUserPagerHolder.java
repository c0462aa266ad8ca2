/*
 * A pager page that loads a list of users from the recall endpoint and shows them in a vertical
 * pull-to-refresh list. Tapping a row opens that user's detail screen. The pager adapter inflates
 * the layout named by getLayoutId and then calls onCreate, which wires the views. The activity
 * calls loadData on each resume, and the refresh listener calls it again on each pull. Both reply
 * callbacks first check the destroyed flag set in onDestroy, then set the empty layout's
 * visibility and end the refresh animation. showLoading and dismissLoading share one dialog that
 * is created on first use.
 */
package com.pelmevio.newmine;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.yuewan.party.PartyRecyclerView;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PayRecallUserPagerHolder extends PayUserPagerHolder {

    public static final String TAG = "PayRecallUserPagerHolder";

    private AbsRefreshHeader refreshHeader;
    private SmartRefreshLayout refreshLayout;
    private PartyRecyclerView recyclerView;
    private LinearLayout emptyLayout;

    private LinearLayoutManager layoutManager;
    private PayRecallUserItemAdapter adapter;

    protected LoadingDialog loadingDialog;
    /**
     * Set in onDestroy; replies that arrive after it return at once, so they never touch the views
     * of a destroyed page.
     */
    private boolean destroyed;

    /**
     * Stops the layout's refresh and moves the header to its success state; both the success and
     * failure callbacks end here, so the spinner stops either way.
     */
    private void refreshComplete() {
        refreshLayout.finishRefresh();
        refreshHeader.action_refresh_to_success();
    }

    private void initViews(View rootView) {
        // The header is found through getView() while the other views use rootView; onCreate
        // passes getView(), so both lookups search the same root.
        this.refreshHeader = getView().findViewById(R.id.yI);

        this.refreshLayout = rootView.findViewById(R.id.xI);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header switches to its refreshing state before the request is queued;
                // refreshComplete later moves it to success when the reply arrives.
                refreshHeader.action_normal_to_refresh();
                loadData();
            }
        });

        this.recyclerView = rootView.findViewById(R.id.Gv);
        this.emptyLayout = rootView.findViewById(R.id.Ub);
        // Hidden until the first reply decides whether the list has rows.
        this.emptyLayout.setVisibility(View.GONE);

        this.layoutManager = new LinearLayoutManager(getContext());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);

        this.adapter = new PayRecallUserItemAdapter();
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which holds the rows from the
                // latest successful reply.
                PayUserBean.ListBean dataBean = PayRecallUserPagerHolder.this.adapter.getData().get(position);
                // A null row opens nothing.
                if (null != dataBean) {
                    UserDetailActivity.start(PayRecallUserPagerHolder.this.getContext(), dataBean.uid);
                }
            }
        });
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissLoading() {
        if ((this.loadingDialog != null) && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Called on every activity resume and on every pull-to-refresh, and each call queues a new
     * request. The list is replaced by every successful reply, and cleared when it has no rows.
     */
    @Override
    public void loadData() {
        ModelRequest request = new ModelRequest(
                0,
                HttpConstant.TaskCenter.recallUrl,
                new ModelRequestListener<PayUserBean>() {
                    @Override
                    public void onFailure(HttpError error, int errorCode, String message, PayUserBean errorBean) {
                        if (destroyed) {
                            return;
                        }
                        // On failure the rows already shown are kept, and the empty layout appears
                        // only when the adapter holds no rows.
                        if (PayRecallUserPagerHolder.this.adapter != null &&
                                PayRecallUserPagerHolder.this.adapter.getData() != null &&
                                PayRecallUserPagerHolder.this.adapter.getData().size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        refreshComplete();
                    }

                    @Override
                    public void onResponse(PayUserBean response) {
                        if (destroyed) {
                            return;
                        }

                        // A null reply, a null list or an empty list all show the empty layout.
                        // The previous rows are cleared from the adapter in that case.
                        if (null != response && null != response.list && response.list.size() > 0) {
                            adapter.setNewData(response.list);
                            adapter.notifyDataSetChanged();

                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            adapter.setNewData(new ArrayList<PayUserBean.ListBean>());
                            adapter.notifyDataSetChanged();
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        refreshComplete();
                    }

                    @Override
                    public void onAsyncResponse(PayUserBean response) {
                    }
                }
        );
        // The request is only queued here. Several pulls can have replies in flight at once, and
        // the last successful reply to arrive sets the rows.
        HttpClient.addRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.n5;
    }

    @Override
    public void onCreate(int eventFrom) {
        // The pager adapter calls bindView before onCreate, so getView() already returns the
        // inflated layout here.
        initViews(getView());
    }

    @Override
    public void onSetValues(Object t, PositionInfo details) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still in flight are not cancelled; their callbacks only see this flag and
        // return.
        destroyed = true;
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; it is shown only when not already
     * showing, so repeated calls don't stack dialogs.
     */
    public void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(getContext());
        }
        if ((this.loadingDialog != null) && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }
}
