// Stand-in for the 360 LiveCloud upload SDK: upload progress and result.
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

public interface OnUploadListener {
    void onProgress(long total, long current);

    void onBlockProgress(int total, int current);

    void onSuccess(String result);

    void onFailed(UploadError error);
}
