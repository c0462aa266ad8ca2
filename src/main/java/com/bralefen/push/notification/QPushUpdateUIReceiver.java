/*
 * Turns a broadcast push payload into a system notification, but only while the app is in the
 * background. onReceive reads a PushMessageModel from the extra "push_message" and ignores it
 * unless it has jump data. It builds the notification through createChannel and createBuilder, and
 * a tap opens PushStartUpActivity with that jump data under "key_message". The NotificationManager
 * is fetched on the first background broadcast and kept in a field for later ones.
 */
package com.bralefen.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.cover.PushStartUpActivity;
import com.bralefen.jpush.PushMessageModel;
import com.bralefen.manager.PushStartUpManager;
import com.bralefen.utils.Utils;

public class QPushUpdateUIReceiver extends BroadcastReceiver {

    /**
     * Stays null until onReceive handles its first broadcast while the app is in the background.
     */
    public NotificationManager notificationManager = null;

    /**
     * With a channel on API 26 and above, the builder uses its id; otherwise it uses a null id,
     * which older platforms ignore.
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
     * Returns null below API 26, which sends createBuilder down its channel-less branch.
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
    @Override
    public void onReceive(Context context, Intent intent) {
        // In the foreground the broadcast is only logged, and no notification is shown.
        if (!BaseApplication.getInstance().isBackground()) {
            PushStartUpManager.getInstance().logInfo("not isBackground, pass");
            return;
        }

        if (notificationManager == null) {
            notificationManager = Utils.getNotificationManager();
        }

        Bundle data = intent.getExtras();
        if (data != null && data.containsKey("push_message")) {
            PushMessageModel message = (PushMessageModel) data.getSerializable("push_message");
            // A message with empty jumpData is dropped because the tap would have nowhere to go.
            if (message != null && !TextUtils.isEmpty(message.jumpData)) {
                Intent activityIntent = new Intent(context, PushStartUpActivity.class);
                activityIntent.putExtra("key_message", message.jumpData);
                PushStartUpManager.getInstance().logInfo("excute notification");

                String id = "fentavex_push";
                NotificationChannel channel = createChannel(notificationManager, id, id);
                NotificationCompat.Builder mBuilder = createBuilder(context, channel);
                mBuilder.setOngoing(false);
                // PRIORITY_MAX only applies below API 26; from API 26 on, the channel's default
                // importance is used.
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                int color = Color.parseColor("#EAA935");
                mBuilder.setColor(color);

                mBuilder.setSmallIcon(R.drawable.He).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.sp));
                mBuilder.setContentTitle(message.title);
                // The body line shows the message's badge field.
                mBuilder.setContentText(message.badge);
                // The timestamp is when the broadcast arrived, not a time taken from the payload.
                mBuilder.setWhen(System.currentTimeMillis());

                Notification notification = mBuilder.build();
                // FLAG_AUTO_CANCEL makes a tap dismiss the notification. Assigning it replaces
                // all other flags.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // The message's hashCode serves as both the notification id and the request code.
                // A later message with the same hash replaces the earlier notification and its
                // PendingIntent.
                int id1 = message.hashCode();
                // FLAG_IMMUTABLE is added only on API 23 and above, since the constant first
                // exists there.
                PendingIntent pi = PendingIntent.getActivity(context, id1, activityIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

                notification.contentIntent = pi;

                notificationManager.notify(id1, notification);
            }
        }
    }
}
