// Stand-in for the 360 LiveCloud SDK's notify API: location hints for the vendor's scheduler,
// kept here for the process.
package com.qihoo.livecloud.sdk;

public class QHVCNotify {
    private static volatile String gpsInfo;
    private static volatile String zoneInfo;

    private QHVCNotify() {
    }

    public static void notifyGpsZoneInfo(String gps, String zone) {
        gpsInfo = gps;
        zoneInfo = zone;
    }
}
