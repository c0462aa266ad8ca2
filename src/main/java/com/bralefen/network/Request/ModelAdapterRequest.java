/*
 * Subclass that only forwards each constructor to ModelAdapterRequestLite and holds no state of
 * its own. setModelClass is the one addition: it passes the class to setResponseClass, so callers
 * name the response type after building the request.
 */
package com.bralefen.network.Request;

import com.bralefen.bean.feed.IParser;

/**
 * ModelAdapterRequestLite under the name most callers use; setModelClass names the response
 * class.
 */
public class ModelAdapterRequest<T> extends ModelAdapterRequestLite<T> {

    public ModelAdapterRequest(String apiUrl, ModelRequestListener listener) {
        super(apiUrl, listener);
    }

    public ModelAdapterRequest(String apiUrl) {
        super(apiUrl);
    }

    public ModelAdapterRequest(int method, String apiUrl) {
        super(method, apiUrl);
    }

    public ModelAdapterRequest(int method, String apiUrl, ModelRequestListener listener) {
        super(method, apiUrl, listener);
    }

    public ModelAdapterRequest(String apiUrl, ModelRequestListener listener, IParser parser) {
        super(apiUrl, listener, parser);
    }

    /**
     * Takes a raw Class, so the compiler does not check it against T.
     */
    public void setModelClass(Class tClass) {
        setResponseClass(tClass);
    }
}
