/*
 * Shows the page named by the URL intent extra in a WebView dialog and lets the page drive the
 * app. onCreate runs a fixed order: leave without network, read extras, append query parameters,
 * configure the WebView, attach the share component and JSBridge, create an optional Sonic
 * session, then load. Page calls arrive through prompt(): messages prefixed MyApp: are parsed as
 * JSON for the share component and two close functions, and all others go to the JSBridge methods.
 * Links that CookieUtils.isTrustedDomain rejects are handed to JumpUtils.H5Inner, and the dialog
 * closes.
 */
package com.bralefen.main.activedialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5Dialog.H5PropertyManager;
import com.bralefen.h5plugin.H5ShareComponent;
import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.h5plugin.sonic.SonicJavaScriptInterface;
import com.bralefen.h5plugin.sonic.SonicSessionClientImpl;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.proom.holder.H5Holder;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.CommonWebView;
import com.bralefen.yuewan.appsign.AppReCallResult;
import com.jalnetec.WSUtil;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/activity/commonh5dialog")
public class H5DialogActivity extends BaseFragmentActivity {

    /**
     * Current page URL. It is read from the intent, extended by initView, replaced by
     * shouldOverrideUrlLoading with the parameter-extended link, and reused by onReceivedError and
     * onResume.
     */
    private String url;
    private CommonWebView webView;
    /**
     * Set in onPageStarted and passed with the URL to EventAgentWrapper.webViewLoadEvent when the
     * page finishes.
     */
    private long pageStartTime;
    private H5ShareComponent shareComponent;
    /**
     * Optional page_property extra; the value game sets the H5PropertyManager game flag, and the
     * value is passed to clear in onDestroy.
     */
    private String pageProperty;
    private JSBridge jsBridge;
    /**
     * Both stay null unless Sonic is enabled and the engine returns a session; when they are null,
     * loading and resource requests fall back to the plain WebView.
     */
    private SonicSession sonicSession;
    private SonicSessionClientImpl sonicClient;

