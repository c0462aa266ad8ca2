/*
 * Calls a listener repeatedly on the main thread using Handler messages. startWithDelay stops any
 * earlier run, creates the handler, and fires the first tick after the given delay. Each tick then
 * reschedules itself after refreshInterval while running. pause clears pending ticks but keeps the
 * handler and listener, resume restarts after a full interval, and stop drops both, so only a new
 * start can run the timer again.
 */
package com.bralefen.main.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.utils.LivingLog;

public class RefreshTimer {
    public static final String TAG = "RefreshTimer";

    public interface TimerListener {
        void onRefresh();
    }

    private static final int MSG_REFRESH = 1001;

    private boolean running;
    private Handler handler;
    private TimerListener listener;
    /**
     * The default applies only until start replaces it. NomalMediaPlayerModel passes 120.
     */
    private int refreshInterval = 2000;
    public long lastTick;

    public RefreshTimer() {
        LivingLog.log(TAG, "init timer: " + this);
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_REFRESH) {
                        if (!isRunning()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onRefresh();
                        }
                        // onRefresh may call stop, which nulls the handler, or start, which
                        // replaces it. In either case this old handler must not schedule another
                        // tick.
                        if (RefreshTimer.this.handler != this || !isRunning()) {
                            return;
                        }
                        // Clearing first keeps at most one pending tick.
                        removeMessages(MSG_REFRESH);
                        sendMessageDelayed(obtainMessage(MSG_REFRESH), refreshInterval);
                    }
                }
            };
        }
    }

    private void scheduleRefresh(int delay) {
        running = true;
        // Removes every pending message, so calling it again replaces the earlier schedule instead
        // of adding to it.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_REFRESH, delay);
        LivingLog.log(TAG, "start timer: " + this);
    }

    public boolean isIdle() {
        // True only before the first start or after stop; a paused timer keeps its handler and is
        // not idle.
        return handler == null && running == false;
    }

    public boolean isRunning() {
        return running;
    }

    public void pause() {
        if (running == false) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        running = false;
        LivingLog.log(TAG, "pause timer: " + this);
    }

    public void resume() {
        if (running) {
            return;
        }
        // After stop, the handler is null, so resume does nothing until start is called again.
        if (handler != null) {
            scheduleRefresh(refreshInterval);
        }
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void start(TimerListener listener, int refreshInterval) {
        startWithDelay(listener, refreshInterval, 0);
    }

    public void startWithDelay(TimerListener listener, int refreshInterval, int delay) {
        stop();
        ensureHandler();
        this.listener = listener;
        this.refreshInterval = refreshInterval;
        scheduleRefresh(delay);
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        listener = null;
        running = false;
        LivingLog.log(TAG, "stop timer: " + this);
    }
}
