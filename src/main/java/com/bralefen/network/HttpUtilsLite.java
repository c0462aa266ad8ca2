package com.bralefen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network checks shared by the app. Network type codes: 0 connected but of unknown kind, 1 no
 * network, 2 wifi, 3 mobile net (3G and faster), 4 2G, 5 mobile wap.
 */
public class HttpUtilsLite {

	public static final int NETWORK_UNKNOWN = 0;
	public static final int NETWORK_NONE = 1;
	public static final int NETWORK_WIFI = 2;
	public static final int NETWORK_MOBILE_NET = 3;
	public static final int NETWORK_2G = 4;
	public static final int NETWORK_MOBILE_WAP = 5;

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return manager == null ? null : manager.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True when there is an active network that is available, connected or not yet.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_UNKNOWN;
		}
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return NETWORK_MOBILE_WAP;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NETWORK_2G;
			default:
				return NETWORK_MOBILE_NET;
		}
	}

	/**
	 * Name of getNetworkType's code: "unknown", "none", "wifi", "3gnet", "2g" or "3gwap".
	 */
	public static String getNetworkName(Context context) {
		switch (getNetworkType(context)) {
			case NETWORK_NONE:
				return "none";
			case NETWORK_WIFI:
				return "wifi";
			case NETWORK_MOBILE_NET:
				return "3gnet";
			case NETWORK_2G:
				return "2g";
			case NETWORK_MOBILE_WAP:
				return "3gwap";
			default:
				return "unknown";
		}
	}
}
