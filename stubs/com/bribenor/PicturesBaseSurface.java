// Stand-in for the app's native video/effects engine (com.bribenor.PicturesBaseSurface; needs the
// tree's com/bribenor/SurfaceTextureBaseSurface.java in the build): a source
// that shows a sequence of pictures. Frames are decoded (bounds only) and stepped in time on a
// worker thread; the listener hears state 0 when all loops are done, -1 on a bad frame.
package com.bribenor;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.List;

public class PicturesBaseSurface extends SurfaceTextureBaseSurface {
    public interface PicturesBaseSurfaceListener {
        void onPicturesStateChanged(PicturesBaseSurface surface, int state, int error);
    }

    public static final int DEFAULT_FRAME_RATE = 25;
    public static final int ERROR_DECODE = -2;

    private HandlerThread mThread;
    private volatile boolean mStopped;

    /** Steps through files loops times (0 or less: once) at frameRate; 0 when started. */
    protected int startPictures(List<File> files, int loops, int frameRate, PicturesBaseSurfaceListener listener) {
        if (files == null || files.isEmpty()) {
            return -1;
        }
        int ret = super.init();
        if (ret < 0) {
            return ret;
        }
        final int total = Math.max(loops, 1) * files.size();
        final long frameMs = 1000L / Math.max(frameRate, 1);
        mStopped = false;
        mThread = new HandlerThread("PicturesBaseSurface");
        mThread.start();
        Handler h = new Handler(mThread.getLooper());
        h.post(new Runnable() {
            int index;

            @Override
            public void run() {
                if (mStopped) {
                    return;
                }
                if (index >= total) {
                    finish(listener, 0, 0);
                    return;
                }
                File f = files.get(index % files.size());
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getAbsolutePath(), o);
                if (o.outWidth <= 0 || o.outHeight <= 0) {
                    finish(listener, -1, ERROR_DECODE);
                    return;
                }
                setSurfaceSize(o.outWidth, o.outHeight);
                index++;
                h.postDelayed(this, frameMs);
            }
        });
        return 0;
    }

    private void finish(PicturesBaseSurfaceListener listener, int state, int error) {
        mStopped = true;
        if (listener != null) {
            listener.onPicturesStateChanged(this, state, error);
        }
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
