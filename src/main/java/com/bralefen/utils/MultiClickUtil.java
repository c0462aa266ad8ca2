package com.bralefen.utils;

/**
 * Drops a second tap that comes within MIN_INTERVAL of the last accepted one.
 */
public class MultiClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isNotMultiClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isNotMultiClick();
    }
}
