// Stand-in for the Agora RTC SDK (io.agora.rtc2.RtcEngine): an in-process engine with no media
// server. It keeps the settings it is given; joining a channel makes a local channel holding this
// user alone (events go to the handlers on the main thread); a push to an RTMP address connects and
// runs, with nowhere to go. No audio or video is captured or sent.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.agora.mediaplayer.IMediaPlayer;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one process-wide instance that create() makes and destroy() clears. Setting calls only
 * store their values and return ERR_OK, and channel and push events are posted to every registered
 * handler on the main thread.
 */
public class RtcEngine {
    private static RtcEngine instance;

    private final Context context;
    private final String appId;
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private long joinTime;
    private int channelProfile;
    private int clientRole;
    private int audioProfile;
    private int audioScenario;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean speakerphone;
    private boolean defaultSpeakerphone;
    private VideoEncoderConfiguration encoderConfiguration;
    private IAudioFrameObserver audioFrameObserver;

    private RtcEngine(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Creates the engine (one per process); an empty app id fails with IllegalArgumentException. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (instance == null) {
            instance = new RtcEngine(context == null ? null : context.getApplicationContext(), appId);
        }
        instance.addHandler(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handlers.clear();
            instance.channel = null;
            instance = null;
        }
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return Constants.ERR_OK;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return Constants.ERR_OK;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return Constants.ERR_OK;
    }

    public int enableVideo() {
        videoEnabled = true;
        return Constants.ERR_OK;
    }

    public int disableVideo() {
        videoEnabled = false;
        return Constants.ERR_OK;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return Constants.ERR_OK;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return Constants.ERR_OK;
    }

    /**
     * Binds no view and renders nothing, unlike the SDK, which draws the local camera into the
     * canvas.
     */
    public int setupLocalVideo(VideoCanvas canvas) {
        return Constants.ERR_OK;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return Constants.ERR_OK;
    }

    public int startPreview() {
        return Constants.ERR_OK;
    }

    public int stopPreview() {
        return Constants.ERR_OK;
    }

    public int switchCamera() {
        return Constants.ERR_OK;
    }

    /** Volume reports need captured audio; none are sent. */
    public int enableAudioVolumeIndication(int intervalMs, int smooth, boolean reportVad) {
        return Constants.ERR_OK;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        defaultSpeakerphone = defaultToSpeaker;
        speakerphone = defaultToSpeaker;
        return Constants.ERR_OK;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return Constants.ERR_OK;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return Constants.ERR_OK;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return Constants.ERR_OK;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        // Stored only: no frame callback is ever made, unlike the SDK, which calls the observer
        // for each audio frame.
        audioFrameObserver = observer;
        return Constants.ERR_OK;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        // With uid 0 the uid is drawn from the clock rather than assigned by a server, and the
        // token is never checked, unlike the SDK.
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        joinTime = System.currentTimeMillis();
        final String joined = channel;
        final int joinedUid = uid;
        mainHandler.post(() -> {
            for (IRtcEngineEventHandler h : handlers) {
                h.onJoinChannelSuccess(joined, joinedUid, 0);
            }
        });
        return Constants.ERR_OK;
    }

    public int leaveChannel() {
        if (channel == null) {
            return Constants.ERR_OK;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinTime) / 1000);
        stats.users = 1;
        channel = null;
        mainHandler.post(() -> {
            for (IRtcEngineEventHandler h : handlers) {
                h.onLeaveChannel(stats);
            }
        });
        return Constants.ERR_OK;
    }

    /** A push connects, then runs (as the SDK reports it: connecting, then running). */
    public int startRtmpStreamWithoutTranscoding(String url) {
        if (TextUtils.isEmpty(url)) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        mainHandler.post(() -> {
            for (IRtcEngineEventHandler h : handlers) {
                h.onRtmpStreamingStateChanged(url, Constants.RTMP_STREAM_PUBLISH_STATE_CONNECTING, Constants.RTMP_STREAM_PUBLISH_ERROR_OK);
                h.onRtmpStreamingStateChanged(url, Constants.RTMP_STREAM_PUBLISH_STATE_RUNNING, Constants.RTMP_STREAM_PUBLISH_ERROR_OK);
            }
        });
        return Constants.ERR_OK;
    }

    public int stopRtmpStream(String url) {
        // Reports no state change, unlike the SDK, which reports the stream going back to idle.
        return Constants.ERR_OK;
    }

    public IMediaPlayer createMediaPlayer() {
        return new io.agora.mediaplayer.LocalMediaPlayer();
    }
}
