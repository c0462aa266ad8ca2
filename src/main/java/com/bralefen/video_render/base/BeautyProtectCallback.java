package com.bralefen.video_render.base;

/**
 * Told when the camera picture's beauty protection blurs the picture and when the blur ends.
 */
public interface BeautyProtectCallback {
    void onBlurStarted();

    void onBlurStoped();
}
