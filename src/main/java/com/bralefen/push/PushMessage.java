/*
 * Routes raw push payloads, which arrive as JSON strings from the IM channel or through
 * onMessageArrived, to the rest of the app by their numeric "type" field. Each non-empty message
 * is parsed into a PushBean and dropped if it had expired before the server sent it. It then takes
 * one of several routes: a helper that stores it in a notify conversation and the message
 * database, a bean posted on an EventBus bus, a preference or user-state change, or a shared tail
 * that reports statistics, posts to the push bus and shows a notification. Most notifications pass
 * through showNotification, which honours the user's push switch and lets PushMsgTogether decide
 * whether to show them now. The singleton keeps the current user id from the latest arrival in a
 * field that the store helpers copy into selfId, so they must run inside onMessageArrived after
 * that id is set.
 */
package com.bralefen.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.DirAndUploadUtils;
import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.db.MessageDbManager;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.refactor.livefeature.actionbar.TaskEventBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRRoomMicRemoveBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCardBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomCollectBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomH5Message;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomMicNumBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomSubscribeBean;
import com.bralefen.env.AppEnv;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.IMMessageEvent;
import com.bralefen.imchat.newVersion.eventbean.UpdateHomePagerBannerBean;
import com.bralefen.imchat.newVersion.message.NotifyMessage;
import com.bralefen.imchat.newVersion.message.OfficialNotifyMessage;
import com.bralefen.imchat.newVersion.message.SecretaryNotifyMessage;
import com.bralefen.imchat.newVersion.message.SheetMessage;
import com.bralefen.imchat.newVersion.message.SubscribeMessage;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyMessageProvider;
import com.bralefen.main.activedialog.ActiveDialogManager;
import com.bralefen.main.anchorlevel.AnchorLevelDialogManager;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.shareawards.ShareAwardsDialogManager;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushHjTaiPositionBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.push.bean.PushSecrateBean;
import com.bralefen.push.bean.PushShareNoticeBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.RewardPushMessageBean;
import com.bralefen.push.core.PushMsgConstant;
import com.bralefen.push.core.PushMsgIM;
import com.bralefen.push.core.PushMsgTogether;
import com.bralefen.push.core.PushStatistic;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.push.notification.PushNotificationNew;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.youke.YoukeHelper;
import com.bralefen.yuewan.view.worldnotice.RollNoticeManager;
import com.bralefen.yuewan.worldNotice.WorldNoticeBean;
import com.jalnetec.BralefenStats;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.bean.LiveFollowRemindBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance built on the first getInstance call. It owns the lazily created
 * notification helpers and the together and IM pushers that the constructor wires up.
 */
public class PushMessage {
    private final String tag = PushMessage.class.getSimpleName();
    /**
     * Holds the instance for the whole process, so the Context passed on the first call is the one
     * every later call works with.
     */
    private static PushMessage sInstance;
    private String lastMessage = "";
    private Context context;
    private DbManager dbManager;
    private PushNotification notification;
    private PushMsgTogether togetherPusher;
    private PushMsgIM imPusher;
    private PushNotificationNew notificationNew;
    /**
     * Reset at the start of every onMessageArrived and read by the subscribe, official and
     * secretary helpers as the selfId of the messages they store.
     */
    private String currentUserId;

