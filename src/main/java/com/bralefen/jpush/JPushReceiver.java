/*
 * Receives JPush SDK callbacks. Most of them only write the event to the HLog file. Registration,
 * connection, tag, alias and mobile-number results are handed to the TagAliasOperatorHelper
 * singleton. When a notification is opened, its title and content are stored in
 * FinderCacheManeger, and if its extras carry a source message, that message is parsed into a
 * PushMessageModel and handed to PushStartUpActivity.
 */
package com.bralefen.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.engine.logfile.HLog;
import com.bralefen.cover.PushStartUpActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderDeliveredPushCacheData;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;

public class JPushReceiver extends JPushMessageReceiver {
    /**
     * Tag used for every HLog line written by this receiver.
     */
    private static final String TAG = "PushMessageReceiver";

    public static final String TYPE_PUSH_MODEL = "push_message";
    public static final String MN_DATA = "mn_data";
    public static final String TAG_DATA = "tag_data";
    public static final String ALIAS_DATA = "alias_data";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        if (customMessage != null) {
            HLog.write2File(TAG, "[onMessage] " + customMessage.toString());
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        HLog.write2File(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the extra string set for the tapped notification button; a null value is logged
        // and nothing else happens.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each known value writes its own log line; any other value writes the undefined-button
        // line.
        if (nActionExtra.equals("my_extra1")) {
            //点击了通知栏按钮一
            HLog.write2File(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            //点击了通知栏按钮二
            HLog.write2File(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            //点击了通知栏按钮三
            HLog.write2File(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            HLog.write2File(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        if (cmdMessage != null) {
            HLog.write2File(TAG, "[onCommandResult] " + cmdMessage);
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        if (notificationMessage != null) {
            HLog.write2File(TAG, "[onNotifyMessageArrived] " + notificationMessage.toString());
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        if (notificationMessage != null) {
            HLog.write2File(TAG, "[onNotifyMessageDismiss] " + notificationMessage.toString());
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        HLog.write2File(TAG, "[onRegister] " + registrationId);
        TagAliasOperatorHelper.getInstance().handleRegistration(context, registrationId);
    }

    @Override
    public void onConnected(Context context, boolean connected) {
        // Connection changes go straight to the helper, without logging here.
        TagAliasOperatorHelper.getInstance().handleConnected(context, connected);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // A null message is logged and ignored.
        if (null == notificationMessage) {
            HLog.write2File(TAG, "[onNotifyMessageOpened] null == message ");
            return;
        }
        HLog.write2File(TAG, "[onNotifyMessageOpened] " + notificationMessage.toString());
        String extraMessage = notificationMessage.notificationExtras;
        // The opened notification's title, content and the current uid are cached before the
        // extras are parsed, so they are recorded even if parsing fails.
        FinderDeliveredPushCacheData cacheData = new FinderDeliveredPushCacheData();
        cacheData.push_title = notificationMessage.notificationTitle;//标题
        cacheData.push_content = notificationMessage.notificationContent;//内容
        cacheData.push_popup_click = UserUtilsLite.getUid();
        FinderCacheManeger.getInstance().delivered_push = cacheData;
        try {
            // notificationExtras must be a JSON object string; anything unparsable lands in the
            // catch block, which only logs.
            JSONObject jo = new JSONObject(extraMessage);
            // Without key_src_message no screen is opened; the click is only cached and logged.
            if (jo.has("key_src_message")) {
                String sourceMessage = jo.optString("key_src_message");
                PushMessageModel model = new PushMessageModel();
                // The source message is itself a JSON string that is parsed into the model's
                // fields.
                model.parsePayload(sourceMessage);
                Intent startup = new Intent(context, PushStartUpActivity.class);
                // PushMessageModel is Serializable, so it can travel as an Intent extra.
                startup.putExtra("key_message", model);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context such as this receiver; CLEAR_TOP reuses an existing PushStartUpActivity
                // on the stack.
                startup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(startup);
                HLog.write2File(TAG, "[onNotifyMessageOpened] jump done");
            }
        } catch (Exception e) {
            HLog.write2File(TAG, "[onNotifyMessageOpened] - Exception:  " + e.getMessage());
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // Each result callback lets the helper handle the result first and then calls the SDK's
        // default implementation.
        TagAliasOperatorHelper.getInstance().handleMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().handleTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().handleCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean b, int i) {
        // The flag reports whether notifications are on; the int is logged as the source of the
        // check.
        super.onNotificationSettingsCheck(context, b, i);
        HLog.write2File(TAG, "[onNotificationSettingsCheck] isOn:" + b + ",source:" + i);
    }

    private void sendMessageModel(Context context, PushMessageModel model) {
        if (model != null) {
            HLog.write2File(TAG, "[sendMessageModel] " + model.toString());
        }
        EventBusManager.getInstance().getDefaultBus().post(model);
    }
}
