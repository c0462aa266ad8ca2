package com.bralefen.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Number parsing with defaults, and counts shown with the 万 (10^4) and 亿 (10^8) units.
 */
public class NumberUtils {

    private static final long WAN = 10000L;
    private static final long YI = 100000000L;

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long parseLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String value, long defaultValue) {
        return parseLong(value, defaultValue);
    }

    public static float parseFloat(String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float toFloat(String value, float defaultValue) {
        return parseFloat(value, defaultValue);
    }

    /**
     * count below 10^4 as is, else in 万 or 亿 with at most the given decimals, trailing zeros
     * dropped: 12345 with 2 gives "1.23万".
     */
    public static String formatCount(long count, int decimals) {
        if (count < WAN) {
            return String.valueOf(count);
        }
        long unit = count < YI ? WAN : YI;
        String suffix = count < YI ? "万" : "亿";
        BigDecimal value = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(unit), decimals, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString() + suffix;
    }

    public static String formatCount(long count) {
        return formatCount(count, 1);
    }

    public static String format(long count, int decimals) {
        return formatCount(count, decimals);
    }

    public static String formatNumber(long count, int decimals) {
        return formatCount(count, decimals);
    }

    /**
     * A numeric string shown with units (one decimal); with keepAll the digits stay as they are.
     * Text that is not a number is returned unchanged.
     */
    public static String format(String number, boolean keepAll) {
        if (keepAll || TextUtils.isEmpty(number)) {
            return number;
        }
        try {
            return formatCount(Long.parseLong(number.trim()), 1);
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** Seconds a doodle gift stays on screen, longer for dearer gifts. */
    public static float getDisplayTime(long amount) {
        if (amount >= 10000) {
            return 8f;
        }
        if (amount >= 1000) {
            return 5f;
        }
        return 3f;
    }

    /** Full years since the birthday written in pattern; 0 when it cannot be read. */
    public static int getAge(String pattern, String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(birthday);
            Calendar born = Calendar.getInstance();
            born.setTime(date);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
