/*
 * Reports an ad-activation event for the current user and device to the server. reportUserStat
 * fills a UserStatBean with the user id (or the guest id), device id, network name, app version, a
 * random number, a timestamp in seconds and a token flag. It then builds a JSON request to the
 * active-ad URL, attaches device identifiers as GET parameters and hands it to HttpClient. The
 * request's listener writes the reply text and a success or failure marker back into that same
 * bean. buildParams turns a bean plus device and environment details into a flat string map.
 */
package com.bralefen.user;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.qihoo.sdk.report.QHStatAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserStatManager {
	/**
	 * Event name string; it is not final, so other code can reassign it.
	 */
	public static String eventAdActive = "event_ad_active";

	/**
	 * Every value is a string: the int hasToken becomes "1" or "0", and the debug switch becomes
	 * "true" or "false" through concatenation. Device fields are URL-encoded as UTF-8, so a brand
	 * such as "My Brand" is stored as "My+Brand".
	 */
	private static Map<String, String> buildParams(UserStatBean bean) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("userid", bean.userId);
		params.put("deviceid", bean.deviceId);
		params.put("network", bean.network);
		params.put("rand", bean.rand);
		params.put("time", bean.time);
		params.put("version", bean.version);
		params.put("response_json", bean.responseJson);
		params.put("is_has_token", String.valueOf(bean.hasToken));
		params.put("is_request_Succ", String.valueOf(bean.requestResult));
		params.put("is_test_mode", PreferenceCacheManagerLite.isWatchesDebugSwitchOn() + "");
		params.put("adimei", Utils.getImei());
		params.put("adandroidid", Utils.getAndroidId());
		params.put("channel", AppEnvLite.getChannel());
		params.put("platform", "android");
		params.put("isNetAvailable", HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext()) + "");
		// If any encode call throws, the catch swallows it, and the device keys after the failing
		// one are missing from the map.
		try {
			params.put("device", URLEncoder.encode(Build.DEVICE, "utf-8"));
			params.put("devicebrand", URLEncoder.encode(Build.BRAND, "utf-8"));
			params.put("devicemanufacturer", URLEncoder.encode(Build.MANUFACTURER, "utf-8"));
			params.put("model", URLEncoder.encode(DeviceUtils.model, "utf-8"));
			params.put("androidversion", URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
			params.put("androidversioncode", URLEncoder.encode(Build.VERSION.SDK_INT + "", "utf-8"));
		} catch (Throwable t) {
		}
		params.put("adimei", Utils.getImei());
		params.put("adandroidid", Utils.getAndroidId());
		params.put("channel", AppEnvLite.getChannel());
		params.put("platform", "android");
		params.put("isNetAvailable", HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext()) + "");
		try {
			params.put("device", URLEncoder.encode(Build.DEVICE, "utf-8"));
			params.put("devicebrand", URLEncoder.encode(Build.BRAND, "utf-8"));
			params.put("devicemanufacturer", URLEncoder.encode(Build.MANUFACTURER, "utf-8"));
			params.put("model", URLEncoder.encode(DeviceUtils.model, "utf-8"));
			params.put("androidversion", URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
			params.put("androidversioncode", URLEncoder.encode(Build.VERSION.SDK_INT + "", "utf-8"));
		} catch (Throwable t) {
		}
		params.put("muid", Utils.getMuid());
		params.put("qdasM2", QHStatAgent.getM2(AppEnvLite.getContext()));
		params.put("ssaid", Utils.getAndroidId());
		// The oaid key is left out entirely when the value is null or empty, rather than sent as
		// an empty value.
		String ouid = Utils.getOaid();
		if(!TextUtils.isEmpty(ouid))
			params.put("oaid", ouid);
		params.put("from", bean.from);
		params.put("ua", Utils.getUserAgent(AppEnvLite.getContext()));
		return params;
	}

	public static void reportUserStat(final UserStatBean bean) {
		// Whole seconds, for example 12345678 ms becomes 12345.
		long time = (long) (System.currentTimeMillis() / 1000);
		// A value in [0, 1), sent as its decimal string.
		double rand = Math.random();
		String uid = UserUtilsLite.getUid();
		// Falls back to the guest id when no usable uid is stored
		bean.userId = (uid != null && uid.length() >= 2) ? uid : YoukeHelper.getYoukeUid();
		// Trimming happens after the length test, so a stored uid " 12" passes as three characters
		// and is sent as "12".
		bean.userId = bean.userId.trim();
		bean.deviceId = Utils.getDeviceId();
		bean.network = HttpUtilsLite.getNetworkName(AppEnvLite.getContext());
		bean.version = AppEnvLite.getVersionName();
		bean.rand = String.valueOf(rand);
		bean.time = String.valueOf(time);
		// The token's value is not sent; only whether a non-empty one is stored.
		if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
			bean.hasToken = 1;
		} else {
			bean.hasToken = 0;
		}

		// Both callbacks write into the bean passed in. On failure, the server's error JSON is
		// preferred, and HttpError's own text is used only when that JSON is null.
		HttpRequest<JSONObject> request = new JsonRequest(HttpConstant.Other.activeAdUrl, new JsonRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					bean.responseJson = response.toString();
				}
				bean.requestResult = "success";
			}
			@Override
			public void onFailure(HttpError error, int errno, String errmsg, JSONObject errJson) {
				if (errJson != null) {
					bean.responseJson = errJson.toString();
				} else {
					bean.responseJson = error.toString();
				}
				bean.requestResult = "failure";
			}
		});
		// The same oaid rule applies here as in buildParams. imei2 and huawei_trackid are added
		// only on this request.
		request.addGetParameter("muid", Utils.getMuid());
		request.addGetParameter("qdasM2", QHStatAgent.getM2(AppEnvLite.getContext()));
		request.addGetParameter("ssaid", Utils.getAndroidId());
		request.addGetParameter("imei2", Utils.getImei2());
		String ouid = Utils.getOaid();
		if(!TextUtils.isEmpty(ouid))
			request.addGetParameter("oaid", ouid);
		request.addGetParameter("from", bean.from);
		request.addGetParameter("ua", Utils.getUserAgent(AppEnvLite.getContext()));
		request.addGetParameter("huawei_trackid", AppEnvLite.getHuaweiTrackId());
		HttpClient.sendRequest(request);
	}
}
