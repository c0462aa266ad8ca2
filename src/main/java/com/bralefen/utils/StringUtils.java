package com.bralefen.utils;

import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpConstant;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;

/**
 * String resources and small string helpers.
 */
public class StringUtils {

    /** Pages opened by getH5Url, by index: 0 the title (designation) page. */
    private static final String[] H5_PATHS = {"/designation"};

    public static String getString(int resId) {
        return AppEnvLite.getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return AppEnvLite.getContext().getString(resId, args);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static String format(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String notNull(String str) {
        return nullToEmpty(str);
    }

    public static String safeString(String str) {
        return nullToEmpty(str);
    }

    public static String toSafeString(String str) {
        return nullToEmpty(str);
    }

    /** Background image of a room page; null becomes "". */
    public static String getBackgroundUrl(String url) {
        return nullToEmpty(url);
    }

    public static String getImageUrl(String url) {
        return nullToEmpty(url);
    }

    /** Trimmed url, "" for null. */
    public static String formatUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /** Substring clamped to the string; null gives "". */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        int s = Math.max(0, Math.min(start, str.length()));
        int e = Math.max(s, Math.min(end, str.length()));
        return str.substring(s, e);
    }

    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = items.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Text whose line breaks are literal "\n" sequences or html breaks, with real breaks. */
    public static CharSequence formatText(String text) {
        if (text == null) {
            return "";
        }
        String s = text.replace("\\n", "\n");
        if (s.contains("<br") || s.contains("<font")) {
            return Html.fromHtml(s.replace("\n", "<br/>"));
        }
        return s;
    }

    /**
     * Length where a Chinese character counts 2 and any other character 1.
     */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            len += StringUtilsLite.isChineseChar(text.charAt(i)) ? 2 : 1;
        }
        return len;
    }

    /** The astro name as shown, "" when unknown. */
    public static String formatAstro(String astro) {
        return TextUtils.isEmpty(astro) ? "" : astro.trim();
    }

    /** Quotes and backslashes escaped for a JavaScript string literal in single quotes. */
    public static String escapeForJs(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static String encodeBase64(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The user's income page. */
    public static String buildIncomeUrl(String uid) {
        return HttpConstant.httpsProtocol + HttpConstant.h5Host + "/income?uid=" + nullToEmpty(uid);
    }

    public static String getH5Url(int index) {
        String path = index >= 0 && index < H5_PATHS.length ? H5_PATHS[index] : "";
        return HttpConstant.httpsProtocol + HttpConstant.h5Host + path;
    }
}
