/*
 * Every method here forwards to DisplayUtils; the forms without a context use the application
 * context's density, and the forms with a context use that context's density.
 */
package com.bralefen.utils;

import android.content.Context;

/**
 * dp to px against the application context's display metrics.
 */
public class DensityUtil {

    /**
     * DisplayUtils rounds half up, so 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28 px.
     */
    public static int dip2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
