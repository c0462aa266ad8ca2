/*
 * Converts between dp and px, and reads screen size, orientation, status bar height, dimensions
 * and keyboard height. The methods that take no context read the application context from
 * AppEnvLite on every call. The Context overloads use the caller's resources instead.
 */
package com.bralefen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bralefen.env.AppEnvLite;

/**
 * Screen size and dp/px conversion against the application context's display metrics.
 */
public class DisplayUtils {

    /**
     * Fetched on every call rather than cached, so each conversion uses whatever metrics the
     * resources report at that moment.
     */
    private static DisplayMetrics metrics() {
        return AppEnvLite.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return toPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The inverse of dip2px, with the same half-up rounding: 28 px at density 2.75 gives 10.18 +
     * 0.5, truncated to 10 dp.
     */
    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    /** Status bar height of the application context. */
    public static int getStatusBarHeight() {
        return getStatusBarHeight(AppEnvLite.getContext());
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static boolean isLandscape() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getOrientation() {
        return AppEnvLite.getContext().getResources().getConfiguration().orientation;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own status bar dimension by name; when the platform has none, id
        // is 0 and the height is reported as 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static float getDimension(int dimenId) {
        return AppEnvLite.getContext().getResources().getDimension(dimenId);
    }

    /**
     * Height of the part of the window the soft keyboard covers, 0 when the context is no
     * Activity or nothing is covered.
     */
    public static int getKeyboardHeight(Context context) {
        // Only an Activity has a window whose visible frame can be measured, so any other context
        // reports no keyboard.
        if (!(context instanceof Activity)) {
            return 0;
        }
        Rect visible = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        // The keyboard pushes the visible frame's bottom above the screen bottom; a screen height
        // of 2000 with a visible bottom of 1200 gives 800. Math.max turns a visible bottom below
        // heightPixels into 0 instead of a negative height.
        int covered = getScreenHeight() - visible.bottom;
        return Math.max(covered, 0);
    }
}
