// Stand-in for the 360 LiveCloud upload SDK: why an upload failed.
package com.qihoo.livecloud.upload.utils;

public class UploadError {
    public static final int ERR_SERVICE_UNAVAILABLE = -1;
    public static final int ERR_FILE = -2;
    public static final int ERR_CANCELED = -3;

    private final int errCode;
    private final String errMsg;

    public UploadError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
