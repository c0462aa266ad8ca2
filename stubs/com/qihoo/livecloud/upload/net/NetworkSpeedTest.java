// Stand-in for the 360 LiveCloud upload SDK's speed test, which measures against the vendor's
// servers; with none here it measures nothing.
package com.qihoo.livecloud.upload.net;

import com.qihoo.livecloud.upload.QHVCUploadConfig;

public class NetworkSpeedTest {
    private static final NetworkSpeedTest INSTANCE = new NetworkSpeedTest();

    public static NetworkSpeedTest getInstance() {
        return INSTANCE;
    }

    public void firstSpeedTest(QHVCUploadConfig config) {
    }
}