    /**
     * Synchronized, so concurrent first calls still build one instance. Later calls ignore their
     * context argument.
     */
    public static synchronized PushMessage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushMessage(context);
        }
        return sInstance;
    }

    /**
     * Creates the PushBean table, starts the together pusher and registers both callbacks before
     * the instance is published, so the first IM message can already be routed back into
     * onMessageArrived.
     */
    private PushMessage(Context context) {
        this.context = context;
        this.dbManager = DbManager.getInstance();
        this.dbManager.createTable(PushBean.class);
        this.togetherPusher = PushMsgTogether.getInstance();
        // The pusher is started before its callback is set. The callback is the only way its
        // batched messages reach a notification here.
        this.togetherPusher.start();
        this.togetherPusher.setCallback(new PushMsgTogether.TogetherNotificationCallback() {
            @Override
            public void onNotify(BasePushMessage message) {
                // This callback shows the message directly. It does not go through the
                // push-disabled and onPushMessage checks in showNotification.
                if (notification == null) {
                    notification = new PushNotification(PushMessage.this.context);
                }
                notification.sendNotification(message);
            }
        });
        this.imPusher = PushMsgIM.getInstance();
        this.imPusher.setCallback(new PushMsgIM.PushMsgIMCallback() {
            @Override
            public void onMessage(String message) {
                // IM messages carry no server send time, so 0 is passed. With a zero send time the
                // expiry check in onMessageArrived can never drop them.
                onMessageArrived(message, 0);
            }
        });
    }

    /**
     * Shared notification path for the main dispatcher and the official helper. The
     * PushNotification is created lazily on first use and then reused.
     */
    private void showNotification(BasePushMessage message) {
        if (notification == null) {
            notification = new PushNotification(PushMessage.this.context);
        }
        // When the user has turned pushes off, the message is dropped before the together pusher
        // sees it, so it is neither shown nor counted there.
        if (UserUtils.isPushDisabled()) {
            return;
        }
        // The together pusher decides per message. Only a true result shows it here; with false it
        // is not shown on this path.
        if (togetherPusher.onPushMessage(message)) {
            notification.sendNotification(message);
        }
    }

    /**
     * Turns a world-notice push into one or more roll-notice entries. A payload without "payload"
     * adds nothing, and a missing "extends" object throws and is only logged.
     */
    private void saveWorldMessage(String jsonStr) {
        try {
            LivingLog.log(tag, "saveWorldMessage");
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject extendsJson = obj.getJSONObject("extends");
            if (extendsJson.has("payload")) {
                JSONObject payloadJson = extendsJson.getJSONObject("payload");
                // When noticeIdList holds ids, one entry is made per id, all sharing the same
                // payload. For example, ["a","b"] gives two entries that differ only in noticeId.
                JSONArray noticeArray = payloadJson.optJSONArray("noticeIdList");
                String noticeId = payloadJson.optString("noticeId");
                if (noticeArray != null && noticeArray.length() > 0) {
                    for (int i = 0; i < noticeArray.length(); i++) {
                        String key = noticeArray.getString(i);
                        processWorldBeanItem(extendsJson, key, payloadJson);
                        LivingLog.log(tag, "processWorldBeanItemList id: " + key);
                    }
                } else {
                    // Without a usable list the single noticeId is used. optString yields an empty
                    // string when the key is absent, and the entry is still added.
                    processWorldBeanItem(extendsJson, noticeId, payloadJson);
                    LivingLog.log(tag, "processWorldBeanItem id: " + noticeId);
                }
            }
        } catch (JSONException e) {
            LivingLog.logError(tag, "saveWorldMessage error", e);
        }
    }

    /**
     * Reads the root "type" of the chat content JSON. Invalid JSON, a missing key or a non-numeric
     * value all leave the result at 0.
     */
    private int parseContentType(String jsonStr) {
        int sxType = 0;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (obj.has("type")) {
                sxType = obj.getInt("type");
            }
        } catch (Exception e) {
        }
        return sxType;
    }

    private void postEvent(BasePushMessage message) {
        ((EventBusManager.getInstance().getPushBus())).post(message);
    }

    /**
     * Handles the order-sheet pushes 227, 228, 229 and 231. It fills a SheetMessage from
     * "extends", posts it on the main bus, offers it to the new-style notification and updates the
     * notify conversation list.
     */
    private void handleSheetMessage(int type, String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            SheetMessage msg = new SheetMessage();

            String text = "";
            if (obj.has("text")) {
                text = obj.getString("text");
            }

            // "extends" is required. Without it getJSONObject throws and the swallowed exception
            // ends the method before anything is posted or shown.
            JSONObject exts = obj.getJSONObject("extends");
            if (exts.has("type")) {
                msg.sheetType = exts.getString("type");
            }
            if (exts.has("skill_name")) {
                msg.skillName = exts.getString("skill_name");
            }
            if (exts.has("skill_cover")) {
                msg.skillCover = exts.getString("skill_cover");
            }
            if (exts.has("disp_id")) {
                msg.dispId = exts.getString("disp_id");
            }
            if (exts.has("order_id")) {
                msg.orderId = exts.getString("order_id");
            }
            if (exts.has("order_num_hint")) {
                msg.orderNumHint = exts.getString("order_num_hint");
            }
            if (exts.has("order_status")) {
                msg.orderStatus = exts.getString("order_status");
            }
            // micro_time is taken as milliseconds as is. The plain time is in seconds and is
            // scaled, so a time of 1700 becomes 1700000.
            if (obj.has("micro_time")) {
                msg.time = obj.getLong("micro_time");
            } else if (obj.has("time")) {
                msg.time = obj.getLong("time") * 1000L;
            }
            // Requires login. The message is always stored, and a notification is shown only in
            // the background.
            // The sheet list type is set before the post: main-thread subscribers run at once and read it.
            if (type == 227) {
                msg.type = 17;
            } else if (type == 229) {
                msg.type = 18;
            } else if (type == 228) {
                msg.type = 19;
            }
            IMMessageEvent event = new IMMessageEvent();
            event.message = msg;
            EventBusManager.getInstance().getMainBus().post(event);
            showPushNotificationNew(obj, null);
            // Type 231 maps to no list type and keeps 0, so it is posted and may be notified but
            // never touches the conversation list.
            if (msg.type == 0) {
                return;
            }
            NotifyInfoProvider.getInstance().updateNotifyConversation(msg.type, text, msg.time);
        } catch (JSONException e2) {
        }
    }

    private void preloadImages(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            LivingLog.print("zs", "预加载图片---jsonStr==" + jsonStr);
            try {
                JSONObject obj = new JSONObject(jsonStr).optJSONObject("text");
                if (obj != null) {
                    int type = obj.optInt("type");
                    if (type == 3) {
                        JSONObject url2 = obj.optJSONObject("url2");
                        if (url2 != null) {
                            String original_url = url2.optString("original_url");
                            if (!TextUtils.isEmpty(original_url)) {
                                FrescoImageLoader.getInstance().prefetch(original_url, context);
                                LivingLog.print("zs", "预加载原图---original_url==" + original_url);
                            }
                            String thumb_url = url2.optString("url2");
                            FrescoImageLoader.getInstance().prefetch(thumb_url, context);
                            LivingLog.print("zs", "预加载缩略图---url2==" + thumb_url);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for every push. It parses the common fields, applies the expiry rule and
     * dispatches by type. Most cases either finish inside the switch with a return, or break out
     * to the checks and the shared notification tail below. Any exception thrown while dispatching
     * is printed and the message is dropped.
     */
    public void onMessageArrived(final String message, long sent_time) {
        int type;
        boolean isBackground = BaseApplication.getInstance().isBackground();

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // An id shorter than two characters, for example a single digit, counts as not logged in,
        // and the visitor uid is used instead for statistics and selfId.
        currentUserId = String.valueOf(UserUtilsLite.getUserId());
        if (TextUtils.isEmpty(currentUserId) || currentUserId.length() < 2) {
            currentUserId = YoukeHelper.getYoukeUid();
        }

        BralefenStats.setUserId(context, currentUserId);

        final PushBean pb = new PushBean();
        try {
            JSONObject obj = new JSONObject(message);
            pb.mType = type = obj.optInt("type");
            pb.mTraceid = obj.optString("traceid");
            pb.mText = obj.optString("text");
            pb.mTime = obj.optLong("time");
            pb.mUserid = obj.optString("userid");

            HLog.log(tag, String.format("PushMessage--onMessageArrived--type: %d, time: %d, trace id: %s", pb.mType, pb.mTime, pb.mTraceid));

            JSONObject extend = obj.optJSONObject("extends");

            // The server expiry is given in seconds and is turned into milliseconds. A missing
            // "extends" or "expire" gives 0, which disables the expiry check below.
            pb.server_expire_offset = extend != null ? extend.optLong("expire") * 1000L : 0L;
            pb.server_sent_time = sent_time;

            // Example: time 1000 s gives a creation time of 1000000 ms. With expire 60 the
            // deadline is 1060000, so a send time of 1100000 drops the message, while a send time
            // of 0 never does.
            long message_create_time = pb.mTime * 1000L;

            // Drop messages that had already expired when the server sent them
            if (pb.server_expire_offset + message_create_time < pb.server_sent_time && pb.server_expire_offset > 0) {
                HLog.log("expire_test_tag", String.format("push message expire offset: %d, generate time: %d, sent time: %d, type: %d, pass", pb.server_expire_offset, message_create_time, pb.server_sent_time, type));
                LivingLog.print("expire_test_tag", String.format("push message expire offset: %d, generate time: %d, sent time: %d, type: %d, pass", pb.server_expire_offset, message_create_time, pb.server_sent_time, type));
                return;
            }

            // New-follower pushes need a login. The subscribe record is always stored, while
            // parsing and the notification happen only when the app is in the background, and the
            // shared tail is skipped.
            if (type == 1) {
                if (!UserUtilsLite.isLogin()) {
                    return;
                }
                pb.mBasePushMessage = new PushFollowerBean();
                pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;
                handleSubscribeMessage(type, message);
                if (isBackground) {
                    pb.parse(extend);
                    showNotification(pb.mBasePushMessage);
                }
                return;
            }

            // Cases that return handle the message fully here. Cases that break continue to
            // pb.parse(extend), the type-specific checks and the shared tail.
            switch (type) {
                case 2:
                case 6: {
                    pb.mBasePushMessage = new PushLiveBean();
                    pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;
                    break;
                }
                // Official pushes are stored and notified entirely by handleOfficialMessage, so
                // they skip isAllowed and the shared tail.
                case 25:
                case 26:
                case 28:
                case 118: {
                    if (!UserUtilsLite.isLogin()) {
                        return;
                    }
                    handleOfficialMessage(pb, isBackground, type, message);
                    return;
                }
                case 21: {

                    pb.mBasePushMessage = new PushLiveBean();
                    pb.mBasePushMessage.mTitle = PushMsgConstant.LIVE_TITLE;
                    break;
                }
                case 22:
                case 23: {
                    pb.mBasePushMessage = new PushNotificationBean();
                    pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;
                    break;
                }
                case 24: {
                    pb.mBasePushMessage = new PushCommentBean();
                    pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;
                    break;
                }
                // Same handling as type 1: a login is required, the record is always stored, and a
                // notification is shown only in the background.
                case 27: {
                    if (!UserUtilsLite.isLogin()) {
                        return;
                    }
                    pb.mBasePushMessage = new PushFollowingBean();
                    pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;
                    handleSubscribeMessage(type, message);
                    pb.parse(extend);
                    if (isBackground) {
                        pb.parse(extend);
                        showNotification(pb.mBasePushMessage);
                    }
                    return;
                }
                case 32: {
                    pb.mBasePushMessage = new PushSimuBean();
                    break;
                }
                // The level bean is parsed and posted on the push bus only. It gets no
                // notification and no statistics report.
                case 36: {
                    pb.mBasePushMessage = new PushUserLevelBean();
                    pb.parse(extend);
                    postEvent(pb.mBasePushMessage);
                    return;
                }
                // Chat pushes need a login and a text that getMessageText can turn into display
                // text. Otherwise they are dropped without any notice. In the foreground nothing
                // is shown here.
                case 39:
                case 44: {
                    if (!UserUtilsLite.isLogin()) {
                        return;
                    }
                    String tmpText = getMessageText(pb.mText);
                    if (tmpText == null) {
                        return;
                    }
                    // The content type is read from the raw JSON in pb.mText before that field is
                    // overwritten with the display text on the next line.
                    int sxtype = parseContentType(pb.mText);
                    pb.mText = tmpText;
                    pb.mBasePushMessage = new PushMessageBean();
                    ((PushMessageBean) pb.mBasePushMessage).sxType = sxtype;
                    if (isBackground) {
                        // Chat pushes are parsed from the root object rather than "extends". The
                        // parsed time is then divided by 1000.
                        pb.parse(obj);
                        pb.mBasePushMessage.mTime = pb.mBasePushMessage.mTime / 1000L;

                        // With more than one unread message from this sender, the formatted count
                        // string is put in front of the text. For example, a count of 3 formats
                        // R.string.Ne with "3" and prefixes the result.
                        int count = ConversationInfoProvider.getInstance().getUnreadCount(1, pb.mUserid);
                        if (count > 1) {
                            String text = StringUtils.getString(R.string.Ne, String.valueOf(count));
                            pb.mText = text + pb.mText;
                            pb.mBasePushMessage.mText = pb.mText;
                        }


                        showNotification(pb.mBasePushMessage);
                    }
                    return;
                }
                case 52: {
                    pb.mBasePushMessage = new PushAreaControllerBean();
                    pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;
                    break;
                }
                case 60: {
                    pb.mBasePushMessage = new PushPrivilegeBean();
                    pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;
                    break;
                }
                case 63: {
                    pb.mBasePushMessage = new PushShareNoticeBean();
                    break;
                }
                // Account restriction push. The "type" inside "extends" picks the event posted on
                // the user bus, and a value other than 0, 1 or 2 posts nothing.
                case 67: {
                    int forbidType = 0;
                    String reason = "";
                    String duration = "";
                    if (extend != null) {
                        forbidType = extend.optInt("type", 0);
                        reason = extend.optString("reason");
                        duration = extend.optString("duration");
                    }
                    BaseBean baseBean = null;
                    switch (forbidType) {
                        case 0: {
                            baseBean = new UserStateBean(34);
                            baseBean.errno = 1105;
                            if (!TextUtils.isEmpty(reason)) {
                                // The reason and the duration are joined with '#'. For example,
                                // reason "spam" and duration "3600" give "spam#3600". With an
                                // empty reason errmsg is left unset.
                                baseBean.errmsg = reason + "#" + duration;
                            }
                            // The auto-unban data is attached only when the flag is true and a
                            // user id is present. A JSONException from put ends the whole dispatch
                            // in the outer catch.
                            boolean needAutoUnForbidden = extend != null && extend.optBoolean("is_auto_unforbidden", false);
                            String userId = extend != null ? extend.optString("userid") : "";
                            if (needAutoUnForbidden && !TextUtils.isEmpty(userId)) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("is_auto_unforbidden", needAutoUnForbidden);
                                jsonObject.put("userid", userId);
                                baseBean.data = jsonObject.toString();
                            }
                            EventBusManager.getInstance().getUserBus().post(baseBean);
                        }
                        break;
                        case 1: {
                            baseBean = new UserBean(41);
                            if (!TextUtils.isEmpty(reason)) {
                                baseBean.errmsg = reason;
                            }
                            EventBusManager.getInstance().getUserBus().post(baseBean);
                        }
                        break;
                        case 2: {
                            baseBean = new UserBean(42);
                            if (!TextUtils.isEmpty(reason)) {
                                baseBean.errmsg = reason;
                            }
                            EventBusManager.getInstance().getUserBus().post(baseBean);
                        }
                        break;
                    }
                    return;
                }
                // These are shown straight away in the foreground and the background, bypassing
                // isAllowed and the shared tail. The receive statistic is reported here instead.
                case 83:
                case 85: {
                    pb.mBasePushMessage = new PushWeakUpBean();
                    pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;
                    pb.parse(obj);
                    showNotification(pb.mBasePushMessage);
                    EventAgentWrapper.onReceiveNotification(context, pb.mType, pb.mTraceid);
                    return;
                }
                // Task progress pushes update the cached task counters before the bean is posted.
                // Only inner types 2 and 3 change counters, and other values are only posted.
                case 93: {
                    pb.mBasePushMessage = new PushTaskProgressBean();
                    pb.parse(extend);
                    if (pb.mBasePushMessage != null && pb.mBasePushMessage instanceof PushTaskProgressBean) {
                        PushTaskProgressBean ptb = (PushTaskProgressBean) pb.mBasePushMessage;
                        if (ptb.type == 2) {
                            UserUtils.setOpenAuthorTaskFinish(ptb.finish);
                            UserUtils.setOpenAuthorTaskLimit(ptb.limit);
                        } else if (ptb.type == 3) {
                            UserUtils.setSunTaskLimit(ptb.limit);
                            UserUtils.setSunTaskFinish(ptb.finish);
                            UserUtils.setSunTaskSun(ptb.sun);
                        }
                    }
                    postEvent(pb.mBasePushMessage);
                    return;
                }
                case 151: {
                    pb.mBasePushMessage = new BasePushMessage();
                    break;
                }
                // Only a fixed flag is posted. Nothing from the payload is read for this type.
                case 117: {
                    LiveFollowRemindBean bean = new LiveFollowRemindBean();
                    bean.liveTs = 1;
                    EventBusManager.getInstance().getPushBus().post(bean);
                    return;
                }
                case 126: {
                    pb.mBasePushMessage = new PushStickerBean();
                    pb.mBasePushMessage.mType = 126;
                    break;
                }
                case 147: {
                    pb.mBasePushMessage = new PushUrgentBean();
                    break;
                }
                case 150: {
                    pb.mBasePushMessage = new PushHjTaiPositionBean();
                    break;
                }
                case 156:
                case 178:
                case 183: {
                    pb.mBasePushMessage = new PushActiveDialogBean();
                    break;
                }
                // Only logged before breaking, so it relies on the shared tail. Type 162 is in the
                // isAllowed list of types that are kept even when self-sent.
                case 162: {
                    LivingLog.print("atom_debug", "TYPE_PUBLIC_ROOM_MIC_DOWN_PREPARE");
                    pb.mBasePushMessage = new BasePushMessage();
                    break;
                }
                case 163:
                case 164:
                case 165:
                case 167:
                case 168:
                case 166:
                case 170:
                case 172: {
                    pb.mBasePushMessage = new PRoomLinkBean();
                    break;
                }
                case 175: {
                    pb.mBasePushMessage = new PRRoomMicRemoveBean();
                    break;
                }
                // The task flags and the user id are saved before the later isAllowed and
                // login-free checks, so they are set even if no notification follows. The main bus
                // is told to refresh the task view.
                case 158:
                    PreferenceManager.setMissionFinished(true);
                    PreferenceManager.setTaskRedPoint(true);
                    PreferenceManager.setMissionUserId(UserUtilsLite.getUserId());
                    pb.mBasePushMessage = new PushMissionFinishedBean();
                    int taskId = extend != null ? extend.optInt("mission_id") : 0;
                    EventBusManager.getInstance().getMainBus().post(new TaskEventBean(TaskEventBean.getTYPE_MY_TASK()));
                    LivingLog.trace("TYPE_MISSION_FINISHED", "收到任务已完成消息,mission_id=" + taskId);
                    HLog.log(tag, "收到任务已完成消息,mission_id=" + taskId);
                    break;
                case 173: {
                    pb.mBasePushMessage = new PRoomMicNumBean();
                    break;
                }
                case 201: {
                    pb.mBasePushMessage = new PushShareAwardsDialogBean();
                    break;
                }
                case 213: {
                    pb.mBasePushMessage = new PushAnchorLevelUpBean();
                    break;
                }
                case 246:
                case 247: {
                    pb.mBasePushMessage = new BasePushMessage();
                    break;
                }
                // Like 237, 238 and 235, this parses "extends" into its bean and only posts it on
                // the push bus, with no notification.
                case 250: {
                    pb.mBasePushMessage = new PRoomH5Message();
                    pb.parse(extend);
                    postEvent(pb.mBasePushMessage);
                    return;
                }
                // These cases break without creating a message object, unlike the cases that go on
                // to the shared notification tail.
                case 251: {
                    GiftManagerCache.getInstance().updateAll("live", false);
                    break;
                }
                case 226: {
                    if (!UserUtilsLite.isLogin()) {
                        return;
                    }
                    pb.mBasePushMessage = new PushSecrateBean();
                    pb.mBasePushMessage.mTitle = "奶糖小助手";
                    handleSecretaryMessage(type, message);
                    if (isBackground) {
                        pb.parse(extend);
                        showNotification(pb.mBasePushMessage);
                    }
                    return;
                }
                // Sheet pushes are handled entirely by handleSheetMessage, which does its own
                // notification through showPushNotificationNew.
                case 227:
                case 228:
                case 229: {
                    handleSheetMessage(type, message);
                    return;
                }
                case 234: {
                    DirAndUploadUtils.getInstance().uploadLog(UserUtilsLite.getUserId());
                    break;
                }
                case 237: {
                    pb.mBasePushMessage = new PRoomSubscribeBean();
                    pb.parse(extend);
                    postEvent(pb.mBasePushMessage);
                    return;
                }
                case 238: {
                    pb.mBasePushMessage = new PRoomCollectBean();
                    pb.parse(extend);
                    postEvent(pb.mBasePushMessage);
                    return;
                }
                case 239: {
                    saveWorldMessage(message);
                    return;
                }
                case 233: {
                    PreferenceCacheManagerLite.putInt("key_watches_rtc_log_debug_switch_506", 1);
                    break;
                }
                case 235: {
                    pb.mBasePushMessage = new PRoomCardBean();
                    pb.parse(extend);
                    postEvent(pb.mBasePushMessage);
                    return;
                }
                case 232: {
                    UpdateHomePagerBannerBean bean = new UpdateHomePagerBannerBean();
                    bean.setBannerShown(true);
                    EventBusManager.getInstance().getMainBus().post(bean);
                    return;
                }
                case 231: {
                    handleSheetMessage(type, message);
                    return;
                }
                // The whole raw message is logged. After the login check this is the last case, so
                // control leaves the switch and reaches the shared tail.
                case 301:
                case 302:
                case 303: {
                        Log.i("message", message);
                        if (!UserUtilsLite.isLogin()) {
                            return;
                        }
                        pb.mBasePushMessage = new RewardPushMessageBean();
                        pb.mBasePushMessage.mTitle = PushMsgConstant.DEFAULT_TITLE;

                }
            }

            // Every case that broke out is parsed from "extends" here, which fills the bean that
            // the checks below and the shared tail read.
            pb.parse(extend);

            // Type 178 also builds an active-dialog bean but is not dispatched to the dialog
            // manager. It only goes through the shared tail.
            if ((pb.mType == 156 || pb.mType == 183) && pb.mBasePushMessage instanceof PushActiveDialogBean) {
                boolean isPause = false;

                if (pb.mType == 183) {
                    if (!UserUtilsLite.isLogin()) {
                        return;
                    }
                    String current_version = AppEnv.getVersionName();
                    PushActiveDialogBean bean = (PushActiveDialogBean) pb.mBasePushMessage;
                    final String target_version = bean.client_version;
                    // The version names are compared part by part as numbers. An empty
                    // client_version lets every version through.
                    if (!TextUtils.isEmpty(target_version) && compareVersionName(current_version, target_version) < 0) {
                        return;
                    }
                }

                // Only type 183 dispatches its dialog as paused. Type 156 dispatches it unpaused.
                // Both then go on to isAllowed and the shared tail.
                if (pb.mType == 183) {
                    isPause = true;
                }

                // Copied into final locals so the Runnable can capture them. The dialog manager is
                // only ever called on the UI thread.
                final boolean is_pause = isPause;
                final PushActiveDialogBean dialogBean = (PushActiveDialogBean) pb.mBasePushMessage;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActiveDialogManager.getInstance().dispatchPush(dialogBean, is_pause);
                    }
                });
            }
            // The share-awards dialog needs a login. The bean is handed to its manager on the UI
            // thread and still continues to the shared tail afterwards.
            if (pb.mType == 201 && pb.mBasePushMessage instanceof PushShareAwardsDialogBean) {
                if (!UserUtilsLite.isLogin()) {
                    return;
                }
                final PushShareAwardsDialogBean awardsBean = (PushShareAwardsDialogBean) pb.mBasePushMessage;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareAwardsDialogManager.getInstance().handlePushBean(awardsBean);
                    }
                });
            }

            // Level-up pushes need a login. charm_linked can only be switched on here, never off.
            if (pb.mType == 213 && pb.mBasePushMessage instanceof PushAnchorLevelUpBean) {
                if (!UserUtilsLite.isLogin()) {
                    return;
                }
                final PushAnchorLevelUpBean levelUpBean = (PushAnchorLevelUpBean) pb.mBasePushMessage;

                if (levelUpBean.charm_linked) {
                    UserUtils.setCharmLinked(true);
                }

                // A level lower than the cached one is ignored, so an older push arriving late
                // cannot lower the stored level. An equal level still updates, posts and
                // dispatches.
                if (levelUpBean.charmlevel >= UserUtils.getCharmLevel()) {
                    UserUtils.setCharmLevel(levelUpBean.charmlevel);
                    ((EventBusManager.getInstance().getPushBus())).post(levelUpBean);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AnchorLevelDialogManager.Companion.getInstance().dispatchPush(levelUpBean);
                        }
                    });
                }
            }
            if (pb.mType == 26 && pb.mBasePushMessage != null && pb.mBasePushMessage instanceof PushOfficialBean) {

                PushOfficialBean officialBean = (PushOfficialBean) pb.mBasePushMessage;

                if (TextUtils.isEmpty(officialBean.contents) ||
                        officialBean.contents.endsWith("（快快升级至最新版体验完整私信功能~）")) {
                    return;
                }
            }

            // A case that produced no message object ends here. Blocked senders and disallowed
            // self-sent messages end here too.
            if (pb.mBasePushMessage == null || !isAllowed(pb.mBasePushMessage)) {
                LivingLog.print(tag, "官方推送私信--------黑名单或者自己的不进行任何提示");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Execution gets here when a case breaks out of the switch.
        EventAgentWrapper.onReceiveNotification(context, pb.mType, pb.mTraceid);
        // Reaching this point means the message passed every check above, so it is counted as
        // received before it is posted or shown.
        PushStatistic.reportPushReceived(pb, context);

        if (pb.mType != 36) {
            // Live-start, 21 and share-notice pushes are not posted on the push bus but can still
            // be shown as notifications.
            if (pb.mType != 2 && pb.mType != 6 && pb.mType != 21 && pb.mBasePushMessage != null && pb.mType != 63) {
                postEvent(pb.mBasePushMessage);
            }

            if (pb.mType != 26 || !(pb.mBasePushMessage instanceof PushOfficialBean) || !((PushOfficialBean) pb.mBasePushMessage).silence) {
                showNotification(pb.mBasePushMessage);
            }

        }
    }

    /**
     * Stores a follower or following push as a subscribe notice (conversation type 16). The notify
     * conversation is updated first, then listeners are told, then the message is written to the
     * database.
     */
    private void handleSubscribeMessage(int type, String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            SubscribeMessage msg = new SubscribeMessage();
            // Conversation type 16 routes this notice to the subscribe list, apart from the
            // official (14) and secretary (15) lists used by the other helpers.
            msg.conversationType = 16;
            if (obj.has("text")) {
                msg.content = obj.getString("text");
            }
            if (obj.has("micro_time")) {
                msg.mTime = obj.getLong("micro_time");
            } else if (obj.has("time")) {
                msg.mTime = obj.getLong("time") * 1000;
            }

            // A missing "extends" throws here and is swallowed, so nothing is stored, even though
            // the text and time were already read.
            JSONObject exts = obj.getJSONObject("extends");

            if (exts.has("userid")) {
                msg.fan_user_id = exts.getString("userid");
            }
            if (exts.has("nickname")) {
                msg.fan_nick_name = exts.getString("nickname");
            }
            if (exts.has("avatar")) {
                msg.fan_avatar = exts.getString("avatar");
            }
            if (exts.has("level")) {
                msg.fan_user_type = exts.getString("level");
            }
            // Uses the id set at the start of onMessageArrived, so this helper is only valid when
            // called from there.
            msg.selfId = currentUserId;

            NotifyInfoProvider.getInstance().updateNotifyConversation(msg.conversationType, msg.content, msg.mTime);
            NotifyMessageProvider.getInstance().dispatchMessage(msg);
            MessageDbManager.getInstance().insertMessage(msg);
        } catch (JSONException e2) {
        }
    }

    /**
     * Compares dotted version names numerically part by part, giving a negative, zero or positive
     * result. For example, "5.10.2" against "5.9" compares 10 with 9 and returns a positive value,
     * while "5.9" against "5.9.0" returns 0.
     */
    private static int compareVersionName(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        // Takes the longer length, so a part that is missing in the shorter name counts as 0.
        int n = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < n; i++) {
            int c = Long.compare(versionPart(partsA, i), versionPart(partsB, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Returns the numeric value of one part, or 0 past the end of the array.
     */
    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps only the leading digits, so "9-beta" gives 9 and "beta" gives an empty string,
        // which is read as 0. A digit run too long for a long makes parseLong throw.
        String digits = parts[i].replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private void saveRecentMessage(String recentlyKey, PushBean pushBean, Class classy) {
        long recentlyTime = PreferenceManagerLite.getLong(recentlyKey + "recentlyTime", 0);
        if (pushBean.mTime > recentlyTime) {
            Gson gson = new Gson();
            PreferenceManagerLite.putString(recentlyKey, gson.toJson(pushBean.mBasePushMessage, classy));
            PreferenceManagerLite.putLong(recentlyKey + "recentlyTime", pushBean.mTime);
        }
    }

    /**
     * Decides whether a message may be posted and shown. The blacklist check applies to every
     * sender, including the user themself.
     */
    public boolean isAllowed(BasePushMessage msg) {
        // Blocked senders are refused before any type is looked at.
        if (BlackManager.getInstance().isBlocked(msg.sendUserId)) {
            return false;
        }

        // Messages sent by the user themself are only kept for these types
        if (TextUtils.equals(msg.sendUserId, msg.selfId)) {
            // TextUtils.equals also treats two nulls as equal, so a message with neither
            // sendUserId nor selfId set is handled as self-sent and needs one of the listed types.
            int type = msg.mType;
            if (type != 32 && type != 63 && type != 36 && type != 126 && type != 158 && type != 165 && type != 166 && type != 170 && type != 168 && type != 167 && type != 163 && type != 164 && type != 173 && type != 162 && type != 175 && type != 178 && type != 104 && type != 219 && type != 302 && type != 301 && type != 303) {
                return false;
            }
        }

        return true;
    }

    /**
     * Turns chat content JSON into the text shown in a notification. It returns null when the type
     * is missing or not listed, so the caller drops the message.
     */
    private String getMessageText(String jsonStr) {
        int type;
        String text;
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (!obj.has("type")) {
                return null;
            }

            // "text" is read for every type, not only type 1. A payload without it throws and
            // returns null, even for types whose display text comes from resources.
            type = obj.getInt("type");
            text = obj.getString("text");
        } catch (Exception e) {
            return null;
        }

        // Type 1 shows the sent text as it is. Other listed types show a fixed string from
        // resources or a literal, so their content is never shown in the notification.
        switch (type) {
            case 1:
                return text;
            case 2:
                return StringUtils.getString(R.string.se);
            case 3:
                return StringUtils.getString(R.string.Ce);
            case 4:
                return StringUtils.getString(R.string.Ae);
            case 5:
                return StringUtils.getString(R.string.De);
            case 6:
                return StringUtils.getString(R.string.ze);
            case 20:
            case 101:
                return "你收到了一条提示消息";
            case 9:
                return StringUtils.getString(R.string.ye);
        }
        return null;
    }

    /**
     * Notification path used by sheet messages. The push switch is checked before the
     * PushNotificationNew helper is created, so it is not created while pushes are off.
     */
    private void showPushNotificationNew(JSONObject obj, Object tag) {
        if (UserUtils.isPushDisabled()) {
            return;
        }
        if (notificationNew == null) {
            notificationNew = new PushNotificationNew(PushMessage.this.context);
        }
        PushBeanNew beanNew = new PushBeanNew();
        beanNew.extra = tag;
        try {
            // Both "extends" and "push_info" are required. A missing one throws and is only
            // printed, and no notification is shown.
            JSONObject extenJson = obj.getJSONObject("extends");
            JSONObject pushJson = extenJson.getJSONObject("push_info");
            if (pushJson.has("type")) {
                beanNew.type = pushJson.getInt("type");
            }
            if (pushJson.has("headline")) {
                beanNew.headline = pushJson.getString("headline");
            }
            if (pushJson.has("text")) {
                beanNew.text = pushJson.getString("text");
            }
            if (pushJson.has("need_push")) {
                beanNew.needPush = pushJson.getBoolean("need_push");
            }
            if (pushJson.has("push_ext")) {
                beanNew.pushExt = pushJson.getString("push_ext");
            }
            if (extenJson.has("userid")) {
                beanNew.userId = extenJson.getString("userid");
            }
            if (extenJson.has("avatar")) {
                beanNew.avatar = extenJson.getString("avatar");
            }
            if (extenJson.has("nickname")) {
                beanNew.nickname = extenJson.getString("nickname");
            }
            // Shown only when the server asks for it with need_push and the together pusher allows
            // this push_info type.
            if (beanNew.needPush && togetherPusher.isMessageTypeAllowed(beanNew.type)) {
                notificationNew.sendLivingNotification(beanNew);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one roll-notice entry. Its type comes from the "extends" root while the other fields
     * come from the payload, and it is handed to RollNoticeManager.
     */
    private void processWorldBeanItem(JSONObject rootData, String id, JSONObject payloadJson) {
        WorldNoticeBean serverBean = new WorldNoticeBean();
        serverBean.type = rootData.optString("type");
        serverBean.noticeId = id;
        serverBean.content = payloadJson.optString("content");
        serverBean.notice_outer = payloadJson.optString("notice_outer");
        serverBean.notice_in_room = payloadJson.optString("notice_in_room");
        serverBean.liveid = payloadJson.optString("liveid");
        serverBean.giftIcon = payloadJson.optString("gift_icon");
        serverBean.userIcon = payloadJson.optString("avatar");
        // The duration is given in seconds and stored in milliseconds, so 5 becomes 5000. expire
        // and generate_time are copied without any conversion.
        serverBean.delayDuration = payloadJson.optInt("duration") * 1000;
        serverBean.invalideTime = payloadJson.optLong("expire");
        serverBean.generateTime = payloadJson.optLong("generate_time");
        // jump_data is read as text and parsed with Gson into BaseJumpData. A parse failure is not
        // caught here and escapes to the caller.
        if (rootData.has("jump_data")) {
            serverBean.jump_data = new GsonBuilder().create().fromJson(rootData.optString("jump_data"), BaseJumpData.class);
        }
        RollNoticeManager.getInstance().putData(serverBean);
    }

    /**
     * Stores an official push (conversation type 14) after filtering it by app version and OS. It
     * then builds a PushOfficialBean for notification, shown only when showNotify is true.
     */
    private void handleOfficialMessage(PushBean pushBean, boolean showNotify, int type, String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            OfficialNotifyMessage msg = null;
            // The two branches build the same message with type 14. Any other type returns before
            // anything is stored.
            if (type == 25 || type == 26 || type == 28) {
                msg = new OfficialNotifyMessage();
                msg.conversationType = 14;
            } else if (type == 118) {
                msg = new OfficialNotifyMessage();
                msg.conversationType = 14;
            } else {
                return;
            }
            String conText = "";
            if (msg == null) {
                return;
            }
            if (obj.has("text")) {
                conText = obj.getString("text");
            }
            JSONObject exts = obj.getJSONObject("extends");
            if (exts.has("title")) {
                msg.title = exts.getString("title");
            }
            if (exts.has("contents")) {
                msg.content = exts.getString("contents");
            }
            if (obj.has("micro_time")) {
                msg.mTime = obj.getLong("micro_time");
            } else if (obj.has("time")) {
                msg.mTime = obj.getLong("time") * 1000L;
            }
            msg.selfId = currentUserId;
            if (exts.has("img_info")) {
                JSONObject imgobj = exts.getJSONObject("img_info");
                msg.img = imgobj.optString("url");
                msg.img_width = imgobj.optInt("width");
                msg.img_height = imgobj.optInt("height");
            }
            // When a sender is present, uid, nickname and avatar are all required. Missing any one
            // throws, and the whole message is dropped without any notice.
            if (exts.has("sender")) {
                JSONObject sender = exts.getJSONObject("sender");
                msg.sendUid = sender.getString("uid");
                msg.sendUserName = sender.getString("nickname");
                msg.sendUserIcon = sender.getString("avatar");
            }
            if (exts.has("jump_data")) {
                msg.jump_json_data = exts.optString("jump_data");
                msg.jump_data = new GsonBuilder().create().fromJson(msg.jump_json_data, BaseJumpData.class);
            }
            // An absent "filter" lets the message through on every version and OS.
            if (exts.has("filter")) {
                JSONObject filterJson = exts.getJSONObject("filter");
                // The version range is applied only when both bounds are present, and both ends
                // are inclusive. For example, min 100 and max 200 allow version 150 and reject
                // 250.
                if (filterJson.has("android_min_ver") && filterJson.has("android_max_ver")) {
                    long android_min_ver = filterJson.optLong("android_min_ver");
                    long android_max_ver = filterJson.optLong("android_max_ver");
                    long current_ver = AppEnvLite.getVersionCode();
                    if (current_ver < android_min_ver || current_ver > android_max_ver) {
                        return;
                    }
                }
                // The "os" list must name Android in any letter case. A missing key, or a value
                // that is not an array, does not filter.
                if (filterJson.has("os")) {
                    JSONArray osArray = filterJson.optJSONArray("os");
                    if (osArray != null) {
                        boolean isContainsAndroid = false;
                        for (int i = 0; i < osArray.length(); i++) {
                            String os = osArray.getString(i);
                            if ("android".equalsIgnoreCase(os)) {
                                isContainsAndroid = true;
                                break;
                            }
                        }
                        if (!isContainsAndroid) {
                            return;
                        }
                    }
                }
            }
            // The conversation is updated, listeners are told and the message is stored only after
            // every filter has passed, so a filtered push leaves no trace.
            NotifyInfoProvider.getInstance().updateOfficialConversation(msg);
            NotifyMessageProvider.getInstance().dispatchMessage(msg);
            MessageDbManager.getInstance().insertMessage(msg);
            LivingLog.print("zhang-pushofficial", "dbmanager save PushOfficialBean result: " + 0 + " type:" + type + " time:" + msg.mTime);
            HLog.log(tag, "dbmanager save PushOfficialBean result: " + 0 + " type:" + type + " time:" + msg.mTime);
            // The notification bean is titled with the sender's nickname, which stays null when
            // the push had no sender.
            pushBean.mBasePushMessage = new PushOfficialBean();
            pushBean.mBasePushMessage.mTitle = msg.sendUserName;
            if (showNotify) {
                pushBean.parse(exts);
                showNotification(pushBean.mBasePushMessage);
            }
        } catch (JSONException e2) {

        }
    }

    /**
     * Stores a secretary push (type 226 only) as a conversation type 15 notice. It is skipped when
     * the contents are empty or end with the fixed suffix string.
     */
    private void handleSecretaryMessage(int type, String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            NotifyMessage msg = null;
            SecretaryNotifyMessage secretaryNotifyMessage = null;
            if (type == 226) {
                secretaryNotifyMessage = new SecretaryNotifyMessage();
                secretaryNotifyMessage.conversationType = 15;
                msg = secretaryNotifyMessage;
            } else
                return;

            String conText = "";
            if (msg == null) {
                return;
            }
            if (obj.has("text")) {
                conText = obj.getString("text");
            }

            JSONObject exts = obj.getJSONObject("extends");
            if (exts.has("title")) {
                msg.title = exts.getString("title");
            }
            if (exts.has("contents")) {
                msg.content = exts.getString("contents");
            }
            if (obj.has("micro_time")) {
                msg.mTime = obj.getLong("micro_time");
            } else if (obj.has("time")) {
                msg.mTime = obj.getLong("time") * 1000L;
            }

            // This check runs before selfId is set and before anything is stored, so a skipped
            // message leaves no conversation or database entry.
            if (TextUtils.isEmpty(msg.content) || msg.content.endsWith("（快快升级至最新版体验完整私信功能~）")) {
                return;
            }

            msg.selfId = currentUserId;
            // The conversation preview uses the root "text", not the contents that were checked
            // above.
            NotifyInfoProvider.getInstance().updateNotifyConversation(msg.conversationType, conText, msg.mTime);
            NotifyMessageProvider.getInstance().dispatchMessage(msg);
            MessageDbManager.getInstance().insertMessage(msg);
            LivingLog.print("zhang-pushofficial", "dbmanager save PushOfficialBean result: " + 0 + " type:" + type + " time:" + msg.mTime);
            HLog.log(tag, "dbmanager save PushOfficialBean result: " + 0 + " type:" + type + " time:" + msg.mTime);
        } catch (JSONException e2) {
        }
    }
}
