// Stand-in for the 360 LiveCloud co-host (hostin) SDK: asks the vendor's schedule server for a
// session. That server is not here, so prepare answers through the callback's failure path.
package com.qihoo.livecloud.hostin.hostinsdk;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.tools.LiveCloudConfig;

public class QHLiveCloudHostInPrepare {
    public static final int ERROR_SCHEDULE_UNAVAILABLE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String scheduleUrl;
    private LiveCloudConfig config;
    private String ssn;
    private volatile QHLiveCloudPrepareCallBack callBack;

    public void setScheduleUrl(String url) {
        scheduleUrl = url;
    }

    public void setLiveCloudConfig(LiveCloudConfig config) {
        this.config = config;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public void setCallBack(QHLiveCloudPrepareCallBack callBack) {
        this.callBack = callBack;
    }

    public void prepare() {
        mainHandler.post(() -> {
            QHLiveCloudPrepareCallBack cb = callBack;
            if (cb != null) {
                cb.scheduleCallback(ERROR_SCHEDULE_UNAVAILABLE, "", "schedule server unavailable");
            }
        });
    }
}
