package com.bralefen.main.media.player;

import android.graphics.Bitmap;

/**
 * MediaPlayerListener for callers that only care about start, progress and end (of a media item
 * of type T): the detailed callbacks come down to onMediaStart, onMediaProgress (position,
 * buffered position, length) and onMediaEnd; the rest do nothing unless overridden.
 */
public abstract class EasyPlayerListener<T> implements MediaPlayerListener {

    public abstract void onMediaStart();

    public abstract void onMediaProgress(int position, int buffer, int duration);

    public abstract void onMediaEnd();

    @Override
    public void onStart() {
        onMediaStart();
    }

    @Override
    public void onPlayInfoRefresh(int currentPosition, int bufferPosition, int duration) {
        onMediaProgress(currentPosition, bufferPosition, duration);
    }

    @Override
    public void onPlayerComplete(boolean error, boolean completed) {
        onMediaEnd();
    }

    @Override
    public boolean onSeekComplete() {
        return false;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onControlViewState(boolean show) {
    }

    @Override
    public void onBufferingUpdate(boolean onStartBuffered, int percent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onPrepare() {
        return false;
    }

    @Override
    public void onVideoCapture(Bitmap bmp) {
    }
}
