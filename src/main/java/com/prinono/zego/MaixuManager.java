/*
 * Polls the audience list through UserHttpManager.getAudiences on its own HandlerThread. startGet
 * queues the first pull after a delay, and each handled pull queues the next one five minutes
 * later while running stays true. stopGet clears the flag and any queued pull, and release also
 * quits the thread. The optional listener decides the enabled flag sent with each request.
 */
package com.prinono.zego;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.user.UserHttpManager;
import com.bralefen.utils.LivingLog;

public class MaixuManager {

    private static MaixuManager instance;
    private volatile String key;
    private final int MSG_PULL = 0x1001;
    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes between pulls.
     */
    private final int intervalMs= 1000 * 60 * 5;
    private HandlerThread workThread;
    private MaixuWorkHandler workHandler;
    private volatile boolean running = true;
    private volatile String roomId;
    private volatile String extraId;

    /**
     * Each construction starts its own "maixuwork" thread, whether reached through getInstance or
     * called directly.
     */
    public MaixuManager() {
        workThread = new HandlerThread("maixuwork");
        workThread.start();
        workHandler = new MaixuWorkHandler(workThread.getLooper());
    }

    /**
     * Takes the lock on every call, not just the first.
     */
    public static MaixuManager getInstance() {
        synchronized (MaixuManager.class){
            if (instance==null){
                instance = new MaixuManager();
            }
        }
        return instance;
    }

    private boolean isAllowed(){
        return this.listener!=null?listener.isEnabled():false;
    }

    /**
     * Room and extra IDs are stored before the key check, so a call with an empty key still
     * replaces them without scheduling anything. Removing queued pulls first keeps at most one
     * pending, and an initialDelay of 0 pulls at once.
     */
    public synchronized void startGet(String key, long initialDelay, String room, String extra) {
        LivingLog.trace("http","startGet");
        roomId = room;
        extraId = extra;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        running = true;
        this.key = key;
        LivingLog.trace("MaixuManager","removeMessages");
        workHandler.removeMessages(MSG_PULL);
        Message msg = workHandler.obtainMessage(MSG_PULL);
        LivingLog.trace("MaixuManager","sendMessages");
        workHandler.sendMessageDelayed(msg, initialDelay);
    }

    public synchronized void stopGet() {
        LivingLog.trace("http","stopGet");
        running = false;
        LivingLog.trace("MaixuManager","removeMessages");
        workHandler.removeMessages(MSG_PULL);
    }

    /**
     * Passes empty room and extra IDs, which replace any set by an earlier startGet.
     */
    public synchronized void start(String key, long initialDelay) {
        startGet(key, initialDelay, "","");
    }

    /**
     * The looper is quit, so startGet() after this schedules nothing. The instance itself stays
     * cached.
     */
    public void release() {
        LivingLog.trace("MaixuManager","removeMessages");
        if (workHandler != null) {
            workHandler.removeMessages(MSG_PULL);
        }
        if (workThread != null) {
            workThread.quit();
        }
        // With the listener gone, later pulls send the enabled flag as 0.
        listener = null;
    }
    public interface MyListener{
        public boolean isEnabled();
    }
    private MyListener listener;
    public void setListener(MyListener listener){
        this.listener = listener;
    }
    /**
     * Runs on workThread, so the request call and the rescheduling happen off the caller's thread.
     */
    private class MaixuWorkHandler extends Handler {

        public MaixuWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PULL) {
                // The request is sent before running is checked, so a pull already being handled
                // still fires once after stopGet(). The flag is 1 only when a listener exists and
                // reports enabled.
                UserHttpManager.getInstance().getAudiences(roomId, extraId, key,
                        isAllowed()?1:0, null);
                // Holding the manager's lock keeps this check from interleaving with startGet and
                // stopGet; the startGet call below takes the same lock again, which Java's
                // reentrant monitors allow.
                synchronized (MaixuManager.this) {
                    if (!running) {
                        return;
                    }
                    // Skips rescheduling when a startGet() call already queued the next pull.
                    if (!workHandler.hasMessages(MSG_PULL)) {
                        // Uses the current fields, so the next pull goes out with the latest key,
                        // room and extra IDs.
                        startGet(key, intervalMs, roomId, extraId);
                    }
                }
            }
        }
    }
}
