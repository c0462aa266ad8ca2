/*
 * Receives peer IM events from the secondary event bus, decodes their JSON payload and routes each
 * push by its numeric type. onEvent passes only type 2 events to handlePeerMessage, which decodes
 * the content, expands the extends object and reports receipt. It then drops the push when no
 * login token is held or its lifetime has passed, and walks a guard plus two switches. Most
 * branches fill a PushBean with a typed message and post it on a bus; others build notify or chat
 * messages and hand them to the conversation providers and the message database. Pushes no branch
 * consumes end in showLivingNotification, and register must run before events can arrive.
 */
package com.bralefen.im.wrapper;

import android.text.TextUtils;

import com.engine.logfile.DirAndUploadUtils;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralefen.bar.message.BarH5Message;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.db.MessageDbManager;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRRoomMicRemoveBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCardBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCollectBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCommonMessage;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomH5Message;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomSubscribeBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5Dialog.H5DialogManager;
import com.bralefen.h5Dialog.PRoomH5Bean;
import com.bralefen.im.bean.PeerImBean;
import com.bralefen.im.bean.UnZipMsgUtils;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.newVersion.UserBase;
import com.bralefen.imchat.newVersion.eventbean.UpdateHomePagerBannerBean;
import com.bralefen.imchat.newVersion.message.DelSixinMessage;
import com.bralefen.imchat.newVersion.message.NotifyMessage;
import com.bralefen.imchat.newVersion.message.OfficialNotifyMessage;
import com.bralefen.imchat.newVersion.message.PraiseMessage;
import com.bralefen.imchat.newVersion.message.SecretaryNotifyMessage;
import com.bralefen.imchat.newVersion.message.SubscribeMessage;
import com.bralefen.imchat.newVersion.message.WishSendMessage;
import com.bralefen.imchat.newVersion.message.WishSetMessage;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyMessageProvider;
import com.bralefen.imchat.utils.JhUtil;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.messagebean.CardBeanDialog;
import com.bralefen.messagebean.UserTaskMsgBean;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.push.PushMessage;
import com.bralefen.push.bean.AppUserBanBean;
import com.bralefen.push.bean.AppUserPraiseBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushHeadlineUpdateBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushSecrateBean;
import com.bralefen.push.bean.PushUserContrlBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.WarningPopBean;
import com.bralefen.push.core.PushMsgConstant;
import com.bralefen.push.core.PushMsgIM;
import com.bralefen.push.core.PushStatistic;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.push.notification.PushNotificationNew;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.message.chat.group.Bean.GroupMessageBean;
import com.bralefen.yuewan.message.chat.group.ChatCommonEvent;
import com.bralefen.yuewan.message.chat.message.CommonMessage;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.worldNotice.WorldData;
import com.bralefen.yuewan.worldNotice.WorldNoticeBean;
import com.fentavex.noble.NoblePushBean;
import com.fentavex.piaoping.PiaoPingPushBean;
import com.pelmevio.privacy.ReceiveMsgBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its only instance state is the two lazily built notification helpers; each handler parses its
 * own JSONObject from the string it is given, so the helpers share no parsed data.
 */
public class PeerMessageWrapper {

    private static final String TAG = "IM_TAG_MSG";
    public static final String LOCAL_TIME_DIFF = "LocalTimeDiff";

    /**
     * Built on first use by showLivingNotification with the application context and reused for
     * every later living notification.
     */
    private PushNotificationNew pushNotificationNew;
    /**
     * Built on first use by showNotification; only the following and secretary branches reach it,
     * and only while the app is in the background.
     */
    private PushNotification pushNotification;

    /**
     * Builds an incoming chat MessageBean. Arguments are positional: saveSixinMessage passes the
     * sender's nickname in the receiverName slot, so it becomes the bean's username. Types 5 and 6
     * show a fixed placeholder and keep the raw content in textjson; type 10 extracts a display
     * text from JSON content; any other type shows content as given and stores description in
     * textjson.
     */
    private MessageBean createMessageBean(String creater, String content, int type, String url1, String url2, String messageid, String traceid, String seqid, long date, String description, String extra, String receiverName, String msg_style, String general_color, String appoint_color) {
        MessageBean msg = new MessageBean();
        switch (type) {
            case 5:
                msg.setContent(ImConst.TYPE_5_CONTENT);
                msg.setTextjson(content);
                break;
            case 6:
                msg.setContent(ImConst.TYPE_6_CONTENT);
                msg.setTextjson(content);
                break;
            case 10:
                // For type 10 the content is itself JSON: {"content":"hello"} gives "hello", while
                // a missing field or malformed JSON gives "" and so selects the default text on
                // the next line.
                String content2 = parseContent(content);

                msg.setContent(TextUtils.isEmpty(content2)? ImConst.TYPE_10_DEFAULT_CONTENT : content2);
                msg.setTextjson(content);
                break;
            default:
                msg.setContent(content);
                msg.setTextjson(description);
                break;
        }
        // Shared fields are set after the switch, so every type gets the same sender, date, ids,
        // colours and style regardless of how its content was chosen.
        msg.setUid(creater);
        msg.setDate(date);
        msg.setType(type);
        msg.setUrl1(url1);
        msg.setUrl2(url2);
        // Incoming messages start as not outgoing and unread; the owner is the logged-in uid read
        // at build time, which ties the stored message to the current account.
        msg.setOutgoing(false);
        msg.setRead(false);
        msg.setMessageid(messageid);
        msg.setTraceid(traceid);
        msg.setSeqid(seqid);
        msg.setUsername(receiverName);
        msg.setOwner(com.bralefen.user.UserUtilsLite.getUid());
        msg.setMsg_style(msg_style);
        msg.setGeneralColor(general_color);
        msg.setAppointColor(appoint_color);

        return msg;
    }

    /**
     * Posts typed push beans on the secondary bus, the same bus register attaches this class to;
     * other branches post to the default bus or getBus() instead, so a receiver must listen on the
     * matching bus.
     */
    private void postMessage(BasePushMessage message) {
        EventBusManager.getInstance().getSecondaryBus().post(message);
    }

