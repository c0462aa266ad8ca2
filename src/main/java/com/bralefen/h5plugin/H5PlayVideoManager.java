/*
 * Turns play-video requests from a web page into video widgets on the render engine and reports
 * each outcome back to the page's JavaScript callback. playVideo copies the request into an
 * H5PlayVideoInfo. A "zip" request is downloaded through H5VideoLoadManager and shown as a one-off
 * GiftWidget. Any other request goes to renderVideo, which creates, updates, pauses, resumes or
 * removes an H5VideoPlayerWidget kept in a map by video key. Every result goes through callbackJS,
 * which posts the JavaScript call to the main thread and drops it once release() has run.
 */
package com.bralefen.h5plugin;

import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.h5video.IH5PlayVideoListener;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.proom.effect.WidgetZorder;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.GiftWidget;
import com.bralefen.video_render.widget.H5VideoPlayerWidget;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class H5PlayVideoManager {
    private static final String TAG = "H5PlayVideoManager";
    /**
     * Set only by release(). Runnables already posted by callbackJS check it when they run, so
     * queued callbacks are dropped after release.
     */
    private boolean released;
    private WebView webView = null;
    /**
     * Holds only widgets made on the non-zip path; gift widgets from zip requests are never stored
     * here. Insertion order is kept, and release() walks it to take every widget off the engine.
     */
    private final LinkedHashMap<String, H5VideoPlayerWidget> widgets = new LinkedHashMap<>();
    private TargetScreenSurface mainSurface;
    private TargetScreenSurface subSurface;
    private H5VideoLoadManager loadManager;
    /**
     * Player widgets report through this listener. Each report becomes a result with code 0, so a
     * failure reaches the page only through the "error" field of the inner JSON.
     */
    private final IH5PlayVideoListener videoListener = new IH5PlayVideoListener() {
        @Override
        public void onVideoCallback(String callback, int id, int state, int error) {
            callbackJS(webView, callback, JSBridgeUtil.buildResult(0, "", buildResultJson(id, state, error)));
        }
    };
    /**
     * Bound to the main looper, so every WebView call made by callbackJS runs on the UI thread,
     * whatever thread reported the event.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public H5PlayVideoManager(TargetScreenSurface mainSurface, TargetScreenSurface subSurface) {
        this.mainSurface = mainSurface;
        this.subSurface = subSurface;
        // Shared singleton, so downloads are handled by the same loader across manager instances.
        loadManager = H5VideoLoadManager.getInstance();
    }

    /**
     * 按视频key查找播放控件，根据videoAction播放、暂停、恢复或移除
     *
     * @param h5PlayVideoInfo
     */
    private void renderVideo(H5PlayVideoInfo h5PlayVideoInfo) {
        // A null request returns without any callback to the page.
        if (h5PlayVideoInfo == null) {
            return;
        }
        H5VideoPlayerWidget widget = widgets.get(h5PlayVideoInfo.getKey());
        // When isCurrentVideo returns false, the existing widget is removed and treated as absent.
        // A following pause, resume or remove then reports -1001, and a play builds a new widget.
        if (widget != null && !widget.isCurrentVideo(h5PlayVideoInfo)) {
            removeWidget(h5PlayVideoInfo);
            widget = null;
        }

        // Actions 2 and above need a live widget for the key; anything 1 or below takes the
        // play/update path further down.
        if (h5PlayVideoInfo.mVideoAction > 1) {
            if (widget == null) {
                // -1001 means "no widget for this key", reported through the listener with the
                // request's action as the state.
                notifyError(h5PlayVideoInfo, -1001);
                return;
            }
            // An action above 4 finds the widget and then does nothing, with no callback.
            switch (h5PlayVideoInfo.mVideoAction) {
                case 2:
                    widget.pausePlayback();
                    break;
                case 3:
                    widget.resumePlayback();
                    break;
                case 4:
                    removeWidget(h5PlayVideoInfo);
                    break;
            }
            return;
        }

        // A zIndex above 0 goes to mainSurface, and 0 or below goes to subSurface; showGiftVideo
        // picks the surface the same way.
        TargetScreenSurface targetScreenSurface = h5PlayVideoInfo.mZorderIndex > 0 ? mainSurface : subSurface;
        // Converts x/y/width/height to edges: x=10, y=20, w=100, h=50 gives Rect(left 10, top 20,
        // right 110, bottom 70).
        Rect rect = new Rect(h5PlayVideoInfo.mViewPortX, h5PlayVideoInfo.mViewPortY,
                h5PlayVideoInfo.mViewPortW + h5PlayVideoInfo.mViewPortX,
                h5PlayVideoInfo.mViewPortH + h5PlayVideoInfo.mViewPortY);

        DisplayMode targetMode = DisplayMode.CLIP; //默认为裁剪显示
        if (h5PlayVideoInfo.mRenderMode == 1) {
            targetMode = DisplayMode.FIT; //等比缩放
        } else if (h5PlayVideoInfo.mRenderMode == 2) {
            targetMode = DisplayMode.FULL;//全部显示，可能拉伸
        }
        // A new widget gets the request's zIndex at construction, and an existing one is given the
        // new info and re-added with the new rect and mode.
        if (widget == null) {
            H5VideoPlayerWidget newWidget = new H5VideoPlayerWidget(h5PlayVideoInfo, videoListener, h5PlayVideoInfo.mZorderIndex);
            widgets.put(h5PlayVideoInfo.getKey(), newWidget);
            VideoRenderEngine.INSTANCE.addWidgetToScreen(newWidget, targetScreenSurface, rect, targetMode);
        } else {
            widget.setPlayVideoInfo(h5PlayVideoInfo);
            widgets.put(h5PlayVideoInfo.getKey(), widget);
            VideoRenderEngine.INSTANCE.addWidgetToScreen(widget, targetScreenSurface, rect, targetMode);
            // The z-order is touched only when it differs from the requested zIndex.
            if (widget.getZOrder() != h5PlayVideoInfo.mZorderIndex) {
                widget.setZOrder(h5PlayVideoInfo.mZorderIndex);
            }
        }
    }

    /**
     * Downloads the zip video asynchronously. A failure reports -100001, and a success plays the
     * file as a gift widget.
     */
    private void loadZipVideo(PlayVideoData data, H5PlayVideoInfo info) {
        loadManager.loadVideoAsync(data, new H5VideoLoadManager.OnDownloadPngListener() {
            @Override
            public void onError(PlayVideoData data) {
                notifyError(info, -100001);
            }

            @Override
            public void onSuccess(PlayVideoData data, String filePath) {
                // Only "webm" and "h264" are handled; any other videoType finishes the download
                // with nothing shown and no callback.
                if (TextUtils.equals(data.videoType, "webm")) {
                    showGiftVideo(info, filePath, GiftWidget.GiftType.Gift_VideoWebm);//webm下载成功,立刻播放webm
                } else if (TextUtils.equals(data.videoType, "h264")) {
                    showGiftVideo(info, filePath, GiftWidget.GiftType.Gift_VideoH264);//h264下载成功,立刻播放h264
                }

            }
        });
    }

    private void notifyListener(H5PlayVideoInfo h5PlayVideoInfo, int error) {
        IH5PlayVideoListener listener = this.videoListener;
        if (listener != null) {
            // The request's videoAction is sent as the state, so the page can match the error to
            // the action it asked for.
            listener.onVideoCallback(h5PlayVideoInfo.mCallback, h5PlayVideoInfo.mId, h5PlayVideoInfo.mVideoAction, error);
        }
    }

    /**
     * Codes used here are -1001 (no widget for pause/resume/remove), -100001 (zip download failed)
     * and -100002 (gift widget could not show).
     */
    private void notifyError(H5PlayVideoInfo h5PlayVideoInfo, int error) {
        notifyListener(h5PlayVideoInfo, error);
    }

    /**
     * 通知webView回调js
     *
     * @param webView
     * @param callback
     * @param result
     */
    private void callbackJS(final WebView webView, final String callback, final JSONObject result) {
        HLog.d(TAG, "callbackJS callback:" + callback + "result：" + result);
        // Posting defers the call to the main thread, and the released check runs at that point,
        // not when the callback is queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (webView != null && !TextUtils.isEmpty(callback)) {
                    if (result != null) {
                        // Above API 19, evaluateJavascript runs the call directly; older versions
                        // load a "javascript:" URL. For callback "cb" and result {"id":3} the
                        // script is cb({"id":3}).
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(callback + "(" + result.toString() + ")", null);
                        } else {
                            Tracker.loadUrl(webView, "javascript:" + callback + "(" + result.toString() + ")");
                        }
                    } else {
                        // With a null result the callback is called with no arguments.
                        Tracker.loadUrl(webView, "javascript:" + callback + "()");
                    }
                }
            }
        });
    }

    /**
     * Builds the inner payload {"id","videoAction","error"}. Exceptions are only printed, and the
     * object built so far is returned.
     */
    private JSONObject buildResultJson(int id, int videoAction, int error) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("id", id);
            result.put("videoAction", videoAction);
            result.put("error", error);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Does nothing for an unknown key. Otherwise it drops the key from the map before taking the
     * widget off the engine.
     */
    private void removeWidget(H5PlayVideoInfo h5PlayVideoInfo) {
        H5VideoPlayerWidget widget = widgets.get(h5PlayVideoInfo.getKey());
        if (widget == null) {
            return;
        }
        widgets.remove(h5PlayVideoInfo.getKey());
        VideoRenderEngine.INSTANCE.removeWidget(widget, true);
    }

    /**
     * Entry point for a JS play request. The WebView given here is the one every later callback
     * for this manager goes to, including callbacks from asynchronous zip downloads.
     */
    public void playVideo(WebView webView, String callback, PlayVideoData data) {
        LivingLog.logTag("dev_log", "playVideo---callback:" + callback + "，params：" + data);
        if (this.webView != webView) {
            this.webView = webView;
        }
        H5PlayVideoInfo info = new H5PlayVideoInfo();
        info.mId = data.id;
        info.mVideoType = data.videoType;
        info.mFilePath = data.filepath;
        info.mPlayUrl = data.url;
        info.mMd5 = data.md5;
        info.mVideoAction = data.videoAction;
        info.mViewPortX = data.left;
        info.mViewPortY = data.top;
        info.mViewPortW = data.width;
        info.mViewPortH = data.height;
        info.mZorderIndex = data.zIndex;
        info.mLoop = data.loop;
        info.mRenderMode = data.renderMode;
        info.mDisableAudio = data.disableAudio;
        info.mCallback = callback;
        HLog.d(TAG, "playVideo: info.mId =" + info.mId + ",info.mVideoType=" + info.mVideoType + ",info.mFilePath=" + info.mFilePath + ",info.mPlayUrl="
                + info.mPlayUrl + ",info.mMd5 = " + info.mMd5 + ",info.mVideoAction=" + info.mVideoAction + ",info.mViewPortX="
                + info.mViewPortX + ",info.mViewPortY=" + info.mViewPortY + ",info.mViewPortW=" + info.mViewPortW + ",info.mViewPortH="
                + info.mViewPortH + ",info.mZorderIndex=" + info.mZorderIndex + ",info.mLoop=" + info.mLoop + "，data.ext"
                + data.ext + "，data.ver" + data.ver);

        // The file extension, not videoType, picks the route: "zip" downloads then plays a gift,
        // and anything else, including null, renders directly.
        if (TextUtils.equals("zip", data.ext)) {
            if (PreferenceCacheManagerLite.isDebugMode()) {
                ToastUtils.showShortToast(AppEnvLite.getContext(), "zip mode play");
            }
            loadZipVideo(data, info);
        } else {
            if (PreferenceCacheManagerLite.isDebugMode()) {
                ToastUtils.showShortToast(AppEnvLite.getContext(), "no zip mode play");
            }
            renderVideo(info);
        }
    }

    /**
     * Removes every tracked widget from the engine and empties the map. Setting released then
     * stops callbacks that are still waiting on the handler.
     */
    public void release() {
        for (H5VideoPlayerWidget widget : widgets.values()) {
            VideoRenderEngine.INSTANCE.removeWidget(widget, true);
        }
        widgets.clear();
        released = true;
    }

    /**
     * Plays a downloaded file once as a gift-layer widget. Success is reported with error 0 and
     * the message "播放成功", and a show error is reported as -100002.
     */
    private void showGiftVideo(H5PlayVideoInfo info, String filePath, GiftWidget.GiftType giftType) {
        HLog.d(TAG, "showVideo:   path=" + filePath + ", type = " + giftType);
        GiftWidget giftWidget = new GiftWidget(new GiftWidget.GiftListener() {
            @Override
            public void onShowError() {
                notifyError(info, -100002);
            }

            @Override
            public void onGiftBestTime() {

            }

            @Override
            public void onShowStart() {

            }

            @Override
            public void onShowSuccessed() {
                callbackJS(webView, info.mCallback, JSBridgeUtil.buildResult(0,
                        "播放成功", buildResultJson(info.mId, info.mVideoAction, 0)));
            }
        }, WidgetZorder.gift.ordinal());
        giftWidget.setAudioMode(info.mDisableAudio);
        boolean isEmulator = EmulatorCheck.getInstance().isEmulator();
        HLog.d(TAG, "showVideo isEmulator:" + isEmulator);
        // On an emulator nothing is shown, and neither the success nor the error callback fires.
        if (!isEmulator) {
            TargetScreenSurface targetScreenSurface = info.mZorderIndex > 0 ? mainSurface : subSurface;
            // Uses the whole surface's display rect, not the viewport from the request.
            giftWidget.show(giftType, targetScreenSurface, filePath, 1, targetScreenSurface.getDisplayRect(), 3000L);
        }
    }
}
