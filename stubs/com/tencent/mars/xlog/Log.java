// Stand-in for Mars xlog's log front end (Mars xlog is not on Maven Central, and its native library
// can't load here). Lines go to the implementation set with setLogImp, else to android.util.Log.
package com.tencent.mars.xlog;

public class Log {

    /** Where log lines are written. */
    public interface LogImp {
        void logI(String tag, String message);

        void appenderFlush(boolean isSync);

        void appenderClose();
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void i(String tag, String message) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logI(tag, message);
        } else {
            android.util.Log.i(tag, message == null ? "" : message);
        }
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }
}
