/*
 * Turns push messages into system notifications and, when one is tapped, into in-app navigation,
 * all through one lazily created PushStartUpManager. showNotification runs only while the app is
 * in the background. It reads the title and content from the "notification" object inside
 * message.badge and attaches an Intent to PushStartUpActivity that carries the whole message under
 * "key_message". On the receiving side, getMessageFromIntent reads the message back, getJumpData
 * pulls out its jump string, parseJumpData turns that string into a BaseJumpData, and jumpToPage
 * passes it to CommonJumpUtils. Each step catches its own exceptions, logs them and returns an
 * empty string or null.
 */
package com.bralefen.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.cover.PushStartUpActivity;
import com.bralefen.jpush.PushMessageModel;
import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 推送相关底层
 */
public class PushStartUpManager {
    public static final String TAG = "PushStartUpManager";
    private static PushStartUpManager instance;

    private PushStartUpManager() {
    }

    public static PushStartUpManager getInstance() {
        if(instance == null){
            instance = new PushStartUpManager();
        }
        return instance;
    }

    /**
     * 设置日志
     * @param message
     */
    public void logMessage(String message) {
        LivingLog.log(TAG, message);
    }

    /**
     * Only logs the step text, through the same path as logMessage and logInfo.
     */
    public void recordStep(String step) {
        logMessage(step);
    }
    /**
     * Filled in lazily by showNotification the first time it is needed, then reused for later
     * notifications.
     */
    public NotificationManager notificationManager = null;

    /**
     * 解析出点击通知后带过来的跳转页面的数据
     * @param message
     * @return
     */
    public String getJumpData(PushMessageModel message) {
        String jumpData = "";
        try {
            if (message != null) {
                if(!TextUtils.isEmpty(message.jumpData)) {
                    jumpData = message.jumpData;
                    logInfo("jumpData=" + jumpData);
                } else {
                    if(!TextUtils.isEmpty(message.badge)) {
                        jumpData = (new JSONObject(message.badge)).getJSONObject("notification").getString("jump_data");
                        logInfo("jumpData=" + jumpData);
                    }else{
                        logInfo("jumpData=null");
                    }
                }
            } else {
                logInfo("jumpData=null");
            }
        } catch (Exception e) {
            logMessage("setIntentData error: " + e.getMessage());
        }
        return jumpData;
    }

    /**
     * 创建通知
     * @param context
     * @param notificationChannel
     * @return
     */
    public NotificationCompat.Builder createNotificationBuilder(Context context, NotificationChannel notificationChannel) {
        NotificationCompat.Builder notificationBuilder = null;
        if (notificationChannel != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, notificationChannel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(context, (String) null);
        }
        return notificationBuilder;
    }

    /**
     * 创建通知渠道
     * @param notificationManager
     * @param id
     * @param channelName
     * @return
     */
    public NotificationChannel createNotificationChannel(NotificationManager notificationManager, String id, String channelName) {
        NotificationChannel notificationChannel = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationChannel;
    }

    /**
     * 跳转页面
     * @param context
     * @param jumpData
     */
    public void jumpToPage(Context context, BaseJumpData jumpData){
        if(jumpData != null){
            try {
                HLog.d("onReceive: ", jumpData.type);
                CommonJumpUtils.getInstance().jump(context, jumpData);
            }catch(Exception e){
                logMessage("jumpToPage error" + e.getMessage());
            }
        }
    }

    /**
     * 设置日志
     * @param message
     */
    public void logInfo(String message) {
        LivingLog.log(TAG, message);
    }
    /**
     * 处理通知：保存启动参数和显示通知
     * @param message
     */
    public void showNotification(Context context, PushMessageModel message) {
        // While the app is in the foreground, no notification is posted.
        if (!BaseApplication.getInstance().isBackground()) {
            logInfo( "not isBackground, pass");
            return;
        }
        if (notificationManager == null) {
            notificationManager = Utils.getNotificationManager();
        }
        if (message != null) {
            try {
                // A null or malformed badge, or a missing "notification", "title" or "content"
                // key, throws here. The exception is caught below, so nothing is shown.
                JSONObject notificationObj = new JSONObject(message.badge).getJSONObject("notification");
                String title = notificationObj.getString("title");
                String content = notificationObj.getString("content");

                Intent intent = new Intent(context, PushStartUpActivity.class);
                // getMessageFromIntent reads this extra back with the same "key_message" key after
                // the user taps the notification.
                intent.putExtra("key_message", message);
                logInfo( "excute notification");
                // The same string is used as both the channel id and the channel name.
                final String id = "fentavex_push";

                NotificationChannel notificationChannel = createNotificationChannel(notificationManager, id, id);
                NotificationCompat.Builder notificationBuilder = createNotificationBuilder(context, notificationChannel);
                notificationBuilder.setOngoing(false);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notificationBuilder.setColor(Color.parseColor("#EAA935"));

                notificationBuilder.setSmallIcon(R.drawable.push_small_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push_large_icon));
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(content);
                notificationBuilder.setWhen(System.currentTimeMillis()); // 设置通知时间
                Notification notification = notificationBuilder.build();
                // Assigning the flags replaces any flags the builder set, so only auto-cancel
                // stays set and the notification is removed when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The message hash serves as both the notification id and the PendingIntent
                // request code. Two messages with equal hashes share one notification slot, and
                // FLAG_CANCEL_CURRENT cancels the earlier intent. Different hashes keep separate
                // entries.
                int notifyID = message.hashCode();
                notification.contentIntent = PendingIntent.getActivity(context, notifyID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationManager.notify(notifyID, notification);
            } catch (Exception e) {
                logMessage("onReceiveNotification error: " + e.getMessage());
            }
        }
    }

    /**
     * 解析跳转页面参数
     * @param message
     * @return
     */
    public BaseJumpData parseJumpData(String message){
        if(!TextUtils.isEmpty(message)){
            try {
                HashMap<String, String> map = new HashMap<>();
                List<Map<String, String>> lst = JSONUtils.fromJson(message, new TypeToken<ArrayList<Map<String, String> >>() {
                }.getType());
                for (int i = 0; i < lst.size(); i++) {
                    map.putAll(lst.get(i));
                }

                String type = map.get("type");
                BaseJumpData jumpdata = new BaseJumpData();
                jumpdata.type = type;
                jumpdata.data = map;

                return jumpdata;

            }catch(Exception e){
                logMessage("parseJumpData error" + e.getMessage());
            }
        }

        return null;
    }

    /**
     * 获取PushMessageModel
     * @param intent
     * @return
     */
    public PushMessageModel getMessageFromIntent(Intent intent){
        // A null intent or an extra of another type throws inside the try, so the method returns
        // null instead.
        try {
            PushMessageModel message = (PushMessageModel) intent.getSerializableExtra("key_message");
            return message;
        }catch(Exception e){
            logMessage("setIntentData error: " + e.getMessage());
        }
        return null;
    }

}
