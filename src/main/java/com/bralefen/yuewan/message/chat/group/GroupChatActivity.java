/*
 * Runs the group chat screen, where users read and send messages in a shared channel and see a
 * highlighted "headline" user at the top. Launch goes through the static start methods, which send
 * users without a token to login and may pass a headline bean through a static field. onCreate
 * builds the keyboard holder, refresh list and header views, then loads recent messages once over
 * HTTP. After that, EventBus events append, update or remove messages, refresh the headline and
 * trigger the bind-phone dialog. The headline itself is re-requested on every onStart.
 */
package com.bralefen.yuewan.message.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.BindPhoneBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.dialog.user.UserProfileManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.dialog.BindPhoneTipsDialog;
import com.bralefen.proom.dialog.OnClickBtnListener;
import com.bralefen.push.bean.PushHeadlineUpdateBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.BindMobileActivity;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.RoundedImageView;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.bean.HeadLineInfoBean;
import com.bralefen.yuewan.danmaku.TouTiaoManager;
import com.bralefen.yuewan.message.chat.group.Bean.GroupListBean;
import com.bralefen.yuewan.message.chat.group.Bean.GroupMessageBean;
import com.bralefen.yuewan.message.chat.message.CommonMessage;
import com.bralefen.yuewan.message.chat.text.TipViewHolder;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;
import com.bralefen.yuewan.widget.StatusBarUtil;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupChatActivity extends BaseFragmentActivity  {
    public static final String TAG = GroupChatActivity.class.getSimpleName();

    /**
     * Public constant; no code in this class reads it.
     */
    public static final int MESSAGECONTENT = 10;

    private RefreshListWidget<CommonMessage> refreshListWidget;

    protected HeaderEasyAdapter<CommonMessage> adapter;
    protected LinearLayoutManager layoutManager;

    /**
     * Spacer footer sized to the open keyboard or panel height so the last message stays above it.
     * It is created lazily in onListPageShow and reused afterwards.
     */
    private View footerSoftView;
    /**
     * Transparent overlay from the refresh widget. It is visible only while the keyboard or panel
     * is open, and a tap on it collapses the keyboard.
     */
    protected View eventView;

    /**
     * Top background view whose height switches between two dimensions, depending on whether a
     * headline is shown.
     */
    private View topBg;
    private TextView titleTv;

    //头条
    private ViewGroup toutiaoLayout;
    private ViewGroup toutiaoNoDataLayout;
    private RoundedImageView userAvator;
    private ImageView userLiveState;
    private TextView userName;
    private TextView userDesc;

    protected GroupKeyboardHolder messageKeyboardHolder;

    private BindPhoneTipsDialog mBindPhoneDialog;
    private boolean mIsForce;

    private RollNoticeView mRollNoticeView;

    /**
     * Count of incoming messages that arrived while the list was scrolled away from the bottom. It
     * is cleared once the user scrolls back to the bottom.
     */
    private int unreadNum;
    private TextView unread_tip;

    private UserProfileManager userProfileManager;
    private TouTiaoManager manager;

    /**
     * Timestamp in milliseconds of the last message marked to show its time. preProcessMessage
     * uses it as a running cursor and resets it to 0 on each pass.
     */
    private long curRecordTime;
    /**
     * Set after the first successful recent-message response. From then on, getMessageList only
     * shows a "no more messages" toast, so at most one page is fetched per activity instance.
     */
    private boolean hasGetDataFromNet;

    public static final String FROM_ACT_TAG = "FROM_ACT_TAG";


    /**
     * Channel identifiers handed to the roll notice view each time it is bound.
     */
    private final String[] channel_mode = new String[]{"channel.discover", "world"};

    /**
     * Static hand-off slot for a headline passed to start(). updateHeadLayout reads it once and
     * clears it, so a later launch without a bean does not reuse a stale headline.
     */
    private static HeadLineInfoBean.HeadlineBean crossInstance;
    /**
     * Opens the screen with no headline and no source tag. Callers without a login token are
     * redirected to the login activity instead.
     */
    public static void start(Activity activity) {
        if (!UserUtilsLite.hasToken()){
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent it = new Intent(activity, GroupChatActivity.class);
        activity.startActivity(it);
    }


    /**
     * Same as start(Activity), but records from_tag in the intent; a value of 1 enables the roll
     * notice bar. A non-null headline is parked in crossInstance because the bean is not put in
     * the intent. A null headline leaves any previous value in place.
     */
    public static void start(Activity activity, int from_tag, @Nullable HeadLineInfoBean.HeadlineBean headlineBean) {
        if (!UserUtilsLite.hasToken()){
            ActivityJumpCenter.jumpLoginActivity(activity);
            return;
        }
        Intent it = new Intent(activity, GroupChatActivity.class);
        if (headlineBean != null){
            crossInstance = headlineBean;
        }
        it.putExtra(FROM_ACT_TAG, from_tag);
        activity.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Registers before any view setup so headline and message events posted during creation
        // are not missed. The check avoids registering the same instance twice.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        setContentView(R.layout.qb);
        // Builds the keyboard, list and header views. This must run before updateHeadLayout, which
        // writes into the header views created here.
        onViewCreated();


        StatusBarUtil.immersive(this);
        StatusBarUtil.setMarginSmart(this, findViewById(R.id.Ks));
        updateHeadLayout();

        new UserHttpManager().getUser(null);
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onCreate", false);
    }

    @Override
    public void onStop() {
        super.onStop();

        FinderCacheManeger.getInstance().onEventBySecondTab();
    }

    /**
     * Wires the screen together in a fixed order. The keyboard holder must exist first, because
     * its keyboard view is the parent used when inflating the chat content. The refresh widget
     * must exist before eventView and adapter are touched. The first message fetch is started
     * before the item listeners and userProfileManager are set up, so user-click handlers
     * null-check the manager.
     */
    public void onViewCreated(){
        initKeyboard();
        View view = LayoutInflater.from(this).inflate(R.layout.a2,messageKeyboardHolder.keyboard, false);
        messageKeyboardHolder.addContent(view);


        // The roll notice bar is only added when the launcher passed FROM_ACT_TAG 1. In every
        // other case mRollNoticeView stays null and the lifecycle bind and unbind calls skip it.
        if (getIntent().getIntExtra(FROM_ACT_TAG, 0) == 1){
            mRollNoticeView = RollNoticeManager.getInstance().addRollNoticeView(this, (ViewGroup) view);
            mRollNoticeView.bindView(channel_mode);
        }

        initRefreshListWidget(findViewById(R.id.H8));

        eventView = refreshListWidget.getEventView();
        eventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                messageKeyboardHolder.resetKeyboard();
            }
        });
        ViewUtils.setGone(eventView);

        topBg = findViewById(R.id.hg);
        // Fixed 104dp footer that keeps the last message clear of the input bar at the bottom of
        // the screen.
        View bottomSpaceView = new View(this);
        bottomSpaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getApplicationContext(),104.0F)));
        adapter.addFooterView(bottomSpaceView);


        //头部布局
        titleTv = findViewById(R.id.YL);
        titleTv.setText("公聊大厅");
        findViewById(R.id.Pm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
            }
        });
        titleTv.getPaint().setFakeBoldText(true);

        toutiaoLayout = findViewById(R.id.VM);
        userAvator = findViewById(R.id.vQ);
        userLiveState = findViewById(R.id.dN);
        userName = findViewById(R.id.eN);
        userName.getPaint().setFakeBoldText(true);
        userDesc = findViewById(R.id.cN);
        toutiaoNoDataLayout = findViewById(R.id.XM);

        unread_tip = findViewById(R.id.kQ);
        // Tapping the unread badge jumps to the newest message. The scroll listener then hides the
        // badge and resets the count.
        unread_tip.setOnClickListener((View v)-> {
            Tracker.onClick(v);
            toBottom();
        });

        //拉取消息
        getMessageList(1);

        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<CommonMessage>() {
            @Override
            public void onItemClick(int position, CommonMessage item) {
                // Taps only open the delete dialog when the keyboard holder's del_msg flag is
                // positive; otherwise item taps do nothing.
                if (messageKeyboardHolder.del_msg > 0){
                    ChatGroupDeleteDialog.start(GroupChatActivity.this, item);
                }
            }
        });

        adapter.setListener(new ChatCommonViewHolder.MyListener() {
            @Override
            public void onUserClicEvent(String uid, boolean isNoble) {
                if (userProfileManager != null) {
                    userProfileManager.show(uid, isNoble);
                }
            }

            @Override
            public void reSendMessage(CommonMessage context) {

                if (messageKeyboardHolder != null){
                    // For a resend with the headline option selected, the headline price is
                    // checked against the wallet balance first. If the price is higher, the
                    // no-money flow runs and nothing is sent.
                    if (messageKeyboardHolder.controlHolder.isTopSelect() && messageKeyboardHolder.headline_beans > WalletManager.getBalance(UserUtilsLite.getUid())){
                        messageKeyboardHolder.resolveNoMoneyEvent();
                        return;
                    }
                }

                // temp is the same object as context, so resetting sendStatus to 0 changes the
                // message already in the list before it is resent.
                CommonMessage temp = context;
                temp.sendStatus = 0;
                messageKeyboardHolder.startSendRequest(context, messageKeyboardHolder.controlHolder.isTopSelect());
            }
        });


        adapter.setOnItemLongClickListener(new BaseEasyRecyclerAdapter.OnItemLongClickListener<CommonMessage>() {
            @Override
            public void onItemLongClick(int position, CommonMessage item) {
                int type = item.type;
                // Types 4, 5 and 6 get no long-press menu. Types 5 and 6 render as tip rows in
                // getViewHolder.
                if (type != 4 && type != 5 && type != 6) {
                    ChatGroupChooseDialog.start(GroupChatActivity.this, item);
                }
            }
        });

        userProfileManager = new UserProfileManager(this, new UserProfileManager.OnProfileCallbck() {
            @Override
            public void onClickToSay(String nickname) {
                // Inserts an "@nickname，" mention into the input when the user chooses to talk to
                // someone from their profile card.
                messageKeyboardHolder.appendContent(String.format("@%s，", nickname));
            }

            @Override
            public void sendGift(String uid, String nickname) {
                
            }
        });

        manager = new TouTiaoManager();


    }

    /**
     * Reads and clears the headline passed to start(). A bean whose uid is "0" is treated the same
     * as no headline, which shows the empty header state.
     */
    private void updateHeadLayout(){
        HeadLineInfoBean.HeadlineBean headlineBean = crossInstance;
        crossInstance = null;
        updateToutiaoLayout(headlineBean != null && TextUtils.equals(headlineBean.getUid(), "0") ? null : headlineBean);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll that reaches the bottom hides the unread badge and clears the counter.
            if (isInBottom()) {
                ViewUtils.setGone(unread_tip);
                unreadNum = 0;
            }
        }
    };

    /**
     * Compares the last visible adapter position, which includes header rows, with the number of
     * real messages. With no header rows, it is true once any footer row is on screen. For
     * example, with 20 messages, position 20 is the first footer.
     */
    protected boolean isInBottom() {
        return layoutManager.findLastVisibleItemPosition() >= adapter.getRealItemCount();
    }


    private void toBottom(){
        // Targets the last adapter position, which is a footer row (the 104dp spacer or the
        // keyboard spacer), so the newest message ends up fully above the input area.
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
    }

    private void initKeyboard() {

        // Anonymous subclass that forwards soft-keyboard height changes to
        // onSoftHeightChangeActivity, which subclasses can override.
        messageKeyboardHolder = new GroupKeyboardHolder() {

            @Override
            public void onSoftHeightChangeHolder(int height) {
                onSoftHeightChangeActivity(height);
            }
        };

        messageKeyboardHolder.bindView(findViewById(R.id.Hl));

        // Must run after bindView, because the holder needs its views bound before it initialises.
        messageKeyboardHolder.onCreate(0);

        messageKeyboardHolder.setOnEventListener(new GroupKeyboardHolder.OnEventListener() {
            @Override
            public void onPageShow(int bottom, int height) {
                onListPageShow(bottom, height);
            }

            @Override
            public void onPageDismiss() {
                onListPageDismiss();
            }

            @Override
            public void onSendClick() {
                toBottom();
            }
        });
    }
    /**
     * Hook that does nothing here; it receives each soft-keyboard height change from the keyboard
     * holder.
     */
    protected void onSoftHeightChangeActivity(int height){

    }

    private void initRefreshListWidget(@NonNull View parent) {
        refreshListWidget = new RefreshListWidget<CommonMessage>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
                getMessageList(pageIndex);
            }

            @Override
            public int getDefaultRefreshLayout() {
                return R.layout.c2;
            }
        };

        refreshListWidget.bindView((ViewGroup) parent);
        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F7F6F9"));
        refreshListWidget.getController().getSmartRefreshLayout().setBackgroundColor(Color.parseColor("#F7F6F9"));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new HeaderEasyAdapter<CommonMessage>(this) {
            @Override
            protected int getMyItemViewType(int position) {
                CommonMessage item = adapter.getItems().get(position);
                int type = item.type;
                // messages from others are offset by 1000 so they render on the left
                if(!item.isSelf()){
                    type += 1000;
                }

                return type;
            }

            @Override
            protected ItemViewHolder getViewHolder(int type) {
                int realItemType = type < 1000 ? type : type - 1000;

                // Types 5 and 6 use the tip layout whatever the sender, so they ignore the
                // left/right offset.
                if (realItemType == 5 || realItemType == 6) {
                    return new TipViewHolder();
                }

                ChatCommonViewHolder<CommonMessage> viewHolder = new GroupTextViewHolder();
                viewHolder.setIsLeft(type >= 1000);
                return viewHolder;
            }
        };
        refreshListWidget.setAdapter(adapter,false);

        refreshListWidget.getController().disableOverDrag();

        // This listener only manages the unread badge. See onScrollListener.
        refreshListWidget.getRecyclerView().addOnScrollListener(onScrollListener);
    }




    /**
     * Fetches the recent message list once. After a successful response, any later pull shows a
     * "no more messages" toast and ends the refresh right away. Failures only end the refresh and
     * do not set the flag, so the user can pull again to retry. Neither callback touches views
     * once the activity is finishing.
     */
    private void getMessageList(int pageIndex) {
        if(hasGetDataFromNet){
            ToastUtils.showShortToast(BaseApplication.getContext(), "没有更多消息了嗷");
            refreshListWidget.refreshComplete();
            return;
        }

            HttpClient.send(new ModelRequest<GroupListBean>(0, HttpConstant.AreaController.recentMsgUrl, new ModelRequestListener<GroupListBean>() {

                @Override
                public void onFailure(HttpError error, int errno, String msg,GroupListBean response) {
                    if (isFinishing()) return;
                    refreshListWidget.refreshComplete();
                }

                @Override
                public void onResponse(GroupListBean response) {
                    if (isFinishing()) return;

                    hasGetDataFromNet = true;
                    List<CommonMessage> messages = new ArrayList<>();
                    if(response != null && response.recent_msg != null){
                        for (GroupMessageBean groupBean:
                                response.recent_msg) {
                            messages.add(CommonMessage.obtainMessage(groupBean));
                        }
                    }
                    // Reverses the order in which the response listed messages, so the list shows
                    // them in reverse of the server's order.
                    Collections.reverse(messages);
                    boolean isBottom = false;

                    // First load on an empty list: the messages are added and the view jumps to
                    // the bottom. If messages already exist, for example from events that arrived
                    // while loading, the batch is prepended after the header rows and the list
                    // only nudges so the new rows come into view.
                    if (adapter.getRealItemCount() ==0){
                        adapter.getItems().addAll(messages);
                        adapter.notifyDataSetChanged();
                        isBottom = true;
                    }else{
                        adapter.getItems().addAll(0, messages);
                        adapter.notifyItemRangeInserted(adapter.getHeaderViewsCount(), messages.size());
                    }

                    // Timestamps are recomputed over the whole list, because prepending changes
                    // which message follows which.
                    preProcessMessage();
                    refreshListWidget.refreshComplete();
                    if (isBottom){
                        toBottom();
                    }else{
                        smoothScrollLittle();
                    }
                }

                @Override
                public void onAsyncResponse(GroupListBean response) {

                }

            }));
    }

    protected void smoothScrollLittle(){
        // Scrolls 230 px back up (and 80 px in x, which a vertical list cannot use) so some of the
        // prepended messages become visible.
        refreshListWidget.getRecyclerView().smoothScrollBy(-80, -230);
    }

    /**
     * Walks the list in order and marks a message to show its time only when it is more than five
     * minutes after the last marked one. For example, with times 1,000,000, 1,200,000 and
     * 1,400,000 ms, the first is marked (cursor 0), the second is not (200,000 gap), and the third
     * is marked (400,000 gap from the first). Null entries are skipped and keep the cursor
     * unchanged.
     */
    private void preProcessMessage(){
        curRecordTime = 0;
        if (adapter != null && adapter.getItems() != null){
            for (int i = 0; i < adapter.getItems().size(); i++) {
                CommonMessage message = adapter.getItems().get(i);
                if (message != null){
                    long recordTime = message.mTime;
                    // show a timestamp when more than five minutes passed since the last shown one
                    if (recordTime - curRecordTime > 5 * 60 * 1000){
                        message.showTime = true;
                        curRecordTime = recordTime;
                    }else{
                        message.showTime = false;
                    }
                }
            }
        }
    }

    /**
     * Called when the keyboard or a panel opens. It reserves its height as a footer, scrolls to
     * that footer and shows the overlay so a tap collapses the keyboard. A changed height is
     * written to the existing spacer and followed by a full refresh.
     */
    protected void onListPageShow(int bottom, int height) {
        if(footerSoftView == null) {
            footerSoftView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            footerSoftView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = footerSoftView.getLayoutParams();
            if(height != params.height) {
                params.height = height;
                footerSoftView.setLayoutParams(params);
                adapter.notifyDataSetChanged();
            }
        }
        adapter.addFooterView(footerSoftView);
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount()-1,0);
        ViewUtils.setVisible(eventView);
    }

    /**
     * Reverses onListPageShow: removes the spacer footer and hides the tap overlay. The spacer is
     * kept for reuse the next time the panel opens.
     */
    protected void onListPageDismiss() {
        if(footerSoftView != null) {
            adapter.removeFooterView(footerSoftView);
        }
        ViewUtils.setGone(eventView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushHeadlineUpdateBean updateBean) {
        HeadLineInfoBean.HeadlineBean headlineBean = null;
        if(updateBean != null) {
            headlineBean = HeadLineInfoBean.HeadlineBean.transform(updateBean);
            updateToutiaoLayout(headlineBean);
        }else{
            updateToutiaoLayout(null);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BindPhoneBean bean) {
        if (bean != null && bean.getJump_data() != null && bean.getJump_data().getData() != null) {
            // Only force equal to 1 counts as forced. The flag is read again when OK is pressed
            // and passed to the bind screen as "forced".
            mIsForce = bean.getJump_data().getData().getForce() == 1;
            showBindPhoneDialog();
        }
    }

    /**
     * Closes the soft keyboard first so it does not sit over the dialog. The dialog and its
     * listener are created once and reused. The window is resized to 240dp wide and wrap-content
     * high on every show.
     */
    private void showBindPhoneDialog() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        if (mBindPhoneDialog == null) {
            mBindPhoneDialog = new BindPhoneTipsDialog(this);
            mBindPhoneDialog.setOnClickBtnListener(new OnClickBtnListener() {
                @Override
                public void onClickOk() {
                    Intent intent = new Intent(GroupChatActivity.this, BindMobileActivity.class);
                    intent.putExtra("forced", mIsForce);
                    startActivity(intent);
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mBindPhoneDialog.getWindow().getAttributes());
        lp.width = DensityUtil.dpToPx(240.0f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mBindPhoneDialog.getWindow().setAttributes(lp);
        mBindPhoneDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no data intent are dropped; all others go to the keyboard holder,
        // which owns the pickers that start these activities.
        if(null == data) {
            return;
        }
        messageKeyboardHolder.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The keyboard holder gets the first chance to consume back, for example to close an open
        // panel. The activity only finishes when the holder declines.
        if(messageKeyboardHolder != null && messageKeyboardHolder.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().getDefaultBus().unregister(this);

        if (messageKeyboardHolder != null)
            messageKeyboardHolder.onDestroy();
        if (userProfileManager != null){
            userProfileManager.release();

        }
    }


    /**
     * Finds a message by msgId and returns its index in the item list, without the header offset,
     * or -1. Messages with an empty id never match, so unsent messages without an id are not found
     * by id.
     */
    private int findMessageIdIndex(CommonMessage info){
        for (int i = 0; i < adapter.getItems().size(); i++) {
            CommonMessage junkMessage = adapter.getItems().get(i);
            if (!TextUtils.isEmpty(junkMessage.msgId) && TextUtils.equals(junkMessage.msgId, info.msgId)) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ChatCommonEvent event) {
        CommonMessage info = event.refreshEvent;
        if (info != null && info.conversationType == 2) {
            int index = findMessageIdIndex(info);
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }else {
                int currentIndex = adapter.getItems().indexOf(event.refreshEvent);
                if (currentIndex >= 0) {
                    adapter.getItems().set(currentIndex,event.refreshEvent);
                    adapter.notifyItemChanged(currentIndex + adapter.getHeaderViewsCount());
                } else {
                    // keep the list bounded: drop the oldest 100 once it reaches 500
                    if (adapter.getItems().size() >= 500) {
                        List<CommonMessage> realMessage = adapter.getItems().subList(100, adapter.getItems().size());
                        adapter.setItems(realMessage);
                    }

                    // The insert position is taken before the add, which makes it the adapter
                    // position of the new row after header rows.
                    int insertStart = adapter.getHeaderViewsCount() + adapter.getRealItemCount();
                    adapter.getItems().add(event.refreshEvent);
                    // Timestamps are recalculated before the insert notification, so the new row
                    // binds with its showTime flag already set.
                    preProcessMessage();
                    adapter.notifyItemRangeInserted(insertStart, 1);
                    //发送时至底部
                    if (event.refreshEvent.isSelf()) {
                        toBottom();
                    } else {
                        // Incoming messages follow the bottom only when the user is already within
                        // the last two adapter positions. Otherwise they raise the unread badge,
                        // which shows "99+" above 99 and switches to another background from 10
                        // onwards.
                        if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
                            toBottom();
                        } else {
                            unreadNum ++;
                            unread_tip.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
                            ViewUtils.setVisible(unread_tip);
                            if (unreadNum >= 10){
                                unread_tip.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.Rb));
                            }else {
                                unread_tip.setBackground(ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.uA));
                            }
                        }
                    }
                }
            }
        } else if (event.deleteEvent != null && event.deleteEvent.conversationType == 2) {
            int currentIndex = adapter.getItems().indexOf(event.deleteEvent);
            if (currentIndex >= 0) {
                adapter.getItems().remove(currentIndex);
                adapter.notifyItemRemoved(currentIndex + adapter.getHeaderViewsCount());
            }
        } else if (!TextUtils.isEmpty(event.removeId)) {
            // Every item whose msgId equals removeId is removed, each with its own removal
            // notification.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (TextUtils.equals(adapter.getItems().get(i).msgId, event.removeId)) {
                    adapter.getItems().remove(i);
                    adapter.notifyItemRemoved(i + adapter.getHeaderViewsCount());
                }
            }
        } else {
            refreshListWidget.refreshComplete();
        }
    }



    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onStart", true);
        super.onStart();
        // The headline is re-requested on every start, so returning to the screen shows the
        // current headline. manager is created in onViewCreated, which always runs during onCreate
        // before this.
        requestHeadlineInfo();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onResume", true);
        super.onResume();
        // Re-binds the roll notice bar on every resume and unbinds it in onPause, so it only runs
        // while the screen is in the foreground.
        if (mRollNoticeView != null)
            mRollNoticeView.bindView(channel_mode);

        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRollNoticeView != null)
            mRollNoticeView.unBindView();
    }

    /**
     * A non-null bean whose uid is not "0" shows the headline card with avatar, name, live
     * indicator and scrollable text, and uses the taller top background. Any other input shows the
     * empty-state layout and the shorter background.
     */
    private void updateToutiaoLayout(HeadLineInfoBean.HeadlineBean bean) {

        if (bean != null && !TextUtils.equals(bean.getUid(), "0")){
            ViewUtils.setVisible(toutiaoLayout);
            ViewUtils.setGone(toutiaoNoDataLayout);
            ViewUtils.setVisible(userAvator);

            final NewNobleBean newNobleBean = bean.getNew_noble();
            // Clears any gradient left from a previous headline before the new name is set.
            // Without it, a plain name would keep the old colours.
            userName.getPaint().setShader(null);
            userName.setText(bean.getNickname());
            FrescoImageLoader.getInstance().loadRounded(userAvator, bean.getAvatar());

            if (newNobleBean != null && newNobleBean.my_privilege != null) {
                NewNobleBean.PrivilegeBean nanaPrivilegeBean = newNobleBean.my_privilege.get("12");
                NewNobleBean.PrivilegeBean superPrivilegeBean = newNobleBean.my_privilege.get("9");
                // The gradient name applies only when privilege "9" is present and "12" is absent.
                // Its width is roughly the character count times the text size: for example, 5
                // characters at 40px give a 200px gradient, and CLAMP repeats the end colour past
                // that.
                if (superPrivilegeBean != null && nanaPrivilegeBean == null) {
                    int[] colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                    float[] position = new float[]{0, 0.5f, 1};
                    float textSize = userName.getPaint().getTextSize();
                    float namelength =  userName.getText().length()*textSize;
                    LinearGradient linearGradient = new LinearGradient(0, 0, namelength, 0, colors, position, Shader.TileMode.CLAMP);
                    userName.getPaint().setShader(linearGradient);
                }
            }

            userAvator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    // A jump of type "live" with data opens that live room using its "liveid" and
                    // logs the click. Any other headline opens the user profile, with the noble
                    // flag set when privilege "12" is present.
                    if (bean.getJump_data() != null && bean.getJump_data().data != null && TextUtils.equals("live", bean.getJump_data().type)){
                        String liveId = bean.getJump_data().data.get("liveid");
                        String author = bean.getNickname();
                        WatchIntent builder = new WatchIntent().setRelativeId(liveId).setEnabled(true).setNewFrom("headline").setAnchorName(author);
                        ActivityJumpCenter.startProomPlayActivity(GroupChatActivity.this, builder);

                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_publicChat_headline_click_room");
                        return;
                    }

                    boolean showNoble = false;
                    NewNobleBean newNobleBean = bean.getNew_noble();
                    if (newNobleBean != null && newNobleBean.my_privilege != null && newNobleBean.my_privilege.get("12") != null) {
                        showNoble = true;
                    }
                    userProfileManager.show(String.valueOf(bean.getUid()), showNoble);
                }
            });

            if(bean.isIs_linking()) {
                userLiveState.setVisibility(View.VISIBLE);
            } else {
                userLiveState.setVisibility(View.GONE);
            }
            userDesc.setText(bean.getContent());
            userDesc.setMovementMethod(ScrollingMovementMethod.getInstance()); //设置滚动
            ((RelativeLayout.LayoutParams) topBg.getLayoutParams()).height = getResources().getDimensionPixelSize(R.dimen.B3);
        } else {
            ViewUtils.setVisible(toutiaoNoDataLayout);
            ViewUtils.setGone(toutiaoLayout);
            ViewUtils.setGone(userAvator);
            ViewUtils.setGone(userLiveState);
            ((RelativeLayout.LayoutParams) topBg.getLayoutParams()).height = getResources().getDimensionPixelSize(R.dimen.C3);
        }
    }

    /**
     * Asks the server to delete one message by sending its msg_id as a POST parameter. Only a
     * response with errno 0 shows a success toast and removes the equal item from the list.
     * Failures toast the server message when there is one.
     */
    public void removeChatMsg(CommonMessage msg) {
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean bean) {
                if (bean != null && bean.errno == 0){
                    ToastUtils.showShortToast(BaseApplication.getContext(), "删除成功");
                    int index = adapter.getItems().indexOf(msg);
                    if (index >= 0) {
                        adapter.getItems().remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.showShortToast(BaseApplication.getContext(), msg);
                }
            }
        };
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.HeadLine.delMsgUrl, listener);
        request.addPostParameter("msg_id", msg.msgId);
        HttpClient.send(request);
    }

    /**
     * Replaces the header from the headline request. A network failure or a nonzero errno falls
     * back to the empty state, so a stale headline does not remain. Nothing is requested while
     * manager is still null.
     */
    public void requestHeadlineInfo(){
        if (manager != null){
            manager.requestHeadlineInfo(new ModelRequestListener<HeadLineInfoBean>() {
                @Override
                public void onAsyncResponse(HeadLineInfoBean response) {
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, HeadLineInfoBean response) {
                    updateToutiaoLayout(null);
                }

                @Override
                public void onResponse(HeadLineInfoBean headLineInfoBean) {
                    if (headLineInfoBean != null && headLineInfoBean.errno == 0){
                        HeadLineInfoBean.HeadlineBean bean = headLineInfoBean.getHeadline();
                        updateToutiaoLayout(bean);
                    }else{
                        updateToutiaoLayout(null);
                    }
                }

            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.message.chat.group.GroupChatActivity", "onRestart", false);
    }

}
