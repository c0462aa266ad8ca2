/*
 * Adapts a shared Agora RtcEngine to the IWorkerThread interface. init takes the engine from
 * AgoraEngineManager, registers an event handler, and sets the audio profile, channel profile,
 * client role and video mode; the other methods forward calls to that engine. Engine events are
 * reshaped (uids become strings, volume reports become a map) and passed to the
 * HostInCallBackEvent. Leave and offline events are posted to the main thread; the rest are
 * forwarded directly from the engine callback. Captured PCM frames are copied and delivered to the
 * same callback on a ThreadUtils worker. exit detaches the handler and clears both the engine and
 * the callback.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.TextureView;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.proom.bean.LinkSnBean;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.audio.AudioParams;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;

/**
 * Wraps the shared RtcEngine that AgoraEngineManager hands out. Most calls do nothing while
 * mHostInEngine is null: before init, after exit, or when engine creation failed; joinChannel then
 * returns -1. The RTMP methods read snBean first, so init must have run before them.
 */
public class WorkerThreadAgora implements IWorkerThread {

    private final static String TAG = "ProomItemPage";

    private final static int ADJUST_VOLUME = 100;

    private final Context mContext;

    /**
     * init fetches the engine only while this is null, so a second init on a live instance just
     * replaces snBean and leaves the engine settings as they were.
     */
    private RtcEngine mHostInEngine;

    /**
     * Set by init and read later: audio_profile and audio_scenario at init, rtcToken in
     * joinChannel, and the RTMP address main in addPublishStream and removePublishStream.
     */
    private LinkSnBean snBean;

    /**
     * Target of every forwarded event and captured frame. exit clears it, and each forwarding path
     * null-checks it, so callbacks that arrive after exit are dropped.
     */
    private HostInCallBackEvent mEngineEventHandler;

    /**
     * The last value enableLocalVideo passed to the engine, or null when none has been passed since
     * init. The shared engine keeps its local video state across workers, so the first call always
     * reaches it.
     */
    private Boolean preEnable;

    /**
     * Numeric user id parsed by joinChannel. It stays 0 until a join succeeds in parsing, and it
     * replaces uid 0 in volume reports.
     */
    private int myUid = 0;

    public WorkerThreadAgora(HostInCallBackEvent eventHandler) {
        mContext = BaseApplication.getContext();
        this.mEngineEventHandler = eventHandler;
    }

