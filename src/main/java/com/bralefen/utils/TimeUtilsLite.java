/*
 * Turns the gap between two millisecond timestamps into a resource-based phrase. It picks "just
 * now", seconds, minutes or hours ago, and shows a formatted date once the gap reaches a day or is
 * negative.
 */
package com.bralefen.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtilsLite {
    public static String formatRelativeTime(long startTime, long endTime) {
        String result;
        long diff = endTime - startTime;
        long seconds = diff / 1000;
        // Integer division makes gaps from -999 to 9999 ms read as just now. A gap of 90000 ms
        // gives seconds 90 and minutes 1, so the minutes branch is taken.
        if (seconds >= 10 || seconds < 0) {
            if (seconds >= 60 || seconds <= 0) {
                long minutes = diff / 60000;
                if (minutes >= 60 || minutes <= 0) {
                    long hours = diff / 3600000;
                    if (hours >= 24 || hours <= 0) {
                        // Negative gaps fail every range check and end here, as do gaps of 24
                        // hours or more. The date shown is startTime, or endTime when startTime is
                        // 0, in the default time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        new ParsePosition(0);
                        return startTime == 0 ? simpleDateFormat.format(new Date(endTime)) : simpleDateFormat.format(new Date(startTime));
                    }
                    return StringUtilsLite.getStringRes(R.string.time_hours_ago, (int) hours);
                }
                return StringUtilsLite.getStringRes(R.string.time_minutes_ago, (int) ((diff % 3600000) / 60000));
            }
            result = StringUtilsLite.getStringRes(R.string.time_seconds_ago, (int) ((diff % 60000) / 1000));
        } else {
            result = StringUtilsLite.getStringRes(R.string.time_just_now);
        }
        return result;
    }
}
