package com.bralefen.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rallavel.lib.asocial.auth.AuthListener;
import com.rallavel.lib.asocial.auth.AuthManager;
import com.rallavel.lib.asocial.utils.NetUtil;
import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.EncryptBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5Dialog.H5PropertyManager;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5ShareComponent;
import com.bralefen.h5plugin.PlayVideoData;
import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.sonic.SonicHelper;
import com.bralefen.h5plugin.sonic.SonicJavaScriptInterface;
import com.bralefen.h5plugin.sonic.SonicSessionClientImpl;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.im.IMManager;
import com.bralefen.im.bean.PeerImBean;
import com.bralefen.main.MainActivity;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.payment.PayResult;
import com.bralefen.payment.PaymentGlobalStateListener;
import com.bralefen.payment.PaymentPageEvent;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.payment.bean.HBXTRes;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.proom.holder.H5Holder;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.push.notification.PushNotificationRouter;
import com.bralefen.share.ShareOperation;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.CookieUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NotificationsUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.CommonWebView;
import com.bralefen.views.TopBarView;
import com.bralefen.yuewan.Utils.AppShortCutUtil;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.bralefen.yuewan.minepage.JumpH5VerifyActivity;
import com.bralefen.yuewan.minepage.MineFragment;
import com.bralefen.yuewan.reserve.view.OrderCancelDialog;
import com.bralefen.yuewan.widget.StatusBarUtil;
import com.jalnetec.WSUtil;
import com.pelmevio.shengjian.ShengjianActivity;
import com.pelmevio.shengjian.manager.MineAudioPlayer;
import com.pelmevio.shengjian.manager.MineFileUploader;
import com.pelmevio.shengjian.manager.MineRecordManager;
import com.lidroid.xutils.util.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * H5内嵌页
 */
@Route(path = "/activity/h5inner")
public class ActivityH5Inner extends BaseFragmentActivity implements PaymentGlobalStateListener.OnPaymentOver, View.OnClickListener, WeakHandler.IHandler {
    /**
     * Intent extra keys read in onCreate and finish. EXTRA_SUPPORT_DIALOG turns on dialog mode,
     * and EXTRA_ORIENTATION_CHANGE then picks the right-anchored landscape panel and its animation
     * pair instead of the bottom sheet. EXTRA_IS_TRANSLATE turns on the immersive status bar.
     * EXTRA_DIALOG_RATIO and EXTRA_DIALOG_HEIGHT size the sheet. EXTRA_DIALOG_NO_DIM selects the
     * theme without a dim layer.
     */
    public static final String EXTRA_ORIENTATION_CHANGE = "if_orientation_change";
    public static final String EXTRA_SUPPORT_DIALOG = "support_dialog";
    public static final String EXTRA_IS_TRANSLATE = "is_translate";
    public static final String EXTRA_DIALOG_RATIO = "dialog_ratio";
    public static final String EXTRA_DIALOG_HEIGHT = "dialog_height";
    public static final String EXTRA_DIALOG_NO_DIM = "dialog_no_dim";
    /**
     * Request codes checked in onActivityResult. Every file picker started by the chrome client
     * uses REQUEST_FILE_CHOOSER. A result carrying REQUEST_RELOAD only reloads the WebView.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_RELOAD = 2;

    /**
     * When the intent carries this extra as true, a CloseActivityEvent on the bus finishes the
     * page; otherwise that event is ignored. MSG_PAY_RESULT is the what-code the Alipay worker
     * thread posts to handler, with the raw result string in msg.obj.
     */
    private final static String EXTRA_HANDLE_CLOSE_EVENT = "handle_close_event";
    private final static int MSG_PAY_RESULT = 1001;
    private final String tag = ActivityH5Inner.class.getSimpleName();
    /**
     * An OK result with this code opens the URL that the "zhima" prompt call saved in zhimaParam
     * and then finishes this page.
     */
    public static final int REQUEST_ZHIMA_AUTH = 101;
    protected View backView;
    protected TopBarView topBar;
    protected JSBridge jsBridge;
    protected CommonWebView webView;
    /**
     * backFinish makes back close the page instead of walking web history. hideTopbar can come
     * from an extra or from the URL's notitle query parameter. isBgTransparent switches the window
     * backgrounds and shows the back image until the first page load finishes.
     */
    private boolean backFinish, hideTopbar, hideBack, isBgTransparent, isTranslate = false, dialogNoDim;
    private boolean stateFlag = false;
    /**
     * refreshCallback and joinGroupCallback hold JS callback IDs registered by the page. url is
     * the page address: buildH5Url rewrites it and trusted navigations in shouldOverrideUrlLoading
     * replace it. The share fields come from the URL query and are filled with fallbacks on the
     * first tap of the share button.
     */
    private String refreshCallback, url, fromWhere, shareTitle, shareContent, shareImage, shareLinkUrl, imagePath, title, rightUrl, rightText,
            pageProperty, joinGroupCallback, h5Token;
    private String rightTextColor = "#000000";
    private String shareTo, sharePage, wxUname, wxPath;
    /**
     * Callback IDs given by the page to registerPayment, registerRefreshH5Callback and
     * shareH5Callback; results can only reach the page after it has registered them.
     * paymentOrderId comes from the create-order response and is later sent to the confirm
     * endpoint.
     */
    private String paymentOrderId, paymentCallback, paymentPageCallback, shareCallback;
    private JSONObject shareParams;
    /**
     * Page titles keyed by URL. onReceivedTitle records them, and onPageStarted and onBackPressed
     * use them to restore the top bar title for a page visited before.
     */
    private Map<String, String> titleByUrl = new HashMap<>();
    private AuthManager authManager;
    private ViewGroup closeArea;
    private LinearLayout errorLayout, webLayout;
    private TextView errorCloseButton, retryButton;
    private boolean shareEnabled = true;
    private RelativeLayout webContainer;
    /**
     * Caller origin code used on the final back press: 0 sets RESULT_OK, 2 opens the main screen
     * on the square tab, and any other value does neither.
     */
    private int from = 0;
    /**
     * Maps a page URL to a path sent by the "forceFinish" prompt call. isBackFinishPage closes the
     * activity on back when the current URL contains the path mapped to it.
     */
    private HashMap<String, String> pathByUrl = new HashMap<>();
    private SharePopupMenu sharePopupMenu;
    private H5ShareComponent shareComponent;
    private ImageView backImage;

    /**
     * Dialog sizing taken from intent extras. A nonzero dialogHeight in dp takes precedence;
     * otherwise dialogRatio is used as a fraction of the screen height.
     */
    private float dialogRatio;
    private int dialogHeight;
    private boolean closeEventEnabled;
    /**
     * Push payload attached by createH5IntentWithPush. On the final back press it is passed to
     * PushNotificationRouter.handlePushFallback, whose result decides whether the from-based
     * handling still runs.
     */
    private PushBeanNew pushBean;
    private FrameLayout rightContainer;

    /**
     * Created in initSonic only when Sonic is enabled and the engine returns a session.
     * shouldInterceptRequest and onPageFinished route through its client, and onDestroy destroys
     * it.
     */
    private SonicSession sonicSession;
    /**
     * URL saved by the "zhima" prompt call and opened when a REQUEST_ZHIMA_AUTH result returns OK.
     */
    private String zhimaParam;

    /**
     * Delivers messages to this activity's handleMessage. The Alipay worker thread posts its
     * result here rather than handling it on the worker itself.
     */
    WeakHandler handler = new WeakHandler(this);

    /**
     * Set by the first onPageFinished and never cleared. Once it is true, onReceivedHttpError
     * ignores every later HTTP error.
     */
    boolean pageFinished;


