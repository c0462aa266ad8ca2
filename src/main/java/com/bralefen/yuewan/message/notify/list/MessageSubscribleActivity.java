/*
 * Shows subscribe messages from NotifyMessageProvider in a RefreshListWidget, with an 8dp spacer
 * added to the container before the widget binds to it. onCreate registers on the default event
 * bus, builds the list and requests page 1; getMessageList loads on an IO thread and delivers on
 * the main thread with the requested page index. Tapping a row opens UserDetailActivity for that
 * row's fan_user_id. Bus events that carry a single SubscribeMessage update or insert a row;
 * onDestroy unregisters, and every onStop marks a notify type read.
 */
package com.bralefen.yuewan.message.notify.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.imchat.newVersion.message.SubscribeMessage;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyMessageEvent;
import com.bralefen.imchat.newVersion.provider.NotifyMessageProvider;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.bralefen.yuewan.widget.MyConsumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageSubscribleActivity extends BaseFragmentActivity {

    /**
     * Rows are edited in place by onProviderEvent, which also sends the matching notify calls.
     */
    private HeaderEasyAdapter<SubscribeMessage> adapter;
    private RefreshListWidget<SubscribeMessage> refreshListWidget;

    private TextView titleTv;

    protected LinearLayoutManager layoutManager;

    /**
     * Each call starts its own one-shot stream; its subscription is not kept.
     */
    private void getMessageList(int indexPage, long cursor) {
        // The cursor only seeds the stream; apply ignores it and asks the provider for the
        // subscribe list on the IO scheduler.
        Observable.just(cursor).map(new Function<Long, List<SubscribeMessage>>() {
            @Override
            public List<SubscribeMessage> apply(@NonNull Long aLong) throws Exception {
                return NotifyMessageProvider.getInstance().getSubscribeMessages();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyConsumer<List<SubscribeMessage>>(indexPage) {
                               @Override
                               public void accept(@NonNull List<SubscribeMessage> subscribeMessages) throws Exception {
                                   // getExtra gives back the indexPage handed to MyConsumer, so
                                   // the page number survives the thread switch to the main
                                   // thread.
                                   int pagerIndex = (int) getExtra();
                                   refreshListWidget.onGetListData(subscribeMessages, pagerIndex);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                LivingLog.log("IM_TAG", "Message get error: " + throwable.getMessage());
                                // A failed load is logged and reported to the widget as an error
                                // instead of list data.
                                refreshListWidget.addListError();
                            }
                        });
    }

    private void initRefreshListWidget(@androidx.annotation.NonNull View view) {
        // The widget calls this whenever it needs a page; each request uses cursor 0.
        refreshListWidget = new RefreshListWidget<SubscribeMessage>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
                getMessageList(pageIndex, 0);
            }
        };
        // Bound before the RecyclerView and controller are read from the widget below.
        refreshListWidget.bindView((ViewGroup) view);
        refreshListWidget.getRecyclerView().setBackgroundColor(Color
                .parseColor("#F8F6F9"));


        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);
        // All rows use SubscribleMessageHolder, whatever the view type.
        adapter = new HeaderEasyAdapter<SubscribeMessage>(this) {
            @Override
            protected ItemViewHolder getViewHolder(int type) {
                return new SubscribleMessageHolder();
            }
        };

        // This background resource replaces the parsed color set above, since both go on the same
        // RecyclerView.
        refreshListWidget.getRecyclerView().setBackgroundResource(R.color.c7);
        refreshListWidget.setAdapter(adapter, false);
        // The click listener receives the row's item, and its fan_user_id picks the profile to
        // open.
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<SubscribeMessage>() {
            @Override
            public void onItemClick(int position, SubscribeMessage item) {
                UserDetailActivity.start(MessageSubscribleActivity.this,item.fan_user_id);
            }
        });
        // Only over-drag is disabled here; pull-to-refresh stays on and ends through
        // refreshComplete in onProviderEvent.
        refreshListWidget.getController().disableOverDrag();
        // A blank 30dp footer leaves room under the last row.
        View footerView = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(30.0F));
        footerView.setLayoutParams(params);
        adapter.addFooterView(footerView);
    }

    /**
     * Sends the caller to login when there is no token; otherwise removes any tracked instance by
     * simple name and starts a fresh one with no transition set.
     */
    public static void start(Activity a) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(a);
        } else {
            Intent intent = new Intent(a, MessageSubscribleActivity.class);
            a.overridePendingTransition(0, 0);
            AppPageManager.getInstance().removeActivitiesBySimpleName(MessageSubscribleActivity.class.getSimpleName());
            a.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The paired true/false traces bracket onCreate.
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Checked first because greenrobot EventBus throws on a second register of the same
        // subscriber.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        setContentView(R.layout.j9);
        // This container receives both the spacer and the widget.
        ViewGroup viewGroup = findViewById(R.id.Js);

        // 列表上方的间距
        View layoptto = new View(this);
        ViewGroup
                .LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(8.0F));
        layoptto.setLayoutParams(layoutParams);
        // The spacer is added to the container before initRefreshListWidget binds the widget to
        // it.
        viewGroup.addView(layoptto);
        initRefreshListWidget(viewGroup);

        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                onBackPressed();
            }
        });

        titleTv =findViewById(R.id.YL);

        // The title is a fixed literal, not a string resource.
        titleTv.setText("关注");

        // The first request uses page 1 and cursor 0.
        getMessageList(1, 0);
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching the adapter after the activity is gone.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus()
                    .unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyMessageEvent event) {
        // Only SubscribeMessage payloads are applied. Anything else, including an event that only
        // carries event.messages, skips the list and reaches refreshComplete.
        if (event.message != null && event.message instanceof SubscribeMessage) {
            // The instanceof check above makes this cast hold.
            SubscribeMessage temp = (SubscribeMessage) event.message;
            // A match depends on SubscribeMessage.equals; an unequal copy of the same message is
            // inserted as a new row.
            int index = adapter.getItems().indexOf(temp);
            if (index >= 0) {
                //进入更新
                adapter.getItems().set(index, temp);
                // The header count is added because adapter positions put headers first: index 0
                // with one header is position 1.
                adapter.notifyItemChanged(index + adapter.getHeaderViewsCount());
            } else {
                // 插入
                //置顶的元素不在最前面，如何处理
                if (adapter.getItems().size() == 0) {
                    // Empty or not, the new item ends up at list index 0, which matches the insert
                    // position just after the headers.
                    adapter.getItems().add(temp);
                } else {
                    adapter.getItems().add(0, temp);
                }
                adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            }
            // A single-item update returns before refreshComplete.
            return;
        }
        // Ends any refresh in progress for every event not applied above.
        refreshListWidget.refreshComplete();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so leaving the screen in any way marks this type read.
        NotifyInfoProvider.getInstance().markTypeRead(16L);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the entry marker is recorded for focus changes.
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }


}
