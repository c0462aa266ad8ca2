// Stand-in for the 360 LiveCloud co-host (hostin) SDK: receives captured PCM audio frames.
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHHostinAudioFrameCallback {
    void onAudioFrame(byte[] audioData, int sampleRate, int numOfChannels, int bitDepth);
}
