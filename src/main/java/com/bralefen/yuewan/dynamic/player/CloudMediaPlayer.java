/*
 * Wraps one QHVCPlayer that plays the stream described by a CloudPlayerData and passes its events
 * to a weakly held MediaPlayerListener. setRenderInfo and start queue work on an io thread. That
 * work holds a lock on this object, tears down any current player through excuteStopPlayer, then
 * builds a new player bound to the data's texture view and prepares it asynchronously. The
 * prepared callback starts playback. The other callbacks update the texture view (pause, render,
 * aspect ratio) and notify the listener. Errors restart the stream up to three times per accepted
 * data set, and stop releases the player on an io thread.
 */
package com.bralefen.yuewan.dynamic.player;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.lashou.view.buff.HandlerScheduler;
import com.bralefen.main.media.player.MediaPlayerListener;
import com.bralefen.utils.LivingLog;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CloudMediaPlayer {
    public static final String TAG = "CloudMediaPlayer";
    /**
     * The current stream description. When it is null, start returns early. Its texture view
     * receives the player's output and the render-state calls.
     */
    private CloudPlayerData mRenderInfo;
    /**
     * Held weakly, so the listener is not kept alive by the player. Each callback calls get() on
     * this reference directly and skips the notification once it is cleared, so setCallback is
     * expected to run before any player event.
     */
    private WeakReference<MediaPlayerListener> mCallback;

    /**
     * Created anew by each start and set back to null by excuteStopPlayer. Every null check in
     * this class treats null as no active player.
     */
    private QHVCPlayer mLiveCloudPlayer;

    private IQHVCPlayer.OnPreparedListener mOnPrepareListener = new IQHVCPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            // The listener hears onPrepare before playback begins and onStart after start returns.
            // Any exception is logged rather than thrown out of the callback.
            try {
                MediaPlayerListener listener = mCallback.get();
                if (listener != null) {
                    listener.onPrepare();
                }
                if (mLiveCloudPlayer != null) {
                    mLiveCloudPlayer.start();
                }
                if (listener != null) {
                    listener.onStart();
                }
            } catch (Exception e) {
                LivingLog.logException(TAG, "onPrepared error!", e);
                HLog.write2File(TAG,"onPrepared erro: "+e.getMessage());
            }
        }
    };
    private IQHVCPlayer.OnInfoListener mOnInfoListener = new IQHVCPlayer.OnInfoListener() {
        @Override
        public void onInfo(int player, int event, int param) {
            // The event codes come from the player library. 2001 and 2014 pause the view's
            // surface, 2010 asks the view to render only while the player is not paused, and 2013
            // is only logged.
            if (event == 2001) {
                if (mRenderInfo != null && mRenderInfo.mTextureView != null) {
                    mRenderInfo.mTextureView.pauseSurface();
                }
            } else if (event == 2013) {
                LivingLog.logTag(TAG, "dvrender err");
            } else if (event == 2010) {
                if (mRenderInfo != null && mRenderInfo.mTextureView != null && mLiveCloudPlayer != null
                        && !mLiveCloudPlayer.isPaused()) {
                    mRenderInfo.mTextureView.render_proc(1, 0);
                }
            } else if (event == 2014) {
                if (mRenderInfo != null && mRenderInfo.mTextureView != null) {
                    mRenderInfo.mTextureView.pauseSurface();
                }
            }
        }
    };
    /**
     * Maps the three buffering callbacks onto one listener method. Start reports (true, 0),
     * progress reports (true, progress) and stop reports (false, 0).
     */
    private IQHVCPlayer.OnBufferingEventListener mOnBufferingEventListener = new IQHVCPlayer.OnBufferingEventListener() {

        @Override
        public void onBufferingStart(int player) {
            MediaPlayerListener listener = mCallback.get();
            if (listener != null) {
                listener.onBufferingUpdate(true, 0);
            }
        }

        @Override
        public void onBufferingStop(int player) {
            MediaPlayerListener listener = mCallback.get();
            if (listener != null) {
                listener.onBufferingUpdate(false, 0);
            }
        }

        @Override
        public void onBufferingProgress(int player, int progress) {
            MediaPlayerListener listener = mCallback.get();
            if (listener != null) {
                listener.onBufferingUpdate(true, progress);
            }
        }
    };

    private IQHVCPlayer.OnCompletionListener mOnCompletionListener = new IQHVCPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(int player) {
            if (mLiveCloudPlayer != null) {
                // Rewinds to the beginning when playback ends. The listener then gets
                // onPlayerComplete(false, true), whereas the error path passes true as the first
                // argument.
                mLiveCloudPlayer.seekTo(0);
            }
            MediaPlayerListener listener = mCallback.get();
            if (listener != null) {
                listener.onPlayerComplete(false, true);
            }
        }
    };
    private IQHVCPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new IQHVCPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int player, int width, int height) {
            LivingLog.log(TAG, String.format("onVideoSizeChanged, width : %d, height: %d", width, height));

            if (mRenderInfo != null && mRenderInfo.mTextureView != null) {
                // Float division keeps the fraction: 720x1280 gives 0.5625 instead of integer 0. A
                // height of 0 yields Infinity, or NaN for 0x0, rather than an exception.
                mRenderInfo.mTextureView.setVideoRatio((float) width / height);
            }
            MediaPlayerListener listener = mCallback.get();
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        }
    };
    /**
     * Counts restarts triggered by errors for the current data. setRenderInfo resets it to 0
     * whenever it accepts new data.
     */
    private int retryTime = 0;
    private IQHVCPlayer.OnErrorListener mOnErrorListener = new IQHVCPlayer.OnErrorListener() {
        @Override
        public boolean onError(int player, int what, int extra) {
            String msg = "onError what=" + what + " extra=" + extra;
            if (mRenderInfo != null) {
                msg += ", uid = " + mRenderInfo.uid + ",sn = " + mRenderInfo.sn;
            }
            LivingLog.logTag(TAG, msg);
            HLog.write2File(TAG,msg);

            MediaPlayerListener listener = mCallback.get();
            if (listener != null) {
                listener.onPlayerComplete(true, true);
            }
            // A restart happens while retryTime is 0, 1 or 2, so there are at most three restarts
            // per data set. start only schedules work, so the counter rises right after
            // scheduling, before the new player exists.
            if (mRenderInfo != null && retryTime < 3) {
                // 面对播放错误，播放器去拉流
                start();
                retryTime++;
            }
            return false;
        }
    };
    private IQHVCPlayerAdvanced.OnPlayerNetStatsListener mOnPlayerNetStatsListener = new IQHVCPlayerAdvanced.OnPlayerNetStatsListener() {
        @Override
        public void onPlayerNetStats(int varInt, long downkbps, long avgDownkbps, long videokbps, long audiokbps,
                                     long drp_rate, long videoque, long audioque, long avbuf, long statValue) {
            MediaPlayerListener listener = mCallback.get();
        }
    };

    public void setCallback(MediaPlayerListener listener) {
        // Replaces any earlier listener. Only a weak reference is kept, so the caller must hold
        // the listener strongly for events to keep arriving.
        mCallback = new WeakReference<>(listener);
    }

    public void setSurfaceOut() {
    }

    public int getCurrentPosition() {
        // This getter and getDuration return 0 when no player exists, for example after stop or
        // before the first start.
        return mLiveCloudPlayer != null ? mLiveCloudPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mLiveCloudPlayer != null ? mLiveCloudPlayer.getDuration() : 0;
    }

    public CloudPlayerData getRenderItemInfo() {
        return mRenderInfo;
    }

    public boolean isPlaying() {
        return mLiveCloudPlayer != null && mLiveCloudPlayer.isPlaying();
    }


    private void setSurface(String from, SurfaceTexture sur) {
        if (mRenderInfo == null) {
            return;
        }
        LivingLog.log(TAG, "setSurface from=" + from + " sur=" + sur + " playerid=" + getPlayerId() + " width=" + mRenderInfo.width + " height=" + mRenderInfo.height);
        try {
            if (mLiveCloudPlayer != null) {
                mLiveCloudPlayer.setSurfaceViewport(0, 0, this.mRenderInfo.width, this.mRenderInfo.height);
                mLiveCloudPlayer.setSurface(from, sur);
            }
        } catch (Exception e) {
            LivingLog.logException(TAG, "setSurface", e);
        }
    }

    private long getPlayerId() {
        // 0 stands for no player. setInBackground also treats an id of 0 as not ready.
        return mLiveCloudPlayer == null ? 0 : mLiveCloudPlayer.getPlayerId();
    }


    public boolean isSameData(CloudPlayerData data) {
        // CloudPlayerData does not override equals, so this is true only for the very same object.
        // CloudPlayerData.isSame instead compares sn and url.
        return mRenderInfo != null && mRenderInfo.equals(data);
    }

    public void setRenderInfo(CloudPlayerData renderInfo) {
        // A different object with the same sn is ignored while a player exists, so the same stream
        // is not restarted. A null renderInfo skips this check, clears the data and starts
        // nothing, and it does not stop the current player.
        if (renderInfo != null && mRenderInfo != null && TextUtils.equals(mRenderInfo.sn, renderInfo.sn) && mLiveCloudPlayer != null) {
            return;
        }
        mRenderInfo = renderInfo;
        retryTime = 0;
        if (renderInfo != null) {
            start();
        }
    }


    public void start() {
        if (mRenderInfo == null) {
            return;
        }
        // Setup runs on an io thread, and the result is observed on the main thread. The success
        // consumer is empty, so the observation only serves to log failures.
        Observable.just("").map(new Function<String, String>() {
            @Override
            public String apply(@NonNull String s) throws Exception {
                // The lock serialises overlapping start calls, such as an error retry and a new
                // setRenderInfo, so only one player is built at a time.
                synchronized (CloudMediaPlayer.this) {
                // Leaves mLiveCloudPlayer null when it returns normally, so the check below builds
                // a new player on every start with a non-empty sn.
                excuteStopPlayer();
                if (mLiveCloudPlayer == null) {
                    // An empty or null stream id is only logged. No player is created, so playback
                    // stays idle until new data arrives.
                    if (TextUtils.isEmpty(mRenderInfo.sn)) {
                        String msg = "player.start data error sn = " + mRenderInfo.sn + "  uid=" + mRenderInfo.uid;
                        HLog.write2File(TAG, msg);
                        LivingLog.logTag(TAG, msg);
                    } else {
                        String msg = "start play, sn = " + mRenderInfo.sn + "  uid=" + mRenderInfo.uid + "  url=" + mRenderInfo.url + "  localUrl=" + mRenderInfo.localUrl;
                        LivingLog.logVerbose(TAG, msg);
                        HLog.write2File(TAG, msg);
                        // A local URL, when present, takes priority over the remote url.
                        String url = TextUtils.isEmpty(mRenderInfo.localUrl) ? mRenderInfo.url : mRenderInfo.localUrl;
                        String[] streamIdArray = {mRenderInfo.sn};
                        String[] urlArray = {url};

                        mLiveCloudPlayer = new QHVCPlayer(BaseApplication.getContext());
                        // Requires a non-null mTextureView. The view is told playback is starting
                        // and is given the player before it becomes the player's display.
                        mRenderInfo.mTextureView.onPlay();
                        mRenderInfo.mTextureView.setPlayer(mLiveCloudPlayer);
                        mLiveCloudPlayer.setDisplay(mRenderInfo.mTextureView);


                        Map<String, Object> options = new HashMap<>();
                        options.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 11);
                        options.put("com.qihoo.videocloud.QHVCPlayer.renderMode", 2);

                        // Passes single-element arrays, pairing one stream id with one URL, along
                        // with the data's channel and the option map.
                        mLiveCloudPlayer.setDataSource(1, streamIdArray, urlArray,0, mRenderInfo.channel, "", options);

                        // The listeners are registered before prepareAsync, so they are in place
                        // when preparation reports back.
                        mLiveCloudPlayer.setOnPreparedListener(mOnPrepareListener);
                        mLiveCloudPlayer.setOnInfoListener(mOnInfoListener);
                        mLiveCloudPlayer.setOnBufferingEventListener(mOnBufferingEventListener);
                        mLiveCloudPlayer.setOnCompletionListener(mOnCompletionListener);
                        mLiveCloudPlayer.setOnErrorListener(mOnErrorListener);
                        mLiveCloudPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
                        mLiveCloudPlayer.setOnSeekCompleteListener(new IQHVCPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(int player) {
                                LivingLog.log(TAG, "onSeekComplete: " + player);
                            }
                        });
                        // Returns at once. Playback begins later, in mOnPrepareListener.
                        mLiveCloudPlayer.prepareAsync();
                    }
                }
                }
                return "";
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Receives any exception from the io task, including teardown or player
                        // creation failures, and logs it with the stream's ids.
                        LivingLog.logException(TAG, "start error", throwable);
                        String errorMsg = "player.start error: " + throwable.getMessage();
                        if (mRenderInfo != null) {
                            errorMsg += ", uid = " + mRenderInfo.uid + ",sn = " + mRenderInfo.sn;
                        }
                        HLog.write2File(TAG, errorMsg);
                    }
                });
    }

    /**
     * Going to the background disables rendering and pauses the view's surface, and coming back
     * reverses both. Nothing happens when there is no player or its id is still 0.
     */
    public void setInBackground(boolean isBack) {
        LivingLog.log(TAG, "setInBackground " + isBack + " playerid=" + getPlayerId());
        if (mLiveCloudPlayer != null && mLiveCloudPlayer.getPlayerId() != 0) {
            try {
                mLiveCloudPlayer.disableRender(isBack);
                if (isBack) {
                    if (mRenderInfo != null && mRenderInfo.mTextureView != null) {
                        mRenderInfo.mTextureView.pauseSurface();
                    }
                } else {
                    if (mRenderInfo != null && mRenderInfo.mTextureView != null) {
                        mRenderInfo.mTextureView.resumeSurface();
                    }
                }
            } catch (Exception e) {
                HLog.write2File(TAG,"setInBackground error: "+e.getMessage());
            }
        }
    }

    public void stop(int flag) {

        // Returns at once when there is no player. Otherwise teardown is queued on an io thread,
        // so the player can still exist briefly after this method returns.
        if (mLiveCloudPlayer == null) {
            return;
        }
        Observable.just("").map(new Function<String, String>() {
            @Override
            public String apply(@NonNull String s) throws Exception {
                excuteStopPlayer();
                return "";
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LivingLog.logException(TAG, "stop error", throwable);
                        HLog.write2File(TAG,"stop error: "+throwable.getMessage());
                    }
                });

    }

    /**
     * Teardown runs in order: clear the PCM listener, stop, detach the display, release, stop the
     * view's rendering, log, then drop the reference so later calls see no player. It is called
     * from io-thread tasks, and start calls it while holding the object lock.
     */
    private void excuteStopPlayer() {
        if (mLiveCloudPlayer != null) {
            mLiveCloudPlayer.setOnAudioPCMListener(null);
            mLiveCloudPlayer.stop(0);
            mLiveCloudPlayer.setDisplay(null);
            mLiveCloudPlayer.release();
            if (mRenderInfo != null && mRenderInfo.mTextureView != null) {
                mRenderInfo.mTextureView.stopRender();
            }
            if (mRenderInfo != null) {
                String msg = "player.stop uid = " + mRenderInfo.uid + ",sn = " + mRenderInfo.sn;
                LivingLog.log(TAG, msg);
                HLog.write2File(TAG,msg);
            }
            mLiveCloudPlayer = null;
        }
    }

    /**
     * Acts only on an existing player. resume calls that same player's start rather than
     * rebuilding it through this class's start.
     */
    public void pause() {
        if (mLiveCloudPlayer != null) {
            mLiveCloudPlayer.pause();
        }
    }

    public void resume() {
        if (mLiveCloudPlayer != null) {
            mLiveCloudPlayer.start();
        }
    }

    public void setMute(boolean mute) {
    }

}
