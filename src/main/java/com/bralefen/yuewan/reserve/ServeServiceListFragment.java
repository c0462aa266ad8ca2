/*
 * Shows the orders an anchor has already handled as a paged list, reusing the order-list fragment
 * it extends and adding only the list setup, the page request and the event handling. The widget,
 * adapter, loading view and helper are inherited fields. initRefreshListWidget fills in the widget
 * and adapter, and requestDada reads all four, so setup must run first. Each page request goes
 * through the helper's accepted-records call, whose callbacks end the refresh and pass the rows or
 * an error to the widget.
 */
package com.bralefen.yuewan.reserve;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.IMMessageEvent;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.reserve.adapter.ServeServiceItemHolder;
import com.bralefen.yuewan.reserve.bean.OrderListBean;
import com.bralefen.yuewan.reserve.util.ServeOrderListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播已处理订单
 */
@Route(path = "/serve/fragment/service_list")
public class ServeServiceListFragment extends ServeOrderListFragment {

    /**
     * Opens this list by route inside the generic secondary activity, passing the route path and a
     * string-resource title; it creates no fragment object itself.
     */
    public static void newInstance() {
        ARouter.getInstance().build("/play/activity/secondary")
                .withString("fragment_path", "/serve/fragment/service_list")
                .withString("title", StringUtils.getString(R.string.Wf))
                .navigation();
    }

    @Override
    protected void initRefreshListWidget(@NonNull View view) {
        // Every page the widget asks for goes through requestDada with showFirstLoading false, so
        // a widget request for page 1 shows no loading view while page 2 and later do.
        refreshListWidget = new RefreshListWidget<OrderListBean.OrderBean>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
                requestDada(pageIndex, false);
            }

            @Override
            public View setEmptyLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createEmptyView(ServeServiceListFragment.this.getContext());
            }

            @Override
            public View setErrorLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createErrorView(ServeServiceListFragment.this.getContext());
            }
        };
        refreshListWidget.bindView((ViewGroup) view);

        RecyclerView recyclerView = refreshListWidget.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<OrderListBean.OrderBean> list = new ArrayList<>();
        adapter = new HeaderEasyAdapter<OrderListBean.OrderBean>(getContext(), list) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                // The adapter field is read when each holder is built, which happens after the
                // assignment above, so holders never receive null.
                return new ServeServiceItemHolder(adapter);
            }
        };
        adapter.setItems(list);

        recyclerView.setAdapter(adapter);
        refreshListWidget.setAdapter(adapter);
    }

    @Override
    public void onEventMainThread(IMMessageEvent event) {
        // Only events whose message type is 19 change a row. A null event or null payload is ignored,
        // and the last two arguments are passed as an empty string and null.
        if (event != null && event.message != null && event.message.type == 19) {
            updateItemState(event.message.orderId, event.message.orderStatus, "", null);
        }
    }

    @Override
    protected void requestDada(int pageIndex, boolean showFirstLoading) {
        // Example: requestDada(1, false) leaves the loading view hidden, while requestDada(3,
        // false) or requestDada(1, true) shows it.
        if (pageIndex > 1 || showFirstLoading) {
            loading.setVisibility(View.VISIBLE);
        }
        helper.requestAcceptRecordsData(pageIndex, new ServeOrderListHelper.Result() {
            @Override
            public void onFail() {
                // Both callbacks end the refresh and hide the loading view, so neither path leaves
                // it showing; this path reports an error to the list instead of rows.
                refreshListWidget.finishRefresh();
                refreshListWidget.addListError();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<OrderListBean.OrderBean> list, int pageIndex) {
                refreshListWidget.finishRefresh();
                // The widget gets the page index the helper hands back, not the one passed to
                // requestDada.
                refreshListWidget.onGetListData(list, pageIndex);
                loading.setVisibility(View.GONE);
            }
        });
    }
}
