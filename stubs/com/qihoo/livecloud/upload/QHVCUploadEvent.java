// Stand-in for the 360 LiveCloud upload SDK: a running upload, which can be cancelled.
package com.qihoo.livecloud.upload;

public interface QHVCUploadEvent {
    void cancel();
}
