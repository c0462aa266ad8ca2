/*
 * Static entry points that finish an HttpRequest and hand it to HttpClientNative, either as an
 * async HttpTask or as a blocking call that returns an HttpResponse. The signed path appends
 * signature parameters to the URL and adds auth headers, or only the User-Agent for two fixed
 * storage URL prefixes. The unsigned path adds just the User-Agent. The one-argument addRequest,
 * send, sendRequest and execute all take the signed path. Preparation changes the request in
 * place, so preparing a request twice appends the signature and headers again.
 */
package com.bralefen.network;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a HttpClient class, you can send request and get response
 * 
 */
public class HttpClient {

    private static HttpClient instance = new HttpClient();

    /**
     * Returns null for a null request, which HttpClientNative.startTask then turns into a null
     * task.
     */
    private static HttpRequest prepareRequest(HttpRequest request, boolean appendSignature) {
        if (request == null) {
            return null;
        }
        if (appendSignature) {
            appendSignature(request);
        }
        addDefaultHeaders(request);
        return request;
    }

    public static HttpTask startTask(HttpRequest request, boolean appendSignature) {
        return HttpClientNative.startTask(prepareRequest(request, appendSignature));
    }

    /**
     * get HttpClient instance to send request
     */
    public static HttpClient getInstance() {
        return instance;
    }
    /**
     * Unlike prepareRequest, this always adds the signature, and the headers depend on the URL.
     */
    public static HttpRequest prepareSignedRequest(HttpRequest request) {
        if (request == null) {
            return null;
        }
        appendSignature(request);
        addHeaders(request);
        return request;
    }

    public static HttpTask startSignedTask(HttpRequest request) {
        return HttpClientNative.startTask(prepareSignedRequest(request));
    }

    /**
     * Sends the request signed, with the auth headers; the task can cancel it.
     */
    public static HttpTask addRequest(HttpRequest request) {
        return startSignedTask(request);
    }

    /**
     * Signed as addRequest when signed is true; otherwise sent with the default headers only, as
     * for file downloads.
     */
    public static HttpTask addRequest(HttpRequest request, boolean signed) {
        // Unsigned requests get no signature and only the User-Agent header.
        return signed ? startSignedTask(request) : startTask(request, false);
    }

    public static HttpTask addStringRequest(HttpRequest request, boolean signed) {
        return addRequest(request, signed);
    }

    public static HttpTask send(HttpRequest request) {
        return addRequest(request);
    }

    public static HttpTask sendRequest(HttpRequest request) {
        return addRequest(request);
    }

    public static HttpTask execute(HttpRequest request) {
        return addRequest(request);
    }

    public static HttpResponse executeSignedSync(HttpRequest request) {
        return HttpClientNative.executeSync(prepareSignedRequest(request));
    }

    public static HttpResponse executeSyncUnsigned(HttpRequest request) {
        // Sent exactly as given, with no signature and no headers added.
        return HttpClientNative.executeSync(request);
    }

    private static void addHeaders(HttpRequest request) {
        HashMap<String, String> headers;
        // Requests to either fixed storage prefix get the default headers, so no token cookie is
        // sent there; all others get the auth headers.
        if(!TextUtils.isEmpty(request.getUrl()) && (request.getUrl().contains("http://gift.s3.example/gift-pay") || request.getUrl().contains("http://picture.s3.example/pictures/"))){
            headers = getDefaultHeaders();
        } else {
            headers = getAuthHeaders();
        }
        
        if (null != headers && !headers.isEmpty()) {
            String key;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                key = entry.getKey();
                // Entries with an empty key are skipped rather than added as headers.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                request.addHeader(key, entry.getValue());
            }
        }
    }

    private static void addDefaultHeaders(HttpRequest request) {
        HashMap<String, String> headers = getDefaultHeaders();

        if (null != headers && !headers.isEmpty()) {
            String key;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                key = entry.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                request.addHeader(key, entry.getValue());
            }
        }
    }

    private static void appendSignature(HttpRequest request) {
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Joins the signature with the right separator: x becomes x?, x?a=1 becomes x?a=1&, and a
        // URL already ending in ? or & is left as is.
        if (!url.contains("?")) {
            url += "?";
        }
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        String sig = HttpUtils.getSignatureParams();
        // A leading ? on the signature is dropped so it is not doubled: x?a=1 with ?s=9 becomes
        // x?a=1&s=9.
        if (sig.indexOf("?") == 0) {
            sig = sig.substring("?".length());
        }
        url += sig;
        request.setUrl(url);
    }

    /**
     * get commonHeaders
     *
     * @return headers that used to add to request headers
     */
    public static HashMap<String, String> getAuthHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The cookie is added only when a token exists, while User-Agent is always present.
        if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
            headers.put("Cookie", "token=" + UserUtilsLite.getToken());
        }
        headers.put("User-Agent", HttpUtils.getUserAgent());
        return headers;
    }
    
    public static HashMap<String, String> getDefaultHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", HttpUtils.getUserAgent());
        return headers;
    }
}
