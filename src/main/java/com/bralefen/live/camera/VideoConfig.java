package com.bralefen.live.camera;

/**
 * Sizes a camera render item settles on: a x b is the camera preview size, c x d the size of the
 * picture it puts out.
 */
public class VideoConfig {
    public int a;
    public int b;
    public int c;
    public int d;
}
