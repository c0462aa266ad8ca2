package com.rallavel.lib.asocial.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a share image to a local file (QQ wants a local path), on a worker thread.
 */
public class FileUtil {

    private static final int TIMEOUT_MS = 15000;
    private static final FileUtil INSTANCE = new FileUtil();

    public interface DownloadListener {
        /** path: the local copy, or null when the download failed. */
        void onDownloaded(String path);
    }

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /** Saves url under the temporary directory (a local file is handed back as it is). */
    public void download(final String url, final DownloadListener listener) {
        if (ShareUtil.isFileExists(url)) {
            listener.onDownloaded(url);
            return;
        }
        new Thread("share-image-download") {
            @Override
            public void run() {
                listener.onDownloaded(fetch(url));
            }
        }.start();
    }

    private String fetch(String url) {
        if (!ShareUtil.isNetworkUrl(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        File file = new File(System.getProperty("java.io.tmpdir"), "share_" + Integer.toHexString(url.hashCode()));
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
