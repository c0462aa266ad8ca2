/*
 * Static wrappers that pass runnables to ThreadUtils.runOnMainThread.
 */
package com.bralefen.thread;

public class ThreadHelper {

    public static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    /** runOnMainThread. */
    public static void postToMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, exactly like runOnMainThread.
        ThreadUtils.runOnMainThread(runnable);
    }
}
