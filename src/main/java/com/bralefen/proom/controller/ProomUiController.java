/*
 * Builds the on-screen layer of a live party room and routes events between its parts.
 * setContainer creates a fixed sequence of view holders and hands each the shared room data and
 * models through addHolder. It wires their listeners so one holder's action drives another, such
 * as a seat tap opening the gift panel or a chat name opening a profile card. Its last steps
 * register on the room's liveState for pushed messages and data changes and hook the H5 dialog
 * manager; onPause undoes all of this. Lifecycle calls and events fan out over the holders list in
 * creation order, and page-level requests reach the host through MyListener.
 */
package com.bralefen.proom.controller;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatBagHotCardBean;
import com.bralefen.bean.chat.ChatCollectPrommBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.chat.ChatPRoomBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.chat.ChatPiaopingBean;
import com.bralefen.bean.chat.ChatResponseBean;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.ChatSyncNowBean;
import com.bralefen.bean.chat.DesignationCardChat;
import com.bralefen.bean.chat.DynamicSeatChat;
import com.bralefen.bean.chat.ProomBossSeatBean;
import com.bralefen.bean.chat.RankChatBean;
import com.bralefen.bean.chat.SwitchMusicBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCardBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCommonMessage;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomH5Message;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.dialog.user.EnterHallRespondDialog;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.Task.UserJoinTaskManager;
import com.bralefen.h5Dialog.H5DialogInterceptImpl;
import com.bralefen.h5Dialog.H5DialogManager;
import com.bralefen.h5Dialog.H5PropertyManager;
import com.bralefen.h5Dialog.PRoomH5Bean;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.network.HttpConstant;
import com.bralefen.party.dialog.LoadingNoBgDialog;
import com.bralefen.proom.ProomEnterDialog;
import com.bralefen.proom.ProomErrorActivity;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.proom.effect.manager.BigGiftBean;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.holder.BagHotCardHolder;
import com.bralefen.proom.holder.BaseViewHolder;
import com.bralefen.proom.holder.BindMobileHolder;
import com.bralefen.proom.holder.BottomRoomSettingHolder;
import com.bralefen.proom.holder.ChatPanelHolder;
import com.bralefen.proom.holder.GiftAnimHolder;
import com.bralefen.proom.holder.GiftFlyAnimHolder;
import com.bralefen.proom.holder.GiftPanelHolder;
import com.bralefen.proom.holder.H5Holder;
import com.bralefen.proom.holder.H5LiveHolder;
import com.bralefen.proom.holder.IBaseMicHolder;
import com.bralefen.proom.holder.LinkHolder;
import com.bralefen.proom.holder.LinkVideoHolder;
import com.bralefen.proom.holder.LiveBgHolder;
import com.bralefen.proom.holder.MicHolder;
import com.bralefen.proom.holder.MicOldHolder;
import com.bralefen.proom.holder.MiddlerRoomHolder;
import com.bralefen.proom.holder.NamingHolder;
import com.bralefen.proom.holder.TopRoomInfoHolder;
import com.bralefen.proom.holder.TuhaoEnterHolder;
import com.bralefen.proom.holder.UserProfileHolder;
import com.bralefen.proom.holder.VisitorHolder;
import com.bralefen.proom.manage.ProomGiftTagsManager;
import com.bralefen.proom.page.ProomData;
import com.bralefen.proom.view.GiftListPagerView;
import com.bralefen.proom.view.ProomGiftPanelView;
import com.bralefen.proom.view.ShowGiftPannelParams;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.yuewan.dynamic.stream.DynamicEnterDialog;
import com.bralefen.yuewan.message.chat.group.RoomEmotionBean;
import com.bralefen.yuewan.view.worldnotice.RollNoticeView;
import com.bralefen.yuewan.worldNotice.WorldNoticeBean;
import com.fentavex.noble.NoblePushBean;
import com.pelmevio.giftrecord.GiftRecordHolder;
import com.pelmevio.giftrecord.GiftRecordItemBean;
import com.pelmevio.sudgame.QuickStartGameViewModel;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.widgets.LinkVideoView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.rtc.audio.core.AudioPCMData;

public class ProomUiController extends IController {

    /**
     * Holder references. Each stays null until setContainer builds it, which is why many
     * cross-holder calls check for null first.
     */
    private LiveBgHolder liveBgHolder;

    private VisitorHolder visitorHolder;
    private TopRoomInfoHolder topRoomInfoHolder;

    private BottomRoomSettingHolder bottomRoomSettingHolder;
    private ChatPanelHolder chatPanelHolder;
    private MiddlerRoomHolder middlerRoomHolder;


    private TuhaoEnterHolder tuhaoEnterHolder;
    private GiftAnimHolder giftAnimHolder;
    private GiftPanelHolder giftPanelHolder;
    private BagHotCardHolder bagHotCardHolder;


    private GiftFlyAnimHolder giftFlyAnimHolder;

    private NamingHolder namingHolder;

    private BindMobileHolder bindMobileHolder;

    private UserProfileHolder userProfileHolder;

    private LinkHolder linkHolder;

    private H5LiveHolder h5LiveHolder;
    private H5Holder h5Holder;
    private QuickStartGameViewModel gameViewModel;
    private GiftRecordHolder giftRecordHolder;
    private EnterHallRespondDialog enterHallDialog;
    /**
     * Highest version accepted so far from type 209 income messages. It starts at 0 and only moves
     * when a message is not older, so out-of-order income updates are dropped.
     */
    private long lastVersion;

    /**
     * Records which mic holder class is installed: true for MicOldHolder, false for MicHolder.
     * recreateMicHolder compares it with ProomData.dynamicLayout to tell whether the installed
     * class still matches the layout flag.
     */
    private boolean useOldMic=true;
    private IBaseMicHolder micHolder;

    public static final String TAG = "ProomItemPage";
    private String[] tabNames;
    private RollNoticeView rollNoticeView;

    /**
     * Used only to delay the enter-hall dialog by 1000 ms. It is supplied through setHandler, and
     * while it is null those delayed dialogs are not posted at all.
     */
    private WeakHandler handler;
    protected LoadingNoBgDialog loadingDialog;

    //是否允许
    private boolean allowInteraction() {
        // Returns true in every case, so chat comments (canComment) and link applications
        // (isLinkAllowed) that ask this method are always permitted.
        boolean result = true;
        return result;
    }

    public LinkHolder getLinkHolder() {
        return linkHolder;
    }

    public QuickStartGameViewModel getGameViewModel() {
        return gameViewModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.Ma;
    }

