package com.bralefen.network.Request;

import org.json.JSONObject;

/**
 * A JsonRequestListener that also gets the reply on the network thread, before onResponse.
 */
public interface JsonAsyncRequestListener extends JsonRequestListener {

    void onAsyncResponse(JSONObject response);
}
