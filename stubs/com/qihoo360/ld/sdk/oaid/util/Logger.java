// Stand-in for the 360 OAID SDK's logger (com.qihoo360.ld.sdk.oaid.util.Logger): lines go to
// android.util.Log.
package com.qihoo360.ld.sdk.oaid.util;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
