/*
 * Records tracked events only as LivingLog debug lines: trackEvent formats the tag and parameter
 * map into one string, and the shown code sends them nowhere else.
 */
package com.engine.logfile;

import android.text.TextUtils;

import com.bralefen.utils.LivingLog;

import java.util.Map;

public class UMCollect {
    public static final String APP_CRASH = "APP_CRASH_EVENT";
    public static final String GIFT_BIG_ANIM_TRANS = "PROOM_GIFT_BIG_ANIM_TRANS";
    private static volatile UMCollect instance;

    private UMCollect() {
    }

    public static UMCollect getInstance() {
        if (instance == null) {
            synchronized (UMCollect.class) {
                if (instance == null) {
                    instance = new UMCollect();
                }
            }
        }

        return instance;
    }

    public void trackEvent(String tag, Map<String, Object> params) {
        if (!TextUtils.isEmpty(tag)) {
            // params must not be null when the tag is non-empty, because toString is called on it.
            LivingLog.log(tag, String.format("umevent, tag: %s, params: %s", tag, params.toString()));
        }
    }
}
