package com.bralefen.uploadS3.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64控制器
 */
public final class UrlSafeBase64 {

	/**
	 * 解码Url安全的Base64字符串
	 * 
	 * @param base64
	 *            base64字符串
	 * @return Base64规则解码得到的字节数组
	 */
	public static byte[] decodeToBytes(String base64) {
		return Base64.decode(base64, Base64.NO_WRAP | Base64.URL_SAFE);
	}

	/**
	 * 使用Url安全的Base64算法，编码待上传的数据
	 * 
	 * @param json
	 *            字符串内容
	 * @return Base64规则编码后得到的字符串
	 */
	public static String encodeString(String json) {
		try {
			return encodeBytes(json.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 使用Url安全的Base64算法，编码待上传的数据
	 * 
	 * @param binaryData
	 *            二进制数组
	 * @return Base64规则编码后得到的字符串
	 */
	public static String encodeBytes(byte[] binaryData) {
		return Base64.encodeToString(binaryData, Base64.NO_WRAP | Base64.URL_SAFE);
	}
}
