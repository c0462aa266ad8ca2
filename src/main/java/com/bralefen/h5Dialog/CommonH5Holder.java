/*
 * Hosts an in-app web page and connects its JavaScript to native actions. The caller constructs it
 * with an IH5Listener and calls init, which builds the WebView, share component, loading view, JS
 * bridge and optional Sonic session. It then calls attachViews and loadBean, and destroy at the
 * end. Page loads and link clicks pass the same scheme and trusted-domain checks: trusted pages
 * load in place, while others open outside and trigger onFinish. Page calls can show or hide the
 * gift panel, open a profile, close the page, or register a channel that later loadBean calls
 * answer with the bean's extendJson instead of reloading.
 */
package com.bralefen.h5Dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.H5ShareComponent;
import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.h5plugin.sonic.SonicJavaScriptInterface;
import com.bralefen.h5plugin.sonic.SonicSessionClientImpl;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtils;
import com.bralefen.proom.holder.H5Holder;
import com.bralefen.proom.holder.H5LiveHolder;
import com.bralefen.proom.view.ShowGiftPannelParams;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.CommonWebView;
import com.bralefen.views.common.ViewLoading;
import com.jalnetec.WSUtil;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的H5类
 */
public class CommonH5Holder {
    //页面加载监听
    public interface IH5Listener {
        /**
         * Called to close the page: after the close, gift panel and profile calls, after
         * app-scheme or untrusted links, and after any load error.
         */
        void onFinish();
    }

    //承载WebView
    private CommonWebView webView;
    //加载过程显示的loading
    private ViewLoading loadingView;
    //拼装公共参数后的URL
    private String currentUrl;
    //当前需要回调的JS名称，可能为null
    private String callbackName = null;
    //加载页面的Context
    private Context context;

    /**
     * Time in ms when the last page started. It is reported with currentUrl when progress reaches
     * 100 and when a page finishes.
     */
    private long pageStartTime;


    //H5ShareComponent帮助使用webView仿h5接口分享
    private H5ShareComponent shareComponent;
    //JS和JAVA通信的消息桥
    private JSBridge jsBridge;

    /**
     * Exists only when Sonic is enabled and the session could be made. When it is null, loading
     * and request interception use plain WebView behavior.
     */
    private SonicSession sonicSession;
    /**
     * Bound to sonicSession in initSonic; loadUrl uses it only if it exists and otherwise loads
     * directly.
     */
    private SonicSessionClientImpl sonicClient;


    /**
     * When set, the bridge calls go to this listener directly. When null, they are posted on the
     * app's default event bus instead.
     */
    private H5LiveHolder.IH5LiveListener liveListener;

    public void setLiveListener(H5LiveHolder.IH5LiveListener listener) {
        liveListener = listener;
    }

