package com.bralefen.base;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.utils.LivingLog;

/**
 * Records, in the log, the intents that start or reach activities.
 */
public class ComponentStatistic {

    public static void recordIntent(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        LivingLog.logTag("ComponentStatistic", activity.getClass().getName() + " " + intent.toUri(0));
    }
}
