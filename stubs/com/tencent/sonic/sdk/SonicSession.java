// Stand-in for VasSonic's SonicSession: one page load. This pass-through session has no cached
// data, so when its client is ready it asks the client to load the original URL.
package com.tencent.sonic.sdk;

import android.util.Log;

public class SonicSession {
    private static final String TAG = "SonicSession";
    final String url;
    final SonicSessionConfig config;
    private SonicSessionClient client;
    private boolean destroyed;
    private boolean loaded;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    /** Binds the client; false when the session is destroyed or already has one. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || this.client != null || client == null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    boolean onClientReady() {
        if (destroyed || client == null || loaded) {
            return false;
        }
        loaded = true;
        client.loadUrl(url, null);
        return true;
    }

    void onPageFinished(String pageUrl) {
        SonicEngine engine = SonicEngine.peekInstance();
        if (engine != null) {
            engine.getRuntime().log(TAG, Log.INFO, "page finished: " + pageUrl);
        }
    }

    public void destroy() {
        destroyed = true;
        if (client != null) {
            client.bindSession(null);
            client = null;
        }
    }
}
