// Stand-in for the app's native media utilities (com.utils.timer.BaseTimerTask): the work a
// BaseTimer runs at each tick.
package com.utils.timer;

import java.util.TimerTask;

public abstract class BaseTimerTask extends TimerTask {
}
