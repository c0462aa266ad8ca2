package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * Events of a render item (camera, stream player, local video) for the widget that shows it.
 */
public interface IVideoRenderItemCallback extends IPlayerNetStatsListener {

    /** The picture size of the stream changed. */
    void onSizeChanged(int width, int height);

    void onBufferingStart();

    void onBufferingProgress(int progress);

    void onBufferingStop();

    void onCompletion();

    void onError(int what, long extra);

    void onInfo(int what, long extra);

    void onSeiMeta(String uid, int handle, long type, byte[] bytes);

    void onCustomizeSeiMeta(int handle, byte[] uuid, byte[] data);

    /** PCM of the player id. */
    void onCapAudioPCM(int id, int size, ByteBuffer buffer, long time, int sampleRate, int numOfChannels, int bitDepth);

    void onCapAudioPCM(byte[] audioData, int sampleRate, int numOfChannels, int bitDepth);

    void onBlurStarted();

    void onBlurStoped();

    void onByteEffectError(int errorType, Object effectParams);

    /** A frame of the camera picture, for a snapshot. */
    void onTargetFrame(byte[] data, int width, int height);
}
