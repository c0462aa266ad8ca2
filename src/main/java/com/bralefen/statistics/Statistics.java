package com.bralefen.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;

/**
 * Start-up of the statistics SDK: the channel the app reports under, the device tag, and safe mode,
 * which keeps device identifiers out of the reports until the user has agreed to the privacy terms.
 */
public class Statistics {

    /** A/B test name passed with every event. */
    public static final String MAIN_PAGE_ABTEST = "main_page_abtest";

    private static String channel = "";
    private static boolean safeMode = true;

    public static void init(Context context, String channel, boolean safeMode) {
        Statistics.channel = channel == null ? "" : channel;
        Statistics.safeMode = safeMode;
    }

    /** Tags the device for the reports; skipped while in safe mode or without a device id. */
    public static void setTag(Context context, String deviceId) {
        if (safeMode || TextUtils.isEmpty(deviceId)) {
            return;
        }
        QHStatAgent.setTags(context, channel + "_" + deviceId);
    }

    /** Called once the privacy terms are agreed to. */
    public static void closeSafeMode(Context context) {
        safeMode = false;
    }
}
