/*
 * Measures the time from the cover screen to the square finishing its load, records the names of
 * activities created in between, and reports this once as a time_cost_of_startup event.
 * onCoverStart arms the timer, and onSquareLoadComplete or cancel disarms it.
 */
package com.bralefen.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;

public class StartupStatisticHelper {
    private static long lastCoverStartTime = -1;
    private static String startActivities = "";
    private static long NO_TIME = -1;
    private static final long REPORT_MAX = 60 * 1000;

    public static void cancel() {
        lastCoverStartTime = NO_TIME;
        startActivities = null;
    }

    public static void onActivityCreated(Activity theActiviy) {
        if (lastCoverStartTime == NO_TIME) {
            return;
        }
        // Names are joined with no separator; for example, A followed by B gives AB.
        startActivities = startActivities + theActiviy.getLocalClassName();
    }

    public static void onCoverStart() {

        lastCoverStartTime = SystemClock.elapsedRealtime();
        startActivities = "";
    }

    public static void onSquareLoadComplete(Context theContext, boolean theDataIsValid) {
        if (theDataIsValid && lastCoverStartTime != NO_TIME) {
            long timeCost = SystemClock.elapsedRealtime() - lastCoverStartTime;
            // Only loads under 60000 ms are reported. For example, 75000 ms is dropped, yet the
            // state below is still reset.
            if (timeCost < REPORT_MAX) {
                HashMap<String, String> statisticParams = new HashMap<>();
                statisticParams.put("timecost", String.valueOf(timeCost));
                statisticParams.put("activities", startActivities);
                EventAgentWrapper.onEvent(theContext, "time_cost_of_startup", statisticParams);
            }
        }
        lastCoverStartTime = NO_TIME;
        startActivities = null;
    }
}
