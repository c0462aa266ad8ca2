package com.bralefen.video_render;

/**
 * The end of a recording of the render engine.
 */
public interface IVideoRenderRecorderListener {

    enum ErrorType {
        /** The file writer failed. */
        RecordError,
        /** The video encoder failed. */
        RenderError
    }

    /**
     * @param videoPath the mp4 written
     * @param imagePath its thumbnail, beside it as .jpg
     * @param type      the type given to stop
     */
    void onSuccess(String videoPath, String imagePath, int type);

    void onFailed(ErrorType type, int what, int extra);
}
