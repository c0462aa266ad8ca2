// Stand-in for the app's native effects engine (com.welsatix.utils.MTLog): logging to
// android.util.Log.
package com.welsatix.utils;

import android.util.Log;

public class MTLog {
    private MTLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
