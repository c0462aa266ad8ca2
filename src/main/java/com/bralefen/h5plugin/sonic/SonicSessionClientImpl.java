/*
 * Connects a Sonic session to one WebView supplied by the caller. setWebView has to be called
 * before any load callback, and each load callback reports the URL or base URL to the WebView
 * monitor helper and the Tracker along with that view; destroyWebView releases it.
 */
package com.bralefen.h5plugin.sonic;

import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.applog.tracker.Tracker;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Destroys and forgets the view, so later load callbacks pass a null WebView to the monitor
     * and the tracker.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
        Tracker.loadUrl(webView, url);

    }

    @Override
    public void loadDataWithBaseUrl(final String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        WebViewMonitorHelper.getInstance().onLoadUrl(webView, baseUrl);
        Tracker.loadUrl(webView, baseUrl);
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl,
                                             HashMap<String, String> headers) {
        // The headers are dropped; the call delegates to the header-less variant with the same
        // remaining arguments.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
