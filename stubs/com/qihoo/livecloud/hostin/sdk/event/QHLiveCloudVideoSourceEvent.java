// Stand-in for the 360 LiveCloud co-host (hostin) SDK: an external video source bound to an engine.
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHLiveCloudVideoSourceEvent {
    void detach();
}
