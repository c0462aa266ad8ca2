/*
 * Works out whether hardware support is available from the Android API level and the cloud black
 * and white lists, and keeps a separate runtime flag for whether it is turned on.
 */
package com.bralefen.live.config;

import android.os.Build;

import com.bralefen.cloudcontrol.BlackWhiteList;

public class HardwareSupport {
    private static boolean hardwareEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static boolean hardwareSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static boolean isHardwareSupported() {
        updateHardwareSupport();
        return hardwareSupported;
    }

    public static boolean isHardwareEnabled() {
        return hardwareEnabled;
    }

    public static boolean updateHardwareSupport() {
        hardwareSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // API 19 and 20 need a whitelist entry, API 21 and up pass unless blocked, and API 18 or
        // lower keeps the false set just above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            hardwareSupported = BlackWhiteList.isHardEncodeWhiteListed();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hardwareSupported = BlackWhiteList.isHardEncodeBlocked() ? false : true;
        }
        return hardwareSupported;
    }

    public static void setHardwareEnabled(boolean enabled) {
        hardwareEnabled = enabled;
    }
}
