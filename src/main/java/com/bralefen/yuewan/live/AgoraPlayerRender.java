/*
 * Plays a live stream through the Agora RTC engine's media player, drawing into the view carried
 * by a PlayItemInfo. setRenderInfo stores the info and calls start. start releases any current
 * player, creates a new one, applies the options from configMap, binds the view and opens the
 * sn_flv source. The registered observer then drives playback: it calls play once the source has
 * opened and reopens the same source on failure. stop and every start go through excuteStopPlayer,
 * which tears the player down and clears the inherited audio volume that the observer keeps
 * updated.
 */
package com.bralefen.yuewan.live;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.qihoo.livecloudrefactor.hostin.main.AgoraEngineManager;
import com.qihoo.livecloudrefactor.hostin.main.PlayItemInfo;

import io.agora.mediaplayer.Constants;
import io.agora.mediaplayer.IMediaPlayer;
import io.agora.mediaplayer.IMediaPlayerObserver;
import io.agora.mediaplayer.data.PlayerUpdatedInfo;
import io.agora.mediaplayer.data.SrcInfo;

import java.util.HashMap;
import java.util.Set;

/**
 * 声网拉流播放
 */
public class AgoraPlayerRender extends ILivePlayer {

    private static final String TAG = "AgoraPlayerRender";
    /**
     * Player option names mapped to integer values in text form, applied to each newly created
     * player.
     */
    private HashMap<String, String> configMap;
    private IMediaPlayer iMediaPlayer;

    public AgoraPlayerRender(HashMap<String, String> configMap) {
        this.configMap = configMap;
    }

    @Override
    public void enableAudioVolumeIndication(boolean enableAudioVolumeIndication) {
        this.mEnableAudioVolumeIndication = enableAudioVolumeIndication;
    }

    @Override
    public void setRenderInfo(PlayItemInfo info) {
        if (info != null) {
            // The same stream URL with a live player is ignored, so the old info is kept and
            // playback is not restarted even if the view or uid differs.
            if (mRenderInfo != null && TextUtils.equals(mRenderInfo.sn_flv, info.sn_flv) && iMediaPlayer != null) {
                HLog.write2File(TAG, "this.hashCode::" + this.hashCode() + " ,setRenderInfo mRenderInfo.sn_flv:" + mRenderInfo.sn_flv + ",info.sn_flv:" + info.sn_flv + ", info.view:: " + info.view + ", mRenderInfo.view:: " + mRenderInfo.view + ", info.mAvFlags:: " + info.mAvFlags + " mRenderInfo.mAvFlags:: " + mRenderInfo.mAvFlags + ", info.uid:: " + info.uid + ", mRenderInfo.uid:: " + mRenderInfo.uid);
                return;
            }
        }
        // A null info is stored but neither starts nor stops anything.
        mRenderInfo = info;
        if (mRenderInfo != null) {
            start();
        }
    }

    public void start() {
        if (mRenderInfo == null) {
            HLog.write2File(TAG, "mRenderInfo == null");
            return;
        }
        // Runs before the URL check, so an info with an empty sn_flv still stops the previous
        // stream and leaves nothing playing.
        excuteStopPlayer();
        if (TextUtils.isEmpty(mRenderInfo.sn_flv)) {
            HLog.write2File(TAG, "start play data error sn_flv=" + mRenderInfo.sn_flv + ",uid=" + mRenderInfo.uid + " mRenderInfo.view " + mRenderInfo.view);
            return;
        }
        HLog.write2File(TAG, "start play  sn_flv=" + mRenderInfo.sn_flv + ",uid=" + mRenderInfo.uid + " mRenderInfo.view " + mRenderInfo.view);
        try {
            // The stop step above always leaves iMediaPlayer null, so each start creates and
            // configures a fresh player.
            if (iMediaPlayer == null) {
                iMediaPlayer = AgoraEngineManager.getInstance().getRtcEngine().createMediaPlayer();
                // Set before the configMap options, so an entry in configMap with the key
                // is_live_source replaces this value.
                iMediaPlayer.setPlayerOption("is_live_source", 1);
                try {
                    if (null != configMap && configMap.size() > 0) {
                        Set<String> keySet = configMap.keySet();
                        for (String key : keySet) {
                            // A value that does not parse as an integer throws, which ends the
                            // loop; options applied before it stay set and the player still opens.
                            int value = Integer.parseInt(configMap.get(key));
                            iMediaPlayer.setPlayerOption(key, value);
                        }
                    }
                } catch (Exception e) {
                    HLog.writeException(TAG, "start play setPlayerOption Exception", e);
                }
                // Without a view the player is still opened but has nothing to draw into.
                if (mRenderInfo.view != null) {
                    iMediaPlayer.setRenderMode(1);
                    iMediaPlayer.setView(mRenderInfo.view);
                }
                iMediaPlayer.registerPlayerObserver(mediaPlayerObserver);
            }
            // Playback does not begin here; the observer calls play once it sees the open
            // complete, starting from position 0.
            iMediaPlayer.open(mRenderInfo.sn_flv, 0);
        } catch (Exception e) {
            HLog.writeException(TAG, "start play iMediaPlayer.open Exception", e);
        }
    }

