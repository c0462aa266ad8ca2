package com.bralefen.h5plugin.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native method a web page can call through JSBridge: its name, the id of the page's callback
 * (for the result) and its parameters.
 */
public interface IJSBridgeMethod {
    void onCall(String method, String callback, JSONObject params) throws JSONException;
}
