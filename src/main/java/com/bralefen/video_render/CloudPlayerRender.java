/*
 * Plays one live stream with a QHVCPlayer into the current SurfaceTexture and passes the player's
 * size, info, error, completion and buffering events on to the render item callback. start builds
 * a new player from the current RenderItemInfo, attaches its listeners and prepares it
 * asynchronously. stop clears the player field before releasing it, so listeners and getters then
 * see no player. The mute, surface and volume-indication settings are kept in fields, so they
 * apply both to a running player and to one created later. Several interface methods are empty or
 * return fixed null, zero or false values.
 */
package com.bralefen.video_render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.qihoo.videocloud.QHVCPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A live stream (RenderItemInfo sn, channel and usign) played by the video cloud player into the
 * attached SurfaceTexture. The player's events go to the render item callback.
 */
class CloudPlayerRender implements IVideoDoRenderItem {
    private static final String TAG = "CloudPlayerRender";
    /** Used when the render info names no channel. */
    private static final String DEFAULT_CHANNEL = "live_chengdu_v2";
    private static final int AUDIO_VOLUME_INTERVAL_MS = 300;

    /**
     * Held weakly so this render does not keep the context alive; if the context has been
     * collected, start hands null to the player constructor.
     */
    private WeakReference<Context> contextRef;
    private IVideoRenderItemCallback callback;
    private RenderItemInfo renderInfo;
    private SurfaceTexture surfaceTexture;
    private QHVCPlayer player;
    private boolean mute;
    private boolean audioVolumeIndication;
    /**
     * -1 means no volume report yet, or that indication is off or the player was stopped.
     */
    private int audioVolume = -1;
    /**
     * Set only by the size-changed listener; zero until the first report, and kept after stop.
     */
    private int videoWidth;
    private int videoHeight;

    public void init(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Another stream while playing is switched to at once.
     */
    @Override
    public void setRenderInfo(RenderItemInfo info) {
        // Only a change of sn counts. The same sn with a new channel or usign is stored but does
        // not restart, and a null old or new info never restarts.
        boolean changed = renderInfo != null && info != null && !TextUtils.equals(renderInfo.sn, info.sn);
        renderInfo = info;
        // Restarts only a running player. If the new info lacks an sn or usign, start returns
        // early and nothing plays afterwards.
        if (changed && player != null) {
            stop(0);
            start(0);
        }
    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        if (player != null) {
            player.setSurface(TAG, surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Only the texture currently in use is dropped; the destruction of an older texture
        // replaced by setSurface is ignored.
        if (surfaceTexture == this.surfaceTexture) {
            setSurface(null, 0, 0);
        }
        return false;
    }

    /**
     * Needs sn and usign; the stream plays as soon as the player is prepared.
     */
    @Override
    public void start(int startPos) {
        // A start while a player already exists is ignored. Without an sn or usign nothing is
        // created.
        if (player != null || renderInfo == null || TextUtils.isEmpty(renderInfo.sn) || TextUtils.isEmpty(renderInfo.usign)) {
            return;
        }
        Context context = contextRef != null ? contextRef.get() : null;
        QHVCPlayer p = new QHVCPlayer(context);
        // Assigned before setup so the catch block's stop releases this player and the listeners
        // can compare against it.
        player = p;
        try {
            Map<String, Object> options = new HashMap<>();
            // disableVideo requests an audio-only stream.
            options.put("com.qihoo.videocloud.QHVCPlayer.streamType", renderInfo.disableVideo ? "audio" : "all");
            String channel = TextUtils.isEmpty(renderInfo.channel) ? DEFAULT_CHANNEL : renderInfo.channel;
            p.setDataSource(0, renderInfo.sn, channel, renderInfo.usign, options);
            p.setSurface(TAG, surfaceTexture);
            p.setMute(mute);
            p.setOnPreparedListener(() -> {
                // Guards against a prepare that finishes after stop or a restart, so a released or
                // replaced player is never started.
                if (player == p) p.start();
            });
            p.setOnVideoSizeChangedListener((handle, width, height) -> {
                videoWidth = width;
                videoHeight = height;
                if (callback != null) callback.onSizeChanged(width, height);
            });
            p.setOnInfoListener((handle, what, extra) -> {
                if (callback != null) callback.onInfo(what, extra);
            });
            p.setOnErrorListener((handle, what, extra) -> {
                LivingLog.log(TAG, "play error what=" + what + " extra=" + extra);
                if (callback != null) callback.onError(what, extra);
                return true;
            });
            p.setOnCompletionListener(handle -> {
                if (callback != null) callback.onCompletion();
            });
            p.setOnBufferingEventListener(new QHVCPlayer.OnBufferingEventListener() {
                @Override
                public void onBufferingStart(int handle) {
                    if (callback != null) callback.onBufferingStart();
                }

                @Override
                public void onBufferingProgress(int handle, int progress) {
                    if (callback != null) callback.onBufferingProgress(progress);
                }

                @Override
                public void onBufferingStop(int handle) {
                    if (callback != null) callback.onBufferingStop();
                }
            });
            // Applies a flag set before start now that player is assigned, before prepareAsync.
            enableAudioVolumeIndication(audioVolumeIndication);
            p.prepareAsync();
        } catch (Exception e) {
            LivingLog.log(TAG, "start error " + e);
            // Releases the half-built player and leaves player null, so a later start can try
            // again.
            stop(0);
        }
    }

    @Override
    public void stop(int state) {
        QHVCPlayer p = player;
        // Cleared first so the prepared-listener check and the getters no longer see this player.
        player = null;
        audioVolume = -1;
        if (p != null) {
            p.stop(state);
            p.release();
        }
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public void resume() {
        // Starts only a paused player, so a resume during preparation does not start playback
        // before prepare finishes.
        if (player != null && player.isPaused()) player.start();
    }

    @Override
    public void seekTo(long ts) {
    }

    @Override
    public void destroy() {
        // Stops the player before the callback is cleared; afterwards any later event is dropped
        // by the callback null checks.
        stop(0);
        surfaceTexture = null;
        callback = null;
    }

    @Override
    public void stopCamera() {
    }

    @Override
    public void reversePlay(boolean reverse) {
    }

    @Override
    public void setLoopInfo(long start, long duration) {
    }

    @Override
    public void setEndPos(long position) {
    }

    @Override
    public long getCurrentStreamTime() {
        // Without a player, these getters return zero.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getID() {
        return player != null ? player.getPlayerId() : 0;
    }

    @Override
    public int getRotate() {
        return player != null ? player.getPropertyRotate() : 0;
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
        if (player != null) player.setMute(mute);
    }

    @Override
    public void setInBackground(boolean inBackground) {
    }

    @Override
    public void setLandMode(boolean landMode) {
    }

    /** While on, the player's volume reports are kept for getAudioVolumeIndication. */
    @Override
    public void enableAudioVolumeIndication(boolean enable) {
        audioVolumeIndication = enable;
        if (player != null) {
            // Passing a null listener turns reports off. While on, each report overwrites
            // audioVolume.
            player.setOnAudioVolumeListener(enable ? (handle, volume) -> audioVolume = volume : null,
                    AUDIO_VOLUME_INTERVAL_MS);
        }
        // Resets the value so a stale volume is not returned once indication is off.
        if (!enable) audioVolume = -1;
    }

    @Override
    public int getAudioVolumeIndication() {
        return audioVolume;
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
        // sn is null without render info; width and height are the last reported size, zero before
        // the first report.
        info.put("sn", renderInfo != null ? renderInfo.sn : null);
        info.put("width", videoWidth);
        info.put("height", videoHeight);
        return info;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }
}
