// Stand-in for the ByteDance APM crash monitor: it installs no crash handler and uploads nothing
// (no APM server here), so the settings the app makes are not kept.
package com.apm.insight;

import android.content.Context;

public class MonitorCrash {
    private final Config config = new Config();

    private MonitorCrash() {
    }

    /** Starts the monitor for an app id and version. */
    public static MonitorCrash init(Context context, String appId, long versionCode, String versionName) {
        return new MonitorCrash();
    }

    /** Sets the source of extra data for crash reports. */
    public MonitorCrash setCustomDataCallback(AttachUserData data) {
        return this;
    }

    /** The report's identity settings. */
    public Config config() {
        return config;
    }

    /** Sets the report domain. */
    public MonitorCrash setReportUrl(String domain) {
        return this;
    }

    public static class Config {

        /** Channel. */
        public Config setChannel(String channel) {
            return this;
        }

        /** Device id. */
        public Config setDeviceId(String deviceId) {
            return this;
        }

        /** User id. */
        public Config setUid(String userId) {
            return this;
        }
    }
}
