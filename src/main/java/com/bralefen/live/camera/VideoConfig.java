package com.bralefen.live.camera;

/**
 * Sizes a camera render item settles on: the camera preview size and the size of the picture it
 * puts out.
 */
public class VideoConfig {
    public int previewWidth;
    public int previewHeight;
    public int outputWidth;
    public int outputHeight;
}
