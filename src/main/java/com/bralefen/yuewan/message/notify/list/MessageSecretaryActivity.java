/*
 * Shows the secretary notify messages from NotifyMessageProvider in a RefreshListWidget whose
 * pull-to-refresh and over-drag are turned off. onCreate registers the activity on the default
 * event bus, builds the list and asks for page 1. getMessageList loads on an IO thread and hands
 * the result back to the widget on the main thread, tagged with the page that was asked for. While
 * the screen is alive, NotifyMessageEvent posts update or insert single items or replace the whole
 * list; onDestroy unregisters from the bus, and every onStop marks a notify type read through
 * NotifyInfoProvider.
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
import com.bralefen.imchat.newVersion.message.NotifyMessage;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyMessageEvent;
import com.bralefen.imchat.newVersion.provider.NotifyMessageProvider;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.widget.MyConsumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageSecretaryActivity extends BaseFragmentActivity {

    /**
     * Holds the rows shown by the widget; onProviderEvent edits its item list directly and sends
     * the matching notify calls itself.
     */
    private HeaderEasyAdapter<NotifyMessage> adapter;
    private RefreshListWidget<NotifyMessage> refreshListWidget;

    private TextView titleTv;

    /**
     * Kept as a field so onProviderEvent can scroll back to the top after a full list replacement.
     */
    protected LinearLayoutManager layoutManager;

    /**
     * Each call starts a new one-shot stream, and nothing keeps its subscription.
     */
    private void getMessageList(int indexPage, long cursor) {
        // The cursor only seeds the stream; apply ignores it and reads the list from the provider
        // on the IO scheduler.
        Observable.just(cursor).map(new Function<Long, List<NotifyMessage>>() {
            @Override
            public List<NotifyMessage> apply(@NonNull Long aLong) throws Exception {
                return NotifyMessageProvider.getInstance().getSecretaryMessages();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyConsumer<List<NotifyMessage>>(indexPage) {
                               @Override
                               public void accept(@NonNull List<NotifyMessage> messages) throws Exception {
                                   // getExtra returns the indexPage passed to the MyConsumer
                                   // constructor, so the widget gets the page that was requested
                                   // even though accept runs later on the main thread.
                                   int pagerIndex = (int) getExtra();
                                   refreshListWidget.onGetListData(messages, pagerIndex);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                LivingLog.log("IM_TAG", "Message get error: " + throwable.getMessage());
                                // On failure the widget gets an error call in place of list data,
                                // so an exception in the provider never reaches the UI as a crash.
                                refreshListWidget.addListError();
                            }
                        });
    }

    private void initRefreshListWidget(@androidx.annotation.NonNull View view) {
        // The widget calls requestPageIndex when it needs a page; each request goes to
        // getMessageList with cursor 0.
        refreshListWidget = new RefreshListWidget<NotifyMessage>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
                getMessageList(pageIndex, 0);
            }
        };
        // Binding comes first, because the calls below read the RecyclerView and controller from
        // the widget.
        refreshListWidget.bindView((ViewGroup) view);
        refreshListWidget.getRecyclerView().setBackgroundColor(Color
                .parseColor("#F8F6F9"));
        refreshListWidget.getController().getSmartRefreshLayout()
                .setBackgroundColor(Color.parseColor("#F8F6F9"));
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);
        // Every view type gets the same holder, so all rows are drawn as NotifyMessageHolder.
        adapter = new HeaderEasyAdapter<NotifyMessage>(this) {
            @Override
            protected ItemViewHolder getViewHolder(int type) {
                return new NotifyMessageHolder();
            }
        };


        refreshListWidget.setAdapter(adapter, false);

        // With refresh disabled, the list only changes through page loads and bus events.
        refreshListWidget.getController().disableRefresh();
        refreshListWidget.getController().disableOverDrag();

        // A blank 30dp footer leaves space below the last row; it is added after the adapter is
        // attached to the widget.
        View footerView = new View(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(30.0F));
        footerView.setLayoutParams(params);
        adapter.addFooterView(footerView);
    }

    /**
     * Without a token the caller is sent to login instead. Otherwise any tracked instance with
     * this simple name is removed before a new one starts, and the transition is set to none on
     * the caller.
     */
    public static void start(Activity a) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(a);
        } else {
            Intent intent = new Intent(a, MessageSecretaryActivity.class);
            a.overridePendingTransition(0, 0);
            AppPageManager.getInstance().removeActivitiesBySimpleName(MessageSecretaryActivity.class.getSimpleName());
            a.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true/false trace calls mark the start and end of onCreate.
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // checked first.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        setContentView(R.layout.j9);
        initRefreshListWidget(findViewById(R.id.Js));

        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                onBackPressed();
            }
        });

        titleTv = findViewById(R.id.YL);

        titleTv.setText(getString(R.string.fd));

        // Page indices start at 1 here; the cursor is 0 as on every request.
        getMessageList(1, 0);
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus()
                    .unregister(this);
        }
    }

    /**
     * Runs on the main thread, so the adapter can be edited without switching threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyMessageEvent event) {
        if (event.message != null) {
            // indexOf depends on NotifyMessage.equals, so an event message counts as the same row
            // only if it compares equal.
            int index = adapter.getItems().indexOf(event.message);
            if (index >= 0) {
                //进入更新
                adapter.getItems().set(index, event.message);
                // Adapter positions count headers first: with one header, the item at index 2 is
                // position 3.
                adapter.notifyItemChanged(index + adapter.getHeaderViewsCount());
            } else {
                // 插入
                //置顶的元素不在最前面，如何处理
                if (adapter.getItems().size() == 0) {
                    // Both branches put the new item at list index 0, so the insert notification
                    // always targets the position just after the headers.
                    adapter.getItems().add(event.message);
                } else {
                    adapter.getItems().add(0, event.message);
                }
                adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            }
            return;
        } else if(event.messages!=null) {
                //初始化数据
                List<NotifyMessage> newList=new ArrayList<>();
                newList.addAll(event.messages);
                refreshListWidget.onGetListData(newList, 1);
                // After a replacement the list jumps back to the first row.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        // Only events without a single message get here, because that branch returns early.
        refreshListWidget.refreshComplete();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only when the activity finishes, so the unread state is cleared
        // whenever the screen is left.
        NotifyInfoProvider.getInstance().markTypeRead(15L);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the entry marker is recorded for focus changes.
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }


}
