/*
 * Sets up the Sonic engine once on demand and uses it to preload web pages into its cache before
 * they are shown, or to clear that cache. Each entry point calls initEngine before
 * SonicEngine.getInstance because the instance must exist first. preCreateSession2 returns false
 * without preloading whenever isSonicEnabled returns false, which that method does in every case;
 * preCreateSessionWithInterceptor skips that check.
 */
package com.bralefen.h5plugin.sonic;

import android.content.Intent;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;

/**
 * 提前缓存webview内容
 */
public class SonicHelper {

    /**
     * 60 × 60 × 6 × 1000 = 21,600,000 ms, i.e. six hours, passed as the engine's cache check
     * interval.
     */
    private static final long cacheCheckInterval = 60 * 60 * 6 * 1000;

    public static void initEngine() {
        // Once createInstance has run, instance access is allowed, so later calls skip
        // configuration and the first call's config, with up to 20 preloaded sessions, stays in
        // force.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicConfig config = new SonicConfig.Builder()
                    .setCacheCheckTimeInterval(cacheCheckInterval)
                    .setMaxPreloadSessionCount(20)
                    .build();

            SonicEngine.createInstance(new SonicRuntimeImpl(AppEnvLite.getContext()), config);

        }
    }

    public static void clearCache() {
        initEngine();
        SonicEngine.getInstance().cleanCache();
    }

    public static boolean isSonicEnabled() {
        // the switch is read but sonic stays disabled
        PreferenceManagerLite.getIntPreference("webview_sonic_switch", 1);
        return false;
    }

    public static boolean preCreateSession2(String url) {
        if (!isSonicEnabled()) {
            return false;
        }

        initEngine();

        SonicSessionConfig config = new SonicSessionConfig.Builder().setSupportLocalServer(true).build();
        return SonicEngine.getInstance().preCreateSession(url, config);
    }

    public static boolean preCreateSessionWithInterceptor(String url, SonicCacheInterceptor interceptor) {
        initEngine();

        // Combines the caller's cache interceptor with a connection interceptor that returns the
        // SDK's default connection for each session, and enables local-server mode as
        // preCreateSession2 does.
        SonicSessionConfig config = new SonicSessionConfig.Builder().setSupportLocalServer(true).setCacheInterceptor(interceptor).setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
            @Override
            public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                return new SonicSessionConnection.SessionConnectionDefaultImpl(session, intent);
            }
        }).build();
        return SonicEngine.getInstance().preCreateSession(url, config);
    }
}
