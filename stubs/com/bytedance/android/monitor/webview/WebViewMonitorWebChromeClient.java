// Stand-in for the ByteDance WebView monitor's WebChromeClient: a plain WebChromeClient, no
// monitoring.
package com.bytedance.android.monitor.webview;

import android.webkit.WebChromeClient;

public class WebViewMonitorWebChromeClient extends WebChromeClient {
}
