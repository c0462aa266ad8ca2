/*
 * Turns an HTTP reply into text for the HttpListener. A successful reply's body is read whole and
 * passed on as a String. A non-success status or a read error becomes an HttpError instead. The
 * body is closed on every path that has one.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Request whose reply body is handed to the HttpListener as text.
 */
public class StringRequest extends HttpRequest<String> {

    public StringRequest(String apiUrl, HttpListener<String> listener) {
        // Passes method 0 to the three-argument constructor.
        this(0, apiUrl, listener);
    }

    public StringRequest(int method, String apiUrl, HttpListener<String> listener) {
        super(method, apiUrl, listener);
    }

    @Override
    public void onResponse(Response response) {
        // A null reply ends here, with no callback of either kind.
        if (response == null) {
            return;
        }
        ResponseBody body = response.body();
        // A non-success status closes the body unread and reports error code 1 with the status
        // number, for example "http server error:404".
        if (!response.isSuccessful()) {
            if (body != null) {
                body.close();
            }
            notifyListenerFailure(new HttpError("http server error:" + response.code(), 1));
            return;
        }
        try {
            // A reply without a body is delivered as the empty string, not as a failure.
            String text = body == null ? "" : body.string();
            notifyListenerResponse(text);
        } catch (IOException e) {
            // A read failure is reported as error code 2 with the exception.
            notifyListenerFailure(new HttpError(e, 2));
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }
}
