/*
 * Runs the bottom bar of a live room: the chat entry, the message inbox dot and tip, the gift icon
 * animation, several timed tips, and the "more" menu with its settings, wish-gift, hide-room and
 * game-center actions. onCreate finds the views and registers for EventBus events, so it must run
 * before any room event or bus event touches a view. Room event 1 fills roomId and relateId and
 * starts the hide-status, game-list and popped-card requests, whose results land in shared fields
 * such as hideStatus and moreDialog. Taps go out through IBottomBtnListener, and the destroyed
 * flag makes several late network callbacks return after onDestroy.
 */
package com.bralefen.proom.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.EGLContext;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomListBean;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog;
import com.bralefen.detail.refactor.livefeature.share.ShareMgr;
import com.bralefen.dialog.popup.world.WorldDialogMgr;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.newVersion.provider.ConversationInfoEvent;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyConversationEvent;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.manager.CheckMessageTipManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.RoomHideBean;
import com.bralefen.proom.controller.ProomUiController;
import com.bralefen.proom.dialog.BindPhoneTipsDialog;
import com.bralefen.proom.dialog.OnBtnClickListener;
import com.bralefen.proom.dialog.OnClickBtnListener;
import com.bralefen.proom.dialog.OnItemClickListener;
import com.bralefen.proom.dialog.OnWheelDataChangeListener;
import com.bralefen.proom.dialog.RoomCheckDialog;
import com.bralefen.proom.dialog.RoomCheckTimeSelectDialog;
import com.bralefen.proom.event.EventData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.BindMobileActivity;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.EmoticonChatView;
import com.bralefen.yuewan.bean.eventmessage.CloseLiveMoreDialogBean;
import com.bralefen.yuewan.bean.eventmessage.ShowFreeGiftPopBean;
import com.bralefen.yuewan.gift.backpack.ShowBubbleEvent;
import com.bralefen.yuewan.message.chat.common.ChatConversationDialog;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.WidgetActivityView;
import com.bralefen.yuewan.view.dialog.RoomBottomMoreDialog;
import com.pelmevio.gamecenter.GameCenterBean;
import com.pelmevio.xinyuan.WishGiftManager;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.bean.CommentBean;
import com.prinono.zego.bean.MsgEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * Implements the handler callback, so messages posted on the main-looper handler come back to
 * handleMessage on the UI thread.
 */
public class BottomRoomSettingHolder extends BaseViewHolder implements WeakHandler.IHandler {
    private static final String TAG = "BottomRoomSettingHolder";
    public static final String KEY_TODAY_OPEN_P_MESSAGE = "key_today_open_p_message";

    /**
     * Message codes for the handler's once-per-second countdown ticks. Each tick re-posts the same
     * code.
     */
    private static final int MSG_POP_CARD_TIP = 1;//弹出卡片
    private static final int MSG_FIRST_CHAT_ANIM = 2;//首次聊天提示动画

    /**
     * Action strings passed as the type to hideRoom and cancelHideRoom. Their responses compare
     * the type to decide whether the recommend row or the room-list row changes its text.
     */
    public static final String LIST_HIDE_ACTION = "list-hide";
    public static final String RECOMMEND_HIDE_ACTION = "recommend-hide";
    public static final String CANCEL_LIST_HIDE_ACTION = "cancel-list-hide";
    public static final String CANCEL_RECOMMEND_HIDE_ACTION = "cancel-recommend-hide";

    /**
     * String events sent over the EventBus. The first is handled by onEventMainThread(String). The
     * second is posted when the first-chat countdown ends. The third is posted just before the
     * bind-phone dialog opens.
     */
    public static final String SHOW_POP_CARD_TIPS_EVENT = "show_pop_card_tips";
    public static final String START_FIRST_ITEM_ANIM_EVENT = "start_first_item_anim";
    public static final String HIDE_KEY_BOARD_EVENT = "hide_key_bord";

    /**
     * Static, so its value is shared by every instance. loadDefaultMessage sets it from the
     * server's is_first_chat flag.
     */
    public static boolean FIRST_CHAT = false;//是否首次进房间聊天

    /**
     * Used only as a handler message code, and its value is distinct from codes 1 and 2. The
     * 5-second delay that goes with it is passed as a separate literal in updateMsgIndicator.
     */
    private static final int DELAY_HIDE_TIP_MSG = 5000;

    private Context context;
    private RelativeLayout moreLayout;
    private RoomBottomMoreDialog moreDialog;
    private PRoomSettingDialog roomSettingDialog;
    private ProomUiController controller;
    private WishGiftManager wishGiftManager;
    private IBottomBtnListener bottomBtnListener;

