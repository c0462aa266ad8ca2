/*
 * Instance-based front end over HLog. Each method forwards a tag and message to HLog.write2File or
 * HLog.writeLogDetail, and some use fixed tags such as event, chat, http and link. Apart from the
 * lazily created shared instance it keeps no state, so nothing reaches a file until HLog.init
 * succeeds.
 */
package com.engine.logfile;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogManagerLite {
    private static volatile LogManagerLite instance;

    public LogManagerLite() {
    }

    /**
     * Uses double-checked locking on the volatile field, so concurrent first calls build only one
     * instance.
     */
    public static LogManagerLite getInstance() {
        if(instance == null) {
            synchronized(LogManagerLite.class) {
                if(instance == null) {
                    instance = new LogManagerLite();
                }
            }
        }

        return instance;
    }

    public void logEvent(String message) {
        HLog.write2File("event", message);
    }

    public void logException(String tag, Throwable throwable) {
        // Unlike HLog.writeException, a null throwable throws an exception out to the caller.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        this.logToFile(tag, stringWriter.toString());
    }

    public void logToFile(String tag, String message) {
        // These checks repeat those in HLog.write2File, so the result is the same as calling it
        // directly.
        if(!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
            HLog.write2File(tag, message);
        }

    }

    public void logMessageToFile(String tag, String message) {
        if(!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag)) {
            HLog.write2File(tag, message);
        }

    }

    public void writeDetailLog(String fileName, String funcName, int line, String tag, String message) {
        HLog.writeLogDetail(fileName, funcName, line, tag, message);
    }

    @Deprecated
    public void logChat(String message) {
        if(TextUtils.isEmpty(message)) return;
        HLog.write2File("chat", message);
    }

    @Deprecated
    public void logHttp(String message) {
        if(TextUtils.isEmpty(message)) return;
        HLog.write2File("http", message);
    }

    @Deprecated
    public void logLink(String message) {
        if(TextUtils.isEmpty(message)) return;
        HLog.write2File("link", message);
    }

    /**
     * Adds nothing to writeDetailLog; the entry is written at the same level as any other.
     */
    public void logError(String fileName, String funcName, int line, String tag, String message) {
        writeDetailLog(fileName, funcName, line, tag, message);
    }

    public void writeLog(String message) {
        logEvent(message);
    }
}
