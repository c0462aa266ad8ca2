/*
 * Converts between epoch timestamps, date-time strings and readable clock, duration and
 * relative-time labels. Depending on the method, input is in milliseconds or seconds; several
 * methods treat values below 9,999,999,999 as seconds and multiply them by 1000. Date strings are
 * parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone, except for the GMT and GMT+8 parsers.
 * Each call builds its own SimpleDateFormat or Calendar, so calls share no formatter state.
 * Relative labels are built by calling StringUtilsLite.getStringRes with a resource id and a
 * count, and parse failures end in 0, null or the input string, depending on the method.
 */
package com.bralefen.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adds formatting and parsing helpers on top of TimeUtilsLite. Every method is static and works
 * only from its arguments, the system clock and the default time zone.
 */
public class TimeUtils extends TimeUtilsLite {
    /**
     * The *_MILLIS constants are longs, so products such as 365 * DAY_MILLIS are computed in long
     * and cannot overflow int.
     */
    public static final long MINUTE_MILLIS = 60 * 1000;

    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;

    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * The *_SECONDS constants are used as band limits when a difference is measured in seconds.
     */
    public static final long MINUTE_SECONDS = 60;

    public static final long HOUR_SECONDS = 60 * MINUTE_SECONDS;

    public static final long DAY_SECONDS = 24 * HOUR_SECONDS;

    /**
     * A month is fixed at 30 days, 2,592,000 seconds, whatever the calendar month.
     */
    public static final long MONTH_SECONDS = 30 * DAY_SECONDS;

    /**
     * The MILLIS_PER_* fields are public and not final, and formatClockDuration reads them. Each
     * one is computed once from the one before it when the class loads, so assigning
     * MILLIS_PER_SECOND later does not update the others.
     */
    public static int MILLIS_PER_SECOND = 1000;

    public static int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;

    public static int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

    public static int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    private static final int DAY_MILLIS_CONST = 86400000;

    /**
     * 365 days, 31,536,000,000 ms, used by formatChatTime as the limit for dropping the year from
     * the output.
     */
    private static final long MAX_DIFF_MILLIS = 365 * DAY_MILLIS;

    /**
     * Formats in the default time zone and locale.
     */
    public static String formatDateTime(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
    }

    public static String formatWithPattern(long timestamp, String pattern)
    {
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    /**
     * Input is in seconds and hours do not wrap at 24. For example, 90,061 s gives hour 25 and
     * minute 1, so the result is "25:01". Leftover seconds are dropped.
     */
    public static String formatHoursMinutes(long seconds) {
        int minute = (int)(seconds / 60 % 60);
        int hour = (int) (seconds / 3600);
        StringBuffer sb = new StringBuffer();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        return sb.toString();
    }

    /**
     * Input is in seconds. The hour field appears only when it is nonzero, so 3725 gives
     * "01:02:05" and 65 gives "01:05".
     */
    public static String formatDurationHms(long seconds) {
        // 取分
        int minute = (int) (seconds / 60 % 60);
        // 取小时
        int hour = (int) (seconds / 3600);
        StringBuffer sb = new StringBuffer();
        if (hour > 0) {
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour);
            sb.append(":");
        }

        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");

        // 取秒
        int second = (int) (seconds % 60);
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);

