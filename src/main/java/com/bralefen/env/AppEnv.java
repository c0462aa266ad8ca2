/*
 * Detects an upgrade at startup by comparing the version name saved in preferences with the
 * installed one, and clears cached advertising data when the install looks newer or nothing was
 * saved. It also decides whether an offline check is due, using the offline flag and expiry time
 * that AppEnvLite loads from assets.
 */
package com.bralefen.env;

import android.text.TextUtils;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.util.Date;

public class AppEnv extends AppEnvLite {
	private static String previousVersion = "";
    private static String versionKey = "soft_version";
	/**
	 * Seconds, not milliseconds: 30 × 86400 = 2592000, added to a seconds-based expiry time in
	 * needsOfflineCheck.
	 */
	private static final long OFFLINE_CHECK_INTERVAL = 2592000;// 30天
    private static final String TAG2 = "AppEnv";

	public static String getAppVersion() {
		return "1.13.07.53";
	}
	
	/**
	 * Called once at app start, off the main thread.
	 */
	public static void init() {
		handleVersionUpgrade();
	}

	//处理版本升级逻辑
    public static void handleVersionUpgrade() {

        previousVersion = PreferenceManagerLite.getStringPreference(versionKey);
        AppEnvLite.getVersionName();
        PreferenceManagerLite.setStringPreference(versionKey,AppEnvLite.versionName);
        LivingLog.log(TAG2,"old = "+previousVersion);
        if((!TextUtils.isEmpty(AppEnvLite.versionName)
                && !TextUtils.isEmpty(previousVersion)
                && AppEnvLite.versionName.length()>previousVersion.length())
                || AppEnvLite.versionName.compareTo(previousVersion) > 0
                || TextUtils.isEmpty(previousVersion)){

            PreferenceCacheManagerLite.removeKey("gift_proom_type");
            PreferenceManagerLite.removePreference("advertise_info_key");
            PreferenceManagerLite.removePreference("image_path");
            String path = GlobalFunctionsLite.getAppDirectory(AppEnvLite.getContext()) + "advertise";
            FileUtilsLite.deleteFile(path);
        }
    }

    public static boolean needsOfflineCheck() {
        if (!AppEnvLite.isOffline()) {
            return true;
        } else {
            // Seconds since the epoch, matching offlineExpireTime; while offline, a check is due
            // once expiry plus 30 days has passed.
            long now = new Date().getTime() / 1000;
            return (AppEnvLite.offlineExpireTime + OFFLINE_CHECK_INTERVAL) <= now;
        }
    }

}
