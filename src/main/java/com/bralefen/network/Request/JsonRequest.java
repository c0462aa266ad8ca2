/*
 * Turns an HTTP reply into a JSONObject and routes it to a JsonRequestListener held in its own
 * field; null goes to the base class, so the base HttpListener paths stay silent. A non-successful
 * status fails with errno 1. An empty or unparseable body fails with errno 2. A JSON errno other
 * than 0 fails with that errno, its errmsg and the object, and errno 0 succeeds. Transport
 * failures pass through the base retry first. Every listener call is posted through postOnMain, so
 * a cancelled request reports nothing.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.utils.Utils;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Request whose reply is handed over as the whole JSON object. errno 0 counts as success; any
 * other errno goes to onFailure with the object.
 */
public class JsonRequest extends HttpRequest<JSONObject> {

    /**
     * Posted runnables read this field again when they run, so setListener can replace or clear
     * the listener before delivery.
     */
    protected JsonRequestListener listener;

    public JsonRequest(String apiUrl, JsonRequestListener listener) {
        this(0, apiUrl, listener);
    }

    public JsonRequest(int method, String apiUrl, JsonRequestListener listener) {
        super(method, apiUrl, null);
        this.listener = listener;
    }

    public void setListener(JsonRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the body as JSON. Reports errno 2 and returns null when it is empty or not JSON.
     */
    protected JSONObject parseResponse(Response response) {
        // string() reads the whole body, which is then closed.
        String body = null;
        try {
            ResponseBody resp = response.body();
            if (resp != null) {
                body = resp.string();
                resp.close();
            }
            if (!TextUtils.isEmpty(body)) {
                // The body passes through Utils.processResponseData before parsing; an empty
                // result is treated like an empty body.
                body = Utils.processResponseData(body);
            }
            if (TextUtils.isEmpty(body)) {
                notifyFailure(new HttpError("body is null", 2), 2, "body is null", null);
                return null;
            }
            // trim drops surrounding whitespace; text that is not a JSON object throws and lands
            // in the catch below, reported as errno 2.
            return new JSONObject(body.trim());
        } catch (Exception e) {
            notifyFailure(new HttpError(e), 2, "解析失败", null);
        }
        return null;
    }

    protected void notifyFailure(final HttpError error, final int errno, final String message, final JSONObject data) {
        printRequestInfo(false);
        // The log is written even when no listener is set.
        printRequestResult(errno, (error == null ? "null" : error.toString()) + message);
        if (listener == null) {
            return;
        }
        postOnMain(new Runnable() {
            @Override
            public void run() {
                // Read again at run time, so a listener cleared with setListener(null) in the
                // meantime gets nothing.
                JsonRequestListener listener = JsonRequest.this.listener;
                if (listener != null) {
                    listener.onFailure(error, errno, message, data);
                }
            }
        });
    }

    /**
     * An async listener gets the object on the calling thread first.
     */
    protected void notifyResponse(final JSONObject data) {
        printRequestInfo(true);
        if (listener == null) {
            return;
        }
        // The async listener is called on the thread running onResponse, before the main-thread
        // onResponse.
        if (listener instanceof JsonAsyncRequestListener) {
            ((JsonAsyncRequestListener) listener).onAsyncResponse(data);
        }
        postOnMain(new Runnable() {
            @Override
            public void run() {
                JsonRequestListener listener = JsonRequest.this.listener;
                if (listener != null) {
                    listener.onResponse(data);
                }
            }
        });
    }

    @Override
    public void onFailure(final HttpError error) {
        super.onFailure(error);
        // True means the same request was sent again, so this failure stays silent and the retried
        // call reports instead; otherwise the failure goes out with errno -1.
        if (retrysuccess) {
            return;
        }
        notifyFailure(error, -1, "", null);
    }

    @Override
    public void onResponse(Response response) {
        if (response == null) {
            return;
        }
        // The body is closed unread, so the connection is released.
        if (!response.isSuccessful()) {
            ResponseBody resp = response.body();
            if (resp != null) {
                resp.close();
            }
            notifyFailure(new HttpError("http server error:" + response.code(), 1), 1,
                    "http server error:" + response.code(), null);
            return;
        }
        JSONObject json = parseResponse(response);
        if (json == null) {
            return;
        }
        // optInt gives 0 when errno is missing or not a number, so such a reply counts as success;
        // {"errno":3,"errmsg":"x"} instead gives onFailure(error, 3, "x", json).
        int errno = json.optInt("errno");
        if (errno == 0) {
            notifyResponse(json);
        } else {
            String errmsg = json.optString("errmsg");
            notifyFailure(new HttpError(errmsg, 0), errno, errmsg, json);
        }
    }
}
