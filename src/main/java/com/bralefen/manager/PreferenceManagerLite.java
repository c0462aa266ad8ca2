/*
 * Wraps one SharedPreferences file with static getters and setters that the other manager classes
 * call by key. Ints, longs and floats are written as strings. They are read back by trying
 * getString first and falling back to the typed getter when that throws, so both encodings stay
 * readable. Every setter commits synchronously, and most getters return the caller's default when
 * the file is unavailable or the value does not parse. A second set of short method names forwards
 * to the same methods.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.env.AppEnvLite;

import java.lang.reflect.Type;
import java.util.List;

public class PreferenceManagerLite {

    public static int getPreferenceMode() {
        return 8;
    }

    public static final String lashouNobilityConfigurationKey = "lashou_nobility_configuration";
    public static final String nobleInvisibleDialogNotShowAgainKey = "noble_invisible_dialog_not_show_again";
    public static final String myMapOptionKey = "my_map_option";
    public static final String firstLaunchKey = "first_launch";

    /**
     * commit writes synchronously, so the key is gone from the file before this returns. A null
     * preferences object makes the call do nothing.
     */
    public static void removePreference(String key) {
        SharedPreferences sp = getPreferences(AppEnvLite.getContext());
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Any exception, including one caused by a value stored under another type, is swallowed and
     * yields the default.
     */
    public static boolean getBooleanPreference(String key, boolean value_default) {
        try {
            SharedPreferences pf = getPreferences(AppEnvLite.getContext());
            if (pf == null) {
                return value_default;
            }
            return pf.getBoolean(key, value_default);
        } catch (Exception e) {

        }
        return value_default;
    }

    /**
     * Above API 11, the file is named after the package plus _preferences and opened in
     * multi-process mode. Older releases use the default shared preferences. The context argument
     * is used only on the first path.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        } else {
            return android.preference.PreferenceManager.getDefaultSharedPreferences(AppEnvLite.getContext());
        }
    }

    /**
     * Text is parsed, so "0.5" gives 0.5 and "abc" gives the default. A native float makes
     * getString throw and is read with getFloat instead.
     */
    public static float getFloatPreference(String key,
                                           float defaultValue) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return defaultValue;
        }
        String text = null;
        try {
            text = pf.getString(key, null);
        } catch (Exception e) {
            try {
                return pf.getFloat(key, defaultValue);
            } catch (Exception ignore) {
                return defaultValue;
            }
        }
        if (text == null) {
            return defaultValue;
        }
        try {
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
        }
        return defaultValue;
    }

    /**
     * Same scheme as getFloatPreference: "42" gives 42, while "4.2" gives the default. An int
     * stored natively elsewhere is still read through getInt.
     */
    public static int getIntPreference(String key, int defaultValue) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return defaultValue;
        }
        String text = null;
        try {
            text = pf.getString(key, null);
        } catch (Exception e) {
            try {
                return pf.getInt(key, defaultValue);
            } catch (Exception exception) {
                return defaultValue;
            }
        }
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
        }
        return defaultValue;
    }

    /**
     * Decodes the key's JSON text with Gson. A parse failure or any other exception is printed and
     * leaves null, so callers must handle a null list.
     */
    public static List<String> getStringListPreference(String key, Class<String> clazz) {
        List<String> list = null;
        try {
            SharedPreferences preferences = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
            String json = preferences.getString(key, "");
            list = new Gson().fromJson((json), new ParameterizedTypeImpl(List.class, new Class[]{clazz}));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Text is parsed with Long.valueOf, and unparseable text is logged and gives the default. A
     * native long is read with getLong when getString throws.
     */
    public static long getLongPreference(String key,
                                         long defaultValue) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return defaultValue;
        }
        String text = null;
        try {
            text = pf.getString(key, null);
        } catch (Exception e) {
            return pf.getLong(key, defaultValue);
        }
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * A missing key and an unavailable file both give "" rather than null, which is why callers
     * test results with TextUtils.isEmpty.
     */
    public static String getStringPreference(String key) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return "";
        }
        return pf.getString(key, "");
    }

    /**
     * Unlike getStringPreference, passing a null default here can return null.
     */
    public static String getStringPreferenceWithDefault(String key,
                                                        String defaultValue) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return defaultValue;
        }
        return pf.getString(key, defaultValue);
    }

    /**
     * True when the stored version code differs from the given one. This includes the first
     * launch, when nothing is stored (read as 0) and the code is not 0. setFirstLaunch records the
     * new code.
     */
    public static boolean isFirstLaunchDifferent(int versionCode) {
        return getIntPreference(firstLaunchKey, 0) != versionCode;
    }


    public static void setBooleanPreference(String key, boolean value) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return;
        }
        SharedPreferences.Editor editor = pf.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setFirstLaunch(int versionCode) {
        setIntPreference(firstLaunchKey, versionCode);
    }

    /**
     * Stored as text, so 0.5f becomes "0.5", which getFloatPreference parses back.
     */
    public static void setFloatPreference(String key,
                                          float value) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return;
        }
        SharedPreferences.Editor editor = pf.edit();
        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putFloat(key, value);
        }
        editor.commit();
    }

    /**
     * Stored as text, so 7 becomes "7". Readers must use getIntPreference, because
     * SharedPreferences.getInt would throw on a string.
     */
    public static void setIntPreference(String key, int value) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return;
        }
        SharedPreferences.Editor editor = pf.edit();
        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putInt(key, value);
        }
        editor.commit();
    }

    /**
     * Serialises the list to JSON with Gson and commits it under the key, for
     * getStringListPreference to read back.
     */
    public static void setStringListPreference(String key, List<String> list) {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        String json = new Gson().toJson(list, type);
        SharedPreferences preferences = PreferenceManagerLite.getPreferences(AppEnvLite.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Stored as text for getLongPreference to parse back.
     */
    public static void setLongPreference(String key, long value) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return;
        }
        SharedPreferences.Editor editor = pf.edit();
        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putLong(key, value);
        }
        editor.commit();
    }

    public static void setStringPreference(String key,
                                           String value) {
        SharedPreferences pf = getPreferences(AppEnvLite.getContext());
        if (pf == null) {
            return;
        }
        SharedPreferences.Editor editor = pf.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Each short-named method from here down forwards unchanged to a method above. Both names
     * therefore share the same keys, defaults and string encoding.
     */
    public static void remove(String key) {
        removePreference(key);
    }

    public static void setBoolean(String key, boolean value) {
        setBooleanPreference(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBooleanPreference(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanPreference(key, defaultValue);
    }

    public static void setString(String key, String value) {
        setStringPreference(key, value);
    }

    public static void putString(String key, String value) {
        setStringPreference(key, value);
    }

    public static String getString(String key) {
        return getStringPreference(key);
    }

    public static String getStringOrEmpty(String key) {
        return getStringPreference(key);
    }

    public static String getString(String key, String defaultValue) {
        return getStringPreferenceWithDefault(key, defaultValue);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getStringPreferenceWithDefault(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        setIntPreference(key, value);
    }

    public static void putInt(String key, int value) {
        setIntPreference(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return getIntPreference(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        setLongPreference(key, value);
    }

    public static void putLong(String key, long value) {
        setLongPreference(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return getLongPreference(key, defaultValue);
    }

    public static void setList(String key, List<String> list) {
        setStringListPreference(key, list);
    }

    public static List<String> getList(String key, Class<String> clazz) {
        return getStringListPreference(key, clazz);
    }

    public static final String tuhaoGoldenLevelKey = "key_tuhao_golden_level";

    /**
     * Medal level from which the tuhao golden border shows. Nothing stored means no level
     * reaches it.
     */
    public static int getTuhaoGoldenLevel() {
        return getIntPreference(tuhaoGoldenLevelKey, Integer.MAX_VALUE);
    }
}
