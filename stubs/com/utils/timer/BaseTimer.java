// Stand-in for the app's native media utilities (com.utils.timer.BaseTimer): a periodic timer on
// its own thread, over java.util.Timer.
package com.utils.timer;

import java.util.Timer;

public class BaseTimer {
    private Timer timer = new Timer("BaseTimer", true);

    /** Runs task after delay ms, then every period ms, until release. */
    public synchronized void schedule(BaseTimerTask task, long delay, long period) {
        if (timer != null) {
            timer.scheduleAtFixedRate(task, delay, period);
        }
    }

    /** Stops the timer; a tick already running finishes. */
    public synchronized void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
