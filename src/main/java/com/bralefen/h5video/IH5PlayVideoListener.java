package com.bralefen.h5video;

/**
 * Hears the play state of a page's video: the JS callback, the video id, its state and an error
 * code.
 */
public interface IH5PlayVideoListener {

    void onVideoCallback(String callback, int videoId, int state, int error);

    default void onPlayStateChanged(String callback, int videoId, int state, int error) {
        onVideoCallback(callback, videoId, state, error);
    }
}
