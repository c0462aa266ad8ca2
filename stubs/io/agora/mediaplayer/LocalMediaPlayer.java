// Stand-in for the Agora media player that RtcEngine.createMediaPlayer returns: plays through the
// platform's android.media.MediaPlayer. A source the platform cannot open ends in
// PLAYER_STATE_FAILED. Observers are called on the main thread.
package io.agora.mediaplayer;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one android.media.MediaPlayer per open(). Each open first releases the previous player and
 * surface, and every state change is posted to the observers on the main thread. Only
 * onPlayerStateChanged is ever sent, unlike the Agora player, which also reports position, player
 * events and buffering to its observers.
 */
public class LocalMediaPlayer implements IMediaPlayer {
    private final List<IMediaPlayerObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean destroyed;
    private int renderMode;
    private View view;
    private Surface surface;

    @Override
    public int open(String url, long startPos) {
        if (destroyed) {
            return -1;
        }
        releasePlayer();
        notifyState(Constants.MediaPlayerState.PLAYER_STATE_OPENING, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            if (startPos > 0) {
                p.seekTo((int) startPos);
            }
            notifyState(Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            notifyState(Constants.MediaPlayerState.PLAYER_STATE_FAILED, Constants.MediaPlayerError.PLAYER_ERROR_INTERNAL);
            return true;
        });
        mp.setOnCompletionListener(p -> notifyState(Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED, Constants.MediaPlayerError.PLAYER_ERROR_NONE));
        try {
            mp.setDataSource(url);
            attachSurface();
            mp.prepareAsync();
        } catch (Exception e) {
            notifyState(Constants.MediaPlayerState.PLAYER_STATE_FAILED, Constants.MediaPlayerError.PLAYER_ERROR_INVALID_MEDIA_SOURCE);
        }
        return 0;
    }

    @Override
    public int play() {
        if (player == null) {
            return -1;
        }
        try {
            player.start();
        } catch (IllegalStateException e) {
            return -1;
        }
        notifyState(Constants.MediaPlayerState.PLAYER_STATE_PLAYING, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    @Override
    public int pause() {
        if (player == null) {
            return -1;
        }
        try {
            player.pause();
        } catch (IllegalStateException e) {
            return -1;
        }
        notifyState(Constants.MediaPlayerState.PLAYER_STATE_PAUSED, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    @Override
    public int stop() {
        if (player == null) {
            return 0;
        }
        releasePlayer();
        notifyState(Constants.MediaPlayerState.PLAYER_STATE_STOPPED, Constants.MediaPlayerError.PLAYER_ERROR_NONE);
        return 0;
    }

    @Override
    public int destroy() {
        destroyed = true;
        releasePlayer();
        return 0;
    }

    @Override
    public int setView(View view) {
        this.view = view;
        attachSurface();
        return 0;
    }

    @Override
    public int setRenderMode(int renderMode) {
        // The mode is stored but never applied to the view, unlike the Agora player, which scales
        // the video by it.
        this.renderMode = renderMode;
        return 0;
    }

    /** Options of the vendor's engine have no platform equivalent; they are accepted and unused. */
    @Override
    public int setPlayerOption(String key, int value) {
        return 0;
    }

    @Override
    public int setPlayerOption(String key, String value) {
        return 0;
    }

    @Override
    public boolean registerPlayerObserver(IMediaPlayerObserver observer) {
        return observer != null && !observers.contains(observer) && observers.add(observer);
    }

    @Override
    public boolean unRegisterPlayerObserver(IMediaPlayerObserver observer) {
        return observers.remove(observer);
    }

    private void attachSurface() {
        if (player == null) {
            return;
        }
        Surface s = null;
        if (view instanceof SurfaceView) {
            s = ((SurfaceView) view).getHolder().getSurface();
        } else if (view instanceof TextureView) {
            SurfaceTexture st = ((TextureView) view).getSurfaceTexture();
            if (st != null) {
                if (surface != null) {
                    surface.release();
                }
                surface = new Surface(st);
                s = surface;
            }
        }
        player.setSurface(s);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void notifyState(Constants.MediaPlayerState state, Constants.MediaPlayerError error) {
        handler.post(() -> {
            for (IMediaPlayerObserver o : observers) {
                o.onPlayerStateChanged(state, error);
            }
        });
    }
}
