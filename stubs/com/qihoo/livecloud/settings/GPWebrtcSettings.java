// Stand-in for 360 LiveCloud's WebRTC settings (com.qihoo.livecloud.settings.GPWebrtcSettings):
// holds the settings the app's RTC tools read; no cloud control fills them here.
package com.qihoo.livecloud.settings;

public class GPWebrtcSettings {
    private static final GPWebrtcSettings INSTANCE = new GPWebrtcSettings();

    private int fpsLimiterType = 0;

    public static GPWebrtcSettings getInstance() {
        return INSTANCE;
    }

    public int getFpsLimiterType() {
        return fpsLimiterType;
    }
}
