/*
 * An Android service that puts the app into the foreground with a low-importance notification
 * while live playback runs. onCreate posts that notification. The static startForegroundService2
 * and stopLiveService start and stop the service through the application context, on Android O and
 * later only. The class also implements IBinder itself and hands itself out from onBind; its
 * binder methods are stubs that handle no transactions, expose no interface and report the binder
 * as not alive. When the last client unbinds on O and later, the notification is removed.
 */
package com.bralefen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.LivingLog;

import java.io.FileDescriptor;

public class LivePlayerService extends Service implements IBinder {

    public static final String LOG_TAG = "LiveService_tag";
    private String liveStatusText = "正在直播中";
    public static String userNameKey = "UserName";
    public static String typeKey = "type";

    /**
     * On O and later, a notification must name an existing channel, so the channel is created
     * first; then notification id 2 is posted through startForeground. Failures are written to the
     * log file rather than thrown, so onCreate finishes even if the notification can't be shown.
     */
    private void startForegroundNotification() {

        try {
            NotificationManager mYManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "fentavex_player_service";
                String CHANNEL_ONE_NAME = "fentavex_player_service";

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
                mYManager.createNotificationChannel(notificationChannel);
            }
            
            // The channel id passed here must match the one created above.
            Notification notification = new NotificationCompat.Builder(this, "fentavex_player_service").build();
            startForeground(2, notification);
            com.engine.logfile.HLog.write2File(LOG_TAG, "service startForeground");
        } catch (Exception e) {
            com.engine.logfile.HLog.writeException(LOG_TAG, "stopLiveService", e);
        }
    }

    /**
     * Below Android O this does nothing, so callers on older versions never get the service
     * started by this method. Start errors, such as the system refusing a foreground start, are
     * only logged.
     */
    public static void startForegroundService2() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Intent intent = new Intent(BaseApplication.getContext(), LivePlayerService.class);
                BaseApplication.getContext().startForegroundService(intent);
            }
        } catch (Exception e) {
            com.engine.logfile.HLog.write2File(LOG_TAG, "startForegroundService " + e.getMessage());
        }
    }

    /**
     * Like the start helper, this stops the service only on O and later; errors are logged and
     * swallowed.
     */
    public static void stopLiveService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(BaseApplication.getContext(), LivePlayerService.class);
                BaseApplication.getContext().stopService(intent);
            }

        } catch (Exception e) {
            com.engine.logfile.HLog.write2File(LOG_TAG, "stopLiveService " + e.getMessage());
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }
    
    /**
     * Returns false for every transaction code, so no incoming call is handled and reply is never
     * written.
     */
    @Override
    public boolean transact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Nullable
    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return null;
    }

    /**
     * Because pingBinder and isBinderAlive both return false, clients see this binder as not
     * alive.
     */
    @Override
    public boolean pingBinder() {
        return false;
    }

    @Override
    public boolean isBinderAlive() {
        return false;
    }

    /**
     * Returns null for every descriptor, so no local interface can be obtained from this binder.
     */
    @Nullable
    @Override
    public IInterface queryLocalInterface(@NonNull String descriptor) {
        return null;
    }

    @Override
    public void dump(@NonNull FileDescriptor fd, @Nullable String[] args) throws RemoteException {

    }

    @Override
    public void dumpAsync(@NonNull FileDescriptor fd, @Nullable String[] args) throws RemoteException {

    }

    @Override
    public boolean unlinkToDeath(@NonNull DeathRecipient recipient, int flags) {
        return false;
    }

    @Override
    public void linkToDeath(@NonNull DeathRecipient recipient, int flags) throws RemoteException {

    }

    @Override
    public void shellCommand(@Nullable FileDescriptor in, @Nullable FileDescriptor out, @Nullable FileDescriptor err, @NonNull String[] args, @Nullable ShellCallback shellCallback, @NonNull ResultReceiver resultReceiver) throws RemoteException {

    }

    /**
     * Clients receive the service object itself as the binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
    	
        LivingLog.log(LOG_TAG, "onBind createNotificationChannel");
        // 返回服务对象
        return this;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startForegroundNotification();
    }

    /**
     * Passing false leaves the foreground state without this call itself removing the
     * notification.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onDestroy() {
        super.onDestroy();
        com.engine.logfile.HLog.write2File(LOG_TAG, "service stopForeground");
        stopForeground(false);
    }

    /**
     * The base Service chooses the restart mode; on current targets it returns START_STICKY, so
     * the system recreates the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LivingLog.log(LOG_TAG, "service onUnbind");
        // STOP_FOREGROUND_REMOVE leaves the foreground state and also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        return super.onUnbind(intent);
    }
}
