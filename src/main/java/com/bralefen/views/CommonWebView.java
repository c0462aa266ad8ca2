package com.bralefen.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bralefen.h5plugin.bridge.IJSCallback;

import org.json.JSONObject;

/**
 * The app's WebView: JavaScript and DOM storage on, results of bridge calls handed back to the page
 * (callbackJS), and the page's wish to be refreshed by pulling down kept for its container.
 */
public class CommonWebView extends WebView implements IJSCallback {

    private boolean isPullRefresh;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** Calls function(params) in the page; null params call it with no argument. */
    @Override
    public void callbackJS(String function, JSONObject params) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        evaluateJavascript(function + "(" + (params == null ? "" : params.toString()) + ")", null);
    }

    public void setIsPullRefresh(boolean isPullRefresh) {
        this.isPullRefresh = isPullRefresh;
    }

    public boolean isPullRefresh() {
        return isPullRefresh;
    }

    /** The page failed to load: the WebView's own error page is replaced by a blank one. */
    public void onReceivedError() {
        loadUrl("about:blank");
    }
}
