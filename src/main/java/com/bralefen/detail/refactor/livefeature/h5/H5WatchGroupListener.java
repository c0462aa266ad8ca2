/*
 * Callbacks that H5WatchGroup uses to report panel, room-sync and plugin events to its host.
 * onH5Query and onH5CallbackRequest return the JSON answer to plugin requests, and a true result
 * from shouldKeepPlaying forces clear-screen on.
 */
package com.bralefen.detail.refactor.livefeature.h5;

import com.prinono.zego.NobleInvisibleHelper;

import org.json.JSONException;
import org.json.JSONObject;

public interface H5WatchGroupListener extends NobleInvisibleHelper.InvisibleCallBack {
    void onWatchDismiss();

    boolean shouldKeepPlaying();

    void onSongSelected(String roomId, String authorUid);


    JSONObject onH5Query(JSONObject data) throws JSONException;

    JSONObject onH5CallbackRequest(JSONObject data) throws JSONException;

    void onH5Event(JSONObject data);

    void onLinkSynced();

    void onH5Message(JSONObject webAppPluginMsg);

    void onPluginReady();

    void onH5ViewChanged(String viewName, int x, int y, int width, int height);

    void onWatchShow();
}
