// Stand-in for the 360 LiveCloud upload SDK's uploader. The vendor's storage servers are not
// here: an upload of a readable file is reported as failed (service unavailable) on a worker
// thread, a missing file as a file error; a cancelled upload reports nothing.
package com.qihoo.livecloud.upload.core;

import com.qihoo.livecloud.upload.OnUploadListener;
import com.qihoo.livecloud.upload.QHVCUploadConfig;
import com.qihoo.livecloud.upload.QHVCUploadEvent;
import com.qihoo.livecloud.upload.utils.UploadError;

import java.io.File;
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
            } else {
                listener.onFailed(new UploadError(UploadError.ERR_SERVICE_UNAVAILABLE, "upload service " + host + " unavailable"));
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
