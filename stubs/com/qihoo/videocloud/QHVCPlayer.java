// Stand-in for the 360 VideoCloud player (QHVCPlayer). The vendor's decoder can't run here, so it
// plays by the clock and draws no frames: a file or a plain URL is prepared once its header is read,
// then plays, its position moving with the time it plays, its length, picture size and rotation as
// the clip's MP4 header gives them (mvhd, the video track's tkhd; a clip of unknown length plays until
// it is stopped); a stream name, which only the vendor's schedule server resolves, is reported
// through OnErrorListener.
// Listeners are called on the main thread with this player's id.
package com.qihoo.videocloud;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayerAdvanced {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final String OPTION_MUTE = "com.qihoo.videocloud.QHVCPlayer.mute";
    private static final String OPTION_RENDER_MODE = "com.qihoo.videocloud.QHVCPlayer.renderMode";

    private final int playerId = NEXT_ID.getAndIncrement();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String source;
    private boolean prepared;
    private boolean playing;
    private boolean paused;
    private boolean released;
    private boolean renderStarted;
    private boolean mute;
    private boolean renderDisabled;
    private int renderMode;
    private int rotation;
    private int duration;
    private int width;
    private int height;
    /** Where playback stood at {@link #mark} (uptime, ms), from which it has run while playing. */
    private int position;
    private long mark;
    private long groupId;
    private SurfaceTexture surface;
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
            if (released || !playing) {
                return;
            }
            if (onProgressChangeListener != null) {
                onProgressChangeListener.onProgressChange(playerId, getCurrentPosition(), duration);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            handler.removeCallbacks(progressTask);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(playerId);
            }
        }
    };

    public QHVCPlayer(Context context) {
    }

    /** Loads the native player ahead of use; this one needs nothing. */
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
        boolean url = source != null && (source.startsWith("http://") || source.startsWith("https://"));
        String file = source == null || url ? null : source.startsWith("file://") ? source.substring(7) : source;
        if (!url && (file == null || !new java.io.File(file).isFile())) {
            handler.post(() -> {
                if (onErrorListener != null && !released) {
                    onErrorListener.onError(playerId, ERROR_OPEN_FAILED, 0);
                }
            });
            return;
        }
        String from = url ? source : file;
        new Thread(() -> {
            int[] header = readHeader(from, url);
            handler.post(() -> {
                if (released) {
                    return;
                }
                duration = header[0];
                width = header[1];
                height = header[2];
                rotation = header[3];
                prepared();
            });
        }, "QHVCPlayer-" + playerId).start();
    }

    private void prepared() {
        prepared = true;
        if (surface == null && onInfoListener != null) {
            onInfoListener.onInfo(playerId, INFO_DEVICE_RENDER_QUERY_SURFACE, 0);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (width > 0 && height > 0 && onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(playerId, width, height);
        }
    }

    /**
     * The clip's length (ms), picture size and rotation from its MP4 header: the movie's mvhd
     * duration over its timescale, the video track's tkhd size and matrix; zeros when it has none.
     */
    private static int[] readHeader(String path, boolean url) {
        int[] header = new int[4];
        try (InputStream in = url ? new java.net.URL(path).openStream() : new java.io.FileInputStream(path)) {
            DataInputStream data = new DataInputStream(new java.io.BufferedInputStream(in));
            // top-level boxes up to the moov, whose content is read; the others (mdat) are skipped
            while (true) {
                long size = data.readInt() & 0xffffffffL;
                int type = data.readInt();
                long body = size == 1 ? data.readLong() - 16 : size - 8;
                if (type == box("moov")) {
                    byte[] moov = new byte[(int) body];
                    data.readFully(moov);
                    movie(java.nio.ByteBuffer.wrap(moov), header);
                    return header;
                }
                if (size == 0) {
                    return header;
                }
                data.skipNBytes(body);
            }
        } catch (IOException | RuntimeException e) {
            // no header read: nothing known of it, it plays until stopped
            return header;
        }
    }

    /** Reads mvhd and the video trak's tkhd among the boxes of b (moov, then a trak's). */
    private static void movie(java.nio.ByteBuffer b, int[] header) {
        while (b.remaining() >= 8) {
            int start = b.position();
            int size = b.getInt();
            int type = b.getInt();
            java.nio.ByteBuffer content = b.slice();
            content.limit(size - 8);
            b.position(start + size);
            int version = size > 8 ? content.get(0) : 0;
            if (type == box("mvhd")) {
                // version 1: 64-bit creation/modification times and duration
                long timescale = content.getInt(version == 1 ? 20 : 12) & 0xffffffffL;
                long length = version == 1 ? content.getLong(24) : content.getInt(16) & 0xffffffffL;
                header[0] = timescale > 0 ? (int) (length * 1000 / timescale) : 0;
            } else if (type == box("trak")) {
                movie(content, header);
            } else if (type == box("tkhd")) {
                // the matrix then width and height (16.16) end the box; a sound track has 0x0
                int matrix = content.limit() - 44;
                int w = content.getInt(content.limit() - 8) >> 16;
                int h = content.getInt(content.limit() - 4) >> 16;
                if (w > 0 && h > 0) {
                    header[1] = w;
                    header[2] = h;
                    int a = content.getInt(matrix);
                    int turn = content.getInt(matrix + 4);
                    header[3] = a > 0 ? 0 : a < 0 ? 180 : turn > 0 ? 90 : 270;
                }
            }
        }
    }

    private static int box(String type) {
        return type.charAt(0) << 24 | type.charAt(1) << 16 | type.charAt(2) << 8 | type.charAt(3);
    }

    public void start() {
        if (released || !prepared || playing) {
            return;
        }
        mark = SystemClock.uptimeMillis();
        playing = true;
        paused = false;
        if (display != null) {
            display.startRender();
        }
        if (!renderStarted) {
            renderStarted = true;
            handler.post(() -> {
                if (onInfoListener != null && !released) {
                    onInfoListener.onInfo(playerId, INFO_RENDER_START, 0);
                }
            });
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        scheduleEnd();
    }

    /** The clip ends after what is left of its known length. */
    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (playing && duration > 0) {
            handler.postDelayed(endTask, Math.max(0, duration - getCurrentPosition()));
        }
    }

    public void pause() {
        if (released || !prepared) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        paused = true;
        handler.removeCallbacks(endTask);
    }

    public void stop() {
        stop(0);
    }

    public void stop(int reason) {
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(endTask);
        if (released || !prepared) {
            return;
        }
        prepared = false;
        playing = false;
        position = 0;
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
        playing = false;
        handler.removeCallbacks(progressTask);
        handler.removeCallbacks(endTask);
        surface = null;
    }

    public void seekTo(int positionMs) {
        if (released || !prepared) {
            return;
        }
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        mark = SystemClock.uptimeMillis();
        scheduleEnd();
        handler.post(() -> {
            if (onSeekCompleteListener != null && !released) {
                onSeekCompleteListener.onSeekComplete(playerId);
            }
        });
    }

    public boolean isPlaying() {
        return !released && playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getCurrentPosition() {
        if (released || !prepared) {
            return 0;
        }
        long at = playing ? position + SystemClock.uptimeMillis() - mark : position;
        return (int) (duration > 0 ? Math.min(at, duration) : at);
    }

    public int getDuration() {
        return !released && prepared ? duration : 0;
    }

    /** Nothing is heard from this player; the setting is kept. */
    public void setMute(boolean mute) {
        this.mute = mute;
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
        if (!released) {
            surface = renderDisabled ? null : texture;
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
        if (disable) {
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
