// Stand-in for the 360 VideoCloud player (QHVCPlayer). It plays through the platform's
// android.media.MediaPlayer: a data source that the platform can open (a file or a plain URL)
// plays; one it cannot (a stream name that only the vendor's schedule server resolves) is
// reported through OnErrorListener. Listeners are called on the main thread with this player's id.
package com.qihoo.videocloud;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayerAdvanced {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final String OPTION_MUTE = "com.qihoo.videocloud.QHVCPlayer.mute";
    private static final String OPTION_RENDER_MODE = "com.qihoo.videocloud.QHVCPlayer.renderMode";

    private final int playerId = NEXT_ID.getAndIncrement();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private String source;
    private boolean prepared;
    private boolean paused;
    private boolean released;
    private boolean mute;
    private boolean renderDisabled;
    private int renderMode;
    private int rotation;
    private long groupId;
    private Surface surface;
    private ILiveCloudDisplay display;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnBufferingEventListener onBufferingEventListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private onProgressChangeListener onProgressChangeListener;
    private OnAudioVolumeListener onAudioVolumeListener;
    private OnPlayerNetStatsListener onPlayerNetStatsListener;
    private OnAudioPCMListener onAudioPCMListener;
    private OnSeiMetaListener onSeiMetaListener;
    private OnCustomizeSeiMetaListener onCustomizeSeiMetaListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (released || !prepared) {
                return;
            }
            onProgressChangeListener l = onProgressChangeListener;
            if (l != null && mediaPlayer.isPlaying()) {
                l.onProgressChange(playerId, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public QHVCPlayer(Context context) {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            applyVolume();
            if (surface == null && onInfoListener != null) {
                onInfoListener.onInfo(playerId, INFO_DEVICE_RENDER_QUERY_SURFACE, 0);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return onErrorListener != null && onErrorListener.onError(playerId, what, extra);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(playerId);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(playerId);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            rotation = readRotation();
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(playerId, width, height);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingEventListener != null) {
                onBufferingEventListener.onBufferingProgress(playerId, percent);
            }
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(playerId, percent);
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && onBufferingEventListener != null) {
                onBufferingEventListener.onBufferingStart(playerId);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && onBufferingEventListener != null) {
                onBufferingEventListener.onBufferingStop(playerId);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onInfoListener != null) {
                onInfoListener.onInfo(playerId, INFO_RENDER_START, extra);
            }
            return true;
        });
    }

    /** Rotation of a local file; a network source is not read again here (0). */
    private int readRotation() {
        if (source == null || !new java.io.File(source).isFile()) {
            return 0;
        }
        android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
        try {
            r.setDataSource(source);
            String v = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return v == null ? 0 : Integer.parseInt(v);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Loads the native player ahead of use; the platform player needs nothing. */
    public static void preLoad() {
    }

    public void setDataSource(int playType, String url, String channelId) {
        setDataSource(playType, url, channelId, null, null);
    }

    public void setDataSource(int playType, String url, String channelId, Map<String, Object> options) {
        setDataSource(playType, url, channelId, null, options);
    }

    public void setDataSource(int playType, String sn, String channelId, String sign, Map<String, Object> options) {
        source = sn;
        if (options != null) {
            Object m = options.get(OPTION_MUTE);
            if (m instanceof Boolean) {
                mute = (Boolean) m;
            }
            Object r = options.get(OPTION_RENDER_MODE);
            if (r instanceof Integer) {
                renderMode = (Integer) r;
            }
        }
    }

    public void setDataSource(int playType, String[] sns, String[] urls, int index, String channelId, String sign, Map<String, Object> options) {
        String url = null;
        if (urls != null && index >= 0 && index < urls.length) {
            url = urls[index];
        } else if (sns != null && index >= 0 && index < sns.length) {
            url = sns[index];
        }
        setDataSource(playType, url, channelId, sign, options);
    }

    public void prepareAsync() {
        if (released) {
            return;
        }
        try {
            if (source == null) {
                throw new IllegalStateException("no data source");
            }
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            handler.post(() -> {
                if (onErrorListener != null && !released) {
                    onErrorListener.onError(playerId, ERROR_OPEN_FAILED, 0);
                }
            });
        }
    }

    public void start() {
        if (released || !prepared) {
            return;
        }
        mediaPlayer.start();
        paused = false;
        if (display != null) {
            display.startRender();
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        if (released || !prepared) {
            return;
        }
        mediaPlayer.pause();
        paused = true;
    }

    public void stop() {
        stop(0);
    }

    public void stop(int reason) {
        handler.removeCallbacks(progressTask);
        if (released || !prepared) {
            return;
        }
        mediaPlayer.stop();
        prepared = false;
        if (display != null) {
            display.stopRender();
        }
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        prepared = false;
        handler.removeCallbacks(progressTask);
        mediaPlayer.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void seekTo(int positionMs) {
        if (!released && prepared) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    public boolean isPlaying() {
        return !released && prepared && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public int getCurrentPosition() {
        return !released && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return !released && prepared ? mediaPlayer.getDuration() : 0;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (!released) {
            float v = mute ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    /** Sets where the video goes; the display receives this player's id as its handle. */
    public void setDisplay(ILiveCloudDisplay display) {
        if (this.display != null && this.display != display) {
            this.display.stopRender();
        }
        this.display = display;
        if (display != null) {
            display.setHandle(playerId);
        }
    }

    /** Gives the player the texture to draw on (null detaches it); from names the caller's reason. */
    public void setSurface(String from, SurfaceTexture texture) {
        if (released) {
            return;
        }
        Surface old = surface;
        surface = texture == null || renderDisabled ? null : new Surface(texture);
        mediaPlayer.setSurface(surface);
        if (old != null) {
            old.release();
        }
    }

    public void setSurfaceViewport(int x, int y, int width, int height) {
    }

    public int getPropertyRotate() {
        return rotation;
    }

    /** Stops drawing frames (as when the view goes to the background) without stopping playback. */
    public void disableRender(boolean disable) {
        renderDisabled = disable;
        if (disable && !released && surface != null) {
            mediaPlayer.setSurface(null);
            surface.release();
            surface = null;
        }
    }

    /** Joins the player to a playback group (a room). */
    public void addToGroup(long groupId) {
        this.groupId = groupId;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnBufferingEventListener(OnBufferingEventListener l) {
        onBufferingEventListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnProgressChangeListener(onProgressChangeListener l) {
        onProgressChangeListener = l;
    }

    /** Volume reports need the vendor's audio pipeline; none are sent. */
    public void setOnAudioVolumeListener(OnAudioVolumeListener l, int intervalMs) {
        onAudioVolumeListener = l;
    }

    /** Network statistics need the vendor's stream client; none are sent. */
    public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener l) {
        onPlayerNetStatsListener = l;
    }

    public void setOnAudioPCMListener(OnAudioPCMListener l) {
        onAudioPCMListener = l;
    }

    public void setOnSeiMetaListener(OnSeiMetaListener l) {
        onSeiMetaListener = l;
    }

    public void setOnCustomizeSeiMetaListener(OnCustomizeSeiMetaListener l) {
        onCustomizeSeiMetaListener = l;
    }
}
