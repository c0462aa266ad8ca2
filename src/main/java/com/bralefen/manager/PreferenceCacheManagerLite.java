/*
 * Static helpers over the "hj_cache_preferences" SharedPreferences file, which is used only when
 * AppEnvLite.getPackageName2() equals AppEnvLite.appName; otherwise reads return their defaults
 * and writes do nothing. Ints and longs are written as decimal strings, and their readers parse
 * strings first, falling back to the typed getter for values stored in native form. Switch flags
 * count as on only when the stored int is 1. Every write uses commit, so it finishes synchronously
 * on the calling thread, and the methods near the end are aliases that delegate to the ones above.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

public class PreferenceCacheManagerLite {

    public static final String KEY_WATCHES_DEBUG_SWITCH = "key_watches_debug_switch_506";
    public static final String KEY_WATCHES_RTC_LOG_DEBUG_SWITCH = "key_watches_rtc_log_debug_switch_506";
    public static final String KEY_WATCHES_RTC_LOG_DEBUG_WRITTEN = "key_watches_rtc_log_debug_written";
    public static final String KEY_BIND_MOBILE_FORCED_STATE = "key_bind_mobile_forced_state";

    public static final String KEY_NOTIFICATION_SETTING_SHOW = "key_notification_setting_show";
    public static final String KEY_PERMISSION_SETTING_SHOW = "key_permission_setting_show";
    public static final String KEY_GIFT_PK_TOPIC = "key_gift_pk_topic";
    public static final String KEY_GIFT_PK_TOPIC_TYPE = "key_gift_pk_topic_type";

    /**
     * Does nothing when the preferences file is unavailable; otherwise the removal is committed
     * synchronously.
     */
    public static void removeKey(String key) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        // Returning null here is what turns every reader into its default and every writer into a
        // no-op.
        if ((TextUtils.equals(AppEnvLite.getPackageName2(), AppEnvLite.appName))) {
            return context.getSharedPreferences("hj_cache_preferences", Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return def;
        }
        return pref.getBoolean(key, def);
    }

    /**
     * getString throws ClassCastException when the key holds a non-string, so the catch retries
     * getInt for values stored natively. Examples: "42" gives 42, "abc" gives defValue, a native
     * int 7 gives 7, and a stored boolean gives defValue.
     */
    public static int getInt(String key, int defValue) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return defValue;
        }
        String cacheValue = null;
        try {
            cacheValue = pref.getString(key, null);
        } catch (Exception e) {
            try {
                return pref.getInt(key, defValue);
            } catch (Exception e2) {

            }
            return defValue;
        }
        if (cacheValue == null) {
            return defValue;
        }

        try {
            // Parses a decimal integer only; "3.5" or an out-of-range value throws
            // NumberFormatException and falls through to defValue.
            return Integer.valueOf(cacheValue);
        } catch (NumberFormatException e) {

        }

        return defValue;
    }

    public static long getLong(String key, long def) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return def;
        }

        String cacheValue = null;
        try {
            cacheValue = pref.getString(key, null);
        } catch (Exception e) {
            // Unlike getInt, this fallback is not wrapped, so a value that is neither a string nor
            // a long sends getLong's exception to the caller.
            return pref.getLong(key, def);
        }
        if (cacheValue == null) {
            return def;
        }

        try {
            return Long.valueOf(cacheValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return def;
    }

    /**
     * An absent key or an unavailable file both give "", so the two cases look the same to
     * callers.
     */
    public static String getString(String key) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return "";
        }
        return pref.getString(key, "");
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return defaultValue;
        }
        return pref.getString(key, defaultValue);
    }

    /**
     * Any value other than 1, including an absent key, reads as off; putInt(key, 1) stores "1",
     * which parses back to 1.
     */
    public static boolean isWatchesDebugSwitchOn() {
        return getInt(KEY_WATCHES_DEBUG_SWITCH, 0) == 1;
    }

    public static boolean isNotificationSettingShow() {
        return getInt(KEY_NOTIFICATION_SETTING_SHOW, 0) == 1;
    }

    public static boolean isPermissionSettingShow() {
        return getInt(KEY_PERMISSION_SETTING_SHOW, 0) == 1;
    }

    /**
     * 是否开启rtc debug开关
     */
    public static boolean isRtcLogDebugSwitchOn() {
        return getInt(KEY_WATCHES_RTC_LOG_DEBUG_SWITCH, 0) == 1;
    }
    /**
     * 是否有可用的rtc日志
     */
    public static boolean isRtcLogDebugWritten() {
        return getInt(KEY_WATCHES_RTC_LOG_DEBUG_WRITTEN, 0) == 1;
    }

    /**
     * Booleans are stored natively, unlike ints and longs, so getBoolean reads them with no
     * parsing.
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        try {
            // Stored as a decimal string, e.g. 5 becomes "5", which getInt parses back.
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putInt(key, value);
        }
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putLong(key, value);
        }
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences pref = getPreferences(AppEnvLite.getContext());
        if (null == pref) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void clearBindMobileForced() {
        // Writes "" instead of removing the key, so getBindMobileForced returns "" whether the key
        // was cleared or never set.
        putString(KEY_BIND_MOBILE_FORCED_STATE, "");
    }

    /**
     * 返回强制绑定手机的缓存值
     */
    public static String getBindMobileForced() {
        return getStringOrDefault(KEY_BIND_MOBILE_FORCED_STATE, "");
    }

    /**
     * Aliases from here down add no logic; each calls the matching method above.
     */
    public static boolean isDebugMode() {
        return isWatchesDebugSwitchOn();
    }

    public static boolean isPermissionSettingShown() {
        return isPermissionSettingShow();
    }

    public static boolean isNotificationSettingShown() {
        return isNotificationSettingShow();
    }

    public static void remove(String key) {
        removeKey(key);
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void clearBindMobileState() {
        clearBindMobileForced();
    }

    /** Clears the cached bind state once the phone is bound. */
    public static void clearCache() {
        clearBindMobileForced();
    }
}
