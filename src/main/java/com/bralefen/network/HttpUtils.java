/*
 * Builds the strings the HTTP layer sends: query strings carrying user, device and environment
 * values, several user-agent variants, and a host check against a fixed suffix list. getExtraInfo
 * supplies the per-call user id, time and random value that buildCommonParams writes into its
 * query. The two user-agent caches are shared static state, read and filled only inside
 * synchronized static methods, so they are guarded by the class lock.
 */
package com.bralefen.network;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.ExtraInfo;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.Security;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.shumei.ShumeiUtilsLite;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils extends HttpUtilsLite {
	
	/**
	 * Filled on the first getDefaultUserAgent call and reused for the life of the process; an
	 * empty value counts as unset.
	 */
	private static String userAgentCache;

	/**
	 * Filled on the first getUserAgentWithSecret call, so the secret passed then stays in the
	 * string returned to every later call, whatever secret those calls pass.
	 */
	private static String userAgentSecretCache;

	/**
	 * 在URL后面附加queryParams
	 */
	public static String appendQueryParams(String url,Map<String, String> queryParams) {
		String result = url;
		// A null or empty map returns the url unchanged, without reparsing it.
		if (queryParams != null && queryParams.size()>0) {
			Uri.Builder b = Uri.parse(url).buildUpon();
			for (String key : queryParams.keySet()) {
				// Empty keys are skipped, while a null value is still sent, as "key=". Uri.Builder
				// percent-encodes each key and value.
				if(TextUtils.isEmpty(key)){
					continue;
				}
				String value = queryParams.get(key);
				if(TextUtils.isEmpty(value)){
					value = "";
				}
				b.appendQueryParameter(key, value);
			}
			result = b.toString();
		}
		return result;
	}
	
	/**
	 * The result starts with '?', so it is meant to follow a bare URL. Values from ExtraInfo and
	 * Utils are appended without encoding; only the Build and model fields are URL-encoded as
	 * UTF-8.
	 */
	public static String buildCommonParams() {
		StringBuffer buffer = new StringBuffer();
		ExtraInfo extraInfo = getExtraInfo();
		buffer.append("?userid=" + extraInfo.userid);
		buffer.append("&adimei=" + Utils.getImei());
		buffer.append("&adoaid=" + Utils.getOaid());
		buffer.append("&adandroidid=" + Utils.getAndroidId());
		buffer.append("&deviceid=" + Utils.getDeviceId());
		buffer.append("&platform=android");
		buffer.append("&network=" + extraInfo.network);
		buffer.append("&version=" + extraInfo.version);
		buffer.append("&rand=" + extraInfo.rand);
		buffer.append("&netspeed=1024");
		buffer.append("&time=" + extraInfo.time);
		buffer.append("&channel=" + AppEnvLite.getChannel());
		buffer.append("&dui=" + Utils.getDeviceId());
        buffer.append("&imei=" + Utils.getImei());
		// Security.init receives the same ExtraInfo whose userid, rand and time are written above,
		// so the guid is built from this call's values.
		buffer.append("&guid=" + Security.init(AppEnvLite.getContext(), extraInfo, AppEnvLite.guidKey));
		buffer.append("&appsource=3");
		// If any encoding throws, the remaining device fields in this block are left out, but the
		// query is still returned.
		try {
			buffer.append("&device=" + URLEncoder.encode(Build.DEVICE, "utf-8"));
			buffer.append("&devicebrand=" + URLEncoder.encode(Build.BRAND, "utf-8"));
			buffer.append("&devicemanufacturer=" + URLEncoder.encode(Build.MANUFACTURER, "utf-8"));
			buffer.append("&model=" + URLEncoder.encode(DeviceUtils.model, "utf-8"));
			buffer.append("&androidversion=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
			buffer.append("&androidversioncode=" + URLEncoder.encode(Build.VERSION.SDK_INT + "", "utf-8"));
		}catch (Throwable e){
		}
		try{
			// smid and sm_deviceid carry the same id; a failure leaves both out.
			buffer.append("&smid=" + ShumeiUtilsLite.getDeviceId());
			buffer.append("&sm_deviceid=" + ShumeiUtilsLite.getDeviceId());
		}catch (Throwable e){
		}

		try {
			buffer.append("&isEmulator=" + EmulatorCheck.getInstance().isEmulator());
		}catch (Exception e){

		}
		// Each of these ids is added only when non-empty, and each getter is called twice.
		if (!TextUtils.isEmpty(FinderUtils.getInstance().getDid())){
			buffer.append("&did=" + FinderUtils.getInstance().getDid());
		}
		if (!TextUtils.isEmpty(FinderUtils.getInstance().getSsid())){
			buffer.append("&ssid=" + FinderUtils.getInstance().getSsid());
		}
		if (!TextUtils.isEmpty(FinderUtils.getInstance().getIid())){
			buffer.append("&iid=" + FinderUtils.getInstance().getIid());
		}


		return buffer.toString();
	}

	/**
	 * The query that signs a request: the common parameters with their guid, starting with '?'.
	 */
	public static String getSignatureParams() {
		return buildCommonParams();
	}

	public static ExtraInfo getExtraInfo() {
		// The time is in whole seconds, and rand lies in [0, 1), e.g. "0.42".
		long time = System.currentTimeMillis() / 1000;
		double rand = Math.random();
		String userid = UserUtilsLite.getUid();
		try {
			// A uid that is null or shorter than two characters is replaced by
			// YoukeHelper.getYoukeUid; if that throws, the failure is logged and the original
			// value is kept.
			if (userid == null || userid.length() < 2) {
				userid = YoukeHelper.getYoukeUid();
			}
		} catch (Exception e) {
			HLog.writeException("HttpUtils", "YoukeHelper.getYoukeUid", e);
		}
		ExtraInfo result = new ExtraInfo();
		// A null uid becomes "", and surrounding whitespace is trimmed.
		result.userid = userid == null ? "" : userid.trim();
		result.deviceId = Utils.getDeviceId();
		result.network = HttpUtilsLite.getNetworkName(AppEnvLite.getContext());
		result.version = AppEnvLite.getVersionName();
		result.rand = String.valueOf(rand);
		result.time = String.valueOf(time);
		return result;
	}

	/**
	 * Rebuilt on every call, with no cache and no app version. For example, version 12, locale
	 * en_US, model "ModelX" and build id "ABC" give "Android 12; en-us; ModelX Build/ABC" inside
	 * the template.
	 */
	public synchronized static String getUserAgent() {
		Locale locale = Locale.getDefault();
		StringBuffer buffer = new StringBuffer();
		// Add version
		final String version = Build.VERSION.RELEASE;
		if (version.length() > 0) {
			buffer.append(version);
		} else {
			buffer.append("1.0");
		}

		buffer.append("; ");
		final String language = locale.getLanguage();
		if (language != null) {
			buffer.append(language.toLowerCase());
			final String country = locale.getCountry();
			if (country != null) {
				buffer.append("-");
				buffer.append(country.toLowerCase());
			}
		} else {
			// default to "en"
			buffer.append("en");
		}
		// add the model for the release build
		if ("REL".equals(Build.VERSION.CODENAME)) {
			final String model = Build.MODEL;
			if (model.length() > 0) {
				buffer.append("; ");
				buffer.append(filterPrintable(model));
			}
		}
		final String id = Build.ID;
		if (id.length() > 0) {
			buffer.append(" Build/");
			buffer.append(id);
		}
		return String.format(
				"Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1",
				buffer);
	}

	/**
	 * Same layout as getUserAgent, but it uses DeviceUtils.model without filtering and puts the
	 * app version name after Version/4.0.
	 */
	public synchronized static String getDefaultUserAgent() {
		if (TextUtils.isEmpty(userAgentCache)) {
			Locale locale = Locale.getDefault();
			StringBuffer buffer = new StringBuffer();
			// Add version
			final String version = Build.VERSION.RELEASE;
			if (version.length() > 0) {
				buffer.append(version);
			} else {
				buffer.append("1.0");
			}

			buffer.append("; ");
			final String language = locale.getLanguage();
			if (language != null) {
				buffer.append(language.toLowerCase());
				final String country = locale.getCountry();
				if (country != null) {
					buffer.append("-");
					buffer.append(country.toLowerCase());
				}
			} else {
				// default to "en"
				buffer.append("en");
			}
			// add the model for the release build
			if ("REL".equals(Build.VERSION.CODENAME)) {
				final String model = DeviceUtils.model;
				if (model.length() > 0) {
					buffer.append("; ");
					buffer.append(model);
				}
			}
			final String id = Build.ID;
			if (id.length() > 0) {
				buffer.append(" Build/");
				buffer.append(id);
			}
			userAgentCache = String.format(
					"Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 hualian/%s Mobile Safari/533.1",
					buffer, AppEnvLite.getVersionName());
		}
		return userAgentCache;
	}

	/**
	 * Unlike the other variants, this one has no model or build id. It adds the channel, and adds
	 * the secret only when it is positive, e.g. 7 gives " secret/7".
	 */
	public synchronized static String getUserAgentWithSecret(int secret) {
		if (TextUtils.isEmpty(userAgentSecretCache)) {
			Locale locale = Locale.getDefault();
			StringBuffer buffer = new StringBuffer();
			// Add version
			final String version = Build.VERSION.RELEASE;
			if (version.length() > 0) {
				buffer.append(version);
			} else {
				buffer.append("1.0");
			}

			buffer.append("; ");
			final String language = locale.getLanguage();
			if (language != null) {
				buffer.append(language.toLowerCase());
				final String country = locale.getCountry();
				if (country != null) {
					buffer.append("-");
					buffer.append(country.toLowerCase());
				}
			} else {
				// default to "en"
				buffer.append("en");
			}

			final String channelId = AppEnvLite.getChannel();
			if(channelId.length() >0) {
				buffer.append(" channel/");
				buffer.append(channelId);
			}

			if (secret > 0) {
				buffer.append(" secret/" + secret);
			}

			userAgentSecretCache = String.format(
					"Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 hualian/%s Mobile Safari/533.1",
					buffer, AppEnvLite.getVersionName());
		}
		return userAgentSecretCache;
	}
	
	/**
	 * Keeps only characters 32 through 126, e.g. a model of "A\tB" becomes "AB".
	 */
	private static String filterPrintable(String input) {
		StringBuffer output = new StringBuffer();
		final int length = input.length();
		char ch;
		for (int i = 0; i < length; i++) {
			ch = input.charAt(i);
			if (ch > 31 && ch < 127) {
				output.append(ch);
			}
		}
		return output.toString();
	}

	private static Comparator<String> stringComparator = new Comparator<String>() {

		@Override
		public int compare(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
	};

	/**
	 * Returns true only when the lower-cased host equals the single exact name or ends with one of
	 * the dot-prefixed suffixes. Because of the leading dot, "m.<suffix>" matches, while the bare
	 * suffix and "x<suffix>" do not. Any exception yields false.
	 */
	public static boolean isTrustedDomain(String url){
		if (url == null){
			return false;
		}
		try {
			// This check runs on the whole URL, path included, before the host is parsed.
			if (url.contains("-.") || url.contains(".-")) {
				return false;
			}
			String domain = getUrlHost(url.trim());
			if (TextUtils.isEmpty(domain)) {
				return false;
			}
			domain = domain.toLowerCase(Locale.US);
			if (domain.endsWith(".360.cn") || domain.endsWith(".360.com")
					|| domain.endsWith(".so.com") || domain.endsWith(".360kan.com")
					|| domain.endsWith(".360pay.cn") || domain.endsWith(".alipay.com")
					|| domain.equals("liveapp.example") || domain.endsWith(".liveapp.example")){
				return true;
			}
		}catch (Exception e){

		}
		return false;
	}

	private static String getUrlHost(String url) {
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null) {
			uri = Uri.parse(url.startsWith("//") ? "http:" + url : "http://" + url);
		}
		return uri.getHost();
	}
}
