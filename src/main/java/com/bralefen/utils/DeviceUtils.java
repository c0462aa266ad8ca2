/*
 * Holds the device model and a navigation-bar flag, and converts dp to px with a given context's
 * density. initDeviceInfo must run before hasNavigationBar can report true.
 */
package com.bralefen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.bralefen.env.AppEnvLite;

/**
 * Device model and dp conversion against a given context.
 */
public class DeviceUtils {

    public static String MODEL = Build.MODEL;
    public static String model = Build.MODEL;

    private static boolean navigationBar;

    /** Reads the model and whether the system shows a navigation bar. */
    public static void initDeviceInfo() {
        MODEL = Build.MODEL;
        model = Build.MODEL;
        Resources res = AppEnvLite.getContext().getResources();
        // The flag comes from the platform's own boolean resource, looked up by name; id 0 means
        // the platform has no such resource, and the flag then stays false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        navigationBar = id > 0 && res.getBoolean(id);
    }

    public static boolean hasNavigationBar() {
        return navigationBar;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