    private TextView floatingTip;
    private TextView messageTip;
    private TextView popCardTip;
    private TextView freeGiftText;
    private TextView bubbleText;
    /**
     * Seconds left before the pop-card tip hides. SHOW_POP_CARD_TIPS_EVENT resets it to 60, and
     * each tick takes one away, so the tip hides after 60 ticks, about 60 seconds.
     */
    private int popCountdown = 60;// 弹卡倒计时
    private RelativeLayout messageLayout;
    private ImageView messageIndicator;
    private RelativeLayout chatArea;
    private ImageView giftIcon;
    private WidgetActivityView widgetView;
    private String relateId;
    private SimpleDraweeView giftIconView = null;
    private boolean destroyed;

    private WeakHandler handler;
    private EmoticonChatView emoticonChatView;
    private String roomId;
    private RoomHideBean hideStatus;
    private RoomCheckDialog checkDialog;
    private RoomCheckTimeSelectDialog checkTimeDialog;
    /**
     * A 1-based index sent as the time value to downRight. It stays 1 if the wheel never moves. A
     * wheel position of 2 becomes 3.
     */
    private int selectedTimeIndex = 1;//默认时间

    /**
     * Passed to onFirstChatClick. It is set only when the server reports a first chat, and it is
     * cleared when a CommentBean with text arrives.
     */
    private String firstChatText;//首次进房间聊天默认语
    /**
     * Counts down once per second from 30. The first tick comes 1 second after the default-message
     * response, so the item-animation event is posted about 30 seconds later.
     */
    private int firstChatCountdown = 30;//首次聊天倒计时
    private BindPhoneTipsDialog bindPhoneDialog;
    /**
     * Set from the data of a 601 MsgEvent. It is read when the bind dialog's OK button is tapped,
     * so the latest event decides the "forced" extra.
     */
    private boolean forcedBind;

    /**
     * Loaded once from assets on the first play and reused afterwards. onDestroy clears it.
     */
    private PAGFile giftAnimFile;

