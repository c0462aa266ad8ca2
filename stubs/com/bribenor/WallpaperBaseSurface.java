// Stand-in for the app's native video/effects engine (com.bribenor.WallpaperBaseSurface): a
// sticker made of an image sequence placed at a position. The sequence is checked (its first image
// must decode, which gives the size); frames are not drawn.
package com.bribenor;

import android.graphics.BitmapFactory;

import java.util.List;

public class WallpaperBaseSurface extends MediaBaseSurface {
    private List<String> mImages;
    private float mX;
    private float mY;

    /** -1 for an empty list or a first image that does not decode. */
    public int init(List<String> images, float x, float y, int frameRate, int flags, FrameAvailableListener listener) {
        if (images == null || images.isEmpty()) {
            return -1;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(images.get(0), o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return -1;
        }
        int ret = super.init();
        if (ret < 0) {
            return ret;
        }
        mImages = images;
        mX = x;
        mY = y;
        mFrameAvailableListener = listener;
        return setSurfaceSize(o.outWidth, o.outHeight);
    }
}
