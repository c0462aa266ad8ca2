/*
 * Process-wide cache that preloads web pages in off-screen WebViews, keyed by the final request
 * URL. loadUrl appends common query parameters, creates and caches a configured WebView under that
 * URL, and passes trusted http, https or app-scheme URLs to the monitor and tracker load hooks. On
 * the first finished page for a key, the client marks the key as preloaded and has JumpUtils build
 * the preload dialog for it. obtainWebView hands out a cached view after detaching it from any
 * parent, while destroyWebView and releaseAll tear views down and drop their flags.
 */
package com.bralefen.dispatch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.CommonWebView;
import com.jalnetec.WSUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 单例
 * 操作WebView的帮助类
 * 主要用来预加载WebView
 *
 */
public class WebViewPreLoadHelper {

    /**
     * Keyed by the full request URL including the appended network and emulator params, so the
     * same page under a different network type gets a separate view.
     */
    private HashMap<String, WebView> webViewCache;
    /**
     * Uses the same keys, read back from each view's tag. The value turns true once onPageFinished
     * has built the preload dialog for that key, and the entry is removed only by destroyWebView
     * or releaseAll.
     */
    private HashMap<String, Boolean> preloadedFlags;
    private Context context;
    private static WebViewPreLoadHelper instance;
    private final String logTag = WebViewPreLoadHelper.class.getSimpleName();

    private WebViewPreLoadHelper(Context context) {
        // Keeps only the application context, so the singleton holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.webViewCache = new HashMap<>();
        this.preloadedFlags = new HashMap<>();
    }

