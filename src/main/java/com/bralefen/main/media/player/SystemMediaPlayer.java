/*
 * Adapts android.media.MediaPlayer to the IPlayer contract. The constructor turns each platform
 * callback into a call on the shared listener field, and the overrides pass playback commands
 * straight to the wrapped player. A session runs setDataSource, which prepares asynchronously,
 * then waits for onPrepare before start. Seek completion restarts playback when the listener asks
 * for it. Buffering is reported from info events (start and end, with percent 0) and from
 * buffering-update percentages. Calls must follow MediaPlayer's state machine; for example, a used
 * player needs reset before it takes a new source.
 */
package com.bralefen.main.media.player;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bralefen.utils.LivingLog;

import java.io.IOException;

public class SystemMediaPlayer extends IPlayer<MediaPlayer> {

    public SystemMediaPlayer(MediaPlayer player) {
        super(player);

        // Keeps the screen on only while playback runs, which takes effect once a SurfaceHolder is
        // attached through setSurfaceHolder.
        this.player.setScreenOnWhilePlaying(true);
        this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LivingLog.log("MediaPlayerWrapper", String.format("onPrepared"));
                // The listener is read once into a local, so a concurrent change to null between
                // the check and the call cannot throw; the other callbacks use the same pattern.
                MediaPlayerListener l = listener;
                if (l != null) {
                    l.onPrepare();
                }
            }
        });
        this.player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                MediaPlayerListener l = listener;
                if (l != null) {
                    l.onVideoSizeChanged(width, height);
                }
            }
        });
        this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LivingLog.log("MediaPlayerWrapper", String.format("onError, what: %d, extra: %d", what, extra));
                MediaPlayerListener l = listener;
                if (l != null) {
                    // An error is reported as an error completion. With the false return below,
                    // the completion callback also runs, so the listener sees
                    // onPlayerComplete(true, true) followed by onPlayerComplete(false, true).
                    l.onPlayerComplete(true, true);
                }
                // false表示MediaPlayer会调用OnCompletionListener.onCompletion.
                return false;
            }
        });
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LivingLog.log("MediaPlayerWrapper", String.format("onCompletion"));
                MediaPlayerListener l = listener;
                if (l != null) {
                    l.onPlayerComplete(false, true);
                }
            }
        });
        this.player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                MediaPlayerListener l = listener;
                // Playback restarts after a seek only when a listener exists and its
                // onSeekComplete returns true; otherwise the player stays in whatever state the
                // seek left it.
                boolean startPlayer = false;
                if (l != null) {
                    startPlayer = l.onSeekComplete();
                }
                if (startPlayer) {
                    start();
                }
            }
        });
        this.player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (listener == null) {
                    return false;
                }
                // Buffering start and end pass percent 0 and serve only as a flag. Other info
                // codes are ignored, and returning false leaves every info event unhandled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onBufferingUpdate(true, 0);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onBufferingUpdate(false, 0);
                }
                return false;
            }
        });
        this.player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                MediaPlayerListener l = listener;
                if (l != null) {
                    // Percent updates always pass true as the buffering flag, even at 100, so only
                    // the BUFFERING_END info event clears it.
                    l.onBufferingUpdate(true, percent);
                }
            }
        });

    }

    @Override
    public void preloadUrl(String url) {

    }

    @Override
    public void preloadIoUrl(String url) {

    }
    @Override
    public long getCurrentPosition() {
        // MediaPlayer reports milliseconds as an int, which is widened to long for the interface.
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void setMute(boolean mute) {
        // Muting sets both channels to 0; unmuting restores full volume 1, not a level set earlier
        // through setVolume.
        player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {

    }

    @Override
    public void setDataSource(String url) throws IOException {
        player.setDataSource(url);
        // Preparation is asynchronous, so this returns before the media is ready, and start should
        // wait for the listener's onPrepare. A player that already has a source must be reset
        // first, or setDataSource throws IllegalStateException.
        player.prepareAsync();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        // Uses the same MediaPlayer.start call as start, so playback continues from the paused
        // position.
        player.start();
    }

    @Override
    public void release() {
        // After release the wrapped MediaPlayer cannot be reused, so this wrapper must be
        // discarded.
        player.release();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void seekTo(long time) {
        // Milliseconds are narrowed to int for MediaPlayer.seekTo, so values above
        // Integer.MAX_VALUE wrap around. Completion arrives through the seek-complete callback set
        // in the constructor.
        player.seekTo((int)time);
    }

    @Override
    public Bitmap captureFrame(int scale) {
        return null;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        // Attaches the holder's surface for video output. setSurface is the alternative for a bare
        // Surface, and whichever of the two runs last wins.
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        // A stopped player needs preparing again before start. This wrapper prepares only inside
        // setDataSource, so the way back to playback is reset and then a new source.
        player.stop();
    }

    @Override
    public void setScaleMode(int mode) {

    }

    @Override
    public void setPrimaryUrl(String url) {

    }

    @Override
    public void setSecondaryUrl(String url) {

    }

    @Override
    public void setVideoRect(int left, int top, int width, int height) {

    }
}
