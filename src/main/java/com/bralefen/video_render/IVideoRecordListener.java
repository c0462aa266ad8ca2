package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * Receives what a video encoder of the render engine puts out (the live stream or a recording).
 * VideoRecordAdapter hands it the encoder's events.
 */
public interface IVideoRecordListener {

    /** One encoded frame; flag bit 0x1 marks a key frame. */
    void onCapEs(ByteBuffer frame, int size, long pts, long dts, int flag);

    void onEof();

    void onError(int type);

    int onFlag(int flag);
}