    private EGLContext eglContext = null;
    private PAGView giftAnimView = null;
    /**
     * Added to the view on every play and removed in stopGiftAnimation. On start it hides the
     * static gift icon so only the animation is visible. On end or cancel, stopGiftAnimation shows
     * the icon again.
     */
    private PAGView.PAGViewListener animListener = new PAGView.PAGViewListener() {
        @Override
        public void onAnimationCancel(PAGView pagView) {
            stopGiftAnimation();
        }

        @Override
        public void onAnimationEnd(PAGView pagView) {
            stopGiftAnimation();
        }

        @Override
        public void onAnimationRepeat(PAGView pagView) {

        }

        @Override
        public void onAnimationStart(PAGView pagView) {
            if (giftIcon != null) {
                giftIcon.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Callbacks to the hosting room screen. onDestroy nulls the reference, which is why every call
     * site checks it for null first.
     */
    public interface IBottomBtnListener {
        void onMicClick();

        void onFirstChatClick(String text);

        void onRoomInfoClick();

        void onEmoticonClick2();

        void onGuessWordClick(String word);

        void onMoreItemClick(String item);
    }

    /**
     * Binds the handler to the main looper so countdown ticks run on the UI thread. The wish-gift
     * listener creates the more menu lazily, so a status that arrives before the menu was ever
     * opened is still kept on it.
     */
    public BottomRoomSettingHolder(ProomUiController controller, Context context, IBottomBtnListener listener) {
        this.context = context;
        handler = new WeakHandler(this, Looper.getMainLooper());
        this.controller = controller;
        this.bottomBtnListener = listener;
        wishGiftManager = new WishGiftManager(context);
        wishGiftManager.setManagerListener(new WishGiftManager.OnWishGiftManagerListener() {
            @Override
            public void onUpdateGiftWishstatus(int status) {
                // 如果销毁了就不执行此方法
                if (destroyed) {
                    return;
                }

                if (moreDialog == null) {
                    moreDialog = new RoomBottomMoreDialog(context);
                }

                moreDialog.setGiftWishstatus(status);
            }

            @Override
            public void onUpdateWishGift() {

            }
        });
    }

    /**
     * 显示免费礼物提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeGiftPop(ShowFreeGiftPopBean bean) {
        // bean.min is divided by 60 before it is formatted into the string; a min of 120 gives 2.
        // Each call starts its own 30-second hide timer, and none of these timers is cancelled.
        freeGiftText.setVisibility(View.VISIBLE);
        freeGiftText.setText(BaseApplication.getContext().getString(R.string.Vd, bean.min / 60));
        startFreeGiftHideTimer();
    }

    /**
     * The item is always forwarded. Only "open_pannel" keeps the more menu open; any other item
     * dismisses it.
     */
    public void onMoreItemClick(String item) {
        if (bottomBtnListener != null) {
            bottomBtnListener.onMoreItemClick(item);
        }

        if (!TextUtils.equals(item, "open_pannel")) {
            if (moreDialog != null) {
                moreDialog.dismiss();
            }
        }
    }

    public void setFloatingTipVisible(boolean isVisible) {
        if (isVisible) {
            floatingTip.setVisibility(View.VISIBLE);
        } else {
            floatingTip.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches numbered room events. 15 rebuilds the more menu from current data. 5 and 31
     * refresh the HTTP model. 14 copies the room notice's custom message into the setting dialog
     * if both exist.
     */
    @Override
    public void onProomEvent(int eventId, EventData data) {
        switch (eventId) {
            case 15:
                refreshMoreDialog();
                break;
            case 5:
                getHttpModel().refresh();
                break;
            case 31:
                if (getHttpModel()!=null){
                    getHttpModel().refresh();
                }
                break;
            case 14:
                if (getProomData2().msgBean != null && getProomData2().msgBean.room_notice != null && !TextUtils.isEmpty(getProomData2().msgBean.room_notice.custom_message)) {
                    if (roomSettingDialog != null) {
                        roomSettingDialog.setCustomMessage(getProomData2().msgBean.room_notice.custom_message);
                    }
                }
                break;
            // The order matters here: roomId must be set before the wish manager, fetchHideStatus
            // and loadGameCenter read it. If the feed has no public room, none of those calls
            // happen.
            case 1:
                checkPoppedCard();
                widgetView.updateWidgetViewData("room_tabbar", getProomData2().getPublicRoomId(), getProomData2().getOwnerUid(), "");
                if (getProomData2() != null && getProomData2().liveFeed != null && !TextUtils.isEmpty(getProomData2().liveFeed.publicroom)) {
                    roomId = getProomData2().liveFeed.publicroom;

                    // relateId keeps its previous value when the feed's relateid is empty.
                    if (!TextUtils.isEmpty(((BaseFeed) getProomData2().liveFeed).relateid)) {
                        relateId = ((BaseFeed) getProomData2().liveFeed).relateid;
                    }

                    if (wishGiftManager != null) {
                        wishGiftManager.setProgramId(roomId);
                    }

                    fetchHideStatus(roomId);

                    loadGameCenter();
                }

                // The check is repeated because the block above is skipped when the room id is
                // empty, yet the gift state below still needs a feed.
                if (getProomData2() == null || getProomData2().liveFeed == null) {
                    break;
                }
                boolean today_sent = getProomData2().liveFeed.today_sent;
                String send_gift_icon = getProomData2().liveFeed.send_gift_icon;
                // The gift animation plays only when the user has not sent a gift today. The icon
                // URL separately decides whether the remote gift icon is shown.
                if (!today_sent) {
                    playGiftAnimation();
                }
                if (TextUtils.isEmpty(send_gift_icon)) {
                    if (giftIconView != null) {
                        giftIconView.setVisibility(View.GONE);
                    }
                } else {
                    if (giftIconView != null) {
                        giftIconView.setVisibility(View.VISIBLE);
                        FrescoImageLoader.getInstance().loadWithDefaults(giftIconView, send_gift_icon);
                    }
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each countdown tick re-posts itself 1 second later while the count stays above zero.
        // When the count reaches zero, the pop-card branch hides its tip, and the first-chat
        // branch posts START_FIRST_ITEM_ANIM_EVENT rather than animating here.
        switch (msg.what) {
            case MSG_POP_CARD_TIP:
                popCountdown--;
                if (popCountdown > 0) {
                    Message message = handler.obtainMessage(MSG_POP_CARD_TIP);
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    popCardTip.setVisibility(View.GONE);
                }
                break;
            case MSG_FIRST_CHAT_ANIM:
                firstChatCountdown--;
                if (firstChatCountdown > 0) {
                    Message message = handler.obtainMessage(MSG_FIRST_CHAT_ANIM);
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    EventBusManager.getInstance().getEventBus().post(START_FIRST_ITEM_ANIM_EVENT);
                }
                break;

            // Hides the anchor text tip by taking the non-anchor path, which also recomputes the
            // unread dot.
            case DELAY_HIDE_TIP_MSG:
                updateMsgIndicator(false);
                break;
        }
    }

    /**
     * 启动延时
     */
    public void startBubbleHideTimer() {
        // isUnavailable is checked both when scheduling and when the timer fires, because the
        // holder may be gone after 5 seconds. The subscription is not kept, so a later call cannot
        // cancel an earlier timer.
        if (isUnavailable()) return;
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (isUnavailable()) return;
                        if (bubbleText != null) {
                            bubbleText.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Registers with the EventBus only when not already registered, and clears destroyed so a
     * reused holder handles callbacks again. Every view lookup comes before the listeners that use
     * those views.
     */
    @Override
    public void onCreate(int position) {
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        this.destroyed = false;

        widgetView = findViewById(R.id.Rn);

        emoticonChatView = getView().findViewById(R.id.Fb);
        emoticonChatView.setOnEmoticonClickListener(new EmoticonChatView.OnEmoticonClickListener() {
            @Override
            public void onEmoticonClick() {
                if (bottomBtnListener != null) {
                    bottomBtnListener.onEmoticonClick2();
                }
            }
        });

        // Stays hidden until room event 1 supplies a gift icon URL.
        giftIconView = (SimpleDraweeView) findViewById(R.id.Di);
        giftIconView.setVisibility(View.GONE);

        messageLayout = getView().findViewById(R.id.bx);
        messageIndicator = getView().findViewById(R.id.cx);

        chatArea = getView().findViewById(R.id.R4);
        giftIcon = getView().findViewById(R.id.Ci);
        giftAnimView = (PAGView) getView().findViewById(R.id.vv);
        moreLayout = getView().findViewById(R.id.Yw);
        floatingTip = getView().findViewById(R.id.UO);
        messageTip = getView().findViewById(R.id.ZO);
        popCardTip = getView().findViewById(R.id.IO);
        freeGiftText = getView().findViewById(R.id.HO);
        bubbleText = getView().findViewById(R.id.vO);
        // The click casts the context to Activity, so the holder must live in an Activity. A
        // logged-in user gets the conversation dialog and the tip hides. Otherwise the login
        // screen opens and any pending hide-tip message is dropped.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (UserUtilsLite.hasToken()) {
                    ChatConversationDialog.start((Activity) getContext());
                    messageTip.setVisibility(View.GONE);
                } else {
                    ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
                    if (handler != null) {
                        handler.removeMessages(DELAY_HIDE_TIP_MSG);
                    }
                }
            }
        });

        // Dismisses any visible pop-card, free-gift or bubble tip before forwarding the room-info
        // tap.
        chatArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (popCardTip.getVisibility() == View.VISIBLE) {
                    popCardTip.setVisibility(View.GONE);
                }
                if (freeGiftText.getVisibility() == View.VISIBLE) {
                    freeGiftText.setVisibility(View.GONE);
                }
                if (bubbleText != null && bubbleText.getVisibility() == View.VISIBLE) {
                    bubbleText.setVisibility(View.GONE);
                }

                if (bottomBtnListener != null) {
                    bottomBtnListener.onRoomInfoClick();
                }
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onMoreClick();
            }
        });

        // firstChatText may be null before the default message loads, or empty after a comment has
        // replaced it.
        emoticonChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (bottomBtnListener != null) {
                    bottomBtnListener.onFirstChatClick(firstChatText);
                }
            }
        });