    /**
     * Synchronized so concurrent first calls create a single instance. The context from the first
     * call is used, and contexts passed later are ignored.
     */
    public static synchronized WebViewPreLoadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewPreLoadHelper(context);
        }
        return instance;
    }

    /**
     * Tears down every cached view, then clears both maps. Detaching calls removeAllViews on the
     * parent, which also removes any siblings in that parent. Loading is stopped and JavaScript
     * disabled before destroy.
     */
    public void releaseAll(){
        if(webViewCache != null){
            Iterator<Map.Entry<String, WebView>> iterator = this.webViewCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, WebView> entry = iterator.next();
                WebView webView = entry.getValue();
                if (webView != null) {
                    ViewParent parent = webView.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeAllViews();
                    }

                    webView.stopLoading();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.clearHistory();
                    webView.clearView();
                    webView.removeAllViews();
                    webView.destroy();
                }
            }
            webViewCache.clear();
            preloadedFlags.clear();
        }
    }
    /**
     * 获取缓存的WebView
     *
     * @return
     */
    public WebView obtainWebView(String requestUrl) {

        // Only a key equal to the parameterized URL that loadUrl cached will hit. On a miss, a
        // fresh view is returned that is neither tagged nor stored in the cache. On a hit, the
        // view is detached from its current parent so the caller can add it elsewhere.
        WebView webView = webViewCache.get(requestUrl);
        if (webView == null) {
            webView = createWebView(requestUrl);
        } else {
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
        }

        return webView;
    }

    public void destroyWebView(String requestUrl) {
        try { // 如果发生异常可忽略
            // The flag and the cache entry are removed before teardown, so a later loadUrl with
            // the same key starts over. Any exception during teardown is ignored.
            preloadedFlags.remove(requestUrl);
            WebView webView = webViewCache.remove(requestUrl);
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }

                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
            }
        }catch (Exception e){}
    }

    /**
     * 创建新的WebView
     * @return
     */
    private WebView createWebView(String url) {
        WebView webView;
        // Built on the application context with JavaScript, DOM storage and file access enabled,
        // and with the HTTP cache bypassed through LOAD_NO_CACHE.
        webView = new CommonWebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);  //设置透明

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(HttpUtils.getDefaultUserAgent());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);

        //支持DomStorage
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists from API 21 onward; compatibility mode lets some insecure
            // subresources load on HTTPS pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //支持缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        // A fixed 100% text zoom keeps page text independent of the system font scale.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewMonitorWebViewClient() {

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LivingLog.debug(logTag,"onPageStarted ");
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Blank or empty loads are ignored, so resetting a view does not count as a
                // finished preload.
                if (TextUtils.equals(url,"about:blank")
                        || TextUtils.isEmpty(url) || view==null) {
                    return;
                }
                // The key comes from the tag set in loadUrl, not from the finished url, so
                // redirects still map back to the right cache entry.
                String webKey = (String)webView.getTag();
                HLog.write2File("webviewpreload", "onPageFinished = " + webKey);
                Boolean b = preloadedFlags.get(webKey);
                // Only the first finish per key builds the dialog; later finishes, such as reloads
                // or in-page navigations, are skipped.
                if (b == null || !b) {
                    preloadedFlags.put(webKey, true);
                    JumpUtils.H5PreloadDialog.forPreloadUrl(webKey)
                            .setExtraFinishLiveEnd(false)
                            .build();
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // url here is the createWebView argument captured by this client, not failingUrl;
                // for views made by loadUrl it equals the cache key.
                HLog.write2File("webviewpreload", "onReceivedError = " + url);
                LivingLog.debug(logTag,"onReceivedError code="+errorCode+",desc="+description);

                // For any failure other than DNS, connect or timeout, the page is handed to an
                // external ACTION_VIEW handler. In every case the view is then destroyed and
                // removed from the cache.
                if (errorCode != ERROR_HOST_LOOKUP && errorCode != ERROR_CONNECT && errorCode != ERROR_TIMEOUT) {
                    Uri siteUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,siteUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                destroyWebView(url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LivingLog.debug(logTag,"shouldOverrideUrlLoading url = "+url);
                // App-scheme links go to the system with NEW_TASK, because the context is the
                // application context. Returning true stops the WebView from loading them itself.
                if (!TextUtils.isEmpty(url) && url.startsWith("bralefen://") ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }else{
                    // Other URLs get the current network type appended. Trusted results go to the
                    // superclass handler. Untrusted http, https or app-scheme results open through
                    // JumpUtils. Anything else, mailto included, is consumed by returning true.
                    HashMap map = new HashMap();
                    String network = WSUtil.getNetworkType(context);
                    map.put("network", network);
                    String url1 = JumpUtils.H5Inner.appendQueryParams(url, map);

                    if (url1.startsWith("https://") || url1.startsWith("http://") || url1.startsWith("bralefen://")) {
                        if (HttpUtils.isTrustedDomain(url1)) {
                            return super.shouldOverrideUrlLoading(view, url1);
                        } else {
                            JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url1);
                            return true;
                        }
                    } else if (url1.startsWith("mailto:")) {
                        return true;
                    }
                }
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app: the URL goes to whatever activity handles
                // ACTION_VIEW, and if none exists only a stack trace is printed.
                Uri siteUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,siteUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        return webView;
    }


    public void loadUrl(String url){
        // The key is built in two steps: buildParamUrl with empty extra arguments, then the
        // network and emulator params. The same input url gives a new key, and so a new cached
        // view, whenever the network type changes.
        String newUrl = JumpUtils.H5Inner.buildParamUrl(url,"","","","");
        String requestUrl = addCommonParams(newUrl);
        WebView webView = webViewCache.get(requestUrl);
        if(webView == null){
            webView = createWebView(requestUrl);
            // The tag stores the key so the client's onPageFinished can find this view's preload
            // flag.
            webView.setTag(requestUrl);
            webViewCache.put(requestUrl, webView);
        }

        HLog.write2File("webviewpreload","cacheWebView size = "+webViewCache.size());
        openUrl(requestUrl,webView);
    }
    private String addCommonParams(String url){
        HashMap map = new HashMap();
        String network = WSUtil.getNetworkType(context);
        map.put("network",network);
        // The emulator result is sent as its string form through concatenation with "".
        map.put("isEmulator",""+EmulatorCheck.getInstance().isEmulator());
        String url1 = JumpUtils.H5Inner.appendQueryParams(url,map);
        return url1;
    }
    private  void openUrl(String url,WebView webView){
        if (!TextUtils.isEmpty(url)) {
            // Cookies are synced for every non-empty url, before the scheme and trust checks run.
            CookieUtils.syncCookies(context,url,"");
            // URLs with any other scheme pass no further, and the cached view gets no load call.
            if (url.startsWith("https://") || url.startsWith("http://")
                        || url.startsWith("bralefen://")) {
                if (HttpUtils.isTrustedDomain(url)) {
                    HLog.write2File("webviewpreload","loadUrl = "+url);
                    WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
                    Tracker.loadUrl(webView,url);
                } else {
                    // Untrusted URLs open through JumpUtils instead, and the view created for them
                    // stays in the cache without a load.
                    JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
                }
            }
        }
    }
}
