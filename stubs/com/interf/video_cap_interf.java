// Stand-in for the app's native media interfaces (com.interf.video_cap_interf): receives encoded
// video from a capture encoder.
package com.interf;

import java.nio.ByteBuffer;

public interface video_cap_interf {
    int onCapEs(ByteBuffer frame, int frameSize, long pts, long dts, int flag);

    int onEof();

    int onErr(int err);

    int onFlag(int flag);
}