    /**
     * Runs the whole pipeline for one push: decode, parse, expand extends, report, check token and
     * lifetime, then dispatch by type. Every exit is a plain return; failures of any kind are
     * logged by the catch at the end.
     */
    private void handlePeerMessage(PeerImBean bean) {
        String pushMessage = bean.content;
        if (!TextUtils.isEmpty(pushMessage)) {
            // Utils.decode turns the transported content into the JSON text parsed below; empty
            // content is left alone and stops the method at the emptiness check.
            pushMessage = Utils.decode(pushMessage);
        }

        /**
         * Take care: there is a none-SWITCH-CASE code track, so type id should be DISTINCT
         */
        boolean backGround = BaseApplication.getInstance().isBackground();
        // The background flag is read before this check and decides, for some types, whether a
        // system notification is raised besides storing the message.
        if (TextUtils.isEmpty(pushMessage)) return;

        PushBean push = new PushBean();
        int pushType;
        try {
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            // optInt yields 0 for a missing or non-numeric type; 0 matches no case, so such a push
            // goes through to showLivingNotification.
            pushType = pushMessageObj.optInt("type");
            push.mType = pushType;
            push.mTraceid = pushMessageObj.optString("traceid");
            push.mText = pushMessageObj.optString("text");
            // time is the server send time in seconds; it feeds both the lifetime check and the
            // logs.
            push.mTime = pushMessageObj.optLong("time");
            push.mUserid = pushMessageObj.optString("userid");

            JSONObject extendsObj = pushMessageObj.optJSONObject("extends");
            // The expanded extends object is what nearly every branch reads; when expansion yields
            // null, pushMessage keeps its original extends and branches that read unzipMessage
            // directly fail into the catch below.
            JSONObject unzipMessage = UnZipMsgUtils.unzipMessage(extendsObj);

            // Writing the expanded object back and re-serializing means the string-based helpers,
            // such as saveOfficialNotifyMessage and saveSixinMessage, see the same expanded
            // extends as the branches using unzipMessage.
            if(unzipMessage != null){
                pushMessageObj.put("extends", unzipMessage);
                pushMessage = pushMessageObj.toString();
            }

            // expire comes from the expanded extends in seconds and is scaled to milliseconds,
            // e.g. 60 becomes 60000; with no expanded object it stays 0.
            long server_expire_offset = unzipMessage != null ? unzipMessage.optLong("expire") : 0;
            push.server_expire_offset = server_expire_offset * 1000;

            long generateTime = push.mTime * 1000;
            // Receipt is reported to analytics and push statistics before the token and lifetime
            // checks, so pushes dropped by those checks are still counted.
            EventAgentWrapper.onReceiveNotification(BaseApplication.getContext(), push.mType, push.mTraceid);
            PushStatistic.reportPushReceived(push,BaseApplication.getContext());


            // Without a login token nothing below runs: no storing, posting or notification
            // happens for this push.
            if(!UserUtilsLite.hasToken()){
                return;
            }

            // Logs type, send time and trace id for every push that passed the token check, before
            // expiry can drop it.
            String writeStr = String.format("peer--type: %d, time: %d, trace id: %s", pushType, push.mTime, push.mTraceid);
            HLog.d(TAG, writeStr);
            // Skip the message once its lifetime has passed. Both sides are in milliseconds: with
            // time 1000 and expire 60, generateTime is 1,000,000 and the message is dropped once
            // bean.receiveTime passes 1,060,000. An expire of 0 or less, or a missing one, turns
            // the check off.
            if (push.server_expire_offset + generateTime < bean.receiveTime && push.server_expire_offset > 0) {
                String passStr = String.format("pass peer expire offset: %d, generate time: %d, client time: %d, type: %d", push.server_expire_offset, generateTime, bean.receiveTime, pushType);
                HLog.d(TAG, passStr);
                return;
            }

            // Types 246 and 247 are consumed before both switches; because this returns, a case
            // for either id added below would be unreachable.
            if (pushType == 246 || pushType == 247) {
                push.mBasePushMessage = new PushUserContrlBean();
                push.parse(unzipMessage);
                postMessage(push.mBasePushMessage);
                return;
            }

            // The first switch holds branches that finish the push; every case returns except 251,
            // which breaks, continues through the second switch and ends in
            // showLivingNotification.
            switch (pushType) {
                case 256: {
                    ChatCommonEvent removeEvent = new ChatCommonEvent();
                    // Type 256 posts a ChatCommonEvent carrying msg_id and headline_id from the
                    // expanded extends; it goes to the default bus, not the secondary one used by
                    // postMessage.
                    removeEvent.removeId = unzipMessage.optString("msg_id");
                    removeEvent.headline_id = unzipMessage.optString("headline_id");
                    EventBusManager.getInstance().getDefaultBus().post(removeEvent);
                    return;
                }
                case 257:
                    // The praise handler receives the full re-serialized string and parses it
                    // again itself, rather than using the expanded object.
                    savePraiseNotifyMessage(pushMessage);
                    return;
                case 1:
                case 27:
                    // Types 1 and 27 are stored as subscription notices in every case; a system
                    // notification with the fixed following title is added only while the app is
                    // in the background.
                    saveSubscribeNotifyMessage(pushType, pushMessage);
                    if (backGround) {
                        push.mBasePushMessage = new PushFollowingBean();
                        push.mBasePushMessage.mTitle = PushMsgConstant.FOLLOWING_TITLE;
                        push.parse(unzipMessage);
                        showNotification(push.mBasePushMessage);
                    }
                    return;
                case 25:
                case 26:
                case 28:
                    // Types 25, 26 and 28 share the official-notice handler with type 118; no
                    // system notification is shown from this branch.
                    saveOfficialNotifyMessage(push, backGround, pushType, pushMessage);
                    return;
                case 36:
                    // Type 36 fills a PushUserLevelBean from the expanded extends and posts it on
                    // the secondary bus.
                    push.mBasePushMessage = new PushUserLevelBean();
                    push.parse(unzipMessage);

                    postMessage(push.mBasePushMessage);
                    return;
                case 39:
                case 44:
                    if(!UserUtilsLite.hasToken()){
                        return;
                    }
                    // Chat messages of types 39 and 44 go to saveSixinMessage, which adds
                    // recipient, duplicate and sender checks; its returned bean is not used here.
                    saveSixinMessage(pushMessage);
                    return;
                case 67:
                    // The inner type from the expanded extends, default 0, chooses among three
                    // account states; any other value posts nothing, and the push still ends at
                    // the return below.
                    int error_type = unzipMessage.optInt("type", 0);
                    String errorMsg = unzipMessage.optString("reason");
                    String duration = unzipMessage.optString("duration");
                    switch (error_type) {
                        case 0: {
                            UserStateBean ubb = new UserStateBean(34);
                            ubb.errno = 1105;
                            if (!TextUtils.isEmpty(errorMsg)) {
                                // errmsg joins reason and duration with "#", e.g. reason "spam"
                                // and duration "3600" give "spam#3600"; with an empty reason
                                // errmsg keeps the bean's own value and duration is dropped.
                                ubb.errmsg = errorMsg + "#" + duration;
                            }
                            // Extra data is attached only when is_auto_unforbidden is true and
                            // userid is non-empty; both values travel together as one JSON string
                            // in ubb.data.
                            boolean isAutoUnforbidden = unzipMessage.optBoolean("is_auto_unforbidden", false);
                            String userId = unzipMessage.optString("userid");
                            if (isAutoUnforbidden && !TextUtils.isEmpty(userId)) {
                                JSONObject data = new JSONObject();
                                data.put("is_auto_unforbidden", isAutoUnforbidden);
                                data.put("userid", userId);
                                ubb.data = data.toString();
                            }

                            // Account state beans go to getBus(), not to the default or secondary
                            // bus used by the other branches.
                            EventBusManager.getInstance().getBus().post(ubb);
                        }
                        break;
                        case 1: {
                            // Inner types 1 and 2 post a UserBean with codes 41 and 42, carrying
                            // the reason text only when it is non-empty.
                            UserBean ubb = new UserBean(41);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ubb.errmsg = errorMsg;
                            }

                            EventBusManager.getInstance().getBus().post(ubb);
                        }
                        break;
                        case 2: {
                            UserBean ubb = new UserBean(42);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ubb.errmsg = errorMsg;
                            }

                            EventBusManager.getInstance().getBus().post(ubb);
                        }
                        break;
                    }
                    return;
                case 104:
                    // Type 104 fills a BarH5Message from the expanded extends and posts it on the
                    // secondary bus.
                    push.mBasePushMessage = new BarH5Message();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                case 118:
                    saveOfficialNotifyMessage(push, backGround, pushType, pushMessage);
                    return;
                // All listed link types share PRoomLinkBean; push.parse fills it from the expanded
                // extends before it is posted on the secondary bus.
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                case 170:
                case 172:
                    push.mBasePushMessage = new PRoomLinkBean();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                case 175:
                    push.mBasePushMessage = new PRRoomMicRemoveBean();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                case 178:
                    push.mBasePushMessage = new PushActiveDialogBean();
                    push.parse(unzipMessage);

                    postMessage(push.mBasePushMessage);
                    return;
                case 226:
                    saveSecretaryNotifyMessage(pushType, pushMessage);
                    push.mBasePushMessage = new PushSecrateBean();
                    // The secretary notice is stored whatever the app state; the bean gets a fixed
                    // title, and it is parsed and shown as a system notification only while in the
                    // background.
                    push.mBasePushMessage.mTitle = "示例小助手";
                    if (backGround) {
                        push.parse(unzipMessage);
                        showNotification(push.mBasePushMessage);
                    }
                    return;
                case 269:
                case 271:
                    // Types 269 and 271 share PiaoPingPushBean and are posted on the secondary
                    // bus.
                    push.mBasePushMessage = new PiaoPingPushBean();
                    push.parse(unzipMessage);

                    postMessage(push.mBasePushMessage);
                    return;
                case 304:
                    push.mBasePushMessage = new NoblePushBean();
                    push.parse(unzipMessage);

                    postMessage(push.mBasePushMessage);
                    return;
                case 239:
                    // World notices are handed over as the full string, since saveWorldMessage
                    // reads payload and noticeIdList from extends itself.
                    saveWorldMessage(pushMessage);
                    return;
                case 237:
                    push.mBasePushMessage = new PRoomSubscribeBean();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                case 238:
                    push.mBasePushMessage = new PRoomCollectBean();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                case 251:
                    // Refreshes the cached live gift data. Using break instead of return lets the
                    // push go on to showLivingNotification, so a push_info block in the same
                    // message can still raise a notification.
                    GiftManagerCache.getInstance().updateAll("live", true);
                    break;
                case 260:
                    push.mBasePushMessage = new PRoomCommonMessage();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
            }

