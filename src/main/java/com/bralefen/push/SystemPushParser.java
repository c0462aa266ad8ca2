/*
 * Turns a raw push payload string into an Intent for a notification. parseIntent reads the
 * top-level type, traceid, text, time and userid into a PushBean and picks a BasePushMessage
 * subclass by type. PushBean.parse then fills that message from the "extends" object,
 * PushNotification builds the Intent, and the push is reported as shown. Many paths return null
 * instead: some types are consumed or ignored, official messages need a login token, unknown types
 * get no message, and any exception ends in null. Two private helpers separately read the type and
 * pick a notification text from a JSON string.
 */
package com.bralefen.push;

import android.content.Intent;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushDatePlayBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushHjTaiPositionBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.push.bean.PushShareNoticeBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.core.PushStatistic;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.UserStateBean;
import com.prinono.zego.bean.LiveFollowRemindBean;

import org.json.JSONObject;

public class SystemPushParser {
    private static final String logTag = SystemPushParser.class.getSimpleName();
    private boolean enabled = true;

    /**
     * Returns 0 when the string is not valid JSON, has no type key, or its type is not an int,
     * since the exception is swallowed.
     */
    private int parseType(String message) {
        int type = 0;
        try {
            JSONObject obj = new JSONObject(message);
            if (obj.has("type")) {
                type = obj.getInt("type");
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Returns the text field for type 1, a string resource for types 2, 3, 4, 5, 6, 8 and 23, and
     * null otherwise. getString("text") runs before the switch, so a payload without text returns
     * null even for types that use a resource.
     */
    private String buildNotificationText(String message) {
        try {
            JSONObject obj = new JSONObject(message);
            if (obj.has("type")) {
                int type = obj.getInt("type");
                String text = obj.getString("text");
                switch (type) {
                    case 1:
                        return text;
                    case 2:
                        return StringUtils.getString(R.string.lh);
                    case 4:
                        return StringUtils.getString(R.string.th);
                    case 5:
                        return StringUtils.getString(R.string.wh);
                    case 6:
                        return StringUtils.getString(R.string.sh);
                    case 3:
                    case 8:
                    case 23:
                        return StringUtils.getString(R.string.vh);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Intent parseIntent(String data) {
        LivingLog.log(logTag, String.format("content:%s", data));
        // Top-level fields use opt getters, so missing ones become 0 or empty instead of throwing.
        // An unparsable string still throws from the JSONObject constructor and lands in the
        // catch.
        PushBean bean = new PushBean();
        try {
            JSONObject obj = new JSONObject(data);
            bean.mType = obj.optInt("type");
            bean.mTraceid = obj.optString("traceid");
            bean.mText = obj.optString("text");
            bean.mTime = obj.optLong("time");
            bean.mUserid = obj.optString("userid");

            HLog.write2File(logTag, "PushMessage--onMessageArrived--type:" + bean.mType);
            LivingLog.logTag(logTag, "oppo 消息推送 push消息---push---result======= 消息type==" + bean.mType);
            // Each case either sets the message object that the shared parse below fills, or
            // returns null to stop here. Types without a case fall to default with no message and
            // are dropped by the null check after parse.
            switch (bean.mType) {
                case 1:
                    bean.mBasePushMessage = new PushFollowerBean();
                    // Type 1 creates a follower message but returns before parsing, so no Intent
                    // is built.
                    return null;
                case 2:
                case 6:
                    bean.mBasePushMessage = new PushLiveBean();
                    break;
                case 21:
                    bean.mBasePushMessage = new PushLiveBean();
                    break;
                case 22:
                case 23:
                    bean.mBasePushMessage = new PushNotificationBean();
                    break;
                case 32:
                    bean.mBasePushMessage = new PushSimuBean();
                    break;
                case 152:
                    // Copies the top-level text into the new message before the shared parse runs.
                    bean.mBasePushMessage = new PushDatePlayBean();
                    ((PushDatePlayBean) bean.mBasePushMessage).mText = bean.mText;
                    break;
                case 24:
                    bean.mBasePushMessage = new PushCommentBean();
                    break;
                case 25:
                case 26:
                case 28:
                case 118:
                    // These official types only produce a message when a login token exists;
                    // without one the push is dropped.
                    if (UserUtilsLite.hasToken()) {
                        bean.mBasePushMessage = new PushOfficialBean();
                    } else {
                        return null;
                    }
                    break;
                case 27:
                    bean.mBasePushMessage = new PushFollowingBean();
                    break;
                case 36:
                    bean.mBasePushMessage = new PushUserLevelBean();
                    break;
                case 39:
                    bean.mBasePushMessage = new PushUserLevelBean();
                    break;
                case 44:
                    bean.mBasePushMessage = new PushUserLevelBean();
                    break;
                case 302:
                    bean.mBasePushMessage = new PushUserLevelBean();
                    break;
                case 52:
                    bean.mBasePushMessage = new PushAreaControllerBean();
                    break;
                case 83:
                case 85:
                    bean.mBasePushMessage = new PushWeakUpBean();
                    // Here bean.parse gets the whole top-level object. The shared step after the
                    // switch calls it again with the "extends" object.
                    bean.parse(obj);
                    break;
                case 93:
                    bean.mBasePushMessage = new PushTaskProgressBean();
                    JSONObject jsobj = obj.optJSONObject("extends");
                    // Type 93 parses the "extends" object and returns null, so the only effect is
                    // whatever that parse does.
                    bean.parse(jsobj);
                    return null;
                case 63:
                    bean.mBasePushMessage = new PushShareNoticeBean();
                    break;
                case 60:
                    bean.mBasePushMessage = new PushPrivilegeBean();
                    break;
                case 20000:
                    return null;
                case 117:
                    // Type 117 builds local objects and returns null, so nothing from this case
                    // leaves the method.
                    JSONObject extend = obj.optJSONObject("extends");//117为开播提醒
                    LiveFollowRemindBean liveFollowRemindBean = new LiveFollowRemindBean();
                    liveFollowRemindBean.liveTs = 1;
                    return null;
                case 67:
                    JSONObject extend1 = obj.optJSONObject("extends");
                    int type = 0;
                    String reason = "";
                    String duration = "";
                    // Without an "extends" object, type stays 0 and reason and duration stay
                    // empty, so the type 0 branch runs.
                    if (extend1 != null) {
                        type = extend1.optInt("type", 0);
                        reason = extend1.optString("reason");
                        duration = extend1.optString("duration");
                    }
                    switch (type){
                        case 2:
                            UserBean bean1 = new UserBean(42);
                            if (!TextUtils.isEmpty(reason)){
                                bean1.errmsg = reason;
                            }
                            break;
                        case 1:
                            UserBean bean2 = new UserBean(41);
                            if (!TextUtils.isEmpty(reason)){
                                bean2.errmsg = reason;
                            }
                            break;
                        case 0:
                            UserStateBean user = new UserStateBean(34);
                            user.errno = 1105;
                            if (!TextUtils.isEmpty(reason)){
                                // errmsg joins reason and duration with '#'. For example, reason
                                // "spam" and duration "3" give "spam#3", while an empty reason
                                // leaves errmsg unset.
                                user.errmsg = reason + "#" + duration;
                            }
                            boolean isAutoUnforbidden = extend1 != null && extend1.optBoolean("is_auto_unforbidden", false);
                            String userId = extend1 != null ? extend1.optString("userid") : "";
                            // The extra data JSON is attached only when is_auto_unforbidden is
                            // true and userid is non-empty. A JSONException from put falls through
                            // to the outer catch.
                            if (isAutoUnforbidden && !TextUtils.isEmpty(userId)) {
                                JSONObject data1 = new JSONObject();
                                data1.put("is_auto_unforbidden", isAutoUnforbidden);
                                data1.put("userid", userId);
                                user.data = data1.toString();
                            }
                            break;
                    }
                    // Every type 67 branch works on local objects, and the case returns null.
                    return null;
                case 126:
                    // The sticker message's mType is set to 126 before the shared parse.
                    bean.mBasePushMessage = new PushStickerBean();
                    ((PushStickerBean) bean.mBasePushMessage).mType = 126;
                    break;
                case 147:
                    bean.mBasePushMessage = new PushUrgentBean();
                    break;
                case 150:
                    bean.mBasePushMessage = new PushHjTaiPositionBean();
                    break;
                case 151:
                    bean.mBasePushMessage = new BasePushMessage();
                    break;
                case 156:
                case 183:
                    bean.mBasePushMessage = new PushActiveDialogBean();
                    break;
                default:
                    break;
            }

            // optJSONObject returns null when "extends" is absent, so PushBean.parse receives null
            // in that case.
            JSONObject jsobj = obj.optJSONObject("extends");
            bean.parse(jsobj);

            // official private messages without usable content are dropped
            if (bean.mType == 26) {
                // Usable means contents is non-empty and does not end with the fixed upgrade
                // notice. The instanceof check guards the casts that follow.
                if (bean.mBasePushMessage != null && bean.mBasePushMessage instanceof PushOfficialBean && (TextUtils.isEmpty(((PushOfficialBean) bean.mBasePushMessage).contents) || ((PushOfficialBean) bean.mBasePushMessage).contents.endsWith("（快快升级至最新版体验完整私信功能~）"))) {
                    return null;
                }
            }

            if (bean.mBasePushMessage == null) {//只收不提
                LivingLog.logTag(logTag, "官方推送私信--------黑名单或者自己的不进行任何提示");
                return null;
            }

        } catch (Exception e) {
            // Errors are logged and no Intent is created.
            LivingLog.logException(logTag, e.getLocalizedMessage(), e);
            return null;
        }
        // This is reached only after every null exit above. The shown statistic is reported after
        // the Intent is created.
        Intent intent = PushNotification.createIntentForMessage(BaseApplication.getContext(), bean.mBasePushMessage);
        if (bean.mBasePushMessage != null) {
            PushStatistic.reportPushShown(bean.mBasePushMessage, BaseApplication.getContext());
        }
        return intent;
    }
}
