/*
 * Posts system notifications for push payloads while the app is in the background, and listens for
 * a broadcast that cancels one notification and turns off a live notice. The constructor fetches
 * the NotificationManager and registers the receiver on the given context, so an instance is ready
 * to receive as soon as it exists. sendLivingNotification passes a PushBeanNew through
 * createIntent to pick the screen opened on tap, then through createChannel and createBuilder to
 * build the notification. It posts the notification under the bean's notifyId and then reports
 * display statistics. cancelNotification and the receiver both cancel by id through the same
 * manager.
 */
package com.bralefen.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.push.core.PushStatistic;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.Utils.AppShortCutUtil;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;
import com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity;
import com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity;

public class PushNotificationNew {
    private Context context;
    /**
     * Only this action is added to the filter, and registration uses RECEIVER_NOT_EXPORTED, so
     * only broadcasts sent from this app reach the receiver.
     */
    private String stopLiveAction = "action_stop_live_begin_notify";
    NoticeBroadcastReceiver noticeReceiver = new NoticeBroadcastReceiver();
    public static final String LIVE_MESSAGE_KEY = "live_message_live_id";
    public NotificationManager notificationManager = null;
    public static final int PRIORITY_HIGH = 2;//高优
    public static Bitmap defaultIcon = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.sp);
    public static final int STATE_ONE = 1;//代表应用前台状态
    public static final int NO_NOTIFY_ID = -1;

    /**
     * Registration runs inside the constructor, so the receiver is bound to ctx, not to any
     * context later passed to other methods.
     */
    public PushNotificationNew(Context ctx) {
        context = ctx;
        notificationManager = Utils.getNotificationManager();
        registerNoticeReceiver();
    }


    /**
     * Maps the push type to the screen opened on tap. It returns null for a null model, for type 0
     * and for any type not listed, and sendLivingNotification then drops the push. Every non-null
     * intent gets FLAG_ACTIVITY_NEW_TASK, because it may be started from outside an activity, plus
     * type, trace id and batch extras. Example: type 24 gives MessageOfficialActivity with
     * notification_type 24.
     */
    public static Intent createIntent(Context context, PushBeanNew model) {
        Intent activityIntent = null;
        if (model != null) {
            switch (model.type) {

                case 0:
                    break;

                case 1:
                    activityIntent = new Intent(context, MessageSubscribleActivity.class);
                    break;

                case 22:
                case 26:
                case 23:
                case 24:
                case 25:
                case 28:
                case 118:
                    activityIntent = new Intent(context, MessageOfficialActivity.class);
                    break;

                case 39:
                case 44:
                    activityIntent = new Intent(context, MessageChatActivity.class);
                    // Only the chat types forward the three raw params; the other targets get
                    // none.
                    activityIntent.putExtra("param1", model.param1);
                    activityIntent.putExtra("param2", model.param2);
                    activityIntent.putExtra("param3", model.param3);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;

                case 226:
                    activityIntent = new Intent(context, MessageSecretaryActivity.class);
                    break;

            }

            if (activityIntent != null) {
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.putExtra("notification_type", model.type);
                activityIntent.putExtra("notification_traceid", model.traceId);
                activityIntent.putExtra("notification_batch", model.batch);
            }
        }
        return activityIntent;
    }

    class NoticeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LivingLog.log("dev", "NoticeBroadcastReceiver onReceive action:" + intent.getAction());
            try {
                // Expects an int extra notify_id and a string extra uid. A missing notify_id falls
                // back to Integer.MIN_VALUE, which is passed to cancel as is. Then the live notice
                // for that uid is set to "N" with no callback.
                if (stopLiveAction.equals(intent.getAction())) {
                    int tmpId = intent.getIntExtra("notify_id", Integer.MIN_VALUE);
                    String mUid = intent.getStringExtra("uid");
                    LivingLog.log("dev", "NoticeBroadcastReceiver onReceive notify_id:" + tmpId + ", uid:" + mUid);
                    notificationManager.cancel(tmpId);
                    UserHttpManager.getInstance().setLiveNotice(mUid, "N", null);
                }
            } catch (Throwable e) {

            }
        }
    }

    public void cancelNotification(int notifyId) {
        notificationManager.cancel(notifyId);

    }

    /**
     * On API 26 and above with a channel, the builder is bound to the channel id. Otherwise it
     * gets a null id, which older platforms ignore.
     */
    public NotificationCompat.Builder createBuilder(Context context, NotificationChannel channel) {
        NotificationCompat.Builder builder;
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context,
                    channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context,
                    (String) null);
        }
        return builder;
    }

    /**
     * Returns null below API 26, which makes createBuilder take its channel-less branch. Calling
     * this before every notification with the same id keeps re-registering one channel rather than
     * adding new ones.
     */
    public NotificationChannel createChannel(NotificationManager notificationManager,
                                             String id, String name) {
        NotificationChannel mChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(mChannel);
        }
        return mChannel;

    }

    public void registerNoticeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(stopLiveAction);
        ContextCompat.registerReceiver(context, noticeReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A non-null bean is dropped when there is no login token. Type 118 is dropped even though
     * createIntent maps it. Everything is dropped while the app is in the foreground. A null bean
     * passes the first two checks, but createIntent returns null for it, so it exits at the
     * null-intent check before any bean field is read.
     */
    public void sendLivingNotification(PushBeanNew pushBeanNew) {
        if (pushBeanNew != null && !UserUtilsLite.hasToken()) {
            return;
        }
        if (pushBeanNew != null && pushBeanNew.type == 118) {
            return;
        }
        if (!BaseApplication.getInstance().isBackground()) {
            return;
        }

        //创建跳转nofication的intent
        Intent intent = createIntent(context, pushBeanNew);
        if (intent==null) {
            LivingLog.log("pushpush","sendLivingNotificationNew intent is null");
            return;
        }

        //创建Notification渠道
        NotificationChannel channel = createChannel(notificationManager, "hualianlive", "hualianlive");
        NotificationCompat.Builder mBuilder = createBuilder(context,channel);
        mBuilder.setOngoing(false);
        // The value 2 equals NotificationCompat.PRIORITY_MAX. Priority only matters below API 26;
        // from API 26 on, the channel's default importance decides instead.
        mBuilder.setPriority(PRIORITY_HIGH);
        int color = Color.parseColor("#EAA935");
        mBuilder.setColor(color);

        mBuilder.setSmallIcon(R.drawable.He)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.sp));
        mBuilder.setContentTitle(pushBeanNew.headline);
        mBuilder.setContentText(pushBeanNew.text);
        // time is in seconds, and multiplying by 1000L does the arithmetic in long, so for example
        // 1800 becomes 1800000 ms without int overflow.
        mBuilder.setWhen(pushBeanNew.time*1000L);

        Notification notification = mBuilder.build();
        // FLAG_AUTO_CANCEL makes a tap dismiss the notification. Assigning it replaces every flag
        // the builder set.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Using notifyId as the request code gives each notification id its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces an earlier one with the same id, so a tap carries the
        // newest extras.
        PendingIntent pi = PendingIntent.getActivity(context, pushBeanNew.notifyId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notification.contentIntent = pi;

        // Posting with an id already shown replaces that notification instead of adding a second
        // one.
        notificationManager.notify(pushBeanNew.notifyId, notification);

        // Statistics run only after a notification was posted; every early return above reports
        // nothing.
        PushStatistic.reportPushEvent(pushBeanNew.traceId, pushBeanNew.type, context);

        EventAgentWrapper.onDisplayNotification(context, pushBeanNew.type, pushBeanNew.traceId,
                pushBeanNew.batch);
        AppShortCutUtil.refreshAppIconNum(context);
    }

}
