// Stand-in for the 360 LiveCloud co-host (hostin) SDK: engine events, each a no-op that a handler
// overrides.
package com.qihoo.livecloud.hostin.sdk.event;

public abstract class QHLiveCloudEngineEventHandler {
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }

    public static class RtcStats {
        public int totalDuration;
        public int users;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + ", users=" + users + "}";
        }
    }

    public static class RemoteVideoStats {
        public String uid;
    }

    public void onError(int err, int code) {
    }

    public void onWarning(int warn) {
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onConnectionLost(int err) {
    }

    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }
}
