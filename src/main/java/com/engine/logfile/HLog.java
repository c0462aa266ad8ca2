/*
 * Writes tagged messages to files through the Mars Xlog native logger and echoes each accepted
 * message to LivingLog. init loads the native libraries, opens the appender from an HLogConfig and
 * makes Xlog the backend of Log. The write methods filter out empty input before writing, and
 * flush and close act on the appender. The static config field is the only shared state, and every
 * file write, flush and close checks it first.
 */
package com.engine.logfile;

import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.utils.LivingLog;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HLog {
    /**
     * Non-null only after init has run and the native libraries have linked; it acts as the switch
     * for all Xlog calls in this class.
     */
    private static HLogConfig config;

    public static void init(HLogConfig logConfig) {
        config = logConfig;

        try {
            // The libraries must load before any Xlog call. A missing library raises
            // UnsatisfiedLinkError, which is an Error rather than an Exception, so only the second
            // catch handles it.
            System.loadLibrary("marsxlog");
            System.loadLibrary("c++_shared");
            Xlog.appenderOpen(2, 0, logConfig.logDir, logConfig.namePrefix, "log", 15, logConfig.cacheDir);

            Xlog.setConsoleLogOpen(logConfig.consoleOpen);
            Xlog.setLogLevel(2);
            // From here on, Log calls go to Xlog, including the Log.i fallbacks in this class.
            Log.setLogImp(new Xlog());
        } catch (Exception e) {
            Log.i("HLog", "HLog--->creat Exception:" + e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            // Clearing config makes later writes fall back to the LivingLog echo only.
            config = null;
            Log.i("HLog", "HLog--->creat Error:" + e.getMessage());
        }
    }

    public static void close() {
        try {
            if (config != null) {
                Log.appenderClose();
            }
        } catch (Exception e) {
            Log.i("HLog", "HLog--->Exception appenderClose:" + e.getMessage());
        }

    }

    public static void flush() {
        try {
            if (config != null) {
                Log.appenderFlush(true);
            }
        } catch (Exception e) {
            Log.i("HLog", "HLog--->Exception appenderFlush:" + e.getMessage());
        }

    }

    public static void write2File(String tag, String message) {
        // A null or empty message or tag drops the call entirely, with no echo.
        if (!TextUtils.isEmpty(message)) {
            if (!TextUtils.isEmpty(tag)) {
                try {
                    // The echo happens even when file output is off.
                    LivingLog.log(tag, "logWrite2File:" + message);
                    if (config != null) {
                        // Sends the calling thread id and the main thread id with each entry. The
                        // file name and function are empty and the line is 0 because no caller
                        // location is known here.
                        Xlog.logWrite2(2, tag, "", "", 0, android.os.Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), message);
                    }
                } catch (Exception e) {
                    Log.i("HLog", "HLog--->Exception logWrite2File1:" + e.getMessage());
                }

            }
        }
    }

    public static void writeLogDetail(String fileName, String funcName, int line, String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            if (!TextUtils.isEmpty(tag)) {
                try {
                    LivingLog.log(tag, "logWrite2File:" + message);
                    if (config != null) {
                        Xlog.logWrite2(2, tag, fileName, funcName, line, android.os.Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), message);
                    }
                } catch (Exception e) {
                    Log.i("HLog", "HLog--->Exception logWrite2File2:" + e.getMessage());
                }

            }
        }
    }

    public static void writeException(String tag, String message, Throwable throwable) {
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // A null throwable throws here, and the exception is swallowed, so nothing is logged.
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            stringWriter.flush();
            // For example, message "load" with an IOException becomes
            // "load--->java.io.IOException..." with the full trace.
            write2File(tag, message + "--->" + stringWriter.toString());
        } catch (Exception ignored) {
        }

    }

    /**
     * d, log and writeLog apply exactly the same filtering as write2File.
     */
    public static void d(String tag, String message) {
        write2File(tag, message);
    }

    public static void log(String tag, String message) {
        write2File(tag, message);
    }

    public static void writeLog(String tag, String message) {
        write2File(tag, message);
    }
}
