// Stand-in for the 360 LiveCloud upload SDK's uploader. The vendor's storage servers are not
// here: the file is sent on a worker thread as an https POST to the app's upload host
// (HttpConstant.uploadImageHost, path /livecloud/upload, with the token), which the JVM's proxy
// settings carry to the backend stand-in; its answer is handed to onSuccess as the vendor's would
// be. A missing file is reported as a file error, a refused or failed send as service
// unavailable; a cancelled upload reports nothing.
package com.qihoo.livecloud.upload.core;

import com.bralefen.network.HttpConstant;
import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.QHVCUploadConfig;
import com.qihoo.livecloud.upload.QHVCUploadEvent;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class LiveCloudUploadManager implements QHVCUploadEvent {
    private final String host;
    private volatile boolean canceled;

    public LiveCloudUploadManager(String host) {
        this.host = host;
    }

    public void uploadFile(File file, String token, QHVCUploadConfig config, OnUploadListener listener, Map<String, String> params, Map<String, String> headers) {
        Thread t = new Thread(() -> {
            if (canceled || listener == null) {
                return;
            }
            if (file == null || !file.isFile() || !file.canRead()) {
                listener.onFailed(new UploadError(UploadError.ERR_FILE, "file not readable"));
                return;
            }
            String result;
            try {
                byte[] data = Files.readAllBytes(file.toPath());
                URL url = new URL("https://" + HttpConstant.uploadImageHost + "/livecloud/upload?token="
                        + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
                if (connection.getResponseCode() != 200) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                result = new String(body.toByteArray(), StandardCharsets.UTF_8);
                if (!canceled) {
                    listener.onProgress(data.length, data.length);
                }
            } catch (Exception e) {
                if (!canceled) {
                    listener.onFailed(new UploadError(UploadError.ERR_SERVICE_UNAVAILABLE, "upload to " + host + " failed: " + e));
                }
                return;
            }
            if (!canceled) {
                listener.onSuccess(result);
            }
        }, "LiveCloudUpload");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void cancel() {
        canceled = true;
    }
}
