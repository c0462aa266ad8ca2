// Stand-in for the image loader's size helper (com.universalimageloader.utils.ImageSize): a width
// and height in pixels.
package com.universalimageloader.utils;

public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
