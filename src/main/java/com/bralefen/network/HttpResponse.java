package com.bralefen.network;

import okhttp3.Response;

/**
 * The reply of a synchronous call made through HttpClientNative.executeSync.
 */
public class HttpResponse {

    public final Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }
}
