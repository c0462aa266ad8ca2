package com.bralefen.h5plugin.bridge;

import org.json.JSONObject;

/**
 * Where JSBridge sends a method's result: calls the page's JavaScript function with params.
 */
public interface IJSCallback {
    void callbackJS(String function, JSONObject params);
}
