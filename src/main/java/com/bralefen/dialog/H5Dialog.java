/*
 * Shows a web page inside a dialog and lets that page send commands back to the app. onCreate
 * inflates the layout and runs initWebView, which builds the share component, the JS bridge and an
 * optional Sonic session, configures the WebView, attaches chrome and view clients, and finally
 * loads the url field. setUrl must therefore be called before the dialog is first shown.
 * JavaScript prompt() calls carry the commands: pages on a fixed host list can reach the share
 * component or the bridge, or close the dialog. Load errors, error titles and page commands all
 * end in dismiss, which tears down the Sonic session and releases the share component.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.H5ShareComponent;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.h5plugin.sonic.SonicJavaScriptInterface;
import com.bralefen.h5plugin.sonic.SonicSessionClientImpl;
import com.bralefen.manager.EventBusManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.CommonWebView;
import com.bralefen.yuewan.appsign.AppSignResult;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class H5Dialog extends Dialog {

    /**
     * Looked up from the layout in initWebView, so it is null until onCreate has run.
     */
    private CommonWebView webView;
    /**
     * Made visible in onPageStarted and hidden by the first drawn picture, by progress reaching
     * 100, or by onPageFinished.
     */
    private View loadingView;
    /**
     * Cache for getUserAgent; once set, it is returned without being rebuilt.
     */
    private String userAgent;
    /**
     * Read only during onCreate, by initSonic for the session key and by loadUrl for the first
     * load.
     */
    private String url;
    /**
     * Wall-clock millis taken in onPageStarted and sent with the url in the load-time statistics
     * event.
     */
    private long pageStartTime;
    private static final String LOG_TAG = "wzt-h5";
    /**
     * Built before the bridge so initJsBridge can register it; released on every dismiss.
     */
    private H5ShareComponent shareComponent;
    private JSBridge jsBridge;

    /**
     * Null when Sonic is disabled or createSession returns null; destroyed and cleared in dismiss.
     */
    private SonicSession sonicSession;
    /**
     * Stays null in the same cases as the session, yet is still passed to the "sonic" JavaScript
     * interface.
     */
    SonicSessionClientImpl sonicClient = null;

    public H5Dialog(@NonNull Context context) {
        this(context, R.style.f3);
    }

    public H5Dialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Takes effect only if called before the first show, because the url is read once in onCreate.
     */
    public void setUrl(String url){
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f3);
        initWebView();
    }

    /**
     * Null or empty URLs do nothing. Cookies are synced for any non-empty URL, but the URL is
     * passed on to the monitor helper and Tracker only for the http, https and bralefen schemes.
     */
    private void loadUrl(String url){
        if (!TextUtils.isEmpty(url)) {
            CookieUtils.syncCookies(getContext(), url, null);
            if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("bralefen://")) {
                WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
                Tracker.loadUrl(webView, url);
            }
        }
    }

    /**
     * Builds the text placed after "Android " in a browser-style agent that ends with the app
     * version, then caches it. Example: release "10", locale en_US, model "X1" and build id "QP1A"
     * give "10; en-us; X1 Build/QP1A".
     */
    private synchronized String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        // Version
        String version = Build.VERSION.RELEASE;
        // An empty release string falls back to "1.0" so the version slot is never blank.
        if (version.length() > 0) {
            buffer.append(version);
        } else {
            // default to "1.0"
            buffer.append("1.0");
        }
        // Language
        buffer.append("; ");
        String language = locale.getLanguage();
        if (language != null) {
            buffer.append(language.toLowerCase());
            String country = locale.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            // default to "en"
            buffer.append("en");
        }
        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            // An empty model adds nothing, not even the "; " separator.
            String DEVICE = DeviceUtils.MODEL;
            if (DEVICE.length() > 0) {
                buffer.append("; ");
                buffer.append(DEVICE);
            }
        }

        // Build id
        String id = Build.ID;
        // An empty build id leaves out the whole " Build/" part.
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        userAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 bralefen/%s Mobile Safari/533.1",
                buffer,AppEnvLite.getVersionName());
        return userAgent;
    }

    /**
     * Needs webView to be looked up first, since the component is bound to it here.
     */
    private void initShareComponent(){
        shareComponent = H5ShareComponent.create(getContext());
        shareComponent.setWebView(webView);
    }

    /**
     * Registers the bridge on the WebView, then registers the share component with it. This is why
     * initShareComponent runs first.
     */
    private void initJsBridge(){
        jsBridge = new JSBridge(getContext().getApplicationContext(),"H5Inner");
        jsBridge.registerCallback(webView);
        if (shareComponent!=null) {
            shareComponent.register2(jsBridge);
        }
    }

    /**
     * The session is keyed on url, with local server support and no reload on a bad network. When
     * createSession returns null, no client is created or bound.
     */
    private void initSonic(){
        //Sonic离线框架懒加载，只有打开H5页面的时候才会进行初始化
        if (SonicHelper.isSonicEnabled()) {
            SonicHelper.initEngine();

            SonicSessionConfig config = new SonicSessionConfig.Builder().setSupportLocalServer(true)
                    .setReloadInBadNetwork(false).build();
            sonicSession = SonicEngine.getInstance().createSession(url, config);
            if (null != sonicSession) {
                sonicClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        }
    }

    /**
     * Order matters: views first, then share component, bridge and Sonic. configureSonicWebView
     * needs sonicClient from initSonic, and loadUrl runs last so both clients are attached before
     * the first load.
     */
    private void initWebView(){
        loadingView = findViewById(R.id.Ja);
        webView = findViewById(R.id.XS);
        initShareComponent();
        initJsBridge();
        initSonic();
        webView.getSettings().setUserAgentString(getUserAgent());
        // A later LOAD_DEFAULT call replaces this setting, so the page uses default caching.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        //sonic
        configureSonicWebView();

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //设置双击放大缩小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        //设置不出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //禁止水平滚动
        webView.setHorizontalScrollBarEnabled(false);
        //禁止垂直滚动
        webView.setVerticalScrollBarEnabled(false);
        // The first rendered picture hides the loading view, which can happen before progress
        // reaches 100.
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, @Nullable Picture picture) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient(new WebViewMonitorWebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                onBackPressed();
                super.onCloseWindow(window);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                String host = url != null ? Uri.parse(url).getHost() : null;
                if (!isTrustedHost(host)) {
                    LivingLog.log(LOG_TAG, "onJsPrompt ignored for url: " + url);
                    result.cancel();
                    return true;
                }
                // Prefixed messages carry JSON after the six-character "MyApp:" prefix. Example:
                // MyApp:{"func":"callAppSign","args":[true]} posts AppSignResult(true), then
                // dismisses.
                if (message.startsWith("MyApp:")) {
                    if (!TextUtils.isEmpty(message)) {
                        String s = "";
                        // A bare "MyApp:" leaves s empty, so nothing is parsed.
                        if (message.length() > 6) {
                            s = message.substring(6, message.length());
                        }
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Every parsed command reaches the share component first, whatever
                                // its func is.
                                if (shareComponent != null) {
                                    shareComponent.handleJsCall(jsonObject);
                                }
                                //弹框中关闭webView的js方法
                                if (!jsonObject.isNull("func")) {
                                    String func = jsonObject.getString("func");
                                    if (!TextUtils.isEmpty(func) && func.equals("callAppSign")) {
                                        // A callAppSign without args neither posts nor dismisses.
                                        // A non-boolean args[0] throws and is caught below.
                                        if (!jsonObject.isNull("args")) {
                                            boolean args = jsonObject.getJSONArray("args").getBoolean(0);
                                            EventBusManager.getInstance().getGlobalBus().post(new AppSignResult(args));
                                            dismiss();
                                        }
                                    } else if (!TextUtils.isEmpty(func) && func.equals("closeWebViewDialog")) {
                                        //关闭弹框
                                        dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                // Malformed JSON or wrong argument types are only printed, and the
                                // dialog stays open.
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (jsBridge != null) {
                    // Messages without the prefix go to the bridge as raw text.
                    jsBridge.handleJSCall(message);
                }
                result.cancel();
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Here url is the dialog's field, because this callback has no url parameter.
                // onPageFinished reports the same event too.
                if (newProgress == 100) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                        EventAgentWrapper.webViewLoadEvent(url,pageStartTime);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)){
                    return;
                }
                String lowerCase = title.toLowerCase();
                if (lowerCase.contains("error")) {
                    LivingLog.log(LOG_TAG, "onReceived error page: title=" + title);
                    dismiss();
                }
            }
        });

        webView.setWebViewClient(new WebViewMonitorWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LivingLog.log(LOG_TAG, "----onPageFinished:" + url);
                HLog.d("H5","H5Dialog onPageFinished url = "+url);
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                EventAgentWrapper.webViewLoadEvent(H5Dialog.this.url,pageStartTime);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LivingLog.log(LOG_TAG, "----onPageStarted:" + url);
                HLog.d("H5","H5Dialog onPageStarted url = "+url);
                // Each new navigation restarts the timing that the load event reports.
                pageStartTime = System.currentTimeMillis();
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only logs; the decision is left to the monitoring client's superclass.
                LivingLog.log(LOG_TAG, "----shouldOverrideUrlLoading:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LivingLog.log(LOG_TAG, "onReceived error :" + failingUrl);
                HLog.d("H5","H5Dialog onReceivedError code="+errorCode+",desc="+description+", url = "+failingUrl);
                switch (errorCode) {
                    case ERROR_HOST_LOOKUP:
                    case ERROR_CONNECT:
                    case ERROR_TIMEOUT:
                        if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_CONNECT) {
                            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.p4));
                        }
                        dismiss();
                        break;
                }
            }
        });
        // Runs after both clients are set, so the first load's callbacks reach them.
        loadUrl(url);
    }

    /**
     * Returns true only for a well-formed dotted host on the allow list. Example: "m.bralefen.com"
     * passes through the ".bralefen.com" suffix, while "mbralefen.com" fails because it neither
     * ends with that dotted suffix nor equals the exact host.
     */
    private boolean isTrustedHost(String host) {
        if (host == null) {
            return false;
        }
        boolean ret = false;
        try {
            // A hyphen next to a dot, as in "a-.b.com", is rejected before the pattern runs.
            if (host.contains("-.") || host.contains(".-")) {
                return false;
            }
            // The whole host must be letter, digit or hyphen labels with at least one dot, so
            // single-label hosts such as "localhost" return false.
            Pattern domain = Pattern.compile("[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+");
            Matcher m = domain.matcher(host);
            if (m.matches()) {
                if (m.groupCount() > 1) {
                    return false;
                }

                final String domainHost = m.group(0);

                if (domainHost == null) {
                    return false;
                }

                // The leading dot limits each suffix to subdomains. Only one bare domain is
                // accepted by exact match.
                if (domainHost.endsWith(".360.cn") || domainHost.endsWith(".360.com")
                        || domainHost.endsWith(".360pay.cn")
                        || domainHost.endsWith(".alipay.com")
                        || domainHost.equals("bralefen.com")
                        || domainHost.endsWith(".bralefen.com")) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            // Any exception during matching counts as untrusted.
            return false;
        }
        return ret;
    }

    /**
     * Applies only when Sonic is enabled and the WebView exists. It removes the interface named
     * searchBoxJavaBridge_, exposes the Sonic interface to pages as "sonic", enables content
     * access, database and app cache, and turns off saving passwords and form data.
     */
    private void configureSonicWebView(){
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
    public void dismiss() {
        // The session is nulled after destroy, so a second dismiss skips it, while release is
        // called again on every dismiss.
        super.dismiss();
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (shareComponent!=null){
            shareComponent.release();
        }
    }
}
