// Stand-in for the ByteDance WebView monitor: page loads are not measured or reported (no APM
// server here). The load itself is left to the caller.
package com.bytedance.android.monitor.webview;

import android.webkit.WebView;

public class WebViewMonitorHelper {
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    /** Notes that {@code url} is about to load in {@code webView}. */
    public void onLoadUrl(WebView webView, String url) {
    }
}
