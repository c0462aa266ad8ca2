/*
 * Wraps a BaseTimer whose task passes the wall-clock time in ms to the registered TimerCb. The
 * task is scheduled with zero delay and a period of 1000 / frameRate ms. start always cancels any
 * running timer before scheduling a new one, and stop, pause and release only cancel it.
 */
package com.ixnovia.timedrive;

import com.nativecore.utils.LogDebug;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

public class TDTimeCtrl {
    private static final String TAG = "TDTimeCtrl";
    public int frameRate = 30;
    private BaseTimer timer = null;
    private TimerCb callback = null;

    private void cancelTimer() {

        if (timer != null) {
            timer.release();
            timer = null;
        }
    }

    private void scheduleTimer() {

        cancelTimer();
        // A frame rate of zero or less schedules nothing. Integer division truncates the period,
        // so 30 fps ticks every 33 ms.
        if (frameRate > 0) {
            timer = new BaseTimer();
            timer.schedule(new BaseTimerTask() {
                @Override
                public void run() {
                    callback.onTick(System.currentTimeMillis());
                }
            }, 0, 1000 / frameRate);
        }
    }




    public int checkCallback() {

        int ret = 0;
        if (callback == null) {
            ret = -1;
            LogDebug.e(TAG, "time cb null, error");
        }
        return ret;
    }


    public int pause() {

        cancelTimer();
        return 0;
    }


    public void release() {

        stop();
    }


    public void stop() {

        cancelTimer();
    }


    public int start() {

        scheduleTimer();
        return 0;
    }


    public void setFrameRate(int frameRate) {

        this.frameRate = frameRate;
    }


    public void setCallback(TimerCb callback) {

        this.callback = callback;
    }


    public interface TimerCb {
        int onTick(long time_ms);
    }
}
