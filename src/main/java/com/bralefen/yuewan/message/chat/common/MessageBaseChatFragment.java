/*
 * Runs a one-to-one chat screen. A subclass layout is inflated into a keyboard holder's content
 * area, and the list shows messages read from the local message database in pages of 15, going
 * back in time. A profile card header is fetched over HTTP. Main-thread event-bus events update,
 * append or remove list items, and after each append or page load preProcessMessage recomputes
 * which items carry a time divider. The profile card response starts the dynamic-media request for
 * non-mystery chats, and conversation events re-render the card when the mystery state flips.
 * onViewCreated must build the keyboard first, then the list and adapter, and only then run
 * subclass init and the first page load.
 */
package com.bralefen.yuewan.message.chat.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.ShenjianBean;
import com.bralefen.db.MessageDbManager;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.message.ImageEmotionMessage;
import com.bralefen.imchat.newVersion.message.ImageMessage;
import com.bralefen.imchat.newVersion.message.InnerDbMessage;
import com.bralefen.imchat.newVersion.message.TextMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoEvent;
import com.bralefen.imchat.newVersion.provider.ConversationBannedEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.scan.ImageNewScanActivity;
import com.bralefen.main.media.scan.ImageScanBuilder;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.BaseEasyRecyclerAdapter;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.keyboard.EmoticonsKeyboardUtils;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.adapter.CardDynamicAdapter;
import com.bralefen.yuewan.bean.ChatPrivateCardBean;
import com.bralefen.yuewan.message.chat.ChatChooseDialog;
import com.bralefen.yuewan.message.chat.ChatViewHolder;
import com.bralefen.yuewan.message.chat.MessageKeyboardHolder;
import com.bralefen.yuewan.message.chat.image.EmotionAlbumViewHolder;
import com.bralefen.yuewan.message.chat.image.EmotionFaceViewHolder;
import com.bralefen.yuewan.message.chat.image.ImageViewHolder;
import com.bralefen.yuewan.message.chat.text.TextViewHolder;
import com.bralefen.yuewan.message.chat.text.TipViewHolder;
import com.bralefen.yuewan.minepage.vip.GridSpaceItemDecoration;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.bralefen.yuewan.widget.MyConsumer;
import com.pelmevio.newdynamic.ChatPrivateDynamicStreamActivity;
import com.pelmevio.newmessage.MessageUserCardBean;
import com.pelmevio.newmessage.MessageUserCardView;
import com.pelmevio.newmessage.MessageWarnView;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout inflated into the keyboard content area and bind it in
 * initContentView. sendUser must be set before the view is created, because the conversation
 * lookup, the database query and the event filters all key on its user id.
 */
public abstract class MessageBaseChatFragment extends BaseFragment {

    /**
     * The other party of the chat; its nickname, avatar and online flag are overwritten from the
     * cached conversation and again when the mystery state flips, and it is stamped onto every
     * message by preProcessMessage.
     */
    public UserBase sendUser;
    /**
     * Compared against "live" when a card tag is tapped and against "room_private_chat" to hide
     * tags and signature on the card.
     */
    public String sixin_from;
    public String from;
    /**
     * When true the card shows the mystery placeholder, no dynamic media is requested,
     * ConversationInfoEvent is ignored, and every ChatViewHolder receives the flag.
     */
    public boolean isFromMystery;
    protected View eventView;
    /**
     * Looked up in onViewCreated and replaced by each matching ConversationInfoEvent; handed to
     * each ChatViewHolder when the holder is created.
     */
    protected Conversation conversation;
    private RefreshListWidget<XMessage> refreshListWidget;
    protected LinearLayoutManager layoutManager;
    private RelativeLayout user_card_layout;
    /**
     * Null until the profile card request succeeds; click handlers on the card return early while
     * it is null.
     */
    public MessageUserCardBean messageUserCardBean;
    private MessageUserCardView userCardView;
    private MessageWarnView messageWarnView;
    public boolean isDialog;
    protected HeaderEasyAdapter<XMessage> adapter;
    private CardDynamicAdapter cardDynamicAdapter;
    /**
     * Mirrors conversation.mystery == 1; set in onViewCreated and on ConversationInfoEvent, and it
     * blocks profile navigation and the dynamic-media request.
     */
    private boolean isCurMystery;
    private boolean isExpand = true;
    private int maxHeight = -1;
    private int minHeight = -1;
    private final static int minPxHeight = 115;
    protected MessageKeyboardHolder messageKeyboardHolder;
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * State for preProcessMessage: preTime holds the time of the last item walked and is not reset
     * between passes, and curRecordTime holds the time of the last item flagged with a divider.
     */
    private long preTime;
    private long curRecordTime;
    //message底部页面高度
    protected View footerSoftView;

    /**
     * Layout resource inflated into the keyboard holder's container in onViewCreated.
     */
    protected abstract int getContentId();
    protected abstract void initContentView(View contentView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is guarded because the event bus rejects registering the same subscriber
        // twice; onDestroy unregisters it.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qb, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        EventBusManager.getInstance().getDefaultBus().unregister(this);
		// The keyboard holder exists only after onViewCreated, so a fragment destroyed before its
		// view was made skips this.
		if(messageKeyboardHolder != null){
            messageKeyboardHolder.onDestroy();
        }
	}
	
