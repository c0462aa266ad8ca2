/*
 * Shows the high user list as a page with pull-to-refresh and an empty view. onCreate runs
 * initViews on the page's root view, which wires the refresh layout, the list, the adapter and its
 * click listeners. loadData sends a ModelRequest to highUserUrl. Its callbacks either replace the
 * adapter's rows or keep them, show or hide the empty view, and always end the refresh. The
 * destroyed flag, set in onDestroy, makes late callbacks return before they touch any view.
 */
package com.pelmevio.newmine;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.party.PartyRecyclerView;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PayHighUserPagerHolder extends PayUserPagerHolder {
    public static final String TAG = "PayHighUserPagerHolder";
    protected LoadingDialog loadingDialog;
    private PayHighUserItemAdapter adapter;
    private PartyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private AbsRefreshHeader refreshHeader;
    /**
     * Set only in onDestroy; both request callbacks check it first.
     */
    private boolean destroyed;

    @Override
    public void onSetValues(Object model, PositionInfo positionInfo) {

    }

    /**
     * Ends the refresh layout's spinner and moves the header to its success state. It runs after
     * both success and failure, so a pull never stays stuck refreshing.
     */
    private void refreshComplete(){
        refreshLayout.finishRefresh();
        refreshHeader.action_refresh_to_success();
    }

    private void initViews(View view) {
        // The header is found from getView() instead of the view argument. onCreate passes
        // getView(), so both lookups search the same root.
        refreshHeader = getView().findViewById(R.id.yI);
        refreshLayout = view.findViewById(R.id.xI);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A pull first puts the header into its refreshing state, then starts the request,
                // whose callbacks end the refresh.
                refreshHeader.action_normal_to_refresh();
                loadData();
            }
        });

        recyclerView = view.findViewById(R.id.Gv);
        emptyView = view.findViewById(R.id.Ub);
        // The empty view stays hidden until a response or failure decides whether the list has
        // rows.
        emptyView.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PayHighUserItemAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's data by position, and a null entry does
                // nothing.
                PayUserBean.ListBean bean = PayHighUserPagerHolder.this.adapter.getData().get(position);
                if(bean!=null){
                    UserDetailActivity.start(getContext(),bean.uid);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch(view.getId()){
                    case R.id.h7:
                        PayUserBean.ListBean bean = PayHighUserPagerHolder.this.adapter.getData().get(position);
                        if(bean!=null){
                            // The context is cast to Activity, so this holder must run with an
                            // Activity context or the cast throws.
                            MessageChatActivity.start((Activity) getContext(),bean.uid,bean.nickname,bean.avatar);
                        }

                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    /**
     * Does nothing when no dialog was created or it is not showing.
     */
    public void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void loadData() {
        HttpClient.addRequest(new ModelRequest<>(0, HttpConstant.TaskCenter.highUserUrl, new ModelRequestListener<PayUserBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String errmsg, PayUserBean rankBean) {
                // After onDestroy the page's views are no longer used, so a late result is
                // dropped.
                if(destroyed){
                    return;
                }

                // A failure keeps any existing rows, and the empty view shows only when the
                // adapter holds no data.
                if ((PayHighUserPagerHolder.this.adapter != null) && (PayHighUserPagerHolder.this.adapter.getData() != null) && PayHighUserPagerHolder.this.adapter.getData().size() > 0) {
                    PayHighUserPagerHolder.this.emptyView.setVisibility(View.GONE);
                } else {
                    PayHighUserPagerHolder.this.emptyView.setVisibility(View.VISIBLE);
                }
                PayHighUserPagerHolder.this.refreshComplete();
            }

            @Override
            public void onResponse(PayUserBean payUserBean) {
                if(destroyed){
                    return;
                }
                // A null or empty response clears the old rows and shows the empty view.
                if (payUserBean != null && payUserBean.list!=null && payUserBean.list.size()>0) {
                    PayHighUserPagerHolder.this.adapter.setNewData(payUserBean.list);
                    PayHighUserPagerHolder.this.adapter.notifyDataSetChanged();
                    PayHighUserPagerHolder.this.emptyView.setVisibility(View.GONE);
                } else {
                    PayHighUserPagerHolder.this.adapter.setNewData(null);
                    PayHighUserPagerHolder.this.emptyView.setVisibility(View.VISIBLE);
                }
                PayHighUserPagerHolder.this.refreshComplete();
            }

            @Override
            public void onAsyncResponse(PayUserBean payUserBean) {

            }
        }));
    }




    @Override
    public int getLayoutId() {
        return R.layout.n5;
    }

    @Override
    public void onCreate(int value) {
        initViews(getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on any pending request's callbacks return early.
        destroyed=true;
    }

    /**
     * The dialog is created on first use and reused afterwards, and show is skipped when it is
     * already showing.
     */
    public void showLoading() {
        if(this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.getContext());
        }

        if(this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }

    }
}
