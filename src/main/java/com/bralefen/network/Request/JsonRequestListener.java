package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

import org.json.JSONObject;

/**
 * Callbacks of a JsonRequest, on the main thread: the whole reply object for errno 0, else the
 * errno, errmsg and reply (null when there was none).
 */
public interface JsonRequestListener {

    void onResponse(JSONObject response);

    void onFailure(HttpError error, int errno, String errmsg, JSONObject response);
}
