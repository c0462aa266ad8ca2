/*
 * Saves the QQ openid, access token and expiry time in one SharedPreferences file through static
 * save, load and clear methods. A null context makes save and clear do nothing and load return
 * null.
 */
package com.rallavel.lib.asocial.qq;

import android.content.Context;
import android.content.SharedPreferences;

public class QQTokenKeeper {
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_OPENID = "openid";
    private static final String PREFS_NAME = "tencent_qq_token";

    public static void clear(Context context) {
        if (context != null) {
            // All three methods open the file with the same mode value, so they read and write the
            // same store.
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 32768).edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * The expiry counts as an absolute time in epoch milliseconds, and the token is already
     * expired at that exact instant. A stored 0, which load uses when nothing was saved, always
     * counts as expired.
     */
    public static boolean isExpired(long expiresIn) {
        return System.currentTimeMillis() >= expiresIn;
    }

    /**
     * Missing entries come back as empty strings and expiry 0, so a token object is returned even
     * when nothing was saved.
     */
    public static TencentQQToken load(Context context) {
        if (context == null) {
            return null;
        }
        TencentQQToken token = new TencentQQToken();
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, 32768);
        token.setOpenId(pref.getString(KEY_OPENID, ""));
        token.setAccessToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    public static void save(Context context, TencentQQToken token) {
        if (context != null && token != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 32768).edit();
            editor.putString(KEY_OPENID, token.getOpenId());
            editor.putString(KEY_ACCESS_TOKEN, token.getAccessToken());
            editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
            // commit writes synchronously, so a load right after save sees the new values.
            editor.commit();
        }
    }
}
