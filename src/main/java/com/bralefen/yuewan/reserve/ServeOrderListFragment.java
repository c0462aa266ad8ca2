/*
 * Shows the current user's service orders as a paged, pull-to-refresh list and keeps each row's
 * status in step with order changes published elsewhere in the app. onViewCreated binds the
 * helper, builds the refresh widget and adapter, adds a loading overlay, then asks for page 1.
 * Every page request goes through requestDada, which hands the result to the widget. While the
 * fragment exists it is registered on the default event bus. IM status messages and order detail
 * objects from the bus both end in updateItemState, which edits matching rows in place instead of
 * reloading the list.
 */
package com.bralefen.yuewan.reserve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.imchat.newVersion.IMMessageEvent;
import com.bralefen.imchat.newVersion.message.SheetMessage;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.reserve.adapter.ServeOrderItemHolder;
import com.bralefen.yuewan.reserve.bean.CommentBean;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.bralefen.yuewan.reserve.bean.OrderListBean;
import com.bralefen.yuewan.reserve.util.ServeOrderListHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The path newInstance passes as fragment_path matches this route.
 */
@Route(path = "/serve/fragment/order_list")
public class ServeOrderListFragment extends BaseFragment {
    /**
     * Assigned in onViewCreated before the first requestDada, which depends on it.
     */
    protected ServeOrderListHelper helper;
    /**
     * Its requestPageIndex callback sends every later page request back into requestDada.
     */
    protected RefreshListWidget<OrderListBean.OrderBean> refreshListWidget;
    /**
     * Holds the rows that updateItemState scans and edits in place.
     */
    protected HeaderEasyAdapter adapter;
    protected ViewLoading loading;

    /**
     * Runs after initRefreshListWidget, so the overlay is added after the widget's views and
     * starts hidden until requestDada shows it.
     */
    private void initLoadingView(ViewGroup viewGroup) {
        loading = new ViewLoading(getContext());
        viewGroup.addView(loading);
        loading.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wa, container, false);
    }

    /**
     * Opens the shared secondary screen with this fragment's route and a title from resources; the
     * caller gets no fragment instance back.
     */
    public static void newInstance() {
        ARouter.getInstance().build("/play/activity/secondary")
                .withString("fragment_path", "/serve/fragment/order_list")
                .withString("title", StringUtils.getString(R.string.Tf, new Object[0]))
                .navigation();
    }

    protected void initRefreshListWidget(@NonNull View view) {
        refreshListWidget = new RefreshListWidget<OrderListBean.OrderBean>() {
            @Override
            protected void requestPageIndex(int page) {
                // Pages asked for by the widget pass showLoading as false. A refresh of page 1
                // therefore leaves the overlay hidden, while page 2 and later still show it.
                requestDada(page, false);
            }

            @Override
            public View setEmptyLayout(ViewGroup container) {
                return PlaceHolderView.createEmptyView(getContext());
            }

            @Override
            public View setErrorLayout(ViewGroup container) {
                return PlaceHolderView.createErrorView(getContext());
            }
        };

        //绑定视图
        refreshListWidget.bindView((ViewGroup) view);
        RecyclerView recyclerView = refreshListWidget.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // This one list goes to both the adapter constructor and setItems, so the adapter starts
        // out with an empty list.
        final List<OrderListBean.OrderBean> items = new ArrayList<>();
        adapter = new HeaderEasyAdapter<OrderListBean.OrderBean>(getContext(), items) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                // The adapter field is already assigned by the time the RecyclerView asks for
                // holders, so each holder gets the live adapter.
                return new ServeOrderItemHolder(adapter);
            }
        };

        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // The RecyclerView and the refresh widget use the same adapter instance.
        refreshListWidget.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second registration if onCreate runs again for the same object.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper must be bound and the overlay created before requestDada, because requestDada
        // uses both.
        helper = ServeOrderListHelper.bind(this);
        initRefreshListWidget(view);
        initLoadingView((ViewGroup) view);
        // Only this first load passes true, so the overlay always covers the initial page-1
        // request.
        requestDada(1, true);
    }

    protected void requestDada(int pageIndex, boolean showLoading) {
        // For example, (1, true) and (3, false) show the overlay, but (1, false) does not.
        if (pageIndex > 1 || showLoading) {
            loading.setVisibility(View.VISIBLE);
        }
        helper.requestOrderListData(pageIndex, new ServeOrderListHelper.Result() {
            @Override
            public void onFail() {
                refreshListWidget.finishRefresh();
                // Stops the refresh indicator before the widget is told about the error, so the
                // error state does not stay hidden under a spinner.
                refreshListWidget.addListError();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<OrderListBean.OrderBean> list, int pageIndex) {
                refreshListWidget.finishRefresh();
                // The page index from the callback goes to the widget, so it can tell a first page
                // from a later one.
                refreshListWidget.onGetListData(list, pageIndex);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /***
     *  收到IM变更消息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMMessageEvent event) {
        // Events without a message are ignored.
        if (event != null && event.message != null) {
            SheetMessage mySheetMessage = event.message;
            //如果是18，表示订单状态变更
            if (mySheetMessage.type == 18) {
                // Passes an empty hint, which clears the row's status_info. The null detail leaves
                // the row's stored comment as it is.
                updateItemState(mySheetMessage.orderId, mySheetMessage.orderStatus, "", null);
            }
        }
    }

    /****
     * 接收订单详情数据变更通知
     *
     * @param detailBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderDetailBean detailBean) {
        // Adds the status hint and comment to the status change, so a row can show a rating made
        // on the detail screen.
        updateItemState(String.valueOf(detailBean.getId()), detailBean.getStatus(), detailBean.getStatus_info(), detailBean);
    }

    /***
     *  更新条目的状态
     * @param orderId  订单id
     * @param status   订单状态
     * @param hint     订单提示消息
     * @param detailBean  订单详情数据
     */
    protected void updateItemState(String orderId, String status, String hint, @Nullable OrderDetailBean detailBean) {
        List<OrderListBean.OrderBean> items = adapter.getItems();
        // The loop keeps going after a match, so every row with this order id is updated.
        for (int i = 0; i < items.size(); ++i) {
            OrderListBean.OrderBean item = items.get(i);
            //更新条目状态
            if (TextUtils.equals(orderId, String.valueOf(item.getOrder_id()))) {
                item.setStatus(status);
                item.setStatus_info(hint);
                //如果有评论数据，也更新进去
                if (detailBean != null && detailBean.getComment() != null) {
                    // Copies the comment into a new list CommentBean, with the detail comment's
                    // label stored as tags.
                    CommentBean commentBean = new CommentBean();
                    commentBean.setStar(detailBean.getComment().getStar());
                    commentBean.setStar_hint(detailBean.getComment().getStar_hint());
                    commentBean.setContent(detailBean.getComment().getContent());
                    commentBean.setTags(detailBean.getComment().getLabel());
                    item.setComment(commentBean);
                }
                // Redraws only the changed position and keeps the scroll position.
                adapter.notifyItemChanged(i);
            }
        }
    }
}
