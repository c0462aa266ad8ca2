// Stand-in for the 360 LiveCloud upload SDK entry (QHVCUpload): starts an upload on the stand-in
// uploader, which sends the file to the app's upload host (see LiveCloudUploadManager).
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.core.LiveCloudUploadManager;

import java.io.File;

public class QHVCUpload {
    static final String DEFAULT_HOST = "upload";

    private QHVCUpload() {
    }

    public static QHVCUploadEvent uploadFile(File file, String token, QHVCUploadConfig config, OnUploadListener listener) {
        LiveCloudUploadManager manager = new LiveCloudUploadManager(DEFAULT_HOST);
        manager.uploadFile(file, token, config, listener, null, null);
        return manager;
    }
}
