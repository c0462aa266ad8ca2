// Stand-in for the 360 statistics SDK (QDAS). Events, pages, tags and the user id are not reported
// (no statistics server here). getM2 gives a device digest of the stand-in's own making.
package com.qihoo.sdk.report;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class QHStatAgent {

    public enum DataUploadLevel {
        L5
    }

    public enum SamplingPlan {
        A
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> attributes, int count,
                               DataUploadLevel level, SamplingPlan plan, String abTestName, AbTestTag abTestTag) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPushEvent(Context context, String packageName, int pushType, String taskId) {
    }

    public static void setUserId(Context context, String userId) {
    }

    public static void setTags(Context context, String tags) {
    }

    /** Device digest: MD5 (hex) of the device's ANDROID_ID, or "" when it has none. */
    public static String getM2(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
