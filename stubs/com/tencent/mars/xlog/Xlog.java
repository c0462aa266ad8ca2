// Stand-in for Mars xlog's native file appender (not on Maven Central; its native library can't
// load here). Lines at or above the set level are written to android.util.Log instead of a log file.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {
    /** xlog levels 0..5 are verbose, debug, info, warning, error, fatal. */
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_FATAL = 5;

    private static volatile int logLevel = LEVEL_INFO;

    /** Opens the appender. The stand-in writes no file, so the paths are not used. */
    public static void appenderOpen(int level, int mode, String logDir, String namePrefix, String fileExt,
                                    int cacheDays, String cacheDir) {
        logLevel = level;
    }

    public static void setConsoleLogOpen(boolean open) {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /** Writes one line with its source position and process/thread ids. */
    public static void logWrite2(int level, String tag, String fileName, String funcName, int line, int pid,
                                 long tid, long mainTid, String message) {
        if (level < logLevel) {
            return;
        }
        int priority = android.util.Log.VERBOSE + Math.max(0, Math.min(level, LEVEL_FATAL));
        StringBuilder text = new StringBuilder();
        if (fileName != null && !fileName.isEmpty()) {
            text.append('[').append(fileName).append(':').append(funcName).append(':').append(line).append("] ");
        }
        text.append('[').append(pid).append(',').append(tid).append(tid == mainTid ? "*" : "").append("] ");
        text.append(message);
        android.util.Log.println(priority, tag == null ? "" : tag, text.toString());
    }

    @Override
    public void logI(String tag, String message) {
        logWrite2(LEVEL_INFO, tag, "", "", 0, android.os.Process.myPid(), Thread.currentThread().getId(),
                android.os.Looper.getMainLooper().getThread().getId(), message);
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }

    @Override
    public void appenderClose() {
    }
}
