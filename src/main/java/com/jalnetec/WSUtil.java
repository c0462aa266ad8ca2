package com.jalnetec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralefen.env.AppEnvLite;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Network type, time formats and the upload call of the stats collector.
 */
public class WSUtil {

    /** Stats servers by server type: 1 test, 2 release. */
    private static final String TEST_SERVER = "https://stat.test.mainhost.example/";
    private static final String RELEASE_SERVER = "https://stat.mainhost.example/";
    private static final String APP_KEY_META = "WS_APPKEY";

    private static final long START_TIME = System.currentTimeMillis();

    /** "wifi", "mobile", or "none" when there is no connection. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    /** Milliseconds at which this process started, as text. */
    public static String getStartTime() {
        return String.valueOf(START_TIME);
    }

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** Time as yyyy-MM-dd HH:mm:ss. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** Day as yyyyMMdd. */
    public static int getDay(long time) {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)));
    }

    /** Time of day as HHmm, for example 2351 for 23:51. */
    public static int getTimeOfDay(long time) {
        return Integer.parseInt(new SimpleDateFormat("HHmm", Locale.US).format(new Date(time)));
    }

    /** The app key from the manifest meta-data WS_APPKEY, else the app's key. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(APP_KEY_META) != null) {
                return String.valueOf(info.metaData.get(APP_KEY_META));
            }
        } catch (Exception ignored) {
        }
        return AppEnvLite.appKey;
    }

    /**
     * Sends body to path on the stats server of serverType, as a POST when post is set, else a
     * GET. Throws when the server cannot be reached or does not answer 2xx.
     */
    public static void upload(int serverType, String path, String body, boolean post) throws IOException {
        String base = serverType == 1 ? TEST_SERVER : RELEASE_SERVER;
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("stats upload failed: " + code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
