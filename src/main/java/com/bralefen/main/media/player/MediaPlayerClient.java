/*
 * Holds the playback settings of one view: url, listener, surface, mute and cache flags, video
 * rect and volume. The shared NomalMediaPlayerModel reads these when it opens a player for this
 * client. open and openWithSurface store the settings and then hand the client to the model, which
 * releases any earlier player and binds this client. Most control calls check isActive first, so a
 * client whose playback was taken over by another client cannot pause, seek or release it.
 * Position, duration, preload and primary/secondary url calls skip that check and go straight to
 * the model.
 */
package com.bralefen.main.media.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bralefen.utils.LivingLog;

public class MediaPlayerClient {
    public static final int MODE_FILL = 1;//充满
    public static final int MODE_FIT = 2;//适应
    public static final int MODE_CROP = 3;//剪切
    public static final int MODE_ORIGINAL = 4;//原始

    public boolean fullscreen;
    boolean enableCache;
    boolean mute;
    MediaPlayerListener listener;
    /**
     * An empty url never counts as active, because NomalMediaPlayerModel.isCurrentUrl rejects
     * empty urls.
     */
    String url = "";
    public boolean preview;
    Surface surface;
    private Surface textureSurface;
    public SurfaceHolder surfaceHolder;
    public Object tag;

    /*   values abount video rect   */
    int videoX;
    int videoY;
    int videoWidth;
    int videoHeight;
    /**
     * A negative value means the volume is unset. onPrepare applies the volume only when both
     * channels are 0 or more.
     */
    float volumeLeft = -1;
    float volumeRight = -1;

    /**
     * bindPlayer copies this value into the model. A value of 4 makes markStarted skip the
     * position refresh timer.
     */
    public int playerType = 2;

    /**
     * Use create for an independent client, or getInstance for the shared one.
     */
    private MediaPlayerClient() {

    }

    public static MediaPlayerClient create() {
        return new MediaPlayerClient();
    }

    private static MediaPlayerClient instance;

    /** The one client the voice players share, so starting one voice stops the other. */
    public static MediaPlayerClient getInstance() {
        if (instance == null) {
            instance = new MediaPlayerClient();
        }
        return instance;
    }

    /** The listener of the last open; null once cleared. */
    public MediaPlayerListener getListener() {
        return listener;
    }

    public void play(String url, MediaPlayerListener listener, boolean enableCache, boolean mute) {
        open(url, listener, enableCache, mute);
    }

    /** Releases the shared player if this client still owns it; listener and url are kept. */
    public void stop() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().release();
        }
    }

    // to check weather this client's url is current playing url
    private boolean isActive() {
        // Both checks are needed. If client A opens "x" and client B then opens "x", the url still
        // matches for A, but the model's client is B, so A is inactive.
        return NomalMediaPlayerModel.getInstance().isCurrentUrl(url)
                && NomalMediaPlayerModel.getInstance().client == this;
    }

    public void showControls() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().showControls();
        }
    }

    public void captureVideo() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().captureVideo();
        }
    }

    public void start() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().start();
        }
    }

    public void pause() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().pause();
        }
    }

    /**
     * No ownership check here, because preloading builds a separate preview player and does not
     * touch the active one.
     */
    public void preloadUrl(String url) {
        NomalMediaPlayerModel.getInstance().preloadUrl(url);
    }

    public void preloadIoUrl(String url) {
        NomalMediaPlayerModel.getInstance().preloadIoUrl(url);
    }

    /**
     * only clear the resources
     */
    public void clear() {
        // The listener and surface are dropped first, so isSurfaceReleased turns true. The release
        // below still reports onPlayerComplete to the listener the model copied at bind time, not
        // to this now-null field.
        LivingLog.log(NomalMediaPlayerModel.TAG, "player clear");
        listener = null;
        surface = null;
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().release();
        }
    }

    public void showControlsDelayed(int delay) {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().showControlsDelayed(delay);
        }
    }

    public void hideControls() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().hideControls();
        }
    }

    /**
     * Reads whatever the shared model is playing, even if another client owns it. The result is 0
     * when there is no player.
     */
    public long getCurrentPosition() {
        return NomalMediaPlayerModel.getInstance().getCurrentPosition();
    }

    public long getDuration() {
        return NomalMediaPlayerModel.getInstance().getDuration();
    }

    public boolean isSurfaceReleased() {
        return surface == null;
    }

    public boolean canStart() {
        if (isActive()) {
            return NomalMediaPlayerModel.getInstance().canStart();
        } else {
            return false;
        }
    }

    public boolean isStarted() {
        if (isActive()) {
            return NomalMediaPlayerModel.getInstance().isStarted();
        } else {
            return false;
        }
    }

    public boolean isPlaying() {
        if (isActive()) {
            return NomalMediaPlayerModel.getInstance().isPlaying();
        } else {
            return false;
        }
    }

    /**
     * The surface is stored before opening, so the inner onPrepare callback can attach it to the
     * new engine.
     */
    public void openWithSurface(String url, MediaPlayerListener listener, Surface surface, boolean enableCache, boolean mute) {
        this.listener = listener;
        this.surface = surface;
        this.enableCache = enableCache;
        this.mute = mute;
        this.url = url;
        NomalMediaPlayerModel.getInstance().open(this);
    }

    /**
     * Keeps any surface already set on this client, which onPrepare then reuses.
     */
    public void open(String url, MediaPlayerListener listener, boolean enableCache, boolean mute) {
        this.listener = listener;
        this.enableCache = enableCache;
        this.mute = mute;
        this.url = url;
        NomalMediaPlayerModel.getInstance().open(this);
    }

    public void suspend() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().pause();
        }
    }

    /**
     * Reopening releases the current player first, so the listener gets onPlayerComplete(false,
     * false) before the new player prepares.
     */
    public void reload() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().open(this);
        }
    }

    public void restart() {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().open(this);
        }
    }

    public void setPrimaryUrl(String primaryUrl) {
        NomalMediaPlayerModel.getInstance().setPrimaryUrl(primaryUrl);
    }

    public void setSecondaryUrl(String secondaryUrl) {
        NomalMediaPlayerModel.getInstance().setSecondaryUrl(secondaryUrl);
    }

    public void seekTo(int pos) {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().seekTo(pos);
        }
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().setDisplay(surfaceHolder);
        }
    }

    /**
     * The old texture surface is released only after the new one has been handed to the model, so
     * the engine never holds a released surface. Only surfaces this method created are released
     * here; surfaces set through setSurface are not.
     */
    public void setSurfaceTexture(SurfaceTexture texture) {
        Surface oldTextureSurface = textureSurface;
        surface = new Surface(texture);
        textureSurface = surface;
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().setSurface(surface);
        }
        if (oldTextureSurface != null) {
            oldTextureSurface.release();
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (isActive()) {
            NomalMediaPlayerModel.getInstance().setSurface(surface);
        }
    }

    public void setVideoRect(int videoX, int videoY, int videoW, int videoH) {
        this.videoX = videoX;
        this.videoY = videoY;
        this.videoWidth = videoW;
        this.videoHeight = videoH;
    }

    /**
     * The values are always stored. They reach the engine now only while this client is active and
     * playing; otherwise onPrepare applies them on the next open.
     */
    public void setVolume(float volumeLeft,float volumeRight) {
        this.volumeLeft = volumeLeft;
        this.volumeRight = volumeRight;
        if(isActive()&&isPlaying()){
            NomalMediaPlayerModel.getInstance().setVolume(volumeLeft,volumeRight);
        }
    }
}
