// Stand-in for the 360 LiveCloud co-host (hostin) engine: an in-process engine with no media
// server. It keeps its settings; joining a channel makes a local channel holding this user alone
// (events to the handler on the main thread). No audio or video is captured, sent or received, so
// no audio frames reach an audio frame callback.
package com.qihoo.livecloud.hostin.sdk.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QHLiveCloudHostInEngine {
    public static final int ERR_OK = 0;
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_ALREADY_JOINED = -17;
    public static final int ERR_DESTROYED = -7;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QHLiveCloudEngineEventHandler handler;
    private final Map<String, Integer> remoteStreamTypes = new ConcurrentHashMap<>();
    private int audioProfile;
    private int audioScenario;
    private int channelProfile;
    private int clientRole;
    private String logFile;
    private int logFilter;
    private boolean audioMuted;
    private boolean videoMuted;
    private QHHostinAudioFrameCallback audioFrameCallback;
    private String channel;
    private long joinTime;
    private boolean destroyed;

    public QHLiveCloudHostInEngine(Context context, QHLiveCloudEngineEventHandler handler) {
        this.handler = handler;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return ERR_OK;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return ERR_OK;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return ERR_OK;
    }

    public int setLogFile(String path) {
        logFile = path;
        return ERR_OK;
    }

    public int setLogFilter(int filter) {
        logFilter = filter;
        return ERR_OK;
    }

    public int joinChannel(String channelName, String uid, int streamMode) {
        if (destroyed) {
            return ERR_DESTROYED;
        }
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_ALREADY_JOINED;
        }
        channel = channelName;
        joinTime = System.currentTimeMillis();
        if (handler != null) {
            mainHandler.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        }
        return ERR_OK;
    }

    public int leaveChannel() {
        if (channel == null) {
            return ERR_OK;
        }
        QHLiveCloudEngineEventHandler.RtcStats stats = new QHLiveCloudEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinTime) / 1000);
        stats.users = 1;
        channel = null;
        remoteStreamTypes.clear();
        if (handler != null) {
            mainHandler.post(() -> handler.onLeaveChannel(stats));
        }
        return ERR_OK;
    }

    public int muteLocalAudioStream(boolean mute) {
        audioMuted = mute;
        return ERR_OK;
    }

    public int muteLocalVideoStream(boolean mute) {
        videoMuted = mute;
        return ERR_OK;
    }

    /** Volume reports need captured audio; none are sent. */
    public int enableAudioVolumeIndication(int intervalMs, int smooth) {
        return ERR_OK;
    }

    public void setAudioFrameCallback(QHHostinAudioFrameCallback callback) {
        audioFrameCallback = callback;
    }

    /** Binds a remote user's video to a view; in a channel of one there is no remote video. */
    public int setupRemoteVideo(View view, int renderMode, String uid, String sn) {
        if (uid != null) {
            remoteStreamTypes.put(uid, 0);
        }
        return ERR_OK;
    }

    public int setRemoteVideoStreamType(String uid, int streamType) {
        if (uid != null) {
            remoteStreamTypes.put(uid, streamType);
        }
        return ERR_OK;
    }

    public int removeRemoteVideo(String sn, String uid) {
        if (uid != null) {
            remoteStreamTypes.remove(uid);
        }
        return ERR_OK;
    }

    public void releaseEngine() {
        leaveChannel();
    }

    public void destroy() {
        destroyed = true;
        channel = null;
        audioFrameCallback = null;
        remoteStreamTypes.clear();
    }
}
