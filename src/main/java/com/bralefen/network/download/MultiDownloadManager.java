/*
 * Deduplicates downloads through the pending map, keyed by url plus path. The first call for a key
 * creates the list and starts a DownloadFileRequest that writes to the temp file. Later calls for
 * that key only join the list. The request's callbacks read the list: onAsyncResponse moves the
 * file and copies the list, leaving it in place. Then onResponse or onFailure removes the key and
 * tells every listener gathered so far.
 */
package com.bralefen.network.download;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.network.Request.FileRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files for several listeners at once: a file already at its path is handed over at
 * once, and a url already being fetched to the same path only gains the new listener. The body
 * is written to "<path>.tmp" and renamed to the path when complete.
 */
public class MultiDownloadManager {

    private static MultiDownloadManager instance;

    /**
     * A key is present exactly while its download is running, from the first download call until
     * onResponse or onFailure removes it.
     */
    private final Map<String, List<MultiDownloadListener>> pending = new HashMap<>();

    /**
     * The async callbacks run on the download thread, the others on the main thread; each
     * listener overrides the ones it needs.
     */
    public interface MultiDownloadListener {
        default void onAsyncLoadSuccess(String url, File file) {
        }

        default void onAsyncLoadFailed(String url) {
        }

        default void onDownloadComplete(String url, File outputFile) {
        }

        default void onDownloadFailed(String url) {
        }
    }

    public static synchronized MultiDownloadManager getInstance() {
        if (instance == null) {
            instance = new MultiDownloadManager();
        }
        return instance;
    }

    public void download(CommonDownloadInfo info, MultiDownloadListener listener) {
        // Bad input reports both failure callbacks at once on the caller's thread. The url is null
        // when info itself is null.
        if (info == null || TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.path)) {
            if (listener != null) {
                listener.onAsyncLoadFailed(info == null ? null : info.url);
                listener.onDownloadFailed(info == null ? null : info.url);
            }
            return;
        }
        final String url = info.url;
        final File target = new File(info.path);
        // Any non-empty file at the path counts as done, and both success callbacks run at once on
        // the caller's thread.
        if (target.isFile() && target.length() > 0) {
            if (listener != null) {
                listener.onAsyncLoadSuccess(url, target);
                listener.onDownloadComplete(url, target);
            }
            return;
        }
        // The newline joins url and path, so the same url saved to two paths makes two separate
        // downloads.
        final String key = url + "\n" + info.path;
        synchronized (pending) {
            List<MultiDownloadListener> listeners = pending.get(key);
            // The joining listener is served by the download already running, so no second request
            // starts.
            if (listeners != null) {
                if (listener != null) {
                    listeners.add(listener);
                }
                return;
            }
            listeners = new ArrayList<>();
            if (listener != null) {
                listeners.add(listener);
            }
            pending.put(key, listeners);
        }
        final File temp = new File(info.path + ".tmp");
        DownloadFileRequest request = new DownloadFileRequest(url, new FileRequestListener<File>() {
            @Override
            public void onAsyncResponse(File file) {
                // The rename moves the temp file to the target. If the rename fails but the target
                // is already a file, that still counts as moved.
                boolean moved = file != null && file.isFile() && (file.renameTo(target) || target.isFile());
                if (!moved) {
                    temp.delete();
                    return;
                }
                // Passing false copies the list but keeps the key, so onResponse still finds the
                // same listeners.
                for (MultiDownloadListener l : listeners(key, false)) {
                    l.onAsyncLoadSuccess(url, target);
                }
            }

            @Override
            public void onResponse(File file) {
                // When the move failed, onResponse hands over to onFailure, which removes the key
                // and sends both failure callbacks.
                if (!target.isFile()) {
                    onFailure(new HttpError("rename failed"));
                    return;
                }
                for (MultiDownloadListener l : listeners(key, true)) {
                    l.onDownloadComplete(url, target);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Removes a partly written temp file so a later attempt starts from nothing.
                temp.delete();
                for (MultiDownloadListener l : listeners(key, true)) {
                    l.onAsyncLoadFailed(url);
                    l.onDownloadFailed(url);
                }
            }
        }) {
            @Override
            public File getFile() {
                return temp;
            }

            @Override
            public void onDownloadProgress(long current, long total, boolean done) {
            }
        };
        request.setNoCache(true);
        HttpClient.addRequest(request, false);
    }

    /**
     * The list is copied under the lock, so callers loop over it without the lock while download
     * may still add to the original. Passing remove=true ends the entry, and the next download
     * call for that key starts a new request.
     */
    private List<MultiDownloadListener> listeners(String key, boolean remove) {
        synchronized (pending) {
            List<MultiDownloadListener> listeners = remove ? pending.remove(key) : pending.get(key);
            return listeners == null ? new ArrayList<MultiDownloadListener>() : new ArrayList<>(listeners);
        }
    }
}
