/*
 * Shows a web page inside a dialog-sized box in a full-screen, untitled window, opened by route
 * with the page URL and sizing options in intent extras. onCreate checks the network, inflates the
 * layout and calls initView. initView reads the extras, sizes the root and content views, creates
 * the optional Sonic session, wires the share component and JS bridge, sets up the WebView clients
 * and then loads the URL. Untrusted or custom-scheme links leave the dialog, while JS commands,
 * taps and a FinishDialogBean event can close it. onDestroy tears down the WebView, bus
 * registration, Sonic session and share component.
 */
package com.bralefen.main.activedialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.H5ShareComponent;
import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.h5plugin.sonic.SonicJavaScriptInterface;
import com.bralefen.h5plugin.sonic.SonicSessionClientImpl;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.CommonWebView;
import com.jalnetec.WSUtil;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/activity/h5dialog")
public class ActiveDialogActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Widths that a URL height is measured against: portrait pages assume 375 units across and
     * landscape pages 291, so a page height is scaled by the real width divided by these.
     */
    private final static float designWidth = 375;
    private final static float designLandscapeWidth = 291;
    private View dialogRoot;
    private View contentContainer;
    private CommonWebView webView;
    private Button closeButton;
    /**
     * Passed to CookieUtils.syncCookies on the first load and again on every resume.
     */
    private String h5Token;
    /**
     * Starts as the "URL" extra plus appended query params and is replaced on each trusted
     * navigation; onResume cookie sync and onReceivedError both read the latest value.
     */
    public String url;
    public final static String activityClassName = "com.bralefen.main.activedialog.ActiveDialogActivity";
    private SonicSession sonicSession;
    private JSBridge jsBridge;
    private H5ShareComponent shareComponent;
    /**
     * Set in onPageStarted and sent with the URL to the load event in onPageFinished.
     */
    private long pageStartTime;
    /**
     * When true, onCreate registers on the default event bus and a FinishDialogBean with finish
     * set closes the dialog.
     */
    private boolean finishOnLiveEnd;
    private final static String finishLiveEndExtraKey = "extra_finish_live_end";
    private final static String dialogWidthExtraKey = "extra_dialog_width";
    private final static String dialogHeightExtraKey = "extra_dialog_height";
    private final static String hideCloseExtraKey = "extra_dialog_hide_close";
    /**
     * Reads the "height" query parameter as a float and returns 0 when it is absent;
     * NumberUtils.toFloat is given 0 as its default.
     */
    private float getUrlHeight() {
        Uri uri = Uri.parse(url);
        String heightUrl = uri.getQueryParameter("height");
        if (!TextUtils.isEmpty(heightUrl)) {
            return NumberUtils.toFloat(heightUrl, 0);
        }
        return 0;
    }
    /**
     * -1 means the extra was not given, so the size computed in initView is used instead.
     */
    private int dialogWidth = -1;
    private int dialogHeight = -1;
    private boolean hideClose;

    /**
     * Must run after webView is found and after createSonicSession, because the "sonic" interface
     * wraps sonicClient; with Sonic off nothing changes.
     */
    private void configureSonicWebView() {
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


    /**
     * Raw "channl_box" extra, which getDymaticJumpData returns to the page as JSON.
     */
    private String channelBox;

    private void initView() {
        // Any exception while reading extras leaves the fields at their defaults, and url may stay
        // null, which the empty check below handles.
        try {
            channelBox = getIntent().getStringExtra("channl_box");
            url = getIntent().getStringExtra("URL");
            if (getIntent().hasExtra("h5token")) {
                h5Token = getIntent().getStringExtra("h5token");
            }
            if (getIntent().hasExtra(finishLiveEndExtraKey)) {
                finishOnLiveEnd = getIntent().getBooleanExtra(finishLiveEndExtraKey, false);
            }
            if (getIntent().hasExtra(dialogWidthExtraKey)) {
                dialogWidth = getIntent().getIntExtra(dialogWidthExtraKey, -1);
            }
            if (getIntent().hasExtra(dialogHeightExtraKey)) {
                dialogHeight = getIntent().getIntExtra(dialogHeightExtraKey, -1);
            }
            if (getIntent().hasExtra(hideCloseExtraKey)) {
                hideClose = getIntent().getBooleanExtra(hideCloseExtraKey, false);
            }
        } catch (Exception e) {

        }
        // Finishing here happens before any view is set up, so webView stays null, which onDestroy
        // tolerates.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.oo));
            finish();
            return;
        }
        url = appendUrlParams(url);
        float height = getUrlHeight();
        dialogRoot = findViewById(R.id.TD);
        dialogRoot.setOnClickListener(this);
        ViewGroup.LayoutParams relRootParams = dialogRoot.getLayoutParams();
        int width = DisplayUtils.getScreenWidth();
        int defaultHeight = DisplayUtils.getScreenHeight();
        // Portrait content defaults to a square of screen width unless the URL gives a height:
        // screen width 1080 with height=500 gives 1080 * 500 / 375 = 1440 px. In landscape the
        // width is three quarters of the screen, so 2000 becomes 1500, and height=291 gives 1500 *
        // 291 / 291 = 1500. Heights of 0.1 or less count as absent.
        int heightRealpx = width;
        if (Utils.isLandscape(this)) {
            defaultHeight = DisplayUtils.getScreenWidth();
            width = DisplayUtils.getScreenWidth() * 3 / 4;
            if (height > 0.1) {
                heightRealpx = (int) (width * (height / designLandscapeWidth));
            } else {
                heightRealpx = width;
            }
        } else if (height > 0.1) {
            heightRealpx = (int) (width * (height / designWidth));
        }
        // Extras override both views; without them the root takes the default height (screen
        // height, or screen width in landscape) while the content container takes heightRealpx.
        relRootParams.width = dialogWidth != -1 ? dialogWidth : width;
        relRootParams.height = dialogHeight != -1 ? dialogHeight : defaultHeight;
        dialogRoot.setLayoutParams(relRootParams);
        ViewGroup.LayoutParams relContainer = (contentContainer = findViewById(R.id.ZS)).getLayoutParams();

        relContainer.width = dialogWidth != -1 ? dialogWidth : width;
        relContainer.height = dialogHeight != -1 ? dialogHeight : heightRealpx;
        contentContainer.setLayoutParams(relContainer);
        closeButton = findViewById(R.id.R7);
        // The cast requires the close button to sit in a LinearLayout; in landscape its top margin
        // becomes 0.
        if (Utils.isLandscape(this)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
            layoutParams.setMargins(0, DisplayUtils.dip2px(0F), 0, 0);
            closeButton.setLayoutParams(layoutParams);
        }
        closeButton.setOnClickListener(this);
        if (hideClose) {
            ViewUtils.hide(closeButton);
        }
        // Created before the WebView is configured so configureSonicWebView and loadUrl can find
        // sonicClient; the session is keyed on url after appendUrlParams.
        createSonicSession();
        webView = findViewById(R.id.YS);
        // The share component comes first because initJsBridge registers its methods on the bridge
        // only when it exists.
        initShareComponent();
        initJsBridge();
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebViewMonitorWebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                // A page's window.close is treated like the back key.
                onBackPressed();
                super.onCloseWindow(window);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // prompts prefixed with "MyApp:" carry a JSON command, all others go to the JS bridge
                if (message.startsWith("MyApp:")) {
                    if (!TextUtils.isEmpty(message)) {
                        String prefixString = "";
                        // "MyApp:" is six characters, so the JSON starts at index 6; a bare
                        // "MyApp:" leaves an empty string and is skipped.
                        if (message.length() > 6) {
                            prefixString = message.substring(6, message.length());
                        }
                        if (!TextUtils.isEmpty(prefixString)) {
                            try {
                                JSONObject jsonObject = new JSONObject(prefixString);
                                // Every parsed command reaches the share component before func is
                                // examined.
                                if (shareComponent != null) {
                                    shareComponent.handleJsCall(jsonObject);
                                }
                                if (!jsonObject.isNull("func")) {
                                    String func = jsonObject.getString("func");
                                    if (!TextUtils.isEmpty(func) && func.equals("callAppSign")) {
                                        if (!jsonObject.isNull("args")) {
                                            JSONArray args = jsonObject.getJSONArray("args");
                                            // getBoolean throws when args has no boolean at index
                                            // 0; the catch below then skips setResult and finish,
                                            // so callAppSign closes the dialog only with a boolean
                                            // first argument.
                                            args.getBoolean(0);
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    } else if (!TextUtils.isEmpty(func) && func.equals("closeWebViewDialog")) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (jsBridge != null) {
                        jsBridge.handleJSCall(message);
                    }
                }
                // Cancelling and returning true keeps the WebView from showing its own prompt
                // dialog, whichever branch handled the message.
                result.cancel();
                return true;
            }
        });
        // Runs here because webView has just been assigned and sonicClient already exists.
        configureSonicWebView();
        webView.getSettings().setUserAgentString(HttpUtils.getUserAgent());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);//设置html5缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setUseWideViewPort(true);
//      支持缩放，默认为true。
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
//      隐藏原生的缩放控件
        webView.getSettings().setDisplayZoomControls(false);
//      缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setWebViewClient(new WebViewMonitorWebViewClient() {


            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading view aT, tells Sonic the page is done, and records the load
                // time against pageStartTime.
                LivingLog.log(logTag, "onPageFinished ");
                HLog.d("H5", "ActiveDialogActivity onPageFinished url = " + url);
                if (SonicHelper.isSonicEnabled() && sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                findViewById(R.id.aT).setVisibility(View.GONE);

                EventAgentWrapper.webViewLoadEvent(
                        url,
                        pageStartTime);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // View aT stays visible from page start until finish or error.
                findViewById(R.id.aT).setVisibility(View.VISIBLE);
                pageStartTime = System.currentTimeMillis();
                HLog.d("H5", "ActiveDialogActivity onPageStarted url = " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                HLog.d("H5", "ActiveDialogActivity onReceivedError code=" + errorCode + ",desc=" + description + ", url = " + failingUrl);
                LivingLog.log(logTag, "onReceivedError code=" + errorCode + ",desc=" + description);
                // Host lookup, connect and timeout errors only show a toast. Any other error opens
                // the activity's current url, not failingUrl, in an ACTION_VIEW intent and then
                // shows a different toast.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                        errorCode == WebViewClient.ERROR_CONNECT ||
                        errorCode == WebViewClient.ERROR_TIMEOUT) {
                    ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.m0));
                } else {
                    Uri uri = Uri.parse(ActiveDialogActivity.this.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.po));
                }
                findViewById(R.id.aT).setVisibility(View.GONE);


            }


            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LivingLog.log(logTag, "shouldOverrideUrlLoading url = " + url);
                // Custom-scheme links go to the system as a VIEW intent, and the dialog finishes
                // even when no activity handles them.
                if (!TextUtils.isEmpty(url) && url.startsWith("hualiantv://")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    finish();
                    return true;
                } else {
                    // Other links get a network param. A trusted http(s) link stays in this
                    // WebView and becomes the new url. An untrusted one goes to
                    // JumpUtils.H5Inner.open and the dialog finishes. Any other scheme shows a
                    // toast, except mailto:, which is dropped silently. Every path except the
                    // trusted one returns true, so the WebView does not load them.
                    Map<String, String> params = new HashMap();
                    params.put("network", WSUtil.getNetworkType(ActiveDialogActivity.this));
                    String dealUrl = JumpUtils.H5Inner.appendQueryParams(url, params);
                    if (dealUrl.startsWith("https://") || dealUrl.startsWith("http://")
                            || dealUrl.startsWith("hualiantv://")) {
                        if (CookieUtils.isTrustedDomain(dealUrl)) {
                            ActiveDialogActivity.this.url = dealUrl;
                            return super.shouldOverrideUrlLoading(view, dealUrl);
                        } else {
                            JumpUtils.H5Inner.open(AppEnvLite.getContext(), dealUrl);
                            finish();
                        }
                    } else if (!dealUrl.startsWith("mailto:")) {
                        ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.ro));
                    }//系统邮件
                    return true;
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // With Sonic on, each resource request goes to the session client; returning null
                // when no session exists lets the WebView fetch it normally.
                if (SonicHelper.isSonicEnabled()) {
                    if (null != sonicSession) {
                        return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                    }
                    return null;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
        });
        // Downloads are not handled in the WebView; the download URL is handed to an external VIEW
        // intent.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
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

    /**
     * Empty URLs do nothing. For trusted URLs, cookies are synced with h5Token; then either the
     * Sonic client is bound and marked ready, or the URL goes to the monitor helper and
     * Tracker.loadUrl. Untrusted URLs open elsewhere and the dialog finishes, and other schemes
     * show a toast.
     */
    private void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("hualiantv://")) {
                if (CookieUtils.isTrustedDomain(url)) {
                    CookieUtils.syncCookies(this, url, h5Token);
                    if (null != sonicClient && SonicHelper.isSonicEnabled()) {
                        sonicClient.setWebView(webView);
                        sonicClient.clientReady();
                    } else {
                        WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
                        Tracker.loadUrl(webView, url);
                    }

                } else {
                    JumpUtils.H5Inner.open(AppEnvLite.getContext(), url);
                    finish();
                }
            } else {
                ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.ro));
            }
        }
    }

    /**
     * Does nothing once onDestroy has nulled webView or when the event name is empty.
     */
    private void callbackJs(String event, JSONObject result) {
        if (webView != null && !TextUtils.isEmpty(event)) {
            webView.callbackJS(event, result);
        }
    }

    /**
     * Adds network type, emulator flag as a string and appsource "3" to the query string.
     */
    private String appendUrlParams(String url) {
        Map<String, String> params = new HashMap();
        params.put("network", WSUtil.getNetworkType(ActiveDialogActivity.this));
        params.put("isEmulator", "" + EmulatorCheck.getInstance().isEmulator());
        params.put("appsource", "3");
        return JumpUtils.H5Inner.appendQueryParams(url, params);
    }

    private void initShareComponent() {
        shareComponent = H5ShareComponent.create(this);
        shareComponent.setWebView(webView);
    }

    /**
     * Bridge methods registered here are reached through JS prompts that lack the "MyApp:" prefix.
     */
    private void initJsBridge() {
        jsBridge = new JSBridge(this.getApplicationContext(), "H5Inner");
        jsBridge.registerCallback(webView);
        if (shareComponent != null) {
            shareComponent.register2(jsBridge);
        }
        jsBridge.registerMethod("traceEvent", traceEventMethod);
        jsBridge.registerMethod("getDymaticJumpData", dynamicJumpMethod);
    }

    /**
     * Replies only when the caller gave an event and channelBox parses as JSON, with code 0, an
     * empty message and the channelBox object; otherwise the page gets no reply at all.
     */
    private IJSBridgeMethod dynamicJumpMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String event, JSONObject args) {
            if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(channelBox)) {
                JSONObject result = null;
                try {
                    result = new JSONObject(channelBox);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    callbackJs(event, JSBridgeUtil.buildResult(0, "", result));
                }
            }
        }
    };

    /**
     * Forwards args.event as a statistics event; missing args or an empty event name are ignored.
     */
    private IJSBridgeMethod traceEventMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String event, JSONObject args) {
            if (args != null) {
                String eventType = args.optString("event");
                if (!TextUtils.isEmpty(eventType)) {
                    EventAgentWrapper.onEvent(ActiveDialogActivity.this, eventType);
                }
            }
        }
    };
    /**
     * Stays null when Sonic is off or createSession returns null, and loadUrl then takes the plain
     * load path.
     */
    SonicSessionClientImpl sonicClient = null;

    private void createSonicSession() {
        if (SonicHelper.isSonicEnabled()) {
            SonicHelper.initEngine();
            SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
            sessionConfigBuilder.setSupportLocalServer(true).setReloadInBadNetwork(false);
            SonicSessionConfig config = sessionConfigBuilder.build();
            sonicSession = SonicEngine.getInstance().createSession(url, config);
            if (null != sonicSession) {
                sonicClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        }
    }


    /**
     * Zero transition resources mean no exit animation on every finish path, including those
     * triggered from JS and navigation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Tapping the close button or the root outside the content both close the dialog.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.R7:
            case R.id.TD:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * The WebView is detached from its parent, stopped, has JavaScript turned off, and is cleared
     * and destroyed, in that order, with exceptions swallowed. Unregistering depends on
     * finishOnLiveEnd because onCreate registers only then.
     */
    @Override
    protected void onDestroy() {
        try {
            if (null != webView) {
                ViewParent parent = webView.getParent();
                if (null != parent) {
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
        if (finishOnLiveEnd && EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (shareComponent != null) {
            shareComponent.release();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishDialogBean bean) {
        // Ignored unless finishOnLiveEnd was requested, so other open dialogs on the same bus stay
        // open.
        if (finishOnLiveEnd && bean != null && bean.finish) {
            finish();
        }
    }

    /**
     * Re-syncs cookies for the current url each time the dialog returns to the foreground.
     */
    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onResume", true);
        super.onResume();
        if (!TextUtils.isEmpty(url) && CookieUtils.isTrustedDomain(url)) {
            CookieUtils.syncCookies(this, url, h5Token);
        }
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The title feature and fullscreen flag are set before super.onCreate and setContentView
     * because window features must be requested before content is added. Without a network the
     * activity finishes before inflating the layout, and it still emits the trace end marker. Bus
     * registration follows initView because that is where finishOnLiveEnd is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onCreate", true);
        showSnakBar(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState);
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            finish();
            ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onCreate", false);
            return;
        }
        setContentView(R.layout.c0);
        initView();
        if (finishOnLiveEnd) {
            if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
                EventBusManager.getInstance().getDefaultBus().register(this);
            }
        }
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onStart", false);
    }

    /**
     * Tag for the LivingLog calls in the WebView client.
     */
    public static final String logTag = ActiveDialogActivity.class.getName();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);


    }
}
