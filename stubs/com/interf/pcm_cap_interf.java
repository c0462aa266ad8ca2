// Stand-in for the app's native media interfaces (com.interf.pcm_cap_interf): receives captured
// PCM audio.
package com.interf;

import java.nio.ByteBuffer;

public interface pcm_cap_interf {
    int onPCMInfoReady(int channels, int sampleRate, int bitsPerSample);

    int onCapPCM(ByteBuffer frame, int size, long sysTime, int flag);

    int onErr(int extra);
}
