/*
 * Keeps one shared CloudMediaPlayer and tracks its lifecycle in an integer status, so callers can
 * ask for position, duration and play state without reaching the player. start replaces any
 * current player unless the same data is already playing. It routes the source through
 * LocalServer's caching proxy and installs a callback that updates the status and forwards events
 * to the listener carried in CloudPlayerData. clear stops and drops the player after telling that
 * listener playback ended. initCache sets LocalServer up with a directory under the app's video
 * cache dir, and preCache asks LocalServer to fetch a source ahead of play.
 */
package com.bralefen.yuewan.dynamic.player;

import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.media.player.EasyPlayerListener;
import com.bralefen.main.media.player.MediaPlayerListener;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.yuewan.dynamic.bean.DynamicStreamBean;

import java.io.File;
import java.util.List;

import net.qihoo.videocloud.LocalServer;

public class CloudPlayerModel {

    /**
     * Shares the player's log tag so lines from both classes filter together.
     */
    public static final String TAG = CloudMediaPlayer.TAG;

    /**
     * Single instance handed out by get(), created on the first call.
     */
    private static volatile CloudPlayerModel downloadUtil = null;

    /**
     * The active player, or null before the first start and after clear.
     */
    protected CloudMediaPlayer mPlayer;

    /**
     * Values held in mStatus; they are set here from calls and from player callbacks, not read
     * back from the player.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_ERROR = 6;

    private MediaPlayerListener mPlayerListener;
    public List<DynamicStreamBean> crossDatas;

    private CloudPlayerModel() {
    }

    public static CloudPlayerModel get() {
        if (downloadUtil == null) {
            downloadUtil = new CloudPlayerModel();
        }
        return downloadUtil;
    }

    /**
     * Starts at 0, which is STATE_IDLE.
     */
    private int mStatus;

    private CloudMediaPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * True when a player exists and is preparing, prepared, started or paused; the queries and
     * controls below use it so they do nothing after a stop, an error or clear.
     */
    private boolean isInPlayedState() {
        return (getPlayer() != null && mStatus != STATE_ERROR && mStatus != STATE_IDLE
                && mStatus != STATE_STOPPED);
    }

    public void clear() {
		if (getPlayer() != null && mStatus != STATE_IDLE) {
            LivingLog.log(TAG, "excute clear");
            if (mPlayerListener != null) {
                // The outgoing listener hears that playback ended neither completed nor in error,
                // and is dropped before the player is stopped.
                mPlayerListener.onPlayerComplete(false, false);
                mPlayerListener = null;
            }
            mStatus = STATE_IDLE;
            mPlayer.stop(0);
            mPlayer = null;
        }
    }

    public int getCurrentPosition() {
        if (isInPlayedState()) {
            return getPlayer().getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (isInPlayedState()) {
            // The player's duration is narrowed to int; 0 outside a played state.
            return (int) getPlayer().getDuration();
        }
        return 0;
    }

    public void initCache() {
        LocalServer.setLogLevel(2);
        File file = new File(FileUtilsLite.getVideoCacheDir(BaseApplication.getContext()));
        file.mkdirs();
        String path = file.getAbsolutePath();
        // The result is only logged, so a failed init is not reported to callers.
        boolean ret = LocalServer.initialize(AppEnvLite.getContext(), path, Utils.getDeviceId(), "YOUR_BUSINESS_ID", null);
        LivingLog.logTag(TAG, String.format("LocalServer init, path: %s, ret: %b", path, ret));
        LocalServer.setCacheSize(100);
    }

    /**
     * A started or paused player returns false here; only preparing or prepared counts as loading.
     */
    public boolean isInLoadState() {
        if (getPlayer() == null) {
            return false;
        }
        return mStatus == STATE_PREPARED || mStatus == STATE_PREPARING;
    }

    /**
     * Complement of isInPlayedState: true with no player, or in error, idle or stopped.
     */
    public boolean isInUnPlayState() {
        if (getPlayer() == null) {
            return true;
        }
        return (mStatus == STATE_ERROR || mStatus == STATE_IDLE
                || mStatus == STATE_STOPPED);
    }

    public boolean isPlaying() {
        if (isInPlayedState()) {
            return getPlayer().isPlaying();
        }
        return false;
    }

    /**
     * Asks the player directly and ignores mStatus, so it can report playing when isPlaying
     * returns false.
     */
    public boolean isPlayingInner() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    public void onPause() {
        // Unlike pause(), acts on any non-null player whatever its status or whether it is
        // playing, and always notifies the listener.
        if (mPlayer != null) {
            mPlayer.pause();
            mStatus = STATE_PAUSED;
            if (mPlayerListener != null) {
                mPlayerListener.onPause();
            }
        }
    }

    public void onResume() {
        // Notifies onStart on every call, even when already started; resume() notifies only on a
        // status change.
        if (mPlayer != null) {
            mPlayer.resume();
            if (mPlayerListener != null) {
                mPlayerListener.onStart();
            }
            mStatus = STATE_STARTED;
        }
    }

    public void pause() {
        if (isInPlayedState()) {
            // Only a player that is actually playing is paused, so a paused or still-preparing one
            // raises no extra onPause.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mStatus = STATE_PAUSED;
                if (mPlayerListener != null) {
                    mPlayerListener.onPause();
                }
            }
        }
    }

