package com.qihoo.livecloudrefactor.hostin.main;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Co-host engine events as the workers pass them on, with user ids as strings whatever the SDK
 * uses.
 */
public interface HostInCallBackEvent {

    void onJoinChannelSuccess(String channel, String uid, int elapsed);

    void onLeaveChannel();

    void onUserOffline(String uid, int reason);

    default void onUserJoined(String uid, int elapsed) {
    }

    void onError(int err, int code);

    void onConnectionLost(int code);

    void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed);

    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    /**
     * @param audioVolumesInfoMap volume by user id; the local user is under its own id
     */
    void onAudioVolumeIndication(Map<String, Integer> audioVolumesInfoMap);

    void onRtmpStreamingStateChanged(String url, int state, int errCode);

    /**
     * Captured PCM of the local user, while the worker's PCM capture is on.
     */
    void onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

    default void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats) {
    }
}
