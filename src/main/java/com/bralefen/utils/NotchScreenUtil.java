package com.bralefen.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Display cutout check.
 */
public class NotchScreenUtil {

    /** Whether the window reports a display cutout (API 28 and up, after the window is attached). */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
