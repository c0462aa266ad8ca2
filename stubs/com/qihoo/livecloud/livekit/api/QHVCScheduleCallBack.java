// Stand-in for the 360 LiveCloud live-kit (publisher) SDK: result of scheduling a stream; an
// empty sn means the schedule failed.
package com.qihoo.livecloud.livekit.api;

public interface QHVCScheduleCallBack {
    void scheduleCallback(int sessionId, int protoType, String sn, String weburl, String rtmpAddr);
}
