package com.bralefen.deeplink;

import android.content.res.Resources;
import android.text.TextUtils;

/**
 * State of a channel deep link (goto/live from another app): where it came from and the url that
 * leads back there. ActivityH5Dispatch fills it in, the snackbar back view and MainActivity's back
 * key read it, and reset() clears it once the way back was taken.
 */
public class BaseDeepLinkManager {

    /**
     * Sources whose user id ActivityJumpCenter opens (the user's room, else the profile): channels
     * whose links open the app with a way back to the calling app, and the welcome video's page
     * (WelcomeVideoFragment.pageName).
     */
    private static final String[] DEEP_LINK_SOURCES = {"vivo", "page_welcome_video"};

    public static String from;
    public static String channel;
    public static String backUrl;
    public static int jumpType;
    /** Source named in the event posted when the user goes back. */
    public static String backSource;
    /** A deep link received but not yet handled; posted again when the app leaves the foreground. */
    public static String deepLinkType;
    public static String deepLinkData;
    public static boolean backViewHidden;

    private static boolean returned;

    public static boolean isDeepLinkSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        for (String s : DEEP_LINK_SOURCES) {
            if (s.equalsIgnoreCase(source)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFromDeepLink() {
        return isDeepLinkSource(from);
    }

    /** The app was opened by a deep link that named a target page. */
    public static boolean isDeepLinkLaunch() {
        return isFromDeepLink() && jumpType > 0;
    }

    public static boolean isBackViewEnabled() {
        return !TextUtils.isEmpty(backUrl);
    }

    public static boolean isBackViewHidden() {
        return backViewHidden;
    }

    /** The way back was used and no new one was set since. */
    public static boolean hasReturnedFromDeepLink() {
        return returned && TextUtils.isEmpty(backUrl);
    }

    public static boolean hasPendingDeepLink() {
        return !TextUtils.isEmpty(deepLinkData);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void reset() {
        returned = true;
        from = null;
        channel = null;
        backUrl = null;
        jumpType = 0;
        backSource = null;
        deepLinkType = null;
        deepLinkData = null;
    }
}
