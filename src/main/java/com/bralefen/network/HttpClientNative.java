/*
 * Owns one shared OkHttpClient, reached through a lazily created singleton, and turns HttpRequest
 * objects into OkHttp calls. buildRequest copies the URL, tag, headers, cache policy and body from
 * the HttpRequest. startTask enqueues the call inside an HttpTask, and executeSync runs it on the
 * calling thread and wraps the result in an HttpResponse.
 */
package com.bralefen.network;

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.bralefen.utils.LivingLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * This is a HttpClient class, you can send request and get response
 * 
 */
public class HttpClientNative {

    /**
     * Applied to connect, read and write separately, so a slow call can take longer than 20
     * seconds overall.
     */
    public static final int TIMEOUT_MS = 20 * 1000;

    private OkHttpClient okHttpClient = createOkHttpClient();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile HttpClientNative instance = null;

    /**
     * Builds the call, wraps it in a task and enqueues it; the reply reaches the request through
     * the task. A null request gives null.
     */
    public static HttpTask startTask(HttpRequest request) {
        if (request == null)
            return null;
        Request okRequest = buildRequest(request);
        Call call = HttpClientNative.getInstance().getOkHttpClient().newCall(okRequest);
        HttpTask task = new HttpTask();
        // The request is attached before enqueueing, so it is in place for any callback the task
        // runs.
        task.setRequest(request);
        task.enqueue(call);
        return task;
    }

    /**
     * get HttpClient instance to send request
     */
    public static HttpClientNative getInstance() {
        if (instance == null) {
            synchronized (HttpClientNative.class) {
                if (instance == null) {
                    instance = new HttpClientNative();
                }
            }
        }
        return instance;
    }

    private static OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);

        builder.readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);

        builder.writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);


        // Keeps up to 10 idle connections for 10 minutes; failed connections are not retried
        // automatically.
        ConnectionPool pool = new ConnectionPool(10, 10L, TimeUnit.MINUTES);
        builder.connectionPool(pool);
        builder.retryOnConnectionFailure(false);
        return OkHttp3Instrumentation.build(builder);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static HttpResponse executeSync(HttpRequest request) {
        if (request == null)
            return null;
        OkHttpClient httpclient = HttpClientNative.getInstance().getOkHttpClient();
        Call call = httpclient.newCall(buildRequest(request));
        try {
            // Blocks the calling thread. An IOException is logged and turned into null, so callers
            // must check for null; other exceptions from buildRequest propagate.
            okhttp3.Response okHttpResponse = call.execute();
            return new HttpResponse(okHttpResponse);
        } catch (IOException e) {
            LivingLog.error(HttpRequest.TAG, "addRequestSync error!", e);
            return null;
        }
    }

    public static Request buildRequest(HttpRequest request) {
        if (request == null)
            return null;
        // Called on every build, so both sync and async sends start a record.
        request.startRequestRecord();
        Request.Builder requestBuilder = new Request.Builder();
        String url = request.getUrl();
        // GET requests carry their parameters in the url
        if (request.mMethod == 0) {
            url += request.GetParameterForGet();
        }
        requestBuilder.url(url);
        requestBuilder.tag(request.getTag());
        requestBuilder.headers(request.getRequestHeaders());
        // noCache forces a network fetch instead of using any cached reply.
        if (request.noCache) {
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        switch (request.mMethod) {
            case 1: // POST
                // File and stream posts take their body from getRequestBodyFile; any method other
                // than 0 or 1 throws before a call is made.
                if (request.isFilePost() || request.isStreamPost()) {
                    requestBuilder.post(request.getRequestBodyFile());
                } else {
                    requestBuilder.post(request.getRequestBody());
                }
                break;
            case 0: // GET
                requestBuilder.get();
                break;
            default:
                throw new RuntimeException("Unsupported http method.");
        }
        return requestBuilder.build();
    }
}
