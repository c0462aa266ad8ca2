package com.bralefen.utils;

import android.util.Log;

/**
 * Log lines go through LivingLog; stack traces as text.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        LivingLog.log(tag, message);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
