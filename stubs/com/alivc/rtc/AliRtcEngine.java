// Stand-in for the AliRTC SDK (com.alivc.rtc.AliRtcEngine): an in-process engine with no media
// server. It keeps its settings; joining a channel makes a local channel holding this user alone
// (events on the main thread); a live-stream push, which needs the vendor's servers, is refused
// with an error code. No audio is captured or sent.
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class AliRtcEngine {
    public static final int ERR_OK = 0;
    public static final int ERR_INVALID_ARGUMENT = 0x01030102;
    public static final int ERR_ALREADY_JOINED = 0x01030103;
    public static final int ERR_NOT_JOINED = 0x01030104;
    public static final int ERR_PUBLISH_UNAVAILABLE = 0x01030105;

    public enum AliRTCSdkChannelProfile { AliRTCSdkCommunication, AliRTCSdkInteractiveLive }

    public enum AliRTCSdkClientRole {
        AliRTCSdkInteractive, AliRTCSdkLive;

        public int getValue() {
            return ordinal();
        }
    }

    public enum AliRtcAudioProfile {
        AliRtcEngineLowQualityMode, AliRtcEngineBasicQualityMode, AliRtcEngineHighQualityMode,
        AliRtcEngineStereoHighQualityMode, AliRtcEngineSuperHighQualityMode, AliRtcEngineStereoSuperHighQualityMode
    }

    public enum AliRtcAudioScenario {
        AliRtcSceneDefaultMode, AliRtcSceneEducationMode, AliRtcSceneMediaMode, AliRtcSceneMusicMode, AliRtcSceneChatRoomMode
    }

    public enum AliRtcMuteLocalAudioMode { AliRtcMuteAudioModeDefault, AliRtcMuteAllAudioMode, AliRtcMuteOnlyMicAudioMode }

    public enum AliRtcUserOfflineReason {
        AliRtcUserOfflineQuit(0), AliRtcUserOfflineDropped(1), AliRtcUserOfflineBecomeAudience(2);

        private final int value;

        AliRtcUserOfflineReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AliRtcAudioTrack { AliRtcAudioTrackNo, AliRtcAudioTrackMic }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera }

    public enum AliRtcLiveTranscodingMixMode { AliRtcLiveTranscodingSINGLE, AliRtcLiveTranscodingMIX }

    public enum AliRtcLiveTranscodingStreamType { AliRtcLiveTranscodingOrigin, AliRtcLiveTranscodingAudio, AliRtcLiveTranscodingVideo }

    public static class AliRtcStats {
        public long callDuration;
    }

    public static class AliRtcAudioVolume {
        public String mUserId;
        public int mVolume;
    }

    public abstract static class AliRtcAudioVolumeObserver {
        public void onAudioVolume(List<AliRtcAudioVolume> volumes, int totalVolume) {
        }

        public void onActiveSpeaker(String uid) {
        }
    }

    private static AliRtcEngine instance;
    private static int h5CompatibleMode;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AliRtcEngineEventListener eventListener;
    private AliRtcEngineNotify engineNotify;
    private AliRtcAudioVolumeObserver volumeObserver;
    private AliRTCSdkChannelProfile channelProfile;
    private AliRTCSdkClientRole clientRole = AliRTCSdkClientRole.AliRTCSdkLive;
    private AliRtcAudioProfile audioProfile;
    private AliRtcAudioScenario audioScenario;
    private boolean audioOnly;
    private boolean audioDtx;
    private boolean publishVideo;
    private boolean publishAudio;
    private boolean micMuted;
    private boolean speakerOn = true;
    private String channel;
    private long joinTime;

    private AliRtcEngine() {
    }

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) {
            instance = new AliRtcEngine();
        }
        return instance;
    }

    public static void setH5CompatibleMode(int mode) {
        h5CompatibleMode = mode;
    }

    public void destroy() {
        synchronized (AliRtcEngine.class) {
            if (instance == this) {
                instance = null;
            }
        }
        channel = null;
        eventListener = null;
        engineNotify = null;
        volumeObserver = null;
    }

    public int setChannelProfile(AliRTCSdkChannelProfile profile) {
        channelProfile = profile;
        return ERR_OK;
    }

    public int setClientRole(AliRTCSdkClientRole role) {
        AliRTCSdkClientRole old = clientRole;
        clientRole = role;
        AliRtcEngineEventListener l = eventListener;
        if (channel != null && l != null && old != role) {
            mainHandler.post(() -> l.onUpdateRoleNotify(old, role));
        }
        return ERR_OK;
    }

    public int setAudioProfile(AliRtcAudioProfile profile, AliRtcAudioScenario scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return ERR_OK;
    }

    public int setAudioOnlyMode(boolean audioOnly) {
        this.audioOnly = audioOnly;
        return ERR_OK;
    }

    public int enableAudioDTX(boolean enable) {
        audioDtx = enable;
        return ERR_OK;
    }

    public int publishLocalVideoStream(boolean enable) {
        publishVideo = enable;
        return ERR_OK;
    }

    public int publishLocalAudioStream(boolean enable) {
        publishAudio = enable;
        return ERR_OK;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        engineNotify = notify;
    }

    public void registerAudioVolumeObserver(AliRtcAudioVolumeObserver observer) {
        volumeObserver = observer;
    }

    /** Volume reports need captured audio; none are sent. */
    public int enableAudioVolumeIndication(int intervalMs, int smooth, int reportVad) {
        return ERR_OK;
    }

    /**
     * The mode argument is ignored here and only the flag is kept, whereas the SDK uses the mode
     * to choose between muting just the mic and muting all local audio.
     */
    public int muteLocalMic(boolean mute, AliRtcMuteLocalAudioMode mode) {
        micMuted = mute;
        return ERR_OK;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * Only the flag changes here; no playback is rerouted, whereas the SDK switches audio output
     * between the loudspeaker and the earpiece.
     */
    public int enableSpeakerphone(boolean enable) {
        speakerOn = enable;
        return ERR_OK;
    }

    /**
     * Only the channel id is checked here: the token, nonce, timestamp and gslb servers are never
     * used and userName is ignored, whereas the SDK authenticates the join with its servers from
     * these values.
     */
    public int joinChannel(AliRtcAuthInfo authInfo, String userName) {
        AliRtcEngineEventListener l = eventListener;
        if (authInfo == null || TextUtils.isEmpty(authInfo.channelId)) {
            if (l != null) {
                mainHandler.post(() -> l.onJoinChannelResult(ERR_INVALID_ARGUMENT, null, null, 0));
            }
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_ALREADY_JOINED;
        }
        channel = authInfo.channelId;
        joinTime = System.currentTimeMillis();
        String joined = channel;
        if (l != null) {
            mainHandler.post(() -> l.onJoinChannelResult(ERR_OK, joined, authInfo.userId, 0));
        }
        return ERR_OK;
    }

    public int leaveChannel() {
        if (channel == null) {
            return ERR_NOT_JOINED;
        }
        AliRtcStats stats = new AliRtcStats();
        stats.callDuration = (System.currentTimeMillis() - joinTime) / 1000;
        channel = null;
        AliRtcEngineEventListener l = eventListener;
        if (l != null) {
            mainHandler.post(() -> l.onLeaveChannelResult(ERR_OK, stats));
        }
        return ERR_OK;
    }

    /** Pushing a live stream needs the vendor's servers: refused. */
    public int startPublishLiveStream(String url, AliRtcLiveTranscodingParam param) {
        AliRtcEngineEventListener l = eventListener;
        if (l != null) {
            mainHandler.post(() -> l.onOccurError(ERR_PUBLISH_UNAVAILABLE, "live stream publishing is unavailable"));
        }
        return ERR_PUBLISH_UNAVAILABLE;
    }

    public int stopPublishLiveStream(String url) {
        return ERR_OK;
    }
}
