// Stand-in for the app's native video/effects engine (com.bribenor.PNGList2BaseSurface): shows
// pictures one after another, asking the listener for each next file; the end (no next file) is
// state 0, a file that does not decode is state -1. Pictures are decoded (bounds only) and timed
// on a worker thread; nothing is drawn.
package com.bribenor;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

public class PNGList2BaseSurface extends SourceBaseSurface {
    public interface PNGList2BaseSurfaceListener {
        String onGetNextPictureUrl();

        void onPicturesStateChanged(int state, int errorCode);
    }

    public static final int ERROR_DECODE = -2;

    private HandlerThread mThread;
    private volatile boolean mStopped;

    public int init(int width, int height, int frameRate, PNGList2BaseSurfaceListener listener) {
        if (width <= 0 || height <= 0 || listener == null) {
            return -1;
        }
        int ret = super.init();
        if (ret < 0) {
            return ret;
        }
        setSurfaceSize(width, height);
        final long frameMs = 1000L / Math.max(BaseGLRenderer.getFrameRate(frameRate), 1);
        mStopped = false;
        mThread = new HandlerThread("PNGList2BaseSurface");
        mThread.start();
        Handler h = new Handler(mThread.getLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                if (mStopped) {
                    return;
                }
                String next = listener.onGetNextPictureUrl();
                if (next == null) {
                    finish(listener, 0, 0);
                    return;
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(next, o);
                if (o.outWidth <= 0 || o.outHeight <= 0) {
                    finish(listener, -1, ERROR_DECODE);
                    return;
                }
                h.postDelayed(this, frameMs);
            }
        });
        return 0;
    }

    private void finish(PNGList2BaseSurfaceListener listener, int state, int error) {
        mStopped = true;
        listener.onPicturesStateChanged(state, error);
        HandlerThread t = mThread;
        if (t != null) {
            t.quitSafely();
        }
    }

    @Override
    public void release() {
        mStopped = true;
        HandlerThread t = mThread;
        mThread = null;
        if (t != null) {
            t.quitSafely();
        }
        super.release();
    }
}
