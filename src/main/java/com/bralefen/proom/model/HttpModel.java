/*
 * Sends the public room page's HTTP requests and turns the replies into state held in
 * getProomData() plus numbered events sent through the notify methods inherited from BaseModel.
 * These requests cover the feed, recent chat, gift naming, mini games, permissions and the mic
 * link steps. A room load runs initRoom or refreshRoomInfo, then setRoomInfo, then fetchFeedInfo,
 * then applyFeedInfo, which stores the feed and yields the code for event 1. Mic linking shares
 * ids through getProomData(): applyLink sets applyLinkId, cancelLinkRequest clears it, connectLink
 * sends layoutName and endLink sends getCurrentLinkId(). Three flags make a repeat cancel, connect
 * or end call return while one is outstanding, and each callback clears its flag on both success
 * and failure.
 */
package com.bralefen.proom.model;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.BindPhoneBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.refactor.dialog.LiveMiniGameBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.linkmic.LinkMicCacheMgr;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.proom.bean.NamingInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.BindMobileMgr;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.bean.MsgEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks read getProomData() when the reply arrives, not when the request was made, so a reply
 * sees whatever room is current by then. applyFeedInfo and loadRecentMessages compare ids so that
 * replies for a room that was left are dropped.
 */
public class HttpModel extends BaseModel {

    public static final String TAG = "ProomItemPage";

    //是否正在请求权限
    public boolean isRequestingPermission;

    /**
     * Guards cancelLinkRequest: while it is true, a further cancel returns without a request or an
     * event, so the only event 24 comes from the request already in flight.
     */
    private boolean isCancellingLink;//取消连麦是否在请求
    /**
     * Set only after connectLink's checks pass, so a call rejected by the checks never leaves it
     * stuck at true. It is public, so callers can read whether a connect is pending.
     */
    public boolean isConnectingLink = false;//上麦请求中
    /**
     * endLink checks this after writing its log line, so a repeated call while ending is still
     * logged but sends nothing.
     */
    public boolean isEndingLink = false;//下麦请求中

    /**
     * The codes below are what applyFeedInfo returns and what goes as the message code of event 1.
     * On a failed fetch the same slot carries the server errno instead.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_ERROR = -100;
    public static final int CODE_NOT_LIVE = -200;

    /**
     * Also used as the failure code of events 21 and 23 when a link reply cannot be used.
     */
    public static final int CODE_FAILED = -1;

    /**
     * Accepts only a LiveFeed: any other feed type returns CODE_FAILED and is never stored. For
     * example, if relateId is "a" and a feed is already held, a feed whose relateid is "b" returns
     * CODE_FAILED and the held feed stays. The first feed, with none held, is stored whatever its
     * relateid.
     */
    private int applyFeedInfo(BaseFocusFeed entity) {
        String volatile_id = entity.relateid;
        // Runs for every feed, including those rejected below as not live or as belonging to
        // another room.
        UserUtils.saveBigAnimShown(volatile_id,entity.gift_effects);
        if (entity instanceof LiveFeed) {
            LiveFeed mLastLiveFeed = (LiveFeed) entity;
            // The bind state is applied before the room check, so even a feed that is then
            // rejected for a left room updates BindMobileMgr.
            BindMobileMgr.Companion.getInstance().setState(entity.needbind, entity.forced, entity.isopen, entity.isshow);
            if (getProomData().liveFeed != null) {
                // The check compares against getProomData().relateId, not the relateid of the feed held
                // before, and it only applies once a feed is held, so the first feed is always
                // accepted.
                if (!TextUtils.equals(getProomData().relateId, volatile_id)) {
                    // 用户已离开该房间
                    return CODE_FAILED;
                }
                // These fields are carried over from the feed held before, not taken from the new
                // response, so a refresh keeps how the room was entered and its auto-link setting.
                mLastLiveFeed.publicroominfo = getProomData().liveFeed.publicroominfo;
                mLastLiveFeed.isPRoom = getProomData().liveFeed.isPRoom;
                mLastLiveFeed.fromWhere = getProomData().liveFeed.fromWhere;
                mLastLiveFeed.is_flow_card = getProomData().liveFeed.is_flow_card;
                mLastLiveFeed.setAutoLink(getProomData().liveFeed.isAutoLink());
                mLastLiveFeed.tjdot = getProomData().liveFeed.tjdot;
            }
            // The feed is stored before the live check, so a feed that is not live still becomes
            // the held feed and callers can read it when they get CODE_NOT_LIVE.
            getProomData().setLiveFeed(mLastLiveFeed);

            // Auto-link takes precedence: a feed that is both auto-link and not live returns
            // CODE_OK, not CODE_NOT_LIVE.
            if (mLastLiveFeed.isAutoLink()) {
                return CODE_OK;
            }
            // 未开播.
            if (mLastLiveFeed.isNotLive()) {
                return CODE_NOT_LIVE;
            }
            return CODE_OK;
        }
        return CODE_FAILED;
    }

