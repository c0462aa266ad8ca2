// Stand-in for the 360 LiveCloud co-host (hostin) SDK: result of scheduling a session.
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHLiveCloudPrepareCallBack {
    /** error 0 with a stream name ssn is success; any other error carries a reason in info. */
    void scheduleCallback(int error, String ssn, String info);
}
