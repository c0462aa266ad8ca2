package com.bralefen.video_render;

/**
 * Told by the render engine about playback that goes wrong without failing outright.
 */
public interface IWarningListener {

    /** The stream sn was attached 3 s ago and has shown no frame yet. */
    void onPlayerFirstFrameTimeout(String sn);
}
