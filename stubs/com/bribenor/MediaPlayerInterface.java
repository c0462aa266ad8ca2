// Stand-in for the app's native video/effects engine (com.bribenor.MediaPlayerInterface): the
// video player behind video surfaces, here the platform's android.media.MediaPlayer. Needs the
// tree's com/bribenor/Video2BaseSurface.java in the build.
package com.bribenor;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Wraps android.media.MediaPlayer for one listener. Unlike the platform player, which throws
 * IllegalStateException from prepareAsync in the wrong state, this reports that case to the
 * listener as MEDIA_ERROR_UNKNOWN. seekTo and restart do nothing unless onPrepared has run and no
 * stop, reset or error has come since.
 */
public class MediaPlayerInterface implements Video2BaseSurface.PlayerInterface {
    private MediaPlayer mPlayer = new MediaPlayer();
    private Video2BaseSurface.PlayerListener mListener;
    private Surface mSurface;
    /** Prepared (the player's own onPrepared) and not since stopped, reset or failed: only then may it seek. */
    private volatile boolean mPrepared;

    public MediaPlayerInterface() {
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            Video2BaseSurface.PlayerListener l = mListener;
            if (l != null) {
                l.onPrepared();
            }
        });
        mPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
            Video2BaseSurface.PlayerListener l = mListener;
            if (l != null) {
                l.onVideoSizeChanged(w, h);
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            Video2BaseSurface.PlayerListener l = mListener;
            if (l != null) {
                l.onCompletion();
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            mPrepared = false;
            Video2BaseSurface.PlayerListener l = mListener;
            return l != null && l.onError(what, extra);
        });
    }

    public void setListener(Video2BaseSurface.PlayerListener listener) {
        mListener = listener;
    }

    public boolean setDataSource(String url) {
        try {
            mPlayer.setDataSource(url);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public boolean setSurface(SurfaceTexture texture) {
        try {
            Surface old = mSurface;
            mSurface = texture == null ? null : new Surface(texture);
            mPlayer.setSurface(mSurface);
            if (old != null) {
                old.release();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void prepareAsync() {
        try {
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Video2BaseSurface.PlayerListener l = mListener;
            if (l != null) {
                l.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPrepared = false;
        mPlayer.stop();
    }

    /** Plays again from the start, once prepared. */
    public void restart() {
        if (mPrepared) {
            mPlayer.seekTo(0);
            mPlayer.start();
        }
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    /** Sound off (true) or on. */
    public void setMute(boolean mute) {
        float volume = mute ? 0f : 1f;
        mPlayer.setVolume(volume, volume);
    }

    public void reset() {
        mPrepared = false;
        mPlayer.reset();
    }

    public void release() {
        mPlayer.release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
