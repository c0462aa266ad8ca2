/*
 * Wraps a BaseMediaCtrl in a player with a shared instance, play, pause, resume, seek, stop and
 * loop controls, and callbacks to one OnPlayStateListener. play and playFrom create the controller
 * on demand and open a UrlAttr built from the current silence and codec settings. The controller
 * then reports back through the inner StateListener, which starts playback once the source opens
 * and turns play-time ticks into progress callbacks. On completion it either reopens the same
 * source when looping, or releases the shared instance and reports the end. The callbacks and the
 * public methods share the playing and paused flags.
 */
package com.bralefen.audio;

import android.text.TextUtils;

import com.audiocap.audiocap;
import com.bralefen.editvideo.sdk.BaseMediaCtrl;
import com.bralefen.editvideo.sdk.UIInterface;
import com.utils.base.UrlAttr;

import java.util.concurrent.atomic.AtomicBoolean;

public class BralefenAudioPlayer{

    public interface OnPlayStateListener {
        void onPlayFinished();

        void onStart();

        void onPrepared();

        void onVideoSizeChanged(int width, int height);

        void onProgress(int ms, int duration);

        void onError(int i, int j);

        void onSeekFinished();
    }

    /**
     * Receives controller callbacks and maps them onto the enclosing player's state and its
     * OnPlayStateListener; the constructor argument is not used.
     */
    public class StateListener implements UIInterface {
        AtomicBoolean handlingError;

        public StateListener(audiocap capture) {
            handlingError = new AtomicBoolean(false);
        }

        /**
         * Stops, rewinds to 0 and clears playing, but keeps the controller for reuse.
         */
        private void releaseCtrl(BaseMediaCtrl mediaCtrlBase) {
            if (mediaCtrlBase != null) {
                mediaCtrlBase.stop();
                mediaCtrlBase.seekTo(0);
                playing = false;
            }
        }

        @Override
        public void onCompletion(BaseMediaCtrl mediaCtrlBase) {
            releaseCtrl(mediaCtrlBase);
            duration = 0;
            paused = false;
            playing = false;
            // Looping replays sourceUrl with play, which stops and reopens it; resume then starts
            // it and clears paused.
            if (loop) {
                play(sourceUrl);
                resume();
            } else {
                // Without looping, the shared instance's controller is released and the static
                // reference cleared, so the next getInstance builds a new player.
                releaseInstance();
                // media style 0 is audio
                if (playStateListener != null && mediaCtrlBase.getMediaStyle() == 0) {
                    // Reports the last position as both values so a progress bar ends full, then
                    // signals the end.
                    playStateListener.onProgress(progressSec, progressSec);
                    playStateListener.onPlayFinished();
                }
            }
        }

        @Override
        public void onError(BaseMediaCtrl mediaCtrlBase, int what, int extra) {
            // The controller stays alive after an error; what and extra go to the listener
            // unchanged.
            releaseCtrl(mediaCtrlBase);
            if (playStateListener != null) {
                playStateListener.onError(what, extra);
            }
        }

        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public void onPrepared(BaseMediaCtrl mediaCtrlBase) {
            if (playStateListener != null) {
                playStateListener.onPrepared();
            }
        }

        @Override
        public void onInfo(BaseMediaCtrl mediaCtrlBase, int what) {
        }

        @Override
        public void onVideoSizeChanged(BaseMediaCtrl mediaCtrlBase, int w, int h) {
        }

        @Override
        public void onPlayTime(BaseMediaCtrl mediaCtrlBase, int playTime) {
            // Each play-time tick polls the controller; the tick value itself is not used.
            updateProgress();
        }

        @Override
        public void onOpened(BaseMediaCtrl mediaCtrlBase, int w, int h) {
            if (handlingError.get()) {
                onVideoSizeChanged(mediaCtrlBase, w, h);
            }
            // Playback starts automatically only when not paused. A player paused before a new
            // play therefore stays paused after the source opens, until resume is called.
            if (mediaCtrlBase != null && !isPaused()) {
                mediaCtrlBase.start();
            }
        }

        @Override
        public void onRotate(int degree) {
        }

        @Override
        public void onSeekComplete() {
            if (playStateListener != null) {
                playStateListener.onSeekFinished();
            }
        }
    }

    private static final String LOG_TAG = "BralefenAudioPlayer";
    /**
     * The shared player returned by getInstance and cleared by releaseInstance.
     */
    private static BralefenAudioPlayer instance = null;
    private int codecStyle;
    private int duration;
    private boolean loadPending;
    private boolean loop;
    private BaseMediaCtrl mediaCtrl;
    private OnPlayStateListener playStateListener;
    private boolean playing;
    private boolean paused;
    private int progressSec;
    private boolean silence;
    private StateListener stateListener;

    private String sourceUrl;

    public static BralefenAudioPlayer getInstance() {
        if (instance == null) {
            instance = new BralefenAudioPlayer();
        }
        return instance;
    }

