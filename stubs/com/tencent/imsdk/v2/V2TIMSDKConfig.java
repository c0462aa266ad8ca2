// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2): SDK init settings.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
