/*
 * Turns incoming push messages into Android notifications. sendNotification filters a few types,
 * then either posts a standard notification through sendLivingNotification or, through
 * sendNotificationWithAvatar, fetches an avatar with Fresco and posts a RemoteViews layout in
 * showCustomNotification, which BitmapLoadedTask and FallbackTask call back into. Both paths share
 * createIntentForMessage for the tap target, the "applive" channel, applyNotificationDefaults for
 * sound and lights, and notify under the message's mnID. The constructor also registers
 * NoticeBroadcastReceiver, which cancels a notification and switches off a user's live notice when
 * the stop action arrives.
 */
package com.bralefen.push.notification;

import android.app.ActivityManager;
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
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.cloudcontrol.BlackWhiteList;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.push.PushWeakUpBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.core.PushStatistic;
import com.bralefen.snackbar.bar.SnackBarHelper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.Utils.AppShortCutUtil;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;
import com.bralefen.yuewan.message.notify.list.MessageSecretaryActivity;
import com.bralefen.yuewan.message.notify.list.MessageSubscribleActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushNotification {

    public static final int DEFAULT_FLAG = 1;

    public static final String LIVE_ID_EXTRA_KEY = "live_message_live_id";

    public static final int NO_VALUE = -1;
    public static final int PRIORITY_HIGH = 2;
    /**
     * Used for intents, pending intents, resources and system services in every notification path.
     */
    private Context context;

    public NotificationManager notificationManager = null;

    /**
     * The one action both added to the receiver's intent filter and matched in
     * NoticeBroadcastReceiver.onReceive.
     */
    private String stopLiveAction = "action_stop_live_begin_notify";

    NoticeBroadcastReceiver receiver = new PushNotification.NoticeBroadcastReceiver();


    /**
     * Registers the receiver at once, so each new instance adds its own registration on the given
     * context.
     */
    public PushNotification(Context app) {
        context = app;
        notificationManager = Utils.getNotificationManager();
        registerReceiver();
    }

    /**
     * 是否为小米
     */
    private boolean isXiaomi() {
        // Manufacturer and brand must both match, ignoring case; the result picks which custom
        // layout showCustomNotification uses.
        String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer) && "xiaomi".equalsIgnoreCase(Build.BRAND))
            return true;
        return false;
    }

    /**
     * Maps a message type to the screen opened on tap and returns null for a null message, type 0,
     * an unlisted type, or a live start by the current user; a null result makes both send paths
     * stop without posting. For example type 39 opens MessageChatActivity with the sender id as
     * param1 and, for a PushMessageBean with a user, the nickname and avatar as param2 and param3.
     */
    public static Intent createIntentForMessage(Context context, BasePushMessage message) {
        if (message == null || message.mType == 0) {
            return null;
        }

        getProcessState(context);
        Intent intent = null;
        switch (message.mType) {
            case 2:
            case 6:
                // Types 2 and 6 are cast to PushLiveBean, so those types must arrive as that
                // class.
                PushLiveBean live = (PushLiveBean) message;
                if (TextUtils.equals(UserUtilsLite.getUid(), live.mUserid)) {//如果是自己开播，就不提醒自己开播消息
                    return null;
                }
                intent = new Intent(context, ActivityJumpCenter.class);
                intent.putExtra("from", "push_startlive");
                intent.putExtra("playtid", live.mLiveid);
                if (TextUtils.isEmpty(live.tjdot))
                    intent.putExtra("tjdot", "push");
                else
                    intent.putExtra("tjdot", live.tjdot);
                intent.putExtra("userid", live.mUserid);
                intent.putExtra(LIVE_ID_EXTRA_KEY, live.mTid);
                break;
            case 39:
            case 44:
                intent = new Intent(context, MessageChatActivity.class);
                intent.putExtra("param1", message.sendUserId);
                if (message instanceof PushMessageBean) {
                    PushMessageBean messagePush = (PushMessageBean) message;
                    if (messagePush.user != null) {
                        intent.putExtra("param2", messagePush.user.nickname);
                        intent.putExtra("param3", messagePush.user.avatar);
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 28:
                intent = new Intent(context, MessageOfficialActivity.class);
                break;

            case 226:
                intent = new Intent(context, MessageSecretaryActivity.class);
                break;

            case 1:
                intent = new Intent(context, MessageSubscribleActivity.class);
                break;

            case 83:
            case 85:
                PushWeakUpBean weakbean = (PushWeakUpBean) message;
                // Without a scheme the intent opens the app's own deep link with the square tab
                // selected; otherwise the scheme is loaded in the in-app web page.
                if (TextUtils.isEmpty(weakbean.scheme)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("appscheme://app.example/goto/pushmain?selectSquareTab=true"));
                } else {
                    intent = ActivityH5Inner.createH5Intent(context, weakbean.scheme, false);
                }
                break;
            case 118:
                intent = new Intent(context, MessageOfficialActivity.class);
                break;
            default:
                break;
        }

        if (intent != null) {
            // Every intent that leaves the switch starts a new task and carries type, trace id and
            // batch id as extras for the opened screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("notification_type", message.mType);
            intent.putExtra("notification_traceid", message.mTraceid);
            intent.putExtra("notification_batch", message.batchid);
        }

        return intent;
    }

    /**
     * 获取notification图标
     */
    public static int getNotificationIcon() {
        // API 20 and newer get R.drawable.He, older releases R.drawable.sp.
        final boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
        return useWhiteIcon ? R.drawable.He : R.drawable.sp;
    }


    /**
     * The timestamp is in seconds and is multiplied by 1000 for Date; a send time on the same
     * calendar day as now, in the default time zone, is shown as HH:mm such as 09:05, any other
     * day as its yyyy-MM-dd date.
     */
    private String formatTime(long timestamp) {
        Date nowTime = new Date(System.currentTimeMillis());
        Date sendTime = new Date(timestamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowFormatTime = sdf.format(nowTime);
        String sendFromatTime = sdf.format(sendTime);
        SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");
        String time = timeSdf.format(sendTime);
        String result = "";

        if (sendFromatTime.equals(nowFormatTime)) {
            result = time;
        } else {
            result = sendFromatTime;
        }
        return result;
    }

    /**
     * Gives the live bean's mAvatar or the wake-up bean's logo and an empty string for other
     * types, which sends sendNotificationWithAvatar straight to a notification without an avatar.
     */
    private String getAvatarUrl(BasePushMessage message) {
        String avatarUrl = "";
        if (message instanceof PushLiveBean) {
            PushLiveBean pushLiveBean = (PushLiveBean) message;
            avatarUrl = pushLiveBean.mAvatar;
            LivingLog.logTag("PushNotification", "PushLiveBean----" + avatarUrl);
        }
        if (message instanceof PushWeakUpBean) {
            PushWeakUpBean PushWeakUpBean = (PushWeakUpBean) message;
            avatarUrl = PushWeakUpBean.logo;
            LivingLog.logVerbose("pushdebug", "PushWeakUpBean.logo:" + avatarUrl);
        }
        return avatarUrl;
    }

    /**
     * Finds this app's process by package name: 1 at foreground importance, 2 at any other
     * importance, -1 when the process is not listed.
     */
    private static int getProcessState(Context context) {
        int state = -1;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return state;
    }

    /**
     * Standard-style path: title and text go into a plain NotificationCompat notification, and
     * unlike showCustomNotification it also refreshes the app icon badge afterwards.
     */
    private void sendLivingNotification(BasePushMessage message) {
        if (!isValidMessage(message)) {
            LivingLog.log("pushpush", "sendLivingNotificationNew notification switch is off");
            return;
        }

        Intent intent = createIntentForMessage(context, message);
        if (intent == null) {
            LivingLog.log("pushpush", "sendLivingNotificationNew intent is null");
            return;
        }

        String now = formatTime(message.mTime);


        String headline = "";
        // For wake-up and live messages a non-empty headline replaces the title; other messages
        // use mTitle.
        if (message instanceof PushWeakUpBean) {
            PushWeakUpBean PushWeakUpBean = (PushWeakUpBean) message;
            if (TextUtils.isEmpty(PushWeakUpBean.headline)) {
                headline = message.mTitle;
            } else {
                headline = PushWeakUpBean.headline;
            }
        } else if (message instanceof PushLiveBean) {
            PushLiveBean PushLiveBean = (PushLiveBean) message;
            if (TextUtils.isEmpty(PushLiveBean.headline)) {
                headline = message.mTitle;
            } else {
                headline = PushLiveBean.headline;
            }
        } else {
            headline = message.mTitle;
        }


        String channelID = "applive";
        String channelName = "applive";
        NotificationChannel notificationChannel = createChannel(notificationManager, channelID, channelName);
        NotificationCompat.Builder b = createBuilder(this.context, notificationChannel);
        // setWhen uses mTime * 1000L because mTime is in seconds, as in formatTime.
        b.setOngoing(false).setPriority(Notification.PRIORITY_MAX).setColor(Color.parseColor("#EAA935"))
                .setSmallIcon(R.drawable.He).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.sp))
                .setContentTitle(headline).setContentText(message.mText)
                .setWhen(message.mTime * 1000L);
        Notification notification = b.build();
        // applyNotificationDefaults returns true only with the screen on and the app in the
        // foreground; the notification is posted either way, the result only triggers the
        // onNotificationShown hook.
        if (applyNotificationDefaults(message, notification)) {
            onNotificationShown(message);
        }
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // intent实体化
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, message.mnID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // mnID is both the pending intent request code and the notification id, so a later message
        // with the same mnID replaces the earlier notification, and FLAG_CANCEL_CURRENT replaces
        // the earlier intent's extras with the new ones.
        notification.contentIntent = pendingIntent;
        notificationManager.notify(message.mnID, notification);

        PushStatistic.reportPushShown(message, context);
        EventAgentWrapper.onDisplayNotification(this.context, message.mType, message.mTraceid, message.batchid);
        AppShortCutUtil.refreshAppIconNum(context);
    }

    /**
     * Custom-layout path: with a non-empty URL it fetches the decoded avatar through the Fresco
     * pipeline and passes the outcome to a worker task that later calls showCustomNotification;
     * with an empty URL it posts at once without a bitmap.
     */
    private void sendNotificationWithAvatar(BasePushMessage message, String avatarUrl) {
        if (!isValidMessage(message)) {
            LivingLog.log("pushpush", "sendLivingNotificationNew notification switch is off");
            return;
        }

        Intent intent = createIntentForMessage(context, message);
        if (intent == null) {
            LivingLog.log("pushpush", "sendLivingNotificationNew intent is null");
            return;
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            LivingLog.logTag("pushpush", "加载头像----" + avatarUrl);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).setProgressiveRenderingEnabled(true).build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
            // CallerThreadExecutor runs these callbacks on the thread delivering the result; the
            // bitmap in onNewResultImpl belongs to the pipeline and may be recycled after the
            // callback returns, so BitmapLoadedTask checks isRecycled and derives its own bitmap.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    JobWorker.submit(new BitmapLoadedTask(PushNotification.this, intent, message, bitmap));
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    JobWorker.submit(new FallbackTask(PushNotification.this, intent, message));
                }
            }, CallerThreadExecutor.getInstance());
        } else {
            showCustomNotification(intent, message, null);
        }
    }

    /**
     * Fills a RemoteViews layout from the message and posts it; reached from the worker tasks in
     * this package as well as directly. The message must be non-null, since mTime is read before
     * any check.
     */
    final void showCustomNotification(Intent intent, BasePushMessage message, Bitmap bitmap) {
        String now = formatTime(message.mTime);

        RemoteViews remoteViews = null;
        // Devices where isXiaomi holds use R.layout.z9, all others R.layout.y9.
        if (isXiaomi()) {
            remoteViews = new RemoteViews(BaseApplication.getContext().getPackageName(), R.layout.z9);
        } else {
            remoteViews = new RemoteViews(BaseApplication.getContext().getPackageName(), R.layout.y9);
        }
        String headline = "";
        if (message instanceof PushWeakUpBean) {
            PushWeakUpBean PushWeakUpBean = (PushWeakUpBean) message;
            if (TextUtils.isEmpty(PushWeakUpBean.headline)) {
                headline = message.mTitle;
            } else {
                headline = PushWeakUpBean.headline;
            }
        } else if (message instanceof PushLiveBean) {
            PushLiveBean PushLiveBean = (PushLiveBean) message;
            if (TextUtils.isEmpty(PushLiveBean.headline)) {
                headline = message.mTitle;
            } else {
                headline = PushLiveBean.headline;
            }
        } else {
            headline = message.mTitle;
        }
        remoteViews.setTextViewText(R.id.ah, headline);
        remoteViews.setTextViewText(R.id.Wg, message.mText);
        remoteViews.setTextViewText(R.id.Zg, now);
        remoteViews.setImageViewResource(R.id.Yg, R.drawable.sp);

        // Text is white when the system background is judged dark and black otherwise; each of
        // these calls repeats the detection, which builds and inflates a sample notification.
        remoteViews.setTextColor(R.id.ah, NotificationUtil.isDarkNotification(context) ? Color.WHITE : Color.BLACK);
        remoteViews.setTextColor(R.id.Wg, NotificationUtil.isDarkNotification(context) ? Color.WHITE : Color.BLACK);
        remoteViews.setTextColor(R.id.Zg, NotificationUtil.isDarkNotification(context) ? Color.WHITE : Color.BLACK);
        // RemoteViews.setTextViewTextSize exists only from API 16, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            remoteViews.setTextViewTextSize(R.id.Wg, TypedValue.COMPLEX_UNIT_SP, 13f);
        }
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.Xg, bitmap);
        } else {
            // With no bitmap the avatar view is removed from the layout instead of left empty.
            remoteViews.setInt(R.id.Xg, "setVisibility", View.GONE);
        }
        NotificationCompat.Builder b = createBuilder(this.context, createChannel(notificationManager, "applive", "applive"));
        b.setOngoing(false).setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(R.drawable.He).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.sp)).setContent(remoteViews);
        Notification notification = b.build();
        if (applyNotificationDefaults(message, notification)) {
            onNotificationShown(message);
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // intent实体化
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, message.mnID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notification.contentIntent = pendingIntent;
        notificationManager.notify(message.mnID, notification);

        PushStatistic.reportPushShown(message, context);
        EventAgentWrapper.onDisplayNotification(this.context, message.mType, message.mTraceid, message.batchid);
    }

    /**
     * Rejects null and type 0, the same test that createIntentForMessage and
     * applyNotificationDefaults make.
     */
    private boolean isValidMessage(BasePushMessage message) {
        return message != null && message.mType != 0;
    }

    /**
     * A channel id is passed only on API 26 and newer when a channel exists; otherwise the builder
     * gets a null channel id, which older platforms do not use.
     */
    public NotificationCompat.Builder createBuilder(Context context, NotificationChannel channel) {
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return new NotificationCompat.Builder(context, channel.getId());
        else
            return new NotificationCompat.Builder(context, (String) null);
    }

    /**
     * Adds sound and lights by screen and app state and returns true only for screen on with the
     * app in the foreground, where nothing is added. Screen off: types 2 and 6 get a green light
     * blinking one second on, one second off, plus sound if the user enabled it; other types only
     * the sound. Screen on with the app in the background: sound only, if enabled.
     */
    public boolean applyNotificationDefaults(BasePushMessage message, Notification notification) {
        if (message == null || message.mType == 0) {
            return false;
        }

        boolean isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        boolean isEnableSound = UserUtils.isSettingSound();

        if (!isScreenOn) {
            if (message.mType == 2
                    || message.mType == 6) {
                notification.ledARGB = 0xff00ff00;
                notification.ledOnMS = 1000;
                notification.ledOffMS = 1000;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                if (isEnableSound) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
            } else {
                if (isEnableSound) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
            }
        } else {
            // App is in the foreground
            if (isAppForeground(context)) {
                return true;
            } else {
                if (isEnableSound) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
            }
        }

        return false;
    }

    /**
     * On API 26 and newer the channel is registered on every call; re-creating an existing id does
     * not reset importance or lights the user has changed, so these values take effect only the
     * first time. Below API 26 it returns null, which createBuilder handles.
     */
    public NotificationChannel createChannel(NotificationManager notificationManager, String channelID, String channelName) {
        NotificationChannel channel = null;
        //如果当前设备系统版本大于Android 8.0 也就是O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(channel);
        }
        return channel;
    }

    /**
     * Ignores its context argument and asks the application object whether it is in the
     * background.
     */
    public boolean isAppForeground(Context context) {
        return !BaseApplication.getInstance().isBackground();
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(stopLiveAction);
        ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 发送push通知
     */
    public void sendNotification(BasePushMessage message) {
        // Type -9999 is dropped when the user holds no token, and type 118 is always dropped,
        // before either path runs.
        if (message != null && message.mType == -9999) {
            if (!UserUtilsLite.hasToken()) {
                return;
            }
        }
        if (message != null && message.mType == 118) {
            return;
        }
        // When this returns true the standard notification is used; otherwise the avatar URL is
        // looked up and the custom layout is built.
        if (BlackWhiteList.isSystemNotificationStyle()) {
            sendLivingNotification(message);
        } else {
            sendNotificationWithAvatar(message, getAvatarUrl(message));
        }

        // Runs whether or not a notification was posted above; only type 2 live messages with a
        // non-empty live id are queued in SnackBarHelper, and only when live push is enabled.
        if (UserUtilsLite.isLivePushEnabled() && message instanceof PushLiveBean) {
            if (message != null && message.mType == 2) {
                PushLiveBean pushLiveBean = (PushLiveBean) message;
                String liveid = pushLiveBean.mLiveid;
                LivingLog.logTag("PushNotification", "直播推送PushLiveBean----liveid===" + liveid);
                if (!TextUtils.isEmpty(liveid)) {
                    SnackBarHelper.getInstance().addPushBean(pushLiveBean);
                }
            }
        }
    }

    /**
     * Empty hook called when applyNotificationDefaults returns true; a subclass can override it to
     * react to messages that arrive while the app is in the foreground.
     */
    public void onNotificationShown(BasePushMessage message) {
    }

    /**
     * Handles only stopLiveAction: cancels the notification whose id is in notify_id, using
     * Integer.MIN_VALUE when that extra is absent, then sends an "N" live-notice setting for uid
     * through UserHttpManager; any throwable is caught so a failure does not leave onReceive.
     */
    class NoticeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LivingLog.log("noticerecv", "NoticeBroadcastReceiver onReceive action:" + intent.getAction());

            try {
                if (stopLiveAction.equals(intent.getAction())) {
                    int id = intent.getIntExtra("notify_id", Integer.MIN_VALUE);
                    String uid = intent.getStringExtra("uid");
                    LivingLog.log("noticerecv", "NoticeBroadcastReceiver onReceive notify_id:" + id + ", uid:" + uid);
                    notificationManager.cancel(id);
                    UserHttpManager.getInstance().setLiveNotice(uid, "N", null);
                }
            } catch (Throwable e) {
            }
        }
    }
}
