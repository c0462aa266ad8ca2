/*
 * Plays one audio source at a time through a lazily created MediaPlayer, taking either a local
 * file path or an http(s) URL. For a URL, play() maps it to a cache file named by the MD5 of the
 * URL; a cached file plays at once, otherwise the audio downloads to a ".tmp" sibling that is
 * renamed on a worker thread, and the player is prepared back on the main thread only if that URL
 * is still wanted. preparePlayer() takes audio focus and starts async preparation, and onPrepared
 * moves to STARTED through resume(). The status field tracks the lifecycle and gates calls into
 * the MediaPlayer, while focus changes pause, stop, duck or resume playback.
 */
package com.pelmevio.shengjian.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MD5Util;

import java.io.File;

/**
 * Registers itself as the player's completion, prepared, buffering and error listener and as the
 * audio focus listener, so all player events land in the methods below.
 */
public class MineAudioPlayer implements AudioManager.OnAudioFocusChangeListener,
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    // 音频播放状态
    public enum Status {
        /**
         * IDLE after reset or release, INITIALIZED once prepareAsync has been issued, STARTED
         * after start, and STOPPED also reported by getStatus when no player exists.
         */
        IDLE, INITIALIZED, STARTED, PAUSED, STOPPED, COMPLETED
    }

    public interface OnMediaPlayListener {
        public void onStart();

        public void onCompletion();

        public void onError();
    }

    /**
     * Created on first preparePlayer() and set back to null by release(), so a later play() builds
     * a fresh player.
     */
    private MediaPlayer mediaPlayer = null;
    private String filePath = null; // 播放文件的本地路径
    private String url; // 播放地址
    /**
     * Set when a download begins and cleared by stop(); a finished download starts playback only
     * while this is still true.
     */
    private boolean pendingDownload = false;
    private OnMediaPlayListener listener = null;
    /**
     * Set on a transient focus loss so that regaining focus restarts the paused audio.
     */
    private boolean resumeOnFocus;
    private AudioManager audioManager = (AudioManager) AppEnvLite
            .getContext().getSystemService(Context.AUDIO_SERVICE);
    private Status status = Status.IDLE; // 记录播音状态

    /**
     * 准备播放器
     */
    private void preparePlayer() {
        // Focus is requested before every preparation; the granted result is not checked here.
        requestAudioFocus();

        // The player and its listeners are set up only once and reused for later tracks.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setWakeMode(AppEnvLite.getContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        // reset() returns the player to its idle state so setDataSource can be called again after
        // a previous track.
        mediaPlayer.reset();
        status = Status.IDLE;

        try {
            mediaPlayer.setDataSource(filePath);
            // prepareAsync returns at once; onPrepared later calls resume(), which starts playback
            // from INITIALIZED.
            mediaPlayer.prepareAsync();
            status = Status.INITIALIZED;
        } catch (Exception e) {
            e.printStackTrace();
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        }
    }

    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    public int getCurrentPosition() {
        // Position is read only while STARTED or PAUSED, so callers get 0 before preparation,
        // after completion and after stop.
        if (status == Status.STARTED || status == Status.PAUSED
                )
            return mediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    public int getDuration() {
        if (status == Status.STARTED || status == Status.PAUSED
                )
            return mediaPlayer.getDuration();
        else
            return 0;
    }

    /**
     * Gives each URL a fixed file, base path + "tmpaudio/" + md5(url) + ".m4a", so replaying the
     * same URL finds the earlier download; a regular file sitting at the folder's name is deleted
     * so the folder can be created.
     */
    public String getCachePath(String url) {
        String path = FileUtilsLite.getBasePath() + "tmpaudio/";
        File cacheDir = new File(path);
        if (cacheDir.exists() && !cacheDir.isDirectory()) {
            FileUtilsLite.deleteFile(cacheDir);
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return path + MD5Util.md5(url) + ".m4a";
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String getUrl() {
        return url;
    }

    public Status getStatus() {
        // Reports STOPPED whenever no player exists, whatever the stored status says.
        return (mediaPlayer != null) ? status
                : Status.STOPPED;
    }

    public void pause() {
        // Only a STARTED track can pause; other states are left unchanged.
        if (status == Status.STARTED) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            status = Status.PAUSED;
        }
    }

    public void release() {
        // Status is cleared first so it is reset even when no player was ever created; focus is
        // given up only when a player existed.
        status = Status.IDLE;
        if(mediaPlayer==null) {
            return;
        }
        mediaPlayer.release();
        mediaPlayer = null;
        releaseAudioFocus();
    }

    public boolean requestAudioFocus() {
        // Uses the stream-based focus request for music with full gain; returns true only when the
        // system grants it.
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            return true;

        return false;
    }

    public void seekTo(int pos) {
        // Seeking is allowed after completion too, so a finished track can be moved back; in other
        // states the call is ignored.
        if (status == Status.STARTED || status == Status.PAUSED
                || status == Status.COMPLETED) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void onAudioFocusChange(int type) {
        switch (type) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restarts only audio that a transient loss paused; the volume reset also undoes
                // any earlier ducking.
                if (resumeOnFocus) {
                    resume();
                }
                mediaPlayer.setVolume(1.0f, 1.0f);
                resumeOnFocus = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // A short loss pauses and remembers to resume when focus returns.
                pause();
                resumeOnFocus = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // A permanent loss stops playback and clears the current URL.
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking lowers both channels to half volume instead of pausing.
                mediaPlayer.setVolume(.5f, .5f);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // COMPLETED still allows seekTo and stop, but resume() does nothing from this state.
        status = Status.COMPLETED;
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion after this.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Status is INITIALIZED here, so resume() starts playback and moves it to STARTED before
        // onStart is posted.
        resume();
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    public void setListener(OnMediaPlayListener listener) {
        this.listener = listener;
    }

    public void resume() {
        // Starts only from PAUSED or INITIALIZED; a STOPPED or COMPLETED track is not restarted
        // here.
        if (status == Status.PAUSED || status == Status.INITIALIZED) {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            status = Status.STARTED;
        }
    }

    public void play(final String urlP) {
        // Null or empty input is ignored without any callback.
        if (TextUtils.isEmpty(urlP)) {
            return;
        }

        // Stored before the branch so download callbacks can tell whether this URL is still the
        // current one.
        url = urlP;
        // 判断是网络路径还是本地路径
        if (urlP.toLowerCase().startsWith("http")) {
            filePath = getCachePath(urlP);
            final File cacheFile = new File(filePath);
            // An existing cache file plays without touching the network.
            if (cacheFile.exists() && cacheFile.isFile()) {
                preparePlayer();
            } else {
                pendingDownload = true;
                /**
                 * 下载音频
                 */
                FileUtilsLite.deleteFile(cacheFile);
                HttpListener<File> listener = new HttpListener<File>() {
                    @Override
                    public void onResponse(File file) {
                        // A missing downloaded file ends the request quietly, with no listener
                        // callback.
                        if(file == null || !file.exists()) {
                            return;
                        }
                        // The rename runs on its own thread, away from the response callback's
                        // thread.
                        new Thread() {
                            public void run() {
                                boolean ret = file.renameTo(cacheFile);
                                if (ret) {
                                    ThreadHelper.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // For example, play(A) and then play(B) before A
                                            // finishes downloading: A's file still lands in the
                                            // cache, but url is now B, so A does not start.
                                            if (pendingDownload && urlP.equals(url)) {
                                                preparePlayer();
                                            }
                                        }
                                    });

                                } else {
                                    // A failed rename removes both the partial and the target file
                                    // so the next play() downloads again.
                                    FileUtilsLite.deleteFile(file);
                                    FileUtilsLite.deleteFile(cacheFile);
                                    ThreadHelper.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MineAudioPlayer.this.listener != null) {
                                                MineAudioPlayer.this.listener.onError();
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(final HttpError error) {
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (MineAudioPlayer.this.listener != null) {
                                    MineAudioPlayer.this.listener.onError();
                                }
                            }
                        });
                    }
                };
                // The download writes to cacheFile + ".tmp", so the ".m4a" path only appears once
                // the rename succeeds and an unfinished download is never taken as cached.
                HttpClient.addRequest(new DownloadFileRequest(urlP, listener) {
                    @Override
                    public File getFile() {
                        return new File(cacheFile.getPath() + ".tmp");
                    }

                    @Override
                    public void onDownloadProgress(long current, long total, boolean finished) {

                    }
                }, false);
            }
        } else {
            // Anything not starting with "http" is passed straight to the player as a local path.
            filePath = urlP;
            preparePlayer();
        }
    }

    public void stop() {
        // Cleared unconditionally so an in-flight download will not start playback once it lands.
        pendingDownload = false;

        if (status == Status.STARTED || status == Status.PAUSED
                || status == Status.COMPLETED) {
            mediaPlayer.stop();
            releaseAudioFocus();
            status = Status.STOPPED;
        }

        // Clearing url also makes any download still running fail the url check before preparing.
        url = null;
    }
}
