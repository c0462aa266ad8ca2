/*
 * Plays one remote live stream through a QHVCPlayer and shows it on the item's texture view, or
 * uses this object itself as the display when no view is given. setRenderInfo decides whether a
 * new item needs a restart. start tears down any existing player, builds a new one from the item's
 * sn, usign, channel and decode settings, attaches listeners and prepares asynchronously, and the
 * prepared listener then starts playback. The error listener restarts up to three times per item,
 * and excuteStopPlayer is the teardown path used by start, stop and failed starts.
 */
package com.bralefen.yuewan.live;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.network.HttpConstant;
import com.bralefen.thread.ThreadUtils;
import com.qihoo.livecloudrefactor.hostin.main.PlayItemInfo;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;

public class CloudPlayerRender extends ILivePlayer
{
    private static final String TAG = "CloudPlayerRender";
    /**
     * The active player. It is null between teardown and the next successful construction in
     * start, and every method checks it before use.
     */
    private QHVCPlayer mLiveCloudPlayer;

    /**
     * Runs once prepareAsync completes, because playback only begins here. If the player was torn
     * down in the meantime, the field is null and nothing starts.
     */
    private IQHVCPlayer.OnPreparedListener mOnPrepareListener = new IQHVCPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared()
        {
            try
            {
                if (mLiveCloudPlayer != null)
                {
                    mLiveCloudPlayer.start();
                }
            }
            catch (Exception e)
            {
                HLog.writeException(TAG, "onPrepared erro: ", e);
            }
        }
    };
    // OnInfoListener 和 OnErrorListener 逻辑
    private IQHVCPlayer.OnInfoListener mOnInfoListener = new IQHVCPlayer.OnInfoListener()
    {
        @Override
        public void onInfo(int i, int what, int extra)
        {
            // Info code 2016 joins the player to the room group again, the same call start makes.
            // The absolute value is used, so a roomID of -42 joins group 42, and a roomID of 0
            // skips grouping.
            if (what == 2016)
            {
                if (mLiveCloudPlayer != null && mRenderInfo != null && mRenderInfo.roomID != 0)
                {
                    mLiveCloudPlayer.addToGroup(Math.abs(mRenderInfo.roomID));
                }
            }
        }
    };
    /**
     * Counts the restarts the error listener has done for the current item. It is reset to 0 only
     * when setRenderInfo applies an item.
     */
    private int retryTime = 0;
    private IQHVCPlayer.OnErrorListener mOnErrorListener = new IQHVCPlayer.OnErrorListener()
    {
        @Override
        public boolean onError(int i, int what, int extra)
        {
            String msg = "onError what=" + what + " extra=" + extra + " retryTime=" + retryTime;
            if (mRenderInfo != null)
            {
                msg = msg + ", uid = " + mRenderInfo.uid + ",sn = " + mRenderInfo.sn;
            }
            HLog.d(TAG, msg);
            // Restarts through start, which rebuilds the whole player. With retryTime at 0, 1 and
            // 2, three restarts happen; from the fourth error on, only the log line runs.
            // Returning false leaves the error unhandled from the listener's side.
            if (mRenderInfo != null)
            {
                // 根据异常设置重连, 最多3次
                if (retryTime < 3)
                {
                    start();
                    retryTime++;
                }
            }
            return false;
        }
    };

    /**
     * Teardown runs in this order: stop view rendering, drop the PCM listener, stop, detach the
     * display, release, then clear the field. Resetting mAudioVolume to 0 makes the manager report
     * silence for a stopped slot instead of the last measured level.
     */
    private void excuteStopPlayer()
    {
        if (mLiveCloudPlayer != null)
        {
            if (mRenderInfo != null)
            {
                HLog.d(TAG, "stop play uid = " + mRenderInfo.uid + ",sn = " + mRenderInfo.sn);
            }

            if (mRenderInfo != null && mRenderInfo.view != null)
            {
                mRenderInfo.view.stopRender();
            }
            mLiveCloudPlayer.setOnAudioPCMListener(null);
            mLiveCloudPlayer.stop(0);
            mLiveCloudPlayer.setDisplay(null);
            mLiveCloudPlayer.release();
            mLiveCloudPlayer = null;
            mAudioVolume = 0;
        }
    }

    @Override
    public void enableAudioVolumeIndication(boolean enable)
    {
        // The flag is kept even when no player exists yet, so setHandle in ILivePlayer can turn
        // indication on later.
        mEnableAudioVolumeIndication = enable;
        try
        {
            if (enable)
            {
                if (mLiveCloudPlayer == null)
                {
                    return;
                }
                // The listener only overwrites mAudioVolume with each report, and getAudioVolume
                // returns whatever value came last.
                mLiveCloudPlayer.setOnAudioVolumeListener(new IQHVCPlayerAdvanced.OnAudioVolumeListener()
                {
                    @Override
                    public void onAudioVolume(int playerId, int volume)
                    {
                        mAudioVolume = volume;
                    }
                }, 500);
            }
            else
            {
                if (mLiveCloudPlayer != null)
                {
                    mLiveCloudPlayer.setOnAudioVolumeListener(null, 0);
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            HLog.writeException(TAG, "enableAudioVolumeIndication erro: ", e);
        }
    }

    @Override
    public void setInBackground(boolean value)
    {
        if (mLiveCloudPlayer != null)
        {
            // A player id of 0 returns early without touching rendering.
            if (mLiveCloudPlayer.getPlayerId() == 0L)
            {
                return;
            }
            try
            {
                mLiveCloudPlayer.disableRender(value);
            }
            catch (Exception e)
            {
                HLog.writeException(TAG, "setInBackground error: ", e);
            }
        }
    }

    @Override
    public void setRenderInfo(PlayItemInfo info)
    {
        // The item is applied and playback restarted when the new item is null, no item is set
        // yet, its sn differs, or no player exists. The same sn with a live player only logs, so
        // repeated calls for an unchanged stream don't restart it. A null item is stored, but
        // start is not called.
        if ((info == null) || mRenderInfo == null || !TextUtils.equals(mRenderInfo.sn, info.sn) || mLiveCloudPlayer == null)
        {
            mRenderInfo = info;
            // A newly applied item gets a fresh budget of three error restarts.
            retryTime = 0;
            if (mRenderInfo != null)
            {
                start();
            }
        }
        else
        {
            HLog.d(TAG, "this.hashCode::" + hashCode() + " ,setRenderInfo mRenderInfo.sn_flv:" + mRenderInfo.sn_flv + ",info.sn_flv:" + info.sn_flv + ", info.view:: " + info.view + ", mRenderInfo.view:: " +
                    mRenderInfo.view + ", info.mAvFlags:: " + info.mAvFlags + " mRenderInfo.mAvFlags:: " + mRenderInfo.mAvFlags + ", info.uid:: "
                    + info.uid + ", mRenderInfo.uid:: " + mRenderInfo.uid);
        }
    }

    public void start()
    {
        if (mRenderInfo == null)
        {
            return;
        }
        // Any earlier player is released before a new one is built, so each render holds at most
        // one player.
        excuteStopPlayer();
        if (mLiveCloudPlayer != null)
        {
            return;
        }
        // Both sn and usign must be non-empty. Otherwise only the data error is logged and no
        // player is created.
        if (!TextUtils.isEmpty(mRenderInfo.sn) && !TextUtils.isEmpty(mRenderInfo.usign))
        {
            HLog.d(TAG, "start play  sn = " + mRenderInfo.sn + "  uid=" + mRenderInfo.uid + "mRenderInfo.view " + mRenderInfo.view);
            try
            {
                mLiveCloudPlayer = new QHVCPlayer(getContext());
                // With a view, the view drives rendering and gets a player reference. Without one,
                // this object is the display and the stream is requested audio-only below.
                if (mRenderInfo.view != null)
                {
                    mRenderInfo.view.onPlay();
                    mRenderInfo.view.setPlayer(mLiveCloudPlayer);
                    mLiveCloudPlayer.setDisplay(mRenderInfo.view);
                }
                else
                {
                    mLiveCloudPlayer.setDisplay(this);
                }

                Map<String, Object> options = new HashMap<String, Object>();
                if (mRenderInfo.isHardDecoding) {
                    options.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 11); //硬解。
				} else {
                    options.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 10); //软解。
                }
                // Without a view only audio is requested, which matches the display being this
                // object rather than a texture view.
                if (mRenderInfo.view == null) {
                    options.put("com.qihoo.videocloud.QHVCPlayer.streamType", "audio");
                } else {
                    options.put("com.qihoo.videocloud.QHVCPlayer.streamType", "all");
                }
                if (HttpConstant.testMode) {
                    options.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", "http://g2.test.live.360.cn/");
                }

                // An empty or null channel falls back to a fixed default channel name.
                String channel = TextUtils.isEmpty(mRenderInfo.channel) ? "live_chengdu_v2" : mRenderInfo.channel;

                mLiveCloudPlayer.setDataSource(0, mRenderInfo.sn, channel, mRenderInfo.usign, options);

                mLiveCloudPlayer.setOnPreparedListener(mOnPrepareListener);
                mLiveCloudPlayer.setOnInfoListener(mOnInfoListener);
                mLiveCloudPlayer.setOnErrorListener(mOnErrorListener);
                // Size callbacks are posted to the UI thread before the display mode changes.
                // mRenderInfo is read when the runnable runs, because the item may have changed or
                // been cleared by then.
                mLiveCloudPlayer.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener()
                {

                    @Override
                    public void onVideoSizeChanged(int handle, int width, int height)
                    {
                        ThreadUtils.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                QHVCTextureView view = mRenderInfo != null ? mRenderInfo.view : null;
                                if (view != null)
                                {
                                    view.setDisplayMode(1);
                                }
                            }
                        });
                    }
                });

                if (mRenderInfo != null && mRenderInfo.roomID != 0)
                {
                    mLiveCloudPlayer.addToGroup(Math.abs(mRenderInfo.roomID));
                }

                // This replaces the info listener set above. It forwards every event to
                // mOnInfoListener first, so code 2016 still rejoins the group. It then handles
                // code 2010 by calling render_proc on the view when the player isn't paused, and
                // code 2014 by pausing the view's surface.
                mLiveCloudPlayer.setOnInfoListener(new IQHVCPlayer.OnInfoListener()
                {
                    @Override
                    public void onInfo(int handle, int what, int extra)
                    {
                        mOnInfoListener.onInfo(handle, what, extra);
                        if (what == 2010)
                        {
                            if (mRenderInfo != null && mRenderInfo.view != null && mLiveCloudPlayer != null && !mLiveCloudPlayer.isPaused())
                            {
                                mRenderInfo.view.render_proc(1, 0);
                            }
                        }
                        else if (what == 2014)
                        {
                            if (mRenderInfo != null && mRenderInfo.view != null)
                            {
                                mRenderInfo.view.pauseSurface();
                            }
                        }
                    }
                });

                // Preparation is asynchronous; mOnPrepareListener calls start on the player once
                // it is ready.
                mLiveCloudPlayer.prepareAsync();
            }
            catch (Exception e)
            {
                HLog.writeException(TAG, "start play prepareAsync Exception", e);
                // Any failure during setup releases the half-built player, so the field is null
                // again.
                excuteStopPlayer();
            }
        }
        else
        {
            HLog.d(TAG, "start play data error sn = " + mRenderInfo.sn + "  uid=" + mRenderInfo.uid + "mRenderInfo.view " + mRenderInfo.view);
        }
    }

    @Override
    public void stop(int options)
    {
        // There is nothing to release when no player exists. mRenderInfo is kept, so a later start
        // can replay the same item.
        if (mLiveCloudPlayer == null)
        {
            return;
        }
        excuteStopPlayer();
    }

}
