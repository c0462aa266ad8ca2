/*
 * HttpListener whose onStart, onResponse and onRetry do nothing, letting subclasses override
 * selected events. DownloadTask.WeakTaskListener extends it and overrides only onStart to forward
 * request starts.
 */
package app.core.download.listener;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import engine.download.core.HttpRequest2;
import engine.download.core.internal.listener.HttpListener;

public class DefaultTaskListener extends HttpListener {
    @Override
    public void onStart(@NonNull HttpRequest2 request) {

    }

    @Override
    public void onResponse(@NonNull HttpRequest2 request, int statusCode, @NonNull Map<String, List<String>> headers) {

    }

    @Override
    public void onRetry(@NonNull HttpRequest2 request, int retryCount, int failedUrls, @NonNull Map<String, List<String>> headers) {

    }
}
