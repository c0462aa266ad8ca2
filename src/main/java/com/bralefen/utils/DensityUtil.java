package com.bralefen.utils;

/**
 * dp to px against the application context's display metrics.
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    /** dp to px. */
    public static int a(float dp) {
        return DisplayUtils.dip2px(dp);
    }
}
