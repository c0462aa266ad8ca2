/*
 * Shows an H5 page inside a dialog-style activity opened by route, optionally sized from width and
 * height extras given in dp. onCreate sets up an untitled full-screen window and finishes early
 * when there is no network. Otherwise initView reads the URL, appends network and emulator query
 * parameters, prepares an optional Sonic session, configures the WebView and its client, and calls
 * loadUrl. Trusted-domain URLs get cookies synced and go through the Sonic client or the monitor
 * and tracker load path; untrusted web URLs are handed to JumpUtils.H5Inner.open and this activity
 * finishes. onDestroy tears down the WebView and the session.
 */
package com.bralefen.detail.backpack;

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
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.h5plugin.sonic.SonicJavaScriptInterface;
import com.bralefen.h5plugin.sonic.SonicSessionClientImpl;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.jalnetec.WSUtil;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/h5rounddialog")
public class WebViewDialogActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = WebViewDialogActivity.class.getName();

    /**
     * Starts as the intent URL plus appended parameters and is replaced by each trusted in-place
     * navigation; onResume uses the latest value for cookie sync.
     */
    public String url;
    private String h5Token;
    private WebView webView;
    /**
     * Stamped in onPageStarted and passed with the URL to webViewLoadEvent in onPageFinished.
     */
    private long pageStartTime;//用于计算加载时间
    private ViewGroup topContainer;
    /**
     * Given in dp; the container is resized only when both values are positive, otherwise the
     * layout's own size is kept.
     */
    private int width;
    private int height;

    /**
     * Non-null only when Sonic is enabled and createSession returned a session; loadUrl takes the
     * non-Sonic path whenever this is null.
     */
    SonicSessionClientImpl sonicClient = null;
    private SonicSession sonicSession;

    private void initView() {
        // An exception while reading extras is swallowed and leaves url null, which the empty
        // check below turns into a toast and finish.
        try {
            url = getIntent().getStringExtra("URL");
            if (getIntent().hasExtra("h5token")) {
                h5Token = getIntent().getStringExtra("h5token");
            }
            width = getIntent().getIntExtra("width", 0);
            height = getIntent().getIntExtra("height", 0);
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.webview_url_empty));
            finish();
            return;
        }
        // Parameters are appended before initSonicSession runs, so the session is created for the
        // same URL string that loadUrl later receives.
        url = appendQueryParams(url);
        topContainer = findViewById(R.id.webview_container);
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams rlp = topContainer.getLayoutParams();
            if (rlp != null) {
                // Converts dp to pixels; for example, a width of 300 becomes 300 scaled by the
                // screen density.
                rlp.width = DisplayUtils.dip2px(width);
                rlp.height = DisplayUtils.dip2px(height);
                topContainer.setLayoutParams(rlp);
            }
        }
        // Must run before addSonicJavascriptInterface, because that bridge wraps sonicClient,
        // which is only assigned here.
        initSonicSession();
        webView = findViewById(R.id.webview);
        findViewById(R.id.close_btn).setOnClickListener(this);
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        webView.getSettings().setJavaScriptEnabled(true);
        // Placed after the findViewById lookup because it does nothing while webView is still
        // null.
        addSonicJavascriptInterface();
        webView.getSettings().setUserAgentString(HttpUtils.getDefaultUserAgent());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(2);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new WebViewMonitorWebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LivingLog.d(TAG, "onPageFinished ");
                // Tells the Sonic session client the page finished, only when Sonic is on and a
                // session exists; the loading view is hidden in both cases.
                if (SonicHelper.isSonicEnabled()) {
                    if (sonicSession != null) {
                        sonicSession.getSessionClient().pageFinish(url);
                    }
                }
                findViewById(R.id.loading_view).setVisibility(View.GONE);
                EventAgentWrapper.webViewLoadEvent(url, pageStartTime);
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
                pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LivingLog.d(TAG, "onReceivedError code=" + errorCode + ",desc=" + description);
                // These three codes only show the network-error toast. Any other code opens this
                // activity's url field (not failingUrl) through an ACTION_VIEW intent and shows
                // the load-failed toast. Either way the loading view is hidden.
                if (errorCode == -6 || errorCode == -2 || errorCode == -8) {
                    ToastUtils.showToast(WebViewDialogActivity.this, StringUtils.getString(R.string.webview_network_error));
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showToast(WebViewDialogActivity.this, StringUtils.getString(R.string.webview_load_failed));
                }
                findViewById(R.id.loading_view).setVisibility(View.GONE);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                LivingLog.d(TAG, "shouldOverrideUrlLoading url = " + url);
                // The custom scheme is sent to an external ACTION_VIEW handler and returns true,
                // so the WebView never loads it; a missing handler is only logged.
                if (!TextUtils.isEmpty(url) && url.startsWith("exampletv://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Every other URL gets the current network type appended before the scheme
                    // check, so a trusted navigation is stored with that parameter.
                    Map<String, String> params = new HashMap<>();
                    params.put("network", WSUtil.getNetworkType(WebViewDialogActivity.this));
                    url = JumpUtils.H5Inner.appendQueryParams(url, params);
                    if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("exampletv://")) {
                        // A trusted URL becomes the activity's url and is left to the default
                        // client handling. An untrusted one is opened through H5Inner and this
                        // dialog closes.
                        if (CookieUtils.isTrustedDomain(url)) {
                            WebViewDialogActivity.this.url = url;
                            return super.shouldOverrideUrlLoading(webview, url);
                        } else {
                            JumpUtils.H5Inner.open(AppEnvLite.getContext(), url);
                            finish();
                            return true;
                        }
                    } else if (!url.startsWith("mailto:")) {
                        ToastUtils.showToast(WebViewDialogActivity.this, StringUtils.getString(R.string.webview_url_unsupported));
                    }
                    return true;
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // With Sonic on, the session client supplies resources; a null result, including
                // when no session exists, lets the WebView fetch the resource itself.
                if (SonicHelper.isSonicEnabled()) {
                    return sonicSession != null ? (WebResourceResponse) sonicSession.getSessionClient().requestResource(url) : null;
                }
                return super.shouldInterceptRequest(webView, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none
                // exists, the exception is logged and nothing else happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        loadUrl(url);
    }

    private void loadUrl(String url) {
        // An empty URL does nothing. A non-web, non-custom scheme only shows the unsupported toast
        // and leaves the activity open with nothing loaded.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("exampletv://")) {
                if (CookieUtils.isTrustedDomain(url)) {
                    // Cookies, including h5Token when present, are synced before the page loads so
                    // the first request carries them.
                    CookieUtils.syncCookies(this, url, h5Token);
                    // With a bound Sonic client, the client is given the WebView and marked ready.
                    // Otherwise the URL goes to the monitor helper and the tracker's loadUrl.
                    if (sonicClient != null && SonicHelper.isSonicEnabled()) {
                        sonicClient.setWebView(webView);
                        sonicClient.clientReady();
                    } else {
                        WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
                        Tracker.loadUrl(webView, url);
                    }
                    return;
                } else {
                    JumpUtils.H5Inner.open(AppEnvLite.getContext(), url);
                    finish();
                    return;
                }
            }
            ToastUtils.showToast(this, StringUtils.getString(R.string.webview_url_unsupported));
        }
    }

    private String appendQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("network", WSUtil.getNetworkType(this));
        // isEmulator is sent as the string "true" or "false".
        params.put("isEmulator", EmulatorCheck.getInstance().isEmulator() + "");
        return JumpUtils.H5Inner.appendQueryParams(url, params);
    }

    private void initSonicSession() {
        // Does nothing when Sonic is disabled. A null session leaves sonicClient null as well,
        // which sends loadUrl down its fallback path.
        if (SonicHelper.isSonicEnabled()) {
            SonicHelper.initEngine();
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
            sessionConfigBuilder.setSupportLocalServer(true)
                    .setReloadInBadNetwork(true)
            ;
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
            if (null != sonicSession) {
                sonicSession.bindClient(sonicClient = new SonicSessionClientImpl());
            }
        }
    }

    private void addSonicJavascriptInterface() {
        // Removes the interface named searchBoxJavaBridge_, then registers the Sonic bridge under
        // the name "sonic"; this happens only when Sonic is enabled and the WebView exists.
        if (SonicHelper.isSonicEnabled()) {
            if (null != webView) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicClient), "sonic");
                webView.getSettings().setAllowContentAccess(true);
                webView.getSettings().setDatabaseEnabled(true);
                webView.getSettings().setAppCacheEnabled(true);
                webView.getSettings().setSavePassword(false);
                webView.getSettings().setSaveFormData(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.close_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each traced lifecycle method brackets its work with a start and end trace call; the
        // early-return path below also closes its trace.
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onCreate", true);
        showSnakBar(false);
        // requestWindowFeature must come before setContentView, which is why the window setup
        // precedes super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Without a network the activity finishes before the layout is set, so webView stays null
        // and onDestroy skips its teardown.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.network_disabled);
            finish();
            ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onCreate", false);
            return;
        }
        setContentView(R.layout.activity_webview_dialog);
        initView();

        // Registration runs after initView even if initView already called finish; onDestroy
        // unregisters in either case.
        BackpackActivityCloseManager.register(this);
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        BackpackActivityCloseManager.unregister(this);
        try {
            // The WebView is detached from its parent and stopped before destroy, and the field is
            // nulled; any exception during teardown is swallowed so the session and super cleanup
            // still run.
            if (webView != null) {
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
        } catch (Exception e) {
        }
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onResume", true);
        super.onResume();
        // Cookies are synced again on every resume, using the latest trusted url, so they are
        // current when the user comes back to the dialog.
        if (!TextUtils.isEmpty(url) && CookieUtils.isTrustedDomain(url)) {
            CookieUtils.syncCookies(this, url, h5Token);
        }
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
