/*
 * Shows one sender's official notification messages as a chat-style list and keeps it current from
 * the event bus. onCreate reads the sender id, builds the refresh list and loads a first batch
 * through getMessageList. Each pull-down calls getMessageList again with the time of the top item
 * as cursor, and the batch it returns is prepended. NotifyMessageEvent posts from this sender
 * update a row in place or append it at the end. The activity is registered on the event bus from
 * onCreate to onDestroy, and each stop marks the conversation read.
 */
package com.bralefen.yuewan.message.notify.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.imchat.newVersion.message.NotifyMessage;
import com.bralefen.imchat.newVersion.message.OfficialNotifyMessage;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyMessageEvent;
import com.bralefen.imchat.newVersion.provider.NotifyMessageProvider;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotificationRouter;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.widget.MyConsumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageOfficialActivity extends BaseFragmentActivity {

    protected LinearLayoutManager layoutManager;
    private HeaderEasyAdapter<OfficialNotifyMessage> adapter;
    private RefreshListWidget<OfficialNotifyMessage> refreshListWidget;
    private TextView titleTv;
    /**
     * Sender uid this screen is built for: it filters incoming events, is the query key and is
     * marked read in onStop. It survives recreation through onSaveInstanceState.
     */
    private String targetId;
    private String targetUserName;
    /**
     * Push payload from the launching intent. It is absent when the screen is opened through
     * start(), and it is handed to PushNotificationRouter when the screen finishes.
     */
    private PushBeanNew push;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The isRegistered guard keeps the same subscriber from being registered a second time.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        // Extras are read on first creation. After recreation the ids come from the saved state.
        if (savedInstanceState == null) {
            targetId = getIntent().getStringExtra("targetId");
            targetUserName = getIntent().getStringExtra("targetUserName");
            push = (PushBeanNew) getIntent().getSerializableExtra("push");
        } else {
            targetId = savedInstanceState.getString("targetId");
            targetUserName = savedInstanceState.getString("targetUserName");
            // The push extra is read from the intent in both branches because it is not put into
            // the saved state, and getIntent() still returns the launching intent after
            // recreation.
            push = (PushBeanNew) getIntent().getSerializableExtra("push");
        }
        // Without a sender id there is nothing to query, so the screen closes before any view is
        // built. The overridden finish() still runs the push fallback.
        if(TextUtils.isEmpty(targetId)){
            finish();
            ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onCreate", false);
            return;
        }
        setContentView(R.layout.activity_message_list);
        initRefreshListWidget(findViewById(R.id.list_container));
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
            }
        });
        titleTv = findViewById(R.id.title_tv);

        // Two fixed sender ids get a hard-coded title; every other sender shows the name passed in
        // targetUserName.
        if(TextUtils.equals(targetId,"21139512")) {
            titleTv.setText("奶糖官方");
        } else if (TextUtils.equals(targetId,"21139511")) {
            titleTv.setText("VIP小助手");
        } else {
            titleTv.setText(targetUserName);
        }
        // The initial load uses page 1 with time 0, the same cursor requestPageIndex falls back to
        // while the list is empty.
        getMessageList(1, 0);
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onCreate", false);
    }

    private void initRefreshListWidget(@androidx.annotation.NonNull View rootView) {
        (this.refreshListWidget = new RefreshListWidget<OfficialNotifyMessage>() {
            @Override
            protected void requestPageIndex(int i) {
                // The cursor for a pull-down is mTime of the top item, which is the oldest shown
                // because live messages are appended at the end. With no items the cursor falls
                // back to 0, as on the first load.
                long time = adapter.getItems().size() > 0 ? adapter.getItems().get(0).mTime : 0;
                getMessageList(i, time);
            }

            @Override
            public View setEmptyLayout(ViewGroup parent) {
                // The empty and error states share the same placeholder view.
                return PlaceHolderView.createEmptyView(MessageOfficialActivity.this, R.drawable.empty_placeholder, MessageOfficialActivity.this.getString(R.string.empty_message_tip));
            }

            @Override
            public View setErrorLayout(ViewGroup parent) {
                return PlaceHolderView.createEmptyView(MessageOfficialActivity.this, R.drawable.empty_placeholder, MessageOfficialActivity.this.getString(R.string.empty_message_tip));
            }
        }).bindView((ViewGroup) rootView);
        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F8F6F9"));
        refreshListWidget.getController().getSmartRefreshLayout().setBackgroundColor(Color.parseColor("#F8F6F9"));

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new HeaderEasyAdapter<OfficialNotifyMessage>(this) {
            @Override
            protected ItemViewHolder getViewHolder(int i) {
                return new NotifyOfficialHolder();
            }
        };
        refreshListWidget.setAdapter(adapter, false);
        //禁用上拉加载
        this.refreshListWidget.getController().disableOverDrag();

        // A 30dp blank footer leaves space below the newest message, and toBottom scrolls through
        // to it.
        View footer = new View(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(30));
        footer.setLayoutParams(param);
        adapter.addFooterView(footer);
    }

    public static void start(Context context, String targetId, String targetUserName) {
        // Logged-out users are sent to the login screen instead, and nothing is started.
        if (!UserUtilsLite.isLoggedIn()) {
            ActivityJumpCenter.jumpLoginActivity((Activity) context);
            return;
        }
        Intent intent = new Intent(context, MessageOfficialActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetUserName", targetUserName);
        // Android requires NEW_TASK when an activity is started from a context that is not itself
        // an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppPageManager.getInstance().recordPage(MessageOfficialActivity.class.getSimpleName());
        context.startActivity(intent);

    }

    /**
     * The provider query runs on Schedulers.io(), and the result is handled on the main thread
     * because it touches the adapter.
     */
    private void getMessageList(final int index, final long time) {
        // The provider call sits inside map, so an exception it throws reaches the Throwable
        // consumer below instead of the caller.
        Observable.just(time).map(new Function<Long, List<OfficialNotifyMessage>>() {
            @Override
            public List<OfficialNotifyMessage> apply(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                return NotifyMessageProvider.getInstance().getOfficialMessages(aLong, targetId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyConsumer<List<OfficialNotifyMessage>>(index) {
            @Override
            public void accept(@io.reactivex.annotations.NonNull List<OfficialNotifyMessage> messages) throws Exception {
                // Reversing flips the provider's order before the batch is placed. For example,
                // [x, y, z] becomes [z, y, x]; on a refresh it lands in that order above the rows
                // already shown.
                Collections.reverse(messages);
                boolean scrollToBottom = false;
                // The first load fills the empty list and jumps to the bottom. Later loads insert
                // at the top, offset by the header count, and only nudge the view so the new rows
                // show.
                if (adapter.getRealItemCount() == 0) {
                    adapter.getItems().addAll(messages);
                    adapter.notifyDataSetChanged();
                    scrollToBottom = true;
                } else {
                    adapter.getItems().addAll(0, messages);
                    adapter.notifyItemRangeInserted(adapter.getHeaderViewsCount(), messages.size());
                }
                refreshListWidget.refreshComplete();
                if (scrollToBottom) {
                    toBottom();
                } else {
                    smoothScrollLittle();
                }
                // A list that is still empty after a load shows the error placeholder, which is
                // the same empty-message view.
                if (adapter.getItems().size() == 0) {
                    refreshListWidget.addListError();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                LivingLog.log("IM_TAG", "Message get error: " + throwable.getMessage());
                refreshListWidget.addListError();
            }
        });
    }

    private void toBottom() {
        // getItemCount() minus one is the last adapter position, so the newest message and the
        // footer spacer come into view.
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
    }

    @Override
    public void finish() {
        // This runs before super.finish on every finish, including the early one in onCreate, so
        // the push payload is passed on even when the list never showed.
        PushNotificationRouter.handlePushFallback(this, push);
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyMessageEvent messageEvent) {
        NotifyMessage targetMessage = messageEvent.message;
        //更新MessageList中的数据
        if (targetMessage instanceof OfficialNotifyMessage) {
            OfficialNotifyMessage newMessage = (OfficialNotifyMessage) targetMessage;
            // Only messages whose sendUid is this screen's sender are applied.
            if (!targetId.equals(newMessage.sendUid)) {
                return;
            }
            // indexOf relies on OfficialNotifyMessage.equals to match an updated copy to the row
            // already shown.
            int index = adapter.getItems().indexOf(newMessage);
            if (index >= 0) {
                //如果列表中有这条数据,更新并刷新这条数据
                adapter.getItems().set(index, newMessage);
                adapter.notifyItemChanged(index + adapter.getHeaderViewsCount());
            } else {
                //如果列表中没有这条数据,插到末尾,刷新adapter
                int pos = adapter.getHeaderViewsCount() + adapter.getRealItemCount();
                adapter.getItems().add(newMessage);
                adapter.notifyItemRangeInserted(pos, 1);
                //判断是否接近底部
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                    toBottom();
                }
            }
        } else {
            // Events of other message types still end any running refresh indicator.
            refreshListWidget.refreshComplete();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // push is not saved because onCreate re-reads it from the intent in both cases.
        outState.putString("targetId", targetId);
        outState.putString("targetUserName", targetUserName);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onResume", false);
    }

    protected void onStop() {
        super.onStop();
        // This runs on every stop, so the conversation counts as read whenever the screen is left
        // or sent to the background.
        NotifyInfoProvider.getInstance().markConversationRead(14, targetId);
    }

    protected void smoothScrollLittle() {
        // RecyclerView.smoothScrollBy(dx, dy) drops dx when the layout cannot scroll horizontally.
        // With this vertical layout the list therefore moves 230 pixels toward the top, revealing
        // part of the rows just prepended.
        refreshListWidget.getRecyclerView().smoothScrollBy(-80, -230);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageOfficialActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