    /**
     * Builds a new anonymous handler on every call and stores it in mRtcHandler; init then
     * registers that object with addHandler. init passes the current callback field, so
     * reassigning it here does not change which callback is used.
     */
    private void initHandler(HostInCallBackEvent eventHandler) {

        this.mEngineEventHandler = eventHandler;

        mRtcHandler = new IRtcEngineEventHandler() {

            @Override
            public void onWarning(int warn) {
            }

            @Override
            public void onCameraReady() {
            }

            @Override
            public void onError(int errCode) {
                HLog.d(TAG, "WorkerThreadAgora--errCode-->" + errCode);
                // 错误码 18 按离开频道处理，其余错误交给回调
                if (errCode != 18) {
                    if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                        WorkerThreadAgora.this.mEngineEventHandler.onError(1, errCode);
                    }
                } else {
                    if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                        WorkerThreadAgora.this.mEngineEventHandler.onLeaveChannel();
                    }
                }
            }

            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {
            }

            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                // Reports are keyed by the uid as text. The local speaker arrives as uid 0 and is
                // renamed to myUid. For example, with myUid 12345 and speakers {0, volume 80} and
                // {678, volume 30}, the map is {"12345"=80, "678"=30}. A repeated uid keeps its
                // last volume. A null or empty array still delivers an empty map.
                Map<String, Integer> mapSpeakers = new Hashtable<>();
                if (speakers != null && speakers.length > 0) {
                    for (int i = 0; i < speakers.length; i++) {
                        if (speakers[i].uid == 0) {
                            // Writes back into the engine's array, so the put below and any later
                            // reader see the real uid.
                            speakers[i].uid = myUid;
                        }
                        mapSpeakers.put(String.valueOf(speakers[i].uid), speakers[i].volume);
                    }
                }
                if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                    WorkerThreadAgora.this.mEngineEventHandler.onAudioVolumeIndication(mapSpeakers);
                }
            }

            @Override
            public void onConnectionInterrupted() {

            }

            @Override
            public void onConnectionLost() {
                HLog.d(TAG, "WorkerThreadAgora--onConnectionLost-->");
                if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                    // No specific reason code is available from this event, so a fixed -1 is
                    // passed.
                    WorkerThreadAgora.this.mEngineEventHandler.onConnectionLost(-1);
                }
            }

            @Override
            public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            }

            @Override
            public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            }

            public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                HLog.d(TAG, "WorkerThreadAgora--onJoinChannelSuccess-->" + channel + "--" + uid + "--" + elapsed);
                if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                    // The int uid is turned into text to match the string uids used elsewhere in
                    // the callback interface.
                    WorkerThreadAgora.this.mEngineEventHandler.onJoinChannelSuccess(channel, uid + "", elapsed);
                }
            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                HLog.d(TAG, "WorkerThreadAgora--onRejoinChannelSuccess-->" + channel + "--" + uid + "--" + elapsed);
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                HLog.d(TAG, "WorkerThreadAgora--onLeaveChannel-->");
                // Posted to the main thread. The callback is read when the runnable runs, so if
                // exit happens before then, the event is dropped.
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                            WorkerThreadAgora.this.mEngineEventHandler.onLeaveChannel();
                        }
                    }
                });
            }

            @Override
            public void onRtcStats(RtcStats stats) {

            }

            public void onLocalVideoStats(LocalVideoStats stats) {

            }

            @Override
            public void onRemoteVideoStats(RemoteVideoStats stats) {
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
            }

            @Override
            public void onUserOffline(final int uid, final int reason) {
                // Converted before posting. uid and reason are final, so the runnable captures
                // their values at the moment the event arrived.
                final String strUid = String.valueOf(uid);
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                            WorkerThreadAgora.this.mEngineEventHandler.onUserOffline(strUid, reason);
                        }
                    }
                });
            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {

            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
            }

            @Override
            public void onUserEnableVideo(int uid, boolean enabled) {

            }

            @Override
            public void onAudioMixingFinished() {

            }

            @Override
            public void onVideoStopped() {

            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                HLog.d(TAG, "WorkerThreadAgora--onRemoteVideoStateChanged-->uid:" + uid + ",state:" + state + ",reason:" + reason + ",elapsed:" + elapsed);
                // After logging, the base handler still runs, so the engine's default handling of
                // this event is kept.
                super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                    WorkerThreadAgora.this.mEngineEventHandler.onNetworkQuality(String.valueOf(uid), txQuality, rxQuality);
                }
            }


            @Override
            public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
                if (WorkerThreadAgora.this.mEngineEventHandler != null) {
                    WorkerThreadAgora.this.mEngineEventHandler.onRtmpStreamingStateChanged(url, state, errCode);
                }
            }

            // Not marked @Override and only logs. Publish results reach the callback through
            // onRtmpStreamingStateChanged instead.
            public void onStreamPublished(String url, int error) {
                LivingLog.log(TAG, "onStreamPublished error: " + error + "---" + url);
            }
        };
    }

    /**
     * One handler per WorkerThreadAgora. Each init replaces it, and exit removes whichever
     * handler it holds at that moment.
     */
    private IRtcEngineEventHandler mRtcHandler;

    @Override
    public void addPublishStream() {
        // Pushes the channel's stream to snBean.main as-is, without transcoding. A null or empty
        // address only logs, and nothing is started.
        String rtmpAddr = snBean.main;
        if (mHostInEngine != null) {
            if (!TextUtils.isEmpty(rtmpAddr)) {
                LivingLog.logVerbose(TAG, "LiveCloudHostIn, addPublishStreamUrl: " + rtmpAddr);
                mHostInEngine.startRtmpStreamWithoutTranscoding(rtmpAddr);
            } else {
                HLog.d(TAG, "WorkerThread addPublishStream rtmpAddr null!");
                LivingLog.log(TAG, "WorkerThread addPublishStream rtmpAddr null!");
            }
        }
    }

    @Override
    public void configChannelParams() {
        if (mHostInEngine != null) {
            // Sets the default audio route before joining. setEnableSpeakerphone can change the
            // route later.
            mHostInEngine.setDefaultAudioRoutetoSpeakerphone(true);
        }

    }

    /**
     * 是否开启说话人检测
     *
     * @param enable 是否开启
     * @return 0 表示已设置，-1 表示引擎未创建
     */
    @Override
    public int enableAudioVolumeIndication(boolean enable) {
        if (mHostInEngine != null) {
            // 每 200 ms 报告一次
            if (enable) {
                // Arguments are interval 200 ms, smoothing 3, and voice-activity reporting on.
                // Results arrive in onAudioVolumeIndication above, with the local uid replaced.
                mHostInEngine.enableAudioVolumeIndication(200, 3, true);
            } else {
                // 间隔设为 0，关闭音量提示
                mHostInEngine.enableAudioVolumeIndication(0, 0, true);
            }
            return 0;
        }
        return -1;
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        HLog.d(TAG, "WorkerThreadAgora--enableLocalVideo enable:" + enable);
        if (mHostInEngine == null) {
            return;
        }
        // Skips repeat calls with the same value. The first call after init always reaches the
        // engine.
        if (preEnable != null && preEnable == enable) {
            return;
        }
        // Reached only when the value differs from the last one sent, or on the first call since
        // init or exit.
        mHostInEngine.enableLocalVideo(enable);

        preEnable = enable;
    }

    /**
     * Stops the RTMP push, then detaches this worker's handler from the shared engine. Nothing
     * here destroys the engine; it is only dropped from this instance. The callback is cleared
     * even when no engine was held.
     */
    @Override
    public final void exit(boolean flag) {
        if (mHostInEngine != null) {
            // Runs only while an engine is held, which means init has run and set snBean.
            removePublishStream();
            HLog.d(TAG, "exit destroy");
            // Removed before dropping the engine reference. Otherwise the shared engine would keep
            // delivering events to this worker's handler.
            mHostInEngine.removeHandler(mRtcHandler);
            // Reset so the next instance state matches a fresh one: after a new init, the first
            // enableLocalVideo reaches the engine whatever its value.
            preEnable = null;
            mHostInEngine = null;
        }
        this.mEngineEventHandler = null;
        LivingLog.log(TAG, "WorkerTheadAgora exit");
        HLog.d(TAG, "WorkerTheadAgora exit");
    }

    @Override
    public void init(LinkSnBean snBean, int prMode) {
        // Stored before the engine check, so it is replaced even when an engine is already held.
        this.snBean = snBean;
        if (mHostInEngine == null) {
            // The handler must exist before addHandler below, which registers whatever mRtcHandler
            // holds at that moment.
            initHandler(mEngineEventHandler);
            try {
                mHostInEngine = AgoraEngineManager.getInstance().getRtcEngine();
                mHostInEngine.addHandler(mRtcHandler);
                HLog.d(TAG, "init HostInEngine create");
            } catch (Exception e) {
                LivingLog.logException(TAG, "Create HostInEngine Failed!", e);
                HLog.d(TAG, "Create HostInEngine Failed: " + e.getMessage());
            }
            // If creation threw, the instance stays without an engine. Every forwarding method
            // then does nothing and joinChannel returns -1.
            if (mHostInEngine == null) {
                return;
            }

            // 设置采集参数
            mHostInEngine.setAudioProfile(snBean.audio_profile, snBean.audio_scenario);
            // 设置频道类型
            mHostInEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            // 设置用户身份
            mHostInEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            HLog.d(TAG, "init pr_mode:" + prMode);
            // 只有模式 7 和 8 开启视频
            if (prMode == 7 || prMode == 8) {
                // Any other prMode, including 0, goes to disableVideo.
                mHostInEngine.enableVideo();
            } else {
                mHostInEngine.disableVideo();
            }
        }

    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        if (mHostInEngine != null) {
            return mHostInEngine.isSpeakerphoneEnabled();
        }
        return false;
    }

    @Override
    public final int joinChannel(String accessToken) {
        if (mHostInEngine == null) {
            return -1;
        }
        String uid = UserUtilsLite.getUid();
        // accessToken is passed to the engine as the channel name, while the token itself comes
        // from snBean.
        String token = snBean.rtcToken;

        try {
            // The user id must be decimal text within int range. For example, "abc", an empty
            // string, or "99999999999" throw here, so the method returns -1 without joining.
            myUid = Integer.parseInt(uid);
        } catch (Exception e) {
            String err = "WorkerThread joinChannel，parseInt uid error，channel = " + accessToken + ",uid = " + uid;
            HLog.d(TAG, err);
            LivingLog.log(TAG, err);
            return -1;
        }

        // The engine's return code is returned unchanged. Whether the join succeeded is reported
        // later through onJoinChannelSuccess or onError.
        int err = mHostInEngine.joinChannel(token, accessToken, "", myUid);
        String errLog = "WorkerThread joinChannel，result: " + err +
                "，channel = " + accessToken + ",uid = " + uid;
        HLog.d(TAG, errLog);
        LivingLog.log(TAG, errLog);
        return err;
    }

    @Override
    public final int leaveChannel(String channel) {
        if (mHostInEngine != null) {
            //在调用leaveChannel之前应该先调用RtcEngine::stopPreview以停止视频预览
            mHostInEngine.stopPreview();
            // The engine confirms the leave later through onLeaveChannel, which is forwarded on
            // the main thread. Without an engine this method returns 0, not -1.
            int err = mHostInEngine.leaveChannel();
            String errLog = "WorkerThread leaveChannel，result: " + err +
                    "channel = " + channel;
            HLog.d(TAG, errLog);
            LivingLog.log(TAG, errLog);
            return err;
        }
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        // Stays -1 when there is no engine. Otherwise it holds the engine's own result code.
        int err = -1;
        if (mHostInEngine != null) {
            err = mHostInEngine.muteLocalAudioStream(mute);
            String logLine = String.format("muteLocalAudioStream %b, ret: %d", mute, err);
            LivingLog.log(TAG, logLine);
            HLog.d(TAG, logLine);
        }
        return err;
    }

    /**
     * 停止或恢复发送本地视频流
     *
     * @param mute true 停止发送，false 恢复发送
     */
    @Override
    public void muteLocalVideo(boolean mute) {
        HLog.d(TAG, "WorkerThreadAgora--muteLocalVideo mute:" + mute);
        if (mHostInEngine == null) {
            return;
        }

        // Only stops or resumes sending; unlike enableLocalVideo, capture keeps its state.
        mHostInEngine.muteLocalVideoStream(mute);

    }

    @Override
    public void removePublishStream() {
        // Same address rule as addPublishStream: a null or empty main only logs.
        String rtmpAddr = snBean.main;
        if (mHostInEngine != null) {
            if (!TextUtils.isEmpty(rtmpAddr)) {
                LivingLog.logVerbose(TAG, "LiveCloudHostIn, removePublishStreamUrl: " + rtmpAddr);
                mHostInEngine.stopRtmpStream(rtmpAddr);
            } else {
                HLog.d(TAG, "WorkerThread removePublishStream rtmpAddr null!");
                LivingLog.log(TAG, "WorkerThread removePublishStream rtmpAddr null!");
            }
        }
    }

    /**
     * Not part of the overridden set. It changes the route for the current session, while
     * configChannelParams sets the default.
     */
    public void setEnableSpeakerphone(boolean enabled) {
        if (mHostInEngine != null) {
            mHostInEngine.setEnableSpeakerphone(enabled);
        }
    }


    @Override
    public void setVideoEncoderConfiguration(ProomDyStreamBean output) {
        HLog.d(TAG, "WorkerThreadAgora--setVideoEncoderConfiguration");
        // A default configuration that one of the branches below replaces or adjusts. It is
        // applied only when an engine exists.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration();
        if (mHostInEngine != null) {
            if (output != null) {
                // Uses the bean's width, height and bitrate. Frame rate is fixed at 15 fps,
                // orientation is fixed portrait, and mirroring is on.
                configuration = new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(output.getWidth(), output.getHeight()), VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, output.getRate(), VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT, VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED);
            } else {
                // With no bean, portrait and mirroring are set to match the other branch,
                // dimensions become 480x640, and frame rate and bitrate keep the library defaults.
                configuration.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                configuration.mirrorMode = VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED;
                configuration.dimensions = new VideoEncoderConfiguration.VideoDimensions(480, 640);
            }
            mHostInEngine.setVideoEncoderConfiguration(configuration);
        }
    }

    @Override
    public void setupLocalVideo(TextureView view, String uid) {
        HLog.d(TAG, "WorkerThreadAgora--setupLocalVideo uid ：" + uid);
        if (mHostInEngine != null) {
            // uid must be numeric text; otherwise Integer.parseInt throws out of this method.
            // RENDER_MODE_HIDDEN fills the view and crops any overflow.
            mHostInEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, Integer.parseInt(uid)));
        }
    }

    @Override
    public void setupRemoteVideo(TextureView view, String uid) {
        HLog.d(TAG, "WorkerThreadAgora--setupRemoteVideo uid:" + uid);
        if (mHostInEngine != null) {
            // Same uid rule as setupLocalVideo. The canvas binds this view to that remote user's
            // stream.
            mHostInEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, Integer.parseInt(uid)));
        }
    }

    /**
     * A single instance for the worker's lifetime, added and removed on the engine by
     * startPCMCapture and stopPCMCapture.
     */
    private final IAudioFrameObserver iAudioFrameObserver = new IAudioFrameObserver() {
        /**
         * 采集的音频帧回调，转交给事件回调处理
         */
        @Override
        public boolean onRecordAudioFrame(String channelId, int type, int samplePerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer byteBuffer, long renderTimeMs, int avsync_type) {

            // The frame is handed to another thread, so its bytes are first copied into a new
            // direct buffer. Reading through duplicate leaves the engine buffer's position
            // untouched, and flip makes the copy readable from 0 to its length.
            final ByteBuffer frame = ByteBuffer.allocateDirect(byteBuffer.remaining());
            frame.order(byteBuffer.order());
            frame.put(byteBuffer.duplicate());
            frame.flip();
            // Delivered on a ThreadUtils worker so the engine's audio callback returns quickly.
            // The callback is read at run time, so frames queued before exit are dropped if exit
            // clears it first.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (mEngineEventHandler != null)
                        mEngineEventHandler.onRecordAudioFrame(channelId, type, samplePerChannel, bytesPerSample, channels, samplesPerSec, frame, renderTimeMs, avsync_type);
                }
            });
            // The frame is only read here, never changed.
            return true;
        }

        /**
         * 播放的音频帧回调，不处理
         */
        @Override
        public boolean onPlaybackAudioFrame(String channelId, int type, int samplePerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer byteBuffer, long renderTimeMs, int avsync_type) {
            // Playback frames are not used. The observed position returned below limits callbacks
            // to captured audio.
            return false;
        }

        /**
         * 混音前的远端音频帧回调，不处理
         */
        @Override
        public boolean onPlaybackAudioFrameBeforeMixing(String channelId, int uid, int type, int samplePerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer byteBuffer, long renderTimeMs, int avsync_type) {
            return false;
        }

        /**
         * 混音后的音频帧回调，不处理
         */
        @Override
        public boolean onMixedAudioFrame(String channelId, int type, int samplePerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer byteBuffer, long renderTimeMs, int avsync_type) {

            return false;
        }

        /**
         * 耳返音频帧回调，不处理
         */
        @Override
        public boolean onEarMonitoringAudioFrame(int type, int samplePerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer byteBuffer, long renderTimeMs, int avsync_type) {
            return false;
        }


        /**
         * 设置观察位置：只观察采集的音频（onRecordAudioFrame）
         */
        @Override
        public int getObservedAudioFramePosition() {
            return 2;
        }

        @Override
        public AudioParams getEarMonitoringAudioParams() {
            return null;
        }

        @Override
        public AudioParams getMixedAudioParams() {
            return null;
        }

        @Override
        public AudioParams getPlaybackAudioParams() {
            return null;
        }

        /**
         * 设置 onRecordAudioFrame 返回的数据格式：采样率、声道数、操作模式、每次回调的采样点数
         */
        @Override
        public AudioParams getRecordAudioParams() {
            // 160 samples per call at 16000 Hz means one callback per 10 ms of mono audio, so each
            // frame handed on covers 10 ms.
            int sampleRate = 16000;
            int channel = 1; //mono
            int samplePerCall = 160;
            // 操作模式 0：只读
            return new AudioParams(sampleRate, channel, 0, samplePerCall);
        }
    };

    // 注册音频帧观察器，开始获取采集的 PCM 数据
    @Override
    public void startPCMCapture() {
        if (mHostInEngine != null) {
            // Frames start arriving in onRecordAudioFrame once the engine is capturing.
            mHostInEngine.registerAudioFrameObserver(iAudioFrameObserver);
        }
    }

    @Override
    public void startPreview() {
        if (mHostInEngine != null) {
            mHostInEngine.startPreview();
        }
    }

    // 取消注册音频帧观察器，停止获取 PCM 数据
    @Override
    public void stopPCMCapture() {
        if (mHostInEngine != null) {
            // Registering null removes the observer, so no further frames are copied or forwarded.
            mHostInEngine.registerAudioFrameObserver(null);
        }

    }

    @Override
    public void switchCamera() {
        if (mHostInEngine != null) {
            // Toggles between the device's cameras and only matters while video is enabled.
            mHostInEngine.switchCamera();
        }
    }
}