    /**
     * Needs setContentView to have run, since it looks the WebView up by id; it also installs the
     * prompt handler, the navigation rules and the download handler.
     */
    private void initWebView() {
        View wv = findViewById(R.id.YS);
        webView = (CommonWebView) wv;
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebViewMonitorWebChromeClient() {
            @Override
            public void onCloseWindow(WebView view) {
                // A page calling window.close() leaves through the same path as the back key.
                onBackPressed();
                super.onCloseWindow(view);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String msg, String defaultValue, JsPromptResult result) {
                // Example: prompt("MyApp:{\"func\":\"closeWebViewDialog\"}") strips the
                // six-character prefix, parses the rest, sets RESULT_OK and finishes; a bare
                // MyApp: leaves callStr empty and does nothing.
                if (msg.startsWith("MyApp:")) {
                    if (!TextUtils.isEmpty(msg)) {
                        String callStr = "";
                        if (msg.length() > 6) {
                            callStr = msg.substring(6, msg.length());
                        }
                        if (!TextUtils.isEmpty(callStr)) {
                            try {
                                JSONObject json = new JSONObject(callStr);
                                // Every parsed MyApp call reaches the share component before func
                                // is checked, whatever the function name.
                                if (shareComponent != null) {
                                    shareComponent.handleJsCall(json);
                                }
                                String func;
                                if (!json.isNull("func")) {
                                    func = json.getString("func");
                                    // callAppSign needs an args array whose first element is a
                                    // boolean; otherwise the JSON exception is caught and the
                                    // activity stays open.
                                    if (!TextUtils.isEmpty(func) && func.equals("callAppSign")) {
                                        if (!json.isNull("args")) {
                                            JSONArray jsonArr = json.getJSONArray("args");
                                            jsonArr.getBoolean(0);
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    } else if (!TextUtils.isEmpty(func) && func.equals("closeWebViewDialog")) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (jsBridge != null) {
                    jsBridge.handleJSCall(msg);
                }
                // Cancelling and returning true marks the prompt as handled, so no native prompt
                // box appears and prompt() returns null in the page.
                result.cancel();
                return true;
            }
        });

        configureSonicWebView();

        // Pages see the app user agent from HttpUtils instead of the WebView default.
        webSettings.setUserAgentString(HttpUtils.getUserAgent());
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21; compatibility mode lets the WebView
            // decide which http resources an https page may load.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // Fixing text zoom at 100 keeps page text from scaling with the system font size.
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewMonitorWebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                HLog.d("H5", "H5DialogActivity onPageFinished url = " + url);
                /**
                 * Webview的 OnPageFinished 回调
                 * 通知sonic当前页面已经加载完毕
                 */
                if (SonicHelper.isSonicEnabled() && sonicSession != null) {
                    // Tells the Sonic session client that the page is done loading.
                    sonicSession.getSessionClient().pageFinish(url);
                }

                // R.id.aT is shown in onPageStarted and hidden here and in onReceivedError.
                findViewById(R.id.aT).setVisibility(View.GONE);
                EventAgentWrapper.webViewLoadEvent(url, pageStartTime);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStartTime = System.currentTimeMillis();
                findViewById(R.id.aT).setVisibility(View.VISIBLE);
                HLog.d("H5", "H5DialogActivity onPageStarted url = " + url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                HLog.d("H5", "H5DialogActivity onReceivedError code=" + errorCode + ",desc=" + description + ", url = " + failingUrl);

                // Connection-level failures (host lookup, timeout, connect) only show a toast. Any
                // other error opens the activity's url field, not failingUrl, through an
                // ACTION_VIEW intent and shows a different toast.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_TIMEOUT || errorCode == ERROR_CONNECT) {
                    ToastUtils.showToast(H5DialogActivity.this, StringUtils.getString(R.string.m0));
                } else {
                    Uri uri = Uri.parse(H5DialogActivity.this.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ToastUtils.showToast(H5DialogActivity.this, StringUtils.getString(R.string.po));
                }

                findViewById(R.id.aT).setVisibility(View.GONE);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The custom scheme is handed to whatever activity handles it. The dialog finishes
                // even when no handler exists, since that exception is only logged.
                if (!TextUtils.isEmpty(url) && url.startsWith("hualiantv://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    finish();
                    return true;
                }
                // A network query parameter is added before the scheme checks, so the URL stored
                // in the url field includes it.
                Map<String, String> params = new HashMap<>();
                params.put("network", WSUtil.getNetworkType(H5DialogActivity.this));
                String addGetUrl = JumpUtils.H5Inner.appendQueryParams(url, params);
                // Schemes other than http, https and the custom scheme are not loaded: mailto
                // links are dropped silently and all others show a toast.
                if (!addGetUrl.startsWith("https://") && !addGetUrl.startsWith("http://") && !addGetUrl.startsWith("hualiantv://")) {
                    if (!addGetUrl.startsWith("mailto:")) {
                        ToastUtils.showToast(H5DialogActivity.this, StringUtils.getString(R.string.ro));
                    }
                    return true;
                }
                // Domains that isTrustedDomain accepts load inside this WebView; others open
                // through JumpUtils.H5Inner, and the dialog closes.
                if (CookieUtils.isTrustedDomain(addGetUrl)) {
                    H5DialogActivity.this.url = addGetUrl;
                    return super.shouldOverrideUrlLoading(view, addGetUrl);
                } else {
                    JumpUtils.H5Inner.open(AppEnvLite.getContext(), addGetUrl);
                    finish();
                    return true;
                }
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // With Sonic enabled, every resource is requested through the session client;
                // without a session, returning null lets the WebView fetch it itself.
                if (SonicHelper.isSonicEnabled()) {
                    if (sonicSession != null) {
                        /**
                         * 通过 session 的 requestResource 接口请求资源
                         */
                        return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                    }
                    return null;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        });
        // Downloads are passed to an ACTION_VIEW intent on the download URL; a missing handler is
        // only logged and the dialog stays open.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only when Sonic is enabled and the WebView exists; onCreate calls it after
     * createSonicSession, so sonicClient is set by then.
     */
    private void configureSonicWebView() {
        if (SonicHelper.isSonicEnabled()) {
            if (webView != null) {
                /**
                 * 如果存在webview，清除js的searchBoxJavaBridge_的接口
                 * 这个 interface 可能影响你的js接口，所以如果你需要保留，那么自行加入到 支持的java接口白名单 中
                 */
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                /**
                 * 添加支持sonic的js接口
                 */
                webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicClient), "sonic");
                WebSettings settings = webView.getSettings();
                /**
                 * 是否访问内容提供器，也就是通过类似 content:/// 方式读取 content provider
                 */
                settings.setAllowContentAccess(true);
                /**
                 * 是否开启数据存库功能
                 */
                settings.setDatabaseEnabled(true);
                /**
                 * 是否开启 appcache 缓存功能
                 */
                settings.setAppCacheEnabled(true);
                /**
                 * 是否启用存密码功能
                 */
                settings.setSavePassword(false);
                /**
                 * 是否允许存取表单数据
                 */
                settings.setSaveFormData(false);
            }
        }
    }

    /**
     * An empty or missing URL shows a toast and finishes; onCreate still continues, but loadUrl
     * ignores the empty value. Otherwise the network and isEmulator parameters are appended once,
     * before createSonicSession uses url.
     */
    private void initView() {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.oo));
            finish();
            return;
        }
        url = appendUrlParams(url);
    }

    private void loadUrl(String loadUrl) {
        if (!TextUtils.isEmpty(loadUrl)) {
            CookieUtils.syncCookies(this, loadUrl, null);
            // Cookies are synced before this check. Only http, https and the custom scheme go on
            // to load; anything else just shows a toast.
            if (!loadUrl.startsWith("https://") && !loadUrl.startsWith("http://") && !loadUrl.startsWith("hualiantv://")) {
                ToastUtils.showToast(this, StringUtils.getString(R.string.ro));
            } else {
                if (CookieUtils.isTrustedDomain(loadUrl)) {
                    // Only trusted http, https or hualiantv URLs get here. The sonic path relies
                    // on setWebView before clientReady.
                    if (sonicClient != null && SonicHelper.isSonicEnabled()) {
                        /**
                         * 把 webView 绑定到 sonic 的 session client
                         */
                        sonicClient.setWebView(webView);
                        /**
                         * 通知 session client 已就绪
                         */
                        sonicClient.clientReady();
                    } else {
                        // Used when Sonic is off or no session exists: the monitor is told about
                        // the load before Tracker.loadUrl starts it.
                        WebViewMonitorHelper.getInstance().onLoadUrl(webView, loadUrl);
                        Tracker.loadUrl(webView, loadUrl);
                    }
                } else {
                    // URLs that isTrustedDomain rejects never load here; they open in
                    // JumpUtils.H5Inner, and the dialog finishes.
                    JumpUtils.H5Inner.open(AppEnvLite.getContext(), loadUrl);
                    finish();
                }
            }
        }
    }

    /**
     * isEmulator is sent as the string true or false; network comes from WSUtil.getNetworkType.
     */
    private String appendUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("network", WSUtil.getNetworkType(this));
        params.put("isEmulator", "" + EmulatorCheck.getInstance().isEmulator());
        return JumpUtils.H5Inner.appendQueryParams(url, params);
    }

    /**
     * Must follow initWebView, because the component is bound to the webView field that
     * initWebView sets.
     */
    private void initShareComponent() {
        shareComponent = H5ShareComponent.create(this);
        shareComponent.setWebView(webView);
    }

    /**
     * An exception leaves url as read so far, possibly null, which initView treats as empty.
     * TextUtils.equals accepts null, so a missing page_property sets the game flag to false.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            url = intent.getStringExtra("URL");
            if (intent.hasExtra("page_property")) {
                pageProperty = getIntent().getStringExtra("page_property");
            }
            H5PropertyManager.getInstance().setGame(TextUtils.equals(pageProperty, "game"));
        } catch (Exception ignored) {}
    }

    /**
     * The three methods are registered before the bridge is attached to the WebView; the share
     * component then adds its own through register2.
     */
    private void initJsBridge() {
        jsBridge = new JSBridge(this.getApplicationContext(), "H5Inner");
        registerJsMethods();
        jsBridge.registerCallback(webView);
        if (shareComponent != null) {
            shareComponent.register2(jsBridge);
        }
    }

    /**
     * Keys the session on url after initView has appended its parameters; when createSession
     * returns null, sonicClient stays null and loadUrl loads directly.
     */
    private void createSonicSession() {
        if (SonicHelper.isSonicEnabled()) {
            SonicHelper.initEngine();
            /**
             * 设置session的Config配置
             */
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            /**
             * 设置是否支持离线本地部署，以及网络差时是否重新加载
             */
            builder.setSupportLocalServer(true).setReloadInBadNetwork(false);
            /**
             * 创建 SonicSession 需要指定加速的url和配置类sessionConfig
             * url 原始链接
             * config 配置
             */
            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
            if (sonicSession != null) {
                sonicClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        }
    }
    // 关闭
    private IJSBridgeMethod closeCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String jsmethod, String callback, JSONObject params) {
            // Finishes on every call; an AppReCallResult carrying the type is posted first, but
            // only when params has a type key.
            if (params != null && params.has("type")) {
                String type = params.optString("type");
                EventBusManager.getInstance().getEventBus().post(new AppReCallResult(type));
            }
            finish();
        }
    };

