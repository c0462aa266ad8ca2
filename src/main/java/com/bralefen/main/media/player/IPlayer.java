/*
 * Defines the common contract for a playback engine that wraps a concrete player object of type T.
 * Callers drive it through data source, surface, volume, seek and start/pause/stop methods, and it
 * reports events back through a MediaPlayerListener set from outside. NomalMediaPlayerModel
 * creates the wrappers, binds them to a client, and later detaches and releases them.
 */
package com.bralefen.main.media.player;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public abstract class IPlayer<T> {
    protected MediaPlayerListener listener;
    protected T player;
    /**
     * Starts as an empty string, not null, because PreviewPlayerManager.findPlayer calls equals on
     * this field.
     */
    protected String url = "";

    public IPlayer(T player) {
        this.player = player;
    }

    public abstract void preloadUrl(String url);

    public abstract void preloadIoUrl(String url);

    public T getPlayer(){
        return player;
    }

    /**
     * NomalMediaPlayerModel.release passes null here to cut off callbacks before it stops and
     * resets the engine.
     */
    public void setListener(MediaPlayerListener listener){
        this.listener =listener;
    }

    public abstract void setDisplay(SurfaceHolder surfaceHolder);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract boolean isPlaying();

    public abstract void setMute(boolean mute);

    public abstract void setLooping(boolean looping);

    /**
     * NomalMediaPlayerModel.open catches any exception from this call and moves its state to ERROR
     * instead of PREPARING.
     */
    public abstract void setDataSource(String url) throws IOException;

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    public abstract void setPrimaryUrl(String s);

    public abstract void setSecondaryUrl(String s);

    public abstract void reset();

    public abstract void seekTo(long pos);

    public abstract void setSurfaceHolder(SurfaceHolder surfaceHolder);

    public abstract void setScaleMode(int mode);

    public abstract void setSurface(Surface surface);

    public abstract void setVideoRect(int videoX, int videoY, int videoW, int videoH) ;

    public abstract void setVolume(float volumeLeft,float volumeRight);

    /**
     * NomalMediaPlayerModel.captureVideo passes its current position here and forwards the
     * returned bitmap to the listener.
     */
    public abstract Bitmap captureFrame(int timeUs);

    public abstract void start();

    public abstract void stop();
}
