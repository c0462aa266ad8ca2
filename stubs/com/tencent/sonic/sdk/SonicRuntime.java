// Stand-in for VasSonic's SonicRuntime: what the app provides to the engine (logging, cookies,
// cache folder, threads ...). The pass-through engine uses the log, the cache folder (to clear it)
// and the thread poster.
package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public abstract void log(String tag, int level, String message);

    public abstract boolean setCookie(String url, List<String> cookies);

    public abstract String getCookie(String url);

    public abstract boolean isNetworkValid();

    public abstract String getHostDirectAddress(String originUrl);

    public abstract String getCurrentUserAccount();

    public abstract void showToast(CharSequence text, int duration);

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);

    public abstract boolean isSonicUrl(String url);

    public abstract File getSonicCacheDir();

    public abstract String getUserAgent();

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data,
                                                     Map<String, String> headers);
}