    @Override
    public void stop(int reason) {
        // Does nothing when no player exists.
        if (this.iMediaPlayer == null) {
            return;
        }
        excuteStopPlayer();
    }

    /**
     * Detaches the view before stopping and destroying, then drops the reference and zeroes
     * mAudioVolume so a level from the old stream is not reported.
     */
    private void excuteStopPlayer() {
        if (iMediaPlayer != null) {
            if (mRenderInfo != null) {
                HLog.write2File(TAG, "stop play uid = " + mRenderInfo.uid + ",sn_flv = " + mRenderInfo.sn_flv);
            }
            iMediaPlayer.setView(null);
            iMediaPlayer.stop();
            iMediaPlayer.destroy();
            iMediaPlayer.unRegisterPlayerObserver(mediaPlayerObserver);
            iMediaPlayer = null;
            mAudioVolume = 0;
        }
    }


    private IMediaPlayerObserver mediaPlayerObserver = new IMediaPlayerObserver() {

        @Override
        public void onPlayerSrcInfoChanged(SrcInfo srcInfo, SrcInfo toInfo) {

        }

        @Override
        public void onPlayerInfoUpdated(PlayerUpdatedInfo playerUpdatedInfo) {

        }

        @Override
        public void onMetaData(Constants.MediaPlayerMetadataType type, byte[] data) {

        }

        @Override
        public void onPlayBufferUpdated(long playCachedBuffer) {

        }

        @Override
        public void onPositionChanged(long currPos) {

        }

        @Override
        public void onPlayerEvent(Constants.MediaPlayerEvent eventCode, long elapsedTime, String message) {
            // Reads the outer field once so the null check and the log line use the same object.
            PlayItemInfo mRenderInfo = AgoraPlayerRender.this.mRenderInfo;
            HLog.write2File(TAG, "onPlayerEvent uid:" + ((mRenderInfo != null) ? mRenderInfo.uid : "null") + ",eventCode:" + eventCode + ",elapsedTime:" + elapsedTime + ",message:" + message);
        }

        @Override
        public void onPlayerStateChanged(Constants.MediaPlayerState state, Constants.MediaPlayerError error) {
            String uid = "null";
            PlayItemInfo mRenderInfo = AgoraPlayerRender.this.mRenderInfo;
            if (mRenderInfo != null) {
                uid = mRenderInfo.uid;
            }
            HLog.write2File(TAG, "onPlayerStateChanged uid:" + uid + ",state:" + state + ",error:" + error);
            // A completed open is the only place play is called, so every open, including the
            // retry below, comes back here before audio or video starts.
            if (state.equals(Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED)) {
                HLog.write2File(TAG, "onPlayerStateChanged iMediaPlayer.play uid:" + uid);
                if (iMediaPlayer != null) {
                    iMediaPlayer.play();
                }
            } else if (state.equals(Constants.MediaPlayerState.PLAYER_STATE_FAILED)) {
                if (iMediaPlayer != null) {
                    iMediaPlayer.stop();
                }
                if (AgoraPlayerRender.this.mRenderInfo != null && !TextUtils.isEmpty(AgoraPlayerRender.this.mRenderInfo.sn_flv)) {
                    if (iMediaPlayer != null) {
                        iMediaPlayer.open(AgoraPlayerRender.this.mRenderInfo.sn_flv, 0);
                    }
                }
            }
        }

        @Override
        public void onAgoraCDNTokenWillExpire() {
            HLog.write2File(TAG, "onAgoraCDNTokenWillExpire");
        }

        @Override
        public void onPreloadEvent(String src, Constants.MediaPlayerPreloadEvent event) {

        }

        @Override
        public void onAudioVolumeIndication(int i) {
            // Stores the latest volume reported by the player in the inherited field that
            // excuteStopPlayer resets to 0.
            AgoraPlayerRender.this.mAudioVolume = i;
        }
    };

}
