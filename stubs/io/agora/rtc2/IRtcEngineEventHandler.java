// Stand-in for the Agora RTC SDK (io.agora.rtc2.IRtcEngineEventHandler): engine events, each a
// no-op that a handler overrides.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /**
     * RtcStats keeps only the duration and user count here, while the Agora SDK class also reports
     * byte counts, bitrates and CPU use.
     */
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    /**
     * LocalVideoStats has no fields in this stub, unlike the Agora SDK class, which reports the
     * sent bitrate, frame rates and encoded size.
     */
    public static class LocalVideoStats {
    }

    public static class RemoteVideoStats {
        public int uid;
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onCameraReady() {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    public void onAudioMixingFinished() {
    }

    public void onVideoStopped() {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }
}
