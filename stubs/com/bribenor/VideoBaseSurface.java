// Stand-in for the app's native video/effects engine (com.bribenor.VideoBaseSurface; needs the tree's
// com/bribenor/SurfaceTextureBaseSurface.java in the build): a video file
// as a source. The file is probed with the platform's MediaMetadataRetriever; playback is timed
// (first frame, then the end after loops x duration) on a worker thread, without decoding frames.
package com.bribenor;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

public class VideoBaseSurface extends SurfaceTextureBaseSurface {
    public interface VideoBaseSurfaceListener {
        void onFirstFrame();

        /** newState 0: played to the end; negative: failed (oldState carries the error). */
        void onVideoStateChanged(VideoBaseSurface surface, int newState, int oldState);
    }

    private HandlerThread mThread;
    private volatile boolean mStopped;

    /** path: a video file, or a folder holding one .mp4. -1 when nothing playable is found. */
    public int init(String path, int loops, VideoBaseSurfaceListener listener) {
        File file = path == null ? null : new File(path);
        if (file != null && file.isDirectory()) {
            File[] mp4 = file.listFiles((d, n) -> n.toLowerCase().endsWith(".mp4"));
            file = mp4 != null && mp4.length > 0 ? mp4[0] : null;
        }
        if (file == null || !file.isFile()) {
            return -1;
        }
        long durationMs;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(file.getAbsolutePath());
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String w = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (d == null) {
                return -2;
            }
            durationMs = Long.parseLong(d);
            if (w != null && h != null) {
                setSurfaceSize(Integer.parseInt(w), Integer.parseInt(h));
            }
        } catch (Exception e) {
            return -2;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
        int ret = super.init();
        if (ret < 0) {
            return ret;
        }
        mStopped = false;
        mThread = new HandlerThread("VideoBaseSurface");
        mThread.start();
        Handler handler = new Handler(mThread.getLooper());
        handler.post(() -> {
            if (!mStopped && listener != null) {
                listener.onFirstFrame();
            }
        });
        handler.postDelayed(() -> {
            if (!mStopped) {
                mStopped = true;
                if (listener != null) {
                    listener.onVideoStateChanged(this, 0, 0);
                }
            }
        }, durationMs * Math.max(loops, 1));
        return 0;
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
