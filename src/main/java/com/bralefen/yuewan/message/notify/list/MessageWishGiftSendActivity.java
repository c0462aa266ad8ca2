/*
 * Shows the wish-gift sending notifications (title "心愿礼物赠送通知") as a list and keeps it current.
 * onCreate registers with the default event bus, builds a RefreshListWidget inside the layout
 * container and requests page 1 through getMessageList. getMessageList reads the messages from
 * NotifyMessageProvider on an IO thread and hands them to the widget on the main thread. Later
 * page requests from the widget take the same route, while onProviderEvent updates or prepends
 * single WishSendMessage rows as events arrive.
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
import com.bralefen.imchat.newVersion.message.WishSendMessage;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyMessageEvent;
import com.bralefen.imchat.newVersion.provider.NotifyMessageProvider;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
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

public class MessageWishGiftSendActivity extends BaseFragmentActivity {
    private RefreshListWidget<WishSendMessage> refreshListWidget;
    protected LinearLayoutManager layoutManager;
    private HeaderEasyAdapter<WishSendMessage> adapter;
    private TextView titleTv;

    /**
     * Loads the list for one page request. The provider call takes no arguments, and pageIndex
     * travels alongside only so that the widget learns which page the result answers.
     */
    private void getMessageList(final int pageIndex, long cursor) {
        // subscribeOn puts the map step, and so the provider read, on an IO scheduler. observeOn
        // moves both callbacks to the main thread, where the widget's views may be touched.
        Observable.just(cursor).map(new Function<Long, List<WishSendMessage>>() {
            @Override
            public List<WishSendMessage> apply(@NonNull Long aLong) throws Exception {
                return NotifyMessageProvider.getInstance().getWishSendMessages();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MyConsumer<List<WishSendMessage>>(pageIndex) {
            @Override
            public void accept(@NonNull List<WishSendMessage> messages) throws Exception {
                // The consumer was built with pageIndex, and getExtra() is read back as that page,
                // hence the int cast. The page 1 request from onCreate arrives here as 1.
                final int pageIndex = (int) getExtra();
                refreshListWidget.onGetListData(messages, pageIndex);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Exception {
                // Any failure in the read is logged under IM_TAG and sent to the widget's error
                // path instead of onGetListData.
                LivingLog.log("IM_TAG", "Message get error: " + e.getMessage());
                refreshListWidget.addListError();
            }
        });
    }

    /**
     * Order matters here. The widget must be bound to the container before its RecyclerView is
     * configured, and the adapter must exist before the click listener and footer are attached.
     * The argument is cast to ViewGroup, so it must be one.
     */
    private void initRefreshListWidget(@androidx.annotation.NonNull View view) {

        // Whenever the widget asks for a page, the request goes into getMessageList with a cursor
        // of 0.
        refreshListWidget = new RefreshListWidget<WishSendMessage>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
                getMessageList(pageIndex, 0);
            }
        };

        refreshListWidget.bindView((ViewGroup) view);
        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F8F6F9"));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new HeaderEasyAdapter<WishSendMessage>(this) {
            @Override
            protected ItemViewHolder getViewHolder(int type) {
                return new MessageWishSendHolder();
            }
        };
        refreshListWidget.getRecyclerView().setBackgroundResource(R.color.c7);
        refreshListWidget.setAdapter(adapter, false);
        // A row whose is_mystery is 1 only shows a toast and opens nothing. Any other value opens
        // the profile for the message's user_id.
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<WishSendMessage>() {
            @Override
            public void onItemClick(int position, WishSendMessage wishSendMessage) {

                if(wishSendMessage.is_mystery==1){
                    ToastUtils.showShortToast(MessageWishGiftSendActivity.this,"神秘人拒绝你的访问哦~");
                }else{
                    UserDetailActivity.start(MessageWishGiftSendActivity.this, wishSendMessage.user_id);
                }

            }
        });
        refreshListWidget.getController().disableOverDrag();
        // A blank footer 30 dp high, converted to pixels by DensityUtil, leaves empty space below
        // the last row.
        View v = new View(this);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30f)));
        adapter.addFooterView(v);

    }

    /**
     * startActivity
     *
     * @param activity activity
     */
    public static void start(Activity activity) {
        // Without a login token the login screen opens instead, and this screen is not started.
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity(activity);
        } else {
            Intent intent = new Intent(activity, MessageWishGiftSendActivity.class);
            activity.overridePendingTransition(0, 0);
            // Before the new instance starts, the page manager is asked to remove activities
            // registered under this class's simple name.
            AppPageManager.getInstance().removeActivitiesBySimpleName(MessageWishGiftSendActivity.class.getSimpleName());
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket the lifecycle work: true marks its start and false its end.
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Registration is guarded because the event bus rejects the same subscriber twice. It is
        // done before the first load, so provider events that arrive during loading still reach
        // onProviderEvent.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        setContentView(R.layout.j9);

        ViewGroup viewgroup = findViewById(R.id.Js);

        View spacerView  =new View(this);
        spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(8.0f)));
        viewgroup.addView(spacerView);

        // The 8 dp spacer is added to the container before the list widget is bound into it.
        initRefreshListWidget(viewgroup);
        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                onBackPressed();
            }
        });
        titleTv = findViewById(R.id.YL);
        titleTv.setText("心愿礼物赠送通知");
        getMessageList(1, 0);
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(NotifyMessageEvent event) {
        // Only non-null WishSendMessage events change the list. Any other event just ends the
        // widget's refresh state.
        if (event.message != null && event.message instanceof WishSendMessage) {
            WishSendMessage message = (WishSendMessage) event.message;
            // An existing row is found by equals through indexOf and replaced in place. Adapter
            // positions count header views before the items, so with one header a message at list
            // index 2 is refreshed at position 3.
            int index = adapter.getItems().indexOf(message);
            if (index >= 0) {
                adapter.getItems().set(index, message);
                adapter.notifyItemChanged(index + adapter.getHeaderViewsCount());
            } else {
                // Both branches put the new message at list index 0, so the insert is reported at
                // the first position after the headers.
                if (adapter.getItems().size() == 0) {
                    adapter.getItems().add(message);
                } else {
                    adapter.getItems().add(0, message);
                }
                adapter.notifyItemInserted(adapter.getHeaderViewsCount());
            }
        } else {
            refreshListWidget.refreshComplete();
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen stops, whether it was closed or moved to the background, the info
        // provider marks notification type 22L read.
        NotifyInfoProvider.getInstance().markTypeRead(22L);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.notify.list.MessageWishGiftSendActivity",
                "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
