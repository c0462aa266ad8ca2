// Stand-in for the app's native video/effects engine (com.bribenor.BitmapBaseSurface): a still
// image as a source surface; its size is the bitmap's.
package com.bribenor;

import android.graphics.Bitmap;

public class BitmapBaseSurface extends SourceBaseSurface {
    private Bitmap mBitmap;
    private boolean mRecycleWhenRelease;

    /** -1 for a missing or recycled bitmap. */
    public int init(Bitmap bitmap, boolean recycleWhenRelease) {
        int ret = super.init();
        if (ret < 0) {
            return ret;
        }
        return setBitmap(bitmap, recycleWhenRelease);
    }

    public int setBitmap(Bitmap bitmap, boolean recycleWhenRelease) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        Bitmap old = mBitmap;
        boolean recycleOld = mRecycleWhenRelease;
        mBitmap = bitmap;
        mRecycleWhenRelease = recycleWhenRelease;
        if (old != null && old != bitmap && recycleOld) {
            old.recycle();
        }
        return setSurfaceSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected int onDrawSurface() {
        return mBitmap == null ? 2 : 1;
    }

    @Override
    public void release() {
        if (mBitmap != null && mRecycleWhenRelease) {
            mBitmap.recycle();
        }
        mBitmap = null;
        super.release();
    }
}
