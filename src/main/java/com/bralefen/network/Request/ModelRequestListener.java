package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

/**
 * Callbacks of a ModelRequest: onAsyncResponse on the network thread, then onResponse on the main
 * thread with the same result; onFailure on the main thread with the server errno and message
 * (-1 for a transport error) and whatever result was parsed.
 */
public interface ModelRequestListener<T> {

    void onAsyncResponse(T response);

    void onResponse(T response);

    void onFailure(HttpError error, int errno, String errmsg, T response);
}
