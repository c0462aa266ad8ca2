package com.bralefen.h5plugin.sonic;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The "sonic" object of pages opened through a Sonic session. A page asks it for the data that
 * changed since the cached copy it was drawn from; the answer comes back through the page's
 * getDiffDataCallback. Pages here are always loaded fresh, so nothing has changed: the answer is
 * an empty object.
 */
public class SonicJavaScriptInterface {

    private final SonicSessionClientImpl sessionClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient) {
        this.sessionClient = sessionClient;
    }

    @JavascriptInterface
    public void getDiffData() {
        final String diff = new JSONObject().toString();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView webView = sessionClient == null ? null : sessionClient.getWebView();
                if (webView != null) {
                    webView.evaluateJavascript("getDiffDataCallback(" + JSONObject.quote(diff) + ")", null);
                }
            }
        });
    }
}
