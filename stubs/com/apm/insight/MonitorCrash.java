// Stand-in for the ByteDance APM crash monitor: it installs no crash handler and uploads nothing
// (no APM server here), so the settings the app makes are not kept.
package com.apm.insight;

import android.content.Context;

public class MonitorCrash {
    private final Config config = new Config();

    private MonitorCrash() {
    }

    /** Starts the monitor for an app id and version. */
    public static MonitorCrash c(Context context, String appId, long versionCode, String versionName) {
        return new MonitorCrash();
    }

    /** Sets the source of extra data for crash reports. */
    public MonitorCrash n(AttachUserData data) {
        return this;
    }

    /** The report's identity settings. */
    public Config b() {
        return config;
    }

    /** Sets the report domain. */
    public MonitorCrash p(String domain) {
        return this;
    }

    public static class Config {

        /** Channel. */
        public Config a(String channel) {
            return this;
        }

        /** Device id. */
        public Config b(String deviceId) {
            return this;
        }

        /** User id. */
        public Config g(String userId) {
            return this;
        }
    }
}
