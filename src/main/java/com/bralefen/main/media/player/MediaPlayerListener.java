/*
 * Callbacks a player sends to its UI: start, pause, prepare, seek, buffering, position ticks,
 * video size, control visibility, frame capture and completion.
 */
package com.bralefen.main.media.player;

import android.graphics.Bitmap;

public interface MediaPlayerListener {
    void onStart();
    boolean onSeekComplete();
    void onVideoSizeChanged(int width, int height);
    void onControlViewState(boolean show);
    void onBufferingUpdate(boolean onStartBuffered, int percent);
    void onPlayInfoRefresh(int currentPosition, int bufferPosition, int duration);
    void onPause();
    boolean onPrepare();
    void onPlayerComplete(boolean error, boolean completed);
    void onVideoCapture(Bitmap bmp);
}