        return sb.toString();
    }
    /**
     * Always prints three zero-padded fields, so 65 s gives "00:01:05". Hours are not wrapped, so
     * 360,000 s gives "100:00:00".
     */
    public static String formatHmsClock(long seconds) {
        // 取分
        int minute = (int) (seconds / 60 % 60);
        // 取小时
        int hour = (int) (seconds / 3600);
        StringBuffer sb = new StringBuffer();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");

        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");

        // 取秒
        int second = (int) (seconds % 60);
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);

        return sb.toString();
    }

    /**
     * Shows how long ago sDate was, as text with units, by passing the elapsed seconds to
     * formatDurationWithUnits.
     */
    public static String formatElapsedSince(String sDate) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The ParsePosition overload returns null instead of throwing. An unparseable string
            // therefore fails on date.getTime(), and the catch returns the input unchanged.
            Date date = format.parse(sDate, new java.text.ParsePosition(0));
            long i = (System.currentTimeMillis() - date.getTime()) / 1000;
            return formatDurationWithUnits(i);
        } catch (Exception e) {
            return sDate;
        }
    }
    /**
     * Picks one relative-time band from the time elapsed since sDate: under 10 s, 10–59 s, 1–59
     * min, 1–23 h, or else the date itself.
     */
    public static String formatRelativeTime(String sDate) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(sDate, new java.text.ParsePosition(0));
            Date curDate = new Date();
            long i = curDate.getTime() - date.getTime();//i为多少毫秒
            // A time in the future would give a negative difference. Clamping it to 0 puts it in
            // the first band.
            if (i < 0) {
                i = 0;
            }
            if (i / 1000 < 10 && i / 1000 >= 0) {
                return StringUtilsLite.getStringRes(R.string.b0);
            } else if (i / 1000 < 60 && i / 1000 > 0) {
                // In this band i is under 60,000 ms, so i % 60000 is i itself; 42,300 ms gives 42.
                int sec = (int) ((i % 60000) / 1000);
                return StringUtilsLite.getStringRes(R.string.p0, sec + "");
            } else  if (i / 60000 < 60 && i / 60000 > 0) {
                int minutes = (int) ((i % 3600000) / 60000);
                return StringUtilsLite.getStringRes(R.string.d0, minutes + "");
            } else  if (i / 3600000 < 24 && i / 3600000 >= 0) {
                int hours =  (int)(i / 3600000);
                return StringUtilsLite.getStringRes(R.string.X, hours + "");
            }else {
                // Parsing with the minute-only pattern reads only the leading "yyyy-MM-dd HH:mm"
                // and leaves the seconds unread. The output is the input time without its seconds.
                java.text.SimpleDateFormat format2 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date2 = format2.parse(sDate, new java.text.ParsePosition(0));
                return  format2.format(date2);
            }
        } catch (Exception e) {
            return  sDate;
        }
    }
    /**
     * Works like formatRelativeTime but adds a day band before falling back to the date, and it
     * does not clamp future times.
     */
    public static String formatRelativeTimeDays(String sDate) {

        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(sDate, new java.text.ParsePosition(0));
            Date curDate = new Date();
            long i = curDate.getTime() - date.getTime();//i为多少毫秒
            if (i / 1000 < 10 && i / 1000 >= 0) {
                return StringUtilsLite.getStringRes(R.string.b0);
            } else if (i / 1000 < 60 && i / 1000 > 0) {
                int sec = (int) ((i % 60000) / 1000);
                return StringUtilsLite.getStringRes(R.string.p0, sec + "");
            } else  if (i / 60000 < 60 && i / 60000 > 0) {
                int minutes = (int) ((i % 3600000) / 60000);
                return StringUtilsLite.getStringRes(R.string.d0, minutes + "");
            } else  if (i / 3600000 < 24 && i / 3600000 >= 0) {
                int hours =  (int)(i / 3600000);
                return StringUtilsLite.getStringRes(R.string.X, hours + "");
            } else  if (i / 3600000 >= 24 && i / 3600000 < 720){
                int day =  (int)(i / 3600000 / 24);
                return StringUtilsLite.getStringRes(R.string.U, day );
            } else {
                java.text.SimpleDateFormat format2 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date2 = format2.parse(sDate, new java.text.ParsePosition(0));
                return  format2.format(date2);
            }
        } catch (Exception e) {
            return  sDate;
        }
    }

    /**
     * Parses with the caller's pattern in the default time zone and returns 0 when a
     * ParseException occurs.
     */
    public static long parseTimeMillis(String sDate, String timeFormat) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(timeFormat);

        long date = 0;
        try {
            date = format.parse(sDate).getTime();
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return date;
    }

    /**
     * Input is in seconds. Minutes wrap at 60 and are not padded, so hours are lost: 3725 gives
     * "2:05" and 65 gives "1:05".
     */
    public static String formatMinuteSecond(int second) {
        // 取分
        int minute = second / 60 % 60;

        StringBuffer sb = new StringBuffer();

        sb.append(minute);
        sb.append(":");

        // 取秒
        second = second % 60;
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);

        return sb.toString();
    }

    /**
     * Same as formatMinuteSecond but pads minutes to two digits: 65 gives "01:05". Hours are still
     * dropped, so 3725 gives "02:05".
     */
    public static String formatMinuteSecondLong(long second) {
        // 取分
        long minute = second / 60 % 60;

        StringBuffer sb = new StringBuffer();

        if(minute<10){
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");

        // 取秒
        second = second % 60;
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);

        return sb.toString();
    }

    /**
     * Chooses a label by comparing the timestamp with local midnight today: today, the day before,
     * two days before, within 365 days before, or older.
     */
    public static String formatChatTime(long timeStamp) {
        String timeformat = "HH:mm";
        // Values below 9,999,999,999 (at most ten digits) are read as epoch seconds and scaled to
        // milliseconds; 1,234,567,890 becomes 1,234,567,890,000.
        if (timeStamp < 9999999999L) {
            timeStamp = timeStamp * 1000;
        }
        long todayMillis = getTodayStartMillis();
        long diff = timeStamp - todayMillis;
        // Any time from midnight on, future times included, shows as HH:mm alone.
        if (diff >= 0) {
            return new SimpleDateFormat(timeformat).format(new Date(timeStamp));
        } else if (-DAY_MILLIS <= diff && diff < 0) {
            return StringUtilsLite.getStringRes(R.string.A0, new SimpleDateFormat(timeformat).format(new Date(timeStamp)));
        } else if (-DAY_MILLIS * 2 <= diff && diff < -DAY_MILLIS) {
            return StringUtilsLite.getStringRes(R.string.r0, new SimpleDateFormat(timeformat).format(new Date(timeStamp)));
        } else if (-MAX_DIFF_MILLIS <= diff && diff < -DAY_MILLIS * 2) {
            return new SimpleDateFormat("MM-dd HH:mm").format(new Date(timeStamp));
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeStamp));
        }
    }

    public static String formatShortDuration(long time) {
        // From an hour up, this shows hours:minutes without seconds, for example 3725 gives
        // "01:02". Otherwise it shows mm:ss.
        if (time >= HOUR_SECONDS) {
            return formatHoursMinutes(time);
        } else {
            return formatMinuteSecondLong(time);
        }
    }

    /**
     * Input is in milliseconds. Hours wrap at 24, so whole days are dropped. For example,
     * 5,400,000 ms gives hour 1 and minute 30, and the output is "1" plus the W resource, then
     * "30" plus the v0 resource.
     */
    public static String formatElapsedHoursMinutes(long time) {
        int second = (int)(time / 1000);
        second = second % 60;
        int minute = (int)(time / 1000) / 60 % 60;
        int hour = (int)(time / 1000) / 60 / 60 % 24;

        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            builder.append(hour);
            builder.append(StringUtilsLite.getStringRes(R.string.W));
        }
        // For non-negative input the minute is always at least 0, so the minute part is appended
        // even when it is 0.
        if (minute >= 0) {
            builder.append(minute);
            builder.append(StringUtilsLite.getStringRes(R.string.v0));
        }

        return builder.toString();
    }

    /**
     * Same bands as formatRelativeTime, but without the clamp or the date fallback. Every
     * difference of 24 hours or more becomes a day count with no upper limit; 72 hours gives "3".
     */
    public static String formatRelativeTimeShort(String sDate) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(sDate, new java.text.ParsePosition(0));
            Date curDate = new Date();
            long i = curDate.getTime() - date.getTime();//i为多少毫秒
            if (i / 1000 < 10 && i / 1000 >= 0) {
                return StringUtilsLite.getStringRes(R.string.b0);
            } else if (i / 1000 < 60 && i / 1000 > 0) {
                int sec = (int) ((i % 60000) / 1000);
                return StringUtilsLite.getStringRes(R.string.p0, sec + "");
            } else  if (i / 60000 < 60 && i / 60000 > 0) {
                int minutes = (int) ((i % 3600000) / 60000);
                return StringUtilsLite.getStringRes(R.string.d0, minutes + "");
            } else  if (i / 3600000 < 24 && i / 3600000 >= 0) {
                int hours =  (int)(i / 3600000);
                return StringUtilsLite.getStringRes(R.string.X, hours + "");
            }else {
                int day =  (int)(i / 3600000 / 24);
                return StringUtilsLite.getStringRes(R.string.U, day +"");
            }
        } catch (Exception e) {
            return  sDate;
        }
    }

    /**
     * Input is in seconds. From one hour up it shows hours and minutes but no seconds: 3725 gives
     * 1 W 2 c0. Below an hour it shows minutes (when nonzero) and then seconds: 65 gives 1 c0 5
     * o0, and 5 gives 5 o0.
     */
    public static String formatDurationWithUnits(long seconds) {
        int hour = (int) (seconds / HOUR_SECONDS);
        int minute = (int)(seconds / MINUTE_SECONDS % 60);
        StringBuffer sb = new StringBuffer();
        if (hour > 0) {
            return sb.append(hour).append(StringUtilsLite.getStringRes(R.string.W)).append(minute).append(StringUtilsLite.getStringRes(R.string.c0)).toString();
        }
        if (minute > 0) {
            sb.append(minute);
            sb.append(StringUtilsLite.getStringRes(R.string.c0));
        }
        int second = (int)(seconds % MINUTE_SECONDS);
        if (second >= 0) {
            sb.append(second);
            sb.append(StringUtilsLite.getStringRes(R.string.o0));
        }

        return sb.toString();
    }

    /**
     * Input is in seconds. All three fields are zero-padded and hours do not wrap: 3725 gives
     * "01:02:05".
     */
    public static String formatHhMmSs(long seconds) {
        // 取分
        int minute = (int) (seconds / 60 % 60);
        // 取小时
        int hour = (int) (seconds / 3600);
        StringBuffer sb = new StringBuffer();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");

        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");

        // 取秒
        int second = (int) (seconds % 60);
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);

        return sb.toString();
    }

    /**
     * 将时间字符串转换为格林威治时间GMT00:00
     */
    public static long parseGmtTime(String sDate, String timeFormat) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(timeFormat);
        // TimeZone.getTimeZone returns GMT for any ID it does not recognise, so whether or not
        // this ID is read as a custom offset, parsing happens in GMT. Any exception gives 0.
        format.setTimeZone(TimeZone.getTimeZone("GMT00:00:00"));
        long date = 0;
        try {
            date = format.parse(sDate).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;

    }
    /**
     * Input is in seconds and the separator is placed between fields. Zero or negative input gives
     * "0". Hours appear unpadded only when nonzero, while minutes and seconds are two digits. With
     * ":" as the separator, 3725 gives "1:02:05" and 65 gives "01:05".
     */
    public static String formatDurationWithSeparator(long seconds,String line){
        if(seconds<=0)
            return "0";
        try{
            StringBuffer sb = new StringBuffer();
            int hour = (int) (seconds/ 3600);
            if(hour>0) {
                sb.append(hour);
                sb.append(line);
            }
            int min = (int) (seconds / 60 % 60);
            if (min < 10) {
                sb.append("0" + min);
            } else {
                sb.append(min);
            }
            sb.append(line);

            int second = (int) (seconds % 60);
            if (second > 0 || min > 0 || hour > 0) {
                if (second < 10) {
                    sb.append("0" + second);
                } else {
                    sb.append(second);
                }
            }
            return sb.toString();
        }catch (Exception ex){
            return "0";
        }
    }

    /**
     * 获取当前时区和GMT0时区的时间差
     */
    public static String getTimeZoneOffsetHours(){
    	TimeZone timeZone=TimeZone.getDefault();
    	return String.format("%+d", timeZone.getRawOffset()/1000/60/60);
    }
    /**
     * 将时间字符串按GMT+8时区转换为时间戳
     */
    public static long parseGmt8Time(String sDate, String timeFormat) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(timeFormat);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        long date = 0;
        try {
            date = format.parse(sDate).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;

    }

    /**
     * Catches Throwable, so any failure while parsing, not only a ParseException, results in 0.
     */
    public static long parseDefaultDateTime(String sDate) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long date = 0;
        try {
            date = format.parse(sDate).getTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return date;

    }
	/**
	 * Date.getDate gives the day of the month (1 to 31) in the default zone, returned without
	 * padding.
	 */
	public static String getDayOfMonth(long timeStamp) {
        Date date = new Date();
        date.setTime(timeStamp);
        return String.valueOf(date.getDate());
    }

    /**
     * Both day numbers come from integer division of epoch milliseconds by 86,400,000, so they
     * count UTC days, not local days. When event and match fall on the same day, the j0 resource
     * gets HH:mm. When event falls one day after match, the t0 resource gets HH:mm. Any other
     * case, including event before match, is formatted with the pattern held in the h0 resource.
     */
    public static String formatDayLabel(long event, long match) {
        long eventDay = event / TimeUtils.DAY_MILLIS;
        if (eventDay - match / TimeUtils.DAY_MILLIS == 0) {
            return StringUtilsLite.getStringRes(R.string.j0, formatWithPattern(event, "HH:mm"));
        } else if (eventDay - match / TimeUtils.DAY_MILLIS == 1) {
            return StringUtilsLite.getStringRes(R.string.t0, formatWithPattern(event, "HH:mm"));
        }
        return formatWithPattern(event, StringUtilsLite.getStringRes(R.string.h0));
    }

    public static String formatDayLabelFromString(String event, long match) {
        // The string is read as GMT+8 time. If parsing fails, eventTs is 0 and the label is built
        // for the epoch.
        long eventTs = parseGmt8Time(event, "yyyy-MM-dd HH:mm:ss");
        return formatDayLabel(eventTs, match);
    }

    /**
     * Returns local midnight today in milliseconds. The four fields are set separately, so their
     * order does not matter.
     */
    public static long getTodayStartMillis() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis();
    }

    /**
     * Left-pads with zeros up to width. Longer values are appended whole, so 123 with width 2
     * stays "123".
     */
    private static void appendPadded(StringBuilder sb, int width, int value) {
        String str = Integer.toString(value);
        for (int i = 0; i < width - str.length(); ++i) {
            sb.append('0');
        }
        sb.append(str);
    }

    /**
     * e.g. 1小时前, 2天前
     * @param timestamp seconds are accepted
     */
    public static String formatTimeAgo(long timestamp) {
        if (timestamp < 9999999999L) {
            timestamp = timestamp * 1000;
        }

        long diff = (System.currentTimeMillis() - timestamp) / 1000;
        if (diff < MINUTE_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.b0);
        }

        // 分钟数
        if (diff < HOUR_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.d0, String.valueOf(diff / MINUTE_SECONDS));
        }

        if (diff < DAY_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.X, String.valueOf(diff / MINUTE_SECONDS / MINUTE_SECONDS));
        }

        if (diff < MONTH_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.U, String.valueOf(diff / MINUTE_SECONDS / MINUTE_SECONDS / 24));
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
    }

    public static long maxLong(long a, long b) {
        return Math.max(a, b);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and each value maps to its own
     * resource. If the lookup throws, week stays 0, which matches no day, and null is returned.
     */
    public static String getWeekdayName(long timestamp) {
        int week = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timestamp));
            week = calendar.get(Calendar.DAY_OF_WEEK);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        String weekday = null;
        if (week == Calendar.SUNDAY) {
            weekday = StringUtilsLite.getStringRes(R.string.q0);
        } else if (week == Calendar.MONDAY) {
            weekday = StringUtilsLite.getStringRes(R.string.f0);
        } else if (week == Calendar.TUESDAY) {
            weekday = StringUtilsLite.getStringRes(R.string.u0);
        } else if (week == Calendar.WEDNESDAY) {
            weekday = StringUtilsLite.getStringRes(R.string.w0);
        } else if (week == Calendar.THURSDAY) {
            weekday = StringUtilsLite.getStringRes(R.string.s0);
        } else if (week == Calendar.FRIDAY) {
            weekday = StringUtilsLite.getStringRes(R.string.V);
        } else if (week == Calendar.SATURDAY) {
            weekday = StringUtilsLite.getStringRes(R.string.n0);
        }
        return weekday;
    }

    /**
     * 将长度较短的时间戳补齐到当前时间戳的位数
     */
    public static long padToCurrentLength(long timestamp) {
        long ret = timestamp;
        long currentTimestamp = System.currentTimeMillis();
        String curStr = Long.toString(currentTimestamp);
        int maxLength = curStr.length();
        String aimStr = Long.toString(ret);

        // The ret != 0 check stops an endless loop, because zero never gains digits when
        // multiplied.
        while (ret != 0 && aimStr.length() < maxLength) {
            ret *= 10;
            aimStr = Long.toString(ret);
        }

        return ret;
    }

    /**
     * 判断时间是否在过去一周之内
     */
    public static boolean isWithinNextWeek(long mills) {

        long current = System.currentTimeMillis();
        if (mills >= current) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(current);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        // Adding to DAY_OF_YEAR carries over into later months and years, so this tests whether
        // mills plus seven days is still after now.
        c.add(Calendar.DAY_OF_YEAR, 7);
        return c.compareTo(now) > 0;
    }
    /**
     * 将时间戳转换成时分秒的差值
     */
    public static String formatTimeSince(long start, long end) {
        try {
            long next = end;

            // An end of zero or less means now, read in seconds to match start.
            if (next <= 0) {
                next = System.currentTimeMillis() / 1000;
            }

            long diff = next - start;

            if (diff < MINUTE_SECONDS) {
                return StringUtilsLite.getStringRes(R.string.b0);
            }

            // 分钟数
            if (diff < HOUR_SECONDS) {
                return StringUtilsLite.getStringRes(R.string.d0, diff / MINUTE_SECONDS + "");
            }

            if (diff < DAY_SECONDS) {
                return StringUtilsLite.getStringRes(R.string.X, diff / HOUR_SECONDS);
            }

            if (diff < MONTH_SECONDS) {
                return StringUtilsLite.getStringRes(R.string.U, diff / DAY_SECONDS);
            }

            // From 30 days up, start is shown as a date, after scaling it from seconds to
            // milliseconds.
            return formatWithPattern(start * 1000, "yyyy-MM-dd");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * when is in milliseconds. Both calendars use the default zone, so this tests the local
     * calendar date.
     */
    public static boolean isToday(long when) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        Calendar whenTime = Calendar.getInstance();
        whenTime.setTimeInMillis(when);

        return isSameDay(currentTime, whenTime);
    }

    /**
     * Uses parse(String), which throws on bad input, so an unparseable string gives null. Any
     * difference of 24 hours or more gives the l0 resource with no count, and a future time falls
     * into the first band.
     */
    public static String formatTimeAgoFromString(String sDate) {
        try {
            long minuteCount = 0;
            long hourCount = 0;

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(sDate);

            long timeStamp = date.getTime();

            long currentTimeStamp = new Date().getTime();
            long ret = currentTimeStamp - timeStamp;
            if (ret < MINUTE_MILLIS) {
                return StringUtilsLite.getStringRes(R.string.b0);
            }
            if (ret < HOUR_MILLIS) {
                minuteCount = ret / MINUTE_MILLIS;
                return StringUtilsLite.getStringRes(R.string.d0, minuteCount + "");
            }
            if (ret < DAY_MILLIS) {
                hourCount = ret / HOUR_MILLIS;
                return StringUtilsLite.getStringRes(R.string.X, hourCount + "");
            }
            return StringUtilsLite.getStringRes(R.string.l0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares year, month and day-of-month, each read in its own calendar's time zone.
     */
    private static boolean isSameDay(Calendar day1, Calendar day2) {
        return day2.get(Calendar.YEAR) == day1.get(Calendar.YEAR)
                && day2.get(Calendar.MONTH) == day1.get(Calendar.MONTH)
                && day2.get(Calendar.DATE) == day1.get(Calendar.DATE);
    }

    /**
     * e.g [[GMT]+\][+\-]\d\d[:]?\d\d
     * @param utcOffset in milliseconds
     */
    public static String formatTimeZoneOffset(boolean gmtPrefix, boolean colonRequired, int utcOffset) {
        char sign = '+';
        int offset = utcOffset / 60 / 1000;

        if (offset < 0) {
            sign = '-';
            // Only the absolute value is padded, which is why the sign is split off first.
            offset = -offset;
        }

        StringBuilder sb = new StringBuilder(9);
        if (gmtPrefix) {
            sb.append("GMT");
        }
        sb.append(sign);
        appendPadded(sb, 2, offset / 60);
        if (colonRequired) {
            sb.append(':');
        }
        appendPadded(sb, 2, offset % 60);

        return sb.toString();
    }

    /**
     * Counts the characters of the decimal form; 1,234,567,890 gives true. A minus sign counts as
     * a character.
     */
    public static boolean isTenDigitTimestamp(long time) {
        boolean ret;
        try {
            String timeStr = String.valueOf(time);
            ret = timeStr.length() == 10;
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Input is in seconds and minutes do not wrap, so 3725 gives "62:05". Zero gives "00:00".
     */
    public static String formatMinutesSeconds(long d) {
        long min = d / 60;
        long second = d % 60;
        String formattedTime = "";

        if (min > 0) {
            if (min >= 10) {
                formattedTime = formattedTime + min + ":";
            } else {
                formattedTime = formattedTime + "0" + min + ":";
            }
        } else {
            formattedTime = "00:";
        }

        if (second > 0) {
            if (second >= 10L) {
                formattedTime = formattedTime + String.valueOf(second);
            } else {
                formattedTime = formattedTime + "0" + String.valueOf(second);
            }
        } else {
            formattedTime = formattedTime + "00";
        }
        return formattedTime;
    }

    /**
     * Bands are measured in seconds: under a minute, minutes, hours, days under 30, and then the
     * date as yyyy-MM-dd. The date comes from re-parsing only the leading date part of sDate. An
     * unparseable input string is returned unchanged.
     */
    public static String formatRelativeTimeDate(String sDate) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(sDate, new java.text.ParsePosition(0));
            Date curDate = new Date();
            long i = (curDate.getTime() - date.getTime()) / 1000;//i为多少秒

            if (i < MINUTE_SECONDS) {
                return StringUtilsLite.getStringRes(R.string.b0);
            }

            // 分钟数
            if (i < HOUR_SECONDS) {
                return StringUtilsLite.getStringRes(R.string.d0, String.valueOf(i / MINUTE_SECONDS));
            }

            if (i < DAY_SECONDS) {
                return StringUtilsLite.getStringRes(R.string.X, String.valueOf(i / MINUTE_SECONDS / MINUTE_SECONDS));
            }

            if (i < MONTH_SECONDS) {
                return StringUtilsLite.getStringRes(R.string.U, String.valueOf(i / MINUTE_SECONDS / MINUTE_SECONDS / 24));
            } else {
                java.text.SimpleDateFormat format2 = new java.text.SimpleDateFormat("yyyy-MM-dd");
                Date date2 = format2.parse(sDate, new java.text.ParsePosition(0));
                return format2.format(date2);
            }
        } catch (Exception e) {
            return sDate;
        }
    }
    /**
     * Input is in milliseconds. Hours appear only from one hour up and are not padded; minutes are
     * padded only when hours are shown. For example, 3,725,000 ms gives "1:02:05" and 65,000 ms
     * gives "1:05".
     */
    public static String formatPlaybackProgress(long timeMs) {
        if (timeMs < 0) {
            return "00:00/00:00";
        }
        long totalSeconds = timeMs / 1000;

        int seconds = (int) (totalSeconds % 60);
        long minutes = totalSeconds / 60;

        int minutesCount = (int) (minutes % 60);

        int hourCount = (int) (minutes / 60);
        // 11 hours or more gives the same placeholder as negative input; 10 h 59 min is still
        // formatted.
        if (hourCount > 10) {
            return "00:00/00:00";
        }

        DecimalFormat format = new DecimalFormat("00");
        if (minutes / 60 > 0) {
            return hourCount + ":" + format.format(minutesCount) + ":" + format.format(seconds);
        }

        return minutesCount + ":" + format.format(seconds);
    }

    /**
     * Input is in milliseconds, and the unit words are written into the code rather than taken
     * from resources. From one day up it shows days and hours: 90,000,000 ms gives "1天1小时". Below
     * that it shows only hours, or only minutes, or "0分钟".
     */
    public static String formatDurationChinese(long duration) {
        long days = duration / (1000 * 60 * 60 * 24);
        // days is a long, so days * 86,400,000 is computed in long even though the constant is an
        // int expression.
        long hours = (duration - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (duration - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        String str = "";
        if (days > 0) {
            str = days + "天" + hours + "小时";
        } else {
            if (hours > 0) {
                str = hours + "小时";
            } else {
                if (minutes > 0) {
                    str = minutes + "分钟";
                } else {
                    str = "0分钟";
                }
            }
        }

        return str;
    }

    /**
     * Formats in GMT. DateFormat.format(Object) accepts the boxed long as epoch milliseconds.
     */
    public static String formatUtc(long timestamp, String pattern)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        TimeZone timeZone = TimeZone.getTimeZone("GMT00:00:00");
        formatter.setTimeZone(timeZone);
        return formatter.format(timestamp);
    }
    public static String formatWithZone(long timestamp, String pattern, TimeZone timeZone)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        formatter.setTimeZone(timeZone);
        return formatter.format(timestamp);
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string to the caller's pattern. If parsing fails, the
     * timestamp is 0 and the epoch is formatted instead.
     */
    public static String reformatDate(String date, String pattern) {
        long timestamp = parseDefaultDateTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(timestamp);
    }

    /**
     * Input is in milliseconds. Hours are not bounded, and any remainder under a second is
     * dropped: 3,725,400 ms gives "01:02:05". The int fields are widened to long in the
     * arithmetic.
     */
    public static String formatClockDuration(long duration) {
        long hour = duration / MILLIS_PER_HOUR;
        long minute = (duration - hour * MILLIS_PER_HOUR) / MILLIS_PER_MINUTE;
        long second = (duration - hour * MILLIS_PER_HOUR - minute * MILLIS_PER_MINUTE) / MILLIS_PER_SECOND;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
    /**
     * Reformats the string using the pattern held in the h0 resource. Any exception returns the
     * input unchanged.
     */
    public static String formatLocalizedDate(String sDate) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(sDate, new java.text.ParsePosition(0));

            return new SimpleDateFormat(StringUtilsLite.getStringRes(R.string.h0)).format(date);
        } catch (Exception e) {
            return sDate;
        }
    }

    /**
     * Catches only ParseException, which gives 0.
     */
    public static long parseDateTime(String dateTimeString) {
        long timestamp = 0;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            timestamp = simpleDateFormat.parse(dateTimeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Returns the difference in whole years between the year of current and the year at the start
     * of born. Months and days are not considered. Empty born or zero current gives 0.
     */
    public static int getYearsBetween(long current, String born) {
        if (TextUtils.isEmpty(born) || current == 0) {
            return 0;
        }

        int ret = 0;
        // Only the first four characters are used as the birth year, so born must start with a
        // four-digit year.
        String bornYear = StringUtilsLite.safeSubstring(born, 0, 4);

        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy");
        String currentDate;
        String curStr = Long.toString(System.currentTimeMillis());
        int maxLength = curStr.length();
        String aimStr = Long.toString(current);

        // current may be in seconds. It is multiplied by 10 until it has as many digits as the
        // millisecond clock, which turns ten-digit seconds into milliseconds. The current == 0
        // check above keeps this loop from running forever.
        while (aimStr.length() < maxLength) {
            current *= 10;
            aimStr = Long.toString(current);
        }
        currentDate = formatter.format(new Date(current));
        int bornYearNumber = NumberUtils.toInt(bornYear, 0);
        int currentYearNumber = NumberUtils.toInt(currentDate, 0);

        // If either year fails to convert to a number, or the birth year is later, the result
        // stays 0.
        if (bornYearNumber != 0 && currentYearNumber != 0) {
            if (currentYearNumber >= bornYearNumber) {
                ret = currentYearNumber - bornYearNumber;
            }
        }
        return ret;
    }

    /**
     * Applies the same ten-digit seconds rule and uses local midnight as the reference. Times from
     * today onward show HH:mm, and the day before midnight gives the z0 resource. One to seven
     * days before gives the weekday name, and anything older gives yyyy/MM/dd.
     */
    public static String formatDayOrDate(long timeStamp) {
        String timeformat = "HH:mm";
        if (timeStamp < 9999999999L) {
            timeStamp = timeStamp * 1000;
        }
        long todayMillis = getTodayStartMillis();
        long diff = timeStamp - todayMillis;
        if (diff >= 0) {
            return new SimpleDateFormat(timeformat).format(new Date(timeStamp));
        } else if (-DAY_MILLIS <= diff && diff < 0) {
            return StringUtilsLite.getStringRes(R.string.z0);
        } else if (-DAY_MILLIS * 7 <= diff && diff < -DAY_MILLIS) {
            return getWeekdayName(timeStamp);
        }

        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(timeStamp));
    }

    /**
     * Input is in seconds and negative input gives "". Each shown field is padded to two digits by
     * leadingZero: 3725 gives 01 W 02 v0 05 o0, and 5 gives 05 o0.
     */
    public static String formatDurationFull(long time) {
        if(time<0){
            return "";
        }
        long temp = time / HOUR_SECONDS;
        int day = (int)(temp / 24);
        int hour = (int)(temp % 24);
        int min = (int)(time /MINUTE_SECONDS % 60);
        int sec = (int)(time % MINUTE_SECONDS);
        StringBuilder sb = new StringBuilder();
        // day > 0 means at least 24 hours. Hours are then shown as a total, not modulo 24. For
        // example, 180000 s gives 50 hours, 00 minutes, 00 seconds.
        if (day > 0) {
            return sb.append(day * 24 + hour).append(StringUtilsLite.getStringRes(R.string.W))
                    //分
                    .append(leadingZero(min)).append(min).append(StringUtilsLite.getStringRes(R.string.v0))//分
                    //秒
                    .append(leadingZero(sec)).append(sec).append(StringUtilsLite.getStringRes(R.string.o0))
                    .toString();
        }
        // Reached only for less than a day. Zero minutes and seconds are still shown once hours
        // are present.
        if (hour > 0) {
            return sb.append(leadingZero(hour)).append(hour).append(StringUtilsLite.getStringRes(R.string.W))//时
                    .append(leadingZero(min)).append(min).append(StringUtilsLite.getStringRes(R.string.v0))//分
                    .append(leadingZero(sec)).append(sec).append(StringUtilsLite.getStringRes(R.string.o0))//秒
                    .toString();
        }
        if (min > 0) {
            return sb.append(leadingZero(min)).append(min).append(StringUtilsLite.getStringRes(R.string.v0))//分
                    .append(leadingZero(sec)).append(sec).append(StringUtilsLite.getStringRes(R.string.o0))//秒
                    .toString();
        }
        if (sec >= 0) {
            sb.append(leadingZero(sec));
            sb.append(sec);
            sb.append(StringUtilsLite.getStringRes(R.string.o0));
        }

        return sb.toString();
    }
    /**
     * e.g. 1:01(hour:min)
     */
    public static String formatDurationShort(long time,boolean isSemicolon){
        if(time<=0)
            return "";
        try{
            StringBuffer sb = new StringBuffer();
            int day = (int) (time/ HOUR_SECONDS/24);
            int hour = (int) ((time/ HOUR_SECONDS)%24);
            // day * 24 + hour equals time / 3600, so hours are shown as a total; 90,000 s gives
            // 25.
            sb.append(day*24+hour);
            sb.append(isSemicolon?":": StringUtilsLite.getStringRes(R.string.W));//时
            int min = (int) (time / MINUTE_SECONDS % 60);
            if(isSemicolon){
                if (min < 10) {
                    sb.append("0");
                }
            }
            sb.append(min);
            if(!isSemicolon) {
                sb.append(StringUtilsLite.getStringRes(R.string.c0));//分钟
            }
            return sb.toString();
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * Returns the "0" to put before a value of 9 or less. Negative values also get a "0".
     */
    @NonNull
    private static String leadingZero(int min) {
        String s = "";
        if (min <= 9) {
            s = "0";
        }
        return s;
    }

    /**
     * endTime is parsed in the default zone and now is in epoch seconds. Times already past give 0
     * rather than a negative count.
     */
    public static long secondsUntil(String endTime, long now) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format.parse(endTime, new java.text.ParsePosition(0));
        long next = date.getTime() / 1000;
        long ret = next - now;
        if (ret < 0) {
            ret = 0;
        }

        return ret;
    }
    /**
     * e.g. 1天
     */
    public static String formatDaysHours(long time){
        try{
            if(time<=0){
                return StringUtilsLite.getStringRes(R.string.m0);
            }
            int day = (int) (time/ HOUR_SECONDS/24);
            StringBuilder sb = new StringBuilder();
            sb.append(day);
            sb.append(StringUtilsLite.getStringRes(R.string.T));
            // From two days up only the day count is shown, so 200,000 s gives "2" followed by the
            // T resource.
            if(day>=2){
                return sb.toString();
            }
            int hour = (int) ((time/ HOUR_SECONDS)%24);
            sb.append(hour);
            sb.append(StringUtilsLite.getStringRes(R.string.W));
            // With exactly one day, a nonzero hour gives "1" T plus hours W; 90,000 s gives 1 T 1
            // W. A whole day with zero hours gives the k0 resource instead.
            if(day==1&&hour>0){
                return sb.toString();
            }
            if(day==1&&hour==0){
                return StringUtilsLite.getStringRes(R.string.k0);
            }

            int min = (int) (time / MINUTE_SECONDS % 60);//分钟

            // From here on day is 0, and the day text already in sb is not used. Hours and minutes
            // are built afresh: 3660 s gives 1 W 1 e0.
            if(day==0&&hour>0&&min>0){
                return String.valueOf(hour)+StringUtilsLite.getStringRes(R.string.W)+min+StringUtilsLite.getStringRes(R.string.e0);
            }
            if(day==0&&hour>0&&min==0){
                return String.valueOf(hour)+StringUtilsLite.getStringRes(R.string.W);
            }
            if(min<1){
                return StringUtilsLite.getStringRes(R.string.m0);
            }else{
                return String.valueOf(min)+StringUtilsLite.getStringRes(R.string.e0);
            }
        }catch (Exception ex){
            return "";
        }

    }

    /**
     * e.g. 1年2月3天4时5分
     */
    public static String formatDurationYmd(long time){
        try{
            StringBuffer sb = new StringBuffer();
            // A year here is 12 months of 30 days, 31,104,000 s, not a calendar year.
            int year = (int) (time/ HOUR_SECONDS/24/30/12);
            if(year>0) {
                sb.append(year);
                sb.append(StringUtilsLite.getStringRes(R.string.x0));
            }
            int month = (int) (time/ HOUR_SECONDS/24/30%12);
            if(month>0) {
                sb.append(month);
                sb.append(StringUtilsLite.getStringRes(R.string.g0));
            }
            int day = (int) (time/ HOUR_SECONDS/24%30);
            if(day>0) {
                sb.append(day);
                sb.append(StringUtilsLite.getStringRes(R.string.T));
            }
            int hour = (int) ((time/ HOUR_SECONDS)%24);
            if(hour>0) {
                sb.append(hour);
                sb.append(StringUtilsLite.getStringRes(R.string.W));
            }
            int min = (int) (time / MINUTE_SECONDS % 60);
            // Minutes are raised to at least 1, so any remainder under a minute, zero input
            // included, ends in 1 minute.
            if(min<1){
                min=1;
            }
            sb.append(min);//分钟
            sb.append(StringUtilsLite.getStringRes(R.string.c0));//分钟
            return sb.toString();
        }catch (Exception ex){
            return "";
        }
    }

    /**
     * 获取起始时间之前多久
     * @param timestamp seconds
     * @param now milliseconds
     */
    public static String formatTimeDiff(long timestamp, long now) {
        long diff = (now - timestamp * 1000) / 1000;

        if(diff < MINUTE_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.b0);
        }

        if (diff < HOUR_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.d0, String.valueOf(diff / MINUTE_SECONDS));
        }

        if (diff < DAY_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.X, String.valueOf(diff / MINUTE_SECONDS / MINUTE_SECONDS));
        }

        if (diff < MONTH_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.U, String.valueOf(diff / MINUTE_SECONDS / MINUTE_SECONDS / 24));
        }

        // Counts months up to 360 days (12 × 30). From then on, years are counted as diff /
        // 31,104,000.
        if (diff < 12 * MONTH_SECONDS) {
            return StringUtilsLite.getStringRes(R.string.i0,String.valueOf(diff / MINUTE_SECONDS / MINUTE_SECONDS / 24 / 30));
        }


        return StringUtilsLite.getStringRes(R.string.y0, String.valueOf(diff / MINUTE_SECONDS / MINUTE_SECONDS / 24 / 30/12));
    }
	/**
	 * The test is strict: a gap of exactly 180,000 ms returns false. The order of the arguments
	 * matters, so a negative gap also gives false.
	 */
	public static boolean isOverThreeMinutes(long beginTimestamp, long endTimestamp) {
        final long THREE_MINUTES = 3 * MINUTE_MILLIS;
        long diff = endTimestamp - beginTimestamp;
        if (diff > THREE_MINUTES) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the raw offset, so daylight saving is ignored. A zone eight hours ahead gives
     * "GMT+08:00".
     */
    public static String getTimeZoneOffsetString(){
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        return formatTimeZoneOffset(true,true,offset);
    }
    /**
     * Formats in the default time zone.
     */
    public static String formatHourMinute(long timeStamp) {
        return new SimpleDateFormat("HH:mm").format(new Date(timeStamp));
    }
}
