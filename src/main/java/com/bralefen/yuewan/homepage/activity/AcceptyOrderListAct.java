/*
 * Shows the list of demands the current user can take, loaded from the server, and lets the user
 * take one through a button in each row. loadingData fetches the list into the adapter. A
 * successful take request fetches the whole list again, so the rows always come from the server
 * rather than from local edits. Server errors reach the user as a toast only through the onFailure
 * callbacks.
 */
package com.bralefen.yuewan.homepage.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.party.dialog.LoadingDialog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.adapter.AcceptyOrderListAdapter;
import com.bralefen.yuewan.bean.AcceptyOrderListBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

@Route(path = "/activity/order_list_accept_order")
public class AcceptyOrderListAct extends BaseActivityNew {
    private LoadingDialog mLoadingDialog;
    private AcceptyOrderListAdapter mAcceptyOrderListAdapter;
    private RecyclerView mRecyclerView;

    public static void startToActivity() {
        ARouter.getInstance()
                .build("/activity/order_list_accept_order")
                .navigation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.i0;
    }

    @Override
    public void initData() {
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    public void initView() {
        mTitleTv.setText(getString(R.string.U));

        mRecyclerView = findViewById(R.id.g9);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAcceptyOrderListAdapter = new AcceptyOrderListAdapter();
        mAcceptyOrderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a click on the child view with this id starts a take request; other child
                // clicks in the row do nothing.
                if (view.getId() == R.id.XF) {
                    // The cast holds because the adapter is only ever fed the list from
                    // AcceptyOrderListBean.getList() through setNewData.
                    AcceptyOrderListBean.ListBean listBean =
                        (AcceptyOrderListBean.ListBean) adapter.getData().get(position);
                    requestRecSelfToDemand(String.valueOf(listBean.getDemand_id()));

                }
            }
        });

        mRecyclerView.setAdapter(mAcceptyOrderListAdapter);

        // The adapter shows this view whenever its data is empty, both before the first response
        // and after a response with no items.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.t6, null);
        ((ImageView) emptyView.findViewById(R.id.dk)).setImageResource(R.drawable.Wb);
        mAcceptyOrderListAdapter.setEmptyView(emptyView);
    }

    @Override
    public void loadingData() {
        super.loadingData();
        requestDemandCanRECSelf();
    }

    @Override
    public Object loadingPagerHostView() {
        return findViewById(R.id.Qd);
    }

    private void requestDemandCanRECSelf() {
        HttpNetHelper.demandCanRECSelf(new ModelRequestListener<AcceptyOrderListBean>() {
            @Override
            public void onAsyncResponse(AcceptyOrderListBean acceptyOrderListBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AcceptyOrderListBean acceptyOrderListBean) {
                dismissLoading();
                ToastUtils.showToast(AcceptyOrderListAct.this,errmsg);
            }

            @Override
            public void onResponse(AcceptyOrderListBean acceptyOrderListBean) {
                dismissLoading();
                // A normal response with a non-zero errno leaves the current rows as they are and
                // shows no message.
                if (acceptyOrderListBean != null && acceptyOrderListBean.errno == 0) {
                    // setNewData replaces the whole data set instead of appending, so repeated
                    // reloads after each take never duplicate rows.
                    mAcceptyOrderListAdapter.setNewData(acceptyOrderListBean.getList());
                }
            }
        });
    }

    private void requestRecSelfToDemand(String demand_id) {
        // The loading indicator shown here is dismissed in both onFailure and onResponse, so it
        // closes whether the request succeeds or fails.
        showLoading();
        HttpNetHelper.recSelfToDemand(demand_id, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                dismissLoading();
                ToastUtils.showToast(AcceptyOrderListAct.this, errmsg);

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                dismissLoading();
                // A failed take with a non-zero errno is dropped silently here; only onFailure
                // shows the server's errmsg.
                if (baseBean.errno == 0) {
                    // reload the list after taking the order
                    requestDemandCanRECSelf();
                }
            }
        });
    }

}
