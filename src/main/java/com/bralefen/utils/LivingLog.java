/*
 * Logging facade in which every output method has an empty body and every alias forwards to log,
 * logThrowable, logFormat or logVerbose, so calls cost only argument building. isEnabled always
 * answers false, letting callers skip that building. Timing works per thread: startTiming stores a
 * start time under the tag plus the current thread id, and takeElapsed removes it and returns the
 * difference.
 */
package com.bralefen.utils;

import java.util.Hashtable;

// Log output is disabled; only the timing helpers keep state.
public class LivingLog {

    public static String TAG = LivingLog.class.getSimpleName();
    /**
     * Hashtable synchronizes each put and remove, so several threads can time at once; entries
     * stay until takeElapsed removes them.
     */
    private static final Hashtable<String,Long> startTimes = new Hashtable<String,Long>();

    public static boolean isEnabled(){
        // Callers can check this first to avoid building messages that would be discarded.
        return false;
    }
    public static void log(String tag, String log) {
    }

    public static void log(String tag, String log, Throwable t) {
        logThrowable(tag, log, t);
    }

    public static void log(String tag, boolean value) {
        log(tag, String.valueOf(value));
    }

    public static void logFormat(String tag, Object... msgs) {
    }

    public static void logThrowable(String tag, String message, Throwable t) {
    }
    public static void logTag(String tag, String message) {
    }
    public static void logVerbose(String tag, String message) {
    }

    public static void logException(String tag, String message, Throwable t) {
    }

    /**
     * Returns Long.MAX_VALUE when no start exists for this tag on this thread. Example:
     * startTiming("load") at 1000 ms and takeElapsed("load") at 1250 ms gives 250, and a second
     * call gives Long.MAX_VALUE because the entry was removed.
     */
    public static final long takeElapsed(String tag){
        Long startTime = startTimes.remove(tag+Thread.currentThread().getId());
        if(startTime == null)return Long.MAX_VALUE;
        return System.currentTimeMillis()-startTime;
    }
    /**
     * Still removes the start entry, even though log writes nothing.
     */
    public static final void logElapsed(String self,String tag){
        log(self,""+takeElapsed(tag));
    }
    public static void logMessage(String self,String string) {
        log(self,string);
    }
    public static final void startTiming(String tag){
        // Calling again on the same thread overwrites the earlier start time.
        startTimes.put(tag+Thread.currentThread().getId(),System.currentTimeMillis());
    }

    public static final void logState(String self,String state) {
    }

    public static void logEvent(String self, String event) {
    }

    public static void logLine(String msg) {
    }
    /**
     * Does not touch startTimes; only takeElapsed removes an entry.
     */
    public static final void stopTiming(String tag) {
    }
    public static void logKeyValue(String key, String value) {
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void d(String tag, String message) {
        log(tag, message);
    }

    public static void d(String tag, String message, Throwable t) {
        logThrowable(tag, message, t);
    }

    public static void print(String tag, Object... msgs) {
        logFormat(tag, msgs);
    }

    public static void info(String tag, String message) {
        log(tag, message);
    }

    public static void logInfo(String tag, String message) {
        log(tag, message);
    }

    public static void trace(String tag, String message) {
        log(tag, message);
    }

    public static void verbose(String tag, String message) {
        logVerbose(tag, message);
    }

    public static void e(String tag, String message) {
        log(tag, message);
    }

    public static void error(String tag, String message) {
        log(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        logThrowable(tag, message, t);
    }

    public static void logError(String tag, String message, Throwable t) {
        logThrowable(tag, message, t);
    }

    public static void logStack(String tag, String message, Throwable t) {
        logThrowable(tag, message, t);
    }

    public static void logWithThrowable(String tag, String message, Throwable t) {
        logThrowable(tag, message, t);
    }
}
