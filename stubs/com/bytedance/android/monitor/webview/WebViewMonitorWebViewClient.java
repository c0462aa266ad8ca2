// Stand-in for the ByteDance WebView monitor's WebViewClient: a plain WebViewClient, no monitoring.
package com.bytedance.android.monitor.webview;

import android.webkit.WebViewClient;

public class WebViewMonitorWebViewClient extends WebViewClient {
}
