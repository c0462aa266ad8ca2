package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * Takes the audio of the render items while a recording runs: PCM as the players give it, and
 * encoded AAC.
 */
public interface RenderRecorderListener {

    /** PCM of the player id, to be mixed with the other players. */
    void onCapAudioPCM(int id, int size, ByteBuffer buffer, long time, int sampleRate, int numOfChannels, int bitDepth);

    /** PCM ready to record as it is. */
    void onCapAudioPCM(byte[] audioData, int sampleRate, int numOfChannels, int bitDepth);

    void onCapAudioAAC(ByteBuffer outputFrame, int size, long sysTime, int flag);

    /** The codec extra data of the AAC stream. */
    int onExtraReady(ByteBuffer extra, int size);
}
