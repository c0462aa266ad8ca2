package com.jalnetec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.Utils;

/**
 * Device and state values of the stats collector (os and app version, channel, carrier, screen,
 * model, device id, uid, commit and pause times), kept in preferences.
 */
public class WSStatInfo {

    private static final String PREF_NAME = "ws_stat_info";
    private static SharedPreferences prefs;

    private static SharedPreferences prefs() {
        if (prefs == null) {
            Context context = BralefenStats.appContext != null ? BralefenStats.appContext : AppEnvLite.getContext();
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /** Stored text value. */
    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /** Stored number. */
    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    /** Stores a number. */
    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Stores a text value. */
    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Reads the device values once per process and stores them. */
    public static void saveDeviceInfo(Context context) {
        BralefenStats.appContext = context.getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String carrier = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkOperatorName() != null) {
                carrier = tm.getNetworkOperatorName();
            }
        } catch (Exception ignored) {
        }
        prefs().edit()
                .putString("osversion", Build.VERSION.RELEASE)
                .putString("appversion", AppEnvLite.getVersionName())
                .putString("channel", AppEnvLite.getChannel())
                .putString("carrier", carrier)
                .putString("resolution", dm.widthPixels + "*" + dm.heightPixels)
                .putString("model", Build.MODEL)
                .putString("did", Utils.getDeviceId())
                .apply();
    }

    /** Drops events already sent on earlier days. */
    public static void deleteOldEvents(WSDatabaseManager database, Context context) {
        WSStatEvent.deleteSentBefore(database, WSUtil.getDay(System.currentTimeMillis()));
    }
}
