package com.bralefen.video_render;

/**
 * Records what the small-video target of the render engine shows, with the render items' audio,
 * into an mp4. VideoRenderEngine.createRecorder makes one.
 */
public interface IVideoRenderRecorder {

    /** Starts recording into path (an .mp4); encoding begins with the first audio. */
    void start(String path);

    /**
     * @param isSave keep the file (false deletes it)
     * @param type   handed back in onSuccess
     */
    void stop(boolean isSave, int type);

    void setListener(IVideoRenderRecorderListener listener);

    void setAACStyle(int aacStyle);

    void setEncoderType(int encoderType);

    /** Offset of the picture in the recording, in pixels. */
    void setRecordOffsetY(int y);

    void startRecordVideo(int bitrate, int fps, int gop, int linkOffsetY, int encoderType);

    /**
     * @param requestClose let the encoder finish its output first; false closes it at once
     */
    void stopRecordVideo(boolean requestClose);
}