    public BralefenAudioPlayer() {
        sourceUrl = null;
        mediaCtrl = null;
        playing = false;
        loadPending = false;
        paused = false;
        silence = false;
        loop = false;
        codecStyle = 0;
        progressSec = 0;
        duration = 0;
        stateListener = null;
        playStateListener = null;
    }

    /**
     * Builds the controller only once, and a new StateListener goes with each new controller.
     */
    private void initMediaCtrl() {
        if (mediaCtrl == null) {
            mediaCtrl = new BaseMediaCtrl();
            stateListener = new StateListener(null);
            // On failure the controller is dropped, so later calls try init again.
            if (mediaCtrl.init(0, codecStyle) < 0) {
                mediaCtrl = null;
                return;
            }
            mediaCtrl.setUIInterface(stateListener);
        }
    }

    /**
     * Releases the shared player's controller and drops the reference; players made directly with
     * the constructor are not affected.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            if (instance.mediaCtrl != null) {
                instance.mediaCtrl.release();
                instance.mediaCtrl = null;
            }
            instance = null;
        }
    }

    private UrlAttr createUrlAttr(int style, String data) {
        UrlAttr attr = new UrlAttr();
        UrlAttr.Url_Attr_Info info = attr.query_info();
        // Silence and codec style are read when a source is opened, so setSilence affects only
        // later play or playFrom calls.
        if (silence) {
            info.m_bIsSilence = 1;
        } else {
            info.m_bIsSilence = 0;
        }
        info.m_nCodecStyle = codecStyle;
        info.m_nMediaStyle = style;
        info.m_bPlayCapOlay = 1;
        info.m_pUrl = data;
        attr.Invalid();
        return attr;
    }

    private void updateProgress() {
        if (mediaCtrl == null) {
            return;
        }
        int duration = mediaCtrl.getDuration();
        int progressSec = mediaCtrl.getCurrentPosition();
        // Negative readings are skipped, and the listener hears only changes. For example, with
        // 1000/30000 stored, a new reading of 1200/30000 gives onProgress(1200, 30000), while a
        // repeat of 1200 gives nothing. Values are stored even when not playing, but the callback
        // requires playing.
        if (duration >= 0 && progressSec >= 0 && (duration != this.duration || progressSec != this.progressSec)) {
            this.duration = duration;
            this.progressSec = progressSec;
            OnPlayStateListener listener = playStateListener;
            if (listener != null && playing) {
                listener.onProgress(progressSec, duration);
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play(String dataUrl) {
        initMediaCtrl();
        // An empty URL is ignored and the previous sourceUrl is kept; if the controller could not
        // be initialised, nothing opens.
        if (!TextUtils.isEmpty(dataUrl)) {
            sourceUrl = dataUrl;
            if (mediaCtrl != null) {
                mediaCtrl.stop();
                UrlAttr attr = createUrlAttr(mediaCtrl.getMediaStyle(), sourceUrl);
                mediaCtrl.open(attr);
                // playing becomes true as soon as open is requested, before the source has
                // actually opened.
                playing = true;
                loadPending = false;
            }
        }
    }

    public void playFrom(String data, int startSeekTime) {
        initMediaCtrl();
        if (!TextUtils.isEmpty(data)) {
            sourceUrl = data;
            if (mediaCtrl != null) {
                // Unlike play, this opens without stopping first and asks the controller to start
                // at startSeekTime.
                UrlAttr attr = createUrlAttr(mediaCtrl.getMediaStyle(), sourceUrl);
                attr.query_info().m_nStartSeekTime = startSeekTime;
                mediaCtrl.open(attr);
                playing = true;
                loadPending = false;
            }
        }
    }

    public boolean pause() {
        if (mediaCtrl == null) {
            return false;
        }
        // paused stays true until resume, stop or release clears it. Returns false only when there
        // is no controller.
        mediaCtrl.pause();
        paused = true;
        return true;
    }

    public void stop() {
        if (mediaCtrl != null) {
            mediaCtrl.stop();
            paused = false;
            playing = false;
        }
    }

    /**
     * The value goes to the controller unchanged; the end of the seek arrives through
     * onSeekComplete as onSeekFinished.
     */
    public void seekTo(int sec) {
        if (mediaCtrl != null) {
            mediaCtrl.seekTo(sec);
        }
    }

    public void setLoop(boolean doLoop) {
        loop = doLoop;
    }

    public void setSilence(boolean isSilence) {
        silence = isSilence;
    }

    public void setPlayStateListener(OnPlayStateListener listener) {
        playStateListener = listener;
    }

    public boolean resume() {
        if (mediaCtrl == null) {
            return false;
        }
        mediaCtrl.start();
        paused = false;
        return true;
    }

    /**
     * Frees the controller but keeps this player; the next play creates a new controller.
     */
    public void release() {
        if (mediaCtrl != null) {
            mediaCtrl.release();
            mediaCtrl = null;
            paused = false;
            playing = false;
        }
    }
}
