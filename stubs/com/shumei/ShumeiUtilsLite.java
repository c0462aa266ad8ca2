// Stand-in for the Shumei device-fingerprint SDK. Its device id (smid) comes from Shumei's server,
// which can't be reached here, so none is ever obtained and the id stays empty.
package com.shumei;

import android.content.Context;

public class ShumeiUtilsLite {
    /** Set by the app once the SDK may run. */
    public static boolean enabled;

    /** The device id the server gave, "" until one is obtained. */
    public static String deviceId = "";

    public static void init(Context context) {
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
