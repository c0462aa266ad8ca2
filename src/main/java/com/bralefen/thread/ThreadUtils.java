/*
 * Runs or queues runnables on the main thread through one shared main-looper Handler, and reports
 * the current thread's id, its name and the live thread count.
 */
package com.bralefen.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static long getThreadId() {
        return Thread.currentThread().getId();
    }

    public static String getThreadName() {
        return Thread.currentThread().getName();
    }

    public static int getThreadCount() {
        // Counts live threads by the size of the map of every thread's stack trace.
        return Thread.getAllStackTraces().size();
    }

    public static void postMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) return;
        long threadId = getThreadId();
        long mainThreadId = Looper.getMainLooper().getThread().getId();
        // On the main thread the runnable runs synchronously and finishes before this returns;
        // from any other thread it is queued and runs later.
        if (threadId == mainThreadId) runnable.run();
        else mainHandler.post(runnable);
    }

    public static void postMainDelayedIfNotNull(Runnable runnable, long delayMillis) {
        // A null runnable is skipped instead of being posted.
        if (runnable == null) return;
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    /** Queues the runnable on the main thread, even when called from it. */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Runs the runnable on a background worker. */
    public static void execute(Runnable runnable) {
        com.bralefen.utils.JobWorker.execute(runnable);
    }
}
