/*
 * Records, per user id, the date a message page was last opened and reports whether that date is
 * today, comparing yyyy-MM-dd strings in the device's default time zone.
 */
package com.bralefen.manager;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CheckMessageTipManager {
    private static final String lastOpenMessageTimePrefix = "last_open_message_time_";

    private static String getToday() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String time = sdf.format(d);
        return time;
    }

    public static boolean hasOpenedToday() {
        String today = getToday();
        // The key is the prefix plus the current user id. A missing value reads as "0", which
        // never equals a date string, so a user with nothing stored counts as not opened today.
        String flag=PreferenceManagerLite.getString(lastOpenMessageTimePrefix+UserUtilsLite.getUserId(),"0");
        if(TextUtils.equals(flag,today)) {
            return true;
        }
        return false;
    }

    /** A message page was opened: marks today as seen. */
    public static void check() {
        markOpenedToday();
    }

    public static void markOpenedToday() {
        String today = getToday();
        PreferenceManagerLite.setString(lastOpenMessageTimePrefix+UserUtilsLite.getUserId(),today);
    }
}