        // Sets the unread dot from the current counts before any conversation event arrives.
        updateMsgIndicator(false);
        //加载房间默认消息
        loadDefaultMessage();
    }

    /**
     * destroyed is set first so in-flight callbacks return early. All three message codes are
     * removed so no tick touches views later. stopGiftAnimation runs before giftAnimView is
     * nulled, so the listener is removed and playback stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        if (handler != null) {
            handler.removeMessages(DELAY_HIDE_TIP_MSG);
            handler.removeMessages(MSG_POP_CARD_TIP);
            handler.removeMessages(MSG_FIRST_CHAT_ANIM);
        }
        if (wishGiftManager != null) {
            wishGiftManager.destroy();
            wishGiftManager = null;
        }
        bottomBtnListener = null;
        stopGiftAnimation();
        giftAnimView = null;
        giftAnimFile = null;
    }

    /**
     * 加载房间消息提示
     */
    private void loadDefaultMessage() {
        // Parses the response data as JSON. is_first_chat chooses between the first_chat and
        // not_first_chat hints. A first chat also stores the text and starts the 30-tick countdown
        // 1 second later. Failures are ignored, and parse errors leave the current hint unchanged.
        HttpNetHelper.getRoomDefaultMsg(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                String data = baseBean.data;
                try {
                    JSONObject json = new JSONObject(data);
                    FIRST_CHAT = json.optBoolean("is_first_chat");
                    String msg = json.optString("msg");
                    // The msg field holds JSON as text, so it is parsed a second time. If it is
                    // malformed, the catch below absorbs the error.
                    JSONObject msgJson = new JSONObject(msg);
                    String message = "";
                    if (FIRST_CHAT) {
                        message = msgJson.optString("first_chat");
                        firstChatText = message;
                        //开启聊天入口的获取金币提示
                        Message msgStartAnim = handler.obtainMessage(MSG_FIRST_CHAT_ANIM);
                        handler.sendMessageDelayed(msgStartAnim, 1 * 1000);
                    } else {
                        message = msgJson.optString("not_first_chat");
                    }
                    emoticonChatView.setTextEmotion(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询当前主播在房间中是否有弹出的卡片
     */
    private void checkPoppedCard() {
        // When the server reports has_popped and the feed is known, the card for this public room
        // is fetched through WorldDialogMgr with the "room" scene. A null response returns early,
        // and any parse error is only printed.
        HttpNetHelper.getHasPoppedCard(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (null == baseBean) {
                    return;
                }
                String data = baseBean.data;
                try {
                    JSONObject json = new JSONObject(data);
                    boolean hasPopped = json.optBoolean("has_popped");
                    if (hasPopped && getProomData2().liveFeed != null) {
                        WorldDialogMgr.create().fetchData((Activity) getContext(), "room", getProomData2().liveFeed.publicroom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    public void startFreeGiftHideTimer() {
        // Hides the free-gift tip 30 seconds later, checking isUnavailable both when scheduling
        // and when the timer fires.
        if (isUnavailable()) return;
        Observable.timer(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (isUnavailable()) return;
                        freeGiftText.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Hides the floating tip first. A user without a token goes to login. The menu opens only when
     * the feed and its author are known, because refreshMoreDialog reads author.uid. The wish
     * status fetched afterwards returns through the manager listener set in the constructor.
     */
    public void onMoreClick() {
        setFloatingTipVisible(false);
        if (UserUtilsLite.hasToken()) {
            if (getProomData2().liveFeed != null && getProomData2().liveFeed.author != null) {
                if (moreDialog == null) {
                    moreDialog = new RoomBottomMoreDialog(context);
                }
                refreshMoreDialog();
                if (moreDialog != null) {
                    moreDialog.show();
                }
                if (wishGiftManager != null) {
                    wishGiftManager.fetchWishStatus();
                }
            }
        } else {
            ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
        }
    }

    /**
     * Does nothing until the menu exists. The wish status is applied even when there is no feed
     * yet. The click listener is rebuilt on every refresh with the current room data.
     */
    public void refreshMoreDialog() {
        if (moreDialog == null) {
            return;
        }

        // 设置许愿池状态
        if (wishGiftManager != null) {
            moreDialog.setGiftWishstatus(wishGiftManager.getWishStatus());
        }

        if (getProomData2() == null || getProomData2().liveFeed == null) {
            return;
        }
        moreDialog.setData(getProomData2().isSingleLayout(), getProomData2().permission, getProomData2().miniGames, ((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.author.uid, new RoomBottomMoreDialog.OnClickMoreListener() {
            @Override
            public void onClickMic() {
                if (null != moreDialog) {
                    moreDialog.dismiss();
                }
                if (bottomBtnListener != null) {
                    bottomBtnListener.onMicClick();
                }
            }

            // The share runs only when hideGiftPanelIfShowing returns false. A true result
            // consumes the tap.
            @Override
            public void onClickShare() {
                if (!controller.hideGiftPanelIfShowing()) {
                    ShareMgr.with((Activity) getContext()).share(getProomData2().liveFeed);
                }
            }

            // When no mini games are loaded, the model is refreshed first, but the setting dialog
            // opens either way.
            @Override
            public void onClickSet() {
                if (getProomData2().miniGames == null || getProomData2().miniGames.isEmpty()) {
                    if (getHttpModel() != null) {
                        getHttpModel().refresh();
                    }
                }
                openRoomSettingDialog();
            }

            @Override
            public void onClickWishGift() {
                if (wishGiftManager != null) {
                    wishGiftManager.showGiftSetDialog();
                }
                moreDialog.dismiss();
            }

            // The room id is appended as the roomid query parameter only when the feed exists. The
            // page opens with sharing disabled.
            @Override
            public void onFeedBack() {
                String GL_URL = H5UrlConstants.FN_LAG_URL;
                HashMap<String, String> params = new HashMap<String, String>();
                if (getProomData2().liveFeed != null) {
                    params.put("roomid", getProomData2().liveFeed.publicroom);
                }
                String url = JumpUtils.H5Inner.appendQueryParams(GL_URL, params);
                JumpUtils.H5Inner.fromUrl(url).setShareEnabled(false).build();
            }

            // Re-fetches the hide status, then shows the dialog with the cached state. If the
            // response arrives after the dialog exists, updateHideCheckState applies the new state
            // again.
            @Override
            public void onClickCheck() {
                moreDialog.dismiss();
                fetchHideStatus(roomId);
                showRoomCheckDialog();
            }

            // A "guess_word" type goes to the guess-word callback with its value. Any other type
            // is forwarded as a menu item, and its value is dropped.
            @Override
            public void onClickGameCener(String type, String value) {
                if (TextUtils.equals(type, "guess_word")) {
                    notifyGuessWord(value);
                } else {
                    onMoreItemClick(type);
                }
            }
        });
    }

    /**
     * Forwards the word and closes the more menu if it is open.
     */
    private void notifyGuessWord(String name) {
        if (bottomBtnListener != null) {
            bottomBtnListener.onGuessWordClick(name);
        }

        if (moreDialog != null) {
            moreDialog.dismiss();
        }
    }

    /**
     * 从服务端获取房间隐藏状态
     */
    private void fetchHideStatus(final String roomId) {
        // A successful response replaces hideStatus through Gson and then refreshes the check
        // dialog, which is a no-op until that dialog exists. A failure is only logged, and the old
        // status is kept.
        HttpNetHelper.getRoomHideStatus(roomId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                LivingLog.e(TAG, "getHideRoomStatus onFailure: " + error.toString());
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                LivingLog.log(TAG, "getHideRoomStatus onResponse" + baseBean.data);
                Gson gson = new Gson();
                hideStatus = gson.fromJson(baseBean.data, RoomHideBean.class);
                updateHideCheckState();
            }
        });
    }

    /**
     * 更新房间隐藏检测状态
     */
    private void updateHideCheckState() {
        // Each row is shown only when the room appears in that place: the primary row for the room
        // list, the secondary row for recommendations. Each row's text switches between two
        // strings according to its hidden flag. Item clicks then ask the dialog whether that text
        // is the default one to choose between hiding and cancelling.
        if (hideStatus == null || checkDialog == null) {
            return;
        }
        boolean inRoomList = hideStatus.isIn_room_list();
        boolean inRecommend = hideStatus.isIn_recommend();
        boolean isHideRoomList = hideStatus.isIs_hide_room_list();
        boolean isHideRecommend = hideStatus.isIs_hide_recommend();
        //更新文字
        checkDialog.setSecondaryVisibility(inRecommend ? View.VISIBLE : View.GONE);
        checkDialog.setPrimaryVisibility(inRoomList ? View.VISIBLE : View.GONE);

        checkDialog.setPrimaryText(StringUtils.getString(isHideRoomList ? R.string.H2 : R.string.Q9));
        checkDialog.setSecondaryText(StringUtils.getString(isHideRecommend ? R.string.I2 : R.string.Ph));
    }

    /**
     * The event is ignored while the bubble is already visible, so its 5-second timer is not
     * restarted. Otherwise the event's recent_expire_num value is formatted into the text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShowBubbleEvent event) {
        if (null == bubbleText || bubbleText.getVisibility() == View.VISIBLE) {
            return;
        }

        bubbleText.setVisibility(View.VISIBLE);
        bubbleText.setText(String.format(getContext().getString(R.string.Dg), event.getRecent_expire_num() + ""));
        startBubbleHideTimer();
    }

    /**
     * The anchor path shows the text tip only when CheckMessageTipManager reports it has not been
     * opened today. It returns early if the tip is already visible, and it removes any pending
     * hide before posting one, so only one 5-second hide is ever queued. The other path shows the
     * dot when notify plus conversation unread counts exceed zero; 0 plus 3 shows it.
     */
    private void updateMsgIndicator(boolean isAnchor) {
        if (isAnchor && !CheckMessageTipManager.hasOpenedToday()) {
            if (messageTip.getVisibility() == View.VISIBLE) {
                return;
            }
            messageTip.setText(getContext().getString(R.string.F7));
            messageTip.setVisibility(View.VISIBLE);
            handler.removeMessages(DELAY_HIDE_TIP_MSG);
            handler.sendEmptyMessageDelayed(DELAY_HIDE_TIP_MSG, 5000);
        } else {
            messageTip.setVisibility(View.GONE);
            int totalCount = NotifyInfoProvider.getInstance().getTotalUnreadCount() + ConversationInfoProvider.getInstance().getTotalUnreadCount();
            messageIndicator.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
            LivingLog.log("IM_TAG", "updateMsgIndicator, show: " + (totalCount > 0 ? "VISIBLE" : "GONE"));
        }
    }

    /**
     * isAnchor stays false when the event or its updated conversation is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationInfo(ConversationInfoEvent conInfoEvent) {
        boolean isAnchor = false;
        if (conInfoEvent != null && conInfoEvent.updatedConversation != null) {
            isAnchor = conInfoEvent.updatedConversation.isAnchor;
        }
        updateMsgIndicator(isAnchor);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyConversation(NotifyConversationEvent conInfoEvent) {
        updateMsgIndicator(false);
    }

    /**
     * A show event resets the countdown to 60 and removes any pending tick so countdowns do not
     * stack, then ticks start 1 second later. "dismiss_gift_pop" hides the tip only if it is
     * visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        if (TextUtils.equals(action, SHOW_POP_CARD_TIPS_EVENT)) {
            popCardTip.setVisibility(View.VISIBLE);
            popCountdown = 60;
            handler.removeMessages(MSG_POP_CARD_TIP);
            Message messageCount = handler.obtainMessage(MSG_POP_CARD_TIP);
            handler.sendMessageDelayed(messageCount, 1 * 1000);
        }else if(TextUtils.equals(action,"dismiss_gift_pop")){
            if(popCardTip!=null&&popCardTip.getVisibility()==View.VISIBLE){
                popCardTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clearing firstChatText means a later tap on the chat view sends an empty first-chat text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentBean bean) {
        if (!TextUtils.isEmpty(bean.getMsg())) {
            emoticonChatView.setTextEmotion(bean.getMsg());
            firstChatText = "";
        }
    }

    /**
     * evCode 为 601 时提示绑定手机号
     * isExist 为 1 表示强制要求绑定手机号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent<Integer> event) {
        // A null data value is ignored, so no dialog opens.
        int evCode = event.getCode();
        if (evCode == 601) {
            Integer isExist = event.getData();
            if (isExist != null) {
                forcedBind = (isExist == 1);
                showBindPhoneDialog();
            }
        }
    }

    /**
     * 开始播放礼物icon动画
     */
    private void playGiftAnimation() {
        // Does nothing when the view is absent, before onCreate or after onDestroy. The listener
        // is added on each play and removed again in stopGiftAnimation.
        if (giftAnimView != null) {
            giftAnimView.setVisibility(View.VISIBLE);
            if (giftAnimFile == null) {
                giftAnimFile = PAGFile.Load(AppEnvLite.getContext().getAssets(), "gift_icon_ani.pag");
            }
            //Set the number of times to play the animation.
            giftAnimView.setRepeatCount(1);
            giftAnimView.setFile(giftAnimFile);
            giftAnimView.addListener(animListener);
            giftAnimView.play();
        }
    }

    /**
     * 停止播放礼物icon动画
     */
    private void stopGiftAnimation() {
        // Called from the animation callbacks and from onDestroy. It always restores the static
        // icon and stops playback only while playing.
        if (giftIcon != null) {
            giftIcon.setVisibility(View.VISIBLE);
        }
        if (giftAnimView != null) {
            giftAnimView.removeListener(animListener);
            if (giftAnimView.isPlaying()) {
                giftAnimView.stop();
            }
        }
    }

    /**
     * The dialog is created once and reused. Confirm sends the 1-based index chosen on the wheel,
     * and cancel does nothing.
     */
    private void showTimeSelectDialog() {
        if (checkTimeDialog == null) {
            checkTimeDialog = new RoomCheckTimeSelectDialog(context, R.style.eb);
            checkTimeDialog.setOnBtnClickListener(new OnBtnClickListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onConfirmClick() {
                    requestDownRight(roomId, relateId, String.valueOf(selectedTimeIndex));
                }
            });

            checkTimeDialog.setOnWheelDataChangeListener(new OnWheelDataChangeListener() {
                @Override
                public void onDataChanged(int selectItem) {
                    selectedTimeIndex = selectItem + 1;
                }
            });
        }

        if (!checkTimeDialog.isShowing()) {
            checkTimeDialog.show();
        }
    }

    /**
     * Position 0 opens time selection. Position 1 hides or unhides from recommendations (the
     * secondary row), and position 2 does the same for the room list (the primary row), depending
     * on whether the row shows its default text.
     */
    private void showRoomCheckDialog() {
        if (checkDialog == null) {
            checkDialog = new RoomCheckDialog(context, R.style.U9);
            checkDialog.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            showTimeSelectDialog();
                            break;
                        case 1:
                            if (checkDialog.isSecondaryTextDefault()) {
                                hideRoom(roomId, relateId, RECOMMEND_HIDE_ACTION);
                            } else {
                                cancelHideRoom(roomId, relateId, CANCEL_RECOMMEND_HIDE_ACTION);
                            }
                            break;
                        case 2:
                            if (checkDialog.isPrimaryTextDefault()) {
                                hideRoom(roomId, relateId, LIST_HIDE_ACTION);
                            } else {
                                cancelHideRoom(roomId, relateId, CANCEL_LIST_HIDE_ACTION);
                            }
                            break;
                    }
                }
            });
        }
        // Applies the last fetched hide status before showing, so the rows match the cached state
        // even on first creation.
        updateHideCheckState();

        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }
    }

    /**
     * On success the matching row's text becomes the same string updateHideCheckState uses for a
     * hidden row. A failure only logs, and the text stays unchanged.
     */
    private void hideRoom(String programid, String relateId, final String type) {
        HttpNetHelper.hideRoom(programid, relateId, type, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                LivingLog.e(TAG, "hideRoom onFailure: " + error.toString());
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                LivingLog.log(TAG, "hideRoom onResponse type = " + type);
                if (TextUtils.equals(type, RECOMMEND_HIDE_ACTION)) {
                    checkDialog.setSecondaryText(StringUtils.getString(R.string.I2));
                } else {
                    checkDialog.setPrimaryText(StringUtils.getString(R.string.H2));
                }
            }
        });
    }

    /**
     * Mirrors hideRoom: on success the row reverts to the text updateHideCheckState uses for a row
     * that is not hidden.
     */
    private void cancelHideRoom(String programid, String relateId, final String type) {
        HttpNetHelper.cancelHideRoom(programid, relateId, type, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                LivingLog.e(TAG, "cancelHideRoom onFailure: " + error.toString());
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                LivingLog.log(TAG, "cancelHideRoom onResponse type = " + type);
                if (TextUtils.equals(type, CANCEL_RECOMMEND_HIDE_ACTION)) {
                    checkDialog.setSecondaryText(StringUtils.getString(R.string.Ph));
                } else {
                    checkDialog.setPrimaryText(StringUtils.getString(R.string.Q9));
                }
            }
        });
    }

    /**
     * Sends the time index as a string. A success needs no UI change, and a failure is only
     * logged.
     */
    private void requestDownRight(String programid, String relateId, String time) {
        HttpNetHelper.downRight(programid, relateId, time, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                LivingLog.e(TAG, "downRight onFailure: " + error.toString());
            }

            @Override
            public void onResponse(BaseBean baseBean) {

            }
        });
    }

    /**
     * Adds roomId as the prid parameter and queues the request on HttpClient. The response creates
     * the more menu lazily if needed, so the game list is already in place when the menu opens. A
     * failure shows a toast unless the holder is destroyed.
     */
    private void loadGameCenter() {
        ModelRequest<GameCenterBean> request = new ModelRequest<>(0, HttpConstant.MiniGame.gameListUrl, new ModelRequestListener<GameCenterBean>() {
            @Override
            public void onAsyncResponse(GameCenterBean gameCenterBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, GameCenterBean response) {
                // 如果销毁了就不执行此方法
                if (destroyed) {
                    return;
                }
                ToastUtils.showShortToast(context, message);
            }

            @Override
            public void onResponse(GameCenterBean gameCenterBean) {
                // 如果销毁了就不执行此方法
                if (destroyed) {
                    return;
                }
                if (moreDialog == null) {
                    moreDialog = new RoomBottomMoreDialog(context);
                }

                moreDialog.setGameCenterBean(gameCenterBean);
            }
        });
        request.addGetParameter("prid", roomId);
        HttpClient.addRequest(request);
    }

    /**
     * Posts the hide-keyboard event before showing. The dialog is created once. Its width of 240dp
     * and wrap-content height are applied again on every show.
     */
    private void showBindPhoneDialog() {
        EventBusManager.getInstance().getEventBus().post(BottomRoomSettingHolder.HIDE_KEY_BOARD_EVENT);
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new BindPhoneTipsDialog(getContext());
            bindPhoneDialog.setOnClickBtnListener(new OnClickBtnListener() {
                @Override
                public void onClickCancel() {

                }

                @Override
                public void onClickOk() {
                    Intent intent = new Intent(context, BindMobileActivity.class);
                    intent.putExtra("forced", forcedBind);
                    context.startActivity(intent);
                }
            });
        }
        //使用默认layoutparams参数无法修改dialog宽度，下面这段代码为处理代码
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(bindPhoneDialog.getWindow().getAttributes());
        lp.width = DensityUtil.dp2px(240f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bindPhoneDialog.getWindow().setAttributes(lp);
        bindPhoneDialog.show();
    }

    /**
     * Requires a network connection and a feed; otherwise a toast shows. A new setting dialog is
     * built on each call before the public room list is fetched. Room event 14 updates the custom
     * message on the latest one.
     */
    private void openRoomSettingDialog() {
        if (HttpUtilsLite.isNetworkConnected(BaseApplication.getContext()) && getProomData2().liveFeed != null) {
            roomSettingDialog = new PRoomSettingDialog(context, ((BaseFeed) getProomData2().liveFeed).relateid, getProomData2().liveFeed.pr_mode);

            ProomNetUtils.getPublicRoomList(((BaseFeed) getProomData2().liveFeed).relateid, new ModelRequestListener<PRoomListBean>() {
                @Override
                public void onAsyncResponse(PRoomListBean prRoomListBean) {

                }

                @Override
                public void onFailure(HttpError error, int errno, String message, PRoomListBean response) {
                    // 如果销毁了就不执行此方法
                    if (destroyed) {
                        return;
                    }

                    ToastUtils.showShortToast(BaseApplication.getContext(), TextUtils.isEmpty(message) ? "请求数据失败，请重试" : message);
                }

                @Override
                public void onResponse(PRoomListBean prRoomListBean) {
                    // 如果销毁了就不执行此方法
                    if (destroyed) {
                        return;
                    }

                    // Runs only if the dialog is not already showing. It posts
                    // CloseLiveMoreDialogBean, sets the feed's custom message, dismisses the more
                    // menu and then shows the room list with the current permission.
                    if (!roomSettingDialog.isShowing()) {
                        EventBusManager.getInstance().getEventBus().post(new CloseLiveMoreDialogBean(true));
                        if (getProomData2().liveFeed != null) {
                            roomSettingDialog.setCustomMessage(getProomData2().liveFeed.custom_message);
                        }

                        if (null != moreDialog && moreDialog.isShowing()) {
                            moreDialog.dismiss();
                        }
                        roomSettingDialog.showRoom(prRoomListBean, getProomData2().permission);
                    }
                }
            });
        } else {
            ToastUtils.showShortToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.Td));
        }
    }
}
