/*
 * Drives the single active playback engine for the whole app, plus a list of preloaded preview
 * engines. open releases the previous engine, builds a SystemMediaPlayer, binds the client through
 * an inner listener, and sets the data source. The engine's prepare callback applies the client's
 * surface, mute, rect and volume, marks PREPARED and starts playback. markStarted then moves to
 * STARTED and starts a 120 ms timer that pushes position and duration to the listener. Completion
 * and release both go through onComplete, which reports once and sets STOPPED. Start, pause and
 * control visibility are gated by the int state kept here, not by the engine alone.
 */
package com.bralefen.main.media.player;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bralefen.lashou.view.buff.HandlerScheduler;
import com.bralefen.utils.LivingLog;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class NomalMediaPlayerModel {
    public static final String TAG = "MediaPlayerWrapper";

    private static final int STATE_ERROR = 6;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;

    /**
     * Moves IDLE -> PREPARING -> PREPARED -> STARTED <-> PAUSED -> STOPPED. It becomes ERROR when
     * setDataSource fails, and release resets it to IDLE (0).
     */
    private int state;

    /**
     * Copied from the client at bind time. onComplete and detachListener set it to null, so
     * completion is reported at most once per open.
     */
    private MediaPlayerListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private RefreshTimer refreshTimer;
    /**
     * Posted by showControlsDelayed. The state is checked when it runs because playback may have
     * stopped during the delay.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null&&isPlayable()&&state!=STATE_STOPPED) {
                listener.onControlViewState(false);
            }
        }
    };
    protected IPlayer player;
    // this client is current playing client. When the client is changed , it will be the new player
    MediaPlayerClient client;
    /**
     * Filled by the refresh timer with position and duration per url. flushVideoInfo empties it.
     */
    private VideoInfoManager videoInfoManager = new VideoInfoManager();
    private PreviewPlayerManager previewPlayers = new PreviewPlayerManager();


    private NomalMediaPlayerModel() {
    }

    /**
     * True for PREPARED, STARTED, PAUSED and STOPPED. Because STOPPED counts as playable, the
     * control-hiding code adds its own STOPPED check.
     */
    private boolean isPlayable() {
        IPlayer player = getPlayer();
        if (player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING) {
            return true;
        }
        return false;
    }

    /**
     * A repeat call does not notify twice. For example, a finished video triggers
     * onPlayerComplete(false, true) and sets STOPPED; a later release calls this again,
     * isIdleOrStopped is true, so only the state and timer are reset. An open that failed in ERROR
     * is likewise never reported here.
     */
    private void onComplete(boolean error, boolean completed) {
        if (!isIdleOrStopped()) {
            if (listener != null) {
                listener.onPlayerComplete(error, completed);
                listener = null;
            }
        }
        state = STATE_STOPPED;
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
    }

    private String url = "";
    // 播放器类型
    private int playerType = -1;

    /**
     * Listener, url and type are copied now, so later changes to the client's listener are not
     * seen. Surface, mute, rect and volume are instead read from the client when onPrepare fires,
     * so changes made between open and prepare still apply.
     */
    private void bindPlayer(final MediaPlayerClient client, IPlayer player) {
        this.player = player;
        this.client = client;
        playerType = client.playerType;
        url = client.url;
        this.listener = client.listener;
        MediaPlayerInnerListener inner = new MediaPlayerInnerListener(client) {
            @Override
            public void onStart() {
                markStarted();
            }

            @Override
            public boolean onSeekComplete() {
                if(listener!=null){
                    listener.onSeekComplete();
                }
                return true;
            }

            @Override
            public void onBufferingUpdate(boolean onStartBuffered, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(onStartBuffered, percent);
                }
            }

            @Override
            public void onPlayInfoRefresh(int currentTime, int currentBuffer, int totalTime) {
                if (listener != null) {
                    listener.onPlayInfoRefresh(currentTime, currentBuffer, totalTime);
                }
            }

            @Override
            public void onPause() {
                // Routed through the model's pause so the state, the listener and the refresh
                // timer stay in step.
                pause();
            }

            @Override
            public void onControlViewState(boolean show) {
                if (listener != null) {
                    listener.onControlViewState(show);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onVideoCapture(Bitmap bmp) {
                if (listener != null) {
                    listener.onVideoCapture(bmp);
                }
            }

            @Override
            public boolean onPrepare() {
                // This resolves to the inner listener's own getClient, so it returns the client
                // bound to this engine, not whatever client the model holds now.
                MediaPlayerClient client = getClient();
                if (client.surface != null) {
                    NomalMediaPlayerModel.this.player.setSurface(client.surface);
                }
                if (client.surfaceHolder != null) {
                    NomalMediaPlayerModel.this.player.setSurfaceHolder(client.surfaceHolder);
                }
                NomalMediaPlayerModel.this.player.setMute(client.mute);

                if (client.videoHeight > 0 && client.videoWidth > 0) {
                    NomalMediaPlayerModel.this.player.setVideoRect(client.videoX, client.videoY,
                            client.videoWidth, client.videoHeight);
                }
                if(client.volumeLeft>=0&&client.volumeRight>=0){
                    NomalMediaPlayerModel.this.player.setVolume(client.volumeLeft,client.volumeRight);
                }
                videoInfoManager.getStoredValue(client.url);
                // PREPARED must be set before start, because start needs isPlayable, and
                // isPlayable is false while PREPARING.
                state = STATE_PREPARED;
                start();
                if(listener!=null){
                    listener.onPrepare();
                }
                return false;
            }

            @Override
            public void onPlayerComplete(boolean error, boolean completed) {
                onComplete(error, completed);
            }
        };
        // Gives the inner listener a reference to the engine it serves, alongside its client and
        // preview flag.
        inner.setPlayer(this.player);
        inner.preview = client.preview;
        player.setListener(inner);
    }

    /**
     * Stop and release run on an io thread, off the caller. The empty error consumer drops any
     * exception so it does not reach RxJava's global error handler.
     */
    private void releasePlayerAsync(final IPlayer player) {
        if (player == null) {
            return;
        }
        Observable.just(player).map(new Function<IPlayer, String>() {
            @Override
            public String apply(@NonNull IPlayer player) throws Exception {
                if (player != null) {
                    player.setSurface(null);
                    player.stop();
                    player.release();
                }
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(HandlerScheduler.mainThread()).subscribe(new Consumer<String>() {

            @Override
            public void accept(String string) throws Exception {

            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * The guard makes repeated calls harmless. The first start builds the timer, which ticks at
     * once (delay 0) and then every 120 ms; after a pause, it is only resumed. Type 4 players skip
     * the timer.
     */
    private void markStarted() {
        if (state != STATE_STARTED) {
            state = STATE_STARTED;
            LivingLog.log(TAG, String.format("excuteStart"));
            if (listener != null) {
                listener.onStart();
            }
            if (playerType == 4) {
                return;
            }
            if (refreshTimer == null) {
                refreshTimer = new RefreshTimer();
                refreshTimer.start(new RefreshTimer.TimerListener() {
                    @Override
                    public void onRefresh() {
                        // Both values are clamped to 0 when there is no engine or the engine
                        // reports a negative value.
                        int currentPosition = getCurrentPosition();
                        int duration = getDuration();
                        if (listener != null && client != null) {
                            videoInfoManager.storeValue(NomalMediaPlayerModel.this.client.url, currentPosition, duration);
                            listener.onPlayInfoRefresh(currentPosition, 0, duration);
                        }
                    }
                }, 120);
            } else {
                refreshTimer.resume();
            }
        }
    }


    /**********************************************************    WRAPPER ******************************************************/

    private static volatile NomalMediaPlayerModel instance;

    public static NomalMediaPlayerModel getInstance() {
        if (instance == null) {
            instance = new NomalMediaPlayerModel();
        }
        return instance;
    }


    private String getStateName() {
        String stateName = "";
        switch (state) {
            case STATE_ERROR:
                stateName = "STATE_ERROR";
                break;
            case STATE_IDLE:
                stateName = "STATE_IDLE";
                break;
            case STATE_PREPARING:
                stateName = "STATE_PREPARING";
                break;
            case STATE_PREPARED:
                stateName = "STATE_PREPARED";
                break;
            case STATE_STARTED:
                stateName = "STATE_STARTED";
                break;
            case STATE_PAUSED:
                stateName = "STATE_PAUSED";
                break;
            case STATE_STOPPED:
                stateName = "STATE_STOPPED";
                break;
        }
        return stateName;
    }

    private IPlayer getPlayer() {
        return player;
    }

    /****************************  private method  ********************************/

    private IPlayer createPlayer(MediaPlayerClient client) {
        // The client argument is not read; every engine is a SystemMediaPlayer over a new android
        // MediaPlayer.
        return new SystemMediaPlayer(new MediaPlayer());
    }

    /**
     * The preview client exists only to carry the current player type and the url into
     * createPlayer.
     */
    private IPlayer createPreviewPlayer(String url){
        MediaPlayerClient client = MediaPlayerClient.create();
        client.playerType = playerType;
        client.url = url;
        IPlayer player = createPlayer(client);
        return player;
    }

    /****************************  public method  ********************************/

    public boolean isPlaying() {
        // Reads the model's state, not the engine's, so PAUSED, PREPARED and STOPPED all return
        // false.
        return state == STATE_STARTED;
    }

    public boolean isCurrentUrl(String url) {
        // An empty url never matches, even when the bound client also has an empty url.
        return client != null && !TextUtils.isEmpty(client.url) && client.url.equals(url);
    }

    /**
     * start acts only when the state is playable. The timer is resumed separately in case start
     * was a no-op because the state was already STARTED.
     */
    public void resumePlayback() {
        start(); //重新开始视频解码，使播放接着上次暂停的位置继续播放
        if (refreshTimer != null) {
            refreshTimer.resume();
        }
    }

    public void suspend() {
        pause(); //暂停视频解码
        if (refreshTimer != null) {
            refreshTimer.pause();
        }
    }

    public void open(final MediaPlayerClient client) {
        LivingLog.log(TAG, String.format("openRemoteFile"));
        // Releasing first keeps at most one active engine. The old listener gets
        // onPlayerComplete(false, false) if playback was in progress.
        release();
        IPlayer player = createPlayer(client);
        LivingLog.log(TAG, String.format("start loadVideo, use new, url: %s", client.url));
        // Binding runs before setDataSource, so the inner listener is installed before the engine
        // receives its source.
        bindPlayer(client, player);
        try {
            player.setDataSource(client.url);
            // Set only if setDataSource does not throw. On failure the exception is logged and
            // state becomes ERROR, so start and pause do nothing.
            state = STATE_PREPARING;
        } catch (Exception e) {
            state = STATE_ERROR;
            LivingLog.logException(TAG, "open player error!", e);
        }
    }

    public void pause() {
        if (getPlayer() == null) {
            return;
        }
        // The engine must also report that it is playing, so a pause while prepared but not yet
        // playing changes nothing.
        if (isPlayable() && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
            if (listener != null) {
                listener.onPause();
            }
            if (refreshTimer != null) {
                refreshTimer.pause();
            }
        }
    }

    /**
     * No state check here. The engine is told to resume and markStarted moves the state to
     * STARTED, resuming the timer if it exists.
     */
    public void resume() {
        if (getPlayer() == null) {
            return;
        }
        player.resume();
        markStarted();
    }

    public void setPrimaryUrl(String primaryUrl) {
        if (player != null) {
            player.setPrimaryUrl(primaryUrl);
        }
    }

    public void setSecondaryUrl(String secondaryUrl) {
        if (player != null) {
            player.setSecondaryUrl(secondaryUrl);
        }
    }

    /**
     * Playback keeps running with no surface and no listener. The state and the client binding are
     * left unchanged.
     */
    public void detachListener() {
        if (player != null) {
            player.setSurface(null);
        }
        listener = null;
    }

    public void seekTo(int pos) {
        if (getPlayer() != null) {
            getPlayer().seekTo(pos);
        }
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setSurfaceHolder(surfaceHolder);
        }
    }

    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setVolume(float volumeLeft,float volumeRight) {
        if (player != null) {
            player.setVolume(volumeLeft,volumeRight);
        }
    }

    public void showControls() {
        if (handler != null) {
            handler.removeCallbacks(hideControlsRunnable);
        }
        if (listener != null) {
            listener.onControlViewState(true);
        }
    }

    public void captureVideo() {
        if (player == null) {
            return;
        }
        // getCurrentPosition is clamped to 0 or more before it is passed as the capture time.
        Bitmap bitmap = player.captureFrame(getCurrentPosition());
        if (listener != null) {
            listener.onVideoCapture(bitmap);
        }
    }

    public void start() {
        if (getPlayer() == null) {
            return;
        }
        if (isPlayable() ) {
            player.start();
            markStarted();
        }
    }

    /**
     * Only one preview engine is kept per url. Each new url adds another engine to the list, which
     * this class never trims.
     */
    public void preloadUrl(String url) {
        IPlayer player = previewPlayers.findPlayer(url);
        if (player == null) {
            IPlayer preplayer = createPreviewPlayer(url);
            preplayer.preloadUrl(url);
            previewPlayers.add(url, preplayer);
            LivingLog.log(TAG, "addCache: " + url);
        }
    }

    public void preloadIoUrl(String url) {
        IPlayer player = previewPlayers.findPlayer(url);
        if (player == null) {
            IPlayer preplayer = createPreviewPlayer(url);
            preplayer.preloadIoUrl(url);
            previewPlayers.add(url, preplayer);
            LivingLog.log(TAG, "addIOCache: " + url);
        }
    }


    public void release() {
        // An engine still in IDLE is left as is. Note that state is also IDLE after a previous
        // release, by which time player is already null.
        if (getPlayer() == null || state == STATE_IDLE) {
            return;
        }
        LivingLog.log(TAG, "excute clear");
        // Completion is reported first, while the listener and engine are still in place.
        onComplete(false, false);
        player.setSurface(null);
        // The surface and listener are detached before stop and reset, so the old engine cannot
        // call back into the model during teardown.
        player.setListener(null);
        player.stop();
        player.reset();
        client = null;
        state = 0;
        handler.removeCallbacks(hideControlsRunnable);
        // The local reference is handed over before the field is cleared. The async release
        // captures the engine, and any later open creates a new one.
        releasePlayerAsync(player);
        player = null;
    }

    public void flushVideoInfo() {
        if (videoInfoManager != null) {
            videoInfoManager.clear();
        }
    }

    /**
     * Shows the controls now and schedules them to hide after delay milliseconds; a repeat call
     * restarts the countdown.
     */
    public void showControlsDelayed(int delay) {
        if (handler != null) {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, delay);
        }
        if (listener != null) {
            listener.onControlViewState(true);
        }
    }

    public void hideControls() {
        // The pending auto-hide is cancelled only while playable and not stopped, but the listener
        // is told to hide in every case.
        if (isPlayable()&&state!=STATE_STOPPED) {
            handler.removeCallbacks(hideControlsRunnable);
        }
        if (listener != null) {
            listener.onControlViewState(false);
        }
    }

    public MediaPlayerClient getClient() {
        return client;
    }

    public int getCurrentPosition() {
        // Negative engine values become 0. The long value is narrowed to int for the listener
        // callbacks.
        if (getPlayer() == null || getPlayer().getCurrentPosition() < 0) {
            return 0;
        }
        return (int) getPlayer().getCurrentPosition();
    }

    public int getDuration() {
        if (getPlayer() == null || getPlayer().getDuration() < 0) {
            return 0;
        }
        return (int) getPlayer().getDuration();
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }

    public boolean canStart() {
        if (getPlayer() == null) {
            return false;
        }
        // PREPARING counts as startable too, since onPrepare will call start once the engine is
        // ready.
        return state == STATE_PREPARED || state == STATE_PREPARING;
    }

    public boolean isStarted() {
        if (getPlayer() == null) {
            return false;
        }
        // PAUSED counts as started: playback began and can be resumed.
        return state == STATE_STARTED || state == STATE_PAUSED;
    }

    public boolean isIdleOrStopped() {
        if (getPlayer() == null) {
            // Having no engine is treated as idle, so onComplete skips notifying when nothing was
            // bound.
            return true;
        }
        return state == STATE_ERROR || state == STATE_IDLE || state == STATE_STOPPED;
    }


    /**
     * Carries the client and engine a callback set belongs to, so the prepare callback reads
     * settings from the client it was bound with.
     */
    public static abstract class MediaPlayerInnerListener implements MediaPlayerListener {
        boolean preview;
        MediaPlayerClient client;
        IPlayer player;

        public MediaPlayerInnerListener(MediaPlayerClient client) {
            this.client = client;
        }

        public MediaPlayerClient getClient() {
            return client;
        }

        public IPlayer getPlayer() {
            return player;
        }

        public boolean isPreview() {
            return preview;
        }

        public void setPlayer(IPlayer player) {
            this.player = player;
        }
    }
}
