/*
 * Runs an H5 plugin WebView inside a room screen and connects its page to native code in both
 * directions. init builds the main WebView and a JSBridge, registers the named handlers kept in
 * the fields below, and sets clients that send prompt text and JSON-shaped console messages into
 * that bridge. Some handlers act at once (share, purchase, sound, layout, child WebViews). Others
 * store the name of a JS callback in a field, and host events such as lifecycle, room change, key,
 * screen size or clear-screen later report through callbackJs under that name. Pages load through
 * loadUrl, which first needs an h5 token: without one it starts exchangeToken and parks the URL in
 * pendingUrl, and syncCookies writes token and user cookies before the real load. webView and
 * jsBridge stay null until init runs, and destroy releases the views and nulls context, container
 * and listener.
 */
package com.bralefen.h5plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.audio.BralefenAudioPlayer;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.SendCardBean;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.bridge.JSBridge;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.gallery.MediaPrepareActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.ModifyUserGenderActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.proom.holder.H5Holder;
import com.bralefen.proom.view.ShowGiftPannelParams;
import com.bralefen.share.ShareOperation;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.CookieUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.H5PluginWebView;
import com.bralefen.wallet.WalletManager;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.uitl.PlayViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created with a Context and then set up by init before use. Handler fields must be initialised
 * before init calls registerJsMethods, which Java ensures because field initialisers run in the
 * constructor.
 */