    /**
     * 注册透传消息回调
     */
    private final IJSBridgeMethod refreshH5Handler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callback, JSONObject params) {
            // Only stores the callback ID. onPeerMessage later sends to it any decoded peer
            // message whose JSON "type" is 319.
            refreshCallback = callback;
            HLog.write2File(tag, "registerRefreshH5Callback--params：" + params + ",callback:" + callback);
        }
    };

    /**
     * share receives the dialogStyle flag from initActivity. In dialog mode the close area becomes
     * transparent; if the background is not transparent, the top bar is also hidden. Outside
     * dialog mode, a non-transparent page gets the c7 resource as the WebView background. A
     * transparent page clears the close area, web layout and WebView backgrounds in both modes.
     */
    protected void applyWindowBackground(boolean share) {
        if (share) {
            if (isBgTransparent) {
                closeArea.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                webLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                webView.setBackgroundColor(Color.TRANSPARENT);
            }else{
                closeArea.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                topBar.setVisibility(View.GONE);
                webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        } else {
            if (isBgTransparent) {
                closeArea.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                webLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                webView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
                webView.setBackgroundResource(R.color.c7);
            }
        }
    }

    /**
     * Runs before super.onCreate so the theme set by the helpers applies before the window content
     * is built. It stores the size extras in fields that adjustDialogLayout reads after
     * initActivity. A missing ratio defaults to 1, which means full screen height.
     */
    protected void applyDialogStyle(Intent intent, boolean dialogStyle) {
        final Window window = this.getWindow();
        if (dialogStyle) {
            dialogRatio = intent.getFloatExtra(EXTRA_DIALOG_RATIO, 1);
            dialogHeight = intent.getIntExtra(EXTRA_DIALOG_HEIGHT, 0);
            boolean orientationChange = intent.getBooleanExtra(EXTRA_ORIENTATION_CHANGE, false);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            if (orientationChange) {
                applyLandscapeDialogStyle(windowParams);
            } else {
                applyPortraitDialogStyle(windowParams);
            }
            window.setAttributes(windowParams);
        }
    }


    /**
     * Width and height both take the screen width, which gives a square panel anchored to the
     * right. finish replays the same u0/w0 animation pair for this case.
     */
    protected void applyLandscapeDialogStyle(WindowManager.LayoutParams windowParams) {
        this.setTheme(R.style.S9);
        windowParams.width = DisplayUtils.getScreenWidth();
        windowParams.height = DisplayUtils.getScreenWidth();
        windowParams.gravity = Gravity.RIGHT;
        overridePendingTransition(R.anim.u0, R.anim.w0);
    }

    /**
     * dialogNoDim selects theme lb instead of za. The width is the full screen and the panel sits
     * at the bottom; the height is left for adjustDialogLayout to set once the layout exists.
     */
    protected void applyPortraitDialogStyle(WindowManager.LayoutParams windowParams) {
        if (dialogNoDim) {
            this.setTheme(R.style.lb);
        } else {
            this.setTheme(R.style.za);
        }
        windowParams.width = DisplayUtils.getScreenWidth();
        windowParams.gravity = Gravity.BOTTOM;
        overridePendingTransition(R.anim.U, R.anim.V);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPeerMessage(PeerImBean bean) {
        // Each peer IM message gets two independent passes. First, type 3 forwards the raw content
        // as JSON to the joingroup callback. Then every message's content is decoded with
        // Utils.decodeMessage and, if its JSON "type" is 319, forwarded to the penetrateMsg
        // callback. Content that doesn't parse is only logged.
        switch (bean.type) {
            case 3:
                JSONObject jsGroupJson = null;
                try {
                    jsGroupJson = new JSONObject(bean.content);
                    HLog.write2File(tag, "onPeerEventAsync MSG_TYPE_JSGROUP:" + jsGroupJson);
                } catch (Exception e) {
                    HLog.write2File(tag, "onPeerEventAsync MSG_TYPE_JSGROUP Exception:" + e.getMessage());
                    e.printStackTrace();
                }
                // Replies only when the content parsed; a parse failure leaves jsGroupJson null
                // and sends nothing.
                if (null != jsGroupJson) {
                    webView.callbackJS(joinGroupCallback, JSBridgeUtil.buildResult(0, "", jsGroupJson));
                }
                break;
        }

        String content = bean.content;
        // Empty content is not decoded, and the JSON parsing below then throws, which is caught
        // and only logged.
        if (!TextUtils.isEmpty(content)) {
            content = Utils.decodeMessage(content);
        }

        try {
            JSONObject json = new JSONObject(content);
            int type = json.optInt("type");
            if (type == 319) {
                webView.callbackJS(refreshCallback, JSBridgeUtil.buildResult(0, "", json));
            }
        } catch (JSONException e) {
            HLog.write2File(tag, "peer parse error, " + e.getMessage());
        }


    }

    private boolean isBackFinishPage() {
        boolean isBackFinish = false;
        if (webView != null) {
            String url = webView.getUrl();
            String path = pathByUrl.get(url);
            LivingLog.logTag("h5debug", "currentUrl=" + url + ",path=" + path);
            if (!TextUtils.isEmpty(url) && ((!TextUtils.isEmpty(path) && url.contains(path)) || url.contains(HttpConstant.p2p.xbillUrl))) {
                isBackFinish = true;
            }
        }
        LivingLog.logTag("h5debug", "isBackFinish=" + isBackFinish);
        return isBackFinish;
    }

    /**
     * The loader used at startup, after login events and when a payment ends. Cookies are synced
     * first so the first request carries them. App-scheme URLs are handed to JumpUtils and this
     * page closes. http(s) on a trusted domain loads in place. Untrusted http(s) goes to JumpUtils
     * and this page closes. Any other scheme opens PageNoExistAct. An empty URL does nothing.
     */
    private void loadUrlWithCookie(String url) {
        HLog.write2File(tag, "asyncCookie url:" + url);
        if (!TextUtils.isEmpty(url)) {
            CookieUtils.syncCookies(this, url, h5Token);
            HLog.write2File(tag, "asyncCookie url1:" + url);
            if (url.startsWith("hualiantv://")) {
                JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
                HLog.write2File(tag, "asyncCookie url2:" + url);
                finish();
            } else if (url.startsWith("https://") || url.startsWith("http://")) {
                if (CookieUtils.isTrustedDomain(url)) {
                    // On this path no load call is made here: after setWebView and clientReady,
                    // loading is left to the Sonic client bound in initSonic. Without a client,
                    // the URL is loaded through the monitor helper and Tracker.
                    if (sonicClient != null && SonicHelper.isSonicEnabled()) {
                        sonicClient.setWebView(webView);
                        sonicClient.clientReady();
                        HLog.write2File(tag, "asyncCookie url3:" + url);
                    } else {
                        WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
                        Tracker.loadUrl(webView, url);
                        HLog.write2File(tag, "asyncCookie url4:" + url);
                    }
                } else {
                    JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
                    finish();
                    HLog.write2File(tag, "asyncCookie url5:" + url);
                }
            } else {
                BaseActivityNew.startToActivity(ActivityH5Inner.this, PageNoExistAct.class);
                finish();
                HLog.write2File(tag, "asyncCookie url6:" + url);
            }
        }
    }

    /**
     * Auth callback for the login started by requestWechatAuth. It returns early once the weakly
     * held activity has been collected. On success every channel goes to the WeChat user-info
     * fetch, and exceptions there are swallowed. Cancel and union-ID callbacks do nothing.
     */
    class LRAuthListener implements AuthListener {
        WeakReference<Activity> activityRef;

        LRAuthListener(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onSuccess(final String openid, final String accessToken, final AuthManager.AuthChannel authChannel) {

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                switch (authChannel) {
                    default:
                        fetchWechatUserInfo(accessToken, openid);
                        break;
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onUnionIdReceived(final String unionid, final String openid, final AuthManager.AuthChannel authChannel) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Started by the "auth" prompt call with platform "wx"; the outcome arrives through
     * authListener.
     */
    private void requestWechatAuth() {
        getAuthManager().login(AuthManager.AuthChannel.WEIXIN, authListener);
    }

    /**
     * Builds {errno:"0", errorMsg:"", openid, token, nickname, headimgurl}, encodes it with
     * StringUtils.encodeBase64, and places the result inside single quotes in a javascript: call
     * to the page's appAuthCallback. If building the JSON throws, result stays unset but the
     * callback still runs.
     */
    private void sendWechatAuthResult(String openId, String token, String nickname, String headImgUrl) {
        String result = "";
        try {
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("errno");
            jsonStringer.value("0");
            jsonStringer.key("errorMsg");
            jsonStringer.value("");
            jsonStringer.key("openid");
            jsonStringer.value(openId);
            jsonStringer.key("token");
            jsonStringer.value(token);
            jsonStringer.key("nickname");
            jsonStringer.value(nickname);
            jsonStringer.key("headimgurl");
            jsonStringer.value(headImgUrl);
            jsonStringer.endObject();
            result = jsonStringer.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        String stringBase64 = StringUtils.encodeBase64(result);
        Tracker.loadUrl(webView, "javascript:appAuthCallback('" + stringBase64 + "')");
    }

    /**
     * Reports a follow outcome to the page's followResult function. followType 0 is follow and 1
     * is unfollow, matching the UserBean event types 3 and 4. If building the JSON throws, the raw
     * msg is sent in its place.
     */
    private void sendFollowResult(int errno, String msg, String uid, int followType) {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("errorCode");
            jsonStringer.value(errno);
            jsonStringer.key("errorMsg");
            jsonStringer.value(msg);
            jsonStringer.key("uid");
            jsonStringer.value(uid);
            jsonStringer.key("followType");
            jsonStringer.value(followType);
            jsonStringer.endObject();
            msg = jsonStringer.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // 单引号转义，避免结果跳出 JS 字符串
        Tracker.loadUrl(webView, "javascript:followResult('" + String.valueOf(msg).replace("'", "\\'") + "')");
    }

    /**
     * Driven by the "follow" prompt call. Following a blocked uid (type 0) only shows a toast,
     * while unfollowing is still allowed. Any followType other than 0 is treated as unfollow. The
     * outcome arrives later as a UserBean event. An empty uid only shows a toast chosen by
     * followType.
     */
    private void followUser(String uid, int followType) {
        if (!TextUtils.isEmpty(uid)) {
            if (BlackManager.getInstance().isBlocked(uid) && followType == 0) {
                ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.h0));
            } else {
                if (followType == 0) {
                    UserNetHelper.followLive(uid, null);
                } else {
                    UserNetHelper.unfollow(uid);
                }
            }
        } else {
            if (followType == 0) {
                ToastUtils.showShortToast(this, StringUtils.getString(R.string.f0));
            } else {
                ToastUtils.showShortToast(this, StringUtils.getString(R.string.e0));
            }
        }
    }

    /**
     * Created with the activity as it is constructed and passed to every login started by
     * requestWechatAuth.
     */
    private LRAuthListener authListener = new LRAuthListener(this);

    /**
     * Creates the AuthManager on first use. The second null check inside the lock keeps two
     * callers that passed the first check from each creating a manager.
     */
    private AuthManager getAuthManager() {
        if (authManager == null) {
            synchronized (authLock) {
                if (authManager == null) {
                    authManager = new AuthManager(this);
                }
            }
        }
        return authManager;
    }


    /**
     * Appends time in Unix seconds, appsource=3, isEmulator as "true" or "false", and for
     * logged-in users a random double in [0, 100000) as its decimal string. Example:
     * currentTimeMillis 1712345678 gives time=1712345.
     */
    private String buildH5Url(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (UserUtilsLite.hasToken()) {
            params.put("random", String.valueOf(Math.random() * 100000));
        }
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("appsource", "3");
        params.put("isEmulator", EmulatorCheck.getInstance().isEmulator() + "");
        return JumpUtils.H5Inner.appendQueryParams(url, params);
    }

    /**
     * Adds userId to the link, then picks the target by prefix. The app-scheme prefix becomes an
     * ACTION_VIEW intent. An "http" prefix (covering https) opens this activity with URL and share
     * extras. Any other prefix, an empty link, or a parse failure returns null, so callers must
     * check for null.
     */
    public static Intent createH5Intent(Context context, String linkUrl, boolean share) {
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserUtilsLite.getUid());
        linkUrl = JumpUtils.H5Inner.appendQueryParams(linkUrl, params);
        Intent intent = null;
        if (linkUrl.startsWith("hualiantv")) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkUrl.trim()));
            } catch (Exception e) {
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.G9));
            }
        } else if (linkUrl.startsWith("http")) {
            intent = new Intent(context, ActivityH5Inner.class);
            intent.putExtra("URL", linkUrl);
            intent.putExtra("share", share);
        }
        return intent;
    }

    /**
     * Routes the link the same way as createH5Intent, and also attaches push as the "push" extra
     * that initActivity reads into pushBean.
     */
    public static Intent createH5IntentWithPush(Context context, String linkUrl, boolean share, PushBeanNew push) {
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserUtilsLite.getUid());
        linkUrl = JumpUtils.H5Inner.appendQueryParams(linkUrl, params);
        Intent intent = null;
        if (linkUrl.startsWith("hualiantv")) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkUrl.trim()));
            } catch (Exception e) {
                ToastUtils.showShortToast(context, StringUtils.getString(R.string.G9));
            }
        } else if (linkUrl.startsWith("http")) {
            intent = new Intent(context, ActivityH5Inner.class);
            intent.putExtra("URL", linkUrl);
            intent.putExtra("share", share);
            intent.putExtra("push", push);
        }
        return intent;
    }

    /*************************
     * 授权登录
     **************************/
    private final static String WEIXIN_CGI_API_URL = "https://api.weixin.qq.com/sns/userinfo";
    /**
     * Lock used only by getAuthManager's lazy creation.
     */
    private Object authLock = new Object();

    /**
     * Calls the WeChat userinfo API on an IO worker with the token and openid from auth, then
     * reads nickname and headimgurl in onComplete. Any exception while parsing the response still
     * reports openid and token to the page, with an empty name and avatar.
     */
    private void fetchWechatUserInfo(final String accessToken, final String openId) {
        final String url = WEIXIN_CGI_API_URL + "?"
                + "access_token=" + accessToken + "&openid="
                + openId;
        JobWorker.submit_IO(new JobWorker.Task<String>() {
            @Override
            public String doInBackground() {
                return NetUtil.httpGet(url);
            }

            @Override
            public void onComplete(String res) {
                try {
                    JSONObject json = new JSONObject(res);
                    String nickname = json.optString("nickname");
                    String headImgUrl = json.optString("headimgurl");
                    sendWechatAuthResult(openId, accessToken, nickname, headImgUrl);
                } catch (Exception e) {
                    sendWechatAuthResult(openId, accessToken, "", "");
                }
            }
        });
    }

    /**
     * Must run before the JSBridge is built, because register2 is only called when shareComponent
     * is non-null. onJsPrompt also forwards every "MyApp:" JSON to this component.
     */
    private void initShareComponent() {
        shareComponent = H5ShareComponent.create(this);
        shareComponent.setWebView(webView);
    }

    /**
     * Example: dialogHeight 0, ratio 0.6 and screen height 2000 give 1200 px. A ratio of 0
     * computes 0, which falls back to the full screen height. A nonzero dialogHeight is converted
     * from dp instead. The cast requires webLayout's layout params to be FrameLayout params.
     */
    private void adjustDialogLayout() {
        if (webLayout != null && webLayout.getLayoutParams() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
            if (dialogHeight != 0) {
                layoutParams.height = AppShortCutUtil.dipToPixels(this, dialogHeight);
            } else {
                layoutParams.height = (int) (DisplayUtils.getScreenHeight() * dialogRatio);
                if (layoutParams.height == 0) {
                    layoutParams.height = DisplayUtils.getScreenHeight();
                }
            }
            layoutParams.gravity = Gravity.BOTTOM;
        }
    }

    /**
     * Layout inflated by initActivity. initActivity looks up many view ids in it, so an overriding
     * layout must contain all of them.
     */
    protected int getLayoutResId() {
        return R.layout.u0;
    }

    /**
     * Runs after buildH5Url, so the session is keyed by the final URL. sonicClient is only
     * assigned when a session is created, and loadUrlWithCookie checks that field to choose the
     * Sonic path.
     */
    private void initSonic() {
        HLog.write2File(tag, "initSonic isSonicOpen:" + SonicHelper.isSonicEnabled()+",url:"+url);
        if (SonicHelper.isSonicEnabled()) {
            SonicHelper.initEngine();
            SonicSessionConfig config = new SonicSessionConfig.Builder().setSupportLocalServer(true).setReloadInBadNetwork(true).build();
            // create sonic session and run sonic flow
            sonicSession = SonicEngine.getInstance().createSession(url, config);
            if (null != sonicSession) {
                sonicClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicClient);
            }
        }
    }

    private SonicSessionClientImpl sonicClient = null;

    /**
     * Only when Sonic is enabled: exposes a SonicJavaScriptInterface as "sonic" to page scripts
     * and turns on content, database and app cache access, while turning off saved passwords and
     * form data. It must run after the WebView exists, so initActivity calls it after creating the
     * WebView.
     */
    private void configureSonicWebView() {
        if (SonicHelper.isSonicEnabled()) {
            if (webView != null) {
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
     * The strings here are the method names page scripts call through the bridge, spelled exactly
     * as written, so renaming one stops the page's calls from reaching its handler.
     */
    protected void registerJsBridgeMethods() {

        jsBridge.registerMethod("isPullRefresh", isPullRefreshHandler);
        jsBridge.registerMethod("callShare", callShareHandler);
        jsBridge.registerMethod("requestLogin", requestLoginHandler);
        jsBridge.registerMethod("closeWebview", closeWebviewHandler);
        jsBridge.registerMethod("showUserProfile", showUserProfileHandler);
        jsBridge.registerMethod("showGiftPanelView", showGiftPanelHandler);
        jsBridge.registerMethod("getSystenNotificatonStatus", getNotificationStatusHandler);
        jsBridge.registerMethod("setSystenNotificatonStatus", setNotificationStatusHandler);
        jsBridge.registerMethod("getRecordPermissionStatus", recordPermissionHandler);
        jsBridge.registerMethod("audioBeginRecording", audioBeginRecordingHandler);
        jsBridge.registerMethod("audioStopRecording", audioStopRecordingHandler);
        jsBridge.registerMethod("fileUpload", fileUploadHandler);
        jsBridge.registerMethod("beginAudioPlaying", beginAudioPlayingHandler);
        jsBridge.registerMethod("pauseAudioPlaying", pauseAudioPlayingHandler);
        jsBridge.registerMethod("stopAudioPlaying", stopAudioPlayingHandler);
        jsBridge.registerMethod("teaseAction", teaseActionHandler);
        jsBridge.registerMethod("jumpSoundMatchPage", jumpSoundMatchHandler);
        jsBridge.registerMethod("pageClose", pageCloseHandler);
        jsBridge.registerMethod("joingroup", joinGroupHandler);
        jsBridge.registerMethod("exitgroup", exitGroupHandler);
        jsBridge.registerMethod("registerRefreshH5Callback", registerRefreshHandler);
        jsBridge.registerMethod("seth5cookie", setH5CookieHandler);
        jsBridge.registerMethod("geth5cookie", getH5CookieHandler);
        jsBridge.registerMethod("registerPayment", paymentHandler);
        jsBridge.registerMethod("playVideo", playVideoHandler);
        jsBridge.registerMethod("shareH5Callback", shareH5Handler);
        jsBridge.registerMethod("jumpHomeRecommend", jumpHomeHandler);
        jsBridge.registerMethod("penetrateMsg", refreshH5Handler);
    }

    /**
     * Set by main-frame HTTP errors and by network-type load errors. After such an error,
     * onPageFinished only shows the web layout while the network is connected.
     */
    private boolean hasLoadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Dialog theme and window attributes are applied before
        // super.onCreate, and the content view and WebView are built after it in initActivity.
        // Registering the payment listener here pairs with the unregister in onDestroy. An
        // exception while reading the dialog extras is swallowed and leaves dialogStyle false.
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onCreate", true);
        // Test builds point the Alipay SDK at its sandbox environment before any payment can
        // start.
        if (HttpConstant.testMode) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }
        PaymentGlobalStateListener.registerListener(this);
        final Intent intent = getIntent();
        boolean dialogStyle = false;
        try {
            dialogStyle = intent.getBooleanExtra(EXTRA_SUPPORT_DIALOG, false);
            dialogNoDim = intent.getBooleanExtra(EXTRA_DIALOG_NO_DIM, false);
            isTranslate = intent.getBooleanExtra(EXTRA_IS_TRANSLATE, false);
            isTranslate = intent.getBooleanExtra(ActivityH5Inner.EXTRA_IS_TRANSLATE, false);
            applyDialogStyle(intent, dialogStyle);
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);

        initActivity(intent, savedInstanceState, dialogStyle);

        // Only dialog-mode pages get their web layout resized, and it has to happen after
        // initActivity has found webLayout.
        if (dialogStyle) {
            adjustDialogLayout();
        }
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onCreate", false);
    }

    private PayReq payReq = null;
    private IWXAPI wxApi = null;
    /**
     * Sends order_id with status 1 to the wallet confirm endpoint after a successful WeChat or
     * Alipay payment. It uses paymentOrderId from the most recent create-order response. Failures
     * are only logged and a successful response is ignored.
     */
    public void confirmOrderPaid() {
        JsonRequestListener listener = (new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject obj) {
                HLog.write2File(tag, "chargepack-failed,error:" + errno + ", msg:" + msg);
            }

            @Override
            public void onResponse(JSONObject obj) {

            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "android_new");
        String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.confirmUrl, params);
        HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        request.addSecurityPostParameter("order_id", paymentOrderId);
        request.addSecurityPostParameter("status", "1");//0：充值失败，1：充值成功
        HttpClient.addRequest(request);
    }

    /**
     * type is the "source" the page sent in cdo. Source 28 parses the server's cdo JSON into a
     * WeChat PayReq and sends it; the outcome returns as a PayResultEventBean matched by prepayId.
     * Source 58 passes cdo as the order string to PayTask on a new thread. Any other value only
     * shows an unsupported-type toast.
     */
    private void startPay(final int type, final String cdo) {
        switch (type) {
            case 28:
                try {
                    JSONObject payObj = new JSONObject(cdo);
                    payReq = new PayReq();
                    payReq.appId = payObj.optString("appid");
                    payReq.partnerId = payObj.optString("partnerid");
                    payReq.prepayId = payObj.optString("prepayid");
                    payReq.packageValue = payObj.optString("package");
                    payReq.nonceStr = payObj.optString("noncestr");
                    payReq.timeStamp = payObj.optString("timestamp");
                    payReq.sign = payObj.optString("sign");
                    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    // Without WeChat installed, a toast is shown and no payment result is ever
                    // sent to the page.
                    if (!wxApi.isWXAppInstalled()) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), getString(R.string.ik));
                        return;
                    }
                    wxApi.sendReq(payReq);
                } catch (Exception e) {
                    HLog.writeException("ActivityH5Inner", "onGetChargeInfoSuccess error:", e);
                }
                break;
            case 58:
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ActivityH5Inner.this);
                        // The raw result string is forwarded unparsed; handleMessage reads its
                        // status through PayResult.
                        String result = alipay.pay(cdo, false);
                        Message msg = new Message();
                        msg.what = MSG_PAY_RESULT;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable, "ActivityH5Inner");
                payThread.start();
                break;

            default:
                ToastUtils.showShortToast(this, "不支持的支付类型");
                break;
        }
    }

    /**
     * Delivers to the callback registered by registerPayment; null data is dropped.
     */
    private void sendPaymentResult(JSONObject data) {
        if (data != null) {
            HLog.write2File("h5trace", "paymentResultByH5--data：" + data.toString());
            webView.callbackJS(paymentCallback, JSBridgeUtil.buildResult(0, "", data));
        }
    }

    /**
     * Validates cdo, then asks the wallet to create an order; on success startPay runs with the
     * cdo from the response. Errors reported to the page: -9999 when cdo is empty, -9997 when
     * noble_type is 0, and the server errno when the request fails. getJSONObject throws when
     * "cdo" is missing or not an object; that is caught and only logged, with no reply.
     */
    public void startChargeRequest(JSONObject params) {
        try {
            JSONObject cdoObj = params.getJSONObject("cdo");
            if (cdoObj == null || cdoObj.length() <= 0) {
                JSONObject data = new JSONObject();
                data.put("errno", -9999);
                data.put("errmsg","cdo param is null");
                sendPaymentResult(data);
                HLog.write2File(tag, "cdo param is null");
                return;
            }
            // optInt and optString give 0 or "" for missing keys, so a missing noble_type is
            // reported through the -9997 check below.
            int source = cdoObj.optInt("source");
            int noble_type = cdoObj.optInt("noble_type");
            String currency = cdoObj.optString("currency");
            int price_rmb = cdoObj.optInt("price_rmb");
            int isRenewal = cdoObj.optInt("isRenewal");

            if (noble_type == 0) {
                JSONObject data = new JSONObject();
                data.put("errno", -9997);
                data.put("errmsg","noble_type is 0");
                sendPaymentResult(data);
                HLog.write2File(tag, "noble_type is 0");
                return;
            }
            JsonRequestListener listener = (new JsonRequestListener() {
                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject obj) {
                    HLog.write2File(tag, "chargepack-failed,error:" + errno + ", msg:" + msg);
                    try {
                        JSONObject data = new JSONObject();
                        data.put("errno", errno);
                        data.put("errmsg",msg);
                        sendPaymentResult(data);
                    } catch (JSONException e) {
                        HLog.writeException(tag, "payChargePack onFailure:", e);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        HLog.write2File(tag, "chargeinfo-success:" + response);
                        ChargeBean ownChargeBean = new EncryptBean<ChargeBean>().parseString(response, ChargeBean.class);
                        // Payment only starts when the decoded response carries a non-empty
                        // hbxt_info.res.cdo; otherwise nothing is reported to the page, which
                        // keeps waiting.
                        if (ownChargeBean != null && ownChargeBean.hbxt_info != null && ownChargeBean.hbxt_info.res != null && !TextUtils.isEmpty(ownChargeBean.hbxt_info.res.cdo)) {
                            HBXTRes hbxt_res = ownChargeBean.hbxt_info.res;
                            String cdo = hbxt_res.cdo;
                            paymentOrderId = hbxt_res.order_id;
                            if (!TextUtils.isEmpty(cdo)) {
                                startPay(source, cdo);
                            }
                        }
                    }
                }
            });
            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("f", "android_new");
            String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.createOrderUrl, params1);
            HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
            request.addSecurityPostParameter("token", UserUtilsLite.getToken());
            request.addSecurityPostParameter("source", source);
            request.addSecurityPostParameter("price_rmb", price_rmb);
            // currentTimeMillis % 1000 gives 0 to 999; for example 1712345678 gives 678.
            request.addSecurityPostParameter("random_key", System.currentTimeMillis() % 1000);
            request.addSecurityPostParameter("currency", currency);
            request.addSecurityPostParameter("noble_type", noble_type);
            request.addSecurityPostParameter("isRenewal", isRenewal);
            HttpClient.addRequest(request);
            HLog.write2File(tag, "url--" + url);
            HLog.write2File(tag, "payChargePack ---" + "source:" + source + ",currency:" + currency + ",noble_type:" + noble_type + ",price_rmb:" + price_rmb);
        } catch (Exception e) {
            HLog.writeException(tag, "payChargePack error:", e);
        }
    }

    /**
     * 保存h5 cookie
     */
    private final IJSBridgeMethod setH5CookieHandler = new IJSBridgeMethod() {

        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // Stores the whole params object as a string under key_h5_cookie, replacing what was
            // stored before; getH5CookieHandler returns it. No reply is sent to callbackId.
            Log.i("h5trace", "methd_set_h5cookie--callback:" + callbackId);
            HLog.write2File(tag, "methd_set_h5cookie--callback:" + callbackId);
            if (null != params) {
                PreferenceManagerLite.setStringPreference("key_h5_cookie", params.toString());
            }
        }
    };

    private final IJSBridgeMethod getH5CookieHandler = new IJSBridgeMethod() {

        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // Replies only when something is stored and it parses as JSON; otherwise the page's
            // callback is never called.
            if (webView != null) {
                String h5_cookie = PreferenceManagerLite.getStringPreference("key_h5_cookie");//本地有保存的cookie
                Log.i("h5trace", "methd_get_h5cookie--callback:" + callbackId);
                HLog.write2File(tag, "methd_get_h5cookie--callback:" + callbackId);
                if (!TextUtils.isEmpty(h5_cookie)) {
                    try {
                        JSONObject data = new JSONObject(h5_cookie);
                        webView.callbackJS(callbackId, JSBridgeUtil.buildResult(0, "", data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        HLog.write2File(tag, "methd_get_h5cookie--callback:" + callbackId);
                    }
                }
            }
        }
    };


    private IJSBridgeMethod joinGroupHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callback, JSONObject params) {
            // Keeps the callback so that onPeerMessage can answer type 3 peer messages, and sends
            // the params as a JSON IM message.
            Log.i("h5trace", "methd_JSJoinGroupCallback--params：" + params);
            HLog.write2File(tag, "methd_JSJoinGroupCallback--params：" + params);
            joinGroupCallback = callback;
            if (null != params) {
                IMManager.getInstance().sendJsonMessage(params);
            }
        }
    };

    private final IJSBridgeMethod registerRefreshHandler = new IJSBridgeMethod() {

        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // The registered ID becomes paymentPageCallback, which
            // onEventMainThread(PaymentPageEvent) uses to report from and action.
            Log.i("h5trace", "registerRefreshH5Callback--params：" + params + ",callback:" + callbackId);
            HLog.write2File(tag, "registerRefreshH5Callback--params：" + params + ",callback:" + callbackId);
            paymentPageCallback = callbackId;
        }
    };
    private final IJSBridgeMethod shareH5Handler = new IJSBridgeMethod() {

        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Stores the callback and params, then adds a top bar item on the UI thread. Tapping
            // that item sends the same params back to this callback with status "share" or
            // "h5Handler".
            HLog.write2File(tag, "dev--shareH5Callback--params：" + params + ",callback:" + callback);
            shareCallback = callback;
            shareParams = params;
            postAddTopBarItem(params);
        }
    };
    private final IJSBridgeMethod jumpHomeHandler = new IJSBridgeMethod() {

        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Posts a JumpEvent for find_tab on the default bus; this page stays open.
            HLog.write2File(tag, "dev--jumpHomeRecommend--params：" + params + ",callback:" + callback);
            H5Holder.JumpEvent event = new H5Holder.JumpEvent("find_tab");
            EventBusManager.getInstance().getDefaultBus().post(event);
        }
    };

    private IJSBridgeMethod exitGroupHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callback, JSONObject params) {
            // Uses sendMessage rather than sendJsonMessage and keeps no callback, so the page gets
            // no reply.
            Log.i("h5trace", "methd_JSExitGroupCallback--params：" + params);
            HLog.write2File(tag, "methd_JSExitGroupCallback--params：" + params);
            if (null != params) {
                IMManager.getInstance().sendMessage(params);
            }
        }
    };
    private final IJSBridgeMethod getNotificationStatusHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Replies with status 1 when notifications are enabled and 0 otherwise. onResume also
            // pushes the same value to a fixed callback name on every resume.
            final int status = NotificationsUtils.isNotificationEnabled(ActivityH5Inner.this) ? 1 : 0;
            callbackNotificationStatus(callback, status);
        }
    };

    private final IJSBridgeMethod setNotificationStatusHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Acts only when notifications are off: it shows a dialog whose confirm opens the
            // system settings. It never replies to the page; the new status reaches the page on
            // the next onResume.
            if (!NotificationsUtils.isNotificationEnabled(ActivityH5Inner.this)) {
                OrderCancelDialog orderCancelDialog = new OrderCancelDialog(ActivityH5Inner.this);
                orderCancelDialog.setContextText("未打开应用通知开关，是否前往打开？");
                orderCancelDialog.setClickListener(new OrderCancelDialog.OnDialogClickListener() {
                    @Override
                    public void clickConfirm() {
                        NotificationsUtils.openNotificationSettings(ActivityH5Inner.this);
                    }
                });
                orderCancelDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                orderCancelDialog.show();
            }
        }
    };

    private final IJSBridgeMethod closeWebviewHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Closes the page directly, skipping web history and the push and from handling in
            // onBackPressed.
            ActivityH5Inner.this.finish();
        }
    };

    private final IJSBridgeMethod isPullRefreshHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Only turns pull-to-refresh on; a status of false is ignored. params must not be
            // null.
            boolean status = params.optBoolean("status");
            if (status) {
                webView.setIsPullRefresh(status);
            }
        }
    };
    private final IJSBridgeMethod callShareHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Passes no status listener, so a share started this way reports nothing back to the
            // page.
            doShareFromJson(params, null);
        }
    };

    /**
     * Maps the page's share JSON keys onto doShare; missing keys become empty strings and wxType
     * becomes 0. A null JSON does nothing.
     */
    private void doShareFromJson(JSONObject shareJson, ShareOperation.H5ShareStatus shareStatus) {
        if (shareJson != null) {
            doShare(shareJson.optString("relateId"), shareJson.optString("url"), shareJson.optString("title"),
                    shareJson.optString("desc"), shareJson.optString("imageUrl"), shareJson.optString("shareTo"),
                    shareJson.optString("sharePage"), shareJson.optString("wxUname"), shareJson.optString("wxPath"),
                    shareJson.optInt("wxType"), shareStatus);
        }
    }

    private void doShare(final String relateId, final String jump, final String title, final String desc,
                         final String imgUrl, final String share_to, final String share_to_type,
                         final String wxUname, final String wxPath,
                         final int wxType,
                         final ShareOperation.H5ShareStatus h5ShareStatus) {
        // share_to names a single target. A non-empty value other than "all" (compared ignoring
        // case) shares directly with no status listener. An empty value or "all" opens the share
        // popup with h5ShareStatus attached. Example: "wechat" shares straight away, "ALL" opens
        // the popup.
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5");

        if (!TextUtils.isEmpty(share_to) && !"all".equalsIgnoreCase(share_to)) {
            SharePopupMenu.shareContent(this, relateId, jump, title, desc, imgUrl, share_to, share_to_type, wxUname, wxPath, wxType);
        } else {
            sharePopupMenu = new SharePopupMenu(this);
            sharePopupMenu.setWebShare(relateId, jump, title, desc, imgUrl, share_to_type);
            sharePopupMenu.setWxTarget(wxUname, wxPath, wxType);
            sharePopupMenu.setShareStatusListener(h5ShareStatus);
            sharePopupMenu.showDialog(true);
        }
    }

    private final IJSBridgeMethod jumpSoundMatchHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // Opens the sound-match screen and leaves this page open.
            ShengjianActivity.start(ActivityH5Inner.this);
        }
    };
    private final IJSBridgeMethod teaseActionHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // uid is required. With a liveid, the room player opens with the anchor's name and id;
            // without one, a chat with that user opens.
            if (params == null) {
                return;
            }
            String relateId = params.optString("liveid");
            String uid = params.optString("uid");
            String nickname = params.optString("nickname");
            String avatar = params.optString("avatar");
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            if (!TextUtils.isEmpty(relateId)) {
                //跳转视频播放页时调用
                WatchIntent watchIntent = new WatchIntent()
                        .setRelativeId(relateId)
                        .setNewFrom("voice").setAnchorName(nickname)
                        .setFormAnchorId(uid);
                ActivityJumpCenter.startProomPlayActivity(ActivityH5Inner.this, watchIntent);
            } else {
                MessageChatActivity.start(ActivityH5Inner.this, uid, nickname, avatar);
            }
        }
    };

    private final IJSBridgeMethod pageCloseHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // Same direct finish as closeWebview.
            finish();
        }
    };


    /*
     * 播放音频
     */
    private MineAudioPlayer audioPlayer = null;
    private final IJSBridgeMethod stopAudioPlayingHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // Stops, releases and drops the player, so the next beginAudioPlaying creates a new
            // one.
            if (audioPlayer == null) {
                return;
            }
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    };

    private final IJSBridgeMethod pauseAudioPlayingHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // Pauses only a player that is playing. In any other state the call stops and releases
            // the player instead, so a second pause ends playback for good.
            if (audioPlayer == null) {
                return;
            }
            if (audioPlayer.getStatus() == MineAudioPlayer.Status.STARTED) {
                audioPlayer.pause();
            } else {
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
        }
    };

    private final IJSBridgeMethod beginAudioPlayingHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callbackId, JSONObject params) {
            // Resumes when paused, otherwise plays path. path stays empty when params is null, and
            // a resume ignores any new path.
            String path = "";
            if (params != null) {
                path = params.optString("path");
            }
            if (audioPlayer == null) {
                audioPlayer = new MineAudioPlayer();
            }

            if (audioPlayer.getStatus() == MineAudioPlayer.Status.PAUSED) {
                audioPlayer.resume();
            } else {
                audioPlayer.play(path);
            }
        }
    };

    /*
     * 上传文件
     */
    private final IJSBridgeMethod fileUploadHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callbackId, JSONObject params) {
            // params must not be null. On success the uploaded URL goes to the callback when one
            // was given; on failure only a toast is shown and the page gets no reply.
            String path = params.optString("path");
            final MineFileUploader uploader = new MineFileUploader();
            uploader.setListener(new MineFileUploader.MineFileUploaderListener() {
                @Override
                public void onUploadSuccess(String url) {
                    if (TextUtils.isEmpty(callbackId)) {
                        return;
                    }
                    JSONObject data = new JSONObject();
                    try {
                        data.put("url", url);
                        webView.callbackJS(callbackId, JSBridgeUtil.buildResult(0, "", data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUploadFailed(int reason) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), StringUtils.getString(R.string.tl));
                }
            });

            uploader.upload(path);
        }
    };

    /*
     * 获取录音权限
     */
    private final IJSBridgeMethod recordPermissionHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callbackId, JSONObject params) {
            // Requests voice permission and replies with success 1 or 0 as a number; both replies
            // are skipped without a callback ID.
            PermissionManager permissionManager = new PermissionManager();
            permissionManager.requestVoicePermission(ActivityH5Inner.this, new PermissionManager.PermissionRequstCallBack() {
                @Override
                public void onSuccess() {
                    if (TextUtils.isEmpty(callbackId)) {
                        return;
                    }
                    JSONObject data = new JSONObject();
                    try {
                        data.put("success", 1);
                        webView.callbackJS(callbackId, JSBridgeUtil.buildResult(0, "", data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    if (TextUtils.isEmpty(callbackId)) {
                        return;
                    }
                    JSONObject data = new JSONObject();
                    try {
                        data.put("success", 0);
                        webView.callbackJS(callbackId, JSBridgeUtil.buildResult(0, "", data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /*
     * 录音
     */
    private MineRecordManager recordManager = null;
    private final IJSBridgeMethod audioBeginRecordingHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callbackId, JSONObject params) {
            // Reuses an existing recorder. The filename defaults to current millis plus ".m4a",
            // for example 1712345678.m4a. success is the string "1" when start returns a non-empty
            // value, unlike the numeric value in the permission reply.
            if (recordManager == null) {
                recordManager = new MineRecordManager();
            }

            String filename = params.optString("filename");
            if (TextUtils.isEmpty(filename)) {
                filename = System.currentTimeMillis() + ".m4a";
            }
            boolean result = !TextUtils.isEmpty(recordManager.start(filename));

            if (TextUtils.isEmpty(callbackId)) {
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("success", result ? "1" : "0");
                webView.callbackJS(callbackId, JSBridgeUtil.buildResult(0, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    private final IJSBridgeMethod audioStopRecordingHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callbackId, JSONObject params) {
            // Stops and drops the recorder and replies with its path. With no recorder, or when
            // stop returns empty, the path is "".
            String path = "";
            if (recordManager != null) {
                path = recordManager.stop();
                recordManager = null;
                if (TextUtils.isEmpty(path)) {
                    path = "";
                }
            }

            if (TextUtils.isEmpty(callbackId)) {
                return;
            }

            JSONObject data = new JSONObject();
            try {
                data.put("path", path);
                webView.callbackJS(callbackId, JSBridgeUtil.buildResult(0, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    private final IJSBridgeMethod requestLoginHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Opens the login screen; a later login UserBean event resyncs cookies and reloads
            // this page.
            ActivityJumpCenter.jumpLoginActivity(ActivityH5Inner.this);
        }
    };

    /**
     * True when sharing is enabled but any of the four share fields from the URL query is empty;
     * initActivity hides the top bar right button in that case.
     */
    private boolean shouldFetchShareInfo() {
        return shareEnabled && (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareContent) ||
                TextUtils.isEmpty(shareImage) || TextUtils.isEmpty(shareLinkUrl));
    }

    private void postAddTopBarItem(final JSONObject data) {
        // Posted to the UI thread because addTopBarItem creates views and adds them to
        // rightContainer.
        ThreadUtils.runOnUiThread(() -> addTopBarItem(data));
    }

    private void callbackNotificationStatus(String callback, int status) {
        // Sends {status} to callback; an empty callback name skips the reply.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("status", status);
            webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callbackShareStatus(String status) {
        // Sends the params saved by shareH5Callback back with status in the message slot of the
        // result. It does nothing until the page has registered that callback.
        if (webView == null) {
            return;
        }
        if (TextUtils.isEmpty(shareCallback)) {
            return;
        }
        JSONObject params = shareParams;
        if (params == null) {
            return;
        }
        webView.callbackJS(shareCallback, JSBridgeUtil.buildResult(0, status, params));
    }

    /**
     * Wraps the monitor chrome client. File pickers go through MediaPrepareActivity with
     * REQUEST_FILE_CHOOSER, titles feed the top bar and titleByUrl, and JS prompts carry messages
     * from the page to native code.
     */
    class WebChromeClientImpl extends WebViewMonitorWebChromeClient {

        private String pageTitle;

        /**
         * The three openFileChooser overloads all store a single-Uri callback and open an image
         * picker limited to one item; onActivityResult answers through singleFileCallback.
         * acceptType and capture are ignored.
         */
        @JavascriptInterface
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            singleFileCallback = uploadMsg;
            MediaPrepareActivity.newBuilder()
                    .setMediaType(1)
                    .setMaxCount(1)
                    .startForResult(ActivityH5Inner.this, REQUEST_FILE_CHOOSER);
        }

        @JavascriptInterface
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            singleFileCallback = uploadFile;
            MediaPrepareActivity.newBuilder()
                    .setMediaType(1)
                    .setMaxCount(1)
                    .startForResult(ActivityH5Inner.this, REQUEST_FILE_CHOOSER);
        }

        @Override
        @JavascriptInterface
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            singleFileCallback = uploadFile;
            MediaPrepareActivity.newBuilder()
                    .setMediaType(1)
                    .setMaxCount(1)
                    .startForResult(ActivityH5Inner.this, REQUEST_FILE_CHOOSER);
        }

        @Override
        @JavascriptInterface
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (fileChooserCallbacks != null) {
                fileChooserCallbacks.onReceiveValue(null);
            }
            // 首先要判断params有没有，避免空指针异常
            String acceptTypes[] = null;
            boolean match_image = false;
            boolean match_video = false;
            boolean crop = false;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && ((acceptTypes = fileChooserParams.getAcceptTypes()) != null && acceptTypes.length > 0)) {
                // params.getAcceptTypes() accept属性对应的值，他是一个数组。也就是文件白名单。
                for (String acceptType : acceptTypes) {
                    //遍历文件白名单，检查 accept 是允许的类型
                    if (acceptType.startsWith("image")) {
                        match_image = true;
                    }
                    if (acceptType.startsWith("video")) {
                        match_video = true;
                    }
                    if (acceptType.startsWith("crop")) {
                        crop = true;
                    }
                }
            }
            int type;
            if (match_image && match_video) {
                type = 0;
            } else if (match_video) {
                //是视频
                type = 2;
            } else {
                type = 1;
            }
            fileChooserCallbacks = filePathCallback;
            MediaPrepareActivity.newBuilder()
                    .setMediaType(type)
                    .setCrop(crop)
                    .setMaxCount(1)
                    .setMinLimit(0)
                    .setMaxLimit(Integer.MAX_VALUE)
                    .startForResult(ActivityH5Inner.this, REQUEST_FILE_CHOOSER);
            return true;
        }

        /**
         * A page's window.close goes through onBackPressed, so the forceFinish, history and push
         * rules apply rather than a plain finish.
         */
        @Override
        public void onCloseWindow(WebView window) {
            LivingLog.log(tag, "onCloseWindow");
            onBackPressed();
            super.onCloseWindow(window);
        }

        //接收标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title is stored for the URL in every case. For fromWhere "noble" the page title
            // wins and the intent title is the fallback; otherwise the intent title wins. Example:
            // intent title "A" and page title "B" show "B" on noble pages and "A" on all others.
            LivingLog.log(tag, "onReceivedTitle: title=" + title);
            pageTitle = title;
            view.getUrl();
            titleByUrl.put(view.getUrl(), title);
            if (TextUtils.equals(fromWhere, "noble")) {
                if (!TextUtils.isEmpty(title)) {
                    topBar.mCenter.setText(title);
                } else {
                    topBar.mCenter.setText(ActivityH5Inner.this.title);
                }
            } else {
                if (!TextUtils.isEmpty(ActivityH5Inner.this.title)) {
                    topBar.mCenter.setText(ActivityH5Inner.this.title);
                } else {
                    topBar.mCenter.setText(title);
                }
            }
            super.onReceivedTitle(view, title);
        }

        //拦截 JS 消息框
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // A prompt starting with "MyApp:" carries JSON {func, args} after the 6-character
            // prefix; for example MyApp:{"func":"follow","args":["42",0]} follows user 42. Each
            // such JSON goes to shareComponent first. Other prompts go to the JSBridge. Both
            // branches cancel the prompt and return true, so no native prompt dialog is shown.
            if (message.startsWith("MyApp:")) {
                if (!TextUtils.isEmpty(message)) {
                    String content = "";
                    if (message.length() > 6) {
                        content = message.substring(6, message.length());
                    }
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject json = new JSONObject(content);
                            if (shareComponent != null) {
                                shareComponent.handleJsCall(json);
                            }
                            if (!json.isNull("func")) {
                                String func = json.getString("func");
                                if (!TextUtils.isEmpty(func) && func.equals("follow")) {
                                    if (!json.isNull("args")) {
                                        JSONArray args = json.getJSONArray("args");
                                        if (args != null && args.length() >= 2) {
                                            followUser(args.getString(0), args.getInt(1));
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(func) && func.equals("login")) {
                                    requestLogin();
                                } else if (!TextUtils.isEmpty(func) && func.equals("zhima")) {
                                    if (!json.isNull("args")) {
                                        JSONArray args = json.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            // Saved for onActivityResult with REQUEST_ZHIMA_AUTH;
                                            // a later call replaces it.
                                            zhimaParam = args.getString(0);
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(func) && func.equals("forceFinish")) {
                                    if (!json.isNull("args")) {
                                        JSONArray args = json.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            // Maps the current URL to the given path for
                                            // isBackFinishPage. It only takes effect once the
                                            // WebView has a URL.
                                            String path = args.getString(0);
                                            if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                                                String currentUrl = webView.getUrl();
                                                if (!TextUtils.isEmpty(currentUrl)) {
                                                    pathByUrl.put(currentUrl, path);
                                                }
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(func) && func.equals("reloadUrl")) {
                                    if (!json.isNull("args")) {
                                        JSONArray args = json.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            // Opens jump as a new H5 page with sharing off and
                                            // finishes this one.
                                            String jump = args.getString(0);

                                            LivingLog.logTag("h5debug", "reloadUrl=" + jump);
                                            openJumpUrl(jump, false, true);
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(func) && func.equals("showMyIncome")) {
                                    // The right button opens the income page for the current uid;
                                    // setRightButton only installs the click when both text and
                                    // URL are non-empty.
                                    setRightButton(StringUtils.getString(R.string.k0), StringUtils.buildIncomeUrl(UserUtilsLite.getUid()), false);
                                    topBar.mRight.setVisibility(View.VISIBLE);
                                } else if (!TextUtils.isEmpty(func) && func.equals("PageLoaded")) {
                                    LivingLog.logTag("GNM673", "ActivityH5Inner PageLoaded");
                                    // Hides the top bar and back view again when hideTopbar is
                                    // set, since onReceivedError shows the top bar.
                                    if (topBar != null && hideTopbar) {
                                        topBar.setVisibility(View.GONE);
                                    }
                                    if (backView != null && hideTopbar) {
                                        backView.setVisibility(View.GONE);
                                    }
                                } else if (!TextUtils.isEmpty(func) && func.equals("auth")) {
                                    if (!json.isNull("args")) {
                                        JSONArray args = json.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            String platform = args.getString(0);
                                            if (TextUtils.equals("wx", platform)) {
                                                requestWechatAuth();
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(func) && func.equals("activeFollowCancel")) {
                                    if (!json.isNull("args")) {
                                        JSONArray args = json.getJSONArray("args");
                                        if (args != null && args.length() >= 1) {
                                            String id = args.getString(0);
                                            if (!TextUtils.isEmpty(id)) {
                                                // Posts a type 49 UserBean carrying the id on the
                                                // default bus; this class's own UserBean handler
                                                // does nothing for type 49.
                                                UserBean user = new UserBean(49);
                                                user.mUserId = id;
                                                EventBusManager.getInstance().getDefaultBus().post(user);
                                            }
                                        }
                                    }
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
            result.cancel();
            return true;
        }

        /**
         * Returns the last received page title, or the g0 string when none has arrived yet.
         */
        public String getDefaultTitle() {
            if (TextUtils.isEmpty(pageTitle)) {
                return StringUtils.getString(R.string.g0);
            }
            return pageTitle;
        }

        //拦截JS警告框
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // No dialog is shown while the page is finishing. Otherwise the alert is confirmed
            // right after the dialog is shown, so the page script continues without waiting for
            // the button.
            if (ActivityH5Inner.this.isFinishing()) {
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityH5Inner.this);
            builder.setTitle(StringUtils.getString(R.string.j0)).setMessage(message)
                    .setPositiveButton(StringUtils.getString(R.string.j3), null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.sp);
            builder.create().show();
            result.confirm();
            return true;
        }

        //拦截 JS 确认框
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Left to the default handling.
            return super.onJsConfirm(view, url, message, result);
        }
        /**
         * 处理地理位置
         *
         * @param origin
         * @param callback
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            //直接允许使用地理位置
            callback.invoke(origin, true, true);
            // The callback has already granted every origin with retain set to true before the
            // default handler runs.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * The back image shows only on transparent-background pages; onPageFinished hides it after the
     * first load, and tapping it acts as back.
     */
    public void setupBackImage() {
        backImage = findViewById(R.id.dz);
        if (backImage != null) {
            if (isBgTransparent) {
                backImage.setVisibility(View.VISIBLE);
            } else {
                backImage.setVisibility(View.GONE);
            }
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    onBackPressed();
                }
            });
        }
    }

    protected void initActivity(Intent intent, Bundle savedInstanceState, boolean dialogStyle) {
        // A fresh launch reads the extras; a recreated activity reads keys from the saved bundle,
        // where getString and getBoolean return null or false for absent keys. An exception
        // anywhere in the block is swallowed and leaves the later fields unset.
        HLog.write2File(tag, "activityOnCreate supportDialogStyle:" + dialogStyle);
        setContentView(getLayoutResId());
        if (isTranslate){
            StatusBarUtil.immersive(this);
        }
        try {
            if (savedInstanceState == null) {
                url = getIntent().getStringExtra("URL");
                // getExtras() is null for an intent without extras; the exception that follows is
                // caught below, and the remaining extras are skipped.
                if (getIntent().getExtras().containsKey("push")) {
                    pushBean = (PushBeanNew) getIntent().getSerializableExtra("push");
                }
                if (getIntent().hasExtra("image")) {
                    imagePath = getIntent().getStringExtra("image");
                }
                if (getIntent().hasExtra("page_property")) {
                    pageProperty = getIntent().getStringExtra("page_property");
                }
                // A "game" page property blocks H5PropertyManager; onDestroy reports pageProperty
                // back through onTypeChanged.
                H5PropertyManager.getInstance().setBlocked(TextUtils.equals(pageProperty, "game"));
                if (getIntent().hasExtra("rightUrl")) {
                    rightUrl = getIntent().getStringExtra("rightUrl");
                }
                if (getIntent().hasExtra("rightText")) {
                    rightText = getIntent().getStringExtra("rightText");
                }
                if (getIntent().hasExtra("share")) {
                    shareEnabled = getIntent().getBooleanExtra("share", true);
                }
                if (getIntent().hasExtra("title")) {
                    title = getIntent().getStringExtra("title");
                }
                if (getIntent().hasExtra("backFinish")) {
                    backFinish = getIntent().getBooleanExtra("backFinish", true);
                }
                if (getIntent().hasExtra("from")) {
                    from = getIntent().getIntExtra("from", 0);
                }
                if (getIntent().hasExtra("hideTopbar")) {
                    hideTopbar = getIntent().getBooleanExtra("hideTopbar", false);
                }
                if (getIntent().hasExtra("hideBack")) {
                    hideBack = getIntent().getBooleanExtra("hideBack", false);
                }
                if (getIntent().hasExtra("isBgTransparent")) {
                    isBgTransparent = getIntent().getBooleanExtra("isBgTransparent", false);
                }
                if (getIntent().hasExtra("h5token")) {
                    h5Token = getIntent().getStringExtra("h5token");
                }
                if (getIntent().hasExtra(EXTRA_HANDLE_CLOSE_EVENT)) {
                    closeEventEnabled = getIntent().getBooleanExtra(EXTRA_HANDLE_CLOSE_EVENT, false);
                }


            } else {
                url = savedInstanceState.getString("URL");
                rightUrl = savedInstanceState.getString("rightUrl");
                rightText = savedInstanceState.getString("rightText");
                shareEnabled = savedInstanceState.getBoolean("share");
                backFinish = savedInstanceState.getBoolean("backFinish");
                from = savedInstanceState.getInt("from");
            }

            // Share fields and fromWhere come from the URL's own query. For example
            // "...?shareTitle=Hi&notitle=true" sets shareTitle to "Hi" and hides the top bar.
            // notitle can only turn hiding on, never off.
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
                Uri mUri = Uri.parse(url);
                shareTitle = mUri.getQueryParameter("shareTitle");
                shareContent = mUri.getQueryParameter("shareContent");
                shareImage = mUri.getQueryParameter("shareImage");
                shareLinkUrl = mUri.getQueryParameter("shareLinkurl");
                shareTo = mUri.getQueryParameter("shareTo");
                sharePage = mUri.getQueryParameter("sharePage");
                fromWhere = mUri.getQueryParameter("fromWhere");
                wxUname = mUri.getQueryParameter("wxUname");
                wxPath = mUri.getQueryParameter("wxPath");
                if (!hideTopbar) {
                    hideTopbar = "true".equalsIgnoreCase(mUri.getQueryParameter("notitle"));
                }
            }
        } catch (Exception e) {

        }
        // finish() does not return from this method; the setup below still runs.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(this, StringUtils.getString(R.string.oo));
            finish();
        }

        // From here url carries the tracking parameters; this is the value used by Sonic, by the
        // loader and by the saved state.
        url = buildH5Url(url);
        webLayout = (LinearLayout) findViewById(R.id.US);
        closeArea = findViewById(R.id.Hg);
        closeArea.setOnClickListener(this);

        topBar = findViewById(R.id.d1);
        backView = findViewById(R.id.D2);
        backView.setOnClickListener(this);
        topBar.setBackgroundResource(R.color.c7);
        topBar.findViewById(R.id.wM)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        onBackPressed();
                    }
                });
        rightContainer = findViewById(R.id.Nd);
        topBar.mCenter.setText(title);
        // The share icon is hidden when any share field is missing from the URL, and shown when
        // all of them are present.
        boolean hideRightButton = shouldFetchShareInfo();
        topBar.mRight.setVisibility(hideRightButton ? View.GONE : View.VISIBLE);
        // A color string that fails to parse falls back to M5 here, but the string itself stays in
        // rightTextColor.
        if (intent.hasExtra("rightTextColor")) {
            try {
                rightTextColor = intent.getStringExtra("rightTextColor");
                topBar.mRight.setTextColor(Color.parseColor(rightTextColor));
            } catch (Exception e) {
                topBar
                        .mRight
                        .setTextColor(getResources().getColor(R.color.M5));
            }
        } else {
            topBar
                    .mRight
                    .setTextColor(getResources().getColor(R.color.M5));
        }

        if (hideTopbar) {
            topBar.setVisibility(View.GONE);
            if (hideBack) {
                backView.setVisibility(View.GONE);
            } else {

                backView.setVisibility(View.VISIBLE);
            }
        }
        // Missing share fields are filled at tap time. The title comes from the top bar text, the
        // content from the title, the image from imagePath or a saved copy of drawable sp, and the
        // link from url; the target defaults to "all", which opens the popup. Filled values stay
        // in the fields for later taps.
        if (shareEnabled) {
            topBar.mRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jq, 0, 0, 0);
            topBar.mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (TextUtils.isEmpty(shareTitle)) {
                        if (topBar.mCenter != null) {
                            shareTitle = topBar.mCenter.getText().toString();
                        } else {
                            shareTitle = StringUtils.getString(R.string.C1);
                        }
                    }
                    if (TextUtils.isEmpty(shareContent)) {
                        shareContent = shareTitle;
                    }
                    if (TextUtils.isEmpty(shareImage)) {
                        if (TextUtils.isEmpty(imagePath)) {
                            File file = FileUtilsLite.getShareImageFile();
                            BitmapUtilsLite.saveBitmap(
                                    BitmapFactory.decodeResource(
                                            ActivityH5Inner.this.getResources(),
                                            R.drawable.sp), file);
                            if (file != null && file.exists()) {
                                shareImage = file.getAbsolutePath();
                            }
                        } else {
                            shareImage = imagePath;
                        }
                    }
                    if (TextUtils.isEmpty(shareLinkUrl)) {
                        shareLinkUrl = url;
                    }

                    if (!TextUtils.isEmpty(shareLinkUrl)) {
                        shareLinkUrl = shareLinkUrl.trim();
                    }
                    if (TextUtils.isEmpty(shareTo)) {
                        shareTo = "all";
                    }
                    doShare("", shareLinkUrl, shareTitle, shareContent, shareImage, shareTo, sharePage, wxUname, wxPath, 0, null);
                }
            });
        }
        initShareComponent();
        initSonic();

        // Retry hides the error layout and reloads the WebView; the close button finishes the
        // page.
        errorLayout = (LinearLayout) findViewById(R.id.pc);
        errorCloseButton = (TextView) findViewById(R.id.qt);
        errorCloseButton.setVisibility(View.VISIBLE);
        retryButton = (TextView) findViewById(R.id.qP);
        errorLayout.setVisibility(View.GONE);
        errorCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                errorLayout.setVisibility(View.GONE);
                if (null != webView) {
                    webView.reload();
                }
            }
        });

        webContainer = findViewById(R.id.sQ);
        // The WebView is created in code and inserted at index 0, so the other children of
        // webContainer are drawn above it.
        webView = new CommonWebView(this);
        applyWindowBackground(dialogStyle);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, 0, rl);
        setupBackImage();
        webView.getSettings().setJavaScriptEnabled(true);
        configureSonicWebView();
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Logged-in users get the default app user agent; others get the one from
        // getUserAgentWithSecret(-1).
        if (UserUtilsLite.hasToken()) {
            webView.getSettings().setUserAgentString(
                    HttpUtils.getDefaultUserAgent());
        } else {
            webView.getSettings().setUserAgentString(
                    HttpUtils.getUserAgentWithSecret(-1));
        }
        webView.setWebChromeClient(new WebChromeClientImpl());
        webView.getSettings().setLoadWithOverviewMode(true);
        //允许WebView使用File协议
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all mixed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // The bridge, its handlers and the share component's methods are set up before
        // loadUrlWithCookie runs below.
        jsBridge = new JSBridge(getApplicationContext(), "H5Inner");
        registerJsBridgeMethods();
        jsBridge.registerCallback(webView);
        if (shareComponent != null) {
            shareComponent.register2(jsBridge);
        }
        webView.setWebViewClient(new WebViewMonitorWebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks pageFinished, shows the web layout unless an error was seen while offline,
                // hides the back image and the i1 view shown in onPageStarted, notifies the Sonic
                // client, logs load time since onPageStarted, and adds the CallShare interface
                // again.
                super.onPageFinished(view, url);
                pageFinished = true;
                LivingLog.log(tag, "onPageFinished-->" + url);

                // hasLoadError false shows the layout; true while connected shows it; true while
                // offline keeps the error layout in front.
                if (!hasLoadError || NetworkUtils.isConnected(ActivityH5Inner.this)) {
                    webLayout.setVisibility(View.VISIBLE);
                }
                if (backImage != null) {
                    backImage.setVisibility(View.GONE);
                }

                if (SonicHelper.isSonicEnabled() && sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                findViewById(R.id.i1).setVisibility(View.GONE);
                EventAgentWrapper.webViewLoadEvent(url, pageStartTime);
                view.addJavascriptInterface(new JsCallShareInterface(), "CallShare");
                HLog.write2File("H5", "ActivityH5Inner onPageFinished url = " + url);
            }

            // Start time of the last page load, recorded in onPageStarted; it stays 0 until the
            // first start.
            private long pageStartTime = 0L;

            // Shows the i1 view and restores a title already seen for this URL, so the top bar
            // doesn't show the previous page's title while loading.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LivingLog.log(tag, "onPageStarted-->" + url);
                findViewById(R.id.i1).setVisibility(View.VISIBLE);
                String pageTitle = titleByUrl.get(url);
                if (!TextUtils.isEmpty(pageTitle)) {
                    topBar.mCenter.setText(pageTitle);
                }
                pageStartTime = System.currentTimeMillis();
                HLog.write2File("H5", "ActivityH5Inner onPageStarted url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation first gets a network query parameter. App-scheme links open
                // through an ACTION_VIEW intent. Trusted http(s) becomes the activity's url and
                // loads in place. Untrusted http(s) leaves through JumpUtils and closes this page.
                // mailto is swallowed. Any other scheme shows a toast. Returning true means the
                // WebView does not load the URL itself.
                HLog.write2File(tag, "shouldOverrideUrlLoading url = " + url);
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("network", WSUtil.getNetworkType(ActivityH5Inner.this));
                url = JumpUtils.H5Inner.appendQueryParams(url, params);
                if (url.startsWith("hualiantv://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("https://") || url.startsWith("http://")) {
                    if (CookieUtils.isTrustedDomain(url)) {
                        // Updating url here means onSaveInstanceState, the cookie sync in onResume
                        // and reloads after login all use the latest trusted page.
                        ActivityH5Inner.this.url = url;
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
                        finish();
                        return true;
                    }
                } else if (url.startsWith("mailto:")) {
                    return true;
                } else {
                    ToastUtils.showShortToast(ActivityH5Inner.this, StringUtils.getString(R.string.ro));
                    return true;
                }
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-based overload defers to the monitor client; the Sonic lookup is
                // done in the string-based overload below.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // With Sonic enabled every request goes to the session client. With Sonic enabled
                // but no session, null is returned and the WebView fetches the resource itself.
                if (SonicHelper.isSonicEnabled()) {
                    if (sonicSession != null) {
                        return (WebResourceResponse) sonicSession.getSessionClient()
                                .requestResource(url);
                    }
                    return null;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only main-frame errors before the first finished load count. 404 and 500 close
                // this page and open PageNoExistAct; other codes show the error layout. Example: a
                // 404 for an image is ignored because it isn't the main frame.
                int statusCode = errorResponse.getStatusCode();
                HLog.write2File(tag, "  -->statusCode:" + statusCode + ",isPageFinished:" + pageFinished);
                if (pageFinished || !request.isForMainFrame()) {
                    return;
                }
                if (404 == statusCode || 500 == statusCode) {
                    //404 处理代码
                    finish();
                    BaseActivityNew.startToActivity(ActivityH5Inner.this, PageNoExistAct.class);

                } else {
                    //其他错误处理代码
                    webLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorCloseButton.setVisibility(View.VISIBLE);
                }
                hasLoadError = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LivingLog.log(tag, "onReceivedError code=" + errorCode + ",desc=" + description);
                HLog.write2File("H5", "ActivityH5Inner onReceivedError code=" + errorCode + ",desc=" + description + ", url = " + failingUrl);

                // Errors other than host lookup, connect and timeout open the activity's url in an
                // external viewer and show a toast. Those three network errors show the error
                // layout with retry and set hasLoadError. In both cases the top bar is shown
                // again, even when hideTopbar had hidden it.
                if ((errorCode != WebViewClient.ERROR_HOST_LOOKUP) && (errorCode != WebViewClient.ERROR_CONNECT) && (errorCode != WebViewClient.ERROR_TIMEOUT)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ToastUtils.showShortToast(ActivityH5Inner.this, StringUtils.getString(R.string.l0));
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorCloseButton.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.INVISIBLE);
                    hasLoadError = true;
                }

                View v = findViewById(R.id.i1);
                if (null != v) {
                    v.setVisibility(View.GONE);
                }

                if (topBar != null) {
                    LivingLog.log(tag, "reshow topbar");
                    topBar.setVisibility(View.VISIBLE);
                }
                if (webView != null) {
                    webView.onReceivedError();
                }
            }

        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to another app through an ACTION_VIEW intent for the URL.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // When both rightText and rightUrl are non-empty, this replaces the share click set above
        // with a jump to rightUrl.
        setRightButton(rightText, rightUrl, shareEnabled);

        // On the exchange page the right button becomes a bill entry that opens the bill tab for
        // the current uid, replacing any click set earlier.
        if (!TextUtils.isEmpty(url) && url.contains(H5UrlConstants.EXCHANGE_PAGE_URL)) {
            topBar.mRight.setText("账单");
            topBar.mRight.setTextColor(Color.parseColor("#999999"));
            topBar.mRight.setVisibility(View.VISIBLE);
            topBar.mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    JumpUtils.H5Inner.fromUrl(String.format(H5UrlConstants.NBILL_TAB_URL, UserUtilsLite.getUid())).setShareEnabled(false).build();
                }
            });
        }

        // Added before the first load; onPageFinished adds the same name again after each load.
        webView.addJavascriptInterface(new JsCallShareInterface(), "CallShare");
        loadUrlWithCookie(url);

        // Created once, with the two RenderTextureView surfaces made visible here;
        // playVideoHandler passes the page's requests to it.
        if (videoManager == null) {
            RenderTextureView surfaceView = findViewById(R.id.WS);
            RenderTextureView subSurfaceView = findViewById(R.id.VS);
            surfaceView.setVisibility(View.VISIBLE);
            subSurfaceView.setVisibility(View.VISIBLE);
            videoManager = new H5PlayVideoManager(surfaceView.getTargetSurface(), subSurfaceView.getTargetSurface());
        }
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onStart", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargeResult result) {
        // Reloads only when the posted ChargeResult reports success.
        if (result != null && result.success) {
            webView.reload();
        }
    }

    private void requestLogin() {
        ActivityJumpCenter.jumpLoginActivity(this);
    }

    /**
     * Registered under the name "CallShare" as a JavaScript interface; page script can call each
     * annotated method by name.
     */
    public class JsCallShareInterface {
        @JavascriptInterface
        public void callShare(String title, String content, String imgurl, String linkurl, String share_to) {
        }

        @JavascriptInterface
        public void callShareTo(String title, String content, String imgurl, String linkurl, String share_to, String share_to_type) {
        }

        @JavascriptInterface
        public void follow(String uid, int type) {
        }

        @JavascriptInterface
        public void forceFinish(String currentPath) {
        }

        @JavascriptInterface
        public void zhima(String param) {
        }

        @JavascriptInterface
        public void login() {
        }

        @JavascriptInterface
        public void reloadUrl(String path) {


        }

        @JavascriptInterface
        public void showMyIncome() {
        }

        @JavascriptInterface
        public void auth(String platform) {
        }

        @JavascriptInterface
        public void activeFollowCancel(String uid) {
        }

        @JavascriptInterface
        public void activeFollow(String uid) {
        }

        @JavascriptInterface
        public void modifyUser() {
        }

        @JavascriptInterface
        public void PageLoaded() {
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes URL, rightUrl and rightText only when non-empty, and from; initActivity reads
        // these keys on recreation.
        super.onSaveInstanceState(outState);
        outState.putString("URL", url);
        if (!TextUtils.isEmpty(rightUrl)) {
            outState.putString("rightUrl", rightUrl);
        }
        if (!TextUtils.isEmpty(rightText)) {
            outState.putString("rightText", rightText);
        }
        outState.putInt("from", from);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieManager.getInstance().getCookie("." + HttpConstant.baseDomain + "/");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Notifies FinderCacheManeger each time the page stops.
        FinderCacheManeger.getInstance().onEventBySecondTab();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean user) {
        // Types 1 and 15 resync cookies and reload the page. Types 3 and 4 are follow and unfollow
        // results sent to followResult, with "success" replacing the message when errno is 0.
        // Other types are ignored.
        if (isFinishing()) {
            return;
        }
        switch (user.type) {
            case 1:
            case 15:
                loadUrlWithCookie(url);
                webView.reload();
                break;
            case 3:
                if (user.errno != 0) {
                    sendFollowResult(user.errno, user.errmsg, user.mUserId, 0);
                } else {
                    sendFollowResult(user.errno, "success", user.mUserId, 0);
                }
                break;
            case 4:
                if (user.errno != 0) {
                    sendFollowResult(user.errno, user.errmsg, user.mUserId, 1);
                } else {
                    sendFollowResult(user.errno, "success", user.mUserId, 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private void addTopBarItem(JSONObject data) {
        // Type "text" adds a bold 15sp label that reports "share". Type "icon" adds a 20dp rounded
        // image loaded from the icon URL that reports "h5Handler". Items are appended, so repeated
        // calls stack them. Any other type adds nothing but still shows the container.
        if (data == null) {
            return;
        }
        String type = data.optString("type");
        if (TextUtils.equals(type, "text")) {
            TextView textView = new TextView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setText(data.optString("text"));
            textView.setTextColor(getResources().getColor(R.color.u0));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            textView.setTypeface(typeface);
            rightContainer.addView(textView, params);
            textView.setOnClickListener(this::onShareClick);
        } else if (TextUtils.equals(type, "icon")) {
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            imageView.setImageResource(R.drawable.xc);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20));
            rightContainer.addView(imageView, params);
            FrescoImageLoader.getInstance().loadRounded(imageView, data.optString("icon"));
            imageView.setOnClickListener(this::onH5HandlerClick);
        }
        rightContainer.setVisibility(View.VISIBLE);
    }

    private void onH5HandlerClick(View view) {
        Tracker.onClick(view);
        callbackShareStatus("h5Handler");
    }

    private void onShareClick(View view) {
        Tracker.onClick(view);
        callbackShareStatus("share");
    }

    protected void setRightButton(String rightText, final String dstUrl,
                                  final boolean share) {
        // Needs both text and URL; otherwise the button keeps its earlier text and click. Tapping
        // opens dstUrl as a new H5 page with sharing set from share and keeps this page open.
        if (!TextUtils.isEmpty(rightText) && !TextUtils.isEmpty(dstUrl)) {
            topBar.mRight.setText(rightText);
            if (TextUtils.isEmpty(rightTextColor)) {
                topBar.mRight.setTextColor(getResources()
                        .getColor(R.color.M5));
            } else {
                topBar.mRight.setTextColor(Color.parseColor(rightTextColor));
            }
            topBar.mRight
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            openJumpUrl(dstUrl, share, false);
                        }
                    });
        }
    }

    protected void openJumpUrl(String jump, boolean shareEnabled, boolean needFinish) {
        // An empty jump does nothing, and the page is not finished either.
        if (TextUtils.isEmpty(jump)) {
            return;
        }
        JumpUtils.H5Inner.fromUrl(jump).setShareEnabled(shareEnabled).build();
        if (needFinish) {
            finish();
        }
    }


    private final IJSBridgeMethod showUserProfileHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Posts a profile event with userId and the isMystery flag, then closes the page; a
            // missing userId is sent as "".
            if (params == null) {
                return;
            }
            String userId = params.optString("userId");
            boolean mystery = params.optBoolean("isMystery");
            H5Holder.UserProfileEvent event = new H5Holder.UserProfileEvent(userId);
            event.flag = mystery;
            EventBusManager.getInstance().getDefaultBus().post(event);
            ActivityH5Inner.this.finish();
        }
    };

    private final IJSBridgeMethod showGiftPanelHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            // Posts a GiftPanelEvent and closes the page; null params do nothing.
            if (params == null) {
                return;
            }
            EventBusManager.getInstance().getDefaultBus().post(new H5Holder.GiftPanelEvent(true));
            ActivityH5Inner.this.finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Checks in this order. forceFinish and bill pages close at once. Otherwise the WebView
        // goes back in history unless backFinish is set. Otherwise the push fallback and
        // from-based routing run before closing. After a history step, the saved title for
        // getUrl() is restored and removed from titleByUrl.
        HLog.write2File(tag, "onBackPressed");
        JumpH5VerifyActivity.finishPage();
        if (isBackFinishPage()) {
            super.onBackPressed();
            return;
        }
        if (webView != null && webView.canGoBack() && !backFinish) {
            HLog.write2File(tag, "onBackPressed  ===> mWebView.goBack()");
            webView.goBack();
            try {
                //当返回页面的时候需要恢复页面title
                String url = webView.getUrl();
                String savedTitle = titleByUrl.get(url);
                if (!TextUtils.isEmpty(savedTitle)) {
                    topBar.mCenter.setText(savedTitle);
                    titleByUrl.remove(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // When handlePushFallback returns false, from 0 sets RESULT_OK and from 2 opens the main
        // screen on the square tab; when it returns true, neither happens.
        if (!PushNotificationRouter.handlePushFallback(this, pushBean)) {
            if (from == 0) {
                setResult(RESULT_OK);
            } else {
                if (from == 2) {
                    Intent intent = new MainActivity.MainIntent().toIntent(this);
                    intent.putExtra("selectSquareTab", true);
                    startActivity(intent);
                }
            }
        }
        super.onBackPressed();

    }

    @Override
    public void finish() {
        // Logs the caller's stack trace, finishes, and replays the dialog exit animation that
        // matches the entry choice made in onCreate. Every finish posts a ChargeResult on the
        // default bus, even when no payment happened.
        HLog.writeException(tag, "ActivityH5Inner finish:", new Exception("log"));
        super.finish();
        try {
            Intent intent = getIntent();
            if (null == intent) {
                return;
            }
            if (getIntent().getBooleanExtra(ActivityH5Inner.EXTRA_SUPPORT_DIALOG, false)) {
                boolean orientationChange = intent.getBooleanExtra(ActivityH5Inner.EXTRA_ORIENTATION_CHANGE, false);
                if (orientationChange) {
                    overridePendingTransition(R.anim.u0, R.anim.w0);
                } else {
                    overridePendingTransition(R.anim.U, R.anim.V);
                }
            }
            EventBusManager.getInstance().getDefaultBus().post(new ChargeResult());
            JumpH5VerifyActivity.finishPage();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: bus registrations, IM disconnect, the WebView detached from
        // its container before stopLoading and destroy, then the payment listener, the Sonic
        // session, the share component, the recorder, the audio player and the video manager.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (EventBusManager.getInstance().getSecondaryBus().isRegistered(this)) {
            EventBusManager.getInstance().getSecondaryBus().unregister(this);
        }
        IMManager.getInstance().disconnect();

        JumpH5VerifyActivity.finishPage();
        try {
            if (webView != null) {
                webContainer.removeAllViews();
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearView();
                webView.removeAllViews();
                webView.setVisibility(View.GONE);
                webView.destroy();
                webView = null;
            }


        } catch (Exception e) {

        }
        PaymentGlobalStateListener.unregisterListener(this);
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        // Leaving the real-name page refreshes the user info shown on the mine page.
        if (url != null && url.toString().contains(H5UrlConstants.REAL_NAME_PROVE_URL)) {
            MineFragment.updateUserInfo();
        }

        if (shareComponent != null) {
            shareComponent.release();
        }
        H5PropertyManager.getInstance().onTypeChanged(pageProperty);

        if (recordManager != null) {
            recordManager.stop();
            recordManager = null;
        }

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        if (videoManager != null) {
            videoManager.release();
            videoManager = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Registers on the main and secondary buses on each resume when not already registered,
        // resyncs cookies for the current url, and pushes notification status to the fixed
        // callback name getSystenNotificatonStatusCallback, so the page sees changes made in
        // system settings.
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onResume", true);
        super.onResume();
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
        if (!EventBusManager.getInstance().getSecondaryBus().isRegistered(this)) {
            EventBusManager.getInstance().getSecondaryBus().register(this);
        }
        CookieUtils.syncCookies(this, url, h5Token);
        final int notificationStatus = NotificationsUtils.isNotificationEnabled(this) ? 1 : 0;
        callbackNotificationStatus("getSystenNotificatonStatusCallback", notificationStatus);
        ActivityAgent.onTrace("com.bralefen.dispatch.ActivityH5Inner", "onResume", false);
    }

    private H5PlayVideoManager videoManager;

    private final IJSBridgeMethod playVideoHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // Copies the page's params into PlayVideoData. Position values are truncated from
            // double to int; for example width 120.7 becomes 120. disableAudio defaults to true
            // when absent. A missing position leaves size and offset at their defaults. Errors are
            // only logged.
            try {
                LivingLog.logTag("h5debug", "method:" + method + ",callback:" + callbackId + "，params：" + params);

                PlayVideoData data = new PlayVideoData();
                data.id = params.optInt("id");
                data.videoType = params.optString("videoType");
                data.filepath = params.optString("filepath");
                data.url = params.optString("url");
                data.ext = params.optString("ext");
                data.ver = params.optString("ver");
                data.md5 = params.optString("md5");
                data.videoAction = params.optInt("videoAction");
                JSONObject pos = params.optJSONObject("position");
                if (pos != null) {
                    try {
                        data.width = (int) pos.optDouble("width");//视频框宽度
                        data.height = (int) pos.optDouble("height");//视频框高度
                        JSONObject point = pos.optJSONObject("point");
                        if (point != null) {
                            data.left = (int) point.optDouble("left");
                            data.top = (int) point.optDouble("top");
                        }
                    } catch (Exception ex) {
                        HLog.writeException(tag, "method_playVideoCallback exception1", ex);
                    }
                }
                data.zIndex = params.optInt("zIndex");//视频层级
                data.loop = params.optInt("loop");
                data.renderMode = params.optInt("renderMode");
                data.disableAudio = params.optBoolean("disableAudio", true);//是否静音
                if (videoManager != null) {
                    videoManager.playVideo(webView, callbackId, data);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                HLog.writeException(tag, "method_playVideoCallback exception2", ex);
            }

        }
    };

    private final IJSBridgeMethod paymentHandler = new IJSBridgeMethod() {

        @Override
        public void onCall(String method, String callbackId, JSONObject params) {
            // Stores the callback before validating, so that validation errors can be reported;
            // null or empty params report -9998.
            HLog.write2File("h5trace", "methd_h5_payment--params：" + params + ",callback:" + callbackId);
            paymentCallback = callbackId;
            if (null != params && params.length() > 0) {
                startChargeRequest(params);
            } else {
                try {
                    JSONObject data = new JSONObject();
                    data.put("errno", -9998);
                    data.put("errmsg", "h5 pay params is null");
                    sendPaymentResult(data);
                } catch (JSONException e) {
                    HLog.writeException(tag, "method_h5_payment JSONException:", e);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the file chooser, the first picked path becomes a content Uri: through FileProvider
        // with the package-based authority on Android Q and later, through Utils.getUriForFile
        // before that. The single-Uri callback takes precedence. An empty selection answers null,
        // so the WebView's chooser still completes.
        try {
            if (requestCode == REQUEST_ZHIMA_AUTH && resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(zhimaParam)) {
                    openJumpUrl(zhimaParam, false, true);
                }
            } else if (requestCode == REQUEST_FILE_CHOOSER) {
                List<LocalMediaData> dataList = MediaPrepareActivity.parseResultWithCode(1, requestCode, resultCode, data);
                if (dataList != null && dataList.size() > 0) {
                    LocalMediaData localMediaData = dataList.get(0);
                    String path = localMediaData.path;
                    if (!TextUtils.isEmpty(path)) {
                        Uri result = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            result = FileProvider.getUriForFile(
                                    AppEnvLite.getContext(),
                                    AppEnvLite.getPackageName2() + ".fileProvider",
                                    new File(path));
                        } else {
                            result = Utils.getUriForFile(this, new File(path));
                        }
                        if (singleFileCallback != null) {
                            singleFileCallback.onReceiveValue(result);
                            singleFileCallback = null;
                        } else if (fileChooserCallbacks != null) {
                            fileChooserCallbacks.onReceiveValue(new Uri[]{result});
                            fileChooserCallbacks = null;
                        }
                    }
                } else {
                    if (singleFileCallback != null) {
                        singleFileCallback.onReceiveValue(null);
                        singleFileCallback = null;
                    } else if (fileChooserCallbacks != null) {
                        fileChooserCallbacks.onReceiveValue(null);
                        fileChooserCallbacks = null;
                    }
                }
            } else if (requestCode == REQUEST_RELOAD) {
                if (webView != null) {
                    webView.reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending chooser callbacks; each one is cleared after it is answered, so it is called only
     * once.
     */
    public ValueCallback<Uri[]> fileChooserCallbacks;
    public ValueCallback<Uri> singleFileCallback;

    @Override
    public void onPaymentOver() {
        // Called through the PaymentGlobalStateListener registration made in onCreate; it reloads
        // the current url with fresh cookies.
        loadUrlWithCookie(url);
    }

    @Override
    public void onClick(View v) {
        // The back view acts as back; the close area finishes directly, skipping web history.
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.D2) {
            onBackPressed();
        } else if (id == R.id.Hg) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityEvent event) {
        // Honoured only when the page was opened with EXTRA_HANDLE_CLOSE_EVENT true;
        // CloseActivityH5InnerEvent below closes the page regardless.
        if (isFinishing() || event == null || !closeEventEnabled) {
            return;
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentPageEvent event) {
        // Forwards from and action to the callback stored by registerRefreshH5Callback; does
        // nothing before that registration.
        if (event != null && paymentPageCallback != null) {
            JSONObject data = null;
            try {
                data = new JSONObject();
                data.put("from", event.from);
                data.put("action", event.action);
                HLog.write2File(tag, "PaymentPageEvent data:" + data);
            } catch (Exception e) {
                HLog.write2File(tag, "PaymentPageEvent data Exception:" + e.getMessage());
                e.printStackTrace();
            }

            if (null != data) {
                webView.callbackJS(paymentPageCallback, JSBridgeUtil.buildResult(0, "", data));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseActivityH5InnerEvent event) {
        if (isFinishing() || event == null) {
            return;
        }
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean event) {
        // Acts only on results for the PayReq this page sent, compared by prepayId. For type 0,
        // errno 0 means success and confirms the order, -2 means cancelled, and anything else
        // means failure with the event's message or a default.
        if (isFinishing()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (null == payReq) {
            return;
        }
        if (TextUtils.equals(event.prepayId, payReq.prepayId)) {
            if (event.type == 0) {//微信支付结果
                JSONObject data = new JSONObject();
                try {
                    data.put("type", 28);
                    data.put("errno", event.errno);
                    if (event.errno == 0) {
                        confirmOrderPaid();
                        data.put("errmsg", "充值成功");
                    } else if (event.errno == -2) {
                        data.put("errmsg", "用户取消充值");
                    } else {
                        data.put("errmsg", TextUtils.isEmpty(event.errmsg) ? "充值失败" : event.errmsg);
                    }
                    data.put("prepayId", event.prepayId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendPaymentResult(data);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Maps Alipay status strings. 9000 is success and confirms the order. 8000 means
        // processing. 6001 is a cancellation reported as errno -2. Anything else is a failure. For
        // processing and failure the errno sent is the raw status string rather than a number.
        switch (msg.what) {
            case MSG_PAY_RESULT:
                String result = String.valueOf(msg.obj);
                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResultStatus();
                JSONObject data = new JSONObject();
                try {
                    data.put("type", 58);
                    if (TextUtils.equals(resultInfo, "9000")) {
                        confirmOrderPaid();
                        EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
                        data.put("errno", 0);
                        data.put("errmsg", "充值成功");
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
                        data.put("errno", resultInfo);
                        data.put("errmsg", StringUtils.getString(R.string.Cf));
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
                        data.put("errno", -2);
                        data.put("errmsg", StringUtils.getString(R.string.Ff));
                    } else {
                        EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
                        data.put("errno", resultInfo);
                        data.put("errmsg", StringUtils.getString(R.string.Kd));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendPaymentResult(data);
                break;
        }
    }

}
