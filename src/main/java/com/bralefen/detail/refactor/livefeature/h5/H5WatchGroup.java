/*
 * Connects a live-watch screen to an H5 web plugin. It owns an H5PluginManager for the plugin web
 * view, an H5PlayVideoManager that plays native video on two texture views, and a WatchMoreWanView
 * panel that lists plugin entries. init must run first to supply the activity, container and
 * panel; initPlugin then creates the managers lazily, whether called from resumePlugin, from
 * onProomDataSync or directly. Room syncs, chat messages and panel clicks are forwarded into the
 * plugin manager, and plugin callbacks are forwarded out to H5WatchGroupListener and the smaller
 * callback interfaces. The wan flag, mirrored to statusListener, is set together with the plugin's
 * pending-visible flag from room sync, chat type 105 and onWebAppOpen.
 */
package com.bralefen.detail.refactor.livefeature.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.chat.ChatWebAppChange;
import com.bralefen.detail.refactor.watchmore.WatchMoreWanListener;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5PluginListener;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.PlayVideoData;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.proom.page.ProomData;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.H5PluginWebView;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.MsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class H5WatchGroup implements PopupViewObserver {

    private static final String h5Tag = "H5PluginManager";
    private final String tag = "WatchesActivity";
    private Activity activity;
    private String roomId;
    private AuchorBean author;
    private boolean isLandscape;
    private boolean isFullscreen;
    private WatchMoreWanListener watchMoreListener;
    private boolean isCurrentAnchor;
    private boolean isLinkMode;
    /**
     * Stays true until the first room sync that reaches an existing plugin manager. On that sync
     * the default url is loaded even if the plugin already reports it as loaded.
     */
    private boolean isFirstSync = true;
    private boolean isShown;
    private H5WatchGroupListener listener;
    public H5PluginManager pluginManager;
    public H5PlayVideoManager playVideoManager;
    /**
     * Screen rectangles reported by the plugin through updateViewRects; isPointInAnchor hit-tests
     * touch points against them.
     */
    private ArrayList<Rect> anchorRects = new ArrayList<>();
    private boolean isWanMode = false;
    private ViewGroup container;
    private H5HideGiftPanelCallback hideGiftPanelCallback;
    private H5StatusListener statusListener;
    private H5WatchGroupCallback watchGroupCallback;
    /**
     * Panel item handlers keyed by item.key. A key that is absent, or mapped to null, falls back
     * to defaultProcessor.
     */
    private ArrayMap<String, H5ItemProcessor> itemProcessors = new ArrayMap<>();
    H5ItemProcessor defaultProcessor;

    public H5WatchGroup() {
        // A "song" item reads author's uid without a null check, so author must already be set
        // when such an item is clicked.
        itemProcessors.put("song", new H5ItemProcessor() {
            @Override
            public void process(WebAppWatchLiveItemBean item) {
                if (listener != null) {
                    listener.onSongSelected(roomId, author.getUid());
                }
            }
        });
        defaultProcessor = new H5ItemProcessor() {
            @Override
            public void process(WebAppWatchLiveItemBean item) {
                // Items of type "call_h5" go straight to the plugin. Any other item is first
                // offered to notifyMenuClick, and only if that returns false is the item's
                // formatted url loaded in the plugin.
                if ("call_h5".equals(item.type)) {
                    pluginManager.notifyWatchItemClick(item,
                            isLinkMode);
                } else {
                    if (!pluginManager.notifyMenuClick(item.url, isLinkMode)) {
                        Tracker.loadUrl(pluginManager, StringUtils.formatUrl(item.url));
                    }
                }
            }
        };
    }

    /**
     * Keeps isWanMode and statusListener in step. Every caller follows it with
     * pluginManager.setPendingVisible using the same value.
     */
    private void setWanStatus(boolean isWan) {
        isWanMode = isWan;
        if (statusListener != null) {
            statusListener.onWanStatusChanged(isWan);
        }
    }

    /**
     * Plays a fixed h264 clip with id 111 in a 200x500 box at left 100, top 200 on the plugin's
     * main web view, but only if the video manager already exists.
     */
    private void playTestVideo() {
        H5PluginWebView webView = pluginManager.getMainWebView();
        PlayVideoData videoData = new PlayVideoData();
        videoData.id = 111;
        videoData.videoType = "h264";
        videoData.videoAction = 1;
        videoData.left = 100;
        videoData.top = 200;
        videoData.width = 200;
        videoData.height = 500;
        videoData.zIndex = 1;
        videoData.url = "http://static.video.example/Object.access/media/amotZ2lmdC0wMDAxLW16emQubXA0";
        if (playVideoManager != null) {
            playVideoManager.playVideo(webView, "test", videoData);
        }
    }

    /**
     * Does nothing without an activity, plugin support or an author. It uses the isLinkMode
     * argument rather than the field and does not store it. It also passes true as the third
     * loadWatchData argument, where the panel paths pass false.
     */
    public void resumePlugin(boolean needResumePlayer, boolean isLinkMode) {
        if (activity == null || !H5PluginManager.canUseH5Plugin()
                || author == null) {
            return;
        }
        initPlugin(activity);
        // The web view is hidden on every resume; setPluginEnabled is the call that shows it
        // again.
        pluginManager.setWebViewVisible(false);
        if (needResumePlayer) {
            pluginManager.onRoomChanged(UserUtils.getCurrentAuthor(), author,
                    roomId);
            pluginManager.loadWatchData(author.getUid(), roomId, true,
                    isCurrentAnchor, isLinkMode);
        }
    }

    /**
     * isShown is recorded even when the plugin is unusable. When the listener asks to keep
     * playing, clear-screen is forced on whatever isVisible is.
     */
    public void setPluginVisible(boolean isVisible) {
        isShown = isVisible;
        if (H5PluginManager.canUseH5Plugin() && pluginManager != null) {
            if (listener != null && listener.shouldKeepPlaying()) {
                pluginManager.setClearScreen(true);
            } else {
                pluginManager.setClearScreen(isVisible);
            }
        }
    }

    /**
     * true maps to the plugin's resume hook and false to its pause hook.
     */
    public void setInForeground(boolean b) {
        if (pluginManager != null) {
            if (b) pluginManager.onActivityResume(); else pluginManager.onActivityPause();
        }
    }

    public void notifyH5Event(String from, int type, int ret) {
        if (pluginManager != null) {
            pluginManager.notifyEvent(from, type, ret);
        }
    }

    /**
     * Becomes a no-op once release has cleared the activity.
     */
    public void sendLiveStatus(boolean isTeam, String pKChannelId) {
        if (activity == null) {
            return;
        }
        if (pluginManager != null) {
            pluginManager.notifyIdChanged(isTeam, pKChannelId);
        }
    }

    public void reloadPlugin() {
        if (pluginManager != null) {
            pluginManager.reloadRoomInfo();
        }
    }

    /**
     * The room id is stored before the author so that setAuthor hands the new room id to the
     * panel. Both values are stored even when the plugin is unusable, so a later initPlugin or
     * resumePlugin can use them.
     */
    public void setAuthorAndRoom(AuchorBean userBean,
            AuchorBean authorBean, String roomId) {
        this.setRoomId(roomId);
        this.setAuthor(authorBean);
        if (!H5PluginManager.canUseH5Plugin()) {
            return;
        }
        if (pluginManager != null) {
            pluginManager.onRoomChanged(userBean, authorBean,
                    roomId);
        }
    }

    public void startPlugin() {
        if (pluginManager != null) {
            pluginManager.onHostStart();
        }
    }

    public void stopPlugin() {
        if (pluginManager != null) {
            pluginManager.onActivityPause();
        }
    }

    /**
     * The flags are stored before the capability check, so setListener can replay the current
     * orientation once the plugin manager exists. The web view is hidden and only then told about
     * the new orientation.
     */
    public void onOrientationChanged(boolean isLandscape, boolean isFullscreen) {
        this.isLandscape = isLandscape;
        this.isFullscreen = isFullscreen;
        if (!H5PluginManager.canUseH5Plugin() || pluginManager == null) {
            return;
        }
        LivingLog.debug(tag, "orientationChanged " + isLandscape);
        pluginManager.setWebViewVisible(false);
        pluginManager.onScreenOrientationChange(isLandscape);

    }

    /**
     * Clears isWanMode directly, so statusListener is not told. roomId, author, isLinkMode and
     * isFirstSync are kept.
     */
    public void reset() {
        isWanMode = false;
        isCurrentAnchor = false;
        isFullscreen = false;
        isLandscape = false;
        if (pluginManager != null) {
            pluginManager.resetState();
        }
    }

    /**
     * A null author is stored but not passed on to the panel. The panel gets the current roomId as
     * its relate id, so set the room id first.
     */
    public void setAuthor(AuchorBean author) {
        this.author = author;
        if (this.author == null) {
            return;
        }
        if (watchMoreListener != null) {
            watchMoreListener.setAuthorId(author.getUid());
            watchMoreListener.setRelateId(roomId);
        }
    }

    public boolean isWanShowing() {
        return isWanMode;
    }

    public void setAnchorFlag(boolean isCurrentAnchor) {
        this.isCurrentAnchor = isCurrentAnchor;
    }

    public void setHideGiftPanelCallback(
            H5HideGiftPanelCallback hideGiftPanelCallback) {
        this.hideGiftPanelCallback = hideGiftPanelCallback;
    }

    public void setStatusListener(H5StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setWatchGroupCallback(
            H5WatchGroupCallback watchGroupCallback) {
        this.watchGroupCallback = watchGroupCallback;
    }

    /**
     * init must run before this call, because watchMoreListener is dereferenced whenever listener
     * is non-null. The listener also becomes the panel's invisible callback, and the stored
     * orientation is replayed to an existing plugin manager.
     */
    public void setListener(H5WatchGroupListener listener) {
        this.listener = listener;
        if (listener != null) {
            this.watchMoreListener.setInvisibleCallBack(listener);
            if (pluginManager != null) {
                pluginManager.onScreenOrientationChange(isLandscape);
            }
        }
    }

    public void setLinkMode(boolean linkMode) {
        this.isLinkMode = linkMode;
    }

    /**
     * If the plugin manager does not exist yet, the callback is dropped rather than kept. After
     * release it is ignored.
     */
    public void setProomActionCallback(
            H5PluginManager.ProomActionCallback callback) {
        if (activity == null) {
            return;
        }
        LivingLog.print("setProomActionCallback");
        if (pluginManager != null) {
            pluginManager.setActionCallback(callback);
        }
    }

    public void setProomLayoutInfoListener(
            H5PluginManager.ProomLayoutInfoListener l) {
        if (pluginManager != null) {
            pluginManager.setLayoutInfoListener(l);
        }
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Creates a new panel on each call and wires its clicks to wanClickListener. initPlugin later
     * registers this object as the panel's popup observer.
     */
    public void init(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        watchMoreListener = new WatchMoreWanView(activity);
        watchMoreListener.setOnWanClickListener(wanClickListener);
    }

    private WatchMoreWanView.OnWanClickListener wanClickListener = new WatchMoreWanView.OnWanClickListener() {

        @Override
        public void onItemClick(View view, WebAppWatchLiveItemBean item) {
            if (item != null) {
                // containsKey is checked separately because a key can be present with a null
                // processor. That case also falls back to defaultProcessor.
                if (itemProcessors.containsKey(item.key)) {
                    H5ItemProcessor itemP = itemProcessors.get(item.key);
                    if (itemP != null) {
                        itemP.process(item);
                    } else {
                        defaultProcessor.process(item);
                    }
                } else {
                    defaultProcessor.process(item);
                }
            }
            // The panel is dismissed after every click, including a click with a null item.
            if (watchMoreListener != null) {
                watchMoreListener.dismiss();
            }
        }

        @Override
        public void onHidden() {
            // When the panel hides, the watch data is requested again, provided both an author and
            // a plugin manager exist.
            if (author != null && pluginManager != null) {
                pluginManager.loadWatchData(author.uid, roomId,
                        false, isCurrentAnchor, isLinkMode);
            }
        }

        @Override
        public void dismiss() {
            if (listener != null) {
                listener.onWatchDismiss();
            }
        }

        // Room info is refreshed before the host hears that the panel is shown.
        @Override
        public void show() {
            if (pluginManager != null) {
                pluginManager.reloadRoomInfo();
            }
            if (listener != null) {
                listener.onWatchShow();
            }


        }

    };

    /**
     * The last argument to onPopViewChange is false when a popup shows and true in onPopupDismiss.
     */
    @Override
    public void onPopupShow(String popupTag) {
        if (pluginManager != null) {
            pluginManager.onPopViewChange(popupTag, false);
        }
    }

    public void setScrollController(ScrollController scrollController) {
        if (watchMoreListener != null) {
            watchMoreListener.setScrollController(scrollController);
        }
        if (pluginManager != null) {
            pluginManager.setScrollController(scrollController);
        }
    }

    public void onDetach() {

    }

    @Override
    public void onPopupDismiss(String popupTag) {
        if (pluginManager != null) {
            pluginManager.onPopViewChange(popupTag, true);
        }
    }

    /**
     * Bounds are inclusive on every edge, and null rects are skipped. For example, with a rect
     * from left 0, top 0 to right 100, bottom 100, the point (100, 50) is inside and (100.5, 50)
     * is not. An empty list always gives false.
     */
    public boolean isPointInAnchor(float x, float y) {
        if (anchorRects == null || anchorRects.size() <= 0) {
            return false;
        }

        for (Rect rect : anchorRects) {
            if (rect == null) {
                continue;
            }
            if (x <= rect.right && x >= rect.left && y <= rect.bottom
                    && y >= rect.top) {
                return true;
            }
        }
        return false;
    }

    /** A page's address loads in the plugin; any other value (the more panel's state) is its action. */
    public void setPluginUrl(String url) {
        if (pluginManager != null) {
            if (StringUtils.isHttpUrl(url)) {
                pluginManager.loadUrl(url);
            } else {
                pluginManager.showH5Game(url);
            }
        }
    }

    public void pushH5Value(String fromContxet, String fromEvent, Object object) {
        if (pluginManager != null) {
            pluginManager.notifyRecvMessage(fromContxet, fromEvent, object);
        }
    }

    public void pushH5Event(String fromContext, String fromEvent, String value) {
        if (pluginManager != null) {
            pluginManager.notifyRecvFromRoom(fromContext, fromEvent, value);
        }
    }

    /**
     * Returns true only when the plugin is supported, the manager exists and is pending visible,
     * and an author is set. In that case the panel is prepared, room info is reloaded and watch
     * data is requested, and the panel's data arrives later through the plugin callbacks.
     * Otherwise nothing is requested. The logs record each condition.
     */
    public boolean canShowWan() {
        LivingLog.info(WatchMoreWanView.Companion.getTAG(), "是否可以显示玩儿:"
                + "isPluginOpen:" + H5PluginManager.canUseH5Plugin());
        if (pluginManager != null) {
            LivingLog
                    .info(WatchMoreWanView.Companion.getTAG(),
                            "existH5Plugin:"
                                    + pluginManager.isPendingVisible());
        }
        LivingLog.info(WatchMoreWanView.Companion.getTAG(), "mAuthorBean:不为空:" + (author != null));
        if (H5PluginManager.canUseH5Plugin() && pluginManager != null
                && pluginManager.isPendingVisible() && author != null) {
            LivingLog.info(WatchMoreWanView.Companion.getTAG(), "请求数据");
            if (watchMoreListener != null) {
                watchMoreListener.prepareShow();
            }
            pluginManager.reloadRoomInfo();
            pluginManager.loadWatchData(author.uid, roomId, false,
                    isCurrentAnchor, isLinkMode);
            return true;
        }
        return false;
    }

    /**
     * Passing true is the only call in this class that makes the web view visible again.
     */
    public void setPluginEnabled(boolean b) {
        if (pluginManager != null) {
            pluginManager.setWebViewVisible(b);
        }
    }

    /**
     * With no activity, or with no h5_wan in the sync message, this returns before onLinkSynced,
     * so the host is not notified. Otherwise the plugin is created lazily before the bean is
     * applied.
     */
    public void onProomDataSync(ProomData lastProomData) {
        MsgBean msgBean = lastProomData.msgBean;
        if (activity == null) {
            return;
        }
        if (msgBean.h5_wan == null) {
            return;
        }
        initPlugin(activity);
        if (pluginManager != null) {
            H5WanBean bean = msgBean.h5_wan;
            LivingLog.info(h5Tag, "onLinkSyncPull: bean=" + bean.toString());
            HLog.d(tag, "H5PluginManager PlayView onLinkSyncPull bean=" + bean.toString());
            // Only an iswan value of 1 turns wan mode on; any other value turns it off.
            if (bean.getIswan() == 1) {
                setWanStatus(true);
                pluginManager.setPendingVisible(true);
            } else {
                setWanStatus(false);
                pluginManager.setPendingVisible(false);
            }
            String url = bean.getDefault_url();


            // The guest-support flag is applied on every sync, whether or not a url is loaded.
            pluginManager.setInitialLoadReady(bean.isSupport_guest());
            // An empty url loads nothing. After the first sync, a url loads only if the plugin
            // does not already have it loaded, so repeated syncs with the same default_url do not
            // reload the page.
            if (!TextUtils.isEmpty(url)
                    && (isFirstSync || !pluginManager.isLoadedUrl(url))) {
                LivingLog.debug(h5Tag, "onLinkSyncPull: load: " + url + "      isFirstSync=" + isFirstSync);
                if (ProomData.dynamicLayout) {
                    // Each parameter is appended only when it is non-empty, and Uri.Builder
                    // encodes it. For example, url "page" with proomId p1 and relateId r2, and
                    // with the user and owner ids empty, gives "page?proomId=p1&liveId=r2".
                    Uri.Builder uriBuilder = Uri.parse(url.trim()).buildUpon();
                    if (!TextUtils.isEmpty(lastProomData.getProomId())) {
                        uriBuilder.appendQueryParameter("proomId", lastProomData.getProomId());
                    }
                    if (!TextUtils.isEmpty(lastProomData.relateId)) {
                        uriBuilder.appendQueryParameter("liveId", lastProomData.relateId);
                    }
                    if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
                        uriBuilder.appendQueryParameter("userId", UserUtilsLite.getUserId());
                    }
                    if (!TextUtils.isEmpty(lastProomData.getOwnerUid())) {
                        uriBuilder.appendQueryParameter("authorId", lastProomData.getOwnerUid());
                    }
                    Tracker.loadUrl(pluginManager, uriBuilder.toString());
                } else {
                    // Parameters are added only when both roomTitle and roomName are non-empty.
                    // Values are encoded and extend any existing query. For example, url "page"
                    // with roomTitle 12 and roomName 34 gives "page?anchorid=12&boxid=34".
                    StringBuilder builder = new StringBuilder(url);
                    if (!TextUtils.isEmpty(lastProomData.roomTitle)
                            && !TextUtils.isEmpty(lastProomData.roomName)) {
                        builder.append(url.indexOf('?') >= 0 ? "&" : "?");
                        builder.append("anchorid=").append(Uri.encode(lastProomData.roomTitle))
                                .append("&").append("boxid=")
                                .append(Uri.encode(lastProomData.roomName));
                    }

                    Tracker.loadUrl(pluginManager, builder.toString());
                }
            }
            HLog.d(tag, "H5PluginManager PlayView onLinkSyncPull " +
                    "bean=" + bean +
                    " isFirstSync: " + isFirstSync +
                    " current loading url: " + pluginManager.getCurrentUrl() +
                    " isNotSameUrl: " + !pluginManager.isLoadedUrl(url)
            );
            // The flag is cleared only on syncs where a plugin manager exists.
            isFirstSync=false;
        }
        // This is reached even when no plugin manager exists after initPlugin ran.
        if (listener != null) {
            listener.onLinkSynced();
        }
    }

    /**
     * A no-op after release and before the plugin manager exists.
     */
    public void handleRoomIncome(ChatPRoomInComeBean bean) {
        if (activity == null) {
            return;
        }
        if (pluginManager != null) {
            pluginManager.onPRoomIncome(bean);
        }
    }

    public void sendJsonToH5(JSONObject json) {
        if (activity == null || json == null) {
            return;
        }
        if (pluginManager != null) {
            pluginManager.notifyProomData(json);
        }
    }

    public void resetH5State() {
        if (pluginManager != null) {
            pluginManager.resetState();
        }
    }

    public void sendJsonRequest(JSONObject message) {
        if (activity == null || message == null) {
            return;
        }
        if (pluginManager != null) {
            pluginManager.callbackSyncPullInfo(message);
        }
    }

    public void loadH5Url(String action) {
        if (pluginManager != null) {
            pluginManager.showH5Game(action);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pluginManager != null) {
            pluginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause() {
        if (pluginManager != null) {
            pluginManager.onActivityPause();
        }
    }

    /**
     * Only types 105 and 104 are handled. Both return early when the plugin is unusable, and every
     * other type is ignored.
     */
    public void onChatMessage(BaseChat chat) {
        if (chat == null) {
            return;
        }
        switch (chat.type) {
            // web app state change
            case 105:
                if (!H5PluginManager.canUseH5Plugin() || pluginManager == null) {
                    return;
                }
                if (chat instanceof ChatWebAppChange) {
                    ChatWebAppChange webAppChange = (ChatWebAppChange) chat;
                    if (webAppChange.isWan == 1) {
                        setWanStatus(true);
                        pluginManager.setPendingVisible(true);
                    } else {
                        setWanStatus(false);
                        pluginManager.setPendingVisible(false);
                    }
                    String url = webAppChange.loadUrl;
                    // The incoming url is compared unformatted against what is loaded, but the
                    // formatted url is what gets loaded.
                    if (!TextUtils.isEmpty(url) && !pluginManager.isLoadedUrl(url)) {
                        Tracker.loadUrl(pluginManager, StringUtils.formatUrl(url));
                    }
                }
                break;
            // web app plugin message
            case 104:
                if (!H5PluginManager.canUseH5Plugin() || pluginManager == null) {
                    return;
                }
                try {
                    LivingLog.debug(tag, "on dispatch TYPE_WEB_APP_PLUGIN_MSG. msg=" + chat.text);
                    // A text that is not valid JSON is printed and dropped, and the plugin is not
                    // notified.
                    JSONObject json = new JSONObject(chat.text);
                    pluginManager.notifyMessage(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns false when the back press was used to dismiss an open panel. It returns true when
     * there is nothing to dismiss, so the caller should carry on with its own handling.
     */
    public boolean handleBackPressed() {
        if (watchMoreListener != null && watchMoreListener.isShowing()) {
            watchMoreListener.dismiss();
            return false;
        }
        return true;
    }

    public void handleH5Message(JSONObject json) {
        if (pluginManager != null) {
            pluginManager.notifyMessage(json);
        }
    }

    public void handleH5Request(JSONObject json) {

        if (pluginManager != null) {
            pluginManager.notifyRefresh(json);
        }
    }

    /**
     * init always assigns a WatchMoreWanView, so the cast holds after init; before init this
     * returns null.
     */
    public WatchMoreWanView getWatchMoreView() {
        return (WatchMoreWanView) watchMoreListener;
    }

    /**
     * Idempotent: the plugin manager and the video manager are each created only when missing. The
     * container must hold the views Ko, Y4, WS and VS, because each lookup result is used.
     */
    public void initPlugin(Activity activity) {
        if (pluginManager == null) {
            pluginManager = new H5PluginManager(activity);
            // The plugin is mounted in the container, with Ko as its inner LinearLayout. Every
            // callback below forwards to the listener or the panel, or adjusts the wan state.
            pluginManager.init(container,
                    (LinearLayout) container.findViewById(R.id.Ko),
                    new H5PluginListener() {
                        @Override
                        public JSONObject handleJsQuery(JSONObject data) throws JSONException {
                            if (listener != null) {
                                return listener.onH5Query(data);
                            }
                            return null;
                        }

                        @Override
                        public JSONObject handleJsCall(JSONObject data) throws JSONException {
                            if (listener != null) {
                                return listener.onH5CallbackRequest(data);
                            }

                            return null;
                        }

                        @Override
                        public void onReload() {
                            if (hideGiftPanelCallback != null) {
                                hideGiftPanelCallback.onHideGiftPanel();
                            }
                        }

                        @Override
                        public void onJsEvent(JSONObject data) {
                            if (listener != null) {
                                listener.onH5Event(data);
                            }
                        }

                        @Override
                        public void onJsCallback(JSONObject data) {
                            if (listener != null) {
                                listener.onH5Message(data);
                            }
                        }

                        @Override
                        public HashMap<String, Rect> getViewRects() {
                            // Reports only "btnPlay", and only while view Y4 has a visible area on
                            // screen. Otherwise the map is empty.
                            HashMap<String, Rect> rects = new HashMap<>();
                            View view = container.findViewById(R.id.Y4);
                            Rect rect = new Rect();
                            if (view != null && view.getGlobalVisibleRect(rect)) {
                                LivingLog.debug(tag, "PlayView onH5GetAnchors  rect="
                                        + rect.toString());
                                rects.put("btnPlay", rect);
                            } else {
                                LivingLog.debug(tag, "PlayView onH5GetAnchors  rect not found!");
                            }
                            return rects;
                        }

                        @Override
                        public void onVideoRect(String name, int x, int y,
                                int width, int height) {

                            if (listener != null) {
                                listener.onH5ViewChanged(name, x, y, width, height);

                            }
                        }

                        @Override
                        public void onUrlChanged(String url) {
                            // The plugin's new url becomes the panel's token.
                            if (watchMoreListener != null) {
                                watchMoreListener.setH5Token(url);
                            }
                        }

                        // The plugin's close event reaches the host as onPluginReady.
                        @Override
                        public void onClose() {
                            if (listener != null) {
                                listener.onPluginReady();
                            }
                        }

                        @Override
                        public void playVideo(WebView webView, String id, PlayVideoData videoData) {
                            if (playVideoManager != null) {
                                playVideoManager.playVideo(webView, id, videoData);

                            }
                        }

                        @Override
                        public void onWatchLiveList(
                                List<WebAppWatchLiveItemBean> itemBeans,
                                String watchLiveTitleName,
                                String watchLiveTitleBgImage,
                                String id) {

                        }

                        @Override
                        public void onShareRequest(String url,
                                String channelId) {

                        }

                        @Override
                        public void updateViewRects(ArrayList<Rect> rects) {
                            // The stored list is cleared before copying. A null or empty report
                            // therefore leaves no anchors, and isPointInAnchor then returns false.
                            if (anchorRects == null) {
                                anchorRects = new ArrayList<>();
                            } else {
                                anchorRects.clear();
                                if (rects == null || rects.size() == 0) {
                                    return;
                                }
                                anchorRects.addAll(rects);
                            }
                        }

                        @Override
                        public void onResume() {
                            if (watchMoreListener != null) {
                                // On resume the panel's token is refreshed from the plugin
                                // manager's current token.
                                watchMoreListener.setH5Token(pluginManager.getToken());
                            }
                        }

                        @Override
                        public void onError(int action, String token) {
                            // Any plugin error clears the panel's data.
                            if (watchMoreListener != null) {
                                watchMoreListener.setData(null);
                            }
                        }

                        @Override
                        public void onWebAppOpen(WebAppData data,
                                String popup_position,
                                String popup_method,
                                String node_id) {
                            // Without an author this does nothing. A null data or list turns wan
                            // off without touching the panel. An empty list is still passed to the
                            // panel while wan turns off. A non-empty list turns wan on, fills the
                            // panel and sets the plugin pending visible.
                            if (author == null) {
                                return;
                            }
                            if (data == null || data.webAppEntireList == null) {
                                setWanStatus(false);
                                pluginManager.setPendingVisible(false);
                            } else {
                                if (data.webAppEntireList.isEmpty()) {
                                    if (watchMoreListener != null) {
                                        watchMoreListener.setData(data);
                                    }
                                    setWanStatus(false);
                                    pluginManager.setPendingVisible(false);
                                    return;
                                }
                                setWanStatus(true);
                                if (watchMoreListener != null) {
                                    watchMoreListener.setData(data);
                                }
                                pluginManager.setPendingVisible(true);
                            }

                        }

                        @Override
                        public void onDestroy() {
                            // A user who is not logged in is sent to the login screen instead.
                            // Otherwise this mirrors canShowWan's request: it needs a
                            // pending-visible plugin and an author, notifies watchGroupCallback,
                            // then reloads room info and watch data.
                            if (!UserUtilsLite.isLogin()) {
                                if (H5WatchGroup.this.activity != null) {
                                    ActivityJumpCenter.jumpLoginActivity(H5WatchGroup.this.activity);
                                }
                                return;
                            }
                            if (pluginManager == null
                                    || !pluginManager.isPendingVisible()
                                    || author == null) {
                                return;
                            }
                            if (watchGroupCallback != null) {
                                watchGroupCallback.onWatchGroupAction();
                            }
                            pluginManager.reloadRoomInfo();
                            pluginManager.loadWatchData(author.uid, roomId,
                                    false, isCurrentAnchor, isLinkMode);
                        }

                    });
            pluginManager.setWebViewVisible(false);
            if (watchMoreListener != null) {
                watchMoreListener.setPopupViewObserver(this);
            }
        }
        if (playVideoManager == null) {
            // Both texture views are made visible, and their target surfaces become the main and
            // sub outputs for native video requested by the plugin.
            RenderTextureView mainV = container.findViewById(R.id.WS);
            RenderTextureView subV = container.findViewById(R.id.VS);
            mainV.setVisibility(View.VISIBLE);
            subV.setVisibility(View.VISIBLE);
            playVideoManager = new H5PlayVideoManager(mainV.getTargetSurface(),
                    subV.getTargetSurface());
        }
    }

    public interface H5StatusListener {
        void onWanStatusChanged(boolean isWan);
    }

    public interface H5HideGiftPanelCallback {
        void onHideGiftPanel();
    }

    public interface H5WatchGroupCallback {
        void onWatchGroupAction();
    }

    public interface H5ItemProcessor {
        void process(WebAppWatchLiveItemBean item);
    }


    /**
     * The panel and the plugin manager are destroyed, but pluginManager keeps its reference.
     * Clearing activity makes the methods guarded by activity into no-ops, and clearing listener
     * silences the listener callbacks.
     */
    public void release() {

        if (watchMoreListener != null) {

            watchMoreListener.onDestroy();

        }
        if (pluginManager != null) {
            pluginManager.onActivityDestroy();
        }
        if (playVideoManager != null) {
            playVideoManager.release();
            playVideoManager = null;
        }
        activity = null;
        listener = null;
        statusListener = null;
    }

}
