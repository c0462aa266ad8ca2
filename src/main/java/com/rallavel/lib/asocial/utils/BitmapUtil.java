/*
 * Each loadBitmap call starts its own thread, which runs fetch and then posts the bitmap, or null,
 * to the main looper through the shared handler, so the listener is called on the main thread.
 */
package com.rallavel.lib.asocial.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a share image from the network on a worker thread and hands it over on the main thread.
 */
public class BitmapUtil {

    private static final int TIMEOUT_MS = 15000;
    private static final BitmapUtil INSTANCE = new BitmapUtil();

    /**
     * Bound to the main looper, so posted listener calls run on the UI thread whichever thread did
     * the loading.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface BitmapListener {
        /** bitmap: null when it could not be loaded. */
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static BitmapUtil getInstance() {
        return INSTANCE;
    }

    public void loadBitmap(final String url, final BitmapListener listener) {
        new Thread("share-bitmap-load") {
            @Override
            public void run() {
                // Every failure fetch catches (bad url, status other than 200, IO error,
                // undecodable data) comes back as null rather than as an exception, so the
                // listener must handle null.
                final Bitmap bitmap = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }.start();
    }

    private Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200, including a redirect the connection did not follow,
            // yields null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, the early null returns included, so the connection is always
            // closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