    public void preCache(String sn, String cacheUrl) {
        LocalServer.doPrecache(sn, cacheUrl, 800);
        LivingLog.log(TAG, String.format("preCache, rid: %s, url: %s", sn, cacheUrl));
    }

    public void resume() {
        // The player is resumed each time, but onStart is raised only when the status changes,
        // e.g. from paused to started.
        if (isInPlayedState()) {
            mPlayer.resume();
            if (mStatus != STATE_STARTED) {
                mStatus = STATE_STARTED;
                LivingLog.log(TAG, String.format("excuteStart"));
                if (mPlayerListener != null) {
                    mPlayerListener.onStart();
                }
            }
        }
    }

    public void setInBackGround(boolean inBackGround) {
        if (isInPlayedState()) {
            mPlayer.setInBackground(inBackGround);
        }
    }

    public void setSurface(CloudPlayerData datas) {
        // Acts only when the current player is in a played state and holds the same data.
        if (isInPlayedState() && mPlayer.isSameData(datas)) {
            mPlayer.setSurfaceOut();
        }
    }

    public void start(CloudPlayerData playerDatas) {
        // Same data already active: keep the current player so rebinding the same item does not
        // restart it.
        if (isInPlayedState() && mPlayer.isSameData(playerDatas)) {
            return;
        }
        // Otherwise stop the old player and notify its listener before the new one is built.
        clear();

        mPlayer = new CloudMediaPlayer();
        // Stays preparing until the callback's onMediaStart moves it to started.
        mStatus = STATE_PREPARING;

        mPlayerListener = playerDatas.listener;

        // The proxy URL for this sn and url is stored on playerDatas, which is then passed to
        // setRenderInfo.
        playerDatas.localUrl = LocalServer.getPlayUrl(playerDatas.sn, playerDatas.url);
		LocalServer.enableCache(true);

        EasyPlayerListener<CloudPlayerData> playerListener = new EasyPlayerListener<CloudPlayerData>() {
            @Override
            public void onMediaStart() {
                mStatus = STATE_STARTED;
                LivingLog.log(TAG, String.format("excuteStart"));
                if (mPlayerListener != null) {
                    mPlayerListener.onStart();
                }
            }

            @Override
            public void onMediaProgress(int currentPosition, int duration, int bufferPercent) {

            }

            @Override
            public void onPlayerComplete(boolean completed, boolean error) {
                // If neither flag is set the status is left as it was; the listener gets both
                // flags unchanged either way.
                if (completed) {
                    mStatus = STATE_ERROR;
                } else if (error) {
                    mStatus = STATE_STOPPED;
                }
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerComplete(completed, error);
                }
            }

            @Override
            public void onPause() {
                mStatus = STATE_PAUSED;
                if (mPlayerListener != null) {
                    mPlayerListener.onPause();
                }
            }

            @Override
            public void onMediaEnd() {

            }
        };
        // The callback is attached first, so any event the player raises from setRenderInfo onward
        // finds it in place.
        mPlayer.setCallback(playerListener);
        mPlayer.setRenderInfo(playerDatas);
    }
}
