// Stand-in for VasSonic's SonicSessionClient: the app's side of a session, which puts pages into
// its WebView. When the client is ready the pass-through session has it load the URL directly.
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is set up: the bound session's page is loaded now. False with no session. */
    public boolean clientReady() {
        SonicSession s = session;
        return s != null && s.onClientReady();
    }

    /** The session holds no cached resources, so the WebView fetches every one itself. */
    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
        SonicSession s = session;
        if (s != null) {
            s.onPageFinished(url);
        }
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding,
                                             String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding,
                                                      String historyUrl, HashMap<String, String> headers);
}
