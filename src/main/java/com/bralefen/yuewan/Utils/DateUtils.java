/*
 * Static date helpers: format a second count as a clock string, pick a Chinese zodiac animal from
 * a year, test whether the current time falls inside a daily HH:mm window, and map a birthday to a
 * Western zodiac sign. Nothing here keeps mutable state. The String overload of getConstellation
 * splits a "yyyy-MM-dd" style value and hands month and day to the int overload, which looks both
 * up in the two parallel tables.
 */
package com.bralefen.yuewan.Utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 秒转时间格式
     */
    public static String formatSeconds(long seconds) {
        String timeString = "00:00";

        // Zero and negative counts give "00:00". For example, 3725 seconds gives "01:02:05". Hours
        // have no cap, so 360000 seconds gives "100:00:00".
        if (seconds <= 0) {
            return timeString;
        } else if (seconds < 60) {
            timeString = String.format(Locale.getDefault(), "00:%02d", seconds % 60);
        } else if (seconds < 3600) {
            timeString = String.format(Locale.getDefault(), "%02d:%02d",
                    seconds / 60, seconds % 60);
        } else {
            timeString = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return timeString;
    }

    public static String getConstellation(String birthdayString) {
        try {
            if (!TextUtils.isEmpty(birthdayString) && birthdayString.contains("-")) {
                String[] date = birthdayString.split("-");
                // Only a value with exactly three dash-separated parts is used, such as
                // "1990-03-25", which gives month 3 and day 25. A non-numeric part, or a month
                // outside 1..12, throws inside the try and ends as "".
                if (date != null && date.length == 3) {
                    return DateUtils.getConstellation(Integer.valueOf(date[1]), Integer.valueOf(date[2]));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 根据生年获取属相
     */
    public static String getYear(int year) {
        if (year < 1900) {
            return "未知";
        }
        final String[] years = new String[]{"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴",
                "鸡", "狗", "猪"};
        // Index 0 is year 1900. For example, 2024 gives (124 % 12) = 4, the fifth entry.
        return years[(year - 1900) % 12];
    }

    /**
     * 输入当前时间 和 时间段 返回改时间段是否在这时间段内
     */
    public static boolean isTimeRange(String startTime, String endTime) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        boolean is = false;
        try {
            String start = currentDate + " " + startTime;
            String end = currentDate + " " + endTime;
            long now = System.currentTimeMillis();
            long startMs = format.parse(start).getTime();
            // Both times are placed on today's date and both bounds count as inside. When start is
            // not before end, as in "22:00" to "06:00", the window wraps past midnight: any moment
            // not strictly between end and start counts. A parse failure returns false.
            long endMs = format.parse(end).getTime();
            is = startMs < endMs ? (now >= startMs && now <= endMs)
                    : !(now > endMs && now < startMs);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * dayArr[i] is the first day of month i+1 that belongs to the next sign. constellationArr
     * holds 13 entries so that late December can index position 12.
     */
    private static final int[] dayArr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] constellationArr = new String[]{"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * 根据生日获取星座
     */
    public static String getConstellation(int month, int day) {
        // For example, March 25: dayArr[2] is 21, and 25 is not below it, so constellationArr[3]
        // is returned. A month outside 1..12 throws.
        return day < dayArr[month - 1] ? constellationArr[month - 1] : constellationArr[month];
    }
}
