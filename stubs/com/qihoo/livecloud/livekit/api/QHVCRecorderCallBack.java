// Stand-in for the 360 LiveCloud live-kit (publisher) SDK: publisher state and encoded data.
package com.qihoo.livecloud.livekit.api;

import java.nio.ByteBuffer;

public interface QHVCRecorderCallBack {
    void onState(int id, int pubEvent, int arg, String msg);

    void onEncodedMessage(int id, int pubChannel, ByteBuffer data, int size, long ts);
}
