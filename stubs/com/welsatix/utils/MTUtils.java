// Stand-in for the app's native effects engine (com.welsatix.utils.MTUtils): small helpers.
package com.welsatix.utils;

public class MTUtils {
    /** The engine's success result. */
    public static final int ResOK = 0;

    private MTUtils() {
    }

    public static boolean isValidString(String s) {
        return s != null && !s.isEmpty();
    }
}
