package com.bralefen.utils;

import android.content.Context;

/**
 * Request guid: a digest over one ExtraInfo snapshot and the app's guid key, so the server can
 * check that the request values were not changed.
 */
public class Security {

    public static String init(Context context, ExtraInfo info, String key) {
        String text = info.userid + "|" + info.deviceId + "|" + info.network + "|" + info.version
                + "|" + info.rand + "|" + info.time + "|" + context.getPackageName() + "|" + key;
        return MD5Util.md5(text);
    }
}