    /**
     * 关闭H5
     */
    private IJSBridgeMethod closeMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject param) {
            if (listener != null) {
                listener.onFinish();
            }
        }
    };

    /**
     * 显示礼物框
     */
    private IJSBridgeMethod showGiftMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject param) {
            // A call without params does nothing, not even onFinish.
            if (param != null) {
                String type = param.optString("type");
                if (liveListener != null) {
                    // Only type "backpack" gives flag 1; any other value gives 0, including a
                    // missing one, for which optString returns "".
                    int flag = TextUtils.equals(type, "backpack") ? 1 : 0;
                    liveListener.onShowGiftPanel(new ShowGiftPannelParams(flag));
                } else {
                    // Without a live listener, the raw type string is posted instead of the flag.
                    EventBusManager.getInstance().getDefaultBus().post(new H5Holder.GiftPanelEvent(type, true));
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };

    /**
     * 隐藏礼物框
     */
    private IJSBridgeMethod hidePanelMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject param) {
            // Unlike the show and profile calls, hiding leaves the page open.
            if (liveListener != null) {
                liveListener.onHideGiftPanel();
            } else {
                EventBusManager.getInstance().getDefaultBus().post(new H5Holder.GiftPanelEvent(false));
            }
        }
    };

    /**
     * 注册消息通道
     */
    private IJSBridgeMethod registerChannelMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject param) {
            // From now on loadBean answers through this id instead of reloading, and the current
            // bean is sent right away.
            callbackName = callbackId;
            notifyPendingCallback(h5Bean);
        }
    };

    /**
     * 显示用户信息
     */
    private IJSBridgeMethod userProfileMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject param) {
            if (param != null) {
                String userId = param.optString("userId");
                // optBoolean gives false when the key is missing, so the profile is not treated as
                // mystery unless the page says so.
                boolean isMystery = param.optBoolean("isMystery");
                H5Holder.UserProfileEvent event = new H5Holder.UserProfileEvent(userId);
                event.flag = isMystery;
                if (liveListener != null) {
                    liveListener.onUserProfile(event);
                } else {
                    EventBusManager.getInstance().getDefaultBus().post(event);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };


    /**
     * Called from initJsBridge right after the bridge is created; jsBridge is null before that.
     */
    private void registerBridgeMethods() {
        jsBridge.registerMethod("closeWebview", closeMethod);
        jsBridge.registerMethod("hidePanel", hidePanelMethod);
        jsBridge.registerMethod("showGiftPanelView", showGiftMethod);
        jsBridge.registerMethod("registerMessageChannel", registerChannelMethod);
        jsBridge.registerMethod("showUserProfile", userProfileMethod);
    }

    private void notifyPendingCallback(PRoomH5Bean h5Bean) {
        // Nothing is sent until the page has registered a channel.
        if (!TextUtils.isEmpty(callbackName)) {
            JSONObject jsonObject = null;
            try {
                // extendJson must hold a JSON object. If it fails to parse, the error is printed
                // and no callback goes out.
                jsonObject = new JSONObject(h5Bean.extendJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                callbackJs(callbackName, jsonObject);
            }
        }
    }

    private void setupSonicWebView() {
        // Runs twice during init: inside initWebView, and again at the end once initSonic has run.
        // The later call replaces the "sonic" interface so that it wraps the client created there.
        if (SonicHelper.isSonicEnabled() && webView != null) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.addJavascriptInterface(new SonicJavaScriptInterface(sonicClient), "sonic");
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setSaveFormData(false);
        }
    }

    /**
     * Adds the network type and the current time in ms. The timestamp makes each built URL differ,
     * e.g. two builds one second apart carry values 1000 apart.
     */
    private String appendCommonParams(String url) {//添加公共的参数信息，进行规范化
        Map<String, String> map = new HashMap<>();
        map.put("network", WSUtil.getNetworkType(this.context));
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return JumpUtils.H5Inner.appendQueryParams(url, map);
    }

    private void loadUrl(String url) {
        // An empty URL is ignored, with no toast and no listener call.
        if (!TextUtils.isEmpty(url)) {
            // Cookies are synced for every non-empty URL, trusted or not, before the checks below.
            CookieUtils.syncCookies(context, url, null);
            // The prefix match is case-sensitive. Only these three prefixes are loaded or opened;
            // anything else only shows a toast.
            if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("hualiantv://")) {
                if (CookieUtils.isTrustedDomain(url)) {
                    // This branch does not pass url on. It hands the WebView to the client bound
                    // to the session that initSonic created for the URL given to init.
                    if (sonicClient != null && SonicHelper.isSonicEnabled()) {
                        sonicClient.setWebView(webView);
                        sonicClient.clientReady();
                    } else {
                        Tracker.loadUrl(webView, url);
                    }
                } else {
                    // Untrusted addresses leave this holder: they are opened through JumpUtils
                    // with the application context, and the page is finished.
                    JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            } else {
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.ro));
            }
        }
    }

    private void callbackJs(String callbackId, JSONObject jsObject) {
        // Does nothing after destroy, because webView is then null, and does nothing when no
        // callback id is known.
        if (webView != null && !TextUtils.isEmpty(callbackId)) {
            webView.callbackJS(callbackId, jsObject);
        }
    }

    /**
     * 当前需要处理的bean
     */
    private PRoomH5Bean h5Bean;
    /**
     * Set once by the constructor; every use still checks for null before calling.
     */
    @NonNull
    private IH5Listener listener;

    private void initShareComponent() {
        // Needs webView, so init calls this after initWebView.
        shareComponent = H5ShareComponent.create(context);
        shareComponent.setWebView(webView);
    }

    private void initJsBridge() {
        //初始化JSBridge并订阅消息
        jsBridge = new JSBridge(context.getApplicationContext(), "H5Inner");
        registerBridgeMethods();
        jsBridge.registerCallback(webView);
        // init builds the share component before the bridge, so its share methods are registered
        // here too.
        if (shareComponent != null) {
            shareComponent.register2(jsBridge);//仿h5接口
        }
    }

    private void initLoading() {
        loadingView = new ViewLoading(context);
    }

    private void initSonic() {
        if (SonicHelper.isSonicEnabled()) {
            SonicHelper.initEngine();
            // Local server support is on and bad-network reload is off. The session is keyed to
            // currentUrl, so init must build that URL first.
            SonicSessionConfig sConfig = new SonicSessionConfig.Builder().setSupportLocalServer(true).setReloadInBadNetwork(false).build();
            this.sonicSession = SonicEngine.getInstance().createSession(currentUrl, sConfig);
            // A null session leaves sonicClient null, so loadUrl takes the direct load path.
            if (sonicSession != null) {
                sonicClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        }
    }

    private void initWebView() {
        webView = new CommonWebView(context);
        //去除白色背景
        webView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        //设置支持JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebViewMonitorWebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts starting with "MyApp:" carry share calls as JSON after the 6-character
                // prefix, e.g. "MyApp:{}" yields "{}". Every other prompt goes to the JS bridge.
                boolean b = message.startsWith("MyApp:");
                if (b) {
                    if (!TextUtils.isEmpty(message)) {
                        // A message that is exactly "MyApp:" leaves an empty string and is
                        // dropped.
                        String transitMsg = message.length() > 6 ? message.substring(6, message.length()) : "";
                        if (!TextUtils.isEmpty(transitMsg)) {
                            try {
                                JSONObject json = new JSONObject(transitMsg);
                                if (shareComponent != null) {
                                    shareComponent.handleJsCall(json);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    handleJsCall(message);
                }
                // Cancelling and returning true means no prompt dialog appears and the page's
                // prompt() call returns null.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent the loading view is hidden and a load event is logged;
                // onPageFinished logs one as well.
                if (newProgress == 100) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                        EventAgentWrapper.webViewLoadEvent(currentUrl, pageStartTime);
                    }
                }
            }
        });

        setupSonicWebView();
        webView.getSettings().setUserAgentString(HttpUtils.getDefaultUserAgent());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21. Compatibility mode lets an https
            // page load some http subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        // Text zoom is fixed at 100 percent so the system font size does not scale the page text.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);//true:设置支持缩放 false:设置不支持缩放
        webView.getSettings().setDisplayZoomControls(false);//false:隐藏缩放按钮

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        webView.setWebViewClient(new WebViewMonitorWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the loading view again and resets pageStartTime, including
                // navigations loaded by shouldOverrideUrlLoading.
                if (loadingView != null) {
                    ViewUtils.showView(loadingView);
                }
                pageStartTime = System.currentTimeMillis();
                HLog.d("H5", "CommonH5Holder onPageStarted url = " + url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (SonicHelper.isSonicEnabled() && sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                if (loadingView != null) {
                    ViewUtils.hideView(loadingView);
                }
                EventAgentWrapper.webViewLoadEvent(currentUrl, pageStartTime);
                HLog.d("H5", "CommonH5Holder onPageFinished url = " + url);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // With Sonic on, resources come from the session, or null (normal loading) when
                // there is no session. With Sonic off, the parent client decides.
                if (SonicHelper.isSonicEnabled()) {
                    if (sonicSession != null) {
                        return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                    }
                    return null;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App-scheme links become a VIEW intent on this Context. A missing handler is
                // printed and ignored, and the page is finished either way.
                if (!TextUtils.isEmpty(url) && url.startsWith("hualiantv://")) {
                    Intent startIntent = new Intent("android.intent.action.VIEW");
                    startIntent.setData(Uri.parse(url));
                    try {
                        context.startActivity(startIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return true;
                } else {
                    // Links get only the network parameter here, not the timestamp that
                    // appendCommonParams adds.
                    Map<String, String> map = new HashMap<>();
                    map.put("network", WSUtil.getNetworkType(context));
                    url = JumpUtils.H5Inner.appendQueryParams(url, map);
                    if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("hualiantv://")) {
                        if (CookieUtils.isTrustedDomain(url)) {
                            // Trusted links become currentUrl, which the error handler and load
                            // events use. They load directly in this view, skipping loadUrl's
                            // cookie sync and Sonic path.
                            currentUrl = url;
                            view.loadUrl(url);
                            return true;
                        } else {
                            // Untrusted http and https links open outside, and the page is
                            // finished.
                            JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
                            if (listener != null) {
                                listener.onFinish();
                            }
                            return true;
                        }
                    } else if (!url.startsWith("mailto:")) {
                        // Other schemes get a toast, except mailto links, which are dropped
                        // silently.
                        ToastUtils.showShortToast(context, StringUtils.getString(R.string.ro));
                    }
                }
                // Every path returns true, so the WebView never loads a link by itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                HLog.d("H5", "CommonH5Holder onReceivedError code=" + errorCode + ",desc=" + description + ", url = " + failingUrl);

                // Codes -2, -6 and -8, which the comments mark as network and timeout failures,
                // only show a toast. Any other code opens currentUrl in an outside viewer.
                switch (errorCode) {
                    case -2: // 网络错误
                    case -6: // 网络
                    case -8: // 超时
                        ToastUtils.showShortToast(context, StringUtils.getString(R.string.m0));
                        break;
                    default:
                        // Uses currentUrl rather than failingUrl, so the page this holder last
                        // loaded is what gets reopened.
                        Uri uri = Uri.parse(currentUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                        ToastUtils.showShortToast(context, StringUtils.getString(R.string.po));
                }
                if (loadingView != null) {
                    ViewUtils.hideView(loadingView);
                }
                // Every error, network or not, finishes the page.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        //下载处理
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to another app through a VIEW intent; a missing handler is
                // printed and ignored.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleJsCall(String call) {
        // Prompts that arrive before initJsBridge has run are dropped.
        if (jsBridge != null) {
            jsBridge.handleJSCall(call);
        }
    }

    public void loadBean(PRoomH5Bean bean) {
        // A null bean or one without web_url is ignored, and the previous bean stays.
        if (bean != null && !TextUtils.isEmpty(bean.web_url)) {
            h5Bean = bean;
            // currentUrl is rebuilt with a fresh timestamp even when the channel path below starts
            // no new load.
            currentUrl = appendCommonParams(bean.web_url);
            if (TextUtils.isEmpty(callbackName)) {
                //尚未注册消息的时候，直接加载url
                loadUrl(currentUrl);
            } else {
                //已注册消息的时候，调用回调
                notifyPendingCallback(bean);
            }
        }
    }

    public void attachViews(ViewGroup parent) {
        // Call after init; before it, both views are null and nothing is added. The loading view
        // is added second, so in a stacking parent such as FrameLayout it draws over the WebView.
        if (parent != null) {
            if (webView != null) {
                parent.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (loadingView != null) {
                parent.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public CommonH5Holder(@NonNull IH5Listener l) {
        listener = l;
    }

    public void init(@NonNull Context context, String url) {
        // context is set first because appendCommonParams reads the network type from it.
        this.context = context;
        this.currentUrl = appendCommonParams(url);
        initWebView();
        initShareComponent();
        initLoading();
        initJsBridge();//必须在webView后面
        // Sonic is set up after currentUrl is built, since the session is created for that URL.
        initSonic();
        setupSonicWebView();
    }

    public void destroy() {
        // Any exception during WebView teardown is swallowed, so the Sonic session and share
        // component are still released.
        try {
            if (webView != null) {
                // The WebView is detached from its parent before it is destroyed.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();

                webView.destroy();
                // From here on, callbackJs, attachViews and setupSonicWebView skip the WebView.
                webView = null;
            }
        } catch (Exception e) {

        }

        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        if (shareComponent != null) {
            shareComponent.release();
        }

    }

    public void clearCookies() {
        // Makes the same syncCookies call that loadUrl makes, with currentUrl and null.
        CookieUtils.syncCookies(context, currentUrl, null);
    }

}
