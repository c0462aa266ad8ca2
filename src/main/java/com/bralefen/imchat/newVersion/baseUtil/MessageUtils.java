package com.bralefen.imchat.newVersion.baseUtil;

import com.bralefen.imchat.newVersion.message.XMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of messages and conversations as the message pages show them (all inputs in ms), and the
 * message handed from a chat to its action menu.
 */
public class MessageUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** The message whose menu ChatChooseDialog opens; set right before starting it. */
    public static XMessage pendingMessage;

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    private static boolean isYesterday(long time) {
        return isSameDay(time + 24 * HOUR, System.currentTimeMillis());
    }

    private static boolean isThisYear(long time) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == year;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** Time of a chat message: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else with the year. */
    public static String formatChatTime(long time) {
        if (isToday(time)) {
            return format("HH:mm", time);
        }
        if (isYesterday(time)) {
            return "\u6628\u5929 " + format("HH:mm", time);
        }
        if (isThisYear(time)) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** Time of a group chat message; as formatChatTime. */
    public static String formatMessageTime(long time) {
        return formatChatTime(time);
    }

    /** Full date and time: "yyyy-MM-dd HH:mm". */
    public static String formatTimeWithDate(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** Time of a conversation's last message: "刚刚", "n分钟前", "HH:mm", "昨天", "MM-dd" or "yyyy-MM-dd". */
    public static String formatRelativeTime(long time) {
        long passed = System.currentTimeMillis() - time;
        if (passed >= 0 && passed < MINUTE) {
            return "\u521a\u521a";
        }
        if (passed >= 0 && passed < HOUR) {
            return (passed / MINUTE) + "\u5206\u949f\u524d";
        }
        if (isToday(time)) {
            return format("HH:mm", time);
        }
        if (isYesterday(time)) {
            return "\u6628\u5929";
        }
        if (isThisYear(time)) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }
}
