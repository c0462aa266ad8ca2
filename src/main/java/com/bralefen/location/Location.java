/*
 * Keeps the device's last known location in preferences as plain strings, with static getters and
 * setters around PreferenceManagerLite. Coordinates are written with String.valueOf and parsed
 * back on read, falling back to 0 when parsing fails. Province, city, district, place and IP are
 * written together by setLocation, which stores empty input as "". The address getters read these
 * keys back and join them in different formats, some of which drop the province for a fixed set of
 * city names.
 */
package com.bralefen.location;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * 用来保存定位这方面数据
 */
public class Location {

	//纬度
	public static final String KEY_LAT = "lat";
	//经度
	public static final String KEY_LNG = "lng";
	//保存地区中的省
	public static final String KEY_PROVINCE = "Location_province";
	//保存地区中的城市
	public static final String KEY_CITY = "Location_city";
	//保存地区中的区
	public static final String KEY_DISTRICT = "Location_district";
	//保存地区中的具体位置
	public static final String KEY_LOC = "Location_loc";
	//保存ip
	public static final String KEY_IP = "Location_ip";

	/**
	 * Written and read only through setDetail and getDetail; setLocation does not touch this key.
	 */
	public static final String KEY_DETAIL = "Location_detail";
	
	//获取纬度
	public static double getLatitude() {
		// Any exception, such as a key that is absent or holds a non-numeric string, is swallowed
		// so that callers get 0 instead.
		String lat = PreferenceManagerLite.getStringPreference(KEY_LAT);
		try {
			return Double.valueOf(lat);
		} catch (Exception e) {
			//解析失败时返回0
		}
		return 0;
	}
	//获取省、市、区组成的地址
	public static String getAddress(){
		String province = PreferenceManagerLite.getStringPreference(KEY_PROVINCE);
		String city = PreferenceManagerLite.getStringPreference(KEY_CITY);
		String district = PreferenceManagerLite.getStringPreference(KEY_DISTRICT);
		// Parts are joined with one space each, so an empty part leaves a double space: province
		// "P", city "" and district "D" give "P  D".
		return province + " " + city + " " + district;
	}
	//获取展示地址
	public static String getDisplayAddress(){
		String province = PreferenceManagerLite.getStringPreference(KEY_PROVINCE);
		String city = PreferenceManagerLite.getStringPreference(KEY_CITY);
		String district = PreferenceManagerLite.getStringPreference(KEY_DISTRICT);
		// Unlike getAddress, the parts are joined with no separator and the place string is added
		// at the end.
		String loc = PreferenceManagerLite.getStringPreference(KEY_LOC);
		//这些城市不再显示省
		if (province.contains("北京") || province.contains("深圳") || province.contains("上海") || province.contains("重庆")
				||province.contains("天津") ) {
			// If the province contains any of the five listed names, it is blanked. For example,
			// province "上海市", city "上海市", district "A", place "B" give "上海市AB".
			province = "";
		}
		return province + city + district + loc;
	}
	//获取城市
	public static String getCity() {
		return PreferenceManagerLite.getStringPreference(KEY_CITY);
	}

	public static String getDetail() {
		return PreferenceManagerLite.getStringPreference(KEY_DETAIL);
	}
	//获取区
	public static String getDistrict() {
		return PreferenceManagerLite.getStringPreference(KEY_DISTRICT);
	}
	//获取ip
	public static String getIp() {
		return PreferenceManagerLite.getStringPreference(KEY_IP);
	}

	public static String getLoc() {
		return PreferenceManagerLite.getStringPreference(KEY_LOC);
	}

	public static String getCityOrProvince() {
		String city = getCity();

		// Falls back to the province when the stored city is null or "".
		if(TextUtils.isEmpty(city)){
			return getProvince();
		}
		return city;
	}
	//获取省
	public static String getProvince() {
		return PreferenceManagerLite.getStringPreference(KEY_PROVINCE);
	}
	//获取经度
	public static double getLongitude() {
		String lng = PreferenceManagerLite.getStringPreference(KEY_LNG);
		try {
			return Double.valueOf(lng);
		} catch (Exception e) {
			//解析失败时返回0
		}
		return 0;
	}
	//获取省和城市
	public static String getProvinceCity(){
		String province = PreferenceManagerLite.getStringPreference(KEY_PROVINCE);
		String city = PreferenceManagerLite.getStringPreference(KEY_CITY);
		// Uses the same five-name rule as getDisplayAddress, but without the district or place.
		if (province.contains("北京") || province.contains("深圳") || province.contains("上海") || province.contains("重庆")
				||province.contains("天津") ) {
			province = "";
		}
		return province + city;
	}
	//保存纬度
	public static void setLatitude(double value) {
		// Stored with String.valueOf, which is the form getLatitude can parse back.
		PreferenceManagerLite.setStringPreference(KEY_LAT, String.valueOf(value));
	}
	//保存详细地理
	public static void setDetail(String value) {
		PreferenceManagerLite.setStringPreference(KEY_DETAIL, value);
	}

	//保存地理位置，空值存为空字符串
	public static void setLocation(final String province,final String city,final String district,final String loc,final String ip) {
		// Each part is checked on its own, so a null or empty argument overwrites the old value
		// with "" and does not keep it.
		if (TextUtils.isEmpty(province))
		   PreferenceManagerLite.setStringPreference(KEY_PROVINCE, "");
		else
			PreferenceManagerLite.setStringPreference(KEY_PROVINCE,province);
		
		if (TextUtils.isEmpty(city))
		    PreferenceManagerLite.setStringPreference(KEY_CITY, "");
		else
			PreferenceManagerLite.setStringPreference(KEY_CITY,city);
		
		if (TextUtils.isEmpty(district))
			PreferenceManagerLite.setStringPreference(KEY_DISTRICT, "");
		else
			PreferenceManagerLite.setStringPreference(KEY_DISTRICT,district);
		
		if (TextUtils.isEmpty(loc))
			PreferenceManagerLite.setStringPreference(KEY_LOC, "");
		else
			PreferenceManagerLite.setStringPreference(KEY_LOC,loc);
		
		if (TextUtils.isEmpty(ip))
		    PreferenceManagerLite.setStringPreference(KEY_IP, "");
		else
			PreferenceManagerLite.setStringPreference(KEY_IP,ip);
	}
	//设置经度
	public static void setLongitude(final double value) {
		PreferenceManagerLite.setStringPreference(KEY_LNG, String.valueOf(value));
	}
	//经纬度，"经度,纬度"，未定位时为 "0.0,0.0"
	public static String getGpsInfo() {
		return getLongitude() + "," + getLatitude();
	}
	//地区：省、市、区
	public static String getZoneInfo() {
		// Has the same space-separated format as getAddress because it simply calls it.
		return getAddress();
	}
}
