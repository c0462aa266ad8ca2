package com.bralefen.info;

/**
 * One picture a game lays over the camera picture: which (id, local file url) and where, in
 * pixels of the face-detection frame (x, y, width, height, rotate in degrees).
 */
public class BitmapBean {
    public String id;
    public String url;
    public int x;
    public int y;
    public int width;
    public int height;
    public int rotate;
}