    /**
     * Fetches the room detail and turns its "recent_msg" array into ChatMsg objects, sent as event
     * 33. A null reply, a non-zero errno, empty data or a failed request all end without any
     * event.
     */
    public void loadRecentMessages(String roomId) {
        ProomNetUtils.getRoomDetail(roomId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response == null || response.errno != 0) {
                    return;
                }
                if (TextUtils.isEmpty(response.data)) {
                    return;
                }
                // A response for a room that is no longer current is dropped.
                if (!TextUtils.equals(roomId, getProomData().getPublicRoomId())) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(response.data);
                    // getJSONArray throws when "recent_msg" is missing or is not an array. That
                    // lands in the catch below, which only logs, so no event 33 is sent.
                    JSONArray msgs = root.getJSONArray("recent_msg");
                    List<ChatMsg> chatMsgList = new ArrayList<>();
                    // Messages are tagged with the relate id of the requested room, which is still
                    // current.
                    String msgRoomId = getProomData().relateId;
                    for (int i = 0; i < msgs.length(); i++) {
                        JSONObject obj = msgs.getJSONObject(i);
                        ChatMsg msg = new ChatMsg();
                        // Every message starts as type 9; only a server type of 2 maps to 313, and
                        // any other value, or a missing type, keeps 9.
                        msg.type = 9;
                        if (obj.has("type")) {
                            int type = obj.optInt("type");
                            if (type == 2) {
                                msg.type = 313;
                            }
                        }
                        // The time is when the client parsed the message, not when it was sent, so
                        // all messages in one batch carry nearly the same time.
                        msg.time = System.currentTimeMillis();
                        msg.roomId = msgRoomId;
                        msg.text = obj.optString("content");
                        // The explicit assignments from "extends" run after parseExtends, so they
                        // win for any field that both of them set.
                        msg.parseExtends(msg.type, obj);
                        JSONObject extend = obj.optJSONObject("extends");
                        if (extend != null) {
                            msg.content = extend.optString("content");
                            msg.msgStyle = extend.optString("msg_style");
                            msg.appointColor = extend.optString("appoint_color");
                            msg.generalColor = extend.optString("general_color");
                            msg.is_guard = extend.optBoolean("is_guard");
                            // emo_wide and emo_height are only assigned when their keys are
                            // present; otherwise ChatMsg keeps its default values.
                            if(extend.has("emo_wide"))
                                msg.emo_wide = extend.optInt("emo_wide");
                            if(extend.has("emo_height"))
                                msg.emo_height = extend.optInt("emo_height");
                            JSONObject appoint_user_info = extend.optJSONObject("appoint_user_info");
                            if (appoint_user_info != null) {
                                ChatMsg.AppointUserInfo infoA = new ChatMsg.AppointUserInfo();
                                infoA.nickname = appoint_user_info.optString("nickname");
                                infoA.appointUid = appoint_user_info.optInt("uid");
                                // optString yields "" for a missing key, which skips Gson. A
                                // nested JSON object comes back as its JSON text, which Gson then
                                // parses into NewNobleBean.
                                String new_noble = appoint_user_info.optString("new_noble");
                                if (!TextUtils.isEmpty(new_noble)) {
                                    Gson gson = new Gson();
                                    infoA.new_noble = gson.fromJson(new_noble, new TypeToken<NewNobleBean>() {}.getType());
                                }
                                msg.appointUserInfo = infoA;
                            }
                            // A "taillights" key that is present but not an array makes arr null,
                            // and the message then gets an empty list rather than null.
                            if(extend.has("taillights")){
                                JSONArray arr = extend.optJSONArray("taillights");
                                List<String> taillightsList = new ArrayList<>();
                                for (int j=0; arr != null && j<arr.length();j++){
                                    taillightsList.add(arr.optString(j));
                                }
                                msg.taillightsList = taillightsList;
                            }
                        }
                        chatMsgList.add(msg);
                    }
                    // Reversal flips the server order, so a server array [m1, m2, m3] is sent as
                    // [m3, m2, m1].
                    if(chatMsgList.size() > 0) {
                        Collections.reverse(chatMsgList);
                    }
                    // Sent even when the array was empty, so listeners get an empty list rather
                    // than no event.
                    notifyEventWithData(33, chatMsgList);
                }catch (JSONException e){
                    HLog.write2File(TAG, "recentMsg parse error! " + e.getMessage());
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
            }
        });
    }

    /**
     * Posts the gift naming request with "f" set to "android_new" in the URL query. Only a reply
     * with errno 0 is forwarded, as event 32; failures are silent.
     */
    public void loadNamingInfo() {
        ModelRequestListener<NamingInfo> listener = new ModelRequestListener<NamingInfo>() {
            @Override
            public void onResponse(NamingInfo response) {
                if(response == null || response.errno != 0){
                    return;
                }
                notifyEventWithData(32, response);
            }

            @Override
            public void onAsyncResponse(NamingInfo response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, NamingInfo response) {
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String giftNamingUrl = HttpUtils.appendQueryParams(HttpConstant.WALLET.giftNamingUrl, params);
        HttpClient.addRequest(new SecurityPostModelRequest<>(giftNamingUrl, listener));
    }

    /**
     * The result goes only to the caller's listener; nothing here touches getProomData() or sends
     * an event. is_reco_msg must not be null, because equals is called on it.
     */
    public void sendChatMessage(String liveId, String hostUid, String content, String appointId, String appointName,
                                String is_reco_msg, String box_id, int floating_screen,
                                ModelRequestListener listener){
        HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.chatSendUrl, listener);
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("content", content);
        request.addPostParameter("hostuid", hostUid);
        // The bind flag and the level are read when the message is sent, so they follow the user's
        // current state.
        request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
        request.addPostParameter("is_reco_msg", is_reco_msg);
        request.addPostParameter("level", String.valueOf(UserUtilsLite.getLevel()));
        request.addPostParameter("box_id", box_id);
        request.addPostParameter("floating_screen", String.valueOf(floating_screen));
        // appoint_uid is added for "0" only when appointName is non-empty and appears in content,
        // always for "2", and never for any other value. For example, content "@Ann hi" with
        // appointName "Ann" adds it, while "hi" with the same name does not.
        if (is_reco_msg.equals("0")) {

            //@了某人
            if (!TextUtils.isEmpty(appointName) && content.contains(appointName)) {
                request.addPostParameter("appoint_uid", appointId);
            }

        } else if (is_reco_msg.equals("2")) {
            request.addPostParameter("appoint_uid", appointId);
        }
        HttpClient.addRequest(request);
    }

    /**
     * The same request as sendChatMessage without floating_screen, with the same rules for
     * appoint_uid.
     */
    public void sendBasicChatMessage(String liveId, String hostUid, String content, String appointId, String appointName,
                                String is_reco_msg, String boxId, ModelRequestListener listener) {
        HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.chatSendUrl, listener);
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("content", content);
        request.addPostParameter("hostuid", hostUid);
        request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
        request.addPostParameter("is_reco_msg", is_reco_msg);
        request.addPostParameter("level", String.valueOf(UserUtilsLite.getLevel()));
        request.addPostParameter("box_id", boxId);
        if (is_reco_msg.equals("0")) {

            //@了某人
            if (!TextUtils.isEmpty(appointName) && content.contains(appointName)) {
                request.addPostParameter("appoint_uid", appointId);
            }

        } else if (is_reco_msg.equals("2")) {
            request.addPostParameter("appoint_uid", appointId);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Sends an emoji to the room given by prid and liveid; unlike the chat requests it carries no
     * level and no hostuid.
     */
    public void sendEmoji(String emoId, String prid, String liveId, String from, ModelRequestListener listener) {
        String url = HttpConstant.Other.sendEmoUrl;
        HttpRequest request = new ModelRequest<>(1, url, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("emo_id", emoId);
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
        HttpClient.addRequest(request);
    }

    /**
     * On a reply whose data has sub_errno 10001, posts event 602 with a BindPhoneBean to the
     * default bus; in every other case the reply is only logged. On failure it shows the server
     * message, or a fixed string when that message is empty.
     */
    public void adminLink(String relateId, boolean applyApply, String applyUid) {
        ProomNetUtils.adminLinkIn(relateId, applyApply, applyUid, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (!TextUtils.isEmpty(response.data)) {
                    try {
                        JSONObject toast = new JSONObject(response.data);
                        // optInt yields 0 when the key is missing, so data without sub_errno never
                        // posts the bind event.
                        int subErrno = toast.optInt("sub_errno");
                        if (subErrno == 10001) {//需要绑定手机号
                            BindPhoneBean bean = JSONUtils.fromJson(BindPhoneBean.class, response.data);
                            MsgEvent<BindPhoneBean> event = new MsgEvent<>(602, bean);
                            EventBusManager.getInstance().getDefaultBus().post(event);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                HLog.write2File(HttpModel.TAG, "admin link success, response:" + response);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                HLog.write2File(HttpModel.TAG, "admin link failed, errno:" + errno + ", msg:" + message);
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.L9);
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), message);
                }
            }
        });
    }

    /**
     * Moves a link request to a new position, with "Y" for a top operation and "N" otherwise. The
     * loading view is shown first and closed on both success and failure; only success records the
     * statistics event.
     */
    public void changeLinkOrder(String roomId, String linkId, boolean isTopOperation, int position) {
        notifyShowLoading();
        String mOperation = isTopOperation ? "Y" : "N";
        ProomNetUtils.setLinkApplyPos(roomId, linkId, position, mOperation, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                notifyListenerClosed();
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "pelmevio_room_change_order_success");
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                notifyListenerClosed();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), message);
                }
            }
        });
    }

    /**
     * Stores the local clock minus the server clock in milliseconds. For example, a local time of
     * 1,000,005,000 ms and a response.time of 1,000,000 s store 5000 under "LocalTimeDiff"; a
     * positive value means the local clock is ahead.
     */
    public void syncServerTime(String roomId, String startTime){
        ProomNetUtils.setRoomScene(roomId, startTime, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                long localTimeDiff = System.currentTimeMillis() - response.time * 1000L;
                PreferenceManagerLite.setLongPreference("LocalTimeDiff", localTimeDiff);
                HLog.write2File(TAG, "和服务器时间差---》" + localTimeDiff);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
            }
        });
    }

    /**
     * For a feed obtained elsewhere: runs the same applyFeedInfo step and event 1 as a fetch, but
     * without the preference writes done in fetchFeedInfo.
     */
    public void handleFeed(BaseFocusFeed baseFocusFeed) {
        notifyEventWithMessage(1, applyFeedInfo(baseFocusFeed), "");
    }

    /**
     * Requests the feed for relateId and reports it as event 1. On success the code comes from
     * applyFeedInfo; on failure it is the server errno together with the server message.
     */
    public void fetchFeedInfo(String relateId, boolean showLoading) {
        if (showLoading) {
            notifyShowLoading();
        }
        LivingLog.log(TAG, "getFeedInfo, relateId:" + relateId);
        ModelRequestListener<BaseFocusFeed> listener = new ModelRequestListener<BaseFocusFeed>() {
            @Override
            public void onResponse(BaseFocusFeed response) {
                // The loading view is closed on both paths, even when showLoading was false and it
                // was never shown.
                notifyListenerClosed();
                // The skip-bind flag is reset on every feed reply, and the bind flags are saved
                // before the feed is checked against the current room.
                PreferenceManagerLite.setBooleanPreference("is_live_skip_bind", false);
                PreferenceManagerLite.setBooleanPreference("is_needbind", response.needbind);
                PreferenceManagerLite.setBooleanPreference("is_open", response.isopen);
                PreferenceManagerLite.setBooleanPreference("is_forced", response.forced);
                PreferenceManagerLite.setBooleanPreference("is_show", response.isshow);
                if (response instanceof LiveFeed) {
                    LiveFeed liveFeed = (LiveFeed) response;
                    HLog.write2File(TAG, "getFeedInfo relateid:" + liveFeed.relateid
                            + ",prid:" + liveFeed.publicroom + ",pr_mode:" + liveFeed.pr_mode);
                }
                notifyEventWithMessage(1, applyFeedInfo(response), "");
            }

            @Override
            public void onAsyncResponse(BaseFocusFeed response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseFocusFeed response) {
                notifyListenerClosed();
                notifyEventWithMessage(1, errno, message);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("relateid", relateId);
        params.put("privacy", "Y");
        // A pending password stored in getProomData() is sent along, so a locked room can be
        // opened on the next fetch.
        if (!TextUtils.isEmpty(getProomData().pendingValue)) {
            params.put("password", getProomData().pendingValue);
        }
        String url = HttpUtils.appendQueryParams(HttpConstant.FEED.feedInfoUrl, params);
        // FocusFeedParser decides the concrete feed class; applyFeedInfo accepts only a LiveFeed.
        HttpClient.addRequest(new ModelAdapterRequest<>(url, listener, new BaseFocusFeed.FocusFeedParser()));
    }

    public void loadMiniGames() {
        // Without a held feed, no request is made and miniGames keeps whatever it held.
        if(getProomData().liveFeed == null) return;
        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response != null && response.errno == 0) {
                    notifyEvent(15);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
                // The list is replaced in the async callback; onResponse only sends event 15, so
                // listeners read getProomData().miniGames for the content.
                if (response != null && response.errno == 0) {
                    List<LiveMiniGameBean> list = JSONUtils.fromJsonArray(LiveMiniGameBean[].class, response.data);
                    // The shared list is cleared and refilled in place rather than replaced, so
                    // code holding a reference to miniGames sees the new content.
                    getProomData().miniGames.clear();
                    getProomData().miniGames.addAll(list);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                // A failure empties the list without sending any event.
                getProomData().miniGames.clear();
            }
        };

        HttpRequest request = new ModelRequest<>(0, HttpConstant.MiniGame.gameUrl, listener);
        if(getProomData().liveFeed != null) {
            request.addGetParameter("prid", getProomData().liveFeed.publicroom);
        }
        HttpClient.addRequest(request);
    }

    /**
     * Replaces getProomData().permission with a newly parsed object rather than merging it into
     * the old one. Success sends event 3 with no code; failure sends event 3 with the errno and
     * the message.
     */
    public void loadMyPermission() {
        isRequestingPermission = true;
        ProomNetUtils.getRoomMembers(getProomData().getPublicRoomId(), new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                isRequestingPermission = false;
                LivingLog.log(TAG, String.format("getMyPermission data:%s", response.data));
                PRoomPermission permission = new PRoomPermission();
                permission.parsePermissions(response);
                getProomData().permission = permission;
                notifyEvent(3);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                isRequestingPermission = false;
                LivingLog.log(TAG, String.format("getMyPermission failed errno:%d,msg:%s", errno, message));
                notifyEventWithMessage(3, errno, message);
            }
        });
    }

    /**
     * Passes the four ids to joinRoomFromFeed; no callback acts on any outcome, so callers receive
     * no event from it.
     */
    public void sendLinkRequest(String prid, String uid, String relateId, String pr_l) {
        ProomNetUtils.joinRoomFromFeed(prid, uid, relateId, pr_l, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {

            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {

            }
        });
    }

    /**
     * Applies to join the mic for the current relateId. On success it stores the returned linkid
     * as applyLinkId, caches it and sends event 23. Any unusable reply shows a toast and sends
     * event 23 with CODE_FAILED.
     */
    public void applyLink(String linkId, boolean audioOnly) {
        ProomNetUtils.applyLinkMic(getProomData().relateId, linkId, audioOnly, new ModelRequestListener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                // A null reply, empty data or a non-zero errno all take the failure branch at the
                // end.
                if (response != null && !TextUtils.isEmpty(response.data) && response.errno == 0) {
                    boolean isApply = false;
                    String mLinkID = null;
                    try {
                        JSONObject obj = new JSONObject(response.data);
                        mLinkID = obj.optString("linkid");
                        int subErrno = obj.optInt("sub_errno");
                        // The bind case returns early: no toast, no event 23, and applyLinkId is
                        // left unchanged.
                        if (subErrno == 10001) {//需要绑定手机号
                            try {
                                BindPhoneBean bean = JSONUtils.fromJson(BindPhoneBean.class, response.data);
                                MsgEvent<BindPhoneBean> event = new MsgEvent<>(602, bean);
                                EventBusManager.getInstance().getDefaultBus().post(event);
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        // An empty linkid, or data that cannot be parsed, leaves isApply false,
                        // which leads to the failure toast and event.
                        if (!TextUtils.isEmpty(mLinkID)) {
                            // cancelLink later reads this value to know which application to
                            // withdraw.
                            getProomData().applyLinkId = mLinkID;
                            isApply = true;
                        }
                    } catch (Exception ignored) {
                    }
                    if (isApply) {
                        try {
                            notifyEvent(23);
                            LivingLog.log(TAG, "linkApply success, linkID:" + mLinkID);
                            LinkMicCacheMgr.getInstance().saveApplyMicId(mLinkID);
                        } catch (Exception ignored) {
                        }
                    } else {
                        ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.L9);
                        notifyEventWithMessage(23, HttpModel.CODE_FAILED, "");
                    }
                } else {
                    ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.L9);
                    notifyEventWithMessage(23, HttpModel.CODE_FAILED, "");
                }
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.L9);
                } else {
                    ToastUtils.showShortToast(BaseApplication.getContext(), message);
                }
                // The server errno goes as the event code here, unlike the CODE_FAILED sent for an
                // unusable successful reply.
                notifyEventWithMessage(23, errno, message);
                LivingLog.log(TAG, "linkApply failed, errno:" + errno);
            }
        });
    }

    /**
     * With no application held, it shows a toast and sends event 24 with code -2 without making a
     * request.
     */
    public void cancelLink(boolean showToast) {
        if (TextUtils.isEmpty(getProomData().applyLinkId)) {
            ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.P9);
            notifyEventWithMessage(24, -2, "");
            return;
        }
        cancelLinkRequest(showToast, getProomData().applyLinkId);
    }

    /**
     * An empty id, or a cancel already in flight, returns silently without sending event 24.
     */
    public void cancelLinkRequest(boolean showToast, String linkId) {
        if (TextUtils.isEmpty(linkId)) {
            return;
        }
        if (isCancellingLink) {
            return;
        }
        isCancellingLink = true;
        ProomNetUtils.cancelLinkMic(linkId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                isCancellingLink = false;
                notifyEvent(24);
                // The apply id is cleared on success whatever linkId was cancelled, including when
                // connectLink passes layoutName.
                getProomData().applyLinkId = "";
                LivingLog.log(TAG, "linkCancel success");
                if (showToast)
                    ToastUtils.showShortToast(BaseApplication.getContext(), "取消成功");
                // The cached apply id is cleared alongside applyLinkId, so both agree after a
                // cancel.
                LinkMicCacheMgr.getInstance().saveApplyMicId("");
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                isCancellingLink = false;
                notifyEventWithMessage(24, errno, message);
                LivingLog.log(TAG, "linkCancel falied, errno:" + errno + ", msg:" + message);
                // The failure toast needs both showToast and a non-empty message; event 24 carries
                // the errno either way.
                if (showToast && !TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(BaseApplication.getContext(), message);
                }
            }
        });
    }

    /**
     * Connects the mic using layoutName as the link id. If either id is missing, it sends event 21
     * with CODE_FAILED and tries to cancel layoutName without a toast; that cancel returns at once
     * when layoutName is empty, so it is only sent when sn alone is missing.
     */
    public void connectLink(String sn) {
        if (isConnectingLink) {
            return;
        }
        if (TextUtils.isEmpty(getProomData().layoutName) || TextUtils.isEmpty(sn)) {
            ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.P9);
            notifyEventWithMessage(21, HttpModel.CODE_FAILED, "sn null || linkstartid null");
            cancelLinkRequest(false, getProomData().layoutName);
            return;
        }
        HLog.write2File(TAG, "linkConnect start linkId:" + getProomData().layoutName + ", sn:" + sn);
        isConnectingLink = true;
        ProomNetUtils.connectLinkMic(getProomData().layoutName, sn, new ModelRequestListener<LiveMicLayoutBean>() {
            @Override
            public void onResponse(LiveMicLayoutBean response) {
                isConnectingLink = false;
                // Caches getCurrentLinkId() as it reads when the reply arrives; endLink uses the
                // same id to disconnect.
                LinkMicCacheMgr.getInstance().saveLinkMicId(getProomData().getCurrentLinkId());
                notifyEvent(21);
                HLog.write2File(TAG, "connect success linkId:" + getProomData().getCurrentLinkId());
            }

            @Override
            public void onAsyncResponse(LiveMicLayoutBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, LiveMicLayoutBean response) {
                isConnectingLink = false;
                notifyEventWithMessage(21, errno, message);
                ToastUtils.showLongToast(AppEnvLite.getContext(), message);
                HLog.write2File(HttpModel.TAG, "connect failed, errno:" + errno + ", msg:" + message + ", linkId:" + getProomData().getCurrentLinkId());
            }
        });
    }

    public void endLink(String notifyReason) {
        // An id of "0" or an empty id sends nothing and no event 22, so callers waiting on that
        // event get none.
        if (TextUtils.equals("0" , getProomData().getCurrentLinkId())) {
            LivingLog.log(TAG, "not effect id");
            return;
        }
        if (TextUtils.isEmpty(getProomData().getCurrentLinkId())) {
            HLog.write2File(TAG, "linkEnd, linkId: null, reason: " + notifyReason);
            return;
        }
        HLog.write2File(TAG, "linkEnd, linkId:" + getProomData().getCurrentLinkId() + ", reason: " + notifyReason);
        if (isEndingLink) {
            return;
        }
        isEndingLink = true;
        ProomNetUtils.disconnectLinkMic(getProomData().getCurrentLinkId(), new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                isEndingLink = false;
                HLog.write2File(TAG, "linkEnd success linkId:" + getProomData().getCurrentLinkId());
                // The cached link id is cleared only on success; a failed disconnect leaves it
                // cached and sends event 22 with the errno.
                LinkMicCacheMgr.getInstance().saveLinkMicId(null);
                notifyEvent(22);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                isEndingLink = false;
                HLog.write2File(TAG, "linkEnd failed, errno:" + errno + ", msg:" + message + ", linkId:" + getProomData().getCurrentLinkId());
                notifyEventWithMessage(22, errno, message);
            }
        });
    }

    /**
     * Takes the room the page was opened with and loads its feed with the loading view shown;
     * the result comes as event 1.
     */
    public void initRoom(String relateId, String coverUrl, String publicRoomId, String ownerName) {
        // setRoomInfo must run first, because applyFeedInfo compares the reply's relateid against
        // the stored relateId; reversing the order would make the reply be checked against the
        // previous room.
        setRoomInfo(relateId, coverUrl, ownerName);
        fetchFeedInfo(relateId, true);
    }

    /**
     * As initRoom, without the loading view, for a room whose attributes changed.
     */
    public void refreshRoomInfo(String relateId, String coverUrl, String publicRoomId, String ownerName) {
        setRoomInfo(relateId, coverUrl, ownerName);
        fetchFeedInfo(relateId, false);
    }

    /**
     * relateId is the key that applyFeedInfo and the recent message tagging rely on, and it is
     * overwritten before any reply arrives.
     */
    private void setRoomInfo(String relateId, String coverUrl, String ownerName) {
        getProomData().relateId = relateId;
        getProomData().coverUrl = coverUrl;
        getProomData().ownerName = ownerName;
    }

    /**
     * Reloads the feed and this user's permissions of the current room.
     */
    public void refresh() {
        // The two requests run independently, so event 1 and event 3 may arrive in either order.
        fetchFeedInfo(getProomData().relateId, false);
        loadMyPermission();
    }

    /**
     * Loads what the gift panel shows besides the gifts: the gift naming info (event 32).
     */
    public void prepare() {
        loadNamingInfo();
    }

    /**
     * Loads the room's current mic layout; a layout arriving replaces the held one and sends
     * event 2 with true, as the sync pull does.
     */
    public void loadLinkInfo(String prid) {
        ProomNetUtils.getPublicRoomStatus(prid, new ModelRequestListener<LiveMicLayoutBean>() {
            @Override
            public void onResponse(LiveMicLayoutBean response) {
                // A null reply or a non-zero errno keeps the held layout and sends no event.
                if (response == null || response.errno != 0) {
                    return;
                }
                getProomData().layoutBean = response;
                // Runs after layoutBean is replaced, so the content derived from it follows the
                // new layout before event 2 goes out.
                getProomData().updateLinkContent();
                notifyEventWithData(2, true);
            }

            @Override
            public void onAsyncResponse(LiveMicLayoutBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, LiveMicLayoutBean response) {
                HLog.write2File(TAG, "loadLinkInfo failed, errno:" + errno + ", msg:" + message + ", prid:" + prid);
            }
        });
    }

    /**
     * Answers a mic invite: accept prepares the link, decline rejects it.
     */
    public void replyLinkInvite(boolean accept, String linkId) {
        // The accept flag only selects between two URLs; both take the same linkid, and either
        // reply is only logged, with no event.
        HttpRequest request = new ModelRequest<>(1, accept ? HttpConstant.Proom.linkPrepareUrl : HttpConstant.Proom.linkRejectUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        HLog.write2File(TAG, "replyLinkInvite success, accept:" + accept + ", linkId:" + linkId);
                    }

                    @Override
                    public void onAsyncResponse(BaseBean response) {
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                        HLog.write2File(TAG, "replyLinkInvite failed, errno:" + errno + ", msg:" + message + ", linkId:" + linkId);
                    }
                });
        request.addPostParameter("linkid", linkId);
        HttpClient.addRequest(request);
    }
}
