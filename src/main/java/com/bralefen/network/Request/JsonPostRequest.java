package com.bralefen.network.Request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POSTs a JSON text as the body; the reply is handled as by JsonRequest.
 */
public class JsonPostRequest extends JsonRequest {

    private final String json;

    public JsonPostRequest(String apiUrl, JsonRequestListener listener, String json) {
        super(1, apiUrl, listener);
        this.json = json == null ? "" : json;
    }

    @Override
    public RequestBody getRequestBody() {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
    }
}
