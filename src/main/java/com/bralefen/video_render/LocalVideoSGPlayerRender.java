/*
 * Plays a file through one MediaPlayer at a time, which start creates and releasePlayer tears
 * down. Settings (source, surface, mute, loop, end position, paused) are kept in fields, so they
 * can be set before start and are applied once the player is prepared. After preparing, a 100 ms
 * task on the main handler reports progress and enforces the loop and end position; the completion
 * listener covers a loop that reaches the file's end. Every player listener compares itself with
 * the player field, so events from a released player are dropped.
 */
package com.bralefen.video_render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a local video file (RenderItemInfo.sn holds its path) into the attached SurfaceTexture
 * through the platform player. setLoopInfo plays one stretch over and over; setEndPos ends the
 * play early. Player events arrive on the main thread.
 */
public class LocalVideoSGPlayerRender implements IVideoDoRenderItem {
    private static final String TAG = "LocalVideoSGPlayerRender";
    /** How often onPlayingTimeChanged is called while playing. */
    private static final long PROGRESS_INTERVAL_MS = 100;

    public interface PlayListener {
        void onPlayCompleted();

        void onPlayStarted();

        void onPlayingTimeChanged(long time);

        void onPrepared();
    }

    /**
     * The progress task and the player listeners all run on this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Context> contextRef;
    private IVideoRenderItemCallback callback;
    private PlayListener playListener;
    private RenderItemInfo renderInfo;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer player;
    /**
     * MediaPlayer allows seek, position and duration only after preparing; this guards those
     * calls.
     */
    private boolean prepared;
    /**
     * Kept without a player too, so a pause before preparing stops onPrepared from starting
     * playback.
     */
    private boolean paused;
    private boolean mute;
    private boolean reverse;
    private int videoWidth;
    private int videoHeight;
    /**
     * -1 means no loop; setLoopInfo only sets values of 0 or more when the duration is positive.
     */
    private long loopStart = -1;
    private long loopDuration;
    /**
     * 0 or less means play to the file's end.
     */
    private long endPos;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reads the field once, so the checks and calls below all act on the same player.
            MediaPlayer mp = player;
            if (mp == null || !prepared) {
                return;
            }
            if (mp.isPlaying()) {
                long time = mp.getCurrentPosition();
                if (playListener != null) {
                    playListener.onPlayingTimeChanged(time);
                }
                // The loop check comes first, so endPos is ignored while a loop is set. Example:
                // loopStart 2000 and loopDuration 3000 make any position of 5000 or more seek back
                // to 2000.
                if (loopStart >= 0 && loopDuration > 0 && time >= loopStart + loopDuration) {
                    mp.seekTo((int) loopStart);
                } else if (endPos > 0 && time >= endPos) {
                    onPlayEnd();
                    // Returns without reposting, so polling stops until resume or a new prepare
                    // posts it again.
                    return;
                }
            }
            // Reposts even while not playing, so polling continues through a pause.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public void init(Context context) {
        // Held weakly so this item does not keep the context alive.
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        this.callback = callback;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * A different source while playing restarts from the beginning.
     */
    @Override
    public void setRenderInfo(RenderItemInfo info) {
        // A restart happens only when both the old and new info exist and their sources differ;
        // the first info, a null info or an idle item just stores the value.
        boolean changed = renderInfo != null && info != null
                && !TextUtils.equals(renderInfo.sn, info.sn);
        renderInfo = info;
        if (changed && player != null) {
            // stop(0) nulls the player, which lets start pass its guard and open the new source
            // from the beginning.
            stop(0);
            start(0);
        }
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture, int width, int height) {
        // The same texture again would create a second Surface for no change.
        if (this.surfaceTexture == surfaceTexture) {
            return;
        }
        this.surfaceTexture = surfaceTexture;
        Surface old = surface;
        // The player is moved to the new Surface before the old one is released, so it never holds
        // a released surface.
        surface = surfaceTexture != null ? new Surface(surfaceTexture) : null;
        if (player != null) {
            player.setSurface(surface);
        }
        if (old != null) {
            old.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
    }

    /**
     * The player lets go of the texture; the owner releases it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Only the texture in use is dropped; another texture leaves the player as it is.
        if (surfaceTexture == this.surfaceTexture) {
            setSurface(null, 0, 0);
        }
        return false;
    }

    /**
     * Opens the source and plays from startPos (ms) once prepared. Does nothing without a source
     * or while already playing.
     */
    @Override
    public void start(int startPos) {
        // A second start is ignored while a player exists; stop must come first.
        if (renderInfo == null || TextUtils.isEmpty(renderInfo.sn) || player != null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        prepared = false;
        paused = false;
        try {
            mp.setDataSource(renderInfo.sn);
            // The surface may still be null here; a later setSurface passes it to this player.
            mp.setSurface(surface);
            mp.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
            mp.setOnPreparedListener(p -> {
                // Ignores a player that stop or an error has already replaced or released.
                if (player != p) return;
                prepared = true;
                if (playListener != null) playListener.onPrepared();
                // An active loop wins over startPos: with startPos 0 and loopStart 2000, playback
                // begins at 2000.
                int from = loopStart >= 0 && loopDuration > 0 ? (int) loopStart : startPos;
                if (from > 0) p.seekTo(from);
                if (!paused) {
                    p.start();
                    if (playListener != null) playListener.onPlayStarted();
                }
                // Removing first keeps only one polling chain running.
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
            });
            mp.setOnVideoSizeChangedListener((p, width, height) -> {
                // Zero or negative sizes are ignored and leave the last size in place.
                if (player != p || width <= 0 || height <= 0) return;
                videoWidth = width;
                videoHeight = height;
                if (callback != null) callback.onSizeChanged(width, height);
            });
            mp.setOnCompletionListener(p -> {
                if (player != p) return;
                // Covers a loop end past the file's end, which the progress task would never
                // reach.
                if (loopStart >= 0 && loopDuration > 0) {
                    p.seekTo((int) loopStart);
                    p.start();
                } else {
                    onPlayEnd();
                }
            });
            mp.setOnInfoListener((p, what, extra) -> {
                onPlayerInfo(what, extra);
                // false leaves the event as not handled.
                return false;
            });
            mp.setOnErrorListener((p, what, extra) -> {
                LivingLog.log(TAG, "play error what=" + what + " extra=" + extra);
                // The error callback still fires when the failing player is no longer current.
                if (player == p) releasePlayer();
                if (callback != null) callback.onError(what, extra);
                // true marks the error handled, so MediaPlayer does not follow it with a
                // completion event.
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            LivingLog.log(TAG, "start error " + e);
            // Any failure while setting up releases the half-built player and reports what as -1.
            releasePlayer();
            if (callback != null) callback.onError(-1, 0);
        }
    }

    /** A player info event (MediaPlayer.MEDIA_INFO_*). */
    protected void onPlayerInfo(int what, int extra) {
        if (callback != null) callback.onInfo(what, extra);
    }

    protected IVideoRenderItemCallback getCallback() {
        return callback;
    }

    /**
     * Pauses instead of releasing, so the position is kept and resume can play on; paused also
     * stops a later prepare from restarting.
     */
    private void onPlayEnd() {
        handler.removeCallbacks(progressTask);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        paused = true;
        if (playListener != null) playListener.onPlayCompleted();
        if (callback != null) callback.onCompletion();
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        MediaPlayer mp = player;
        // The field is cleared before stopping, so this player's later events fail their player
        // check.
        player = null;
        prepared = false;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // never prepared
            }
            mp.release();
        }
    }

    @Override
    public void stop(int state) {
        // The state argument is ignored; stop always releases the player.
        releasePlayer();
    }

    @Override
    public void pause() {
        paused = true;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        paused = false;
        // Also restarts polling, which onPlayEnd stopped.
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    @Override
    public void seekTo(long ts) {
        if (player != null && prepared) {
            // Before preparing the seek is dropped, not kept for later.
            player.seekTo((int) ts);
        }
    }

    @Override
    public void destroy() {
        releasePlayer();
        setSurface(null, 0, 0);
        playListener = null;
        callback = null;
    }

    @Override
    public void stopCamera() {
    }

    /** The platform player only plays forwards; the request is kept for getMediaInformation. */
    @Override
    public void reversePlay(boolean reverse) {
        this.reverse = reverse;
    }

    /** Plays start .. start+duration (ms) over and over; a duration of 0 or less ends the loop. */
    @Override
    public void setLoopInfo(long start, long duration) {
        // Example: start -500 with duration 1000 gives loopStart 0; a duration of 0 gives -1 and
        // ends the loop.
        loopStart = duration > 0 ? Math.max(0, start) : -1;
        loopDuration = duration;
        if (player != null && prepared && loopStart >= 0) {
            // While prepared, a new loop jumps to its start at once.
            player.seekTo((int) loopStart);
        }
    }

    /** Play ends at this position (ms); 0 or less plays to the end. */
    @Override
    public void setEndPos(long position) {
        // Checked on the next progress poll, at most 100 ms later, and only while no loop is set.
        endPos = position;
    }

    @Override
    public long getCurrentStreamTime() {
        // Position in ms; 0 before preparing.
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public int getID() {
        // Identity hash, so each instance has its own id.
        return hashCode();
    }

    /** The platform player turns the picture by the file's rotation itself. */
    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public int getRealWidth() {
        return videoWidth;
    }

    @Override
    public int getRealHeight() {
        return videoHeight;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            // Applied at once when a player exists; the field carries it to the next start.
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    @Override
    public void setInBackground(boolean inBackground) {
    }

    @Override
    public void setLandMode(boolean landMode) {
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {
    }

    /** A local file reports no volume level. */
    @Override
    public int getAudioVolumeIndication() {
        return -1;
    }

    @Override
    public void startRecordAudio() {
    }

    @Override
    public void stopRecordAAC() {
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
    }

    @Override
    public void changeVirtualLiveMode(int mode) {
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return null;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        Map<String, Object> info = new HashMap<>();
        // Keys are source, width, height, duration and reverse; width and height stay 0 until the
        // player reports a size.
        info.put("source", renderInfo != null ? renderInfo.sn : null);
        info.put("width", videoWidth);
        info.put("height", videoHeight);
        info.put("duration", getDuration());
        info.put("reverse", reverse);
        return info;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }
}