            // The second switch takes the types the first did not; every case here returns, so
            // only unmatched types reach showLivingNotification.
            switch (pushType) {
                case 316:
                case 317:
                    push.mBasePushMessage = new PRoomCommonMessage();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                case 254:
                    push.mBasePushMessage = new WarningPopBean();
                    push.parse(unzipMessage);
                    EventBusManager.getInstance().getDefaultBus().post(push.mBasePushMessage);
                    // falls through to the H5 handling below
                case 250:
                    LivingLog.log(H5DialogManager.TAG, "TYPE_LIVE_H5: " + pushMessage);
                    // new_ver picks the path: true queues a PRoomH5Bean with H5DialogManager,
                    // false or missing posts a PRoomH5Message on the secondary bus. For type 254
                    // this runs after the warning bean was posted.
                    if (unzipMessage.optBoolean("new_ver")) {
                        PRoomH5Bean h5Bean = new PRoomH5Bean();
                        h5Bean.parse(unzipMessage);
                        H5DialogManager.getInstance().pushData(h5Bean);
                    } else {
                        push.mBasePushMessage = new PRoomH5Message();
                        push.parse(unzipMessage);
                        postMessage(push.mBasePushMessage);
                    }
                    return;
                case 252:
                    if(!UserUtilsLite.hasToken()){
                        return;
                    }
                    // Gson converts the expanded extends into a GroupMessageBean, which is wrapped
                    // as a CommonMessage; a null result or a message sent by the current user
                    // raises no refresh event.
                    CommonMessage commonMessage = CommonMessage.obtainMessage(new Gson().fromJson(unzipMessage.toString(), GroupMessageBean.class));
                    if (commonMessage != null && !commonMessage.isSelf()) {
                        ChatCommonEvent event = new ChatCommonEvent();
                        event.refreshEvent = commonMessage;
                        EventBusManager.getInstance().getDefaultBus().post(event);
                    }
                    return;
                case 253:
                    push.mBasePushMessage = new PushHeadlineUpdateBean();
                    push.parse(unzipMessage);
                    // Headline updates go to the default bus, unlike the room beans posted through
                    // postMessage.
                    EventBusManager.getInstance().getDefaultBus().post(push.mBasePushMessage);
                    return;
                case 309:
                    // Type 309 records a message the current user sent, built from the receiver
                    // data in extends.
                    saveOutgoingMessage(pushMessage);
                    return;
                case 310:
                    // Types 310 and 311 become wish notices with conversation types 21 and 22.
                    saveWishSetNotifyMessage(pushMessage);
                    return;
                case 311:
                    saveWishSendNotifyMessage(pushMessage);
                    return;
                case 262:
                    // Ban and praise beans of types 262 and 265 are posted on the default bus.
                    push.mBasePushMessage = new AppUserBanBean();
                    push.parse(unzipMessage);
                    EventBusManager.getInstance().getDefaultBus().post(push.mBasePushMessage);
                    return;
                case 261:
                    push.mBasePushMessage = new PRoomH5Message();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                case 265:
                    push.mBasePushMessage = new AppUserPraiseBean();
                    push.parse(unzipMessage);
                    EventBusManager.getInstance().getDefaultBus().post(push.mBasePushMessage);
                    return;
                case 314:
                    // Type 314 replaces the text of an existing chat message instead of adding a
                    // new one.
                    saveDelSixinMessage(pushMessage);
                    return;
                case 315: {//推送卡片
                    CardBeanDialog cardBeanDialog = new CardBeanDialog();
                    cardBeanDialog.type = 0;
                    // The card bean parses the full re-serialized string itself, not the expanded
                    // object, and type 0 is set before parsing.
                    cardBeanDialog.parse(pushMessage);
                    EventBusManager.getInstance().getDefaultBus().post(cardBeanDialog);
                    return;
                }
                case 318: {//推送消息任务

                        UserTaskMsgBean userTaskMsgBean = new UserTaskMsgBean();
                        // Like the card branch, the task bean reads the whole push string and goes
                        // to the default bus.
                        userTaskMsgBean.parse(pushMessage);
                        EventBusManager.getInstance().getDefaultBus().post(userTaskMsgBean);
                    return;
                }
                case 319:
                    push.mBasePushMessage = new PRoomH5Message();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                case 232: {
                    UpdateHomePagerBannerBean updateHomePagerBannerBean = new UpdateHomePagerBannerBean();
                    // Only sets the banner-shown flag; nothing from the push payload is carried in
                    // the event.
                    updateHomePagerBannerBean.setBannerShown(true);
                    EventBusManager.getInstance().getDefaultBus().post(updateHomePagerBannerBean);
                    return;
                }
                case 233: {//打开rtc日志开关
                    // Stores 1 under a fixed preference key; nothing in this class resets it, and
                    // no payload field is read.
                    PreferenceCacheManagerLite.putInt("key_watches_rtc_log_debug_switch_506", 1);
                    return;
                }
                case 234: {//上传日志
                    // Starts the log upload for the current uid; like type 233, the payload is not
                    // read.
                    DirAndUploadUtils.getInstance().uploadLog(UserUtilsLite.getUid());
                    return;
                }
                case 235: {
                    push.mBasePushMessage = new PRoomCardBean();
                    push.parse(unzipMessage);
                    postMessage(push.mBasePushMessage);
                    return;
                }
                case 227:
                case 228:
                case 229:
                    // Types 227, 228 and 229 are forwarded to PushMsgIM as the full re-serialized
                    // string for its own dispatching.
                    PushMsgIM.getInstance().dispatchMessage(pushMessage);
                    return;
            }
            // Reached by type 251, by type 0 and by any type no case lists; whether a notification
            // appears then depends only on push_info inside extends.
            showLivingNotification(pushMessageObj);
        } catch (Exception e) {
            // Catches Exception rather than only JSONException, so a runtime error in any branch
            // or helper, such as reading a field of a null expanded object, ends this push with a
            // log line instead of propagating to the caller.
            HLog.d(TAG, "peer parse error, " + e.getMessage());
        }
    }

    /**
     * Returns the "content" field of a JSON string; a missing key gives "" through optString, and
     * malformed JSON is printed and also gives "".
     */
    private String parseContent(String jsonStr) {
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            content = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    private void showNotification(BasePushMessage pushMessage) {
        // Lazily creates the notification helper with the application context and keeps it in the
        // field for later calls.
        if (pushNotification == null) {
            pushNotification = new PushNotification(BaseApplication.getContext());
        }
        pushNotification.sendNotification(pushMessage);
    }

    /**
     * Reads push_info from extends into a PushBeanNew and sends a living notification only when
     * need_push is true.
     */
    private void showLivingNotification(JSONObject jsonObject) {
        if (pushNotificationNew == null) {
            pushNotificationNew = new PushNotificationNew(BaseApplication.getContext());
        }

        PushBeanNew pushN = new PushBeanNew();

        try {
            // getJSONObject throws when extends or push_info is missing or not an object; the
            // catch logs it and no notification is sent.
            JSONObject extendJson = jsonObject.getJSONObject("extends");
            JSONObject pushJson = extendJson.getJSONObject("push_info");
            // Each has check leaves the bean's own value in place for an absent key, while a
            // present key of the wrong type throws into the catch.
            if (pushJson.has("type")) {
                pushN.type = pushJson.getInt("type");
            }
            if (pushJson.has("headline")) {
                pushN.headline = pushJson.getString("headline");
            }
            if (pushJson.has("text")) {
                pushN.text = pushJson.getString("text");
            }
            if (pushJson.has("need_push")) {
                pushN.needPush = pushJson.getBoolean("need_push");
            }
            if (pushJson.has("push_ext")) {
                pushN.pushExt = pushJson.getString("push_ext");
            }
            // Sender identity comes from extends itself, not from push_info, so both levels of the
            // object are read.
            if (extendJson.has("userid")) {
                pushN.userId = extendJson.getString("userid");
            }
            if (extendJson.has("avatar")) {
                pushN.avatar = extendJson.getString("avatar");
            }
            if (extendJson.has("nickname")) {
                pushN.nickname = extendJson.getString("nickname");
            }

            // needPush decides alone; a push_info without need_push sends only if PushBeanNew
            // already starts with needPush true.
            if (pushN.needPush) {
                pushNotificationNew.sendLivingNotification(pushN);
            }
        } catch (JSONException e) {
            HLog.d(TAG, "notify error, " + e.getMessage());
        }
    }

    /**
     * Builds one WorldNoticeBean from extends and payload for a given notice id and queues it in
     * RollNoticeManager, unless the user's level is below the notice's required level.
     */
    private void processWorldNotice(JSONObject extendsObj, String noticeId, JSONObject payLoadObj) {
        WorldNoticeBean worldNoticeBean = new WorldNoticeBean();
        worldNoticeBean.type = extendsObj.optString("type");
        worldNoticeBean.style = payLoadObj.optString("style");
        worldNoticeBean.sub_style = payLoadObj.optString("sub_style");
        // showLevel is set only when present; otherwise it keeps whatever WorldNoticeBean starts
        // with, which decides the level filter at the end.
        if (payLoadObj.has("showLevel")) {
            worldNoticeBean.showLevel = payLoadObj.optInt("showLevel");
        }
        worldNoticeBean.position = payLoadObj.optString("position");

        worldNoticeBean.noticeId = noticeId;
        worldNoticeBean.content = payLoadObj.optString("content");
        worldNoticeBean.notice_outer = payLoadObj.optString("notice_outer");
        worldNoticeBean.notice_in_room = payLoadObj.optString("notice_in_room");
        worldNoticeBean.liveid = payLoadObj.optString("liveid");
        worldNoticeBean.giftIcon = payLoadObj.optString("gift_icon");
        worldNoticeBean.userIcon = payLoadObj.optString("avatar");
        // duration arrives in seconds and is stored in milliseconds, e.g. 5 becomes 5000; expire
        // and generate_time below are copied unscaled.
        worldNoticeBean.delayDuration = payLoadObj.optInt("duration") * 1000;
        worldNoticeBean.invalideTime = payLoadObj.optLong("expire");
        worldNoticeBean.generateTime = payLoadObj.optLong("generate_time");
        worldNoticeBean.giftAnimJson = payLoadObj.optString("gift_property");
        if (payLoadObj.has("is_pk")) {
            worldNoticeBean.isPk = payLoadObj.optBoolean("is_pk");
        }
        // jump_data and world_data are read with optString, which yields their JSON text, and Gson
        // turns that text into the bean types.
        if (extendsObj.has("jump_data")) {
            Gson gson = new GsonBuilder().create();
            worldNoticeBean.jump_data = gson.fromJson(extendsObj.optString("jump_data"), BaseJumpData.class);
        }
        if (extendsObj.has("world_data")) {
            Gson gson = new GsonBuilder().create();
            worldNoticeBean.worldData = gson.fromJson(extendsObj.optString("world_data"), WorldData.class);
        }

        // The filter applies only when showLevel is above -1: e.g. showLevel 10 with user level 8
        // drops the notice, while level 10 or more lets it through.
        if (worldNoticeBean.showLevel > -1 && UserUtilsLite.getLevel() < worldNoticeBean.showLevel) return;

        RollNoticeManager.getInstance().putData(worldNoticeBean);
    }

    /**
     * Turns a type 309 push into an outgoing, already read chat message to the receiver named in
     * extends and passes it to ChatInfoProvider.
     */
    private void saveOutgoingMessage(String pushMessage) {
        try {
            JSONObject jsonObject = new JSONObject(pushMessage);
            String extendsJson = jsonObject.optString("extends");
            // extends is read as a string and mapped by JSONUtils; a null result makes the next
            // lines throw a runtime exception that this catch does not take, so it lands in
            // handlePeerMessage's catch.
            ReceiveMsgBean.ListBean listBean = JSONUtils.fromJson(extendsJson, ReceiveMsgBean.ListBean.class);

            UserBase userBase = new UserBase();
            userBase.setNickName(listBean.receiver_nickname);
            userBase.setUserId(listBean.receiver_uid);
            userBase.setAvatarUrl(listBean.receiver_avatar);

            // The receiver's nickname, id and avatar are set as the self user on
            // ConversationInfoProvider before the message is built.
            ConversationInfoProvider.getInstance().setSelfUser(userBase);

            MessageBean msg = new MessageBean();
            msg.setRead(true);
            msg.setAvatar(listBean.receiver_avatar);
            msg.setUsername(listBean.receiver_nickname);
            msg.setUid(listBean.receiver_uid);
            msg.setContent(listBean.content);
            msg.setOutgoing(true);
            msg.setType(1);
            msg.setStatus(1);
            msg.setOwner(UserUtilsLite.getUid());
            msg.setRead(true);
            // Date, trace id and seqid all derive from the same IM clock value; the trace id is
            // the MD5 of a fixed prefix joined with that value.
            long systemTime = ImApi.getInstance().getCurrentTime();
            String traceId = MD5Util.md5("exampleapp" + String.valueOf(systemTime));
            msg.setDate(systemTime);
            // When the new bean has no seqid one is built as uid plus "|" plus time, e.g. uid
            // "100" and time 5000 give "100|5000".
            if (TextUtils.isEmpty(msg.getSeqid())) {
                msg.setSeqid(UserUtilsLite.getUid() + "|" + systemTime);
            }
            msg.setTraceid(traceId);
            // The true flag passed to fromMessageBean differs from the false used for incoming
            // messages in saveSixinMessage.
            XMessage xMessage = XMessage.fromMessageBean(msg, true);
            ChatInfoProvider.getInstance().onReceiveMessage(xMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 官方消息
     */
    private void saveOfficialNotifyMessage(PushBean pushBean, boolean backGround, int type, String pushMessage) {
        // Builds an official notice from extends, filters it by app version and platform, then
        // updates the official conversation, dispatches the notice and saves it.
        try {
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            OfficialNotifyMessage notifyMessage = null;
            // Only types 25, 26, 28 and 118 create a notice, all with conversation type 14; any
            // other type returns before extends is read.
            switch (type) {
                // 新官方消息
                case 25:
                case 26:
                case 28:
                case 118:
                    notifyMessage = new OfficialNotifyMessage();
                    notifyMessage.conversationType = 14;
                    break;
            }
            if (notifyMessage == null) {
                return;
            }
            JSONObject extendObj = pushMessageObj.getJSONObject("extends");
            if (extendObj.has("title")) {
                notifyMessage.title = extendObj.getString("title");
            }
            if (extendObj.has("contents")) {
                notifyMessage.content = extendObj.getString("contents");
            }
            // micro_time is taken as is, while time is in seconds and scaled, e.g. 100 becomes
            // 100000; with neither key mTime keeps its initial value.
            if (pushMessageObj.has("micro_time")) {
                notifyMessage.mTime = pushMessageObj.getLong("micro_time");
            } else if (pushMessageObj.has("time")) {
                notifyMessage.mTime = pushMessageObj.getLong("time") * 1000;
            }
            notifyMessage.selfId = UserUtilsLite.getUid();
            if (extendObj.has("img_info")) {
                JSONObject imginfo = extendObj.getJSONObject("img_info");
                notifyMessage.img = imginfo.optString("url");
                notifyMessage.img_width = imginfo.optInt("width");
                notifyMessage.img_height = imginfo.optInt("height");
            }

            // uid, nickname and avatar are read with getString, so a sender object missing any of
            // them throws and nothing is saved.
            if (extendObj.has("sender")) {
                JSONObject sender = extendObj.getJSONObject("sender");
                notifyMessage.sendUid = sender.getString("uid");
                notifyMessage.sendUserName = sender.getString("nickname");
                notifyMessage.sendUserIcon = sender.getString("avatar");
            }
            if (extendObj.has("jump_data")) {
                notifyMessage.jump_json_data = extendObj.optString("jump_data");
                Gson gson = new GsonBuilder().create();
                notifyMessage.jump_data = gson.fromJson(notifyMessage.jump_json_data, BaseJumpData.class);
            }
            if (extendObj.has("filter")) {
                JSONObject filterData = extendObj.getJSONObject("filter");
                // Both bounds must be present for the version check, and both are inclusive: with
                // min 100 and max 200, version 200 passes and 201 returns.
                if (filterData.has("android_min_ver") && filterData.has("android_max_ver")) {
                    long filterMinVer = filterData.optLong("android_min_ver");
                    long filterMaxVer = filterData.optLong("android_max_ver");
                    long ver = AppEnvLite.getVersionCode();
                    if (ver < filterMinVer || ver > filterMaxVer) {
                        return;
                    }
                }
                // When os is an array it must name "android", compared ignoring case; an empty
                // array drops the notice, and a missing or non-array value applies no platform
                // filter.
                if (filterData.has("os")) {
                    JSONArray os = filterData.optJSONArray("os");
                    if (os != null) {
                        boolean isNeedReturn = true;
                        for (int i = 0; i < os.length(); i++) {
                            if ("android".equalsIgnoreCase(os.getString(i))) {
                                isNeedReturn = false;
                                break;
                            }
                        }
                        if (isNeedReturn) {
                            return;
                        }
                    }
                }
            }
            // The conversation summary is updated before the notice is dispatched and saved, in
            // the same order as the other notice handlers.
            NotifyInfoProvider.getInstance().updateOfficialConversation(notifyMessage);
            NotifyMessageProvider.getInstance().dispatchMessage(notifyMessage);
            MessageDbManager.getInstance().saveMessage(notifyMessage);

            // The caller's PushBean receives a PushOfficialBean titled with the sender's nickname,
            // which is null when the push had no sender object.
            pushBean.mBasePushMessage = new PushOfficialBean();
            pushBean.mBasePushMessage.mTitle = notifyMessage.sendUserName;
        } catch (JSONException e) {
            HLog.d(TAG, "saveOfficalNotifyMessage error, " + e.getMessage());
        }
    }

    /**
     * Stores a praise notice (conversation type 20) built from the top-level text and the user and
     * moment objects in extends.
     */
    private void savePraiseNotifyMessage(String pushMessage) {
        try {
            LivingLog.log(TAG, pushMessage);
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            PraiseMessage notifyMessage = new PraiseMessage();
            notifyMessage.conversationType = 20;
            if (pushMessageObj.has("text")) {
                notifyMessage.content = pushMessageObj.getString("text");
            }
            if (pushMessageObj.has("micro_time")) {
                notifyMessage.mTime = pushMessageObj.getLong("micro_time");
            } else if (pushMessageObj.has("time")) {
                notifyMessage.mTime = pushMessageObj.getLong("time") * 1000;
            }
            JSONObject extendObj = pushMessageObj.getJSONObject("extends");

            // optJSONObject yields null when user or moment is absent; the has calls below then
            // throw a runtime exception, which handlePeerMessage's catch logs.
            JSONObject userJson = extendObj.optJSONObject("user");
            JSONObject momentJson = extendObj.optJSONObject("moment");

            if (userJson.has("uid")) {
                notifyMessage.praise_user_id = userJson.getString("uid");
            }
            if (userJson.has("nickname")) {
                notifyMessage.praise_nick_name = userJson.getString("nickname");
            }
            if (userJson.has("avatar")) {
                notifyMessage.praise_avatar = userJson.getString("avatar");
            }
            if (userJson.has("level")) {
                notifyMessage.praise_user_type = userJson.getString("level");
            }
            if (momentJson.has("id")) {
                notifyMessage.moment_id = momentJson.getString("id");
            }
            if (momentJson.has("image")) {
                notifyMessage.moment_image = momentJson.getString("image");
            }
            notifyMessage.selfId = UserUtilsLite.getUid();
            // A praise made by the current user is dropped before anything is stored or
            // dispatched.
            if (TextUtils.equals(notifyMessage.selfId, notifyMessage.praise_user_id)) {
                return;
            }
            NotifyInfoProvider.getInstance().updateNotifyConversation(notifyMessage.conversationType, notifyMessage.content, notifyMessage.mTime);
            NotifyMessageProvider.getInstance().dispatchMessage(notifyMessage);
            MessageDbManager.getInstance().saveMessage(notifyMessage);
        } catch (JSONException e) {
            HLog.d(TAG, "saveSubscribeNotifyMessage error, " + e.getMessage());
        }
    }

    /**
     * Stores a secretary notice (conversation type 15) for type 226; other types return before any
     * field is read.
     */
    private void saveSecretaryNotifyMessage(int type, String pushMessage) {
        try {
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            NotifyMessage notifyMessage = null;
            switch (type) {
                // 小助手消息
                case 226:
                    notifyMessage = new SecretaryNotifyMessage();
                    notifyMessage.conversationType = 15;
                    break;
            }
            if (notifyMessage == null) {
                return;
            }
            // The top-level text becomes the conversation summary, while the stored notice carries
            // title and contents from extends.
            String text = "";
            if (pushMessageObj.has("text")) {
                text = pushMessageObj.getString("text");
            }
            JSONObject extendObj = pushMessageObj.getJSONObject("extends");
            if (extendObj.has("title")) {
                notifyMessage.title = extendObj.getString("title");
            }
            if (extendObj.has("contents")) {
                notifyMessage.content = extendObj.getString("contents");
            }
            if (pushMessageObj.has("micro_time")) {
                notifyMessage.mTime = pushMessageObj.getLong("micro_time");
            } else if (pushMessageObj.has("time")) {
                notifyMessage.mTime = pushMessageObj.getLong("time") * 1000;
            }
            // Empty contents, or contents ending with the fixed suffix, stop the notice before the
            // conversation, dispatcher or database are touched.
            if (TextUtils.isEmpty(notifyMessage.content)
                    || notifyMessage.content.endsWith("（快快升级至最新版体验完整私信功能~）")) {
                return;
            }

            notifyMessage.selfId = UserUtilsLite.getUid();
            NotifyInfoProvider.getInstance().updateNotifyConversation(notifyMessage.conversationType, text, notifyMessage.mTime);
            NotifyMessageProvider.getInstance().dispatchMessage(notifyMessage);
            MessageDbManager.getInstance().saveMessage(notifyMessage);
        } catch (JSONException e) {
            HLog.d(TAG, "saveSecreateNotifyMessage error, " + e.getMessage());
        }
    }

    /**
     * Parses a type 39 or 44 chat push into a MessageBean, hands it to ChatInfoProvider and
     * returns it; any failed check or parse error returns null.
     */
    private MessageBean saveSixinMessage(String chatMessage) {
        long start = System.currentTimeMillis();

        try {
            JSONObject pushMessageObj = new JSONObject(chatMessage);
            String uid = pushMessageObj.getString("userid");
            // Only pushes addressed to the logged-in uid are kept; a push for another account is
            // dropped.
            if (!TextUtils.equals(UserUtilsLite.getUid(), uid)) return null;

            int type = pushMessageObj.getInt("type");
            switch (type) {
                case 39:
                case 44: {
                    // time is in seconds, as the expiry check reads it; the message date is in ms
                    long time = pushMessageObj.getLong("time") * 1000;
                    String traceid = pushMessageObj.getString("traceid");
                    // A trace id already seen by JhUtil is treated as a repeat and dropped, so the
                    // same message is not stored twice.
                    if (JhUtil.isDuplicate(traceid)) return null;

                    // The text field is a JSON string nested inside the push, holding the message
                    // type, text and two urls, all read with getString and therefore required.
                    JSONObject textObj = new JSONObject(pushMessageObj.getString("text"));
                    int msgTp = textObj.getInt("type");
                    String content = textObj.getString("text");
                    String url1 = textObj.getString("url1");
                    String url2 = textObj.getString("url2");
                    JSONObject extendObj = pushMessageObj.getJSONObject("extends");
                    String messageId = extendObj.getString("messageid");
                    String craeteId = extendObj.getString("userid");
                    String avatar = extendObj.getString("avatar");
                    String nickName = extendObj.getString("nickname");
                    boolean isAnchor = extendObj.optBoolean("is_anchor", false);
                    String newNoble = extendObj.optString("new_noble");

                    // The sender counts as mystery only when new_noble parses and its my_privilege
                    // map has an entry under the key "12".
                    NewNobleBean nobleBean = JSONUtils.parseObject(NewNobleBean.class, newNoble);
                    boolean is_mystery = nobleBean != null &&  nobleBean.my_privilege != null && nobleBean.my_privilege.get("12") != null;

                    String description = "";


                    String receiverName = "";

                    // Type 44 is accepted only from one fixed creator id; from any other sender it
                    // returns null before a message is built.
                    if(type == 44 && !"26398756".equals(craeteId)){
                        return null;
                    }

                    String msg_style = "";
                    if (extendObj.has("msg_style")) {
                        msg_style = extendObj.optString("msg_style");
                    }
                    String general_color = "";
                    if (extendObj.has("general_color")) {
                        general_color = extendObj.optString("general_color");
                    }
                    String appoint_color = "";
                    if (extendObj.has("appoint_color")) {
                        appoint_color = extendObj.optString("appoint_color");
                    }

                    String seqid = extendObj.optString("seqid");
                    // description and the extra slot are passed as empty strings, so default-type
                    // messages store "" in textjson.
                    MessageBean msg = createMessageBean(craeteId, content, msgTp, url1, url2, messageId, traceid, seqid, time, description, receiverName, nickName, msg_style, general_color, appoint_color);
                    msg.setAvatar(avatar);
                    msg.setIsAnchor(isAnchor);
                    msg.isMystery = is_mystery;
                    msg.msg_type = type;
                    HLog.d(TAG, "saveSx--uid:" + msg.getUid() + ",text:" + content + ",cost:" + (System.currentTimeMillis() - start) + " ms");
                    HLog.d(TAG, "saveSx--json:" + chatMessage);
                    // The bean is wrapped with the incoming flag false and passed to
                    // ChatInfoProvider, which receives it before this method returns it.
                    XMessage xMessage = XMessage.fromMessageBean(msg, false);

                    ChatInfoProvider.getInstance().onReceiveMessage(xMessage);
                    return msg;
                }
            }

        } catch (JSONException e) {
            HLog.d(TAG, "saveSixinMessage error, " + e.getMessage());
        }

        return null;
    }

    /**
     * Stores a subscription notice (conversation type 16) whose fan fields come straight from
     * extends rather than a nested user object.
     */
    private void saveSubscribeNotifyMessage(int type, String pushMessage) {
        try {
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            SubscribeMessage notifyMessage = new SubscribeMessage();
            notifyMessage.conversationType = 16;
            if (pushMessageObj.has("text")) {
                notifyMessage.content = pushMessageObj.getString("text");
            }
            if (pushMessageObj.has("micro_time")) {
                notifyMessage.mTime = pushMessageObj.getLong("micro_time");
            } else if (pushMessageObj.has("time")) {
                notifyMessage.mTime = pushMessageObj.getLong("time") * 1000;
            }
            JSONObject extendObj = pushMessageObj.getJSONObject("extends");
            if (extendObj.has("userid")) {
                notifyMessage.fan_user_id = extendObj.getString("userid");
            }
            if (extendObj.has("nickname")) {
                notifyMessage.fan_nick_name = extendObj.getString("nickname");
            }
            if (extendObj.has("avatar")) {
                notifyMessage.fan_avatar = extendObj.getString("avatar");
            }
            if (extendObj.has("level")) {
                notifyMessage.fan_user_type = extendObj.getString("level");
            }
            notifyMessage.selfId = UserUtilsLite.getUid();
            NotifyInfoProvider.getInstance().updateNotifyConversation(notifyMessage.conversationType, notifyMessage.content, notifyMessage.mTime);
            NotifyMessageProvider.getInstance().dispatchMessage(notifyMessage);
            MessageDbManager.getInstance().saveMessage(notifyMessage);
        } catch (JSONException e) {
            HLog.d(TAG, "saveSubscribeNotifyMessage error, " + e.getMessage());
        }
    }

    /**
     * Stores a wish-send notice (conversation type 22) from the top-level text and the user object
     * in extends.
     */
    private void saveWishSendNotifyMessage(String pushMessage) {
        try {
            LivingLog.log(TAG, pushMessage);
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            WishSendMessage notifyMessage = new WishSendMessage();
            notifyMessage.conversationType = 22;
            if (pushMessageObj.has("text")) {
                notifyMessage.content = pushMessageObj.getString("text");
            }
            if (pushMessageObj.has("micro_time")) {
                notifyMessage.mTime = pushMessageObj.getLong("micro_time");
            } else if (pushMessageObj.has("time")) {
                notifyMessage.mTime = pushMessageObj.getLong("time") * 1000;
            }
            JSONObject extendObj = pushMessageObj.getJSONObject("extends");

            // A missing user object gives null here, and the has calls below then throw into
            // handlePeerMessage's catch.
            JSONObject userJson = extendObj.optJSONObject("user");

            if (userJson.has("uid")) {
                notifyMessage.user_id = userJson.getString("uid");
            }
            if (userJson.has("nickname")) {
                notifyMessage.nick_name = userJson.getString("nickname");
            }
            if (userJson.has("avatar")) {
                notifyMessage.avatar = userJson.getString("avatar");
            }
            if (userJson.has("level")) {
                notifyMessage.user_type = userJson.getString("level");
            }
            // is_mystery defaults to 0 when absent or not numeric.
            notifyMessage.is_mystery = userJson.optInt("is_mystery");
            notifyMessage.selfId = UserUtilsLite.getUid();
            NotifyInfoProvider.getInstance().updateNotifyConversation(notifyMessage.conversationType, notifyMessage.content, notifyMessage.mTime);
            NotifyMessageProvider.getInstance().dispatchMessage(notifyMessage);
            MessageDbManager.getInstance().saveMessage(notifyMessage);
        } catch (JSONException e) {
            HLog.d(TAG, "saveWishSendNotifyMessage error, " + e.getMessage());
        }
    }

    /**
     * Stores a wish-set notice (conversation type 21); apart from the message class and
     * conversation type it reads the same fields as the wish-send handler.
     */
    private void saveWishSetNotifyMessage(String pushMessage) {
        try {
            LivingLog.log(TAG, pushMessage);
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            WishSetMessage notifyMessage = new WishSetMessage();
            notifyMessage.conversationType = 21;
            if (pushMessageObj.has("text")) {
                notifyMessage.content = pushMessageObj.getString("text");
            }
            if (pushMessageObj.has("micro_time")) {
                notifyMessage.mTime = pushMessageObj.getLong("micro_time");
            } else if (pushMessageObj.has("time")) {
                notifyMessage.mTime = pushMessageObj.getLong("time") * 1000;
            }
            JSONObject extendObj = pushMessageObj.getJSONObject("extends");

            JSONObject userJson = extendObj.optJSONObject("user");

            if (userJson.has("uid")) {
                notifyMessage.user_id = userJson.getString("uid");
            }
            if (userJson.has("nickname")) {
                notifyMessage.nick_name = userJson.getString("nickname");
            }
            if (userJson.has("avatar")) {
                notifyMessage.avatar = userJson.getString("avatar");
            }
            if (userJson.has("level")) {
                notifyMessage.user_type = userJson.getString("level");
            }
            notifyMessage.is_mystery = userJson.optInt("is_mystery");
            notifyMessage.selfId = UserUtilsLite.getUid();
            NotifyInfoProvider.getInstance().updateNotifyConversation(notifyMessage.conversationType, notifyMessage.content, notifyMessage.mTime);
            NotifyMessageProvider.getInstance().dispatchMessage(notifyMessage);
            MessageDbManager.getInstance().saveMessage(notifyMessage);
        } catch (JSONException e) {
            HLog.d(TAG, "saveWishSetNotifyMessage error, " + e.getMessage());
        }
    }

    /**
     * Splits one world push into notices: without a payload object nothing happens, otherwise
     * processWorldNotice runs once per listed id or once for the single noticeId.
     */
    private void saveWorldMessage(String pushMessage) {
        try {
            LivingLog.log(TAG, "saveWorldMessage");
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            JSONObject extendsObj = pushMessageObj.getJSONObject("extends");
            if (extendsObj.has("payload")) {
                JSONObject payLoadObj = extendsObj.getJSONObject("payload");
                JSONArray notice_array = payLoadObj.optJSONArray("noticeIdList");
                String noticeId = payLoadObj.optString("noticeId");
                // A non-empty noticeIdList wins; each id gets its own bean built from the same
                // payload, e.g. two ids queue two notices with identical content.
                if (notice_array != null && notice_array.length() > 0) {
                    for (int i = 0; i < notice_array.length(); i++) {
                        String notice_id = notice_array.getString(i);
                        processWorldNotice(extendsObj, notice_id, payLoadObj);
                        LivingLog.log(TAG, "processWorldBeanItemList id: " + notice_id);
                    }
                } else {
                    // Without a list, noticeId is used even when absent, in which case optString
                    // gives "".
                    processWorldNotice(extendsObj, noticeId, payLoadObj);
                    LivingLog.log(TAG, "processWorldBeanItem id: " + noticeId);
                }
            }
        } catch (JSONException e) {
            HLog.d(TAG, "saveWorldMessage error" + e.getMessage());
        }
    }

    /**
     * POSTING mode runs the handler on the thread that posted the event, so all parsing, database
     * saving and posting below happen on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(PeerImBean peerImBean) {
        switch (peerImBean.type) {
            case 2:
                handlePeerMessage(peerImBean);
                break;

            default:
                break;
        }
    }

    /**
     * Touches PushMessage through getInstance first, then registers on the secondary bus once; the
     * isRegistered guard lets register be called repeatedly without EventBus rejecting a second
     * registration.
     */
    public void register() {
        PushMessage.getInstance(BaseApplication.getContext());
        if (!EventBusManager.getInstance().getSecondaryBus().isRegistered(this)) {
            EventBusManager.getInstance().getSecondaryBus().register(this);
        }
    }

    /**
     * Replaces the text of an existing chat message matched by seqid, sender and receiver; all
     * four values are read with getString, so a missing one skips the update.
     */
    public void saveDelSixinMessage(String pushMessage) {
        try {
            JSONObject pushMessageObj = new JSONObject(pushMessage);
            JSONObject extendJson = pushMessageObj.getJSONObject("extends");
            String text = pushMessageObj.getString("text");

            String seqid = extendJson.getString("seqid");
            String sender = extendJson.getString("sender");
            String receiver = extendJson.getString("receiver");

            DelSixinMessage message = new DelSixinMessage();
            message.seqid = seqid;
            message.sender = sender;
            message.receiver = receiver;
            message.text = text;
            ChatInfoProvider.getInstance().updateMessageText(message);
        } catch (JSONException e) {
            HLog.d(TAG, "saveDelSixinMessage error, " + e.getMessage());
        }
    }

    /**
     * Mirrors register: detaches from the secondary bus only when attached, so repeated calls are
     * harmless.
     */
    public void unregister() {
        if (EventBusManager.getInstance().getSecondaryBus().isRegistered(this)) {
            EventBusManager.getInstance().getSecondaryBus().unregister(this);
        }
    }
}
