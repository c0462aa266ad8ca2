/*
 * Shows PraiseMessage notifications and opens the praising user's page when a row is tapped.
 * onCreate builds the list and loads it through getMessageList, which fetches the whole set from
 * NotifyMessageProvider on the io scheduler. The result goes to RefreshListWidget.onGetListData
 * along with the page index the request was made with, and a pull-down reloads the same set. While
 * the screen is alive (from onCreate to onDestroy), PraiseMessage events from the event bus
 * replace a matching row or insert a new one at the top. Each stop marks this notification type
 * read.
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

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.AppPageManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.imchat.newVersion.message.NotifyMessage;
import com.bralefen.imchat.newVersion.message.PraiseMessage;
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePraiseActivity extends BaseFragmentActivity {

    protected LinearLayoutManager layoutManager;
    private HeaderEasyAdapter<PraiseMessage> adapter;
    private RefreshListWidget<PraiseMessage> refreshListWidget;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.activity_message_list);

        ViewGroup vg = findViewById(R.id.list_container);

        // An 8dp spacer view is added to list_container before initRefreshListWidget binds the
        // refresh list into the same container.
        View blank=new View(this);
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(8));
        blank.setLayoutParams(layoutParams);
        vg.addView(blank);

        initRefreshListWidget(vg);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
            }
        });
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText("点赞通知");
        getMessageList(1, 0);
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onCreate", false);
    }

    private void initRefreshListWidget(@androidx.annotation.NonNull View rootView) {
        (this.refreshListWidget = new RefreshListWidget<PraiseMessage>() {
            @Override
            protected void requestPageIndex(int i) {
                // Every pull-down passes cursor 0, and the praise query takes no cursor, so a
                // refresh reloads the full set rather than a later page.
                getMessageList(i, 0);
            }
        }).bindView((ViewGroup) rootView);
        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F8F6F9"));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new HeaderEasyAdapter<PraiseMessage>(this) {
            @Override
            protected ItemViewHolder getViewHolder(int i) {
                return new MessagePraiseHolder();
            }
        };
        refreshListWidget.getRecyclerView().setBackgroundResource(R.color.list_background);
        refreshListWidget.setAdapter(adapter, false);
        // Tapping a row opens the user page of praise_user_id from that row's message.
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<PraiseMessage>() {
            @Override
            public void onItemClick(final int position, final PraiseMessage message) {
                UserDetailActivity.start(MessagePraiseActivity.this, message.praise_user_id);
            }
        });
        //禁用上拉加载
        this.refreshListWidget.getController().disableOverDrag();
        // A 30dp blank footer keeps space below the last row.
        View footer = new View(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(30));
        footer.setLayoutParams(param);
        adapter.addFooterView(footer);
    }

    public static void start(Activity activity) {
        // Logged-out users go to the login screen, and no activity is started.
        if (!UserUtilsLite.isLoggedIn()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent intent = new Intent(activity, MessagePraiseActivity.class);
        //禁用启动动画
        activity.overridePendingTransition(0, 0);
        AppPageManager.getInstance().recordPage(MessagePraiseActivity.class.getSimpleName());
        activity.startActivity(intent);

    }

    private void getMessageList(final int index, final long time) {
        Observable.just(time).map(new Function<Long, List<PraiseMessage>>() {
            @Override
            public List<PraiseMessage> apply(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                // The cursor from Observable.just is not used, so getPraiseMessages returns the
                // whole list on each call.
                return NotifyMessageProvider.getInstance().getPraiseMessages();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyConsumer<List<PraiseMessage>>(index) {
            @Override
            public void accept(@io.reactivex.annotations.NonNull List<PraiseMessage> messages) throws Exception {
                // The page index comes back from MyConsumer's extra, which was set from the index
                // argument, so onGetListData receives the same index the request was made with.
                int mIndex = (int) getExtra();
                refreshListWidget.onGetListData(messages, mIndex);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                LivingLog.log("IM_TAG", "Message get error: " + throwable.getMessage());
                // A failed query shows the list's error state; the cause only goes to the log.
                refreshListWidget.addListError();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyMessageEvent messageEvent) {
        NotifyMessage targetMessage = messageEvent.message;
        //更新MessageList中的数据
        if (targetMessage != null && targetMessage instanceof PraiseMessage) {
            PraiseMessage newMessage = (PraiseMessage) targetMessage;
            // indexOf relies on PraiseMessage.equals to find the row an updated copy belongs to.
            int index = adapter.getItems().indexOf(newMessage);
            if (index >= 0) {
                //如果列表中有这条数据,更新并刷新这条数据
                adapter.getItems().set(index, newMessage);
                adapter.notifyItemChanged(index + adapter.getHeaderViewsCount());
            } else {
                //插入之前判断一下
                if (adapter.getItems().size() == 0) {
                    adapter.getItems().add(newMessage);
                } else {
                    adapter.getItems().add(0, newMessage);
                }
                adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            }
        } else {
            refreshListWidget.refreshComplete();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onResume", false);
    }

    protected void onStop() {
        super.onStop();
        // This marks the type read on every stop, whether the user left the screen or sent the app
        // to the background.
        NotifyInfoProvider.getInstance().markTypeRead(20);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessagePraiseActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }
}