    /**
     * Receives the room's pushed messages once setContainer registers it on liveState. Several
     * callbacks dereference linkHolder, h5Holder and giftAnimHolder without null checks. Those
     * holders exist by then only because registration is the last step of setContainer, after
     * every holder is built.
     */
    private BaseStateBean.OnNewPRoomMessageListener onPRoomDataChangeListener = new BaseStateBean.OnNewPRoomMessageListener() {


        // Hands every chat to the link and H5 holders first, then branches on chat.type. Most
        // cases return, and default returns as well. Only cases 249 and 255 break out of the
        // switch, so the SwitchMusicBean check after it is reached only for those two types.
        @Override
        public void onChatMessage(final BaseChat chat) {
            linkHolder.dispatchLinkChat(chat);
            h5Holder.onChatMessage(chat);
            switch (chat.type) {
                // Stops any stream this client is publishing and opens ProomErrorActivity unless
                // the room is minimized. It then shows the room-closed toast and leaves the page.
                // When the chat is a ChatStatus, its charm level and experience are first copied
                // onto the author.
                case 3:
                    if (chat instanceof ChatStatus) {
                        getProomData().author.charmlevel = ((ChatStatus) chat).charmlevel;
                        getProomData().author.charmexp = ((ChatStatus) chat).charmexp;
                    }

                    if (getLinkModel().isPublishing()) {
                        getLinkModel().stopPublish();
                    }

                    if (!WatchesMinimizeManager.Companion.getInstance().isMinimized()) {
                        ProomErrorActivity.start(getActivity(), getProomData().relateId, getProomData().micEnabled, 1);
                    }

                    ToastUtils.showToast(BaseApplication.getContext(), "直播间已关闭", false);
                    HLog.d(TAG,"--->dispatchOtherChatBean type:3");
                    leavePage();
                    return;
                case 10:
                    if (chat instanceof ChatJoinQuit) {
                        tuhaoEnterHolder.showJoinQuit((ChatJoinQuit) chat);
                    }
                    return;
                case 37:
                    ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.D7));
                    HLog.d(TAG,"--->dispatchOtherChatBean type:37");
                    leavePage();
                    return;
                case 104:
                case 105:
                    return;
                // Counts a gift toward the room only when the payload is a real gift (isGift)
                // whose receiver uid matches the room author.
                case 110:
                    if(chat instanceof ChatGift){
                        ChatGift chatGift = (ChatGift) chat;
                        if (chatGift.mReceiver != null) {
                            GiftBean gift = chatGift.mGiftBean;
                            if (gift != null && gift.isGift() && getProomData().author != null
                                    && TextUtils.equals(getProomData().author.uid, chatGift.mReceiver.uid)) {
                                // The gift's creation time is formatted as a yyyyMMdd digit string
                                // and parsed to a long, with GiftConstant.giftCacheDay as
                                // parseLong's second argument. The result fills the same first
                                // argument of updateGiftCount that case 176 fills with
                                // giftCacheDay directly.
                                long giftCount = NumberUtils.parseLong(TimeUtils.reformatDate(chatGift.creatime, "yyyyMMdd"), GiftConstant.giftCacheDay);
                                if (getProomData().liveState != null) {
                                    getProomData().liveState.updateGiftCount(giftCount, chatGift.getIncome());
                                }
                            }
                        }
                    }
                    return;
                case 119:
                    if (chatPanelHolder != null) {
                        chatPanelHolder.handleLegacyChat(chat);
                    }
                    return;
                // The two instanceof checks are independent and neither returns early. A
                // ChatPRoomBean updates the gift count, and a ChatPRoomInComeBean updates mic and
                // top-bar income.
                case 176:
                    if (chat instanceof ChatPRoomBean) {
                        ChatPRoomBean data1 = (ChatPRoomBean) chat;
                        getProomData().liveState.updateGiftCount(GiftConstant.giftCacheDay, data1.getIncome());
                    }
                    if (chat instanceof ChatPRoomInComeBean) {
                        if (micHolder != null) {
                            micHolder.onIncome((ChatPRoomInComeBean) chat);
                        }
                        if (topRoomInfoHolder != null) {
                            topRoomInfoHolder.updateIncome((ChatPRoomInComeBean) chat);
                        }
                    }
                    return;
                case 209:
                    if (chat instanceof ChatPRoomInComeBean) {
                        // Versions lower than lastVersion are dropped, while equal ones pass. With
                        // lastVersion 5, a version 4 income is ignored and a second version 5 is
                        // applied again. An accepted version becomes the new lastVersion before
                        // the holders are updated.
                        if(lastVersion > chat.version){
                            return;
                        }
                        lastVersion = chat.version;
                        if (micHolder != null) {
                            micHolder.onIncome((ChatPRoomInComeBean) chat);
                        }
                        if (topRoomInfoHolder != null) {
                            topRoomInfoHolder.updateIncome((ChatPRoomInComeBean) chat);
                        }
                    }
                    return;
                // Rank avatars change only for a RankChatBean whose live id equals the current
                // feed's relateid. Rank messages for other rooms, or arriving with no feed loaded,
                // are ignored.
                case 249:
                    if(chat instanceof RankChatBean){
                        if(getProomData().liveFeed!=null){
                            RankChatBean rankChatBean=(RankChatBean)chat;
                            if(rankChatBean.getLiveid().equals(((BaseFeed) getProomData().liveFeed).relateid)){
                                if(middlerRoomHolder!=null){
                                  middlerRoomHolder.updateRankAvatars(rankChatBean.getList());
                                }
                            }
                        }
                    }
                    break;
                case 255:
                    break;
                case 258: {
                    boolean isDesignationCard = chat instanceof DesignationCardChat;
                    return;
                }
                case 259:
                    if (chat instanceof DynamicSeatChat && micHolder != null) {
                        micHolder.onDynamicSeat((DynamicSeatChat)chat);
                    }
                    return;
                case 263:
                    if (chat instanceof RoomEmotionBean) {
                        if(micHolder!=null){
                            micHolder.onEmotion((RoomEmotionBean)chat);
                        }
                    }
                    return;
                case 266:
                    if (chat instanceof ProomBossSeatBean) {
                        if(micHolder!=null){
                            micHolder.onBossSeat((ProomBossSeatBean)chat);
                        }
                    }
                    return;
                case 267:
                    if(chat instanceof ChatBagHotCardBean && bagHotCardHolder!=null){
                        bagHotCardHolder.show3((ChatBagHotCardBean) chat);
                    }
                    return;
                case 268:
                case 270:
                    if (chat instanceof ChatPiaopingBean){
                        TextUtils.equals(getProomData().getPublicRoomId(),chat.roomId);
                        if(giftFlyAnimHolder!=null){
                            giftFlyAnimHolder.showPiaoping((ChatPiaopingBean)chat);
                        }
                    }
                    return;
                case 300:
                    if (chat instanceof ChatSyncBean) {
                        MultiSyncData syncData = ((ChatSyncBean) chat).syncData;
                        if (listener != null && syncData != null) {
                            listener.onSyncData(syncData);
                        }
                    }
                    return;
                case 302:
                    if (chat instanceof ChatSyncNowBean && listener != null) {
                        listener.onSyncRequest();
                    }
                    return;
                case 317:
                    // Shows the enter-hall dialog for this chat 1000 ms later through forwardChat.
                    // With no handler set, the chat is dropped.
                    if (handler != null) {
                        handler.postDelayed(() -> {
                                   forwardChat(chat);
                               }
                                , 1000);
                    }
                    return;
                // Only errno 1614 acts here. onInit asks the host to finish the room
                // (onFinishProom) and a toast is shown; other errno values for this type are
                // ignored.
                case 10001:
                    if (chat.errno == 1614) {
                        HLog.d(TAG,"--->dispatchOtherChatBean type:10001");
                        onInit();
                        ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.D7));
                    }
                    return;
                default:
                    return;
            }
            if( chat instanceof SwitchMusicBean &&micHolder!=null ){
                micHolder.onSwitchMusic((SwitchMusicBean) chat);
            }
        }



        @Override
        public void onH5Message(PRoomH5Message payload) {
            if (h5Holder != null && payload.extendObj != null) {
                h5Holder.updateJsonExtra(payload.extendObj);
            }
        }

        @Override
        public void onPRoomRefresh() {
            if (middlerRoomHolder != null && getProomData()!=null) {
                middlerRoomHolder.updateWidgetViews(getProomData().liveFeed);
            }
        }

        // Online count and fever both come from the same join/quit event and are skipped together
        // when liveState is null.
        @Override
        public void onJoinQuit(IJoinQuit joinQuit) {
            if (getProomData().liveState != null) {
                getProomData().liveState.setOnlineCount(joinQuit.getWatches());
                getProomData().liveState.updateFever(joinQuit.getFever());
            }
        }

        @Override
        public void onH5MessageUpdated(PRoomH5Message payload) {
            if (h5Holder != null && payload.extendObj!=null) {
                h5Holder.updateJsonState(payload.extendObj);
            }
        }

        @Override
        public void onOnlineCountChanged(long number) {

        }

        @Override
        public void onCommonMessage(PRoomCommonMessage payload) {
            if(payload==null)return;
            // Null payloads are dropped before scheduling. Otherwise forwardCommonMessage runs
            // 1000 ms later, and nothing is scheduled when no handler has been set.
            if (handler != null) {
                handler.postDelayed(() -> {
                            forwardCommonMessage(payload);
                        }
                        , 1000);
            }
        }

        @Override
        public void onGiftMessage(ChatGift gift) {
            giftAnimHolder.addGift(gift);
            if (giftFlyAnimHolder != null) {
                giftFlyAnimHolder.addGiftBarrage(gift);
            }
        }

        @Override
        public void onNoblePush(NoblePushBean bean) {
            if (chatPanelHolder != null) {
                chatPanelHolder.updateNobleState(bean);
            }
        }

        @Override
        public void onTextMessage(BaseChatText text) {
            // Type 10 join texts always feed the fly-in enter animation. They reach the chat list
            // only when the current user's uid appears in mShowJoinMsgUid; a null or empty list
            // keeps them out. Every other type goes to the chat list, and type 60 is also copied
            // to the gift record.
            if (text.type == 10) {
                if (giftFlyAnimHolder != null) {
                    giftFlyAnimHolder.showUserEnter((ChatJoinQuit) text);
                }
                List<String> mShowJoinMsgUid = ((ChatJoinQuit) text).mShowJoinMsgUid;
                if (mShowJoinMsgUid != null && !mShowJoinMsgUid.isEmpty() && mShowJoinMsgUid.contains(UserUtilsLite.getUid())) {
                    chatPanelHolder.addChatMessage(text, false);
                }
            } else {
                chatPanelHolder.addChatMessage(text, false);
            }
            if (text.type == 60 && giftRecordHolder != null) {
                giftRecordHolder.addChatMessage(text);
            }
        }

        @Override
        public void onBossSeatChanged(ProomBossSeatBean chat) {

        }

        @Override
        public void onCardReceived(PRoomCardBean cardBean) {
            // Acts only when the card's room number equals the current feed's publicroom, so cards
            // for other rooms are ignored, as is the case with no feed.
            if (h5Holder != null && getProomData().liveFeed != null && TextUtils.equals(getProomData().liveFeed.publicroom, cardBean.roomNumber)) {
                h5Holder.updateThreeStrings(cardBean.from, getProomData().liveFeed.publicroom, cardBean.roomNumber);
            }
        }

        @Override
        public void onLinkChanged(PRoomLinkBean linkContent) {
            linkHolder.handleLinkPush(linkContent);
            h5Holder.handleLinkType(linkContent);
        }

        @Override
        public void onPRoomReset() {

        }

        @Override
        public void onPushActiveDialog(PushActiveDialogBean pushBean) {
            // Opens the pushed H5 dialog only when all of these hold: a feed is loaded and its
            // isPRoom is false, the app is in the foreground, the scheme is a non-empty http URL,
            // and an author is known. The dialog carries the author id and live id and sets
            // setExtraFinishLiveEnd(true).
            if (getProomData().liveFeed == null || getProomData().liveFeed.isPRoom) {
                return;
            }

            if(BaseApplication.getInstance().isBackground()){
                return;
            }

            if (pushBean != null
                    && !TextUtils.isEmpty(pushBean.scheme) && StringUtils.isHttpUrl(pushBean.scheme)&& getProomData().author!=null) {
                JumpUtils.H5Dialog.forUrl(pushBean.scheme).setExtraFinishLiveEnd(true)
                        .setAuthorId(getProomData().author.getUid())
                        .setLiveId(((BaseFeed) getProomData().liveFeed).relateid).build();
            }
        }

        // Replaces any showing dialog with a fresh mode-1 EnterHallRespondDialog bound to the
        // chat. Nothing is shown without an activity or while AppLaunchInfoManage reports check
        // mode.
        public void showEnterHallDialog(final BaseChat chat) {
            if (getActivity() == null) {
                return;
            }
            if (AppLaunchInfoManage.INSTANCE.getCheckMode()) {
                return;
            }
            if (enterHallDialog != null && enterHallDialog.isShowing()) {
                enterHallDialog.dismiss();
            }
            enterHallDialog = new EnterHallRespondDialog(getActivity(), 1);
            enterHallDialog.setCanceledOnTouchOutside(true);
            enterHallDialog.setDismissListener(new EnterHallRespondDialog.DismissListener() {
                @Override
                public void onAnchorClick(String anchorName, String anchorId, String interactTip) {
                    if (chatPanelHolder != null) {
                        chatPanelHolder.sendResponseComment(interactTip, anchorId, anchorName);
                    }
                }

                @Override
                public void onEnterClick(String anchorId, String anchorName, String anchorAvatar) {
                    // The anchor's uid, name and avatar are filled only when a feed is loaded.
                    // Without one, an empty AuchorBean is passed to sendGiftAndShow.
                    AuchorBean anchor = new AuchorBean();
                    if (getProomData().liveFeed != null) {
                        anchor.uid = anchorId;
                        anchor.nickname = anchorName;
                        anchor.avatar = anchorAvatar;
                    }
                    if (giftPanelHolder != null) {
                        giftPanelHolder.sendGiftAndShow(anchor, new ShowGiftPannelParams(0), false, new SendGiftResult() {
                            // After a successful gift, the mode-1 dialog gives way to a mode-2
                            // dialog built from the callback's anchor fields. onFail leaves the
                            // current dialog as it is.
                            @Override
                            public void onSuccess(String anchorId, String anchorName, String anchorAvatar) {
                                if (enterHallDialog != null && enterHallDialog.isShowing()) {
                                    enterHallDialog.dismiss();
                                }
                                enterHallDialog = new EnterHallRespondDialog(getActivity(), 2);
                                enterHallDialog.setCanceledOnTouchOutside(true);
                                ChatResponseBean data = new ChatResponseBean();
                                data.anchorId = anchorId;
                                data.anchorName = anchorName;
                                data.anchorAvatar = anchorAvatar;
                                enterHallDialog.bindChat(data);
                                enterHallDialog.show();

                            }

                            @Override
                            public void onFail() {

                            }
                        });

                    }
                }
            });
            enterHallDialog.bindChat(chat);
            enterHallDialog.show();
        }

        private void forwardChat(BaseChat chat) {
            showEnterHallDialog(chat);
        }

        private void forwardCommonMessage(PRoomCommonMessage payload) {
            // Builds a ChatResponseBean from the anchorId, anchorName and anchorAvatar keys of
            // extendObj. org.json's optString yields an empty string for a missing key, so the
            // dialog still opens with blank fields.
            JSONObject obj = payload.extendObj;
            if(obj==null)return;
            ChatResponseBean data=new ChatResponseBean();
            data.anchorId=obj.optString("anchorId");
            data.anchorName=obj.optString("anchorName");
            data.anchorAvatar=obj.optString("anchorAvatar");
            showEnterHallDialog(data);
        }
    };

    /**
     * finishPage, leavePage and onInit each forward to a different MyListener method. All three do
     * nothing once the listener is null, as it is after onPause.
     */
    public void finishPage(){
        if(listener!=null){
            listener.onFinishPage();
        }
    }

    public void refreshTopRoom(){
        if(topRoomInfoHolder!=null){
            topRoomInfoHolder.onMoreClick();
        }
    }

    /**
     * Host callback set through setListener and cleared in onPause.
     */
    private MyListener listener;

    private void pushH5LiveBean(PRoomH5Bean payload) {
        // Accepts a payload for this room when its liveid is the literal "0" or equals the room's
        // relateId; anything else is ignored.
        if (h5LiveHolder != null && payload != null && getProomData() != null && (payload.liveid.equals("0") || payload.liveid.equals(getProomData().relateId))) {
            h5LiveHolder.updateData(payload);
        }
    }

    MiddlerRoomHolder.MiddlerClickListener middlerClickListener=new MiddlerRoomHolder.MiddlerClickListener() {
        @Override
        public void onClickRoom(LiveFeed feed) {
            if (feed == null) {
                return;
            }
            if (getProomData() != null && getProomData().liveFeed != null) {
                // Opens the online list page when the current feed's pr_mode is 6. Otherwise it
                // opens the rank list page, including when no feed is loaded. Both open as a
                // dialog with ratio 0.85 and with share, back and top bar hidden.
                if (getProomData().liveFeed.pr_mode == 6) {
                    JumpUtils.H5Inner.fromUrl(HttpConstant.H5_URL.onlineUrl).setRoomId(feed.publicroom).setLiveId(feed.relateid).setDialogRatio(0.85f).setShareEnabled(false).setHideBack(true).setHideTopbar(true).setSupportDialog(true).build();
                } else {
                    JumpUtils.H5Inner.fromUrl(HttpConstant.H5_URL.rankListUrl).setRoomId(feed.publicroom).setLiveId(feed.relateid).setDialogRatio(0.85f).setShareEnabled(false).setHideBack(true).setHideTopbar(true).setSupportDialog(true).build();

                }
            } else {
                JumpUtils.H5Inner.fromUrl(HttpConstant.H5_URL.rankListUrl).setRoomId(feed.publicroom).setLiveId(feed.relateid).setDialogRatio(0.85f).setShareEnabled(false).setHideBack(true).setHideTopbar(true).setSupportDialog(true).build();

            }
        }

        // Joining another room from the middle bar closes the gift panel if it is open. relateId
        // and author_uid are not used here.
        @Override
        public void onJoinRoom(String relateId, String author_uid) {
            if (giftPanelHolder != null) {
                if (giftPanelHolder.giftPanelView != null) {
                    if (giftPanelHolder.giftPanelView.isShowing()) {
                        giftPanelHolder.giftPanelView.hidePanel();
                    }
                }
            }
        }
    };

    /**
     * Returns true only when the panel was open and has just been hidden, letting a caller treat
     * the tap as consumed. It returns false when the holder or its view is missing or the panel is
     * closed.
     */
    public boolean hideGiftPanelIfShowing() {
        boolean result = false;
        if (giftPanelHolder != null) {
            if (giftPanelHolder.giftPanelView != null) {
                if (giftPanelHolder.giftPanelView.isShowing()) {
                    giftPanelHolder.giftPanelView.hidePanel();
                    result = true;
                }
            }
        }
        return result;
    }

    private BaseStateBean.OnDataChangeListener onDataChangeListener = new BaseStateBean.OnDataChangeListener() {
        @Override
        public void onPushSimuChanged(PushSimuBean pushBean) {

        }

        @Override
        public void onPushActiveDialog(PushActiveDialogBean pushBean) {

        }

        @Override
        public void onDataLoaded() {
            // Room info is refreshed on every load. Link info is then requested only when a feed
            // exists and its pr_mode is not 5.
            getHttpModel().refreshRoomInfo(getProomData().relateId, getProomData().coverUrl, getProomData().publicRoomId, getProomData().ownerName);

            if (getProomData().liveFeed == null) {
                return;
            }
            if (getProomData().liveFeed.pr_mode == 5) {
                return;
            }
           getHttpModel().loadLinkInfo(getProomData().getPublicRoomId());

        }

        @Override
        public void onOnlineCountChanged(long count) {
                if (topRoomInfoHolder != null) {
                    topRoomInfoHolder.setViewerCount(count);
                }
        }

        @Override
        public void onFollowChanged(boolean micEnabled, UserBean mine) {

        }

        @Override
        public void onGiftCountChanged(long count) {

        }

        @Override
        public void onRoomClosed() {
            // Posts the exit to the main thread and checks isPageFinished there, so a page the
            // host already finished is not left twice.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if(isPageFinished()){
                        return;
                    }
                    HLog.d(TAG,"--->onDataChangeListener leavePage");
                    leavePage();
                }
            });
        }

        // A reset uses the same path as a closed room: a main-thread leavePage guarded by
        // isPageFinished.
        @Override
        public void onDataReset() {
            // the room put the user out (its audience pull refused him, errno 1614): the page is left
            onRoomClosed();
        }

        @Override
        public void onDataRefresh() {

        }

        @Override
        public void onLastSeenTimeChanged(long count) {

        }

        @Override
        public void onUserUnfollowed(UserBean user) {

        }

        @Override
        public void onRoomConfigChanged(LiveRoomConfigBean config) {
        }

        @Override
        public void onIndexChanged(Integer status) {
            if (linkHolder != null) {
                linkHolder.handleMicState(status);
            }
        }
    };

    /**
     * Callbacks from whichever mic holder is installed. setContainer and createMicHolder both pass
     * this same instance, so recreating the mic holder keeps these routes.
     */
    IBaseMicHolder.OnMicLinkListener micLinkListener = new IBaseMicHolder.OnMicLinkListener() {

        @Override
        public void onMicClosed() {
            AuchorBean targetUser = null;
            // With a user count of 0, the panel opens on getSendableContents with flags (false,
            // true). Otherwise it opens on getContentsFor(targetUser), which is null here, with
            // flags (true, false).
            if (giftPanelHolder.getUserCount() == 0) {
                giftPanelHolder.openGiftPanel(null, giftPanelHolder.getSendableContents(), new ShowGiftPannelParams(0), false, true);
            } else {
                giftPanelHolder.openGiftPanel(null, giftPanelHolder.getContentsFor(targetUser), new ShowGiftPannelParams(0), true, false);
            }
        }

        @Override
        public void onStreamChanged(ProomDyStreamBean proomDyStreamBean) {
            if (linkHolder != null) {
                linkHolder.onDyStreamUpdated(proomDyStreamBean);
            }
        }

        @Override
        public void onMicJson(JSONObject obj) {
            if (h5Holder != null) {
                h5Holder.updateJsonObject(obj);
            }
        }

        @Override
        public void onVideoViewsUpdated(List<LinkVideoView> linkVideoArray) {
            if(giftPanelHolder!=null){
                giftPanelHolder.setLinkVideoViews(linkVideoArray);
            }
            if (h5Holder != null) {
                h5Holder.refreshLayoutFromFeed();
            }
            if (chatPanelHolder != null) {
                chatPanelHolder.addLayoutListener();
            }
        }

        @Override
        public void onAnchorSelected(AuchorBean user) {
            String popup_type="";
            LiveFeed liveFeed = getProomData().liveFeed;
            if (liveFeed != null) {
                popup_type = liveFeed.popup_type;
            }
            // Chooses between the profile card and the gift panel. The user's own seat, or a feed
            // whose popup_type is "userCard", gets the profile card, or just closes the gift panel
            // when it is open. For anyone else, dynamic layout or popup_type "gift_popup" opens
            // the gift panel. Failing both, a loaded layoutBean opens it, and its absence falls
            // back to the profile card. A null user does nothing.
            if (user != null) {
                if (TextUtils.equals(user.uid, UserUtilsLite.getUid()) || TextUtils.equals(popup_type, "userCard")) {
                    if (giftPanelHolder != null
                            && giftPanelHolder.giftPanelView != null
                            && giftPanelHolder.giftPanelView.isShowing()) {
                        giftPanelHolder.giftPanelView.hidePanel();
                    } else {
                        if (userProfileHolder != null) {
                            userProfileHolder.enableTopBar=false;
                            userProfileHolder.showProfile(user);
                        }
                    }
                } else {
                    if (ProomData.dynamicLayout) {
                        if (giftPanelHolder != null && giftPanelHolder.giftPanelView != null) {
                            // The open-panel event is logged only when the panel is not already
                            // showing, so re-targeting an open panel is not counted. live_status
                            // comes from pRoom, or is "not" when pRoom is null.
                            if (!giftPanelHolder.giftPanelView.isShowing()) {
                                if (getProomData().pRoom == null) {
                                    EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "micro_order");
                                } else {
                                    EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().pRoom.live_status, "micro_order");
                                }
                            }
                            giftPanelHolder.showGiftPanelForUser(user, new ShowGiftPannelParams(0), false);
                        }
                        EventAgentWrapper.onProomLinkWindowClick(BaseApplication.getContext(),user.uid);
                    } else {
                            if (TextUtils.equals(popup_type, "gift_popup")) {
                                if (giftPanelHolder != null && giftPanelHolder.giftPanelView != null) {
                                    if (!giftPanelHolder.giftPanelView.isShowing()) {
                                        if (getProomData().pRoom == null) {
                                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "micro_order");
                                        } else {
                                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().pRoom.live_status, "micro_order");
                                        }
                                    }
                                    giftPanelHolder.showGiftPanelForUser(user, new ShowGiftPannelParams(0), false);
                                }
                                EventAgentWrapper.onProomLinkWindowClick(BaseApplication.getContext(),user.uid);
                            }
                            else {
                                // In the fixed layout, live_status for the event is read from
                                // layoutBean's extra when present, else "not". The same pattern
                                // recurs in onMicText, onUserClick and onRoomInfoClick.
                                if (getProomData().layoutBean != null) {
                                    if (giftPanelHolder != null && giftPanelHolder.giftPanelView != null) {
                                        if (!giftPanelHolder.giftPanelView.isShowing()) {
                                            if (getProomData().layoutBean != null && getProomData().layoutBean.getExtra() != null) {
                                                EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().layoutBean.getExtra().live_status, "micro_order");
                                            } else {
                                                EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "micro_order");
                                            }
                                        }
                                        giftPanelHolder.showGiftPanelForUser(user, new ShowGiftPannelParams(0), false);
                                    }
                                    EventAgentWrapper.onProomLinkWindowClick(BaseApplication.getContext(),user.uid);
                                } else {
                                    if (userProfileHolder != null) {
                                        userProfileHolder.enableTopBar=false;
                                        userProfileHolder.showProfile(user);
                                    }
                                }
                            }
                    }
                }
            }
        }

        @Override
        public void onMicIndex(int top) {
            if (chatPanelHolder != null) {
                chatPanelHolder.adjustListHeight(top);
            }
        }

        @Override
        public void onAnchorChanged(AuchorBean user) {
            // Reopens the gift panel on the current sendable contents, with flags (false, true)
            // when there are no users and (true, false) otherwise. It then refreshes the panel's
            // user row from the same contents.
            if (giftPanelHolder.getUserCount() == 0) {
                giftPanelHolder.openGiftPanel(null, giftPanelHolder.getSendableContents(), new ShowGiftPannelParams(0), false, true);
            } else {
                giftPanelHolder.openGiftPanel(null, giftPanelHolder.getSendableContents(), new ShowGiftPannelParams(0), true, false);
            }
            giftPanelHolder.refreshGiftUsers(giftPanelHolder.getSendableContents());
        }

        @Override
        public void onMicStatus(boolean showJoin, String liveId) {
            if (h5Holder != null) {
                h5Holder.setWatchState(showJoin, liveId);
            }
        }

        @Override
        public void onMicText(String linkId) {
            // The anchor is built from the feed owner's uid, nickname and pr_cover whatever linkId
            // is. When linkId is the current user's uid, the profile card opens for that owner
            // anchor. For any other id, the open-panel event is logged and the gift panel opens
            // for that anchor. equals is called on linkId, so it must not be null.
            AuchorBean anchor = new AuchorBean();
            if (getProomData().liveFeed != null) {
                anchor.uid = getProomData().liveFeed.owner_uid;
                anchor.nickname = getProomData().liveFeed.owner_nickname;
                anchor.avatar = getProomData().liveFeed.pr_cover;
            }
            if (linkId.equals(UserUtilsLite.getUid())) {
                if (userProfileHolder != null) {
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfile(anchor);
                }
            } else {
                if (giftPanelHolder != null) {
                    if (ProomData.dynamicLayout) {
                        if (getProomData().pRoom == null) {
                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "micro_order");
                        } else {
                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().pRoom.live_status, "micro_order");
                        }
                    } else {
                        if (getProomData().layoutBean != null && getProomData().layoutBean.getExtra() != null) {
                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().layoutBean.getExtra().live_status, "micro_order");
                        } else {
                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "micro_order");
                        }
                    }
                    giftPanelHolder.showGiftPanelForUser(anchor, new ShowGiftPannelParams(0), false);
                }
            }
        }

        @Override
        public void onPermissionChanged(PRoomPermission permission, int type, boolean isApplySelfVideo, boolean isApplySelfAudio) {
            // A seat tap first closes an open gift panel and stops there. When refreshPrMode() is
            // true, link content is refreshed. A user already linking, or the owner of a room that
            // is live, then gets the already-on-mic toast instead of applying. In special mode,
            // the owner is stopped without a message. Everyone else reaches tryApplyLink, and
            // nothing happens without a linkHolder.
            if (hideGiftPanelIfShowing()) {
                return;
            }
            if (linkHolder != null) {
                if (getProomData().refreshPrMode()) {
                    getProomData().updateLinkContent();
                    if (getProomData().isOnLinking() || (!getProomData().isNotLive() && getProomData().isOwner())) {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), "您已经在麦上了");
                        return;
                    }
                } else if (getProomData().isSpecialMode()) {
                    if (getProomData().isOwner()) {
                        return;
                    }
                }
                linkHolder.tryApplyLink(type, isApplySelfVideo, isApplySelfAudio);
            }

        }

    };

    public void dismissLoadingDialog() {
        // Clears the field only after a dismiss. A dialog that exists but is not showing keeps its
        // reference until the next showLoadingDialog replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns false when no listener is set, which includes every call after onPause.
     */
    public boolean isPageFinished() {
        if (this.listener != null) {
            return this.listener.isFinished();
        }
        return false;
    }

    /**
     * The host's bind and lifecycle calls map onto holder callbacks with different names.
     * unbindViews calls onPrepare, bindViews onShow, resumeHolders onResume, refreshHolders
     * onPause and stopHolders onReset, each in the order holders were added.
     */
    public void unbindViews() {
        for (BaseViewHolder holder : holders) {
            holder.onPrepare();
        }
        rollNoticeView.unBindView();

    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (h5Holder != null) {
            h5Holder.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void bindViews() {
        for (BaseViewHolder holder : holders) {
            holder.onShow();
        }
        rollNoticeView.bindView(tabNames);
    }

    public void resumeHolders() {
        for (BaseViewHolder holder : holders) {
            holder.onResume();
        }
        // Each resume also requests the party-room wallet from MyWalletCache.
        MyWalletCache.getInstance().requestProomWallet();
    }

    /**
     * Back is consumed by the first of three steps that acts: hide an open gift panel, then ask
     * linkHolder.handleBackPressed(true), then hideLinkPanel. A false result means nothing took it
     * and the host handles back.
     */
    public boolean handleBackPressed() {
        if (giftPanelHolder != null
                && giftPanelHolder.giftPanelView != null
                && giftPanelHolder.giftPanelView.isShowing()) {
            giftPanelHolder.giftPanelView.hidePanel();
            return true;
        }
        if(linkHolder!=null&&linkHolder.handleBackPressed(true)){
            return true;
        }
        if(linkHolder!=null&&linkHolder.hideLinkPanel()){
            return true;
        }
        return false;
    }


    public void refreshHolders() {
        for (BaseViewHolder holder : holders) {
            holder.onPause();
        }
        if (userProfileHolder != null) {
            userProfileHolder.refreshProfile();
        }
    }

    public void stopHolders() {
        for (BaseViewHolder holder : holders) {
            holder.onReset();
        }
    }

    /**
     * Every holder added through addHolder, in creation order, which drives lifecycle fan-out and
     * onEvent. The first addHolder call creates it, and onPause clears it.
     */
    private List<BaseViewHolder> holders;

    private void addHolder(BaseViewHolder holder) {
        if (holders == null) {
            holders = new ArrayList<>();
        }
        // Room data and the HTTP, link and sync models are injected before bindView; the gift and
        // IM models come after it. onCreate(0) runs last, and only then is the holder appended to
        // the list.
        holder.setProomData(getProomData());
        holder.setHttpModel(getHttpModel());
        holder.setLinkModel(getLinkModel());
        holder.setSyncPullModel(getSyncPullModel());
        holder.bindView(getContainer());
        holder.setGiftModel(getGiftModel());
        holder.setImModel(getImModel());

        holder.onCreate(0);
        holders.add(holder);
    }

    /**
     * A LinkHolder supplied by the host before setContainer. It is used once in place of a new
     * LinkVideoHolder and then cleared.
     */
    private LinkHolder pendingLinkHolder;

    public void setPendingLinkHolder(LinkHolder linkHolder) {
        this.pendingLinkHolder = linkHolder;
    }

    /**
     * Builds all holders in a fixed order and wires them together. super.setContainer runs first
     * because every addHolder call hands getContainer() to the holder's bindView. The liveState
     * listeners, the roll notice view and the H5 dialog hook come last, after every holder field
     * is set.
     */
    @Override
    public void setContainer(ViewGroup container) {
        super.setContainer(container);
        HLog.d(TAG, "--->onCreate start");
        if(TextUtils.equals("form_party_find",getProomData().coverUrl)){
            tabNames=new String[]{"room","channel.party","world"};
        }else{
            tabNames=new String[]{"room","channel.party","world"};
        }

        // The game view model is added first. Its listener reaches linkHolder and chatPanelHolder,
        // which do not exist yet at this point, so those calls rely on null checks until the later
        // holders are built.
        gameViewModel = new QuickStartGameViewModel();
        gameViewModel.setSubGameListener(new QuickStartGameViewModel.OnSubGameHolderListener() {
            @Override
            public void onJoinApply() {
                if (linkHolder != null) {
                    linkHolder.checkLinkState();
                }
            }

            @Override
            public void onAsrStateChanged(boolean openChild) {
                // Starts or stops PCM capture on the link model. Captured frames come back through
                // onRecordAudioFrame below and are pushed into this view model.
                if (openChild) {
                    if (linkHolder != null) {
                        linkHolder.getLinkModel().startPcmCapture();
                    }
                } else {
                    if (linkHolder != null) {
                        linkHolder.getLinkModel().stopPcmCapture();
                    }
                }
            }

            @Override
            public void onCancelJoin() {
                // pr_mode 4 blocks ending the link and shows the R.string.Zh toast; any other mode
                // ends the link with reason "GuessWord". The same pr_mode 4 rule guards canHandle
                // and onSelectUid in the profile listener.
                if(getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 4){
                    ToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.Zh));
                }else{
                    getHttpModel().endLink("GuessWord");
                }

            }

            @Override
            public void onPublicMessage(String msg) {
                if (chatPanelHolder != null) {
                    BaseChatText tips = ChatLocalTips.createLocalCustomMsg(msg);
                    chatPanelHolder.addChatMessage(tips, false);
                }
            }
        });
        addHolder(gameViewModel);

        giftRecordHolder = new GiftRecordHolder();
        giftRecordHolder.setItemListener(new GiftRecordHolder.OnGiftRecordItemListener() {
            @Override
            public void onItemClick(GiftRecordItemBean bean) {
                if (userProfileHolder != null) {
                    if (bean == null || bean.sender == null) {
                        return;
                    }
                    // forceRefresh is set when the sender's noble privilege map has an entry under
                    // key "12"; senders without noble data get false.
                    boolean hasPrivilege = bean != null
                            && bean.sender != null
                            && bean.sender.new_noble != null
                            && bean.sender.new_noble.my_privilege != null
                            && bean.sender.new_noble.my_privilege.get("12") != null;
                    userProfileHolder.forceRefresh = hasPrivilege;
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfileById(bean.sender.uid);
                }
            }
        });

        addHolder(giftRecordHolder);

        bagHotCardHolder = new BagHotCardHolder();
        bagHotCardHolder.setListener(new BagHotCardHolder.OnBagHotCardHolderListener() {
            @Override
            public void onCardFinished(long count) {
                if (topRoomInfoHolder != null) {
                    topRoomInfoHolder.setViewerCount(count);
                }
            }
        });
        addHolder(bagHotCardHolder);
        namingHolder = new NamingHolder();
        addHolder(namingHolder);
        giftFlyAnimHolder = new GiftFlyAnimHolder();
        addHolder(giftFlyAnimHolder);
        // A tap on the floating banner's avatar opens the profile for the banner's userId.
        // forceRefresh is set by the same key "12" privilege rule.
        giftFlyAnimHolder.piaopingView.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (userProfileHolder != null) {
                    ChatPiaopingBean chat=giftFlyAnimHolder.piaopingView.piaopingBean;
                    boolean hasPrivilege=chat!=null
                            &&chat.new_noble!=null
                            &&chat.new_noble.my_privilege!=null
                            &&chat.new_noble.my_privilege.get("12")!=null;
                    String uid = giftFlyAnimHolder.piaopingView.userId;
                    userProfileHolder.forceRefresh = hasPrivilege;
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfileById(uid);
                }
            }
        });
        bindMobileHolder = new BindMobileHolder();
        addHolder(bindMobileHolder);
        userProfileHolder = new UserProfileHolder(new UserProfileHolder.IUserProfileListener() {
            @Override
            public boolean canHandle(String uid, String userName) {
                if(getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 4){
                    ToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.Zh));
                    return false;
                }
                return true;
            }

            @Override
            public void onProfileAction(String uid, String userName) {
                if (chatPanelHolder != null) {
                    chatPanelHolder.setAtUser(uid, userName);
                }
            }

            @Override
            public void onUserClick(AuchorBean user) {
                if (giftPanelHolder != null) {
                    if (ProomData.dynamicLayout) {
                        if (getProomData().pRoom == null) {
                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "minicard");
                        } else {
                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().pRoom.live_status, "minicard");
                        }
                    } else {
                        if (getProomData().layoutBean != null && getProomData().layoutBean.getExtra() != null) {
                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().layoutBean.getExtra().live_status, "minicard");
                        } else {
                            EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "minicard");
                        }
                    }
                    // Users with a link id from getLinkIdByUid get the seat-targeted gift panel;
                    // others get the author-style panel through showGiftPanelForAuthor.
                    boolean isLinked = getProomData() != null && user != null && !TextUtils.isEmpty(getProomData().getLinkIdByUid(user.uid));
                    if (isLinked) {
                        giftPanelHolder.showGiftPanelForUser(user, new ShowGiftPannelParams(0), false);
                    } else {
                        giftPanelHolder.showGiftPanelForAuthor(user, new ShowGiftPannelParams(0));
                    }
                }
            }

            @Override
            public void onLinkUser(AuchorBean user, String text, String type) {
                if (giftPanelHolder != null) {
                    giftPanelHolder.showGiftPanelWithText(user, text, type);
                }
            }

            @Override
            public void onSelectUid(String type) {
                if(getProomData().liveFeed != null && getProomData().liveFeed.pr_mode == 4){
                    ToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.Zh));
                }else{
                    getHttpModel().endLink("MyProfileLinkEnd");
                }

            }
        });
        userProfileHolder.watchScene = "live";
        addHolder(userProfileHolder);
        liveBgHolder = new LiveBgHolder();
        addHolder(liveBgHolder);
        liveBgHolder.setCloseListener(new LiveBgHolder.MyListener() {
            @Override
            public void onClose() {
                HLog.d(TAG,"--->setFinishPage");
                leavePage();
            }
        });
        // Chat panel callbacks route taps on names and notices to the profile card and route
        // keyboard changes to the animation layers above the chat.
        chatPanelHolder = new ChatPanelHolder(new ChatPanelHolder.IChatPanelListener() {

            @Override
            public boolean canComment() {
                return allowInteraction();
            }

            @Override
            public void onEmotion() {
                if (h5Holder != null) {
                    h5Holder.refreshGroup();
                }
            }

            @Override
            public void onNoticeClick(String uid, int duration, boolean addToTitle) {
                if (userProfileHolder != null) {
                    userProfileHolder.forceRefresh = addToTitle;
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfileAt(uid, duration);
                }
            }

            // Shows or hides an existing enter-hall dialog as the chat panel requests. It does
            // nothing when no dialog was ever created.
            @Override
            public void setSendEnabled(boolean shown) {
                if (enterHallDialog != null) {
                    if (shown) {
                        enterHallDialog.show();
                    } else {
                        enterHallDialog.dismiss();
                    }
                }
            }

            @Override
            public void onCommentSent(String text) {
                if (gameViewModel != null) {
                    gameViewModel.checkKeyWordHit(text);
                }
            }


            @Override
            public void onAuthorBeanEvent(AuchorBean user) {
                if (userProfileHolder != null) {
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfile(user);
                }
            }


            @Override
            public void onAuthorClick(String uid, boolean forceRefresh) {
                if (userProfileHolder != null) {
                    userProfileHolder.forceRefresh = forceRefresh;
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfileById(uid);
                }
            }

            @Override
            public void onSoftKeyboardChanged(boolean checkedEnter, int chatType) {
                if (giftFlyAnimHolder != null) {
                    giftFlyAnimHolder.shiftLayouts(checkedEnter, chatType);
                }
                if (tuhaoEnterHolder != null) {
                    tuhaoEnterHolder.moveView(checkedEnter, chatType);
                }
            }
        });

        addHolder(chatPanelHolder);
        giftAnimHolder = new GiftAnimHolder();
        addHolder(giftAnimHolder);

        tuhaoEnterHolder = new TuhaoEnterHolder(new TuhaoEnterHolder.OnTuhaoEnterListener() {
            @Override
            public void onEnter(AuchorBean user) {
                if (userProfileHolder != null) {
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfile(user);
                }
            }
        });
        addHolder(tuhaoEnterHolder);
        // Reuses a host-supplied LinkHolder when one was pending, otherwise builds a
        // LinkVideoHolder. destroyLinkView runs before addHolder, so a reused holder starts
        // without its old link view.
        if (pendingLinkHolder != null) {
            linkHolder = pendingLinkHolder;
        } else {
            linkHolder = new LinkVideoHolder();
        }
        pendingLinkHolder = null;
        linkHolder.destroyLinkView();
        addHolder(linkHolder);

        // The mic holder class follows ProomData.dynamicLayout at creation time, and useOldMic
        // remembers the choice for recreateMicHolder.
        if(ProomData.dynamicLayout){
            micHolder=new MicHolder(micLinkListener);
            useOldMic=false;
        }else{
            micHolder=new MicOldHolder(micLinkListener);
            useOldMic=true;
        }

        addHolder(micHolder);
        giftPanelHolder = new GiftPanelHolder(new GiftPanelHolder.OnInfoCardListener() {
            @Override
            public void showInfoCard(AuchorBean user) {
                if (userProfileHolder != null) {
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfile(user);
                }
            }

            @Override
            public void updateContents(List<ContentsBean> contents) {
                if(micHolder!=null){
                    micHolder.onContents(contents);
                }
            }
        });
        addHolder(giftPanelHolder);
        // Tapping a GiftModel in the panel opens the naming view for that gift id; closing the
        // panel hides it again.
        giftPanelHolder.setItemClickListener(new GiftListPagerView.OnItemClickGiftListener() {
            @Override
            public void onGiftClick(Object data) {
                if (data instanceof GiftModel) {
                    GiftModel model = (GiftModel) data;
                    if (namingHolder != null && model != null) {
                        namingHolder.setGiftId(model.giftid);
                        namingHolder.show();
                    }
                }
            }
        });
        giftPanelHolder.setGiftPanelListener(new ProomGiftPanelView.OnGiftPanelListener() {
            @Override
            public void onPanelClosed() {
                if (namingHolder != null) {
                    namingHolder.hide();
                }
            }

        });
        visitorHolder = new VisitorHolder();
        addHolder(visitorHolder);

        topRoomInfoHolder = new TopRoomInfoHolder(this,new TopRoomInfoHolder.IRoomInfoListener() {
            @Override
            public void exitRoom() {
                leavePage();
            }

            // Ends the link with the given reason before telling the host about the room action.
            @Override
            public void exitRoomWithReason(String type) {
                if (getHttpModel() != null) {
                    getHttpModel().endLink(type);
                }
                if (listener != null) {
                    listener.onRoomAction();
                }
            }

            @Override
            public void onMenuItemSelected(int position) {
                // With the gift panel open, position 0 only closes the panel, and any other
                // position closes it and finishes the page. With the panel closed, every position
                // finishes the page. For example, position 0 with the panel open returns after
                // hidePanel, while position 2 also calls finishPage.
                if (giftPanelHolder != null
                        && giftPanelHolder.giftPanelView != null&&giftPanelHolder.giftPanelView.isShowing()) {
                    giftPanelHolder.giftPanelView.hidePanel();
                    if (position == 0) {
                        return;
                    }
                }
                finishPage();
            }

            // Reuses onMicText, so a uid from the top bar opens the owner's profile or gift panel
            // by the same rule.
            @Override
            public void onRoomIdChanged(String uid) {
                if(micLinkListener==null){
                    return;
                }
                micLinkListener.onMicText(uid);
            }

            @Override
            public void onCollectChanged(ChatCollectPrommBean msg) {
                if (chatPanelHolder != null) {
                    chatPanelHolder.addChatMessage(msg, false);
                }
            }

            @Override
            public void onRefresh() {
                HLog.d(TAG,"--->ProomUiController finishProom");
                ProomUiController.this.onInit();
            }
        });
        addHolder(topRoomInfoHolder);
        // H5 live panel callbacks. onShowGiftPanel targets buildAnchorBean(), which is null unless
        // refreshPrMode() is true.
        h5LiveHolder = new H5LiveHolder(new H5LiveHolder.IH5LiveListener() {
            @Override
            public void onHideGiftPanel() {
                if (giftPanelHolder != null && giftPanelHolder.giftPanelView != null) {
                    if (giftPanelHolder.giftPanelView.isShowing()) {
                        giftPanelHolder.giftPanelView.dismissPanel(false);
                    }
                }
            }

            @Override
            public void onShowGiftPanel(ShowGiftPannelParams params) {
                if (giftPanelHolder != null) {
                    giftPanelHolder.showGiftPanelForUser(buildAnchorBean(), params, false);
                }
            }

            @Override
            public void onUserProfile(H5Holder.UserProfileEvent event) {
                if (userProfileHolder != null) {
                    userProfileHolder.forceRefresh = event.flag;
                    userProfileHolder.enableTopBar=true;
                    userProfileHolder.showProfileById(event.userId);
                }
            }
        });
        addHolder(h5LiveHolder);
        middlerRoomHolder=new MiddlerRoomHolder(this,middlerClickListener);
        addHolder(middlerRoomHolder);
        bottomRoomSettingHolder = new BottomRoomSettingHolder(this,getActivity(), new BottomRoomSettingHolder.IBottomBtnListener() {

            @Override
            public void onMicClick() {
                if (linkHolder != null) {
                    linkHolder.refreshLinkInfo();
                }
            }

            // Logs the open-panel event with source "gift", then opens the gift panel with no
            // target user and true as the last argument.
            @Override
            public void onRoomInfoClick() {
                if (ProomData.dynamicLayout) {
                    if (getProomData().pRoom == null) {
                        EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "gift");
                    } else {
                        EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().pRoom.live_status, "gift");
                    }
                } else {
                    if (getProomData().layoutBean != null && getProomData().layoutBean.getExtra() != null) {
                        EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), getProomData().layoutBean.getExtra().live_status, "gift");
                    } else {
                        EventAgentWrapper.onOpenGiftPanel(AppEnvLite.getContext(), getProomData().refreshPrMode(), getProomData().isNotLive(), "not", "gift");
                    }
                }
                giftPanelHolder.showGiftPanelForUser(null, new ShowGiftPannelParams(0), true);
            }

            @Override
            public void onFirstChatClick(String text) {
                if (chatPanelHolder != null) {
                    chatPanelHolder.showCommentInput(text);
                }
            }

            @Override
            public void onGuessWordClick(String text) {
                if (gameViewModel != null) {
                    // The button text is parsed as a long game id. Text that is not a number
                    // throws inside the try, and the click is ignored.
                    try {
                        gameViewModel.clickGameButton(Long.parseLong(text));

                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onMoreItemClick(String text) {
                if (h5Holder != null) {
                    h5Holder.updateText(text);
                }
            }

            @Override
            public void onEmoticonClick2() {
                if (h5Holder != null) {
                    h5Holder.refreshGroup();
                }
            }
        });

        addHolder(bottomRoomSettingHolder);

        // Attached once bottomRoomSettingHolder exists, so onLinkStateChanged can toggle its
        // floating tip from the first event on.
        linkHolder.setLinkStateListener(new LinkHolder.LinkStateListener() {
            @Override
            public void onLinkStateChanged(boolean hasLinkVideo) {
                if (bottomRoomSettingHolder != null) {
                    bottomRoomSettingHolder.setFloatingTipVisible(hasLinkVideo);
                }
            }

            @Override
            public void onAnchorSelected(AuchorBean user) {
                if (userProfileHolder != null) {
                    userProfileHolder.enableTopBar=false;
                    userProfileHolder.showProfile(user);
                }
            }

            @Override
            public void onLinkDisconnected() {
                if (gameViewModel != null) {
                    gameViewModel.endLink();
                }
            }

            @Override
            public boolean isLinkAllowed() {
                return allowInteraction();
            }

            @Override
            public void onLinkFailed() {
                if (h5Holder != null) {
                    h5Holder.hideGiftPanel();
                }
            }


            @Override
            public void onLinkFinished() {
                // a seat's end (the link UI's delayed clear) keeps the user in the open room as a listener
            }

            @Override
            public void onRecordAudioFrame(String streamID, int sample_rate, int channel, int bit_depth, int fomat, int mode, ByteBuffer content, long timestamp_ms, int measure_time_ms) {
                if (gameViewModel != null) {
                    // Wraps each recorded frame for the game view model. dataLength is the
                    // buffer's remaining() count, the bytes from position to limit, so a buffer at
                    // position 0 with limit 1920 gives 1920. The sample rate, channel and other
                    // format fields are not passed on.
                    AudioPCMData data = new AudioPCMData();
                    data.data = content;
                    data.dataLength = content.remaining();
                    gameViewModel.pushAudio(data);
                }
            }
        });
        // H5 callbacks forward JSON messages and state changes to the mic holder. They open the
        // gift panel for buildAnchorBean() with fullScreen taken from params (false when params is
        // null), and route profile taps with the top bar enabled.
        h5Holder = new H5Holder(new H5Holder.IH5Listener() {

            @Override
            public void onRefresh() {
                if (bottomRoomSettingHolder != null) {
                    bottomRoomSettingHolder.refreshMoreDialog();
                }
            }

            @Override
            public void onMessage(JSONObject data) {
                if(micHolder!=null){
                    micHolder.onJsonMessage(data);
                }
            }

            @Override
            public void onHideGiftPanel() {
                if (giftPanelHolder != null && giftPanelHolder.giftPanelView != null) {
                    if (giftPanelHolder.giftPanelView.isShowing()) {
                        giftPanelHolder.giftPanelView.dismissPanel(false);
                    }
                }
            }

            @Override
            public void onUserGiftPanel(ShowGiftPannelParams params) {
                if (giftPanelHolder != null) {
                    boolean fullPannel = false;
                    if (params != null) {
                        fullPannel = params.fullScreen;
                    }
                    giftPanelHolder.showGiftPanelWithParams(buildAnchorBean(), params, fullPannel);
                }
            }

            @Override
            public void onShowGiftPanel(ShowGiftPannelParams params) {
                if (giftPanelHolder != null) {
                    boolean fullPannel = false;
                    if (params != null) {
                        fullPannel = params.fullScreen;
                    }
                    giftPanelHolder.showGiftPanelForUser(buildAnchorBean(), params, fullPannel);
                }
            }

            @Override
            public void onRichGodClick() {
                if (micLinkListener != null) {
                    micLinkListener.onMicClosed();
                }
            }

            @Override
            public void onStateChange(JSONObject data) {
                if(micHolder!=null){
                    micHolder.onJsonEvent(data);
                }
            }

            @Override
            public void onGiftSent(String chatId, int musicId, int musicState, int seekTime, int musicDuration, AuchorBean linkUser) {

            }

            @Override
            public void onGroupReady(H5WatchGroup watchGroup) {
                if (giftPanelHolder != null) {
                    giftPanelHolder.setPopupObserver(watchGroup);
                }
            }

            @Override
            public void onUserProfile(H5Holder.UserProfileEvent event) {
                if (userProfileHolder != null) {
                    userProfileHolder.forceRefresh = event.flag;
                    userProfileHolder.enableTopBar=true;
                    userProfileHolder.showProfileById(event.userId);
                }
            }

            @Override
            public List<LinkVideoView> getLinkVideoViews() {
                if(micHolder!=null){
                    return micHolder.getLinkVideoViews();
                }
                return null;
            }

            // Synchronous and asynchronous H5 requests are answered by the mic holder; null comes
            // back when none is installed.
            @Override
            public JSONObject handleAsyncRequest(JSONObject data) throws JSONException {
                if(micHolder!=null){
                    return micHolder.handleAsyncRequest(data);
                }
                return null;
            }

            @Override
            public JSONObject handleSyncRequest(JSONObject data) throws JSONException {
                if(micHolder!=null){
                    return micHolder.handleSyncRequest(data);
                }
                return null;
            }


        });
        addHolder(h5Holder);
        HLog.d(ProomPlayActivity.logTag, "ProomUiController---->setOnNewPRoomMessageListener onPRoomDataChangeListener");
        // Registered last so every holder these listeners touch already exists; onPause sets both
        // back to null.
        getProomData().liveState.setPRoomMessageListener(onPRoomDataChangeListener);
        getProomData().liveState.setDataChangeListener(onDataChangeListener);

        rollNoticeView = container.findViewById(R.id.zz);
        rollNoticeView.setLiveId(true, getProomData().relateId);
        rollNoticeView.setMyListener(new RollNoticeView.RollNoticeListener() {
            @Override
            public void onClickView(WorldNoticeBean bean) {
                //判断是否已经在直播间
                String relateId = bean.liveid;
                String content = StringUtils.getString(R.string.no);
                boolean isShowDy = true;
                // When DynamicEnterDialog.getNotTipTime for this uid is positive and falls on
                // today, isShowDy turns false. The room switch then goes straight to the host
                // without a dialog.
                long currentTipTime = DynamicEnterDialog.getNotTipTime(UserUtilsLite.getUid());
                boolean isDayTime = false;
                if (currentTipTime > 0) {
                    isDayTime = MessageUtils.isToday(currentTipTime);
                }
                if (isDayTime) {
                    isShowDy = false;
                }
                if (isShowDy) {
                    // The dialog text is chosen by priority: same room first, then an active link,
                    // then a pending mic queue, else the default R.string.no. For the same room,
                    // relateId is cleared, so the dialog's listener carries an empty id.
                    if (getProomData().liveFeed != null && TextUtils.equals(((BaseFeed) getProomData().liveFeed).relateid, relateId)) {
                        content = "您已经在本房间了哦～";
                        relateId = "";
                    } else if (getProomData().isOnLinking()) {
                        content = StringUtils.getString(R.string.mo);
                    } else if (getProomData().pendingFlag) {
                        content = "切换房间将取消当前房间排麦，确认切换？";
                    }
                    ProomEnterDialog dialog = new ProomEnterDialog(getActivity());
                    dialog.setContent(content);
                    // Confirming passes the relate id and gift animation JSON held by this
                    // DismissListener to onSwitchRoom; cancel and back do nothing.
                    dialog.setDismissListener(new ActivityJumpCenter.DismissListener(relateId, bean.giftAnimJson) {
                        @Override
                        public void Trigger(Object o) {

                        }

                        @Override
                        public void onCLickOk() {
                            if (listener != null) {
                                listener.onSwitchRoom(getRelativeId(), getGiftJsonData());
                            }
                        }

                        @Override
                        public void onClickCancel() {

                        }

                        @Override
                        public void onBackPressed() {

                        }
                    });
                    dialog.show();
                } else {
                    if (listener != null) {
                        listener.onSwitchRoom(relateId, bean.giftAnimJson);
                    }
                }
            }
                });

        // Binds the tabs, starts the watch clock and room click handler, then registers the H5
        // dialog hook.
        rollNoticeView.bindView(tabNames);
        bindRoomClickListener(container);
        registerH5Dialog();
        HLog.d(TAG, "--->onCreate end");
    }

    public void setHandler(WeakHandler handler) {
        this.handler = handler;
    }

    /**
     * Tears down in this order: loading dialog, watch time report (which still reads the feed),
     * holder destruction and the roll notice. Then come the liveState listeners, the host
     * listener, the H5 dialog manager, and the join-task and gift-tag singletons.
     */
    @Override
    public void onPause() {
        super.onPause();
        HLog.d(ProomPlayActivity.logTag, "ProomUiController onDestroy");
        dismissLoadingDialog();
        reportWatchTime();
        for (BaseViewHolder holder : holders) {
            // A LinkHolder is not destroyed while the room is minimized, which keeps the link
            // running. It is still dropped from the list by holders.clear() below.
            if(holder instanceof LinkHolder&& WatchesMinimizeManager.Companion.getInstance().isMinimized()){
                continue;
            }
            holder.onDestroy();
        }
        if (rollNoticeView != null) {
            rollNoticeView.setMyListener(null);
            rollNoticeView = null;
        }
        holders.clear();
        HLog.d(ProomPlayActivity.logTag, "ProomUiController setOnNewPRoomMessageListener null");
        getProomData().liveState.setPRoomMessageListener(null);
        getProomData().liveState.setDataChangeListener(null);
        listener = null;
        // Replaces the registration made in registerH5Dialog with an empty room id and no
        // listener.
        H5DialogManager.getInstance().setup(1, "", null);
        UserJoinTaskManager.getInstance().clearPending();
        ProomGiftTagsManager.getInstance().reset();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    private void bindRoomClickListener(ViewGroup container) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_click_all");
        // Logs a room click event and starts the watch clock: elapsedStartTime for the duration
        // and startWallTime for the reported start. A tap on empty container space closes an open
        // gift panel.
        elapsedStartTime = SystemClock.elapsedRealtime();
        startWallTime = System.currentTimeMillis();
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (giftPanelHolder != null) {
                    if (giftPanelHolder.giftPanelView != null) {
                        if (giftPanelHolder.giftPanelView.isShowing()) {
                            giftPanelHolder.giftPanelView.hidePanel();
                        }
                    }
                }
            }
        });
    }

    /**
     * Set in bindRoomClickListener and read by reportWatchTime during onPause.
     */
    private long elapsedStartTime;
    private long startWallTime;

    private void reportWatchTime() {
        // The duration uses elapsedRealtime, which counts monotonically and ignores wall-clock
        // changes. Integer division by 1000 drops the remainder, so 125,500 ms since start reports
        // 125 seconds. The start time is sent in wall-clock seconds.
        long duration = (SystemClock.elapsedRealtime() - elapsedStartTime) / 1000;
        String tjdot = "";
        LiveFeed f = getProomData().liveFeed;
        String authorId = "";
        if (f != null) {
            tjdot = f.tjdot;
            AuchorBean author = f.author;
            if (author != null && author.getUid() != null) {
                authorId = f.author.getUid();
            }
        }
        // Without a feed, each id is sent as an empty string and isFromPublic is false.
        String publicId = f != null ? f.publicroom : "";
        String liveId = f != null ? f.relateid : "";
        boolean isFromPublic = f != null && TextUtils.equals(f.fromWhere, "publicroom");
        EventAgentWrapper.onProomWatchTimeEvent(BaseApplication.getContext(), "", startWallTime / 1000, duration, liveId, "", 0, authorId, 0, "", isFromPublic, publicId, "", tjdot);
    }

    @Override
    public void onEvent(int eventId, final EventData payload) {
        // Broadcasts the event to every holder in the order they were added.
        for (BaseViewHolder holder : holders) {
            holder.onProomEvent(eventId, payload);
        }
    }

    public void showBigGift(String JsonData) {
        // Builds the big-gift animation from the JSON for the current relateId and queues it on
        // giftAnimHolder.
        BigGiftBean data = BigGiftBean.create(getProomData().relateId, JsonData);
        giftAnimHolder.addBigGift(data);
    }

    public void openGiftPanel() {
        if (giftPanelHolder != null) {
            // Opens the panel in batch mode with ShowGiftPannelParams(1), using flags (false,
            // true) when there are no users and (true, false) otherwise. It then calls
            // dismissGiftPanel on the holder.
            if (giftPanelHolder.getUserCount() == 0) {
                giftPanelHolder.openGiftPanelBatch(null, giftPanelHolder.getSendableContents(), new ShowGiftPannelParams(1), false, true);
            } else {
                giftPanelHolder.openGiftPanelBatch(null, giftPanelHolder.getSendableContents(), new ShowGiftPannelParams(1), true, false);
            }
            giftPanelHolder.dismissGiftPanel();
        }
    }

    public void showLoadingDialog() {
        // Dismisses any showing dialog first, so a single new LoadingNoBgDialog is shown at a
        // time.
        dismissLoadingDialog();
        loadingDialog = new LoadingNoBgDialog(getActivity());
        loadingDialog.show();
    }

    public void leavePage() {
        if(listener!=null){
            listener.onLeavePage();
        }
    }

    @Override
    public void onInit() {
        if (listener != null) {
            listener.onFinishProom();
        }
    }

    /**
     * Host-side callbacks for leaving, finishing, switching rooms and multi-device sync, plus the
     * finished-state query.
     */
    public interface MyListener {
        void onRoomAction();

        void onFinishPage();

        void onSwitchRoom(String relativeId, String giftJson);

        boolean isFinished();

        void onSyncRequest();

        void onSyncData(@NotNull MultiSyncData syncData);

        void onFinishProom();

        void onLeavePage();
    }

    /**
     * Result of the gift send made from the enter-hall dialog. onSuccess receives the anchor used
     * to build the follow-up dialog.
     */
    public interface SendGiftResult {
        void onSuccess(String anchorId, String anchorName, String anchorAvatar);

        void onFail();
    }

    public void registerH5Dialog() {
        // Registers this room's relateId with H5DialogManager. Payloads with message_location 0 go
        // to the H5 live panel through pushH5LiveBean; others go to H5DialogInterceptImpl, whose
        // result is returned.
        H5DialogManager.getInstance().setup(0, getProomData().relateId, new H5DialogManager.MyListener() {

            @Override
            public boolean onProcess(PRoomH5Bean payload) {
                // Returning false leaves the payload unhandled. That happens when the gift panel
                // is showing or when H5 properties are blocked.
                boolean userManaged = false;
                if (giftPanelHolder != null && giftPanelHolder.giftPanelView != null) {
                    userManaged = giftPanelHolder.giftPanelView.isShowing();
                }
                if (userManaged) {
                    return false;
                } else if(H5PropertyManager.getInstance().isBlocked()){
                    // h5属性被阻断下 直接返回不处理
                    return false;
                }else {
                    // 判断使用dialog还是底部面板
                    if(payload.message_location==0){
                        pushH5LiveBean(payload);
                        return true;
                    }else{
                        return new H5DialogInterceptImpl().intercept(payload);
                    }
                }
            }
        });
    }

    private AuchorBean buildAnchorBean() {
        AuchorBean anchorBean = null;
        // Returns null unless refreshPrMode() is true. In that case the uid comes from
        // getOwnerUid, and follow state, avatar and nickname come from the feed when one is
        // loaded.
        if (getProomData() != null && getProomData().refreshPrMode()) {
            anchorBean = new AuchorBean();
            anchorBean.uid = getProomData().getOwnerUid();
            if (getProomData().liveFeed != null) {
                anchorBean.followed = getProomData().liveFeed.is_followed;
                anchorBean.avatar = getProomData().liveFeed.pr_cover;
                anchorBean.nickname = getProomData().liveFeed.owner_nickname;
            }
        }
        return anchorBean;
    }

    public void recreateMicHolder(){
        // useOldMic equals dynamicLayout only when the installed class no longer matches the flag:
        // old mic with dynamic layout on, or new mic with it off. For example, useOldMic true with
        // dynamicLayout true rebuilds a MicHolder, while true with false leaves it alone.
        if(useOldMic==ProomData.dynamicLayout){
            if(holders!=null){
                if(micHolder!=null){
                    // The old holder is destroyed and removed before createMicHolder adds the
                    // replacement, which is appended after every other holder.
                    micHolder.onDestroy();
                    holders.remove(micHolder);
                    createMicHolder();
                }
            }
        }
    }

    public void createMicHolder(){
        // Same selection as in setContainer; addHolder injects the shared models and runs
        // onCreate(0) on the new holder.
        if(ProomData.dynamicLayout){
            micHolder=new MicHolder(micLinkListener);
            useOldMic=false;
        }else{
            micHolder=new MicOldHolder(micLinkListener);
            useOldMic=true;
        }
        addHolder(micHolder);
    }
}