    /**
     * Posts GiftPanelEvent(true) and closes only when params is non-null; a call without params
     * does nothing.
     */
    private IJSBridgeMethod giftPanelCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String jsmethod, String callback, JSONObject params) {
            if (params != null) {
                EventBusManager.getInstance().getEventBus().post(new H5Holder.GiftPanelEvent(true));
                finish();
            }
        }
    };

    /**
     * Posts GiftPanelEvent(false) and leaves the dialog open.
     */
    private IJSBridgeMethod hidePanelCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String jsmethod, String callback, JSONObject params) {
            EventBusManager.getInstance().getEventBus().post(new H5Holder.GiftPanelEvent(false));
        }
    };

    /**
     * The keys are the method names the page calls through the bridge; because the method is
     * protected, a subclass can replace the set.
     */
    protected void registerJsMethods() {
        jsBridge.registerMethod("closeWebview", closeCallback);
        jsBridge.registerMethod("hidePanel", hidePanelCallback);
        jsBridge.registerMethod("showGiftPanelView", giftPanelCallback);
    }

    /**
     * Each finish call in this class goes through here, closing the dialog without a transition
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate and setContentView.
        showSnakBar(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without a network, the activity closes before any layout or WebView is created.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            finish();
            return;
        }
        setContentView(R.layout.j0);
        readIntentExtras();

        // Order matters. initView must finish extending url before createSonicSession keys on it,
        // initWebView must set webView before the share component and bridge bind to it, and the
        // session must exist before loadUrl picks its path.
        initView();
        initWebView();
        initShareComponent();
        initJsBridge();
        createSonicSession();
        configureSonicWebView();
        loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
                // The WebView is detached from its parent and stopped before destroy. Any
                // exception during this teardown is ignored, so the rest of onDestroy still runs.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {
        }
        // Sonic and share resources are released, and the page_property state is cleared with the
        // value read at start.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (shareComponent != null) {
            shareComponent.release();
        }
        H5PropertyManager.getInstance().clear(pageProperty);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookies are synced again for the current url each time the activity returns to the
        // foreground.
        CookieUtils.syncCookies(this, url, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
