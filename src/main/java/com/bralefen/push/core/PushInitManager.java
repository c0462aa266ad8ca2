/*
 * Keeps one push-setup controller that queues init requests onto a main-thread Handler. init posts
 * a message flagged as not a tourist, and the handler reads and logs that flag only while initDone
 * is false. unbindUser resets the flags so that a later init is handled again. stopPush removes
 * any queued init and then tells the single MyListener to stop; the notify methods synchronize on
 * the instance.
 */
package com.bralefen.push.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.utils.LivingLog;

public class PushInitManager {

    private static final String TAG = "PushInitManager";

    private static PushInitManager instance;
    //用来标记当川使用哪通道
    private volatile String channel;
    //自家推送是否初始化
    private volatile boolean initDone = false;
    //自家推送是否正在初始化
    private volatile boolean running = false;
    private static final int MSG_INIT_BRALEFEN_CHANNEL = 1;//初始化自家通道
    private RegisterUserCallBack registerCallBack;
    private MyListener listener;

    /**
     * Bound to the main Looper, so handleMessage runs on the UI thread whichever thread called
     * init.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_BRALEFEN_CHANNEL:
                    if (!initDone) {
                        boolean isYout = false;
                        if (msg.getData() != null) {
                            // Falls back to false when the key is absent.
                            isYout = msg.getData().getBoolean("isYouke", false);
                        }
                        LivingLog.log(TAG, String.format("PushInitManager handleMessage MSG_INIT_BRALEFEN_CHANNEL isYout:%b", isYout));
                    }
                    break;
            }
        }
    };


    private PushInitManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating one.
     */
    public static PushInitManager getInstance() {
        if (instance == null) {
            synchronized (PushInitManager.class) {
                if (instance == null) {
                    instance = new PushInitManager();
                }
            }
        }
        return instance;
    }


    /**
     * Starts the app's own push channel for a logged-in (not tourist) user.
     */
    public void init() {
        Message msg = handler.obtainMessage(MSG_INIT_BRALEFEN_CHANNEL);
        // getData creates the bundle on demand, so putBoolean works on a freshly obtained message.
        msg.getData().putBoolean("isYouke", false);
        handler.sendMessage(msg);
    }

    public synchronized void notifyListenerStart() {
        if (listener != null) {
            listener.onStart();
        }
    }


    public synchronized void notifyListenerStop() {
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * Drops the logged-out user from the push channel, so the next user's init sets it up again.
     */
    public void unbindUser() {
        initDone = false;
        running = false;
    }

    /**
     * Stops push for now: pending set-ups are dropped and the listener is told to stop.
     */
    public void stopPush() {
        // Removes only messages not yet handled; a handleMessage call that is already running
        // completes.
        handler.removeMessages(MSG_INIT_BRALEFEN_CHANNEL);
        notifyListenerStop();
    }

    /**
     * A later call replaces the listener, and passing null makes both notify methods do nothing.
     */
    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    public void setRegisterUserCallBack(RegisterUserCallBack listener) {
        this.registerCallBack = listener;
    }


    public static class Config {
        boolean enabled = false;
    }

    public interface MyListener {
        void onStart();

        void onStop();
    }

    public interface RegisterUserCallBack {

        /**
         * @param userId            推送系统当前连接用户id
         * @param appCurrentUserId  本次注册的用户Id
         */
        void onSuccess(String userId, String appCurrentUserId);

        void onFailure(String appCurrentUserId);
    }

}
