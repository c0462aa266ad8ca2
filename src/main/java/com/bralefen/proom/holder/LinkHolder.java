/*
 * Runs the guest microphone link of a multi-seat room: it turns room events, chat messages and
 * link pushes into stream actions on the link model, HTTP calls on the http model and button
 * states in LinkHolderViewManager. Input arrives through onProomEvent from the sync-pull model,
 * through the room message listener, which feeds dispatchLinkChat and the extra chat switch, and
 * through handleLinkPush. Each path updates the shared state (pendingFlag, audioOn, videoOn, the
 * videoUsers map) and then refreshes the views. onCreate builds the view manager and the stream
 * listener, but events only reach this class after initListeners. A seat request goes
 * tryApplyLink, then a permission check, then a confirm dialog or applyLinkMic, then applyLink; an
 * invite goes handleLinkInvite, then requestRecordPermission, then startLinkMic.
 */
package com.bralefen.proom.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatPRoomBean;
import com.bralefen.bean.chat.ChatPRoomBroadcastBean;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatSyncBean;
import com.bralefen.bean.chat.ChatSyncNowBean;
import com.bralefen.bean.chat.ProomBossSeatBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRRoomMicRemoveBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomAuthorBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCardBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCommonMessage;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomH5Message;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomManagerPrepareListView;
import com.bralefen.detail.refactor.livefeature.proom.linkmic.LinkMicData;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.layout.bean.ContentBean;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.bean.VideoUser;
import com.bralefen.proom.event.EventData;
import com.bralefen.proom.holder.viewmanager.LinkHolderViewManager;
import com.bralefen.proom.model.BaseModel;
import com.bralefen.proom.model.LinkModel;
import com.bralefen.proom.page.ProomData;
import com.bralefen.proom.view.VideoTextureView;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.HyEventTracker;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.bind.LoginBindMobileActivity;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.bean.PRoomMicStateBean;
import com.fentavex.noble.NoblePushBean;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.bean.LiveRoomConfigBean;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class LinkHolder extends BaseViewHolder implements WeakHandler.IHandler, LinkHolderViewManager.OnLinkHolderViewClick {
    /**
     * The only message delayHandler handles. Event 22 sends it with a 5 second delay after
     * removing any pending copy, so at most one is queued. onPause removes it.
     */
    public static final int MSG_CLEAR_LINK = 0;
    public static final String TAG = "LinkHolder";

    /**
     * handleMessage of this class is empty, so this handler does nothing with messages and is used
     * only to post Runnables to the main looper, such as the sync data apply and the delayed
     * refresh after event 50.
     */
    public WeakHandler mainHandler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * A single bean is reused for every mic state post on the default EventBus. Each post sets
     * state 21 or 22 on this same instance first, so every subscriber receives the same object
     * carrying the latest state.
     */
    private final PRoomMicStateBean micState = new PRoomMicStateBean();
    protected LinkHolderViewManager viewManager;
    private LinkStateListener linkStateListener;
    /**
     * Paging cursor for the apply list. loadApplyList(true) resets it to "" to start from the
     * first page, and each non-empty response stores the server offset for the next call.
     */
    private String applyOffset;
    /**
     * Handles MSG_CLEAR_LINK by calling finishLinkUi(true), which dismisses the link dialog and
     * reports onLinkFinished when a listener is set.
     */
    public WeakHandler delayHandler = new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_LINK:
                    finishLinkUi(true);
                    break;
            }
        }
    });
    /**
     * Maps uid to the VideoUser that owns that seat's texture view and rectangle. adjustLinkLayout
     * rebuilds it in pr_mode 7 or 8 and replaces the field with a new map, so any reference to the
     * old map taken before that call goes stale. getTextureViewByUid reads it.
     */
    public ConcurrentHashMap<String, VideoUser> videoUsers = new ConcurrentHashMap<>();
    /**
     * These two flags are cleared for 2 seconds after a failed stream type request. While a flag
     * is false, the matching requestAudioChange or requestVideoChange returns at once, so taps are
     * dropped.
     */
    boolean videoSwitchEnabled = true;
    boolean audioSwitchEnabled = true;
    /**
     * Local view of this user's mic and camera. The toggles set them before the server replies,
     * they are restored on failure, and refreshMyLinkState recomputes them. audioOn also gates
     * forwarding recorded audio frames to the listener.
     */
    private boolean audioOn;
    private boolean videoOn;
    /**
     * Of this listener's callbacks, only onUserClick does any work: it forwards the anchor to
     * linkStateListener when one is set. getContext hands out the holder's context.
     */
    private PRoomManagerPrepareListView.OnItemClickListener itemClickListener = new PRoomManagerPrepareListView.OnItemClickListener() {
        @Override
        public void onUserClick(AuchorBean uid) {
            if (linkStateListener != null){
                linkStateListener.onAnchorSelected(uid);
            }
        }

        @Override
        public void onItemSelected(LinkUserListData.LinkUserItemBean item) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onItemPosition(int positon) {

        }

        @Override
        public Context getContext() {
            return LinkHolder.this.getContext();
        }
    };
    /**
     * onCreate sets this to false and onDestroy to true. showLayoutLinkViews and
     * showProomLinkViews return early while it is true, so a delayed post that runs after destroy
     * starts no playback.
     */
    private boolean destroyed;

    @Override
    public void onCreate(int index) {
        destroyed = false;
        viewManager = new LinkHolderViewManager();
        viewManager.bindViews(getView());
        viewManager.setClickListener(this);
        getLinkModel().setStreamListener(new LinkModel.LinkStreamListener() {

            @Override
            public void onPublishStarted() {

            }

            @Override
            public void onPlayStarted() {

            }

            @Override
            public void onMuteChanged(boolean value) {

            }

            @Override
            public void onStreamStopped() {

            }

            @Override
            public void onPublishStopping() {

            }


            @Override
            public void onPauseStream() {
                // The two checks are independent, so both can run: if the server still counts this
                // user as linked, the link is ended over HTTP, and if the engine is publishing,
                // publishing is stopped.
                if (getProomData().isOnLinking()) {
                    getHttpModel().endLink("onPauseEndEvent");
                }
                if (getLinkModel().isPublishing()) {
                    stopLinkMic("onPauseEndEvent");
                }
            }

            @Override
            public void onPublishFailed() {
                ToastUtils.showShortToast(AppEnvLite.getContext(), "上麦失败，网络异常");
                declineLinkInvite(getProomData().layoutName);
                stopLinkMic("onPublishError");
            }

            @Override
            public String getChannelName() {
                return getProomData().sn;
            }

            @Override
            public String getChannel() {
                return getProomData().relayChannel;
            }

            @Override
            public String getUid() {
                return getProomData().getCurrentUid();
            }

            @Override
            public String getSnSession() {
                return getProomData().relaySign;
            }

            @Override
            public void onStopPublish() {
                if (getProomData().isOnLinking()) {
                    getHttpModel().endLink("excuteExitLink");
                }
                if (linkStateListener != null) {
                    linkStateListener.onLinkFailed();
                }
                if (linkStateListener != null) {
                    linkStateListener.onLinkDisconnected();
                }
            }

            @Override
            public void onStartPublish(String sn) {
                HLog.write2File("ProomItemPage", "onJoinChannelSuccess---->" + sn);
                if (!TextUtils.isEmpty(sn)) {
                    getHttpModel().connectLink(sn);
                } else {
                    stopLinkMic("onJoinChannelSuccess sn null");
                    getHttpModel().replyLinkInvite(false, getProomData().layoutName);
                }
            }

            @Override
            public boolean isPhoning() {
                return getProomData().isOnLinking();
            }

            @Override
            public void onAudioStateChanged(boolean isCloseAudio) {

            }

            @Override
            public void onRecordAudioFrame(String channel, int sampleRate, int channels, int bytesPerSample, int type, int samples, ByteBuffer data, long renderTimeMs, int bufferLength) {
                if (audioOn && linkStateListener != null){
                    linkStateListener.onRecordAudioFrame(channel, sampleRate, channels,bytesPerSample,type, samples, data, renderTimeMs, bufferLength);
                }
            }
        });
        initLinkModel();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (delayHandler != null) {
            delayHandler.removeMessages(MSG_CLEAR_LINK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        linkStateListener = null;
    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public void onProomEvent(int eventId, EventData data) {
        if (eventId == 3) {
            return;
        } else if (eventId == 23) {

            // For event 23, success or failure code 2358 marks the user as queued. The queue
            // button is refreshed either way, but only success also refreshes the link views.
            if (data.isSuccess() == true) {
                getProomData().pendingFlag = true;
                refreshApplyState();
                refreshLinkViews();
            } else {
                if (data.errorCode == 2358) {
                    getProomData().pendingFlag = true;
                }
                refreshApplyState();
            }

        } else if (eventId == 24) {
            // For event 24, success clears the queued flag. Failure codes 2230, -2 and 2362 clear
            // it and hide the list; any other failure code keeps the flag as it was and only
            // refreshes the button.
            if (data.isSuccess() == true) {
                getProomData().pendingFlag = false;
                refreshApplyState();
                refreshLinkViews();
            } else {
                if (data.errorCode == 2230) {
                    getProomData().pendingFlag = false;
                    resetLinkViews();

                } else if (data.errorCode == -2) {
                    getProomData().pendingFlag = false;
                    resetLinkViews();

                } else if (data.errorCode == 2362) {
                    getProomData().pendingFlag = false;
                    resetLinkViews();
                }
                refreshApplyState();
            }
        } else if (eventId == 2) {
            // data.extra is cast to Boolean and unboxed, so this event has to carry a non-null
            // Boolean. layoutBean must also be set, because showLayoutLinkViews dereferences it.
            showLayoutLinkViews(getProomData().layoutBean, (Boolean) data.extra);
            updateLinkButtons();
        } else if (eventId == 50) {
            // Only in dynamic layout: after 500 ms on the main looper, the views are redrawn from
            // getProomData().users as they are at that moment, not as they were when the event
            // arrived.
            if (ProomData.dynamicLayout) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProomLinkViews(getProomData().users, true);
                        updateLinkButtons();
                    }
                }, 500);
            }
        } else if (eventId == 21) {
            // For event 21, failure stops publishing and posts mic state 22, and success posts 21.
            // Event 22 below also posts 22, after a consistency check and after scheduling the UI
            // clear for 5 seconds later.
            if (!data.isSuccess()) {
                HLog.write2File(TAG, data.message);
                stopLinkMic("LINK_START error");
                micState.setMicState(22);
                EventBusManager.getInstance().getDefaultBus().post(micState);
            } else {
                micState.setMicState(21);
                EventBusManager.getInstance().getDefaultBus().post(micState);
            }
        } else if (eventId == 22) {
            checkLinkState();
            if (delayHandler != null) {
                delayHandler.removeMessages(MSG_CLEAR_LINK);
                delayHandler.sendEmptyMessageDelayed(MSG_CLEAR_LINK, 5 * 1000);
            }
            micState.setMicState(22);
            EventBusManager.getInstance().getDefaultBus().post(micState);
        } else if (eventId == 1) {
            // When liveFeed is present, seat "0" is applied for automatically, with lastIndex set
            // to 0, in two cases: pr_mode 6 with the owner as current user, or a feed that reports
            // auto link. Both cases send asHost false.
            HLog.write2File(TAG, "--->stream_source:" + (getProomData().liveFeed != null ? getProomData().liveFeed.stream_source : null));
            if (getProomData().liveFeed != null) {
                if (getProomData().liveFeed.pr_mode == 6 && getProomData().isOwner()) {
                    getProomData().lastIndex = 0;
                    getHttpModel().applyLink("0", false);
                } else if (getProomData().liveFeed.isAutoLink()) {
                    getProomData().lastIndex = 0;
                    getHttpModel().applyLink("0", false);
                }
            }
        }
    }

    /**
     * Needs a listener, and reads liveFeed.owner_uid without a null check, so liveFeed has to be
     * loaded first. Afterwards it reports "not linking" to the listener.
     */
    public void refreshLinkInfo() {
        if (linkStateListener == null) {
            return;
        }
        if (viewManager != null) {
            viewManager.showLinkDialog(getProomData().relateId, getProomData().liveFeed.owner_uid, getProomData().liveFeed.pr_mode, false, getProomData().isOnLinking(), -1);
        }
        notifyLinkStateChanged(false);
    }

    /**
     * allowVideo is not read here; the body only hides the invite and mute buttons, the same as
     * clearLinkViews.
     */
    protected void resetLinkViewState(boolean allowVideo) {
        if (viewManager != null) {
            viewManager.hideInviteButton();
            viewManager.hideMuteButton();
        }
    }

    /**
     * Static layout path. Only while this user is not on a link, each seat whose content has an
     * author starts audience playback at its layout index: muted when the seat's audio is off,
     * with no texture view and av flags -1000. refreshPlayer runs whenever contents exist.
     * needShow then runs the refresh chain, ending with checkLinkState.
     */
    private void showLayoutLinkViews(LiveMicLayoutBean layoutBean, boolean needShow) {
        if (destroyed) {
            return;
        }
        LivingLog.logKeyValue("PROOM6", "showAllLinkView");
        if (layoutBean.getContents() != null) {
            if (!getProomData().isOnLinking()) {
                for (int i = 0; i < layoutBean.getContents().size(); i++) {
                    ContentsBean mic = layoutBean.getContents().get(i);
                    LivingLog.log("PROOM6", String.format("showAllLinkView uid:%s", mic.getUserId()));
                    if (mic.getContent() != null && mic.getContent().getAuthor() != null) {
                        ContentBean content = mic.getContent();
                        getLinkModel().playAudienceStream(mic.getLayout_index(), content.getSn(),content.getSn_flv() , content.getUsign(), content.getAuthor().getUid(), !mic.isAudioOn(), null, -1000);
                    }
                }
            }
            getLinkModel().refreshPlayer();
        }

        if (needShow) {
            refreshLinkViews();
            refreshMyLinkState();
            updateLocalAudioMute(getProomData().getCurrentLinkId());
            refreshLinkStatus();
            HLog.write2File(TAG, "showAllLinkView LiveMicLayoutBean needChange true");
            checkLinkState();
        }
    }

    /**
     * Dynamic layout path. In pr_mode 7 or 8 adjustLinkLayout runs first, so the texture views for
     * the current seats exist before getTextureViewByUid looks them up in the play loop. The
     * position comes from dataCenter.assignPosition(uid), and every user with a user object must
     * carry a relay. onProomUsersUpdated is called even when needShow is false.
     */
    private void showProomLinkViews(ProomUsers users, boolean needShow) {
        if (destroyed) {
            return;
        }
        if ((7 == getProomData().liveFeed.pr_mode || 8 == getProomData().liveFeed.pr_mode) && users != null) {
            adjustLinkLayout(users);
        }
        LivingLog.logKeyValue("PROOM6", "showAllLinkView");

        if (!getProomData().isOnLinking() && getProomData().layoutManager != null) {
            ProomDataCenter dataCenter = getProomData().layoutManager.getDataCenter();
            if (users != null && users.getUsers() != null) {
                List<ProomUser> mic = users.getUsers();
                for (int i = 0; i < mic.size(); i++) {
                    ProomUser content = mic.get(i);
                    if (dataCenter != null && content != null && content.getUser() != null) {
                        String uid = content.getUser().getUid();
                        int av_flags = content.getAv_flags();
                        getLinkModel().playAudienceStream(dataCenter.assignPosition(uid), content.getSn(),content.getSn_flv(), content.getRelay().getUsign(), uid, false, getTextureViewByUid(uid,getProomData().liveFeed.pr_mode), av_flags);
                    }
                }
            }
        }
        getLinkModel().refreshPlayer();

        if (needShow) {
            refreshLinkViews();
            refreshMyLinkState();
            updateLocalAudioMute(getProomData().getCurrentLinkId());
            refreshLinkStatus();
            HLog.write2File(TAG, "showAllLinkView ProomUsers needChange true");
            checkLinkState();
        }

        onProomUsersUpdated(users);

    }

    private void refreshLinkStatus() {
        // Volume indication is switched on only while the server shows this user on a link, and
        // switched off otherwise.
        getLinkModel().enableVolumeIndication(getProomData().isOnLinking());
    }

    /**
     * Empty hook called at the end of showProomLinkViews with the same users, for subclasses to
     * react to a seat update.
     */
    protected void onProomUsersUpdated(ProomUsers users) {
    }

    /**
     * Always returns false in this class, so the "if refreshLinkViews returns true" checks in
     * handleLinkPush go on to notifyLinkStateChanged unless a subclass overrides it.
     */
    public boolean refreshLinkViews() {
        if (viewManager != null) {
            viewManager.handleBackPressed(getProomData().isOnLinking());
        }
        return false;
    }

    /**
     * Returns true only when the dialog is shown, which takes a listener, a queued application
     * (pendingFlag) and a context. The context is cast to Activity. On OK, the queued application
     * is cancelled before the activity finishes.
     */
    public boolean showExitRoomDialog() {
        if (linkStateListener == null) {
            return false;
        }
        if (!getProomData().pendingFlag) {
            return false;
        }
        if (getContext() == null) {
            return false;
        }
        CustomDialogNew cdn = new CustomDialogNew((Activity) getContext());
        cdn.setMessageText("退出房间将取消当前房间排麦，确认退出？");
        cdn.setCanceledOnTouchOutside(false);
        cdn.setDismissListener(new CustomDialogNew.DismissListener() {

            @Override
            public void onCLickOk() {
                if (linkStateListener == null) {
                    return;
                }
                if (getContext() == null) {
                    return;
                }
                Activity activity = (Activity) getContext();
                getHttpModel().cancelLink(false);
                activity.finish();
            }

            @Override
            public void Trigger(Object obj) {
            }

            @Override
            public void onClickCancel() {
            }
        });
        cdn.show();
        return true;
    }

    /**
     * Returns true only when a dialog is shown, which takes a listener, an active link and a
     * context. On OK, the link is ended on the server and the stream stopped before the leave
     * event is tracked and the activity finishes. finish is called a second time at the end
     * whether quit is true or not.
     */
    public boolean confirmCloseLive(final boolean quit) {
        if (linkStateListener == null) {
            return false;
        }
        if (!getProomData().isOnLinking()) {
            return false;
        }
        if (linkStateListener != null && getContext() != null) {
            CustomDialogNew cdn = new CustomDialogNew((Activity) getContext());
            cdn.setMessageText("表演中，确定退出直播间？");
            cdn.setCanceledOnTouchOutside(false);
            cdn.setDismissListener(new CustomDialogNew.DismissListener() {

                @Override
                public void onCLickOk() {
                    if (linkStateListener == null) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    Activity activity = (Activity) getContext();
                    if (quit) {
                        activity.finish();
                    }
                    getHttpModel().endLink("showCloseLiveDialog");
                    stopLinkMic("showCloseLiveDialog");
                    HyEventTracker.feedbackEvent(getContext(), "leave_room");
                    activity.finish();
                }

                @Override
                public void Trigger(Object obj) {
                }

                @Override
                public void onClickCancel() {
                }
            });
            cdn.show();
            return true;
        }
        return false;
    }

    /**
     * These two only stop or start PCM capture on the link model. They do not touch the server
     * link state or the linking flag.
     */
    public void pauseLinkStream() {
        getLinkModel().stopPcmCapture();
    }

    public void resumeLinkStream() {
        getLinkModel().startPcmCapture();
    }

    private void handleChatLinkUpdate(ChatPRoomBean bean) {

    }

    private void handleLinkUpdate(PRoomLinkBean bean) {
    }

    /**
     * Chat-room copies of the link updates. Codes 172, 171 and 168 pass the bean to the sync-pull
     * model; 171 does so only when it carries a layout, and then shows a toast. Codes 160 and 161
     * have no effect.
     */
    public void dispatchLinkChat(BaseChat baseBean) {
        switch (baseBean.type) {
            case 172:
                if (baseBean instanceof ChatPRoomBean) {
                    ChatPRoomBean bean = (ChatPRoomBean) baseBean;
                    LiveMicLayoutBean content = bean.link;
                    logLinkUserIds("updateChatLink TYPE_LINK_MIC_LAYOUT_CONTENT_CHANGE", content);
                    getSyncPullModel().updateFromChatRoom(bean);
                    handleChatLinkUpdate(bean);
                }
                break;
            case 171:
                if (baseBean instanceof ChatPRoomBean) {
                    ChatPRoomBean bean = (ChatPRoomBean) baseBean;
                    LiveMicLayoutBean content = bean.link;
                    if (content != null) {
                        logLinkUserIds("updateChatLink TYPE_LINK_MIC_MODE_CHANGE", content);
                        getSyncPullModel().updateFromChatRoom(bean);
                        ToastUtils.showShortToast(AppEnvLite.getContext(), "模式切换成功");
                        handleChatLinkUpdate(bean);
                    }
                }
                break;
            case 168:
                if (baseBean instanceof ChatPRoomBean) {
                    ChatPRoomBean bean = (ChatPRoomBean) baseBean;
                    HLog.write2File("proom", "proom chat 168:" + bean.linkid);
                    logLinkUserIds("updateChatLink TYPE_LINK_MIC_CONNECT", bean.link);
                    getSyncPullModel().updateFromChatRoom(bean);
                    handleChatLinkUpdate(bean);
                }
                break;
            case 170:
                if (baseBean instanceof ChatPRoomBean) {
                    ChatPRoomBean bean = (ChatPRoomBean) baseBean;
                    HLog.write2File("proom", "proom chat 170: mylinkid=" + getProomData().getCurrentLinkId() + " ismicuping=" + getProomData().isOnLinking());
                    // A link-end message for another link id is ignored while this user is linked.
                    // For example, with current link "L1" on a link, an end for "L2" returns here;
                    // when not linked, every end message is processed.
                    if (!TextUtils.equals(bean.linkid, getProomData().getCurrentLinkId()) && getProomData().isOnLinking()) {
                        return;
                    }
                    logLinkUserIds("updateChatLink TYPE_LINK_MIC_END", bean.link);
                    getSyncPullModel().updateFromChatRoom(bean);
                    onLinkMicEnd(bean.linkid, bean.guest, bean.link);
                    handleChatLinkUpdate(bean);
                }
                break;
            case 160:
                if (baseBean instanceof ChatPRoomBean) {
                }
                break;
            case 161:
                if (baseBean instanceof ChatPRoomBroadcastBean) {
                    ChatPRoomBroadcastBean bean = (ChatPRoomBroadcastBean) baseBean;
                }
                break;
            case 245:
                // liveid is compared with equals on the message side, so the message has to carry
                // a non-null liveid. Only a match with the current room closes the sync-pull
                // listener.
                if (baseBean instanceof ChatPRoomBean && ((ChatPRoomBean) baseBean).liveid.equals(getProomData().relateId)) {
                    getSyncPullModel().notifyListenerClosed();
                }
                break;

            default:
                break;
        }
    }

    public void updateLinkButtons() {
        // Example: a single layout while not linked gives false and hides the panel. With
        // ProomData missing, it gives true.
        boolean visible = getProomData() == null || !getProomData().isSingleLayout() || getProomData().isOnLinking();

        if (viewManager != null) {
            viewManager.setPanelVisible(visible);
        }
    }

    /**
     * Replaces linkStateListener with a no-op listener whose isLinkAllowed returns false, so
     * setLinkStateListener has to be called after this, or its listener is overwritten. The same
     * call wires sync-pull events into onProomEvent, room messages into dispatchLinkChat, and data
     * changes into room init and speaker control.
     */
    public void initListeners() {
        linkStateListener = new LinkStateListener() {
            @Override
            public void onLinkStateChanged(boolean isLinking) {

            }

            @Override
            public void onLinkFinished() {
            }

            @Override
            public void onLinkDisconnected() {

            }

            @Override
            public void onLinkFailed() {

            }

            @Override
            public boolean isLinkAllowed() {
                return false;
            }

            @Override
            public void onAnchorSelected(AuchorBean anchor) {

            }

            @Override
            public void onRecordAudioFrame(String channel, int sampleRate, int channels, int bytesPerSample, int type, int samples, ByteBuffer data, long renderTimeMs, int bufferLength) {

            }
        };
        getSyncPullModel().setListener(new BaseModel.MyListener() {

            @Override
            public void onEvent(int eventId, EventData data) {
                onProomEvent(eventId, data);
            }

            @Override
            public void onClosed() {

            }

            @Override
            public void showLoading() {

            }
        });

        HLog.write2File(ProomPlayActivity.TAG, "destroyView---->setOnNewPRoomMessageListener new BaseListener");
        getProomData().liveState.setPRoomMessageListener(new BaseListener() {
            @Override
            public void onPRoomRefresh() {
            }

            @Override
            public void onChatMessage(final BaseChat chat) {
                // Every chat passes through dispatchLinkChat first; the switch below then handles
                // room closed (3), code 37 and code 10001 with errno 1614. All three leave the
                // minimized view through quitMinimize(-1).
                dispatchLinkChat(chat);
                switch (chat.type) {
                    case 3:
                        HLog.write2File(TAG, "--->dispatchOtherChatBean type:3");
                        // Copies the charm values from the closing status into author, which has
                        // to be non-null. A live publish is stopped before the room-closed toast.
                        if (chat instanceof ChatStatus) {
                            getProomData().author.charmlevel = ((ChatStatus) chat).charmlevel;
                            getProomData().author.charmexp = ((ChatStatus) chat).charmexp;
                        }
                        if (getLinkModel().isPublishing()) {
                            getLinkModel().stopPublish();
                        }
                        ToastUtils.showToast(BaseApplication.getContext(), "直播间已关闭", false);
                        WatchesMinimizeManager.Companion.getInstance2().quitMinimize(-1);
                        break;
                    case 37:
                        ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.D7));
                        HLog.write2File(TAG, "--->dispatchOtherChatBean type:37");
                        WatchesMinimizeManager.Companion.getInstance2().quitMinimize(-1);
                        break;
                    case 300:
                        if (chat instanceof ChatSyncBean) {
                            if (mainHandler != null) {
                                // The sync data is applied inside a Runnable posted to the main
                                // looper, so onSyncData runs on the main thread whatever thread
                                // delivered the chat.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MultiSyncData data = ((ChatSyncBean) chat).syncData;
                                        if (getSyncPullModel() != null && data != null) {
                                            getSyncPullModel().onSyncData(data);
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case 302:
                        if (chat instanceof ChatSyncNowBean && getSyncPullModel() != null) {
                            getSyncPullModel().syncNow();
                        }
                        break;
                    case 10001:
                        if (chat.errno == 1614) {
                            HLog.write2File(TAG, "--->dispatchOtherChatBean type:10001");
                            ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.D7));
                            WatchesMinimizeManager.Companion.getInstance2().quitMinimize(-1);
                        }
                        break;
                }
            }

            @Override
            public void onCommonMessage(PRoomCommonMessage commonMessage) {

            }

            @Override
            public void onH5MessageUpdated(PRoomH5Message message) {

            }

            @Override
            public void onLinkChanged(PRoomLinkBean bean) {
                handleLinkPush(bean);
            }
        });

        getProomData().liveState.setDataChangeListener(new BaseStateBean.OnDataChangeListener() {

            @Override
            public void onDataRefresh() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onLastSeenTimeChanged(long lastSeenTime) {

            }

            @Override
            public void onUserUnfollowed(UserBean user) {

            }

            @Override
            public void onPushSimuChanged(PushSimuBean push) {
            }

            @Override
            public void onPushActiveDialog(PushActiveDialogBean active) {

            }


            @Override
            public void onRoomClosed() {

            }

            @Override
            public void onDataReset() {

            }

            @Override
            public void onIndexChanged(Integer index) {
                handleMicState(index);
            }

            @Override
            public void onDataLoaded() {
                // The room is initialized first, and link info is loaded only when liveFeed is
                // present and pr_mode is not 5.
                getHttpModel().initRoom(getProomData().relateId, getProomData().coverUrl, getProomData().publicRoomId, getProomData().ownerName);
                if (getProomData().liveFeed != null && getProomData().liveFeed.pr_mode != 5) {
                    getHttpModel().loadLinkInfo(getProomData().getProomId());
                }
            }

            @Override
            public void onFollowChanged(boolean follow, UserBean user) {

            }

            @Override
            public void onOnlineCountChanged(long onlineCount) {
            }

            @Override
            public void onGiftCountChanged(long giftCount) {
            }

            @Override
            public void onRoomConfigChanged(LiveRoomConfigBean config) {

            }
        });

    }

    /**
     * Push path for link changes, with the same codes as dispatchLinkChat. Here 168 and 170 are
     * also tracked as link_in and link_end feedback events, and the push path also handles
     * invites, rejections, timeouts and mic removal.
     */
    public void handleLinkPush(PRoomLinkBean bean) {
        if (bean == null) {
            return;
        }
        switch (bean.mType) {
            case 172:
                logLinkUserIds("updatePRoomLink TYPE_LINK_MIC_LAYOUT_CONTENT_CHANGE", bean.link);
                getSyncPullModel().updateFromLink(bean);
                handleLinkUpdate(bean);
                break;
            case 168:
                HyEventTracker.feedbackLinkEvent(AppEnvLite.getContext(), bean.guest, "link_in");
                logLinkUserIds("updatePRoomLink TYPE_LINK_MIC_CONNECT", bean.link);
                LivingLog.log("MultiSyncPull", "TYPE_LINK_MIC_CONNECT: " + bean.link);
                getSyncPullModel().updateFromLink(bean);
                handleLinkUpdate(bean);
                break;
            case 170: {
                HyEventTracker.feedbackLinkEvent(AppEnvLite.getContext(), bean.guest, "link_end");
                // refreshProoomGuest is decided before the sync-pull update and onLinkMicEnd run.
                // It is true only in refresh pr mode while the owner is linked, and only then does
                // finishLinkUi dismiss the dialog and report onLinkFinished.
                boolean refreshProoomGuest = false;
                if (bean.link != null) {

                    HLog.write2File("proom", "proom push 170: mylinkid=" + getProomData().getCurrentLinkId() + " ismicuping=" + getProomData().isOnLinking());
                    if (!TextUtils.equals(bean.linkid, getProomData().getCurrentLinkId()) && getProomData().isOnLinking()) {
                        return;
                    }
                    if (getProomData().refreshPrMode() && getProomData().isOnLinking() && getProomData().isOwner()) {
                        refreshProoomGuest = true;
                    }

                    logLinkUserIds("updatePRoomLink TYPE_LINK_MIC_END", bean.link);
                    getSyncPullModel().updateFromLink(bean);
                    onLinkMicEnd(bean.linkid, bean.guest, bean.link);
                    handleLinkUpdate(bean);
                    if (!TextUtils.isEmpty(bean.toast)) {
                        ToastUtils.showShortToast(AppEnvLite.getContext(), bean.toast);
                    }
                    finishLinkUi(refreshProoomGuest);
                }
                // Mic state 22 is posted for every 170 push that is not for another link, even
                // when the push carries no layout.
                micState.setMicState(22);
                EventBusManager.getInstance().getDefaultBus().post(micState);
                break;
            }
            case 163:
                if (refreshLinkViews()) {
                    return;
                }
                notifyLinkStateChanged(true);
                break;
            case 164:
                if (refreshLinkViews()) {
                    return;
                }
                notifyLinkStateChanged(false);
                break;
            // A timeout clears layoutId only when the push is for that id, then clears the queued
            // flag and refreshes. timeoutBean must be non-null here.
            case 167:
                handleLinkApplyTimeout(bean);
                getProomData().pendingFlag = false;
                refreshApplyState();
                LivingLog.log("link_apply_time", "TYPE_LINK_MIC_APPLY_TIMEOUT");
                break;
            case 165:
                handleLinkInvite(bean);
                break;
            case 166:
                // A rejection clears the queued flag and reloads the apply list from the first
                // page, because true resets applyOffset.
                HLog.write2File("proom", "proom push 166:" + bean.toString());
                ToastUtils.showShortToast(BaseApplication.getContext(), "您的上麦申请被拒绝");
                getProomData().pendingFlag = false;
                refreshApplyState();
                loadApplyList(true);
                break;
            case 175:
                // Only the removal bean type is handled. Its toast is shown if present, and
                // publishing stops only when the server still shows this user as linked.
                if (bean instanceof PRRoomMicRemoveBean) {
                    PRRoomMicRemoveBean removeBean = (PRRoomMicRemoveBean) bean;
                    if (!TextUtils.isEmpty(removeBean.toast)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), removeBean.toast, false);
                    }
                    if (getProomData().isOnLinking()) {
                        stopLinkMic("TYPE_PUBLIC_ROOM_REMOVE_MIC");
                    }
                    handleLinkUpdate(bean);
                }

                break;
            default:
                break;
        }
    }

    public void notifyLinkStateChanged(boolean isLinking) {
        if (linkStateListener != null) {
            linkStateListener.onLinkStateChanged(isLinking);
        }
    }

    /**
     * Does nothing while a connect or end request is in flight. Otherwise it reconciles the server
     * and the engine: linked on the server with an idle stream ends the link over HTTP, and not
     * linked while still publishing stops the stream. Example: isOnLinking true and isIdle true
     * leads to endLink("checkLinkState black").
     */
    public void checkLinkState() {
        HLog.write2File("zsn", "checkLinkState---->isConnecting:" + getHttpModel().isConnectingLink + ",isConnectingEnd:" + getHttpModel().isEndingLink);
        if (getHttpModel().isConnectingLink || getHttpModel().isEndingLink) {
            return;
        }
        HLog.write2File("zsn", "checkLinkState---->isOnLinking:" + getProomData().isOnLinking() + ",isStreamHasInit:" + getLinkModel().isPublishing() + ",isStreamNotInit:" + getLinkModel().isIdle());
        if (getProomData().isOnLinking() && getLinkModel().isIdle()) {
            getHttpModel().endLink("checkLinkState black");
            LivingLog.log("LinkHolder", "proom black link, end mic");
            HLog.write2File("LinkHolder", "proom black link, end mic");
        } else if (!getProomData().isOnLinking() && getLinkModel().isPublishing()) {
            stopLinkMic("checkLinkState");
        }
    }


    @Override
    public void onApplyClick(boolean isCancel) {
        getHttpModel().cancelLink(isCancel);
    }

    @Override
    public void onUserSelected(AuchorBean anchor) {
        if (linkStateListener != null) {
            linkStateListener.onAnchorSelected(anchor);
        }
    }

    @Override
    public void onMicClick() {
        if (!getProomData().isOnLinking()) {
            return;
        }
        if (TextUtils.isEmpty(getProomData().getCurrentLinkId())) {
            return;
        }
        requestAudioChange(getProomData().getCurrentLinkId(), !audioOn);
    }

    @Override
    public void onInviteClick() {
        if (!getProomData().isOnLinking()) {
            return;
        }
        if (TextUtils.isEmpty(getProomData().getCurrentLinkId())) {
            return;
        }
        requestVideoChange(getProomData().getCurrentLinkId(), !videoOn);
    }


    /**
     * After this, every viewManager-guarded call does nothing. adjustLinkLayout uses viewManager
     * without a null check, so it must not run after this.
     */
    public void destroyLinkView() {
        if (viewManager != null) {
            viewManager.release();
            viewManager.setClickListener(null);
            viewManager = null;
        }
        bindView(null);
    }

    // Opens the mobile binding page when the account has to bind a phone number first
    private boolean checkBindMobile() {
        // The skip preference wins over everything. The bind page opens only when both
        // "is_needbind" and "is_open" are true, and the bundle goes both as intent extras and as
        // start options.
        if (PreferenceManagerLite.getBoolean("is_live_skip_bind", false)) {
            return false;
        }
        if (PreferenceManagerLite.getBoolean("is_needbind", false) && PreferenceManagerLite.getBoolean("is_open", false)) {
            Intent intent = new Intent(getContext(), LoginBindMobileActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("forced", PreferenceManagerLite.getBoolean("is_forced", false));
            bundle.putBoolean("isshow", PreferenceManagerLite.getBoolean("is_show", false));
            bundle.putString("source", "thirdLogin");
            bundle.putString("from", "from_live");
            intent.putExtras(bundle);
            getContext().startActivity(intent, bundle);
            return true;
        }
        return false;
    }


    /**
     * The change is applied before the server answers: the engine mute, audioOn and the pending
     * animation are set first. A response with errno 0 keeps isOn, and any response sets the icon
     * from audioOn. Failure blocks toggles for 2 seconds through an RxJava timer, shows
     * extra.errmsg or msg, and reverts both the flag and the engine. Example: audioOn false and a
     * tap gives isOn true and unmuted; a failure sets audioOn back to false and mutes the engine
     * again.
     */
    private void requestAudioChange(final String linkId, final boolean isOn) {
        if (!audioSwitchEnabled) {
            return;
        }
        if (getLinkModel() != null) {
            getLinkModel().setLocalAudioMuted(!isOn);
        }

        audioOn = isOn;
        prepareAudioChange();
        ProomNetUtils.setLinkStreamType(getProomData().relateId, linkId, true, isOn, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null && baseBean.errno == 0) {
                    audioOn = isOn;
                }
                updateAudioState(audioOn);
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                LivingLog.log("wzt-change", "changeAudio, errno:" + errno + ", msg:" + msg);
                audioSwitchEnabled = false;
                Observable.timer(2, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        audioSwitchEnabled = true;
                    }
                });
                if (extra != null) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), extra.errmsg);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), msg);
                }

                audioOn = !isOn;
                if (getLinkModel() != null) {
                    getLinkModel().setLocalAudioMuted(isOn);
                }
                updateAudioState(audioOn);
            }
        });
    }

    /**
     * Same flow as requestAudioChange, but no engine call is made locally; only videoOn, the
     * animation and the invite icon change, and a failure reverts videoOn and the icon.
     */
    private void requestVideoChange(final String linkId, final boolean isOn) {
        if (!videoSwitchEnabled) {
            return;
        }
        videoOn = isOn;
        HLog.write2File(TAG, "changeMySelfVideo isVideoOn:" + videoOn);
        prepareVideoChange();
        ProomNetUtils.setLinkStreamType(getProomData().relateId, linkId, false, isOn, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
                if (baseBean != null && baseBean.errno == 0) {
                    videoOn = isOn;
                }
                updateVideoState(videoOn);
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                LivingLog.log("wzt-change", "changeAudio, errno:" + errno + ", msg:" + msg);
                videoSwitchEnabled = false;
                Observable.timer(2, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        videoSwitchEnabled = true;
                    }
                });
                if (extra != null) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), extra.errmsg);
                } else {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), msg);
                }

                videoOn = !isOn;
                updateVideoState(videoOn);
            }
        });
    }

    /**
     * The mic icon follows the given state; it is the end point of the animation started in
     * prepareAudioChange.
     */
    private void updateAudioState(boolean isOn) {
        if (viewManager != null) {
            viewManager.setMicIcon(isOn);
        }
    }

    private void prepareAudioChange() {
        if (viewManager != null) {
            viewManager.startMicAnimation();
        }
    }

    private void prepareVideoChange() {
        if (viewManager != null) {
            viewManager.startInviteAnimation();
        }
    }


    private void updateVideoState(boolean isOn) {
        if (viewManager != null) {
            viewManager.setInviteIcon(isOn);
        }
    }

    /**
     * With false this does nothing, so a link-end push outside refresh pr mode leaves the dialog
     * open.
     */
    private void finishLinkUi(boolean isRefresh) {
        if (isRefresh) {
            if (viewManager != null) {
                viewManager.dismissLinkDialog();
            }
            if (linkStateListener != null) {
                linkStateListener.onLinkFinished();
            }
        }
    }

    private void resetLinkViews() {
        if (viewManager != null) {
            viewManager.hideLinkList();
        }
    }

    /**
     * Dynamic layout takes the mute state from the user whose link_id matches, and the loop has no
     * break, so the last match wins. Static layout mutes only seat type 5 and unmutes any other
     * type. An empty linkId, or no match, leaves the engine as it is.
     */
    private void updateLocalAudioMute(String linkId) {
        if (ProomData.dynamicLayout) {
            if (getProomData().users != null && !TextUtils.isEmpty(linkId) && getProomData().users.getUsers() != null) {
                for (int i = 0; i < getProomData().users.getUsers().size(); i++) {
                    ProomUser user = getProomData().users.getUsers().get(i);
                    if (user != null && TextUtils.equals(linkId, user.getLink_id())) {
                        if (user.isOpenAudio()) {
                            getLinkModel().setLocalAudioMuted(false);
                        } else {
                            getLinkModel().setLocalAudioMuted(true);
                        }
                    }
                }
            }
        } else {
            if (getProomData().layoutBean != null && !TextUtils.isEmpty(linkId)) {
                ContentsBean bean = getProomData().layoutBean.getContentsBeanByLinkId(linkId);
                if (bean != null) {
                    if (bean.getType() != 5) {
                        getLinkModel().setLocalAudioMuted(false);
                    } else {
                        getLinkModel().setLocalAudioMuted(true);
                    }
                }
            }
        }
    }

    /**
     * The queue button state always comes from pendingFlag, so every change to that flag is
     * followed by this call.
     */
    private void refreshApplyState() {
        if (viewManager != null) {
            viewManager.setQueueState(getProomData().pendingFlag);
        }
    }

    /**
     * Stops when isUnavailable returns true. Otherwise the seat index is stored in lastIndex and
     * sent as a string (3 becomes "3"), with asHost taken from the permission. The apply event is
     * tracked only in static layout when layoutBean exists.
     */
    final void applyLinkMic(int micIndex) {
        if (isUnavailable()) {
            return;
        }
        getProomData().lastIndex = micIndex;
        getHttpModel().applyLink("" + micIndex, PRoomPermission.hasAsHost(getProomData().permission));
        if (!ProomData.dynamicLayout) {
            if (null != getProomData().layoutBean) {
                EventAgentWrapper.onProomLinkApply(getContext(), getProomData().layoutBean.getLayout_mode());
            }
        }
    }

    /**
     * The voice permission is requested through getContext() cast to Activity. onFail is empty, so
     * a denial ends the flow with no message.
     */
    protected void checkLinkPermission(FragmentActivity fragmentActivity, boolean checkOther, int position, boolean isHostIndex) {
        PermissionManager permissionManager = new PermissionManager();
        permissionManager.requestVoicePermission((Activity) getContext(), new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                if (getProomData().isOnLinking()) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), "您已经在麦上啦~");
                    return;
                }
                // With invite or auto-link permission, a confirm dialog leads to applyLink.
                // Without it, an already queued user sees the apply list and anyone else applies
                // directly through applyLinkMic.
                if (PRoomPermission.hasLinkInvite(getProomData().permission) || PRoomPermission.hasAutoLink(getProomData().permission)) {
                    TipDialogBuilder builder = TipDialogBuilder.create(getContext());
                    String title;
                    // A seat number is shown only for position 0 or more; -1 from the link entry
                    // button gives the generic title. A host seat replaces either title.
                    if (position >= 0) {
                        title = String.format("是否申请上麦，当前选择麦序%d号麦", position);
                    } else {
                        title = "是否申请上麦";
                    }
                    boolean host = false;
                    if (ProomData.dynamicLayout) {
                        host = isHostIndex;
                    } else {
                        host = getProomData().isHostRole(position);
                    }

                    if (host) {
                        title = "是否申请上麦，当前选择麦序主持麦";
                    }

                    builder.setTitle(title).setMessage("").setPositiveText(StringUtils.getString(R.string.Dl)).setNegativeText(StringUtils.getString(R.string.Cl)).setDismissListener(new CustomDialogNew.DismissListener() {
                        @Override
                        public void onCLickOk() {
                            sendLinkApply(position);
                        }

                        @Override
                        public void onClickCancel() {
                        }

                        @Override
                        public void Trigger(Object obj) {
                        }
                    }).build().show();
                } else {
                    if (!getProomData().isOnLinking()) {
                        if (getProomData().pendingFlag) {
                            if (viewManager != null) {
                                viewManager.showLinkList();
                            }
                        } else {
                            applyLinkMic(position);
                        }
                    }

                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * applyLink is sent with the position as a string, after lastIndex is stored.
     */
    final void sendLinkApply(int position) {
        // Unlike applyLinkMic, this always sends asHost false and tracks no event.
        if (isUnavailable()) {
            return;
        }
        getProomData().lastIndex = position;
        getHttpModel().applyLink("" + position, false);
    }

    /**
     * Same decision as the success branch of checkLinkPermission, but with no permission request,
     * so the caller has to have checked it already.
     */
    protected void requestLinkMicWithOrder(int position, boolean isHostIndex) {
        if (getProomData().isOnLinking()) {
            ToastUtils.showShortToast(BaseApplication.getContext(), "您已经在麦上啦~");
            return;
        }
        if (PRoomPermission.hasLinkInvite(getProomData().permission) || PRoomPermission.hasAutoLink(getProomData().permission)) {
            TipDialogBuilder builder = TipDialogBuilder.create(getContext());
            String title = "";
            if (position >= 0) {
                title = String.format("是否申请上麦，当前选择麦序%d号麦", position);
            } else {
                title = "是否申请上麦";
            }

            boolean host = false;
            if (ProomData.dynamicLayout) {
                host = isHostIndex;
            } else {
                host = getProomData().isHostRole(position);
            }

            if (host) {
                title = "是否申请上麦，当前选择麦序主持麦";
            }

            builder.setTitle(title).setMessage("").setPositiveText(StringUtils.getString(R.string.Dl)).setNegativeText(StringUtils.getString(R.string.Cl)).setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    sendLinkApply(position);
                }

                @Override
                public void onClickCancel() {
                }

                @Override
                public void Trigger(Object obj) {
                }
            }).build().show();
        } else {
            if (!getProomData().isOnLinking()) {
                if (getProomData().pendingFlag) {
                    if (viewManager != null) {
                        viewManager.showLinkList();
                    }
                } else {
                    applyLinkMic(position);
                }
            }

        }
    }

    /**
     * Gates run in this order: logged in, not the owner in refresh pr mode unless auto link,
     * layout editable, host permission for a host seat. A user who is already linked gets the
     * change-order dialog; in refresh pr mode with no live, a toast; anyone else goes to the
     * permission flow. Example: onLinkEntryClick passes -1, so dynamic layout treats it as a guest
     * seat and static layout asks isHostRole(-1).
     */
    public void tryApplyLink(int micIndex, boolean isHostIndex, boolean isGuestIndex) {
        if (!UserUtilsLite.hasToken()) {
            ActivityJumpCenter.jumpLoginActivity((Activity) getContext());
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_register_room_click_speak");
            return;
        }
        if (getProomData().refreshPrMode() && getProomData().isOwner()) {
            if (getProomData().liveFeed == null || !getProomData().liveFeed.isAutoLink()) {
                ToastUtils.showShortToast(BaseApplication.getContext(), "主播本人不支持嘉宾位连麦");
                return;
            }
        }

        if (!getProomData().isLayoutEditable()) {

            ToastUtils.showShortToast(AppEnvLite.getContext(), getContext().getString(R.string.Zh));
            return;
        }

        boolean host = false;
        if (ProomData.dynamicLayout) {
            host = isHostIndex;
            if (host) {
                if (PRoomPermission.hasAsHost(getProomData().permission)) {
                    //有主持麦权限，正常流程
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), "抱歉，您没有主持麦权限");
                    return;
                }
            }
        } else {
            host = getProomData().isHostRole(micIndex);
            if (host) {
                if (PRoomPermission.hasAsHost(getProomData().permission)) {
                    //有主持麦权限，正常流程
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), "抱歉，您没有主持麦权限");
                    return;
                }
            }
        }

        if (getProomData().isOnLinking()) {
            showChangeOrderDialog(micIndex, isHostIndex, isGuestIndex);
        } else if (getProomData().refreshPrMode() && getProomData().isNotLive()) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.Xg);
            return;
        } else {
            checkLinkPermission((FragmentActivity) getContext(), true, micIndex, isHostIndex);
        }
    }

    /**
     * Replies false to the invite for that link id.
     */
    private void declineLinkInvite(String linkId) {
        getHttpModel().replyLinkInvite(false, linkId);
    }

    /**
     * position1 carries the host flag in dynamic layout. On OK the current link id moves to
     * position, with false as the third argument.
     */
    private void showChangeOrderDialog(final int position, boolean position1, boolean isGuestIndex) {
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "pelmevio_room_change_order");
        TipDialogBuilder builder = TipDialogBuilder.create(getContext());
        String title;
        if (position >= 0) {
            title = String.format("是否更换麦序，当前选择麦序%d号麦", position);
        } else {
            title = "是否更换麦序";
        }

        boolean host = false;
        if (ProomData.dynamicLayout) {
            host = position1;
        } else {
            host = getProomData().isHostRole(position);
        }

        if (host) {
            title = "是否更换麦序，当前选择麦序主持麦";
        }

        builder.setTitle(title).setMessage("").setPositiveText(StringUtils.getString(R.string.Dl)).setNegativeText(StringUtils.getString(R.string.Cl)).setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                getHttpModel().changeLinkOrder(getProomData().relateId, getProomData().getCurrentLinkId(), false, position);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        }).build().show();
    }

    @Override
    public void onLinkListVisibilityChanged(boolean isShow) {
        loadApplyList(isShow);
    }

    @Override
    public void onMuteClick() {
        getLinkModel().toggleMute();
    }

    @Override
    public void onCloseClick() {
        hideLinkPanel();
    }

    /**
     * Returns true when the link list was showing, so a back press can count as consumed.
     */
    public boolean hideLinkPanel() {
        // Visibility is read before hiding, so the result reports whether the list was open when
        // back was pressed.
        if (viewManager == null) {
            return false;
        }
        boolean shown = viewManager.linkListLayout != null && viewManager.linkListLayout.getVisibility() == View.VISIBLE;
        viewManager.hideLinkList();
        viewManager.dismissLinkDialog();
        return shown;
    }

    public boolean handleBackPressed(boolean isInQueue) {
        // Back closes a visible queue list; viewManager.handleBackPressed, which refreshLinkViews
        // also calls, would only reload it.
        if (hideLinkPanel()) {
            return true;
        }
        return viewManager != null && viewManager.handleBackPressed(isInQueue);
    }

    /**
     * 获取申请列表
     */
    public void loadApplyList(boolean isShow) {
        // A non-empty page stores the offset and shows the users. A null or empty result counts as
        // no queue: pendingFlag is cleared, and the list is hidden and emptied. Failures are
        // ignored and leave the state as it was, and a response after isUnavailable is dropped.
        if (isShow) {
            applyOffset = "";
        }
        ModelRequestListener<LinkUserListData> listener = new ModelRequestListener<LinkUserListData>() {
            @Override
            public void onResponse(LinkUserListData result) {
                if (isUnavailable()) {
                    return;
                }
                if (result != null) {
                    if (result.applies != null) {
                        if (result.applies.list != null && result.applies.list.size() > 0) {
                            applyOffset = result.applies.offset;
                            if (viewManager != null) {
                                viewManager.setLinkUsers(result.applies.list);
                            }
                            return;
                        }
                    }
                }
                getProomData().pendingFlag = false;
                if (viewManager != null) {
                    viewManager.setQueueState(getProomData().pendingFlag);
                    viewManager.hideLinkList();
                    viewManager.clearLinkItems();
                }
            }

            @Override
            public void onAsyncResponse(LinkUserListData response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LinkUserListData extra) {

            }
        };
        ProomNetUtils.getRoomPage(getProomData().relateId, applyOffset, "", listener);
    }

    /**
     * checkLinkState runs before the layout update, so the engine is reconciled against the server
     * state as it was before the new layout is applied; the view refresh comes last.
     */
    public void onLinkMicEnd(String linkId, PRoomAuthorBean guest, LiveMicLayoutBean linkContent) {
        HLog.write2File(TAG, "proom onLinkMicEnd: linkid=" + linkId + " - guest.getUid()=" + (guest != null ? guest.getUid() : "") + " - mylinkid=" + getProomData().getCurrentLinkId());
        checkLinkState();
        logLinkUserIds("onLinkMicEnd ", linkContent);
        getSyncPullModel().updateLayout(linkContent);
        refreshLinkViews();
    }

    /**
     * Dynamic layout: the first user marked as me is linked when its link_id is non-empty, and
     * audio and video come from that user. Static layout: linked requires isOnLinking and a
     * linkContent, seat type 5 turns both off and any other type turns both on. Being linked also
     * clears the queued flag. Refresh pr mode with a single layout hides the link entry either
     * way.
     */
    public void refreshMyLinkState() {
        boolean isLinking = false;
        if (ProomData.dynamicLayout) {
            ProomUser user = null;
            if (getProomData().users != null && getProomData().users.getUsers() != null && getProomData().users.getUsers().size() > 0) {
                for (int i = 0; i < getProomData().users.getUsers().size(); i++) {
                    ProomUser itemUser = getProomData().users.getUsers().get(i);
                    if (itemUser != null && itemUser.isMe()) {
                        user = itemUser;
                        break;
                    }
                }
            }
            if (user != null && !TextUtils.isEmpty(user.getLink_id())) {
                isLinking = true;
            }

            if (isLinking) {
                if (viewManager != null) {
                    viewManager.showMicButton();
                    viewManager.hideLinkEntry();
                    // user is non-null here, because isLinking can only be true when a user was
                    // found.
                    resetLinkViewState(user.isAllowVideo());
                }
                getProomData().pendingFlag = false;
                refreshApplyState();
                resetLinkViews();
                if (user.isOpenAudio()) {
                    audioOn = true;
                } else {
                    audioOn = false;
                }
                videoOn = user.isOpenVideo();
                updateAudioState(audioOn);
                updateVideoState(videoOn);
            } else {
                if (viewManager != null) {
                    viewManager.showLinkEntry();
                    viewManager.hideMicButton();
                    clearLinkViews();
                }
                audioOn = false;
                videoOn = false;
            }
        } else {
            ContentsBean bean = getProomData().linkContent;
            isLinking = getProomData().isOnLinking() && bean != null;
            if (isLinking) {
                if (viewManager != null) {
                    viewManager.showMicButton();
                    viewManager.hideLinkEntry();
                    resetLinkViewState(true);
                }
                getProomData().pendingFlag = false;
                refreshApplyState();
                resetLinkViews();
                if (bean.getType() == 5) {
                    audioOn = false;
                    videoOn = false;
                } else {
                    audioOn = true;
                    videoOn = true;
                }
                updateAudioState(audioOn);
                updateVideoState(videoOn);
            } else {
                if (viewManager != null) {
                    viewManager.showLinkEntry();
                    viewManager.hideMicButton();
                    clearLinkViews();
                }
                audioOn = false;
                videoOn = false;
            }
        }

        if (getProomData().refreshPrMode() && getProomData().isSingleLayout()) {
            if (viewManager != null) {
                viewManager.hideLinkEntry();
            }
        }
    }

    /**
     * Runs in three passes. First, entries whose uid is still seated move to a new map. Then the
     * leftover users are detached: an empty rect, a null view given to the engine (local video for
     * this user's own uid), and the texture returned to the idle pool. Last, each seat gets its
     * final rect, or an empty one when video is not allowed or is off, reusing the kept view or
     * taking an idle one. Example: old {A,B} and new [B,C] keep B, release A and give C an idle
     * view. users, every user's user object and viewManager must be non-null.
     */
    public void adjustLinkLayout(ProomUsers users) {
        ProomLayoutManager layoutManager = getProomData().layoutManager;
        if (layoutManager == null) {
            return;
        }

        ConcurrentHashMap<String, VideoUser> newUsers = new ConcurrentHashMap<>();
        List<ProomUser> micList = users.getUsers();
        if (micList != null && micList.size() > 0) {
            for (int i = 0; i < micList.size(); i++) {
                ProomUser user = micList.get(i);
                String uid = user.getUser().getUid();
                if (ProomData.cacheEnabled) {
                    HLog.write2File("LinkVideoHolder", "adjustLayout-0:: newUid: " + uid + " , map:: " + videoUsers.toString());
                }
                VideoUser videoUser = videoUsers.get(uid);
                if (videoUser != null) {
                    newUsers.put(uid, videoUser);
                    videoUsers.remove(uid);
                }
            }
        }
        if (ProomData.cacheEnabled) {
            HLog.write2File("LinkVideoHolder", "adjustLayout-1:: map: " + videoUsers.toString());
        }

        for (Map.Entry<String, VideoUser> entry : videoUsers.entrySet()) {
            VideoUser videoUser = entry.getValue();
            Rect newRect = new Rect();
            videoUser.setRect(newRect);
            videoUser.updateRect();
            String uid = videoUser.getUid();
            if (TextUtils.equals(uid, UserUtilsLite.getUid())) {
                getLinkModel().setupLocalVideo(null, uid);
                if (ProomData.cacheEnabled) {
                    HLog.write2File("LinkVideoHolder", "adjustLayout-2::getLinkModel().setupLocalVideo(null,uid)");
                }
            } else {
                getLinkModel().setupRemoteVideo(null, uid);
                if (ProomData.cacheEnabled) {
                    HLog.write2File("LinkVideoHolder", "adjustLayout-3::getLinkModel().setupRemoteVideo(null,uid)");
                }
            }
            if (ProomData.cacheEnabled) {
                HLog.write2File("LinkVideoHolder", "adjustLayout-4:: videoUser.getRect: " + videoUser.getRect());
            }
            viewManager.rootLayout.setIdleView(videoUser.getTextureView(), false);
            videoUser.clear();
        }
        videoUsers.clear();
        videoUsers = newUsers;
        if (ProomData.cacheEnabled) {
            HLog.write2File("LinkVideoHolder", "adjustLayout-5:: map:: " + videoUsers.toString());
        }
        if (micList != null && micList.size() > 0) {
            for (int i = 0; i < micList.size(); i++) {
                ProomUser user = micList.get(i);
                Rect seatFinalRect = layoutManager.getDataCenter().getSeatFinalRect(user.getSeat());
                if (!user.isAllowVideo() || !user.isOpenVideo()) {
                    seatFinalRect = new Rect();
                }
                String uid = user.getUser().uid;
                VideoUser videoUser = videoUsers.get(uid);
                if (videoUser != null) {
                    videoUser.setRect(seatFinalRect);
                    videoUser.updateRect();
                    if (ProomData.cacheEnabled) {
                        HLog.write2File("LinkVideoHolder", "adjustLayout-6:: videoUser.getRect: " + videoUser.getRect());
                    }
                } else {
                    VideoTextureView view = viewManager.rootLayout.getIdleView();
                    viewManager.rootLayout.setIdleView(view, true);
                    videoUser = new VideoUser(uid, view, seatFinalRect);
                    videoUser.updateRect();
                    if (ProomData.cacheEnabled) {
                        HLog.write2File("LinkVideoHolder", "adjustLayout-7:: videoUser.getRect: " + videoUser.getRect());
                    }
                }
                videoUsers.put(uid, videoUser);
            }
            HLog.write2File("LinkVideoHolder", "adjustLayout-8:: map:: " + videoUsers.toString());
        }
    }

    /**
     * Only pr_mode 7 and 8 return a view, and only for a uid mapped by adjustLinkLayout; any other
     * mode gives null, so playback starts without a view.
     */
    protected VideoTextureView getTextureViewByUid(String uid, int pr_mode) {
        VideoTextureView view = null;
        if (7 == pr_mode || 8 == pr_mode) {
            VideoUser videoUser = videoUsers.get(uid);
            if (videoUser != null) {
                view = videoUser.getTextureView();
            }
            if (ProomData.cacheEnabled) {
                HLog.write2File("LinkVideoHolder", "getTextureViewByUID:: " + (view == null ? "null" : view) + " ,uid: " + uid + ",pr_mode:: " + pr_mode);
            }
        }
        return view;
    }

    /**
     * onDestroy sets this back to null, and initListeners overwrites it, so it has to be called
     * after initListeners.
     */
    public void setLinkStateListener(LinkStateListener linkStateListener) {

        this.linkStateListener = linkStateListener;
    }

    /**
     * The invite's link id is kept in layoutName, which publish failure and an empty sn use to
     * decline. The engine mute is set before the session request for the room sn. onStartPublish
     * calls connectLink when it gets a non-empty sn.
     */
    public void startLinkMic(LinkMicData linkData) {

        getProomData().layoutName = linkData.linkId;
        getLinkModel().setLocalAudioMuted(linkData.muted);
        getLinkModel().requestSnSession(getProomData().sn);
        LivingLog.log(TAG, linkData.toString());
        HLog.write2File(TAG, linkData.toString());
    }

    public void initLinkModel() {

    }

    /**
     * With RECORD_AUDIO already granted, the invite goes straight to processLinkInvite. Otherwise
     * a denial declines it, and a grant runs the same idle-stream check as processLinkInvite.
     */
    protected void requestRecordPermission(FragmentActivity fragmentActivity, final PRoomLinkBean bean) {
        PermissionManager permissionManager = new PermissionManager();
        if (permissionManager.hasPermission(getContext(), "android.permission.RECORD_AUDIO")) {
            processLinkInvite(bean);
        } else {
            permissionManager.requestVoicePermission((Activity) getContext(), new PermissionManager.PermissionRequstCallBack() {
                @Override
                public void onFail() {
                    HLog.write2File(TAG, "onLinkInvite onAppCameraPermissionRequest onFail");
                    declineLinkInvite(bean.linkid);
                }

                @Override
                public void onSuccess() {
                    LinkMicData linkData = new LinkMicData(true, bean);
                    if (getLinkModel().isIdle() && !getHttpModel().isConnectingLink) {
                        startLinkMic(linkData);
                    } else {
                        HLog.write2File(TAG, String.format("onLinkInvite pass, stream state: %d, isConnecting: %b", getLinkModel().getState(), getHttpModel().isConnectingLink));
                        declineLinkInvite(bean.linkid);
                    }
                }
            });
        }
    }

    /**
     * Linear search by uid that returns the first match, or null. users.getUsers() and each
     * entry's user must be non-null.
     */
    protected ProomUser findProomUser(ProomUsers users, String uid) {
        List<ProomUser> list = users.getUsers();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ProomUser user = list.get(i);
                if (TextUtils.equals(uid, user.getUser().getUid())) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public void onLinkEntryClick() {
        boolean isHostIndex = false;
        tryApplyLink(-1, isHostIndex, false);
    }

    /**
     * An invite is accepted only when the stream is idle and no connect request is in flight;
     * otherwise the reply is false and the state is logged.
     */
    protected void processLinkInvite(final PRoomLinkBean inviteBean) {
        final LinkMicData linkData = new LinkMicData(true, inviteBean);
        if (getLinkModel().isIdle() && !getHttpModel().isConnectingLink) {
            startLinkMic(linkData);
        } else {
            HLog.write2File(TAG, String.format("onLinkInvite pass, stream state: %d, isConnecting: %b", getLinkModel().getState(), getHttpModel().isConnectingLink));
            declineLinkInvite(inviteBean.linkid);
        }
    }

    protected void clearLinkViews() {
        if (viewManager != null) {
            viewManager.hideInviteButton();
            viewManager.hideMuteButton();
        }
    }

    /**
     * Needs a listener and an invite carrying a layout, and invites for another room are dropped.
     * When the player is minimized, the invite goes to the minimize manager instead of a
     * permission request here.
     */
    public void handleLinkInvite(PRoomLinkBean inviteBean) {
        if (linkStateListener != null && inviteBean != null && inviteBean.link != null) {
            if (!TextUtils.equals(getProomData().relateId, inviteBean.liveid)) {
                HLog.write2File(TAG, "onLinkInvite() 函数异常退出 : mLiveId=" + getProomData().relateId + " && liveid=" + inviteBean.liveid);
                return;
            }
            if (WatchesMinimizeManager.Companion.getInstance2().isMinimized()) {
                WatchesMinimizeManager.Companion.getInstance2().requestMinimizePermission(inviteBean);
            } else {
                requestRecordPermission((FragmentActivity) getContext(), inviteBean);
            }
        } else {
            HLog.write2File(TAG, "onLinkInvite() 函数异常退出 : inviteBean.link == null");
        }

    }

    public void handleLinkApplyTimeout(PRoomLinkBean timeoutBean) {
        if (!TextUtils.isEmpty(timeoutBean.linkid)) {
            if (TextUtils.equals(timeoutBean.linkid, getProomData().layoutId)) {
                getProomData().layoutId = "";
            }
        }
        refreshLinkViews();
    }

    /**
     * Only 11001 turns the speakerphone off and only 11002 or 11003 turn it on; other values are
     * ignored. A null Integer throws when the switch unboxes it.
     */
    public void handleMicState(final Integer index) {
        switch (index) {
            case 11001:
                getLinkModel().updateSpeakerphone(false);
                break;
            case 11002:
            case 11003:
                getLinkModel().updateSpeakerphone(true);
                break;
            default:
                break;
        }
    }

    /**
     * The reason goes only to the logs; the only effect on the stream is stopPublish.
     */
    public void stopLinkMic(String reason) {
        String msg = "proom micDown, reason: " + reason;
        HLog.write2File(TAG, msg);
        LivingLog.log(TAG, msg);
        getLinkModel().stopPublish();
    }

    /**
     * Empty hook for subclasses that handle dynamic stream updates.
     */
    public void onDyStreamUpdated(ProomDyStreamBean dyStreamBean) {

    }

    /**
     * Logs the uids of the other seated users, leaving out this user, each followed by a comma.
     * Example: seats held by 12, 34 and this user log "12,34,". An author uid compared here must
     * be non-null.
     */
    private void logLinkUserIds(final String header, final LiveMicLayoutBean content) {
        List<ContentsBean> contents = new ArrayList<ContentsBean>();
        if (content != null && content.getContents() != null) {
            for (ContentsBean contentsBean : content.getContents()) {
                if (contentsBean.getContent() != null && contentsBean.getContent().getAuthor() != null) {
                    if (!contentsBean.getContent().getAuthor().uid.equals(UserUtilsLite.getUid())) {
                        contents.add(contentsBean);
                    }
                }
            }
        }
        String linkUids = "";
        if (contents.size() > 0) {
            for (ContentsBean bean : contents) {
                if (bean != null && bean.getContent() != null && bean.getContent().getAuthor() != null) {
                    linkUids = linkUids + bean.getContent().getAuthor().getUid() + ",";
                }
            }
        }
        HLog.write2File(LinkHolder.TAG, "LinkHolder--" + header + "--userids：" + linkUids);
    }

    /**
     * This class calls onLinkStateChanged from refreshLinkInfo and the 163/164 pushes,
     * onLinkFinished from finishLinkUi, onLinkFailed and onLinkDisconnected from onStopPublish,
     * onAnchorSelected from user clicks, and onRecordAudioFrame for engine audio frames.
     */
    public interface LinkStateListener {
        void onLinkStateChanged(boolean isLinking);

        void onLinkFinished();

        void onLinkDisconnected();

        void onLinkFailed();

        boolean isLinkAllowed();
        void onRecordAudioFrame(String channel, int sampleRate, int channels, int bytesPerSample, int type, int samples, ByteBuffer data, long renderTimeMs, int bufferLength);

        void onAnchorSelected(AuchorBean anchor);
    }


    /**
     * Gives every message callback an empty body, so the anonymous listener in initListeners
     * overrides only the calls it handles.
     */
    static abstract class BaseListener implements BaseStateBean.OnNewPRoomMessageListener {
        @Override
        public void onJoinQuit(IJoinQuit joinQuit) {

        }

        @Override
        public void onPushActiveDialog(PushActiveDialogBean bean) {

        }

        @Override
        public void onOnlineCountChanged(long onlineCount) {

        }

        @Override
        public void onGiftMessage(ChatGift giftBean) {

        }

        @Override
        public void onChatMessage(BaseChat baseBean) {

        }

        @Override
        public void onCardReceived(PRoomCardBean card) {

        }

        @Override
        public void onPRoomReset() {

        }

        @Override
        public void onNoblePush(NoblePushBean bean) {

        }

        @Override
        public void onTextMessage(BaseChatText textBean) {

        }

        @Override
        public void onBossSeatChanged(ProomBossSeatBean user) {

        }

        @Override
        public void onH5Message(PRoomH5Message messageBean) {

        }

        @Override
        public void onLinkChanged(PRoomLinkBean bean) {

        }
    }
}