public class H5PluginManager {
    private static final int maxCacheSize = 50;
    public static final boolean pollingEnabled = true;
    private static final int initialRetryDelay = 0;
    private static final int maxRetryCount = 3;
    private static final boolean defaultEnabled = true;
    /**
     * Relative folder under the app's files directory, joined with File.separator in init to form
     * the WebView app-cache path.
     */
    private static final String APP_CACHE_DIR = "H5plugin_app_cache/";
    private static int defaultTimeout = 30;
    /**
     * Static, so it is shared by every instance. setInitialLoadReady writes it. loadUrl reads it
     * to decide whether a logged-out user loads straight away, and canUseH5Plugin reads it as an
     * alternative to having a login token.
     */
    private static boolean loginCheckEnabled = true;
    /**
     * Loading this clears the page. loadUrl treats it as a reset that empties currentUrl instead
     * of going through the token and cookie path.
     */
    public static final String BLANK_URL = "about:blank";
    public static final int defaultVersion = 1;
    private static final String logTag = "H5PluginManager";
    public static final boolean debugEnabled = false;
    private float downX;
    private float downY;
    /**
     * Held between onPermissionRequest and the user's answer in the confirm dialog.
     * onPermissionRequestCanceled sets it back to null.
     */
    private PermissionRequest pendingPermissionRequest;
    private H5ShareComponent shareComponent;
    private SharePopupMenu sharePopupMenu;
    /**
     * Pending WebView file-chooser result. onShowFileChooser sets it, and onActivityResult answers
     * it with request code 1 and then clears it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    private long pageStartTime;
    private long downTime;
    private float lastX;
    /**
     * The one in-flight menu request. loadWebAppItems and requestWatchMenu cancel it before
     * starting a new one, and resetState cancels it too.
     */
    private HttpTask requestTask;
    private String liveId;
    /**
     * Last payload given to updateProomLayout. registerPublicRoomInfoCallback and
     * getPublicRoomInfo replay it to the page when it is not null.
     */
    private JSONObject proomLayoutData;
    private AuchorBean authorBean;
    private AuchorBean currentUser;
    private ViewGroup container;
    private Context context;
    /**
     * True from the moment exchangeToken sends its request until either listener branch finishes.
     * loadUrl checks it so a second exchange is not started while one is pending.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * Token returned by exchangeToken. While it is null, loadUrl waits for an exchange or loads
     * without it. syncCookies writes it as the h5_token cookie, using an empty value when it is
     * missing.
     */
    private String h5Token;
    /**
     * URL the page should show. Set by loadUrl and cleared by resetState, by loading BLANK_URL and
     * by load errors. isLoadedUrl compares against it, and exchangeToken and requestWatchMenu use
     * it to load again.
     */
    private String currentUrl;
    /**
     * URL waiting for a token exchange. exchangeToken loads it first when the token arrives, and
     * clears it when the exchange fails.
     */
    private String pendingUrl;
    private boolean landscape = false;
    private H5PluginWebView webView = null;
    private JSBridge jsBridge = null;
    private CustomDialogNew noEnoughDialog = null;
    private H5PluginListener listener = null;
    /**
     * Child WebViews created by createWebView, keyed by the exact url string they were opened
     * with, or by a hotRectKey in debug mode. destroy sets it to null, after which getWebView
     * returns null.
     */
    private HashMap<String, H5PluginWebView> webViewMap = new HashMap<>();
    private ProomActionCallback actionCallback = null;
    private ProomLayoutInfoListener layoutInfoListener = null;
    /**
     * The fields from here to pendingCallback each hold a JS function name that the page
     * registered, and null means nobody is listening. resetCallbacks clears most of them on each
     * loadUrl, but refreshCallback and emotionCellsCallback are not among them and survive page
     * loads.
     */
    private String refreshCallback = null;
    private String messageChannelCallback = null;
    private String roomCallback = null;
    /**
     * Plain flag kept for callers through setPendingVisible and isPendingVisible; resetState sets
     * it back to false.
     */
    private boolean pendingVisible = false;
    private String publicRoomInfoCallback = null;
    private String emotionCellsCallback = null;
    private String keyboardEventCallback = null;
    private String lifeCycleCallback = null;
    private String menuClickCallback = null;
    private String keyEventCallback = null;
    private String clearScreenCallback = null;
    private String screenSizeCallback = null;
    private String popViewCallback = null;
    private String pendingCallback = null;
    /**
     * Bridge method "penetrateMsg". It only stores the callback as refreshCallback for
     * notifyRefresh; params are logged and not otherwise used.
     */
    private final IJSBridgeMethod penetrateMsgHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.refreshCallback = callback;
            HLog.write2File(H5PluginManager.logTag, "registerRefreshH5Callback--params：" + params + ",callback:" + callback);
        }
    };
    /**
     * Bridge method "callShare". The page's share fields go to shareFromJs without a status
     * listener, and the callback name is not answered.
     */
    private IJSBridgeMethod callShareHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.shareFromJs(params, null);
        }
    };
    /**
     * Bridge method "playVideo". It copies the page's video description into a PlayVideoData and
     * hands it with the callback name to listener.playVideo, which owns playback and any reply.
     */
    private IJSBridgeMethod playVideoHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            try {
                HLog.write2File("h5debug", "method:" + method + ",callback:" + callback + "，params：" + params + ",screenw:" + DisplayUtils.getScreenWidth());
                PlayVideoData playData = new PlayVideoData();
                playData.id = params.optInt("id");
                playData.videoType = params.optString("videoType");
                playData.filepath = params.optString("filepath");
                playData.url = params.optString("url");
                playData.ext = params.optString("ext");
                playData.ver = params.optString("ver");
                playData.md5 = params.optString("md5");
                playData.videoAction = params.optInt("videoAction");
                // position is optional and nested, and its own try keeps a malformed position from
                // dropping the other fields. Sizes arrive as doubles and are cut down by the int
                // cast, for example width 120.7 becomes 120.
                JSONObject posObj = params.optJSONObject("position");
                if (posObj != null) {
                    try {
                        playData.width = (int) posObj.optDouble("width");
                        playData.height = (int) posObj.optDouble("height");
                        JSONObject posPointObj = posObj.optJSONObject("point");
                        if (posPointObj != null) {
                            playData.left = (int) posPointObj.optDouble("left");
                            playData.top = (int) posPointObj.optDouble("top");
                        }
                    } catch (Exception ex) {
                        HLog.writeException("H5PluginManager", "method_playVideoCallback exception1", ex);
                    }
                }
                playData.zIndex = params.optInt("zIndex");
                playData.loop = params.optInt("loop");
                playData.renderMode = params.optInt("renderMode");
                // Audio is disabled unless the page sends disableAudio false.
                playData.disableAudio = params.optBoolean("disableAudio", true);
                if (H5PluginManager.this.listener != null) {
                    H5PluginManager.this.listener.playVideo(H5PluginManager.this.webView, callback, playData);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                HLog.writeException("H5PluginManager", "method_playVideoCallback exception2", ex);
            }
        }
    };
    /**
     * Bridge method "getAnchors". It answers with the on-screen rectangles of named native views,
     * keyed as the listener names them, converted to page units. It replies 90001 when there is no
     * listener, no rect map or a JSON error.
     */
    private IJSBridgeMethod getAnchorsHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if (H5PluginManager.this.listener == null) {
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(90001, "could not found anchors", null));
                return;
            }
            HashMap<String, Rect> anchors = H5PluginManager.this.listener.getViewRects();
            if (anchors == null) {
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(90001, "could not found anchors", null));
                return;
            }
            // Rects are in screen pixels, while the page's coordinates start below the status bar,
            // so top and bottom are shifted up by its height before fromPx. For example, top 300
            // px with a 60 px bar is sent as fromPx(240). left and right are not shifted.
            int statusBarHeight = DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
            try {
                JSONObject res = new JSONObject();
                for (String key : anchors.keySet()) {
                    Rect point = anchors.get(key);
                    JSONObject rectRes = new JSONObject();
                    rectRes.put("left", PlayViewUtil.fromPx(point.left));
                    rectRes.put("top", PlayViewUtil.fromPx(point.top - statusBarHeight));
                    rectRes.put("right", PlayViewUtil.fromPx(point.right));
                    rectRes.put("bottom", PlayViewUtil.fromPx(point.bottom - statusBarHeight));
                    res.put(key, rectRes);
                }
                LivingLog.log(H5PluginManager.logTag, "JSGetAnchors result " + res.toString());
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "", res));
            } catch (JSONException e) {
                e.printStackTrace();
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(90001, "could not found anchors", null));
            }
        }
    };
    /**
     * Bridge method "setHotRegions". It turns the page's areaList of rectangles from page units
     * into pixels with toPx and passes them to applyHotRegions. No reply is sent.
     */
    private IJSBridgeMethod setHotRegionsHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            LivingLog.log(H5PluginManager.logTag, "JSSetHotRegions");
            if (params == null) {
                return;
            }
            ArrayList<Rect> rects = new ArrayList<>();
            try {
                JSONArray areaList = params.getJSONArray("areaList");
                // An empty areaList leaves rects as an empty list, which is passed on as it is and
                // differs from the null sent on a parse error.
                if (areaList != null && areaList.length() > 0) {
                    for (int i = 0; i < areaList.length(); i++) {
                        JSONObject rectObj = (JSONObject) areaList.get(i);
                        if (rectObj != null) {
                            Rect rect = new Rect();
                            rect.top = PlayViewUtil.toPx(rectObj.optInt("top"));
                            rect.left = PlayViewUtil.toPx(rectObj.optInt("left"));
                            rect.right = PlayViewUtil.toPx(rectObj.optInt("right"));
                            rect.bottom = PlayViewUtil.toPx(rectObj.optInt("bottom"));
                            LivingLog.log(H5PluginManager.logTag, "hot area: top-left-right-bot:" + rect.top + "," + rect.left + "," + rect.right + "," + rect.bottom);
                            rects.add(rect);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or non-array areaList throws JSONException, and the null then passed
                // to applyHotRegions clears every hot region.
                rects = null;
            }
            H5PluginManager.this.applyHotRegions(rects);
        }
    };
    /**
     * Bridge method "closeDialog". It records in preferences that the free-gift bubble was closed
     * and posts the "show_pop_card_tips" string event on the default bus; no reply is sent.
     */
    private IJSBridgeMethod closeDialogHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            PreferenceManagerLite.setBooleanPreference("is_show_free_gift_bubble_close", true);
            EventBusManager.getInstance().getDefaultBus().post("show_pop_card_tips");
        }
    };
    /**
     * Bridge method "sendItemCard". getString throws when anchorid or itemid is missing, and both
     * must be non-empty before a SendCardBean is posted on the event bus.
     */
    private IJSBridgeMethod sendItemCardHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            try {
                String author_id = params.getString("anchorid");
                String item_id = params.getString("itemid");
                if (!TextUtils.isEmpty(author_id) && !TextUtils.isEmpty(item_id)) {
                    SendCardBean bean = new SendCardBean(author_id, item_id);
                    EventBusManager.getInstance().getDefaultBus().post(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bridge method "showWebView". A true "show" makes the main view visible, subject to
     * clearScreenFlag. Null params or a missing "show" hide it.
     */
    private IJSBridgeMethod showWebViewHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (params != null) {
                try {
                    boolean show = params.getBoolean("show");
                    H5PluginManager.this.setWebViewVisible(show);
                    // debugFlag changes only on a successful parse and is false unless isDebug is
                    // true. It then drives the debug drawing in applyHotRegions and createWebView.
                    H5PluginManager.this.debugFlag = params.optBoolean("isDebug", false);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    H5PluginManager.this.setWebViewVisible(false);
                    return;
                }
            }
            H5PluginManager.this.setWebViewVisible(false);
        }
    };
    /**
     * Bridge method "getLayoutInfo". It only signals layoutInfoListener, and any data goes back
     * through other calls such as updateProomLayout, not through this callback.
     */
    private IJSBridgeMethod getLayoutInfoHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (H5PluginManager.this.layoutInfoListener != null) {
                H5PluginManager.this.layoutInfoListener.onLayoutInfoRequest();
                LivingLog.logTag(H5PluginManager.logTag, "method_getLayoutInfo--->info");
            }
        }
    };
    /**
     * Bridge method "showEmotionCells". It shares emotionCellsCallback with closeEmotionCells, so
     * whichever of the two is called last decides the stored name.
     */
    private IJSBridgeMethod showEmotionCellsHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.emotionCellsCallback = null;
            } else {
                H5PluginManager.this.emotionCellsCallback = callback;
            }
        }
    };
    private IJSBridgeMethod closeEmotionCellsHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.emotionCellsCallback = null;
            } else {
                H5PluginManager.this.emotionCellsCallback = callback;
            }
        }
    };
    private String gameOperateCallback = null;
    /**
     * Bridge method "registerOpenGameOperate". An h5_action of "open" asks the listener to close
     * its panel through onClose. The stored callback is the one showH5Game answers.
     */
    private IJSBridgeMethod openGameOperateHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (params != null) {
                HLog.write2File(H5PluginManager.logTag, "method_OpenGameOperate = " + params.toString());
            }
            if (params != null && TextUtils.equals(params.optString("h5_action"), "open") && H5PluginManager.this.listener != null) {
                H5PluginManager.this.listener.onClose();
            }
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.gameOperateCallback = null;
            } else {
                H5PluginManager.this.gameOperateCallback = callback;
            }
        }
    };
    private String saleSettingCallback = null;
    /**
     * Bridge method "registerOpenSaleSetting". An h5_action of "open" starts
     * ModifyUserGenderActivity from the stored context. The callback is stored as
     * saleSettingCallback, and resetCallbacks clears it.
     */
    private IJSBridgeMethod openSaleSettingHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (params != null && TextUtils.equals(params.optString("h5_action"), "open")) {
                Intent intent = new Intent(H5PluginManager.this.context, ModifyUserGenderActivity.class);
                H5PluginManager.this.context.startActivity(intent);
            }
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.saleSettingCallback = null;
            } else {
                H5PluginManager.this.saleSettingCallback = callback;
            }
        }
    };
    /**
     * Bridge method "registerRoomCallback". A blank name clears the field. onRoomChanged later
     * pushes user, author and live id through it.
     */
    private IJSBridgeMethod registerRoomHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.roomCallback = null;
            } else {
                H5PluginManager.this.roomCallback = callback;
            }
        }
    };
    /**
     * Bridge method "registerMenuClickCallback". notifyMenuClick and notifyWatchItemClick report
     * menu clicks through the stored name.
     */
    private IJSBridgeMethod registerMenuClickHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.menuClickCallback = null;
            } else {
                H5PluginManager.this.menuClickCallback = callback;
            }
        }
    };
    /**
     * Bridge method "registerHostLifeCycleCallback". onActivityResume, onHostStart,
     * onActivityPause and onActivityDestroy each send a {"state": ...} object through it.
     */
    private IJSBridgeMethod registerLifeCycleHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.lifeCycleCallback = null;
            } else {
                H5PluginManager.this.lifeCycleCallback = callback;
            }
        }
    };
    /**
     * Bridge method "registerKeyEventCallback". While a name is stored, onKeyEvent forwards keys
     * and returns true.
     */
    private IJSBridgeMethod registerKeyEventHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.keyEventCallback = null;
            } else {
                H5PluginManager.this.keyEventCallback = callback;
            }
        }
    };
    /**
     * Bridge method "registerClearScreenCallback". setClearScreen reports isClear through it.
     */
    private IJSBridgeMethod registerClearScreenHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.clearScreenCallback = null;
            } else {
                H5PluginManager.this.clearScreenCallback = callback;
            }
        }
    };
    /**
     * Bridge method "registerScreenSizeCallback". onScreenOrientationChange sends screen sizes
     * through it.
     */
    private IJSBridgeMethod registerScreenSizeHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.screenSizeCallback = null;
            } else {
                H5PluginManager.this.screenSizeCallback = callback;
            }
        }
    };
    /**
     * Bridge method "registerPopViewCallback". onPopViewChange reports native pop-up views shown
     * or hidden through it.
     */
    private IJSBridgeMethod registerPopViewHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.popViewCallback = null;
            } else {
                H5PluginManager.this.popViewCallback = callback;
            }
        }
    };
    /**
     * Set by getRoomInfo so reloadRoomInfo can answer again. resetCallbacks does not clear it.
     */
    private String roomInfoCallback = null;
    /**
     * Bridge method "getRoomInfo". It stores the name and answers at once. callbackRoomInfo sends
     * nothing until onRoomChanged has set authorBean, so an early call gets no reply until
     * reloadRoomInfo.
     */
    private IJSBridgeMethod getRoomInfoHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (!TextUtils.isEmpty(callback)) {
                H5PluginManager.this.roomInfoCallback = callback;
                H5PluginManager.this.callbackRoomInfo(callback);
            }
        }
    };
    /**
     * Bridge method "registerMessageChannel". The name is stored as given, even when empty.
     * notifyMessage skips empty names.
     */
    private IJSBridgeMethod registerMessageChannelHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.messageChannelCallback = callback;
        }
    };
    /**
     * Bridge method "registerPublicRoomInfoCallback". It stores the name and replays any cached
     * proomLayoutData at once, so a page that registers late still gets the current layout.
     * updateProomLayout pushes later changes.
     */
    private IJSBridgeMethod registerPublicRoomInfoHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.publicRoomInfoCallback = callback;
            if (H5PluginManager.this.proomLayoutData != null) {
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "send message success", H5PluginManager.this.proomLayoutData));
            }
        }
    };
    /**
     * Bridge method "getPublicRoomInfo". It is a one-shot read of the cached layout, and there is
     * no reply before updateProomLayout has run.
     */
    private IJSBridgeMethod getPublicRoomInfoHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (!TextUtils.isEmpty(callback) && H5PluginManager.this.proomLayoutData != null) {
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "", H5PluginManager.this.proomLayoutData));
            }
        }
    };
    /**
     * Bridge method "showProomMiniProfile". "user" carries a JSON string, not an object, and
     * JSONUtils parses it into an AuchorBean for actionCallback.onUserClick.
     */
    private IJSBridgeMethod showProomMiniProfileHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (params == null) {
                return;
            }
            String userString = params.optString("user");
            if (!TextUtils.isEmpty(userString) && H5PluginManager.this.actionCallback != null) {
                AuchorBean user = JSONUtils.fromJson(AuchorBean.class, userString);
                H5PluginManager.this.actionCallback.onUserClick(user);
            }
        }
    };
    /**
     * Bridge method "showProomShowGift". It only forwards to actionCallback.onShowGiftPanel when a
     * callback is set.
     */
    private IJSBridgeMethod showProomGiftHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (H5PluginManager.this.actionCallback != null) {
                H5PluginManager.this.actionCallback.onShowGiftPanel();
            }
        }
    };
    /**
     * Bridge method "getStatusBarHeight". It answers with the value from DisplayUtils under
     * status_bar_height, without the fromPx conversion used by getAnchors.
     */
    private IJSBridgeMethod getStatusBarHeightHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (!TextUtils.isEmpty(callback)) {
                try {
                    int statusBarHeight = DisplayUtils.getStatusBarHeight(H5PluginManager.this.context);
                    JSONObject object = new JSONObject();
                    object.put("status_bar_height", statusBarHeight);
                    H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "", object));
                } catch (JSONException e) {
                    LivingLog.logTag(H5PluginManager.logTag, e.getLocalizedMessage());
                }
            }
        }
    };
    /**
     * Bridge method "registerKeyboardEventCallback". callbackEvent and notifyEvent send keyboard
     * events through it.
     */
    private IJSBridgeMethod registerKeyboardEventHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.keyboardEventCallback = callback;
        }
    };
    /**
     * Bridge method "sendMessageToChannel". It posts the page's JSON as chat content for the
     * current live id and answers success or 90000 from the server result.
     */
    private IJSBridgeMethod sendMessageToChannelHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            // currentUser comes from onRoomChanged, so before a room is set every call fails with
            // "login state error".
            if (H5PluginManager.this.currentUser == null || TextUtils.isEmpty(H5PluginManager.this.currentUser.uid)) {
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(90000, "login state error", null));
                return;
            }
            // The listener sees the request before the null check, so onShareRequest fires for
            // every call that has params, even if the server then rejects the send.
            if (params != null && H5PluginManager.this.listener != null) {
                H5PluginManager.this.listener.onShareRequest(H5PluginManager.this.webView.getUrl(), params.toString());
            }
            if (params == null) {
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(90000, "send message failed", null));
                return;
            }
            LivingLog.log(H5PluginManager.logTag, "JSSendMessageToChannel msg=" + params.toString());
            ModelRequestListener<BaseBean> modelRequestListener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                    H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(90000, "send message failed", null));
                }

                @Override
                public void onResponse(BaseBean response) {
                    H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "send message success", null));
                }
            };
            // liveid and userid are taken from state set by onRoomChanged, and the whole params
            // object is sent as one string in "content".
            HttpRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.FEED.chatSendH5Url, modelRequestListener);
            request.addPostParameter("liveid", H5PluginManager.this.liveId);
            request.addPostParameter("content", params.toString());
            request.addPostParameter("userid", H5PluginManager.this.currentUser.uid);
            HttpClient.addRequest(request);
        }
    };
    /**
     * Bridge method "getPocket". It answers with the uid and the balance cached by WalletManager;
     * there is no network call.
     */
    private IJSBridgeMethod getPocketHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            long balance = WalletManager.getBalance(UserUtilsLite.getUid());
            JSONObject data = new JSONObject();
            try {
                data.put("uid", UserUtilsLite.getUid());
                data.put("balance", balance);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "", data));
        }
    };
    /**
     * Bridge method "purchase". It checks the cached balance, posts the purchase to the payment
     * endpoint, relays the server's errno and errmsg on failure, and lowers the cached balance on
     * success.
     */
    private IJSBridgeMethod purchaseHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback) || params == null) {
                return;
            }
            try {
                String taskid = params.getString("taskid");
                String key = params.getString("key");
                String hint = params.optString("hint");
                final int price = params.getInt("price");
                // The check is local. For example, with balance 100 and price 150 the dialog
                // shows, 92001 is returned and nothing is sent. With price 30 the request goes
                // out.
                if (WalletManager.getBalance(UserUtilsLite.getUid()) < price) {
                    LivingLog.log(H5PluginManager.logTag, "balance not enough! price=" + price);
                    H5PluginManager.this.showNoEnoughDialog(hint);
                    H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(92001, "balance not enough", null));
                    return;
                }
                // postParams is optional and, when present, is sent as a single JSON string named
                // "param".
                JSONObject postParams = params.optJSONObject("postParams");
                JsonRequestListener listener = new JsonRequestListener() {
                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                        H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(errno, errmsg, response));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "", response));
                        // The cached balance is lowered only after the server confirms. In the
                        // example above, 100 - 30 stores 70 for the uid.
                        long balance = WalletManager.getBalance(UserUtilsLite.getUid()) - price;
                        WalletManager.setBalance(UserUtilsLite.getUid(), balance);
                    }
                };
                HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.Login.paymentUrl, listener);
                if (postParams != null) {
                    request.addPostParameter("param", postParams.toString());
                }
                request.addPostParameter("key", key);
                request.addPostParameter("taskid", taskid);
                request.addPostParameter("price", String.valueOf(price));
                HttpClient.addRequest(request);
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing taskid, key or price lands here as 91001 "invalid params"; hint is
                // optional.
                H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(91001, "invalid params", null));
            }
        }
    };
    /**
     * Bridge method "showWanPopup". It calls the listener's onDestroy; no reply is sent.
     */
    private IJSBridgeMethod showWanPopupHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (H5PluginManager.this.listener != null) {
                H5PluginManager.this.listener.onDestroy();
            }
        }
    };
    /**
     * Bridge method "requestLogin". The stored context is cast to Activity, so the manager must be
     * built with an Activity for this call to work.
     */
    private IJSBridgeMethod requestLoginHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            ActivityJumpCenter.jumpLoginActivity((Activity) H5PluginManager.this.context);
        }
    };
    /**
     * Bridge method "playSound". type 1 plays a file, type 2 releases the shared player, and any
     * other type is ignored; no reply is sent.
     */
    private IJSBridgeMethod playSoundHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (params != null) {
                try {
                    int type = params.getInt("type");
                    String filepath = params.getString("filepath");
                    boolean loop = params.optBoolean("isRepeat", false);
                    switch (type) {
                        case 1:
                            if (!TextUtils.isEmpty(filepath)) {
                                // The path is joined to the H5 resource directory by plain
                                // concatenation, for example "test/1001/test.mp3" appended to
                                // getH5ResDir(). Nothing plays if the file is missing.
                                String fullPath = FileUtils.getH5ResDir() + filepath;
                                if (FileUtilsLite.fileExists(fullPath)) {
                                    BralefenAudioPlayer.getInstance().play(fullPath);
                                    BralefenAudioPlayer.getInstance().setLoop(loop);
                                    BralefenAudioPlayer.getInstance().resume();
                                    return;
                                }
                                return;
                            }
                            return;
                        case 2:
                            BralefenAudioPlayer.releaseInstance();
                            return;
                        default:
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Bridge method "preloadRes". It asks JSBridgePreloadManager to fetch an app resource package
     * and answers with {"result": code}. The envelope status is 0 whatever code the preload
     * reports, so the page must read "result".
     */
    private IJSBridgeMethod preloadResHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, final String callback, JSONObject params) {
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if (params == null) {
                return;
            }
            try {
                String appname = params.optString("appname");
                String version = params.optString("version");
                String downloadUrl = params.optString("downloadUrl");
                JSBridgePreloadManager.getInstance().preloadRes(appname, version, downloadUrl, new JSBridgePreloadManager.PreloadListener() {
                    @Override
                    public void onResult(int code) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("result", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "", data));
                    }
                });
            } catch (Exception e) {
            }
        }
    };
    /**
     * Bridge method "hidePanel". It calls listener.onReload; no reply is sent.
     */
    private IJSBridgeMethod hidePanelHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (H5PluginManager.this.listener != null) {
                H5PluginManager.this.listener.onReload();
            }
        }
    };
    /**
     * Bridge method "showGiftPanelView". It posts a full-screen GiftPanelEvent on the event bus,
     * with sortId as tag and giftId as sourceTag.
     */
    private IJSBridgeMethod showGiftPanelHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (params != null) {
                String type = params.optString("type");
                H5Holder.GiftPanelEvent event = new H5Holder.GiftPanelEvent(type, true);
                event.giftParams = new ShowGiftPannelParams(0);
                event.giftParams.tag = params.optString("sortId");
                event.giftParams.sourceTag = params.optString("giftId");
                event.giftParams.fullScreen = true;
                // Only the "user" type reads the uids array, and its strings are copied into
                // giftParams.giftIds. An empty or missing array leaves giftIds unset.
                if (TextUtils.equals(type, "user")) {
                    try {
                        JSONArray uids = params.optJSONArray("uids");
                        if (uids != null && uids.length() > 0) {
                            List<String> ids = new ArrayList<>();
                            int count = uids.length();
                            for (int i = 0; i < count; i++) {
                                ids.add(uids.optString(i));
                            }
                            event.giftParams.giftIds = ids;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventBusManager.getInstance().getDefaultBus().post(event);
            }
        }
    };
    /**
     * Bridge method "traceEvent". A non-empty event name is passed to EventAgentWrapper.onEvent.
     */
    private IJSBridgeMethod traceEventHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            String event;
            if (params != null && !TextUtils.isEmpty(event = params.optString("event"))) {
                EventAgentWrapper.onEvent(H5PluginManager.this.context, event);
            }
        }
    };
    /**
     * Bridge method "addWebView". All seven fields are required or nothing is created. The numbers
     * go to createWebView as raw pixel values, without the toPx step that setHotRegions applies.
     */
    private IJSBridgeMethod addWebViewHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            try {
                String url = params.getString("url");
                int toLeft = params.getInt("toLeft");
                int toRight = params.getInt("toRight");
                int toTop = params.getInt("toTop");
                int toBottom = params.getInt("toBottom");
                int width = params.getInt("width");
                int height = params.getInt("height");
                H5PluginManager.this.createWebView(url, toLeft, toRight, toTop, toBottom, width, height, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bridge method "closeWebView". It removes and destroys the child opened with exactly this url
     * string.
     */
    private IJSBridgeMethod closeWebViewHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            try {
                String url = params.getString("url");
                H5PluginManager.this.removeWebViewByUrl(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bridge method "setWebViewVisible" for child WebViews only. INVISIBLE keeps the child's
     * layout space, unlike the GONE used for the main view, and an unknown url is ignored.
     */
    private IJSBridgeMethod setWebViewVisibleHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            try {
                String url = params.getString("url");
                boolean visible = params.getBoolean("show");
                WebView childWebView = H5PluginManager.this.getWebView(url);
                if (childWebView != null) {
                    if (visible) {
                        childWebView.setVisibility(View.VISIBLE);
                    } else {
                        childWebView.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bridge method "callWebViewJs". It runs command(message) inside a child WebView by loading a
     * javascript: URL, with the message JSON placed inside single quotes.
     */
    private IJSBridgeMethod callWebViewJsHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            try {
                String url = params.getString("url");
                String func = params.getString("command");
                JSONObject message = params.getJSONObject("message");
                H5PluginWebView childWebView = H5PluginManager.this.getWebView(url);
                if (childWebView != null) {
                    Tracker.loadUrl(childWebView, "javascript:" + func + "('" + message.toString() + "')");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bridge method "setPlayLayout". It applies the given margins and size to the main WebView
     * through layoutWebView, which answers the callback.
     */
    private IJSBridgeMethod setPlayLayoutHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            try {
                int toLeft = params.getInt("toLeft");
                int toRight = params.getInt("toRight");
                int toTop = params.getInt("toTop");
                int toBottom = params.getInt("toBottom");
                int width = params.getInt("width");
                int height = params.getInt("height");
                H5PluginManager.this.layoutWebView(toLeft, toRight, toTop, toBottom, width, height, callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bridge method "requestHostLayout". The playview rectangle is converted from page units to
     * pixels with toPx and reported through notifyPlayViewPosition. uid is optional and null when
     * absent.
     */
    private IJSBridgeMethod requestHostLayoutHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            try {
                JSONObject videoPos = params.getJSONObject("playview");
                if (videoPos != null) {
                    String uid = videoPos.optString("uid", null);
                    int left = PlayViewUtil.toPx(videoPos.getInt("left"));
                    int right = PlayViewUtil.toPx(videoPos.getInt("right"));
                    int top = PlayViewUtil.toPx(videoPos.getInt("top"));
                    int bottom = PlayViewUtil.toPx(videoPos.getInt("bottom"));
                    H5PluginManager.this.notifyPlayViewPosition(uid, left, top, right, bottom, callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reused by every requestWatchMenu response, so the listener gets the same instance each time
     * with its url and list replaced.
     */
    private WebAppData webAppData = new WebAppData();
    private List<WebAppWatchLiveItemBean> watchLiveItems = new ArrayList<>();
    /**
     * Bridge method "getSyncPullInfo". It asks the listener synchronously through handleJsCall and
     * answers only when the listener returns data.
     */
    private IJSBridgeMethod getSyncPullInfoHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) throws JSONException {
            if (H5PluginManager.this.listener != null && params != null) {
                JSONObject data = H5PluginManager.this.listener.handleJsCall(params);
                if (!TextUtils.isEmpty(callback) && data != null) {
                    H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "", data));
                }
            }
        }
    };
    private String syncPullInfoCallback = null;
    /**
     * Bridge method "registerSyncPullInfoCallback". It stores the name for callbackSyncPullInfo
     * and also forwards params to listener.onJsCallback.
     */
    private IJSBridgeMethod registerSyncPullInfoHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.syncPullInfoCallback = callback;
            if (H5PluginManager.this.listener != null) {
                H5PluginManager.this.listener.onJsCallback(params);
            }
        }
    };
    /**
     * Bridge method "invokePRoomLayoutMethods". It works like getSyncPullInfo but through the
     * listener's handleJsQuery.
     */
    private IJSBridgeMethod invokePRoomLayoutHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) throws JSONException {
            if (H5PluginManager.this.listener != null && params != null) {
                JSONObject data = H5PluginManager.this.listener.handleJsQuery(params);
                if (!TextUtils.isEmpty(callback) && data != null) {
                    H5PluginManager.this.callbackJs(callback, JSBridgeUtil.buildResult(0, "", data));
                }
            }
        }
    };
    private String pLayoutClickCallback = null;
    /**
     * Bridge method "registerPLayoutOnClickCallback". notifyIdChanged reports through the stored
     * name.
     */
    private IJSBridgeMethod registerPLayoutClickHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.pLayoutClickCallback = callback;
        }
    };
    /**
     * Bridge method "setPLayout". params go to listener.onJsEvent without a reply.
     */
    private IJSBridgeMethod setPLayoutHandler = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            if (params != null && H5PluginManager.this.listener != null) {
                H5PluginManager.this.listener.onJsEvent(params);
            }
        }
    };
    /**
     * Set only by showWebView's isDebug. While true, applyHotRegions draws a child WebView for
     * each hot rectangle and createWebView colors new children.
     */
    private boolean debugFlag = false;
    /**
     * While true, setWebViewVisible keeps the main WebView GONE even when asked to show it.
     * setClearScreen sets it.
     */
    private boolean clearScreenFlag = false;

    /**
     * Receives profile and gift-panel requests from the page through setActionCallback; destroy
     * drops it.
     */
    public interface ProomActionCallback {
        void onShowGiftPanel();

        void onUserClick(AuchorBean auchorBean);
    }

    /**
     * Signalled when the page calls getLayoutInfo.
     */
    public interface ProomLayoutInfoListener {
        void onLayoutInfoRequest();
    }

    /**
     * Returns true for every input, so webLoadUrl loads every http, https or custom-scheme URL in
     * place.
     */
    private boolean isUrlAllowed(String url) {
        return true;
    }

    /**
     * Only stores the context. No WebView or bridge exists until init.
     */
    public H5PluginManager(Context context) {
        this.context = context;
    }

    public void prepare() {
    }

    public void onPRoomIncome(ChatPRoomInComeBean bean) {
    }

    /**
     * Maps each method name the page can send to its handler. It runs from init after jsBridge is
     * created and before the bridge is attached to the WebView.
     */
    private void registerJsMethods() {
        this.jsBridge.registerMethod("showEmotionCells", this.showEmotionCellsHandler);
        this.jsBridge.registerMethod("registerOpenSaleSetting", this.openSaleSettingHandler);
        this.jsBridge.registerMethod("registerOpenGameOperate", this.openGameOperateHandler);
        this.jsBridge.registerMethod("closeEmotionCells", this.closeEmotionCellsHandler);
        this.jsBridge.registerMethod("getLayoutInfo", this.getLayoutInfoHandler);
        this.jsBridge.registerMethod("getAnchors", this.getAnchorsHandler);
        this.jsBridge.registerMethod("setHotRegions", this.setHotRegionsHandler);
        this.jsBridge.registerMethod("showWebView", this.showWebViewHandler);
        this.jsBridge.registerMethod("registerRoomCallback", this.registerRoomHandler);
        this.jsBridge.registerMethod("registerMenuClickCallback", this.registerMenuClickHandler);
        this.jsBridge.registerMethod("registerHostLifeCycleCallback", this.registerLifeCycleHandler);
        this.jsBridge.registerMethod("registerKeyEventCallback", this.registerKeyEventHandler);
        this.jsBridge.registerMethod("registerClearScreenCallback", this.registerClearScreenHandler);
        this.jsBridge.registerMethod("registerScreenSizeCallback", this.registerScreenSizeHandler);
        this.jsBridge.registerMethod("registerPopViewCallback", this.registerPopViewHandler);
        this.jsBridge.registerMethod("getRoomInfo", this.getRoomInfoHandler);
        this.jsBridge.registerMethod("registerMessageChannel", this.registerMessageChannelHandler);
        this.jsBridge.registerMethod("sendMessageToChannel", this.sendMessageToChannelHandler);
        this.jsBridge.registerMethod("registerPublicRoomInfoCallback", this.registerPublicRoomInfoHandler);
        this.jsBridge.registerMethod("registerKeyboardEventCallback", this.registerKeyboardEventHandler);
        this.jsBridge.registerMethod("getPublicRoomInfo", this.getPublicRoomInfoHandler);
        this.jsBridge.registerMethod("showProomMiniProfile", this.showProomMiniProfileHandler);
        this.jsBridge.registerMethod("showProomShowGift", this.showProomGiftHandler);
        this.jsBridge.registerMethod("getStatusBarHeight", this.getStatusBarHeightHandler);
        this.jsBridge.registerMethod("getPocket", this.getPocketHandler);
        this.jsBridge.registerMethod("purchase", this.purchaseHandler);
        this.jsBridge.registerMethod("showWanPopup", this.showWanPopupHandler);
        this.jsBridge.registerMethod("requestLogin", this.requestLoginHandler);
        this.jsBridge.registerMethod("playSound", this.playSoundHandler);
        this.jsBridge.registerMethod("preloadRes", this.preloadResHandler);
        this.jsBridge.registerMethod("requestHostLayout", this.requestHostLayoutHandler);
        this.jsBridge.registerMethod("hidePanel", this.hidePanelHandler);
        this.jsBridge.registerMethod("showGiftPanelView", this.showGiftPanelHandler);
        this.jsBridge.registerMethod("traceEvent", this.traceEventHandler);
        this.jsBridge.registerMethod("closeDialog", this.closeDialogHandler);
        this.jsBridge.registerMethod("sendItemCard", this.sendItemCardHandler);
        this.jsBridge.registerMethod("getSyncPullInfo", this.getSyncPullInfoHandler);
        this.jsBridge.registerMethod("registerSyncPullInfoCallback", this.registerSyncPullInfoHandler);
        this.jsBridge.registerMethod("invokePRoomLayoutMethods", this.invokePRoomLayoutHandler);
        this.jsBridge.registerMethod("registerPLayoutOnClickCallback", this.registerPLayoutClickHandler);
        this.jsBridge.registerMethod("setPLayout", this.setPLayoutHandler);
        this.jsBridge.registerMethod("playVideo", this.playVideoHandler);
        this.jsBridge.registerMethod("callShare", this.callShareHandler);
        this.jsBridge.registerMethod("penetrateMsg", this.penetrateMsgHandler);
    }

    /**
     * Runs on every loadUrl so the new page must register its callbacks again and does not receive
     * events meant for the old page.
     */
    private void resetCallbacks() {
        this.keyEventCallback = null;
        this.popViewCallback = null;
        this.screenSizeCallback = null;
        this.clearScreenCallback = null;
        this.lifeCycleCallback = null;
        this.menuClickCallback = null;
        this.messageChannelCallback = null;
        this.roomCallback = null;
        this.pendingCallback = null;
        this.publicRoomInfoCallback = null;
        this.keyboardEventCallback = null;
        this.syncPullInfoCallback = null;
        this.pLayoutClickCallback = null;
        this.gameOperateCallback = null;
        this.saleSettingCallback = null;
    }

    /**
     * Builds the main WebView inside webViewContainer, connects it to the bridge and share
     * component, and sets its web settings and clients. container is kept separately as the parent
     * for child WebViews created by createWebView.
     */
    public void init(ViewGroup container, LinearLayout webViewContainer, H5PluginListener l) {
        // Logged-in users start a token exchange at once, so a token may be ready by the first
        // loadUrl.
        if (UserUtilsLite.hasToken()) {
            exchangeToken();
        }
        this.listener = l;
        this.container = container;
        this.webView = new H5PluginWebView(this.context);
        this.shareComponent = H5ShareComponent.create(this.context);
        this.shareComponent.setWebView(this.webView);
        this.webView.setFocusableInTouchMode(true);
        webViewContainer.addView(this.webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The page starts hidden and becomes visible only through showWebView, toggleWebView or
        // setWebViewVisible.
        this.webView.setVisibility(View.GONE);
        this.webView.setLayerType(View.LAYER_TYPE_NONE, null);
        this.webView.setDrawingCacheEnabled(false);
        this.jsBridge = new JSBridge(this.context, "H5Plugin");
        registerJsMethods();
        this.jsBridge.registerCallback(this.webView);
        this.shareComponent.register2(this.jsBridge);
        WebSettings settings = this.webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows http resources inside https pages; the call needs API 21 or later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // The cache sits in APP_CACHE_DIR under the app's private files directory.
        settings.setAppCachePath(this.context.getFilesDir().getAbsolutePath() + File.separator + APP_CACHE_DIR);
        settings.setAppCacheEnabled(true);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        // This later call overrides the earlier LAYER_TYPE_NONE, so the view ends up
        // hardware-layered.
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setUserAgentString(HttpUtils.getDefaultUserAgent());
        // Route taken by every navigation inside the main WebView.
        this.webView.setWebViewClient(new WebViewMonitorWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                // Custom-scheme links become a system VIEW intent. true is returned even when no
                // activity can handle the link, so the WebView does not try to load it.
                if (url2.startsWith("hualiantv://")) {
                    Intent inter = new Intent("android.intent.action.VIEW");
                    inter.setData(Uri.parse(url2));
                    try {
                        H5PluginManager.this.context.startActivity(inter);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return true;
                    }
                }
                // Other URLs are loaded again by hand through the monitor and Tracker, and
                // returning true stops the WebView's own navigation from running as well.
                WebViewMonitorHelper.getInstance().onLoadUrl(view, url2);
                Tracker.loadUrl(view, url2);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LivingLog.logTag(H5PluginManager.logTag, "onReceived error :" + failingUrl);
                HLog.write2File(H5PluginManager.logTag, " onReceivedError : errorCode " + errorCode + " description " + description + " failingUrl " + failingUrl);
                // These values match WebViewClient's host-lookup, connect, timeout and
                // SSL-handshake error codes. Only connect and timeout errors show a toast, but all
                // four clear the page.
                if (errorCode == -2 || errorCode == -6 || errorCode == -8 || errorCode == -11) {
                    if (errorCode == -8 || errorCode == -6) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(com.bralefen.R.string.w8));
                    }
                    HLog.write2File(H5PluginManager.logTag, " reset current url ,load about_blank ");
                    // Clearing currentUrl makes isLoadedUrl false, so a later loadUrl of the same
                    // address is not taken as already loaded.
                    H5PluginManager.this.currentUrl = "";
                    Tracker.loadUrl(H5PluginManager.this.webView, H5PluginManager.BLANK_URL);
                    H5PluginManager.this.applyHotRegions(null);
                    H5PluginManager.this.setWebViewVisible(false);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url2, Bitmap favicon) {
                super.onPageStarted(webView, url2, favicon);
                HLog.write2File(H5PluginManager.logTag, " onPageStarted: " + url2);
                // Start time read by onPageFinished to report load duration.
                H5PluginManager.this.pageStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPageFinished(WebView view, String url2) {
                // listener.onResume fires on every finished load, including BLANK_URL after a
                // reset.
                if (H5PluginManager.this.listener != null) {
                    H5PluginManager.this.listener.onResume();
                }
                HLog.write2File(H5PluginManager.logTag, " onPageFinished: " + url2);
                EventAgentWrapper.webViewLoadEvent(url2, H5PluginManager.this.pageStartTime);
                super.onPageFinished(view, url2);
            }
        });
        this.webView.setWebChromeClient(new WebViewMonitorWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msgStr;
                // Second entry into the bridge. Console messages shaped like a JSON object,
                // starting with "{" and ending with "}", are handled as if the page had called
                // through a prompt.
                if (consoleMessage != null && !TextUtils.isEmpty(msgStr = consoleMessage.message()) && msgStr.startsWith("{") && msgStr.endsWith("}")) {
                    H5PluginManager.this.processJsPrompt(consoleMessage.sourceId(), msgStr, "", null);
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url2, String message, String defaultValue, JsPromptResult result) {
                // A "MyApp:" prefix marks share calls. For example "MyApp:{...}" gives the text
                // after the 6-character prefix to the share component, and the full message still
                // goes to processJsPrompt afterwards.
                if (message.startsWith("MyApp:") && !TextUtils.isEmpty(message)) {
                    String param;
                    if (message.length() > 6) {
                        param = message.substring(6, message.length());
                    } else {
                        param = "";
                    }
                    if (!TextUtils.isEmpty(param)) {
                        try {
                            JSONObject json = new JSONObject(param);
                            if (H5PluginManager.this.shareComponent != null) {
                                H5PluginManager.this.shareComponent.handleJsCall(json);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
                H5PluginManager.this.processJsPrompt(url2, message, defaultValue, result);
                // Cancelling means no prompt dialog is shown and the page's prompt() gets no
                // value.
                result.cancel();
                return true;
            }

            @Override
            @JavascriptInterface
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser still waiting from an earlier request is answered with null first,
                // because the WebView expects each callback to be answered once.
                if (H5PluginManager.this.fileChooserCallback != null) {
                    H5PluginManager.this.fileChooserCallback.onReceiveValue(null);
                }
                boolean imageType = false;
                boolean videoType = false;
                boolean liveCover = false;
                String[] acceptTypes;
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                        && (acceptTypes = fileChooserParams.getAcceptTypes()) != null && acceptTypes.length > 0) {
                    for (String type : acceptTypes) {
                        if (type.startsWith("image")) {
                            imageType = true;
                        }
                        if (type.startsWith("video")) {
                            videoType = true;
                        }
                        if (type.startsWith("crop")) {
                            liveCover = true;
                        }
                    }
                }
                // 0: images and videos, 2: videos only, 1: images
                int chooserType = 1;
                if (imageType && videoType) {
                    chooserType = 0;
                } else if (videoType) {
                    chooserType = 2;
                }
                // Stored before the picker starts so onActivityResult can find it.
                H5PluginManager.this.fileChooserCallback = filePathCallback;
                // Allows a single item. Request code 1 must match the check in onActivityResult,
                // and the context must be an Activity.
                MediaPrepareActivity.newBuilder().setMediaType(chooserType).setCrop(liveCover).setMaxCount(1).setLowerLimit(0).setUpperLimit(Integer.MAX_VALUE).startForResult((Activity) H5PluginManager.this.context, 1);
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The request is kept until the user answers the dialog.
                H5PluginManager.this.pendingPermissionRequest = request;
                CustomDialogNew cdn = new CustomDialogNew(H5PluginManager.this.context);
                cdn.setMessageText(StringUtils.getString(com.bralefen.R.string.u8));
                cdn.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onCLickOk() {
                        PermissionRequest pending = H5PluginManager.this.pendingPermissionRequest;
                        // Grants every resource the page asked for, which needs API 21 or later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pending != null) {
                            pending.grant(pending.getResources());
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            H5PluginManager.this.pendingPermissionRequest.deny();
                        }
                    }

                    @Override
                    public void Trigger(Object obj) {
                    }
                });
                cdn.show();
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                // The page withdrew its request, so the dialog buttons no longer have one to
                // grant.
                H5PluginManager.this.pendingPermissionRequest = null;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title containing "error" in any case is treated as a failed load and the
                // view is blanked. Unlike onReceivedError, currentUrl is left as it was.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    Tracker.loadUrl(H5PluginManager.this.webView, H5PluginManager.BLANK_URL);
                    H5PluginManager.this.applyHotRegions(null);
                    H5PluginManager.this.setWebViewVisible(false);
                }
            }
        });
    }

    /**
     * Sends the raw message to jsBridge.handleJSCall, which runs the registered handler for it.
     * url, defaultValue and result are not used here, and the return is true in every case.
     */
    private boolean processJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        LivingLog.logTag(logTag, "processJsPrompt message==" + message);
        if (this.jsBridge != null) {
            this.jsBridge.handleJSCall(message);
        }
        return true;
    }

    /**
     * Caches the layout for late registrations and pushes it at once to any registered
     * public-room-info callback.
     */
    public void updateProomLayout(JSONObject data) {
        LivingLog.log("ToJSProomInfo", String.format("H5PluginMananger updateProomLayout data:%s", data.toString()));
        this.proomLayoutData = data;
        notifyPublicRoomInfo(data);
    }

    /**
     * Returns the plugin to an empty, hidden state, for example when leaving a room. pendingUrl is
     * emptied before setInitialLoadReady(true), so that call has no URL to hand on.
     */
    public void resetState() {
        this.currentUrl = "";
        this.pendingUrl = "";
        if (this.webView != null) {
            Tracker.loadUrl(this.webView, BLANK_URL);
        }
        setWebViewVisible(false);
        applyHotRegions(null);
        setInitialLoadReady(true);
        if (this.watchLiveItems != null) {
            this.watchLiveItems.clear();
        }
        if (this.requestTask != null) {
            this.requestTask.cancel();
        }
        this.pendingVisible = false;
    }

    /**
     * Starts loading a page. It marks appsource, resets bridge state, then loads directly, waits
     * for a token, or starts a token exchange.
     */
    public void loadUrl(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("appsource", "3");
        String requestUrl = JumpUtils.H5Inner.appendQueryParams(url, params);
        // When the preference forbids H5 plugins, nothing changes, not even the visibility or
        // callbacks of the current page.
        if (!PreferenceManager.canLoadH5Plugin()) {
            return;
        }
        LivingLog.logTag(logTag, "loadUrl url==  " + requestUrl);
        HLog.write2File(logTag, "H5PluginManager loadUrl " + requestUrl);
        // Each load begins hidden, with no hot regions and no registered callbacks.
        setWebViewVisible(false);
        applyHotRegions(null);
        resetCallbacks();
        // The blank page skips the token and cookie steps and leaves currentUrl empty.
        if (TextUtils.equals(requestUrl, BLANK_URL)) {
            if (this.webView != null) {
                WebViewMonitorHelper.getInstance().onLoadUrl(this.webView, requestUrl);
                Tracker.loadUrl(this.webView, requestUrl);
            }
            this.currentUrl = "";
            return;
        }
        this.currentUrl = requestUrl;
        // Without a token there are three cases: load now, start an exchange, or wait for the
        // exchange already running.
        if (this.h5Token == null) {
            this.pendingUrl = requestUrl;
            // A logged-out user with the login check enabled loads at once with an empty h5_token
            // cookie instead of waiting for a token.
            if (loginCheckEnabled && !UserUtilsLite.hasToken()) {
                if (this.webView != null) {
                    syncCookies(this.pendingUrl);
                    this.pendingUrl = null;
                    return;
                }
                return;
            } else if (!this.loadingFlag.get()) {
                exchangeToken();
                return;
            } else {
                // An exchange is already pending, and the URL waits in pendingUrl for it.
                return;
            }
        }
        // A token is present, so cookies are written and the page loads now.
        if (this.webView != null) {
            syncCookies(requestUrl);
            this.pendingUrl = null;
        }
    }

    /**
     * Rewrites the WebView cookie store for this load and then loads url through webLoadUrl. An
     * empty url does neither, so the page is not loaded.
     */
    private void syncCookies(String url) {
        boolean isEmulator = EmulatorCheck.getInstance().isEmulator();
        HLog.write2File(logTag, "asyncCookie url:" + url + ",isEmulator:" + isEmulator);
        if (!TextUtils.isEmpty(url)) {
            CookieSyncManager.createInstance(this.context).sync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // CookieManager is shared by every WebView in the process, so this wipes the cookies
            // of all sites before the user cookies are written again.
            cookieManager.removeAllCookie();
            String token;
            if (!TextUtils.isEmpty(this.h5Token)) {
                token = this.h5Token;
            } else {
                token = "";
            }
            // userId is written for the base domain whenever a uid exists, whichever site url is
            // on.
            if (!TextUtils.isEmpty(UserUtilsLite.getUid())) {
                cookieManager.setCookie("." + HttpConstant.baseDomain + "/",
                        "userId=" + UserUtilsLite.getUid() + "; Domain=." + HttpConstant.baseDomain + "; isEmulator=" + isEmulator);
            }
            // URLs on the base domain get h5_token and token on the shared parent domain.
            // Whitelisted URLs get the same plus userId on their root domain. Any other URL gets
            // only an empty h5_token.
            if (url.contains(HttpConstant.baseDomain)) {
                cookieManager.setCookie("." + HttpConstant.baseDomain + "/",
                        "h5_token=" + token + "; Domain=." + HttpConstant.baseDomain + "; isEmulator=" + isEmulator);
                cookieManager.setCookie("." + HttpConstant.baseDomain + "/",
                        "token=" + UserUtilsLite.getToken() + "; Domain=." + HttpConstant.baseDomain + "; isEmulator=" + isEmulator);
            } else if (CookieUtils.isInWhitelist(url)) {
                String domain = CookieUtils.getRootDomain(url);
                cookieManager.setCookie(domain + "/", "h5_token=" + token + "; Domain=" + domain + "; isEmulator=" + isEmulator);
                cookieManager.setCookie(domain + "/", "token=" + UserUtilsLite.getToken() + "; Domain=" + domain + "; isEmulator=" + isEmulator);
                if (!TextUtils.isEmpty(UserUtilsLite.getUid())) {
                    cookieManager.setCookie(domain + "/", "userId=" + UserUtilsLite.getUid() + "; Domain=" + domain + "; isEmulator=" + isEmulator);
                }
            } else {
                cookieManager.setCookie(url, "h5_token=; isEmulator=" + isEmulator);
            }
            // Flushes the new cookies before the load starts.
            CookieSyncManager.getInstance().sync();
            webLoadUrl(url);
        }
    }

    /**
     * Loads url in the main WebView after adding t (current milliseconds), v (app version) and
     * isEmulator. The timestamp gives every load a different URL.
     */
    private void webLoadUrl(String url) {
        HLog.write2File(logTag, "webLoadUrl url:" + url);
        // Schemes other than https, http and the app's custom scheme show a toast and are not
        // loaded.
        if (!url.startsWith("https://") && !url.startsWith("http://") && !url.startsWith("hualiantv://")) {
            ToastUtils.showShortToast(this.context, StringUtils.getString(com.bralefen.R.string.v8));
        } else if (isUrlAllowed(url)) {
            Map params = new HashMap<>();
            params.put("t", String.valueOf(System.currentTimeMillis()));
            params.put("v", AppEnvLite.getVersionName());
            params.put("isEmulator", "" + EmulatorCheck.getInstance().isEmulator());
            String requestUrl = HttpUtils.appendQueryParams(url, params);
            WebViewMonitorHelper.getInstance().onLoadUrl(this.webView, requestUrl);
            Tracker.loadUrl(this.webView, requestUrl);
        } else {
            JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
            setWebViewVisible(false);
        }
    }

    /**
     * True only when init has run and the main view is VISIBLE. GONE and INVISIBLE both count as
     * hidden.
     */
    public boolean isWebVisible() {
        return this.webView != null && this.webView.getVisibility() == View.VISIBLE;
    }

    /**
     * Compares with currentUrl as loadUrl set it, including the appended appsource parameter, not
     * the URL the WebView reports.
     */
    public boolean isLoadedUrl(String url) {
        if (this.webView == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return TextUtils.equals(this.currentUrl, url);
    }

    /**
     * Returns the WebView's own URL, or the literal text "web view is null" before init or after
     * destroy.
     */
    public String getCurrentUrl() {
        if (this.webView == null) {
            return "web view is null";
        }
        String currentUrl = this.webView.getUrl();
        return currentUrl;
    }

    private boolean isSamePage(String url) {
        if (this.webView == null) {
            return false;
        }
        String loadedUrl = this.webView.getUrl();
        if (TextUtils.isEmpty(loadedUrl)) {
            return false;
        }
        // compare without the query part
        return loadedUrl.split("\\?")[0].equals(url.split("\\?")[0]);
    }

    /**
     * Sends {"state": "resume"} when the page registered a lifecycle callback.
     */
    public void onActivityResume() {
        if (!TextUtils.isEmpty(this.lifeCycleCallback)) {
            try {
                JSONObject data = new JSONObject().put("state", "resume");
                callbackJs(this.lifeCycleCallback, JSBridgeUtil.buildResult(0, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends {"state": "start"} the same way.
     */
    public void onHostStart() {
        if (!TextUtils.isEmpty(this.lifeCycleCallback)) {
            try {
                JSONObject data = new JSONObject().put("state", "start");
                callbackJs(this.lifeCycleCallback, JSBridgeUtil.buildResult(0, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends {"state": "pause"} the same way.
     */
    public void onActivityPause() {
        if (!TextUtils.isEmpty(this.lifeCycleCallback)) {
            try {
                JSONObject data = new JSONObject().put("state", "pause");
                callbackJs(this.lifeCycleCallback, JSBridgeUtil.buildResult(0, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops sound, sends {"state": "destroy"}, then tears down. The event must come before destroy
     * because destroy nulls the WebView that delivers it.
     */
    public void onActivityDestroy() {
        BralefenAudioPlayer.releaseInstance();
        if (!TextUtils.isEmpty(this.lifeCycleCallback)) {
            try {
                JSONObject data = new JSONObject().put("state", "destroy");
                callbackJs(this.lifeCycleCallback, JSBridgeUtil.buildResult(0, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        destroy();
    }

    /**
     * Calls the page's global handleRecv with {"data": {...}}. The JSON is placed inside single
     * quotes without escaping.
     */
    public void notifyRecvFromRoom(String from, String liveId, String roomId) {
        String data = "";
        try {
            JSONObject msg = new JSONObject();
            msg.put("from", from);
            msg.put("liveid", liveId);
            msg.put("roomNumber", roomId);
            JSONObject param = new JSONObject();
            param.put("data", msg);
            data = param.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Tracker.loadUrl(this.webView, "javascript:handleRecv('" + data + "')");
    }

    /**
     * Like notifyRecvFromRoom, but JSONObject.quote turns the payload into an escaped JS string
     * literal, so quotes inside message text arrive intact.
     */
    public void notifyRecvMessage(String from, String roomId, Object message) {
        String data = "";
        if (this.webView == null) {
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("from", from);
            msg.put("liveid", roomId);
            msg.put("msg", message);
            JSONObject param = new JSONObject();
            param.put("data", msg);
            data = param.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Tracker.loadUrl(this.webView, "javascript:handleRecv(" + JSONObject.quote(data) + ")");
    }

    /**
     * Goes straight to webView.callbackJS instead of callbackJs, so it does not skip a null or
     * empty refreshCallback.
     */
    public void notifyRefresh(JSONObject data) {
        if (this.webView == null) {
            return;
        }
        this.webView.callbackJS(this.refreshCallback, JSBridgeUtil.buildResult(0, "", data));
    }

    /**
     * Sends data to handleRecv inside single quotes, the same way as notifyRecvFromRoom.
     */
    public void notifyProomData(JSONObject data) {
        if (this.webView != null) {
            String json = "";
            try {
                JSONObject param = new JSONObject();
                param.put("data", data);
                json = param.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Tracker.loadUrl(this.webView, "javascript:handleRecv('" + json + "')");
        }
    }

    /**
     * The flag is stored first, even with no callback registered, so later setWebViewVisible calls
     * honour it. The current visibility is not changed here. Returns true only when the page was
     * told.
     */
    public boolean setClearScreen(boolean isClear) {
        this.clearScreenFlag = isClear;
        if (this.clearScreenCallback == null) {
            return false;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("isClear", isClear);
            callbackJs(this.clearScreenCallback, JSBridgeUtil.buildResult(0, "", data));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Records the orientation, then sends the screen size both in pixels and converted with
     * fromPx, so the page can use either.
     */
    public void onScreenOrientationChange(boolean landscape) {
        this.landscape = landscape;
        if (this.screenSizeCallback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("screenwidth_px", PlayViewUtil.getScreenWidth());
            data.put("screenheight_px", PlayViewUtil.getScreenHeight());
            data.put("screenwidth", PlayViewUtil.fromPx(PlayViewUtil.getScreenWidth()));
            data.put("screenheight", PlayViewUtil.fromPx(PlayViewUtil.getScreenHeight()));
            callbackJs(this.screenSizeCallback, JSBridgeUtil.buildResult(0, "", data));
            LivingLog.log(logTag, "onScreenOrientationChange callback. data=" + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports which native view was shown or hidden.
     */
    public void onPopViewChange(String view, boolean isShow) {
        if (this.popViewCallback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("view", view);
            data.put("isshow", isShow);
            callbackJs(this.popViewCallback, JSBridgeUtil.buildResult(0, "", data));
            LivingLog.log(logTag, "onPopViewChange callback. data=" + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the literal function name "showEmotionCells", not the stored emotionCellsCallback.
     */
    public void onShowEmotionCells() {
        HLog.write2File(logTag, "onShowEmotionCells showEmotionCells");
        callbackJs("showEmotionCells", JSBridgeUtil.buildResult(0, "", null));
    }

    /**
     * Uses the literal "closeEmotionCells" in the same way.
     */
    public void onCloseEmotionCells() {
        HLog.write2File(logTag, "onCloseEmotionCells :: closeEmotionCells  ");
        callbackJs("closeEmotionCells", JSBridgeUtil.buildResult(0, "", null));
    }

    /**
     * Returns true only when the key was forwarded to a registered page callback.
     */
    public boolean onKeyEvent(int keyDirection, int action) {
        if (this.keyEventCallback == null) {
            return false;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("keycode", keyDirection);
            data.put("event", action);
            callbackJs(this.keyEventCallback, JSBridgeUtil.buildResult(0, "", data));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Feeds a made-up preloadRes call through the bridge as if the page had sent it. init must
     * have created jsBridge first.
     */
    public void debugPreloadRes() {
        LivingLog.logTag("GNM673", "testPreloadRes");
        JSONObject msg = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("appname", "test");
            params.put("version", "1001");
            params.put("downloadUrl", "http://gift.example/pay/NzAwMDRfMy56aXA=");
            msg.put("method", "preloadRes");
            msg.put("callback", "testcallback");
            msg.put("params", params);
            LivingLog.logTag("GNM673", "testPreloadRes: \n" + msg.toString());
            this.jsBridge.handleJSCall(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same test path for playSound, type 1 with a file under the H5 resource directory.
     */
    public void debugPlaySound() {
        LivingLog.logTag("GNM673", "testPlaySound");
        JSONObject msg = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            params.put("type", 1);
            params.put("isRepeat", false);
            params.put("filepath", "test/1001/test.mp3");
            msg.put("method", "playSound");
            msg.put("callback", "testcallback");
            msg.put("params", params);
            LivingLog.logTag("GNM673", "testPlaySound: \n" + msg.toString());
            this.jsBridge.handleJSCall(msg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setActionCallback(ProomActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setLayoutInfoListener(ProomLayoutInfoListener listener) {
        this.layoutInfoListener = listener;
    }

    public void setListener(H5PluginListener listener) {
        this.listener = listener;
    }

    public void setPendingVisible(boolean visible) {
        this.pendingVisible = visible;
    }

    public boolean isPendingVisible() {
        return this.pendingVisible;
    }

    /**
     * Sends event, width and height to the keyboard callback. The values given as left and bottom
     * arrive on the page as width and height.
     */
    public void callbackEvent(String event, int left, int bottom) {
        JSONObject data;
        if (!TextUtils.isEmpty(this.keyboardEventCallback)) {
            try {
                data = new JSONObject();
                data.put("event", event);
                data.put("width", left);
                data.put("height", bottom);
                callbackJs(this.keyboardEventCallback, JSBridgeUtil.buildResult(0, "", data));
            } catch (JSONException e) {
                LivingLog.logTag(logTag, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Needs onRoomChanged to have set authorBean, otherwise it sends nothing. userInfo is added
     * only when currentUser is known.
     */
    private void callbackRoomInfo(String callback) {
        if (this.authorBean == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("authorInfo", JSBridgeUtil.buildUserInfo(this.authorBean));
            if (this.currentUser != null) {
                data.put("userInfo", JSBridgeUtil.buildUserInfo(this.currentUser));
            }
            data.put("liveid", this.liveId);
            callbackJs(callback, JSBridgeUtil.buildResult(0, "", data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the last getRoomInfo caller again, for example after room data changed.
     */
    public void reloadRoomInfo() {
        if (!TextUtils.isEmpty(this.roomInfoCallback)) {
            callbackRoomInfo(this.roomInfoCallback);
        }
    }

    /**
     * Passes data to the message channel when one is registered.
     */
    public void notifyMessage(JSONObject data) {
        if (!TextUtils.isEmpty(this.messageChannelCallback)) {
            callbackJs(this.messageChannelCallback, JSBridgeUtil.buildResult(0, "", data));
        }
    }

    /**
     * Pushes layout changes to the page that registered through registerPublicRoomInfoCallback.
     */
    public void notifyPublicRoomInfo(JSONObject data) {
        if (!TextUtils.isEmpty(this.publicRoomInfoCallback)) {
            callbackJs(this.publicRoomInfoCallback, JSBridgeUtil.buildResult(0, "", data));
        }
    }

    /**
     * Uses a plain null check, so an empty stored name still reaches callbackJs, which then skips
     * it.
     */
    public void callbackSyncPullInfo(JSONObject data) {
        if (this.syncPullInfoCallback != null) {
            callbackJs(this.syncPullInfoCallback, JSBridgeUtil.buildResult(0, "", data));
        }
    }

    /**
     * Removes the child from container, then from the map, then destroys it. Unknown URLs and
     * calls after destroy, when the map is null, do nothing.
     */
    public void removeWebViewByUrl(String url) {
        if (this.webViewMap != null && this.container != null) {
            H5PluginWebView webView = getWebView(url);
            if (webView != null) {
                this.container.removeView(webView);
                this.webViewMap.remove(url);
                webView.destroy();
            }
        }
    }

    /**
     * Destroys every child while iterating and clears the map only afterwards, because removing
     * entries inside the key loop would throw ConcurrentModificationException.
     */
    public void removeAllWebViews() {
        if (this.webViewMap == null || this.container == null) {
            return;
        }
        for (String key : this.webViewMap.keySet()) {
            H5PluginWebView webView = getWebView(key);
            if (webView != null) {
                this.container.removeView(webView);
                webView.destroy();
            }
        }
        this.webViewMap.clear();
    }

    public H5PluginWebView getWebView(String url) {
        if (this.webViewMap == null) {
            return null;
        }
        return this.webViewMap.get(url);
    }

    /**
     * Adds a child WebView of the given pixel size to container. A non-negative left anchors to
     * the left, otherwise a non-negative right anchors to the right, and the same applies for top
     * and bottom. For example left -1 with right 20 is right-aligned with a 20 px margin. With
     * both negative, no rule is added.
     */
    public H5PluginWebView createWebView(String url, int left, int right, int top, int bottom, int width, int height, final String callback) {
        H5PluginWebView webView = new H5PluginWebView(this.context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        if (left >= 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = left;
        } else if (right >= 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = right;
        }
        if (top >= 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.topMargin = top;
        } else if (bottom >= 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = bottom;
        }
        this.container.addView(webView, lp);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Any older child with the same url is removed after the new one is added, so the map
        // keeps one view per url.
        removeWebViewByUrl(url);
        this.webViewMap.put(url, webView);
        // With a callback, a prompt from the child page runs callback(message) in the main
        // WebView, so the child can talk to the main page.
        if (!TextUtils.isEmpty(callback)) {
            webView.setWebChromeClient(new WebViewMonitorWebChromeClient() {
                @Override
                public boolean onJsPrompt(WebView webView2, String url2, String message, String defaultValue, JsPromptResult result) {
                    Tracker.loadUrl(H5PluginManager.this.webView, "javascript:" + callback + "(" + JSONObject.quote(message) + ")");
                    result.cancel();
                    return true;
                }
            });
        }
        // Only http, https and the blank page load. Any other URL leaves the child empty.
        if (url.startsWith("http://") || url.startsWith("https://") || url.equals(BLANK_URL)) {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
            Tracker.loadUrl(webView, url);
        }
        // In debug mode the transparent background is replaced with a fixed color value.
        if (this.debugFlag) {
            webView.setBackgroundColor(1073741823);
        }
        return webView;
    }

    /**
     * An empty channel or "all" opens the share menu with the status listener. A named channel
     * shares to it directly through SharePopupMenu.shareContent, and the listener is not used.
     */
    private void shareWithStatus(String relate_id, String link, String title, String desc, String image_url, String pChannel, String sharePage, String uname, String path, int weappType, ShareOperation.H5ShareStatus listener) {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5");
        if (!TextUtils.isEmpty(pChannel) && !"all".equalsIgnoreCase(pChannel)) {
            SharePopupMenu.shareContent(this.context, relate_id, link, title, desc, image_url, pChannel, sharePage, uname, path, weappType);
            return;
        }
        this.sharePopupMenu = new SharePopupMenu(this.context);
        this.sharePopupMenu.setWebShare(relate_id, link, title, desc, image_url, sharePage);
        this.sharePopupMenu.setWxTarget(uname, path, weappType);
        this.sharePopupMenu.setShareStatusListener(listener);
        this.sharePopupMenu.showDialog(true);
    }

    /**
     * Same choice as shareWithStatus, without a status listener.
     */
    private void shareWithPopup(String relate_id, String link, String title, String desc, String image_url, String pChannel, String sharePage, String uname, String path, int weappType) {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5");
        if (!TextUtils.isEmpty(pChannel) && !"all".equalsIgnoreCase(pChannel)) {
            SharePopupMenu.shareContent(this.context, relate_id, link, title, desc, image_url, pChannel, sharePage, uname, path, weappType);
            return;
        }
        this.sharePopupMenu = new SharePopupMenu(this.context);
        this.sharePopupMenu.setWebShare(relate_id, link, title, desc, image_url, sharePage);
        this.sharePopupMenu.setWxTarget(uname, path, weappType);
        this.sharePopupMenu.showDialog(true);
    }

    /**
     * Maps the page's fields to share arguments: relateId, url, title, desc, imageUrl, shareTo as
     * channel, sharePage, wxUname, wxPath and wxType. Null params do nothing.
     */
    private void shareFromJs(JSONObject params, ShareOperation.H5ShareStatus shareStatus) {
        if (params != null) {
            String relate_id = params.optString("relateId");
            String link = params.optString("url");
            String title = params.optString("title");
            String desc = params.optString("desc");
            String image_url = params.optString("imageUrl");
            String pChannel = params.optString("shareTo");
            String sharePage = params.optString("sharePage");
            String uname = params.optString("wxUname");
            String path = params.optString("wxPath");
            int weappType = params.optInt("wxType");
            shareWithStatus(relate_id, link, title, desc, image_url, pChannel, sharePage, uname, path, weappType, shareStatus);
        }
    }

    /**
     * Needs API 19 or later and either a login token or loginCheckEnabled. For example, a
     * logged-out user with the flag false gets false.
     */
    public static boolean canUseH5Plugin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (UserUtilsLite.hasToken() || loginCheckEnabled)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the static flag shared by all instances. When ready and a URL is pending, that URL is
     * handed to Tracker.loadUrl with this manager.
     */
    public void setInitialLoadReady(boolean ready) {
        loginCheckEnabled = ready;
        if (ready && !TextUtils.isEmpty(this.pendingUrl)) {
            Tracker.loadUrl(this, this.pendingUrl);
        }
    }

    /**
     * Requests an h5 token for the current uid with src "apih5". loadingFlag is raised before
     * sending and lowered in both listener branches.
     */
    public void exchangeToken() {
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                LivingLog.log(H5PluginManager.logTag, "exchangeToken failure msg = " + errmsg + " : errno=" + errno);
                // Failure drops the waiting URL, and a later loadUrl will try the exchange again.
                H5PluginManager.this.h5Token = null;
                H5PluginManager.this.pendingUrl = null;
                H5PluginManager.this.loadingFlag.set(false);
            }

            @Override
            public void onResponse(JSONObject response) {
                LivingLog.log(H5PluginManager.logTag, "exchangeToken resp received");
                try {
                    JSONObject object = response.getJSONObject("data");
                    if (object != null) {
                        // getString throws when "token" is missing, which lands in the catch below
                        // and clears token and pendingUrl.
                        H5PluginManager.this.h5Token = object.getString("token");
                        if (H5PluginManager.this.listener != null) {
                            H5PluginManager.this.listener.onUrlChanged(H5PluginManager.this.getToken());
                        }
                        // pendingUrl is preferred. If nothing is pending, currentUrl is used,
                        // which covers an exchange started from init before any load.
                        if (!TextUtils.isEmpty(H5PluginManager.this.pendingUrl)) {
                            Tracker.loadUrl(H5PluginManager.this, H5PluginManager.this.pendingUrl);
                        } else if (!TextUtils.isEmpty(H5PluginManager.this.currentUrl)) {
                            Tracker.loadUrl(H5PluginManager.this, H5PluginManager.this.currentUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    H5PluginManager.this.h5Token = null;
                    H5PluginManager.this.pendingUrl = null;
                }
                // Lowered after both the normal and the JSON-error path, so a later loadUrl can
                // start a new exchange.
                H5PluginManager.this.loadingFlag.set(false);
            }
        };
        this.loadingFlag.set(true);
        HttpRequest<JSONObject> request = new JsonRequest(0, HttpConstant.Login.encryptTokenUrl, requestListener);
        request.addGetParameter("uid", UserUtilsLite.getUid());
        request.addGetParameter("src", "apih5");
        HttpClient.addRequest(request);
    }

    /**
     * Returns "" instead of null while no token is held.
     */
    public String getToken() {
        return !TextUtils.isEmpty(this.h5Token) ? this.h5Token : "";
    }

    /**
     * Sends {"native_action": action} to the game-operate callback. callbackJs drops it if none is
     * registered.
     */
    public void showH5Game(String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("native_action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HLog.write2File(logTag, "showH5Game = " + json.toString());
        callbackJs(this.gameOperateCallback, JSBridgeUtil.buildResult(0, "", json));
    }

    /**
     * Stops room sound and records who is watching, who hosts and which live id is active.
     * sendMessageToChannel and callbackRoomInfo depend on these values, and the page is told if it
     * registered a room callback.
     */
    public void onRoomChanged(AuchorBean me, AuchorBean author, String liveId) {
        LivingLog.logTag("GNM673", "onRoomChanged");
        BralefenAudioPlayer.releaseInstance();
        this.currentUser = me;
        this.authorBean = author;
        this.liveId = liveId;
        if (!TextUtils.isEmpty(this.roomCallback)) {
            JSONObject data = new JSONObject();
            try {
                data.put("userInfo", JSBridgeUtil.buildUserInfo(this.currentUser));
                data.put("authorInfo", JSBridgeUtil.buildUserInfo(this.authorBean));
                data.put("liveid", this.liveId);
                callbackJs(this.roomCallback, JSBridgeUtil.buildResult(0, "", data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setWebViewVisible honours clearScreenFlag, so toggling while the screen is cleared keeps the
     * view GONE.
     */
    public void toggleWebView() {
        if (this.webView != null) {
            if (this.webView.getVisibility() == View.VISIBLE) {
                setWebViewVisible(false);
            } else {
                setWebViewVisible(true);
            }
        }
    }

    /**
     * GONE gives up layout space. Show requests are turned down while clearScreenFlag is set.
     */
    public void setWebViewVisible(boolean visible) {
        if (this.webView == null) {
            return;
        }
        if (visible && !this.clearScreenFlag) {
            this.webView.setVisibility(View.VISIBLE);
        } else {
            this.webView.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built once and reused. The hint only sets the message when the dialog is first
     * built, and later calls just show it again if it is not already showing.
     */
    public void showNoEnoughDialog(String hint) {
        if (this.noEnoughDialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            this.noEnoughDialog = new CustomDialogNew(this.context);
            this.noEnoughDialog.setCanceledOnTouchOutside(false);
            this.noEnoughDialog.setTitleText(StringUtils.getString(com.bralefen.R.string.q8));
            if (!TextUtils.isEmpty(hint)) {
                this.noEnoughDialog.setMessageText(hint);
            } else {
                this.noEnoughDialog.setMessageText(StringUtils.getString(com.bralefen.R.string.r8));
            }
            this.noEnoughDialog.setConfirmText(StringUtils.getString(com.bralefen.R.string.s8));
            this.noEnoughDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    // The confirm button opens the payment screen.
                    H5PluginManager.this.openPaymentDialog();
                }

                @Override
                public void onClickCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void Trigger(Object obj) {
                }
            });
            this.noEnoughDialog.show();
        } else if (!this.noEnoughDialog.isShowing()) {
            this.noEnoughDialog.show();
        }
    }

    /**
     * Returns the live list filled by loadWebAppItems, not a copy.
     */
    public List<WebAppWatchLiveItemBean> getWatchLiveItems() {
        return this.watchLiveItems;
    }

    public H5PluginWebView getMainWebView() {
        return this.webView;
    }

    /**
     * For example Rect(10, 20, 110, 80) gives "hot:10-20-110-80", which serves as the debug
     * child's map key.
     */
    private String hotRectKey(Rect rect) {
        return "hot:" + rect.left + "-" + rect.top + "-" + rect.right + "-" + rect.bottom;
    }

    /**
     * Sends the touch-through regions to the listener and the main WebView. null clears them.
     */
    private void applyHotRegions(ArrayList<Rect> rects) {
        if (this.listener != null) {
            this.listener.updateViewRects(rects);
        }
        if (this.webView != null) {
            this.webView.setHotList(rects);
        }
        // Debug mode removes every child WebView, including ones added through addWebView, then
        // draws one per rectangle. For example Rect(10, 20, 110, 80) becomes a child at left 10,
        // top 20, width 100, height 60, with -1 keeping it anchored top-left.
        if (this.debugFlag && this.container != null) {
            removeAllWebViews();
            if (rects != null && rects.size() > 0) {
                for (Rect rect : rects) {
                    int left = rect.left;
                    int top = rect.top;
                    int right = rect.right - left;
                    int bottom = rect.bottom - top;
                    createWebView(hotRectKey(rect), left, -1, top, -1, right, bottom, null);
                }
            }
        }
    }

    /**
     * Passes the video rectangle to the listener and answers {"return": true}. With no listener
     * there is no reply.
     */
    private void notifyPlayViewPosition(String uid, int left, int top, int right, int bottom, String callback) {
        if (this.listener != null) {
            this.listener.onVideoRect(uid, left, top, right, bottom);
            JSONObject result = new JSONObject();
            try {
                result.put("return", true);
                callbackJs(callback, JSBridgeUtil.buildResult(0, "", result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves and resizes the main WebView, then answers {"return": true}. Nothing happens before
     * init.
     */
    private void layoutWebView(int toLeft, int toRight, int toTop, int toBottom, int width, int height, String callback) {
        if (this.webView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // All four margins zero means fill the parent, and width and height are ignored.
        if (toLeft == 0 && toRight == 0 && toTop == 0 && toBottom == 0) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Same anchoring as createWebView. For example toLeft -1 with toRight 16 is
            // right-aligned with a 16 px margin.
            if (toLeft >= 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.leftMargin = toLeft;
            } else if (toRight >= 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = toRight;
            }
            if (toTop >= 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = toTop;
            } else if (toBottom >= 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = toBottom;
            }
        }
        // init puts the main view in a LinearLayout. In that case the params are copied into
        // LinearLayout.LayoutParams, which keep size and margins but lose the align rules.
        this.webView.setLayoutParams(this.webView.getParent() instanceof RelativeLayout ? lp : new LinearLayout.LayoutParams(lp));
        JSONObject result = new JSONObject();
        try {
            result.put("return", true);
            callbackJs(callback, JSBridgeUtil.buildResult(0, "", result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openPaymentDialog() {
        PaymentDialogActivity.start(this.context);
    }

    /**
     * Sends result to the page function named callback through the main WebView. A null result is
     * logged but still sent, and a missing WebView or empty name sends nothing.
     */
    private void callbackJs(String callback, JSONObject result) {
        if (this.webView == null) {
            HLog.write2File(logTag, "callBackJS mWebView==null");
        }
        if (result == null) {
            HLog.write2File(logTag, "callBackJS result==null");
        }
        if (this.webView != null && !TextUtils.isEmpty(callback)) {
            this.webView.callbackJS(callback, result);
        }
    }

    /**
     * Fetches the host's menu for authorId, sent as "liveid", and rebuilds watchLiveItems from the
     * response's data array, then passes the list to listener.onWatchLiveList. Any earlier request
     * is cancelled first.
     */
    public void loadWebAppItems(String authorId) {
        if (!canUseH5Plugin()) {
            return;
        }
        if (this.requestTask != null) {
            this.requestTask.cancel();
        }
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                if (H5PluginManager.this.listener != null) {
                    H5PluginManager.this.listener.onError(errno, errmsg);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                JSONArray array;
                // A response without a data array leaves the previous list in place, and the
                // listener is not called.
                if (response != null && (array = response.optJSONArray("data")) != null) {
                    H5PluginManager.this.watchLiveItems.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            WebAppLiveItemBean itemBean = new WebAppLiveItemBean();
                            itemBean.key = item.optString("key");
                            itemBean.name = item.optString("name");
                            itemBean.icon = item.optString("icon");
                            itemBean.url = item.optString("url");
                            itemBean.taskid = item.optInt("taskid");
                            itemBean.def = item.optInt("default");
                            H5PluginManager.this.watchLiveItems.add(itemBean);
                        }
                    }
                    if (H5PluginManager.this.listener != null) {
                        H5PluginManager.this.listener.onWatchLiveList(H5PluginManager.this.watchLiveItems, "", "", "");
                    }
                }
            }
        };
        HttpRequest<JSONObject> request = new JsonRequest(HttpConstant.H5Plugin.authorMenuUrl, listener);
        request.addGetParameter("liveid", authorId);
        this.requestTask = HttpClient.addRequest(request);
    }

    /**
     * Shortcut for requestWatchMenu with sort false.
     */
    public void loadWatchData(String authorId, String url, boolean reloadUrl, boolean isFromAudio, boolean isFullScreenAudioRoom) {
        requestWatchMenu(authorId, url, reloadUrl, isFromAudio, false, isFullScreenAudioRoom);
    }

    /**
     * Fetches the play menu into webAppData and reports it through listener.onWebAppOpen. Failures
     * go to listener.onError.
     */
    public void requestWatchMenu(String authorId, String url, boolean reloadUrl, final boolean isFromAudio, boolean sort, boolean isFullScreenAudioRoom) {
        if (!canUseH5Plugin()) {
            return;
        }
        // With reloadUrl, currentUrl is handed to Tracker.loadUrl both before and after the
        // request is queued.
        if (reloadUrl) {
            Tracker.loadUrl(this, this.currentUrl);
        }
        if (this.requestTask != null) {
            this.requestTask.cancel();
        }
        JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(@NonNull JSONObject response) {
                LivingLog.logVerbose(WatchMoreWanView.Companion.getTAG(), "请求数据成功");
                LivingLog.log(H5PluginManager.logTag, "loadH5WatchData " + response.toString());
                JSONObject dataObj = response.optJSONObject("data");
                if (dataObj == null) {
                    return;
                }
                H5PluginManager.this.webAppData.url = dataObj.optString("url");
                JSONArray menuList = dataObj.optJSONArray("menu");
                if (menuList == null) {
                    return;
                }
                int count = menuList.length();
                if (count < 0) {
                    return;
                }
                // A new list replaces webAppData.webAppEntireList on each response.
                List<WebAppWatchLiveItemBean> webAppEntireList = new ArrayList<>(count);
                H5PluginManager.this.webAppData.webAppEntireList = webAppEntireList;
                for (int i = 0; i < count; i++) {
                    JSONObject model = menuList.optJSONObject(i);
                    if (model != null) {
                        WebAppWatchLiveItemBean itemBean = new WebAppWatchLiveItemBean();
                        itemBean.name = model.optString("name");
                        itemBean.icon = model.optString("icon");
                        itemBean.icon_2 = model.optString("icon_2");
                        itemBean.url = model.optString("url");
                        itemBean.key = model.optString("key");
                        itemBean.type = model.optString("type");
                        // Items keyed "song" are dropped unless the request came from an audio
                        // room. For example, three items with one "song" leave two when
                        // isFromAudio is false.
                        if (!TextUtils.equals(itemBean.key, "song") || isFromAudio) {
                            webAppEntireList.add(itemBean);
                        }
                    }
                }
                H5PluginManager.this.webAppData.processForMultiPage(3);
                JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                    @Override
                    public void onComplete(Object result) {
                        if (H5PluginManager.this.listener != null) {
                            H5PluginManager.this.listener.onWebAppOpen(H5PluginManager.this.webAppData, "", "", "");
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                LivingLog.logVerbose(WatchMoreWanView.Companion.getTAG(), "请求数据失败");
                if (H5PluginManager.this.listener != null) {
                    H5PluginManager.this.listener.onError(errno, errmsg);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
            }
        };
        LivingLog.logVerbose(WatchMoreWanView.Companion.getTAG(), "请求数据开始");
        // The endpoint depends on isFullScreenAudioRoom, and sort adds is_wide=1.
        HttpRequest<JSONObject> request = new JsonRequest(1, isFullScreenAudioRoom ? HttpConstant.H5Plugin.publicRoomPlayMenuUrl : HttpConstant.H5Plugin.apiGamePlayMenuUrl, listener);
        request.addPostParameter("authorid", authorId);
        if (sort) {
            request.addPostParameter("is_wide", "1");
        }
        this.requestTask = HttpClient.addRequest(request);
        if (reloadUrl) {
            Tracker.loadUrl(this, this.currentUrl);
        }
    }

    /**
     * Reports the clicked item's url to the menu-click callback. The "isproom " key includes a
     * trailing space, and the page receives it with that space.
     */
    public void notifyWatchItemClick(WebAppWatchLiveItemBean webAppItem, boolean isFullScreen) {
        try {
            JSONObject param = new JSONObject().put("clickurl", webAppItem.url).put("isproom ", isFullScreen);
            callbackJs(this.menuClickCallback, JSBridgeUtil.buildResult(0, "", param));
        } catch (JSONException e) {
            ToastUtils.showEmptyToast(BaseApplication.getContext(), "js error");
        }
    }

    /**
     * Tells the page about a menu click only when url points to the page already loaded, ignoring
     * the query. Returns false when nothing was sent, so the caller can load the URL another way.
     */
    public boolean notifyMenuClick(String url, boolean isProom) {
        if (this.menuClickCallback == null) {
            return false;
        }
        if (isSamePage(url)) {
            try {
                JSONObject param = new JSONObject().put("clickurl", url).put("isproom ", isProom);
                callbackJs(this.menuClickCallback, JSBridgeUtil.buildResult(0, "", param));
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Completes the file chooser started in onShowFileChooser, matched by request code 1. On API
     * 29 or later the picked file goes through FileProvider with the authority made from the
     * package name plus ".fileProvider".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result;
        if (requestCode == 1) {
            try {
                List<LocalMediaData> mediaList = MediaPrepareActivity.parseResultWithCode(1, requestCode, resultCode, data);
                if (mediaList != null && mediaList.size() > 0) {
                    String finalPath = mediaList.get(0).path;
                    if (!TextUtils.isEmpty(finalPath)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            result = FileProvider.getUriForFile(AppEnvLite.getContext(), AppEnvLite.getPackageName2() + ".fileProvider", new File(finalPath));
                        } else {
                            result = Utils.getFileUri(this.context, new File(finalPath));
                        }
                        if (this.fileChooserCallback != null) {
                            this.fileChooserCallback.onReceiveValue(new Uri[]{result});
                            this.fileChooserCallback = null;
                        }
                    }
                } else if (this.fileChooserCallback != null) {
                    this.fileChooserCallback.onReceiveValue(null);
                    this.fileChooserCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyEvent(String event, int width, int height) {
        callbackEvent(event, width, height);
    }

    /**
     * A shown id goes inside the standard result envelope, a hidden one as a bare {"id": key}
     * object, so the page tells them apart by shape.
     */
    public void notifyIdChanged(boolean shown, String key) {
        if (this.pLayoutClickCallback != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("id", key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callbackJs(this.pLayoutClickCallback, shown ? JSBridgeUtil.buildResult(0, "", data) : data);
        }
    }

    /**
     * Formats GUARD_RANK_URL with url and the uid and loads it directly. It skips loadUrl's token,
     * cookie and currentUrl handling.
     */
    public void loadUserUrl(String url) {
        String requestUrl = String.format(H5UrlConstants.GUARD_RANK_URL, url, UserUtilsLite.getUid());
        Tracker.loadUrl(this.webView, requestUrl);
    }

    /**
     * Releases everything the manager owns. Other calls after it do nothing or return empty
     * results, because webView, webViewMap and listener are null.
     */
    public void destroy() {
        if (this.actionCallback != null) {
            this.actionCallback = null;
        }
        if (this.jsBridge != null) {
            this.jsBridge.destroy();
        }
        try {
            if (this.webView != null) {
                // The WebView is detached from its parent before it is stopped and destroyed.
                ViewParent parent = this.webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.webView);
                }
                this.webView.stopLoading();
                this.webView.getSettings().setJavaScriptEnabled(false);
                this.webView.clearCache(false);
                this.webView.clearHistory();
                this.webView.clearView();
                this.webView.removeAllViews();
                this.webView.destroy();
                this.webView = null;
            }
            // Children are destroyed before the map is nulled, since removeAllWebViews needs both
            // the map and the container.
            if (this.webViewMap != null) {
                removeAllWebViews();
                this.webViewMap.clear();
                this.webViewMap = null;
            }
        } catch (Exception e) {
        } finally {
            this.context = null;
            this.container = null;
            this.listener = null;
            this.h5Token = null;
        }
        // The share component is released after the views, outside the try.
        if (this.shareComponent != null) {
            this.shareComponent.release();
        }
    }

    /**
     * Tells the main WebView about a full-screen change. It does nothing before init or after
     * destroy.
     */
    public void setFullScreen(boolean fullscreen) {
        if (this.webView != null) {
            this.webView.fullScreenChange(fullscreen);
        }
    }

    /**
     * Gives the main WebView the scroll controller through setViewPagerController.
     */
    public void setScrollController(ScrollController scrollController) {
        if (this.webView != null) {
            this.webView.setViewPagerController(scrollController);
        }
    }
}
