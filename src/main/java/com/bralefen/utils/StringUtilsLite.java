/*
 * Collects static string helpers: "null"-aware emptiness checks, default phone region constants,
 * resource lookups, image URL size rewriting, HTML to Spanned conversion, distance, digit and age
 * formatting, joining, quote escaping and span styling of a TextView. No state is held. Each
 * method works on its arguments, and resource text comes through the application context held by
 * AppEnvLite, so getStringRes and getDefaultText give "" until that context exists. toThumbUrl
 * builds on resizeImageUrl, and joinArray on join.
 */
package com.bralefen.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bralefen.env.AppEnvLite;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class StringUtilsLite {
    public static String orEmpty(String str) {
        // The literal text "null" is treated like null or empty, so null, "" and "null" all become
        // "".
        return !TextUtils.isEmpty(str) && !str.equals("null") ? str : "";
    }

    public static String getDefaultText() {
        return getStringRes(R.string.default_text);
    }

    public static String getDefaultCountryCode() {
        return "+86";
    }

    /**
     * Area code and area name are aliases of the "+86" country code and the country name, so
     * changing the country methods changes these too.
     */
    public static String getDefaultAreaCode() {
        return getDefaultCountryCode();
    }

    public static String getDefaultAreaName() {
        return getDefaultCountryName();
    }

    public static String getDefaultCountryName() {
        return "中国";
    }

    /** Mobile country code as the account server takes it, without "+". */
    public static String getDefaultMobileCode() {
        return "86";
    }

    public static String getDefaultMobileRegion() {
        return "CN";
    }

    public static String getString(int resId) {
        return getStringRes(resId);
    }

    // Rewrites an image host URL so that it carries the requested "width_height" size suffix.
    public static String resizeImageUrl(String url, int width, int height) {
        // Only URLs containing the image CDN host are rewritten; anything else, null included, is
        // returned unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("image.cdn.example")) {
            // An existing 324_324 token is swapped in place, so ".../a_324_324.jpg" with 200 and
            // 300 becomes ".../a_200_300.jpg".
            if (url.contains("324_324")) {
                return url.replace("324_324", width + "_" + height);
            }
            // A URL that already carries the requested size is kept, so repeated calls do not
            // stack suffixes.
            if (url.contains(width + "_" + height)) {
                return url;
            }
            // Otherwise the suffix goes before the last dot, so ".../b.jpg" with 200 and 300
            // becomes ".../b-200_300.jpg".
            int dotIndex = url.lastIndexOf(".");
            if (dotIndex != -1) {
                String name = url.substring(0, dotIndex);
                String extension = url.substring(dotIndex);
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                sb.append("-");
                sb.append(String.valueOf(width));
                sb.append("_");
                sb.append(String.valueOf(height));
                return sb.append(extension).toString();
            }
        }
        return url;
    }

    public static Spanned toSpanned(String str) {
        if (!TextUtils.isEmpty(str)) {
            Spanned spanned = null;
            try {
                // If Html.fromHtml throws, the failure is only printed and spanned stays null,
                // which leads to the plain-text fallback below.
                spanned = Html.fromHtml(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty parse result also falls back to the raw string, so markup that renders to
            // nothing still shows as its source text.
            return TextUtils.isEmpty(spanned) ? new SpannedString(str) : spanned;
        }
        return new SpannedString("");
    }

    public static String toThumbUrl(String str) {
        if (!TextUtils.isEmpty(str) && (str.startsWith("http://") || str.startsWith("https://"))) {
            if (!str.contains("?")) {
                StringBuilder sb = new StringBuilder();
                sb.append(resizeImageUrl(str, 100, 100));
                sb.append("?m=1");
                return sb.toString();
            }
        }
        return str;
    }

    // Substring by code point offsets, falling back to char offsets.
    public static String safeSubstring(String str, int start, int end) {
        try {
            // Offsets count code points, so an emoji stored as a surrogate pair counts as one. If
            // an offset runs past the code point count, the exception leads to the char-offset
            // substring, which throws in turn if still out of range.
            return str.substring(str.offsetByCodePoints(0, start), str.offsetByCodePoints(0, end));
        } catch (Exception e) {
            return str.substring(start, end);
        }
    }

    public static String formatDistance(double d) {
        // Any value at or below 0.5, zero and negatives included, shows as the 0.5km floor, while
        // 0.51 rounds up to "0.6km".
        if (d <= 0.5d) {
            return "0.5km";
        }
        // ROUND_UP: any extra fraction rounds away from zero: 1.21 becomes "1.3km".
        return BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_UP).toPlainString() + "km";
    }

    public static String extractDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char[] charArray = str.toCharArray();
        if (charArray.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Only ASCII 0 to 9 are kept, so "+86 138-00" gives "8613800".
        for (char c : charArray) {
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String formatString(String format, Object... args) {
        // Uses the device default locale, so number formatting follows the user's settings.
        return String.format(Locale.getDefault(), format, args);
    }

    public static String getStringRes(int resId, Object... args) {
        // Returns "" rather than throwing when no application context is available; args fill the
        // resource's format placeholders.
        if (AppEnvLite.getContext() != null) {
            return AppEnvLite.getContext().getString(resId, args);
        }
        return "";
    }

    public static boolean isChineseChar(char c) {
        // A char holds only the Basic Multilingual Plane, so ideographs in supplementary blocks
        // cannot match. Only the three listed CJK blocks count, so CJK punctuation returns false.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    public static String getAge(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(str);
            Calendar calendar = Calendar.getInstance();
            // Only the year difference counts, and zero or future years give "", while empty or
            // unparseable input gives null.
            int currentYear = calendar.get(Calendar.YEAR);
            // The calendar is reused: the current year is read before setTime overwrites it with
            // the parsed date.
            calendar.setTime(date);
            int years = Math.max(currentYear - calendar.get(Calendar.YEAR), 0);
            return years > 0 ? String.valueOf(years) : "";
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        // Like orEmpty, this treats the literal "null" as empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public static boolean isAppScheme(String str) {
        // A case-sensitive prefix check on the raw string; any text starting with exampleapp
        // matches, whether or not "://" follows.
        return !TextUtils.isEmpty(str) && str.startsWith("exampleapp");
    }

    public static String join(Collection<String> collection, String separator) {
        // A null collection gives null, an empty one gives "", and a null separator falls back to
        // a comma.
        if (collection == null) {
            return null;
        }
        if (collection.size() == 0) {
            return "";
        }
        if (separator == null) {
            separator = ",";
        }
        StringBuilder sb = new StringBuilder();
        // Each item, with null items printed as "null", is followed by the separator, and the
        // final separator is then trimmed. ["a","b"] with ", " builds "a, b, " and ends as "a, b";
        // with an empty separator the trim removes nothing.
        for (String item : collection) {
            sb.append(item);
            sb.append(separator);
        }
        int length = sb.length();
        sb.delete(length - separator.length(), length);
        return sb.toString();
    }

    public static String joinArray(String[] array, String separator) {
        // Arrays.asList wraps the array without copying, and a null array throws here before
        // reaching join's null check.
        return join(Arrays.asList(array), separator);
    }

    public static String escapeQuotes(String str) {
        if (str == null) {
            return str;
        }
        // The replacement escapes the backslash for both Java and the regex replacement syntax, so
        // each ' becomes \' and "it's" turns into "it\'s".
        return str.replaceAll("'", "\\\\'");
    }

    public static void setColoredText(Context context, TextView textView, String text, int start, int end, int color, boolean changeSize, int textSize) {
        SpannableString spannableString = new SpannableString(text);
        if (changeSize) {
            // Start and end must lie within the text or setSpan throws.
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.toPx(context, textSize)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The colour span is exclusive at the start and inclusive at the end, so text inserted
        // right after end takes the colour while the size span does not grow.
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }
}