	@Override
	public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {

        // initKeyboard binds to getView(), which is available only after onCreateView has
        // returned, and the content below is inflated into messageKeyboardHolder.keyboard, so the
        // holder must exist first.
        initKeyboard();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int id = getContentId();
        View contentView = inflater.inflate(id, messageKeyboardHolder.keyboard, false);
        messageKeyboardHolder.addContent(contentView);

		// Creates layoutManager and adapter; every later step that touches adapter depends on this
		// call.
		initRefreshListWidget(contentView);
        user_card_layout = view.findViewById(R.id.xQ);
        eventView = refreshListWidget.getEventView();
        // The event view overlays the list only while a bottom panel is shown; tapping it
        // collapses the keyboard and panels.
        eventView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                messageKeyboardHolder.resetKeyboard();
            }
        });
        ViewUtils.hide(eventView);

        // A cached conversation overrides the caller's nickname and avatar, and the mystery state
        // is carried in sendUser.online.
        if (sendUser != null && !TextUtils.isEmpty(sendUser.getUserId())) {
            conversation = ConversationInfoProvider.getInstance().findUserConversation(sendUser.getUserId());
            if (conversation != null) {
                isCurMystery = (conversation.mystery == 1);
                sendUser.setNickName(conversation.title);
                sendUser.setAvatarUrl(conversation.cover);
                sendUser.online = isCurMystery;
            }
            ConversationInfoProvider.getInstance().setSelfUser(sendUser);
        }
        // A fixed 80dp empty footer keeps space below the last message; footerSoftView is added
        // after it while a panel is up.
        View footerView = new View(getActivity());
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(80)));
        adapter.addFooterView(footerView);

		// Runs after the adapter, footer and conversation are ready, so subclasses can rely on
		// them.
		initContentView(contentView);
        if(sendUser != null && !TextUtils.isEmpty(sendUser.getUserId())) {
            messageKeyboardHolder.targetId = sendUser.getUserId();
        }
        isDialog = true;
        userCardView = new MessageUserCardView(getContext());
        messageWarnView = new MessageWarnView(getContext());
        messageWarnView.warnTextView.setText(getResources().getString(R.string.Z2));
        // The adapter is empty here, so this loads the newest 15 messages and scrolls to the
        // bottom.
        getMessageList(1);
        adapter.setOnItemClickListener(new BaseEasyRecyclerAdapter.OnItemClickListener<XMessage>() {
            @Override
            public void onItemClick(int position, XMessage item) {
                // msgType 1 is the image type: getViewHolder maps it to ImageViewHolder and it is
                // cast to ImageMessage, so tapping opens a single-image viewer at index 0.
                if(item.msgType == 1){
                    List<LocalMediaData> dataList = new ArrayList<>();
                    dataList.add(LocalMediaData.fromMessage((ImageMessage) item));
                    ImageNewScanActivity.builder()
                            .setScanBuilder(new ImageScanBuilder(dataList)
                                    .setShowToolbar(false)
                                    .setInitialPosition(0)
                                    .setShowTitle(false))
                            .start(getActivity());
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseEasyRecyclerAdapter.OnItemLongClickListener<XMessage>() {
            @Override
            public void onItemLongClick(int position, XMessage item) {
                // Types 4, 5 and 6 get no long-press menu; 5 and 6 are rendered as tips by
                // getViewHolder.
                if(item.msgType == 4 || item.msgType == 5 || item.msgType == 6) {
                	return;
				}
                ChatChooseDialog.start(getActivity(), item);
            }
        });

        HttpNetHelper.getPrivateBubble("BaseFragment");
		// Both callbacks of this request show the keyboard, so the input appears once the card
		// request finishes either way.
		requestUserCard();
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice intro still playing on the card when the fragment leaves the foreground.
        if (userCardView != null) {
            if (userCardView.soundPlayView != null && userCardView.soundPlayView.isPlaying) {
                userCardView.soundPlayView.stopPlay();
            }
        }
        //退居后台清除掉本地缓存小红点
        ConversationInfoProvider.getInstance().markRead(1L, sendUser.getUserId());
    }

    /**
     * Returns true when the keyboard holder consumed back, for example by closing a panel;
     * otherwise it marks the conversation read and returns false so the caller can go on.
     */
    public boolean onBackPressed() {
		if (messageKeyboardHolder != null) {
            //软键盘优先
            if (messageKeyboardHolder.onBackPressed()) {
                return true;
            }
        }
        //退居后台清除掉本地缓存小红点
        ConversationInfoProvider.getInstance().markRead(1L, sendUser.getUserId());
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are dropped; the rest go to the keyboard holder, which owns the
        // pickers.
        if (data == null) {
            return;
        }
        messageKeyboardHolder.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles three cases in order: an updated or new message for this chat, a deleted message for
     * this chat, and anything else, which only ends the refresh spinner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onProviderEvent(ChatInfoEvent event){
        // Only events whose message targets this chat's user are applied; the first lookup matches
        // by equals.
        if (event.updatedMessage != null && sendUser.getUserId().equals(event.updatedMessage.targetId)) {
        	int position = adapter.getItems().indexOf(event.updatedMessage);
        	// When replaceText is set the message is also searched by seqId, and a seqId match
        	// overrides the equals-based position.
        	if (!TextUtils.isEmpty(event.updatedMessage.replaceText)) {
                int index = -1;
                List<XMessage> dataList = adapter.getItems();
                for(int i = 0; i < dataList.size(); i++) {
                    XMessage item = dataList.get(i);
                    if (TextUtils.equals(item.seqId, event.updatedMessage.seqId)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    position = index;
                }
            }
            //更新
			if (position >= 0) {
                XMessage xMessage = adapter.getItems().get(position);
                event.updatedMessage.unusedFlag = xMessage.unusedFlag;//专属字段复制
                adapter.getItems().set(position, event.updatedMessage);
				adapter.notifyDataSetChanged();
				return;
			}
			
			int headerSize = adapter.getHeaderViewsCount();
			int realContSize = adapter.getRealItemCount();
			// A message not already listed is new: it is appended at the bottom, where the newest
			// items live, and dividers are recomputed over the whole list.
			adapter.getItems().add(event.updatedMessage);
            preProcessMessage();
			adapter.notifyDataSetChanged();
			// Own messages always scroll to the bottom. An incoming one scrolls only if the reader
			// is near the end: with 30 adapter rows, the last visible position must be at least
			// 28.
			if (event.updatedMessage.selfSend) {
				toBottom();
			}else {
				int last = layoutManager.findLastVisibleItemPosition();
				if (last >= (adapter.getItemCount() - 2)) {
                    toBottom();
                }
			}
			// At least one message now exists, so the warn view is shown.
			setWarnStatus(1);
		}else if (event.deletedMessage != null && sendUser.getUserId().equals(event.deletedMessage.targetId)) {
        	//删除
            int position = adapter.getItems().indexOf(event.deletedMessage);
        	if (position >= 0) {
                adapter.getItems().remove(position);
                adapter.notifyDataSetChanged();
            }
        } else {
			// Events for other chats, or with neither message set, land here.
			refreshListWidget.refreshComplete();
        }
	}

    /**
     * Walks all items from oldest to newest and sets unusedFlag, the time-divider flag. An item is
     * flagged when its day differs from the previous item's, or when it is more than 300000 ms (5
     * minutes) after the last flagged item. Same-day items at 10:00, 10:03 and 10:06 give flags
     * true, false, true: 10:00 minus 0 exceeds the limit, 10:03 is 3 minutes after 10:00, and
     * 10:06 is 6 minutes after it.
     */
    private void preProcessMessage() {
        // Resetting to 0 guarantees the first item of a pass gets a divider unless its time is
        // within 5 minutes of zero.
        curRecordTime = 0;
        for(int i = 0; i < adapter.getItems().size(); i++) {
            XMessage item = adapter.getItems().get(i);
            item.sendUser = sendUser;
            // For the first item, preTime still holds the last item's time from the previous pass,
            // so the day comparison spans passes.
            if (preTime > 0 && !MessageUtils.isSameDay(preTime, item.time)) {
                item.unusedFlag = true;
                curRecordTime = item.time;
            } else {
                if (item.time - curRecordTime > 5 * 60 * 1000) {
                    item.unusedFlag = true;
                    curRecordTime = item.time;
                } else {
                    item.unusedFlag = false;
                }
            }
            preTime = item.time;
        }
    }

    /**
     * Called when a keyboard panel opens, with offset in pixels. It adds a footer of that height,
     * scrolls to the last row and shows the tap-to-dismiss overlay. With no messages and an empty
     * input box, it also asks the control holder to search albums with a greeting text.
     */
    protected void onListPageShow(int wheight, int offset){
        if (footerSoftView == null) {
            if(getActivity() != null) {
                footerSoftView = new View(getActivity());
                footerSoftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, offset));
            }
        } else {
            ViewGroup.LayoutParams layoutParams = footerSoftView.getLayoutParams();
            // The footer is relaid out only when the panel height changed, to avoid needless
            // rebinding.
            if (offset != layoutParams.height) {
                layoutParams.height = offset;
                footerSoftView.setLayoutParams(layoutParams);
                adapter.notifyDataSetChanged();
            }
        }
        if (footerSoftView != null){
            adapter.addFooterView(footerSoftView);
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            ViewUtils.show(eventView);
        }

        if(messageKeyboardHolder != null){
            EditText et = messageKeyboardHolder.homeEditReply;
            if(et != null && et.getText() != null){
                String editStr = messageKeyboardHolder.homeEditReply.getText().toString().trim();
                if(adapter.getItems().size()<=0 && TextUtils.isEmpty(editStr)){
                    if(messageKeyboardHolder.controlHolder != null){
                        messageKeyboardHolder.controlHolder.requestSearchAlbums("你好，");
                    }
                }
            }
        }
    }

    /**
     * Undoes onListPageShow: removes the panel-height footer and hides the overlay.
     */
    protected void onListPageDismiss(){
        if(footerSoftView != null){
            adapter.removeFooterView(footerSoftView);
        }
        ViewUtils.hide(eventView);
    }

    /**
     * Hook for subclasses, called through the keyboard holder's soft-height callback set up in
     * initKeyboard.
     */
    protected void onSoftHeightChangeActivity(int height){

    }

    /**
     * getItemCount includes header and footer rows, so the last footer ends up in view rather than
     * just the last message.
     */
    private void toBottom() {
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
    }

    /**
     * Compares an adapter position, which counts header rows, with the number of messages. With
     * two headers and 10 messages, it turns true once position 10, the ninth message, is visible.
     */
    protected boolean isInBottom(){
        int last = layoutManager.findLastVisibleItemPosition();
        if(last>=adapter.getRealItemCount()){
            return true;
        }
        return false;
    }

    /**
     * The refresh widget's page requests all go to getMessageList, which loads messages older than
     * the oldest shown rather than using the index as an offset.
     */
    private void initRefreshListWidget(@androidx.annotation.NonNull View parent){
        refreshListWidget = new RefreshListWidget<XMessage>() {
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

        // The list and its refresh container share the same background color so the pull area
        // blends with the list.
        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F8F6F9"));
        refreshListWidget.getController().getSmartRefreshLayout().setBackgroundColor(Color.parseColor("#F8F6F9"));

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(200, 15);
        refreshListWidget.getRecyclerView().setRecycledViewPool(recycledViewPool);
        refreshListWidget.getRecyclerView().setLayoutManager(layoutManager);
        adapter = new HeaderEasyAdapter<XMessage>(getActivity()) {
            @Override
            protected int getMyItemViewType(int position){
                XMessage item = adapter.getItems().get(position);
                int type = item.msgType;
                if(!item.selfSend){
                    type += 1000;
                }
                return type;
            }

            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                //大于等于1000的是对方发送的消息
                int type = viewType;
                // The 1000 offset is removed to pick the holder class and is read again below to
                // choose the left side.
                if(type >= 1000){
                    type -= 1000;
                }
                ChatViewHolder viewHolder = null;
                switch (type) {
                    case 5:
                    case 6:
                        // Tips return before the shared setup, so they receive no conversation,
                        // side or mystery flag.
                        return new TipViewHolder();
                    case 1:
                        viewHolder = new ImageViewHolder();
                        break;
                    case 7:
                        viewHolder = new EmotionFaceViewHolder();
                        break;
                    case 8:
                        viewHolder = new EmotionAlbumViewHolder();
                        break;

                    // Any unlisted type, including 0, renders as text.
                    default:
                        viewHolder = new TextViewHolder();
                }
                viewHolder.conversation = conversation;
                // Incoming messages are laid out on the left.
                viewHolder.setIsLeft(viewType >= 1000);
                viewHolder.isFromMystery = isFromMystery;
                return viewHolder;
            }
        };
        refreshListWidget.setAdapter(adapter, false);
        refreshListWidget.getController().disableOverDrag();
    }

    protected void smoothScrollLittle(){
        // Scrolls up by 230 px so part of the newly prepended older messages comes into view after
        // a page load.
        refreshListWidget.getRecyclerView().smoothScrollBy(-80, -230);
    }

    /**
     * Must run after the fragment view exists because it looks up the keyboard root in getView();
     * it wires the send, panel show and panel dismiss callbacks to the list.
     */
    private void initKeyboard() {
        messageKeyboardHolder = new MessageKeyboardHolder(){
            @Override
            public void onSoftHeightChangeHolder(int height) {
                onSoftHeightChangeActivity(height);
            }
        };
        messageKeyboardHolder.bindView(getView().findViewById(R.id.Hl));
        messageKeyboardHolder.onCreate(0);
        messageKeyboardHolder.setOnEventListener(new MessageKeyboardHolder.OnEventListener() {
            @Override
            public void onSendClick() {
                // After sending, the list jumps to the last row so the new message is visible.
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            }

            @Override
            public void onPageShow(int wheight, int offset) {
                onListPageShow(wheight, offset);
            }

            @Override
            public void onPageDismiss() {
                onListPageDismiss();
            }
        });
    }

    protected void updateTitle() {

    }

    protected void goLive() {

    }

    /**
     * Loads up to 15 messages older than the oldest one shown. The query runs on an io thread and
     * the result is applied on the main thread. items[0] is the oldest because the list runs from
     * oldest to newest; with an empty list lastTime is 0, no where clause is built, and the newest
     * 15 are returned.
     */
    private void getMessageList(int pageIndex){
        long lastTime = adapter.getItems().size() > 0 ? adapter.getItems().get(0).time : 0;
        Observable.just(lastTime)
                .map(new Function<Long, List<XMessage>>() {
                    @Override
                    public List<XMessage> apply(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                        // The database key for this chat is derived from the user id through
                        // InnerDbMessage.name, so each chat's messages are queried separately.
                        String userId = InnerDbMessage.name(1, sendUser.getUserId());
                        WhereBuilder builder = null;
                        long lastTime = aLong.longValue();
                        if (lastTime > 0) {
                            builder = WhereBuilder.b("mTime", "<", lastTime);
                        }
                        // Rows come sorted by mTime descending and capped at 15, so each page is
                        // the 15 messages just before lastTime, newest first.
                        List<InnerDbMessage> list = MessageDbManager.getInstance().findAll(userId, InnerDbMessage.class, Selector.from(InnerDbMessage.class)
                                .where(builder).orderBy("mTime", true).limit(15));
                        List<XMessage> messageList = new ArrayList<>();
                        if (list != null) {
                            for (InnerDbMessage dbItem : list) {
                                XMessage item = null;
                                // Database type codes map to message classes: 0, 5 and 6 become
                                // text, 1 becomes an image, 7 and 8 become emotion images, and any
                                // other type is skipped.
                                switch (dbItem.type) {
                                    case 0:
                                        item = new TextMessage();
                                        break;
                                    case 1:
                                        item = new ImageMessage();
                                        break;
                                    case 5:
                                    case 6:
                                        item = new TextMessage();
                                        break;
                                    case 7:
                                        item = new ImageEmotionMessage();
                                        break;
                                    case 8:
                                        item = new ImageEmotionMessage();
                                        break;
                                    default:
                                        break;
                                }
                                if (item != null) {
                                    // A row that fails to bind is logged and left out, so one bad
                                    // row does not fail the whole page.
                                    try {
                                        dbItem.bindMessageInfo(item);
                                        messageList.add(item);
                                    } catch (Exception e) {
                                        LivingLog.logException("chat", "get list error!", e);
                                    }
                                }
                            }
                        }
                        return messageList;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyConsumer<List<XMessage>>(pageIndex) {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<XMessage> messageList) throws Exception {
                        int page = (int) getExtra();
                        // The page is reversed to oldest-first so it matches the list order.
                        Collections.reverse(messageList);
                        boolean moveToBottom = false;
                        // On the first load the page fills the list and scrolls to the bottom.
                        // Later pages are prepended, with insertion notified right after the
                        // header rows.
                        if (adapter.getRealItemCount() == 0) {
                            adapter.getItems().addAll(messageList);
                            adapter.notifyDataSetChanged();
                            // Warn view visibility follows whether this first page had any
                            // messages.
                            setWarnStatus(messageList.size());
                            moveToBottom = true;
                        } else {
                            adapter.getItems().addAll(0, messageList);
                            adapter.notifyItemRangeInserted(adapter.getHeaderViewsCount(), messageList.size());
                        }
                        int size = messageList != null ? messageList.size() : 0;
                        if(messageList != null){
                            size = messageList.size();
                        }
                        if(messageKeyboardHolder != null){
                            messageKeyboardHolder.showSearchAlbums(size);
                        }
                        // Dividers are recomputed over the whole list because prepending changes
                        // each item's predecessor.
                        preProcessMessage();
                        refreshListWidget.refreshComplete();
                        if (moveToBottom) {
                            toBottom();
                        } else {
                            smoothScrollLittle();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Failures are logged and reported to the refresh widget as a list error.
                        LivingLog.log("IM_TAG", "Message get error: " + throwable.getMessage());
                        refreshListWidget.addListError();
                    }
                });
    }

    //请求个人动态数据
    private void requestDynamicInfo(final String mUid, int pageIndex, int pageLimit) {
        HttpNetHelper.requestDynamicInfo(mUid, pageIndex, pageLimit, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                goneRv(View.GONE);
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), errmsg);
                }
                HLog.write2File("BaseFragment", "requestDynamicInfo::onFailure msg::" + errmsg);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response == null) {
                    return;
                }
                if (response.errno == 0) {
                    if (!TextUtils.isEmpty(response.data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.data);
                            JSONArray jsonArray = jsonObject.optJSONArray("list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int i = 0, length = jsonArray.length();
                                List<ChatPrivateCardBean> list = new ArrayList(i);
                                for (; i < length; i++) {
                                    JSONObject props = (JSONObject) jsonArray.get(i);
                                    ChatPrivateCardBean bean = new ChatPrivateCardBean();
                                    bean.setType(props.optString("type"));
                                    bean.setUrl(props.optString("url"));
                                    bean.setWidth(props.optInt("width"));
                                    bean.setHeight(props.optInt("height"));
                                    bean.setThumb(props.optString("thumb"));
                                    bean.setUid(mUid);
                                    list.add(bean);
                                }
                                if (cardDynamicAdapter != null) {
                                    cardDynamicAdapter.setNewData(list);
                                    if (list.size() > 0) {
                                        goneRv(View.VISIBLE);
                                    } else {
                                        goneRv(View.GONE);
                                    }
                                } else {
                                    goneRv(View.GONE);
                                }
                            } else {
                                goneRv(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A parse error is rethrown as an unchecked exception.
                            throw new RuntimeException(e);
                        }
                    } else {
                        goneRv(View.GONE);
                        HLog.write2File("BaseFragment", "requestDynamicInfo::onResponse null == response.data  ");
                    }
                } else {
                    goneRv(View.GONE);
                    if (!TextUtils.isEmpty(response.errmsg)) {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), response.errmsg);
                    }
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
    }

    /**
     * GET request for the chat partner's profile card, with uid added only when sendUser has an
     * id. A successful response fills the card, starts the media request, updates the cached
     * profile and refreshes the title.
     */
    private void requestUserCard(){
        HttpRequest request = new ModelRequest<>(0, HttpConstant.Login.profileCardUrl, new ModelRequestListener<MessageUserCardBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, MessageUserCardBean response) {
                if (messageKeyboardHolder!=null){
                    messageKeyboardHolder.showKeyboardWithDelay(0);
                }
                // errno 1103 with the fragment still attached posts a ConversationBannedEvent with
                // bannedId "delete_item" and closes the screen.
                if (errno == 1103 && getActivity() != null) {
                    ConversationBannedEvent event = new ConversationBannedEvent();
                    event.bannedId = "delete_item";
                    EventBusManager.getInstance().getDefaultBus().post(event);
                    getActivity().finish();
                }
            }
            @Override
            public void onResponse(MessageUserCardBean response) {
                if (response != null) {
                    messageUserCardBean = response;
                    // Media posts are requested only for non-mystery chats (page 0, 5 items);
                    // otherwise the grid is hidden.
                    if (sendUser != null && !TextUtils.isEmpty(sendUser.getUserId()) && !isCurMystery && !isFromMystery) {
                        requestDynamicInfo(sendUser.getUserId(), 0, 5);
                    } else {
                        goneRv(View.GONE);
                    }
                    updateUserCard();
                    //更新好友本地头像
                    NewNobleBean new_noble = messageUserCardBean.new_noble;
                    // As in updateUserCard, holding privilege key "12" counts as invisible, and it
                    // is passed on as 1.
                    boolean isInvisible = false;
                    if(new_noble != null){
                        HashMap<String, NewNobleBean.PrivilegeBean> my_privilege = new_noble.my_privilege;
                        if(my_privilege != null){
                            NewNobleBean.PrivilegeBean twelveBean = messageUserCardBean.new_noble.my_privilege.get("12");
                            if(twelveBean != null){
                                //隐身
                                isInvisible = true;
                            }
                        }
                    }
                    ConversationInfoProvider.getInstance().updateUserProfile(messageUserCardBean.uid, messageUserCardBean.avatar, messageUserCardBean.nickname, isInvisible?1:0);
                }
                // The title refresh and keyboard reveal run even when the response is null.
                updateTitle();
                if (messageKeyboardHolder!=null){
                    messageKeyboardHolder.showKeyboardWithDelay(0);
                }
            }
            @Override
            public void onAsyncResponse(MessageUserCardBean response) {

            }
        });
        if (sendUser != null && !TextUtils.isEmpty(sendUser.getUserId())) {
            request.addGetParameter("uid", sendUser.getUserId());
        }
        HttpClient.addRequest(request);
    }

    //让背景和遮罩的高度与内容区域一致
    private void setContentViewH() {
        if (userCardView == null) return;
        if (userCardView.contentLayout == null) return;
        if (userCardView.backgroundView == null) return;
        if (userCardView.coverView == null) return;
        userCardView.contentLayout.post(new Runnable() {
            @Override
            public void run() {
                int height = userCardView.contentLayout.getHeight();
                ViewGroup.LayoutParams layoutParams = userCardView.backgroundView.getLayoutParams();
                layoutParams.height = height;
                userCardView.backgroundView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams1 = userCardView.coverView.getLayoutParams();
                layoutParams1.height = height;
                userCardView.coverView.setLayoutParams(layoutParams1);
            }
        });

    }

    /**
     * Grid visibility changes the content height, so the background and cover heights are resynced
     * afterward.
     */
    private void goneRv(int visibity) {
        if (userCardView == null) return;
        if (userCardView.dynamicListView == null) return;
        userCardView.dynamicListView.setVisibility(visibity);
        setContentViewH();
    }

	/**
	 * Needs messageUserCardBean to be non-null, as it is dereferenced throughout; it is called
	 * only from a non-null profile response. It wires the card's clicks, fills it, applies the
	 * mystery and privilege styles, and adds the card and warn view as list headers.
	 */
	private void updateUserCard() {
        userCardView.tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
                if(messageUserCardBean == null){
                    return;
                }
                // When the user is live and this chat was not opened from a live room, tapping a
                // tag joins the room; otherwise it opens the profile, or shows a toast in mystery
                // chats.
                if(messageUserCardBean!=null&&messageUserCardBean.live>0&&!TextUtils.equals(sixin_from,"live")){
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(),"huazhinew_message_card", "from", "joinroom");
                    FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData("", "私信对话卡", "与我相关","");
                    WatchIntent intent = new WatchIntent().setRelativeId(String.valueOf(messageUserCardBean.live))
                            .setEnabled(true).setNewFrom("moment").setAnchorName(messageUserCardBean.nickname).setFormAnchorId(messageUserCardBean.uid);
                    ActivityJumpCenter.startProomPlayActivity(mContext, intent);
                    goLive();
                } else {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_message_card", "from", "profile");
                    if (!isCurMystery && !isFromMystery) {
                        UserDetailActivity.start(mContext, messageUserCardBean.uid);
                    } else {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), "神秘人拒绝你的访问哦~");
                    }
                }
            }
            @Override
            public void onTagLongClick(int position, String text) {

            }
            @Override
            public void onTagCrossClick(int position) {

            }
        });
        userCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
                if (messageUserCardBean == null) {
                    return;
                }
                if (!isCurMystery && !isFromMystery) {
                    UserDetailActivity.start(mContext, messageUserCardBean.uid);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "神秘人拒绝你的访问哦~");
                }
            }
        });
        // Mystery chats load a placeholder avatar instead of the real one.
        if (isFromMystery) {
            FrescoImageLoader.getInstance().loadWithDefaults(userCardView.avatarView, "http://mystery");
        }else {
            FrescoImageLoader.getInstance().loadRounded(userCardView.avatarView, messageUserCardBean.avatar);
        }
		userCardView.nicknameView.setText(messageUserCardBean.nickname);
        userCardView.nicknameView.setTextColor(Color.parseColor("#ff151f24"));
        userCardView.backgroundView.setBackground(getResources().getDrawable(R.drawable.Tw));
		userCardView.signatureView.setText(messageUserCardBean.signature);
        userCardView.genderAgeView.setBackgroundResource(R.drawable.ny);
        userCardView.genderAgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Ei, 0, 0, 0);
        // For sex "F" the icon and background set just above are replaced with the female
        // variants.
        if (TextUtils.equals(messageUserCardBean.sex, "F")) { //主播为女性时
            userCardView.genderAgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hl, 0, 0, 0);
            userCardView.genderAgeView.setBackgroundResource(R.drawable.ty);
        }
        if (!TextUtils.isEmpty(messageUserCardBean.age)) {
            userCardView.genderAgeView.setText(messageUserCardBean.age);
        }
        // The voice intro is shown only when both a timbre and an audio URL exist; otherwise any
        // playback is stopped and the view hidden.
        if (messageUserCardBean.main_timbre != null && !TextUtils.isEmpty(messageUserCardBean.audio_url)) {
            AuchorBean auchorBean = new AuchorBean();
            auchorBean.uid = messageUserCardBean.uid;
            auchorBean.audio = new ShenjianBean();
            auchorBean.audio.audio_url = messageUserCardBean.audio_url;
            auchorBean.audio.duration = messageUserCardBean.duration;
            auchorBean.audio.main_timbre = new ShenjianBean.MainTimbreBean();
            auchorBean.audio.main_timbre.name = messageUserCardBean.main_timbre.name;
            auchorBean.audio.main_timbre.score = messageUserCardBean.main_timbre.score;
            userCardView.soundPlayView.setData(auchorBean);
            userCardView.soundPlayView.setVisibility(View.VISIBLE);
        } else {
            userCardView.soundPlayView.stopPlay();
            userCardView.soundPlayView.setVisibility(View.GONE);
        }
        userCardView.soundPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                userCardView.soundPlayView.start();
            }
        });
        NewNobleBean new_noble = messageUserCardBean.new_noble;
        // The shader is cleared first so a gradient from an earlier render does not carry over.
        userCardView.nicknameView.getPaint().setShader(null);
        // Mystery mode overrides everything above: placeholder avatar, fixed name and signature,
        // and tags, media grid, gender and voice all hidden.
        if (isFromMystery) {
            FrescoImageLoader.getInstance().loadWithDefaults(userCardView.avatarView, "http://mystery");
            userCardView.nicknameView.setText("神秘人");
            userCardView.nicknameView.setTextColor(Color.WHITE);
            userCardView.backgroundView.setBackgroundResource(R.drawable.Ow);
            userCardView.signatureView.setText("没有人可以知晓我的身份");
            userCardView.tagContainer.setVisibility(View.GONE);
            goneRv(View.GONE);
            userCardView.genderAgeView.setVisibility(View.GONE);
            userCardView.soundPlayView.setVisibility(View.GONE);
        }else if (new_noble != null) {
            HashMap<String, NewNobleBean.PrivilegeBean> my_privilege = new_noble.my_privilege;
            if (my_privilege != null) {
                NewNobleBean.PrivilegeBean nineBean = my_privilege.get("9");
                NewNobleBean.PrivilegeBean twelveBean = new_noble.my_privilege.get("12");
                //有9号特权且没有隐身特权时，展示渐变色昵称
                if (nineBean != null) {
                    if (twelveBean == null) {
                            int[] colors = {
                                    Color.parseColor("#FFF6A70C"),
                                    Color.parseColor("#FFFF7611"),
                                    Color.parseColor("#FFFF4B4B")
                            };
                            float[] positions = {0.0f, 0.5f, 1.0f};
                            // The gradient width is estimated as text size times character count;
                            // a 40 px size and a 5-character name give a 0 to 200 px gradient,
                            // clamped to the end colors beyond that.
                            LinearGradient gradient = new LinearGradient(0, 0, userCardView.nicknameView.getPaint().getTextSize() * userCardView.nicknameView.getText().length(), 0, colors, positions, Shader.TileMode.CLAMP);
                            userCardView.nicknameView.getPaint().setShader(gradient);
                    }
                }
                // Privilege "12" applies the same masked look as mystery mode, but keeps the real
                // name and avatar.
                if (twelveBean != null) {
                    //隐身
                    userCardView.nicknameView.setTextColor(Color.WHITE);
                    userCardView.backgroundView.setBackgroundResource(R.drawable.Ow);
                    userCardView.signatureView.setText("没有人可以知晓我的身份");
                    userCardView.tagContainer.setVisibility(View.GONE);
                    goneRv(View.GONE);
                    userCardView.genderAgeView.setVisibility(View.GONE);
                    userCardView.soundPlayView.setVisibility(View.GONE);
                }
            }
        }
		List<String> labels = new ArrayList<>();
        // Tags are the user's own taps followed by target_taps.
        for (MessageUserCardBean.TapsBean tap : messageUserCardBean.taps) {
            labels.add(tap.name);
        }
        for (MessageUserCardBean.TapsBean tap : messageUserCardBean.target_taps) {
            labels.add(tap.name);
        }
		userCardView.tagContainer.setTags(labels);
        // Chats opened from a room private chat hide tags and signature whatever the mystery
        // state.
        if (TextUtils.equals("room_private_chat", sixin_from)) {
			userCardView.tagContainer.setVisibility(View.GONE);
			userCardView.signatureView.setVisibility(View.GONE);
		}else {
            if (!isCurMystery && !isFromMystery) {
                userCardView.tagContainer.setVisibility(View.VISIBLE);
            }else{
                userCardView.tagContainer.setVisibility(View.GONE);
            }
            userCardView.signatureView.setVisibility(View.VISIBLE);
		}
		userCardView.setVisibility(View.VISIBLE);
		// Headers are added card first, then warn view, so the warn text sits between the card and
		// the messages.
		if (adapter != null) {
            adapter.addHeaderView(userCardView);
            adapter.addHeaderView(messageWarnView);
        }
        userCardView.dynamicListView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        int screenWidth = DisplayUtils.getScreenWidth();
        // The remaining width is split across the 5 columns as spacing: on a 1080 px screen at
        // density 3, 334dp is 1002 px, so the spacing is (1080 - 1002) / 5 = 15 px.
        int mRowDistance = (screenWidth - DeviceUtils.dip2px(getContext(), 334)) / 5;
        userCardView.dynamicListView.addItemDecoration(new GridSpaceItemDecoration(5, DeviceUtils.dip2px(getContext(), 0), mRowDistance));
        cardDynamicAdapter = new CardDynamicAdapter();
        userCardView.dynamicListView.setAdapter(cardDynamicAdapter);
        cardDynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter == null) return;

                ChatPrivateCardBean item = (ChatPrivateCardBean) adapter.getItem(position);
                if (item != null) {
                    // Video items cannot be opened while the watch window is minimized; a toast
                    // explains this instead.
                    if (TextUtils.equals(item.getType(), "video") && WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
                        EventAgentWrapper.onEvent(mContext, "huazhinew_moment_video_joinroom");
                        ToastUtils.showShortToast(AppEnvLite.getContext(), "位于直播间内不可播放～");
                        return;
                    }
                    String uid = item.getUid();
                    ChatPrivateDynamicStreamActivity.startFromUid((Activity) mContext,uid,position);
                }
            }
        });
        setContentViewH();
    }

    /**
     * Shows the warn text when size is above 0 and hides it otherwise, changing visibility only
     * when it differs.
     */
    private void setWarnStatus(int size) {
        if (messageWarnView != null) {
            if (size > 0) {
                if (messageWarnView.warnTextView.getVisibility() == View.GONE) {
                    messageWarnView.warnTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (messageWarnView.warnTextView.getVisibility() == View.VISIBLE) {
                    messageWarnView.warnTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 会话的神秘人状态变化时，刷新标题和资料卡
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(ConversationInfoEvent event){
        // Mystery-entry chats keep their masked card, so conversation updates are ignored.
        if (isFromMystery) {
            return;
        }
        if (event != null && event.updatedConversation != null) {
            if (sendUser != null && !TextUtils.isEmpty(sendUser.getUserId())) {
                if (!TextUtils.equals(event.updatedConversation.userId, sendUser.getUserId())) {
                    return;
                }
                // The new conversation is always stored, but the rest runs only when the mystery
                // flag flipped; for example, an old value of 0 and a new mystery of 1 continue.
                int oldMystery = isCurMystery ? 1 : 0;
                conversation = event.updatedConversation;
                isCurMystery = (conversation.mystery == 1);
                if (oldMystery == conversation.mystery) {
                    return;
                }
                updateTitle();
                if (adapter != null) {
                    // Rebinds every row so message holders redraw for the new state.
                    adapter.notifyDataSetChanged();
                }
                if (sendUser != null) {
                    sendUser.setNickName(conversation.title);
                    sendUser.setAvatarUrl(conversation.cover);
                    sendUser.online = isCurMystery;
                    ConversationInfoProvider.getInstance().setSelfUser(sendUser);
                }
                // Re-renders the card for the new state: the real avatar and name first, then the
                // gradient name only for non-mystery, then the masked look if the chat is now
                // mystery.
                if (messageUserCardBean != null && userCardView != null) {
                    messageUserCardBean.avatar = conversation.cover;
                    messageUserCardBean.nickname = conversation.title;
                    FrescoImageLoader.getInstance().loadRounded(userCardView.avatarView, messageUserCardBean.avatar);
                    userCardView.nicknameView.setText(messageUserCardBean.nickname);
                    userCardView.nicknameView.setTextColor(Color.parseColor("#ff151f24"));
                    userCardView.nicknameView.getPaint().setShader(null);
                    userCardView.backgroundView.setBackground(getResources().getDrawable(R.drawable.Tw));
                    userCardView.signatureView.setText(messageUserCardBean.signature);
                    userCardView.genderAgeView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(messageUserCardBean.audio_url) && messageUserCardBean.main_timbre != null) {
                        userCardView.soundPlayView.setVisibility(View.VISIBLE);
                    } else {
                        userCardView.soundPlayView.setVisibility(View.GONE);
                    }
                    NewNobleBean new_noble = messageUserCardBean.new_noble;
                    if (new_noble != null) {
                        HashMap<String, NewNobleBean.PrivilegeBean> my_privilege = new_noble.my_privilege;
                        if (my_privilege != null) {
                            NewNobleBean.PrivilegeBean nineBean = my_privilege.get("9");
                            if (nineBean != null && !isCurMystery) {
                                int[] colors = {
                                        Color.parseColor("#FFF6A70C"),
                                        Color.parseColor("#FFFF7611"),
                                        Color.parseColor("#FFFF4B4B")
                                };
                                float[] positions = {0.0f, 0.5f, 1.0f};
                                LinearGradient gradient = new LinearGradient(0, 0, userCardView.nicknameView.getPaint().getTextSize() * userCardView.nicknameView.getText().length(), 0, colors, positions, Shader.TileMode.CLAMP);
                                userCardView.nicknameView.getPaint().setShader(gradient);
                            }
                        }
                    }
                    if (isCurMystery) {
                        userCardView.nicknameView.setTextColor(Color.WHITE);
                        userCardView.backgroundView.setBackgroundResource(R.drawable.Ow);
                        userCardView.signatureView.setText("没有人可以知晓我的身份");
                        userCardView.tagContainer.setVisibility(View.GONE);
                        goneRv(View.GONE);
                        userCardView.genderAgeView.setVisibility(View.GONE);
                        userCardView.soundPlayView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
