/*
 * Holds process-wide app environment state in static fields: the application Context, the package
 * name, version name and code, distribution channel, offline flag and expiry, foreground and
 * loaded flags, and a market track id. Most getters resolve a value once, cache it, and treat an
 * empty string, -1 or 0 as "not yet resolved", so a failed lookup is retried on the next call.
 * init(Context) must run before any getter that touches the context or the dyload directory. The
 * market track lookup runs as a background IO job and fills the caches and preferences for later
 * getChannel calls.
 */
package com.bralefen.env;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.engine.logfile.HLog;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEnvLite {
	static final String TAG = "AppEnv";
	
	public static final boolean DEBUG = false;
	public static final boolean TEST_MODE =false;
	public static String appKey = "YOUR_APP_KEY";

	/**
	 * Set only by init; getters that dereference it fail until init has run.
	 */
	private static Context context;
	private static String packageName = "com.fentavex.miyu";
	/**
	 * Empty and -1 mark these as unresolved, which is how getVersionName and getVersionCode know
	 * to query the package manager.
	 */
	protected static String versionName = "";
	protected static long versionCode = -1;

	public static String appName;

	private static final String KEY_CHANNEL = "key_channel ";
	private static String channel = "";
	public static boolean offline;
	/**
	 * Zero means offline.dat has not been read yet; isOffline uses it as its load-once flag.
	 */
	public static long offlineExpireTime = 0;
	public static boolean inForeground;

	/**
	 * The result is cached in channel. When nothing is cached, the system config file is read;
	 * failing that, the stored preference, then the APK channel, defaulting to "official", is read and stored.
	 */
	public static String getChannel() {
		if (TextUtils.isEmpty(channel)) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream("/system/etc/hjconfig/cid.dat");
				InputStreamReader reader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(reader);
				String line = bufferedReader.readLine();
				if (!TextUtils.isEmpty(line)) {
					channel = line;
				}
				bufferedReader.close();
				reader.close();
				inputStream.close();
			} catch (FileNotFoundException fileNotFoundException) {
				LivingLog.log(TAG,"NOT FIND /system/etc/hjconfig/cid.dat");
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			if (TextUtils.isEmpty(channel)) {
				channel = PreferenceManagerLite.getStringPreference(KEY_CHANNEL);
			}
			if (TextUtils.isEmpty(channel)) {
				// The read channel is saved in preferences, so later cold starts take the
				// preference branch instead of reading the APK again.
				channel = WalleChannelReader.getChannel(getContext(),
						"official");
				PreferenceManagerLite.setStringPreference(KEY_CHANNEL, channel);
			}
		}
		// Checked on every call, not only when nothing is cached, so a non-empty value here always
		// replaces the cached channel.
		String toutiaoChannel = HumeSDK.getChannel(getContext());
		LivingLog.log(TAG, "channel = " + channel + ",toutiaoChannel="+toutiaoChannel);
		if(!TextUtils.isEmpty(toutiaoChannel)){
			channel = toutiaoChannel;
		}

		// For the "huawei" channel, a market-supplied channel replaces it once known; "0" counts
		// as absent. The first call may still return "huawei" because getHuaweiChannel can only
		// start an asynchronous fetch.
		if(TextUtils.equals("huawei",channel)){
			String huaweiChannel = getHuaweiChannel();
			if(!TextUtils.isEmpty(huaweiChannel) && !TextUtils.equals(huaweiChannel,"0")){
				channel = huaweiChannel;
			}
		}
		return TextUtils.isEmpty(channel) ? "" : channel;
	}

	public static boolean isLoaded() {
		return loaded;
	}


	/**
	 * 判断是否离线
	 * offline.dat中offline字段为true时为离线
	 */
	public static boolean isOffline() {
		// Reads the asset once: line one is the offline flag ("true" after trimming turns it on),
		// line two an expiry time in seconds.
		if (offlineExpireTime == 0) {
			Context ctx = AppEnvLite.getContext();
			AssetManager assetMgr = ctx.getAssets();
			try {
				InputStream ins = assetMgr.open("offline.dat");
				InputStreamReader reader = new InputStreamReader(ins);
				BufferedReader bufferedReader = new BufferedReader(reader);
				String offlineStr = bufferedReader.readLine();
				if (!TextUtils.isEmpty(offlineStr)) {
					if ("true".equals(offlineStr.trim())) {
						offline = true;
					}
				}
				String expireTime = bufferedReader.readLine();
				// If the second line is empty, offlineExpireTime stays 0 and the asset is read
				// again on the next call.
				if (!TextUtils.isEmpty(expireTime)) {
					offlineExpireTime = Long.parseLong(expireTime.trim());
				}
				bufferedReader.close();
				reader.close();
				if (ins != null) {
					ins.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// fallback offline version
				offlineExpireTime = 1458896655;
			}
		}

		return offline;
	}

	public static Context getContext() {
		return context;
	}

	public static String guidKey = "YOUR_GUID_KEY";

	public static Context getAppContext() {
		return context;
	}

	public static String getPackageName() {
		return getPackageName2();
	}

	public static String getVersion() {
		return getVersionName();
	}

	/** "test" in test mode, else "release". */
	public static String getEnvString() {
		return TEST_MODE ? "test" : "release";
	}

	/** Suffix that keeps test and release settings under different keys. */
	public static String getKeySuffix() {
		return TEST_MODE ? "_test" : "";
	}

	public static String getPackageName2() {
		// packageName starts preset, so the context is only asked when it has been cleared to
		// empty.
		if (TextUtils.isEmpty(packageName)) {
			packageName = getContext().getPackageName();
		}
		return packageName;
	}

	public static boolean isInForeground() {
		return inForeground;
	}

	public static long getVersionCode() {
		// On NameNotFoundException the value stays -1, so the lookup is retried on the next call.
		if (versionCode == -1) {
			try {
				final PackageInfo pkgInfo = getContext()
						.getPackageManager()
						.getPackageInfo(getPackageName2(),
								0);
				// getLongVersionCode exists from API 28 (P); older versions expose only the int
				// field.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					AppEnvLite.versionCode = pkgInfo.getLongVersionCode();
				} else {
					AppEnvLite.versionCode = pkgInfo.versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}

	// 获取当前版本
	public static synchronized String getVersionName() {
		// Synchronized so concurrent first calls do not race on the shared field; a failed lookup
		// leaves it empty and is retried.
		if (TextUtils.isEmpty(versionName)) {
			try {
				PackageInfo packageInfo = null;
				synchronized (getContext()) {
				 packageInfo = getContext().getPackageManager().getPackageInfo(
						getContext().getPackageName(), 0);
				}
				versionName = packageInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}


	public static void init(Context applicationContext) {
		context = applicationContext;
		// Must follow the context assignment because it reads getContext(); until init runs,
		// getDyloadDir and getDyloadPath return null.
		dyloadDir = getContext().getFilesDir().getAbsolutePath() + "/dyload/";
	}

	public static void setLoaded(boolean have) {
		loaded = have;
	}

	public static void setInForeground(boolean inForeground) {
		AppEnvLite.inForeground = inForeground;
	}

	private static boolean loaded;

	private static String dyloadDir;

	private static String huaweiChannel;
	private static String huaweiTrackInfo;
	private static String huaweiTrackIdKey = "key_huawei_track_id";
	private static String huaweiTrackChannelKey = "key_huawei_track_channel";

	public static String getDyloadDir() {
		return dyloadDir;
	}

	public static String getDyloadPath() {
		return dyloadDir;
	}


	///--------华为应用追踪id----------
	private static final String HUAWEI_TRACK_URI = "content://com.huawei.appmarket.commondata/item/5";
	private static final int MODE_1 = 1;
	private static final int MODE_2 = 2;
	private static final int MODE_3 = 3;
	private static final int MODE_4 = 4;

	/**
	 * Returns the in-memory value, then the saved preference, and otherwise starts a background
	 * query and returns "" at once; the query's result becomes visible only to later calls.
	 */
	public static String getHuaweiTrackId() {
		if(!TextUtils.isEmpty(huaweiTrackInfo)){
			return huaweiTrackInfo;
		}
		String trackInfo = PreferenceManagerLite.getStringPreference(huaweiTrackIdKey);
		if(!TextUtils.isEmpty(trackInfo)){
			huaweiTrackInfo = trackInfo;
			return trackInfo;
		}
		JobWorker.submit_IO(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				String trackInfo = null;
				Uri uri = Uri.parse(HUAWEI_TRACK_URI);
				ContentResolver resolver = AppEnvLite.getContext().getContentResolver();
				String packageName = AppEnvLite.getPackageName2();
				String[] params = new String[]{packageName};
				try {
					// The package name goes in as the selection argument, so the provider answers
					// for this app.
					cursor = resolver.query(uri,null,null,params,null);
					if(cursor != null){
						cursor.moveToFirst();
						Log.i("AppEnv","packageName="+AppEnvLite.getPackageName2());
						// Only providers with more than four columns are read; column 4 holds the
						// track info, a JSON string whose "channel" field is kept.
						if(cursor.getColumnCount() > 4){
							Log.i("AppEnv","enter appgallery time="+cursor.getString(1));
							Log.i("AppEnv","installed time="+cursor.getString(2));
							Log.i("AppEnv","donwload time="+cursor.getString(3));
							Log.i("AppEnv","track id="+cursor.getString(4));
							trackInfo = cursor.getString(4);

						}else{
							Log.e("AppEnv","appgallery not support");
						}

					}
				}catch (Exception e){
					HLog.write2File("AppEnv","getTrackId exception:"+e.getMessage());
				}finally {
					if(cursor != null){
						cursor.close();
					}
				}
				if(!TextUtils.isEmpty(trackInfo)){
					huaweiTrackInfo = trackInfo;
					try {
						// The raw info is saved before parsing, so even if the JSON is malformed,
						// later calls return it from preferences.
						PreferenceManagerLite.setStringPreference(huaweiTrackIdKey,trackInfo);
						JSONObject jsonObject = new JSONObject(trackInfo);
						huaweiChannel = jsonObject.optString("channel");
						// Saved in preferences so getHuaweiChannel can return it on later runs
						// without querying again.
						PreferenceManagerLite.setStringPreference(huaweiTrackChannelKey,huaweiChannel);
						HLog.write2File("AppEnv","json channel id="+jsonObject.optString("channel"));
						HLog.write2File("AppEnv","json callback="+jsonObject.optString("callback"));
						HLog.write2File("AppEnv","json taskid="+jsonObject.optString("taskid"));
						HLog.write2File("AppEnv","json subTaskId ="+jsonObject.optString("subTaskId "));
						HLog.write2File("AppEnv","json RTAID ="+jsonObject.optString("RTAID "));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

		return "";
	}

	private static String getHuaweiChannel(){
		// "0" is treated like an empty value, so it never counts as a usable channel.
		if(!TextUtils.isEmpty(huaweiChannel) && !TextUtils.equals(huaweiChannel,"0")){
			return huaweiChannel;
		}
		String channel = PreferenceManagerLite.getStringPreference(huaweiTrackChannelKey);
		if(!TextUtils.isEmpty(channel) && !TextUtils.equals(channel,"0")){
			huaweiChannel = channel;
			return huaweiChannel;
		}
		// Only starts the asynchronous fetch; the returned field is usually still null or empty
		// here, and getChannel then keeps "huawei".
		getHuaweiTrackId();
		return huaweiChannel;
	}

}
