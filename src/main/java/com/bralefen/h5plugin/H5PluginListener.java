/*
 * Defines the callbacks an H5 plugin host implements to receive events from the embedded page:
 * closing, JS calls and queries, video rectangles, sharing, errors, lifecycle and video playback.
 */
package com.bralefen.h5plugin;

import android.graphics.Rect;
import android.webkit.WebView;

import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface H5PluginListener {

    String BUTTON_PLAY = "btnPlay";
    String BUTTON_SCALE = "btnScale";
    String BUTTON_MORE = "btnMore";

    void onClose();

    void onWebAppOpen(WebAppData webAppData, String url, String title, String text);

    /**
     * May throw JSONException, so an implementation can let JSON parse failures go back to the
     * caller.
     */
    JSONObject handleJsCall(JSONObject result) throws JSONException;

    void onJsCallback(JSONObject result);

    void onJsEvent(JSONObject result);

    void onVideoRect(String id, int left, int top, int width, int height);

    void onWatchLiveList(List<WebAppWatchLiveItemBean> list, String created_by_name, String created_by_img, String created_by_uid);

    void onShareRequest(String title, String href);

    JSONObject handleJsQuery(JSONObject result) throws JSONException;

    void onReload();

    HashMap<String, Rect> getViewRects();

    void onUrlChanged(String url);

    void onError(int errorType, String name);

    void onDestroy();

    /**
     * Same parameters as H5PlayVideoManager.playVideo, so an implementation can forward the call
     * to it unchanged.
     */
    void playVideo(WebView webView, String callback, PlayVideoData data);

    void updateViewRects(ArrayList<Rect> arrayList);

    void onResume();
}
