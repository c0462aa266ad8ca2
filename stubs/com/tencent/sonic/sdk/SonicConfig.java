// Stand-in for VasSonic's SonicConfig: engine settings. This pass-through engine keeps no page
// cache, so the values are only held.
package com.tencent.sonic.sdk;

public class SonicConfig {
    long cacheCheckTimeInterval;
    int maxPreloadSessionCount;

    private SonicConfig() {
    }

    public static class Builder {
        private final SonicConfig target = new SonicConfig();

        public Builder setCacheCheckTimeInterval(long interval) {
            target.cacheCheckTimeInterval = interval;
            return this;
        }

        public Builder setMaxPreloadSessionCount(int count) {
            target.maxPreloadSessionCount = count;
            return this;
        }

        public SonicConfig build() {
            return target;
        }
    }
}
