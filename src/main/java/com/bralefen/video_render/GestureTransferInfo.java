package com.bralefen.video_render;

/**
 * One resource of a hand-gesture effect handed to the gesture layer: its id and local file path.
 */
public class GestureTransferInfo {
    public String id;
    public String path;
}
