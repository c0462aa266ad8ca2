// Stand-in for VasSonic's SonicSessionConfig: per-page settings. The pass-through session loads
// every page straight from the network, so they are only held.
package com.tencent.sonic.sdk;

/**
 * Only stores the four settings the builder sets, and the session never reads them, so they change
 * no page load.
 */
public class SonicSessionConfig {
    boolean supportLocalServer;
    boolean reloadInBadNetwork;
    SonicSessionConnectionInterceptor connectionInterceptor;
    SonicCacheInterceptor cacheInterceptor;

    private SonicSessionConfig() {
    }

    public static class Builder {
        private final SonicSessionConfig target = new SonicSessionConfig();

        public Builder setSupportLocalServer(boolean support) {
            target.supportLocalServer = support;
            return this;
        }

        public Builder setReloadInBadNetwork(boolean reload) {
            target.reloadInBadNetwork = reload;
            return this;
        }

        public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor interceptor) {
            target.connectionInterceptor = interceptor;
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor interceptor) {
            target.cacheInterceptor = interceptor;
            return this;
        }

        public SonicSessionConfig build() {
            return target;
        }
    }
}
