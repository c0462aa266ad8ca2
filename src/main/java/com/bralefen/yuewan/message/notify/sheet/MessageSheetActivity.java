/*
 * Shows a paged list of sheet notifications of one type, chosen by the "param1" intent extra.
 * onCreate registers on the event bus, builds the list and a loading overlay, sets the title and
 * requests page 1. Later pages are requested by the list widget through requestPageIndex. IM
 * events for order sheets and OrderDetailBean events rewrite the order status of matching rows in
 * place through updateItemState, and the holders redraw from that status. onStop marks the type as
 * read, and onDestroy unregisters from the bus.
 */
package com.bralefen.yuewan.message.notify.sheet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.imchat.newVersion.IMMessageEvent;
import com.bralefen.imchat.newVersion.message.SheetMessage;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyMessageEvent;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.bralefen.yuewan.widget.ModelRequestIml;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSheetActivity extends BaseFragmentActivity {

    private RefreshListWidget<MessageSheetBean> refreshListWidget;
    private HeaderEasyAdapter<MessageSheetBean> adapter;

    private TextView titleTv;

    /**
     * Falls back to 1 when the extra is missing. 1 matches none of the TYPE constants, so such a
     * screen requests "DEMAND_DISP", shows the order title, and its rows take the holder's else
     * branches.
     */
    private int mType = 1;

    /**
     * These values are also compared with SheetMessage.type and passed to markTypeRead, so
     * they must match the notification types.
     */
    public static final int TYPE_GRAB_SHEET = 17;
    public static final int TYPE_ORDER_SHEET = 18;
    public static final int TYPE_RECIEVE_SHEET = 19;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyMessageEvent event) {
        if (event.message != null) {
        }
    }

    /**
     * Only order-sheet IM messages update rows, whatever type this screen lists. Rows are matched
     * by order id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMMessageEvent event) {
        if (event != null) {
            SheetMessage message = event.message;
            if (message != null && message.type == TYPE_ORDER_SHEET) {
                updateItemState(message.orderId, message.orderStatus);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only when the screen finishes, so the type is marked read each
        // time the user leaves it.
        NotifyInfoProvider.getInstance().markTypeRead(mType);
    }

    /**
     * A logged-out user is sent to login and the sheet screen is not opened. The zero transition
     * arguments switch off the open animation.
     */
    public static void start(Activity activity, int type) {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent intent = new Intent(activity, MessageSheetActivity.class);
        intent.putExtra("param1", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The page number is handed to the listener's constructor and read back through getExtra() in
     * onResponse. Each response is therefore filed under the page it was requested for.
     */
    private void getMessageList(int currentPage) {
        ModelRequestIml<BaseBean> listener = new ModelRequestIml<BaseBean>(currentPage) {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {

                // Responses that arrive after the activity has begun finishing are dropped instead
                // of touching its views.
                if (isFinishing()) {
                    return;
                }
                loading.setVisibility(View.GONE);
                int page = (int) getExtra();
                if (baseBean != null) {
                    if (!TextUtils.isEmpty(baseBean.data)) {
                        try {
                            // The data string must be a JSON object with a "list" array and a
                            // "more" boolean. "more" is inverted into the widget's no-more-pages
                            // flag, so "more": false ends paging.
                            JSONObject json = new JSONObject(baseBean.data);
                            List<MessageSheetBean> list = (List<MessageSheetBean>) JSONUtils.fromJsonArray(MessageSheetBean[].class,
                                    json.getString("list"));
                            boolean hasmore = json.getBoolean("more");
                            refreshListWidget.onGetListData(list, page, !hasmore);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A null bean, empty data, or a JSON parse error all reach here, and that page is
                // reported as an empty list rather than an error.
                refreshListWidget.onGetListData(new ArrayList<MessageSheetBean>(), page);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean bean) {
                if (isFinishing()) {
                    return;
                }
                loading.setVisibility(View.GONE);
                // Only a network or server failure produces the widget's error state.
                refreshListWidget.addListError();
            }
        };

        ModelRequest request = new ModelRequest(0, HttpConstant.Play.NOTIFY_SHEET_LIST, listener);
        request.addGetParameter("page", String.valueOf(currentPage));
        // Maps the screen type to the server's list type. Any type other than order or receive
        // requests "DEMAND_DISP".
        if (mType == TYPE_ORDER_SHEET) {
            request.addGetParameter("type", "USER_ORDER");
        } else if (mType == TYPE_RECIEVE_SHEET) {
            request.addGetParameter("type", "ORDER_CONFIRM");
        } else {
            request.addGetParameter("type", "DEMAND_DISP");
        }
        request.setResponseClass(BaseBean.class);
        HttpClient.startSignedTask(request);
    }

    private ViewLoading loading;
    protected LinearLayoutManager layoutManager;

    /**
     * Order-detail events carry a numeric id, which is turned into a string so it can be compared
     * with the row's order_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderDetailBean bean) {
        if (bean != null) {
            updateItemState(String.valueOf(bean.getId()), bean.getStatus());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        setContentView(R.layout.activity_message_sheet);
        mType = getIntent().getIntExtra("param1", 1);
        ViewGroup parent = findViewById(R.id.content_container);
        // The list is added to the container before the loading view, so the loading view is drawn
        // above it.
        initRefreshListWidget(parent);
        initLoadingView(parent);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleTv = findViewById(R.id.title_tv);
        if (mType == TYPE_GRAB_SHEET) {
            titleTv.setText("抢单通知");
        } else if (mType == TYPE_RECIEVE_SHEET) {
            titleTv.setText("接单通知");
        } else {
            titleTv.setText("订单通知");
        }

        // The overlay stays visible until the first-page response or failure hides it.
        loading.setVisibility(View.VISIBLE);
        getMessageList(1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    private void initLoadingView(ViewGroup parent) {
        loading = new ViewLoading(this);
        loading.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(loading);
    }

    private void initRefreshListWidget(@NonNull View root) {

        refreshListWidget = new RefreshListWidget<MessageSheetBean>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
                getMessageList(pageIndex);
            }

            @Override
            public View setEmptyLayout(ViewGroup parent) {
                return PlaceHolderView.createEmptyView(MessageSheetActivity.this);
            }

            @Override
            public View setErrorLayout(ViewGroup parent) {
                return PlaceHolderView.createErrorView(MessageSheetActivity.this);
            }
        };
        refreshListWidget.bindView((ViewGroup) root);
        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F8F6F9"));
        refreshListWidget.getController().getSmartRefreshLayout().setBackgroundColor(
                Color.parseColor("#F8F6F9"));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);
        // Each row gets a new holder carrying this screen's type, which drives all of its type
        // branches.
        adapter = new HeaderEasyAdapter<MessageSheetBean>(this) {
            @Override
            protected ItemViewHolder getViewHolder(int position) {
                return new GrapSheetHolder(mType);
            }
        };
        refreshListWidget.setAdapter(adapter, true);
        refreshListWidget.getController().disableOverDrag();

        View headerView = new View(this);
        headerView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtil.dpToPx(30.0f)));
    }

    /**
     * Scans every loaded row and updates each one whose order_id equals orderId, not just the
     * first. TextUtils.equals treats two nulls as equal, so a null orderId matches every row with
     * a null order_id. Each match is redrawn with notifyItemChanged, and the holder then rebinds
     * from the new status.
     */
    protected void updateItemState(String orderId, String status) {
        List<MessageSheetBean> items = adapter.getItems();
        int size = items.size();
        for (int index = 0; index < size; index++) {
            MessageSheetBean item = items.get(index);
            if (TextUtils.equals(orderId, item.order_id)) {
                item.order_status = status;
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
