package com.bralefen.yuewan.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bralefen.base.BaseApplication;

/**
 * SharedPreferences的封装
 */
public class PreferencesUtils {
    /**
     * SharedPreferences属性文件名，不同应用尽量保持不同，减少重名冲突的可能性
     */
    public static String PREFERENCE_NAME = "XMQ_ALLPREFERENCE";

    /**
     * 清空所有保存在本地的参数
     * 
     * @return
     */

    public static boolean clear() {
        // commit writes to disk synchronously and returns false if the write fails, so the initial
        // true is always overwritten.
        boolean isSuccess = true;
        // Clears every key in this one file, which all callers of this class share, including the
        // red point counts.
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 获取编辑器对象
        SharedPreferences.Editor edit = pre.edit();
        // 清空所有参数
        edit.clear();
        isSuccess = edit.commit();
        return isSuccess;
    }

    /**
     * 保存布尔值
     * 
     * @param key
     * @param value
     */
    public static boolean putBoolean(String key,
            boolean value) {
        boolean isSuccess = true;
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 获取编辑器对象
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean(key, value);
        isSuccess = edit.commit();
        return isSuccess;
    }

    /**
     * 保存Float值
     * 
     * @param key
     * @param value
     */
    public static boolean putFloat(String key,
            float value) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 获取编辑器对象
        SharedPreferences.Editor edit = pre.edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    /**
     * 保存int值
     * 
     * @param key
     * @param value
     */
    public static boolean putInt(String key,
            int value) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 获取编辑器对象
        SharedPreferences.Editor edit = pre.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    /**
     * 保存long值
     * 
     * @param key
     * @param value
     */
    public static boolean putLong(String key,
            long value) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 获取编辑器对象
        SharedPreferences.Editor edit = pre.edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    /**
     * 保存String值
     * 
     * @param key
     * @param value
     */
    public static boolean putString(String key,
            String value) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 获取编辑器对象
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    /**
     * Stores the bytes as Base64 text under key. Any exception is printed and swallowed, and the
     * commit result is dropped, so callers cannot tell whether the write succeeded.
     */
    public static void putBean(String key, byte[] value) {
        try {
            String str = new String(android.util.Base64.encode(value, android.util.Base64.DEFAULT));
            getSharedPreferences().edit().putString(key, str).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the key is missing, holds an empty string or fails to decode. A key stored
     * under another type throws ClassCastException, which is also caught and gives null.
     */
    public static byte[] getBean(String key) {
        try {
            String str = getSharedPreferences().getString(key, "");
            return str.equals("") ? null : android.util.Base64.decode(str.getBytes(), android.util.Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every method reopens the file named by PREFERENCE_NAME on each call, so reassigning that
     * public field moves all later reads and writes to another file.
     */
    private static SharedPreferences getSharedPreferences() {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pre;
    }

    /**
     * 删除保存的值
     * 
     * @param key
     */
    public static boolean remove(String key) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 获取编辑器对象
        SharedPreferences.Editor edit = pre.edit();
        edit.remove(key);
        return edit.commit();
    }

    /**
     * 得到保存的值
     * 
     * @param key
     * @return
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 获取float值
     * 
     * @param key
     * @return
     */
    public static float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    /**
     * 获取int值
     * 
     * @param key
     * @return
     */
    public static int getInt(String key) {
        // A missing int key reads as -1, while getLong and getFloat default to 0. Test for -1, not
        // 0, to detect an unset value.
        return getInt(key, -1);
    }

    /**
     * 获取long值
     * 
     * @param key
     * @return
     */
    public static long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * 获取String值
     * 
     * @param key
     * @return
     */
    public static String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return getString(key, "");
    }

    /**
     * 得到保存的值
     * 
     * @param key
     * @return
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reading a key that was stored under a different type throws ClassCastException, and
        // these getters do not catch it.
        return pre.getBoolean(key, defaultValue);
    }

    /**
     * 获取float值
     * 
     * @param key
     * @return
     */
    public static float getFloat(String key, float defaultValue) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pre.getFloat(key, defaultValue);
    }

    /**
     * 获取int值
     * 
     * @param key
     * @return
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pre.getInt(key, defaultValue);
    }

    /**
     * 获取long值
     * 
     * @param key
     * @return
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pre.getLong(key, defaultValue);
    }

    /**
     * 获取String值
     * 
     * @param key
     * @return
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences pre = BaseApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pre.getString(key, defaultValue);
    }
}
