/*
 * Drives the local user's live link in a room: requesting a stream session, joining the RTC
 * channel through a WorkerThreadAgora worker, publishing and stopping, and playing other audience
 * streams through LivePlayerManager. A shared state field moves through four AtomicInteger
 * constants: IDLE, REQUESTING, PUBLISHING and STOPPING. It is set by requestSnSession, the
 * worker's HostInCallBackEvent callbacks and stopPublish, and updateStateByTimeout reverts stale
 * values. Timed work runs through a WeakHandler and is handled in handleMessage: the background
 * pause, periodic volume reports, and publish-stream add and reset. Results reach the page through
 * LinkStreamListener, and volume maps through ILinkModelVolumeListener.
 */
package com.bralefen.proom.model;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.bean.LinkSnBean;
import com.bralefen.proom.page.ProomData;
import com.bralefen.proom.view.VideoTextureView;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.live.LivePlayerManager;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.IWorkerThread;
import com.qihoo.livecloudrefactor.hostin.main.PlayItemInfo;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThreadAgora;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LinkModel extends BaseModel implements WeakHandler.IHandler {
    /**
     * Values and callbacks the page supplies: getChannelName names the channel to join and leave,
     * getUid feeds getRoomId, and isPhoning blocks audience playback while publishing.
     */
    public interface LinkStreamListener {
        String getUid();

        String getChannel();

        String getChannelName();

        String getSnSession();

        boolean isPhoning();

        void onMuteChanged(boolean muted);

        void onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels,
                                int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type);

        void onStartPublish(String sn);

        void onStopPublish();

        void onPlayStarted();

        void onPauseStream();

        void onStreamStopped();

        void onPublishStarted();

        void onPublishFailed();

        void onAudioStateChanged(boolean enabled);

        void onPublishStopping();
    }

    public interface ILinkModelVolumeListener {
        void onVolumeIndication(Map<String, Integer> audioVolumesInfoMap);

    }

    public static final String TAG = "ProomItemPage";
    private static final String PLAY_STREAM_TAG = "PlayStream_tag";
    private LinkStreamListener streamListener;
    private ILinkModelVolumeListener volumeListener;
    /**
     * AtomicInteger does not override equals, so every state check is an identity comparison with
     * these shared instances. The state must only be assigned one of these four constants, never a
     * new AtomicInteger with the same value.
     */
    public static final AtomicInteger STATE_IDLE = new AtomicInteger(1);
    public static final AtomicInteger STATE_REQUESTING = new AtomicInteger(2);
    public static final AtomicInteger STATE_PUBLISHING = new AtomicInteger(3);
    public static final AtomicInteger STATE_STOPPING = new AtomicInteger(4);
    private volatile AtomicInteger state = STATE_IDLE;
    /**
     * Written by setState and read by updateStateByTimeout; the timeout reverts themselves do not
     * refresh it.
     */
    private long stateChangeTime;
    private IWorkerThread workerThread;
    /**
     * Delivers the delayed messages below to handleMessage on this model.
     */
    private WeakHandler handler = new WeakHandler(this);
    private static final int MSG_PAUSE_STREAM = 3005;
    private static final int MSG_VOLUME_REPORT = 3006;
    private static final int MSG_ADD_PUBLISH_STREAM = 3007;
    private static final int MSG_RESET_PUBLISH_STREAM = 3008;
    private boolean muted = false;
    /**
     * 1 when the worker last accepted a mute, 0 otherwise. It is reset to 0 whenever the state
     * returns to IDLE, so the next session reapplies the wanted mute.
     */
    private int lastMuteState = 0;
    private LivePlayerManager playerManager = new LivePlayerManager();
    private boolean volumeIndicationEnabled;
    private boolean playerVolumeEnabled;

    public static final int VOLUME_REPORT_INTERVAL = 500;

    private LinkSnBean snBean;

    /**
     * Remembered so that onJoinChannelSuccess can start capture on a worker created after
     * startPcmCapture was called.
     */
    boolean pcmCaptureEnabled;

    /**
     * Time of the last join attempt or RTMP failure toast; failure toasts are limited to one per
     * minute, measured from this time.
     */
    private long lastRtmpToastTime;

    private void exitChannel() {
        // The state goes to IDLE first, which also clears lastMuteState.
        setState(STATE_IDLE);
        if (workerThread != null) {
            workerThread.stopPCMCapture();
            workerThread.exit(true);
            // The worker is dropped only while a liveFeed is present; otherwise the same instance
            // stays and startPublish reuses it.
            if (getProomData() != null && getProomData().liveFeed != null) {
                workerThread = null;
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (streamListener != null) {
                        streamListener.onStreamStopped();
                    }
                }
            });

            // Cancels the pending pause, add and reset messages; the volume report loop keeps
            // running.
            removeMessages();
        }
    }

    private void exitWithoutWorker() {
        // Counterpart of exitChannel for temp mode with no worker: same state change, stop
        // notification and message cleanup.
        setState(STATE_IDLE);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (streamListener != null) {
                    streamListener.onStreamStopped();
                }
            }
        });
        removeMessages();
    }

    public LinkModel() {
    }

    private void removeMessages() {
        if (handler != null) {
            handler.removeMessages(MSG_PAUSE_STREAM);
            handler.removeMessages(MSG_ADD_PUBLISH_STREAM);
            handler.removeMessages(MSG_RESET_PUBLISH_STREAM);
        }
    }

    public LivePlayerManager getPlayerManager() {
        return playerManager;
    }

    public int getRoomId() {
        // Parses the listener's uid as a long with 0 as the fallback, keeps the low 32 bits
        // through the int cast, then takes the absolute value. A missing listener parses "0". For
        // example, uid "123" gives room 123.
        int roomId = Math.abs((int) NumberUtils.parseLong(streamListener != null ? streamListener.getUid() : "0", 0L));
        return roomId;
    }

    public AtomicInteger getState() {
        return state;
    }

    private void setState(AtomicInteger state) {
        this.state = state;
        stateChangeTime = System.currentTimeMillis();
        if (STATE_IDLE.equals(this.state)) {
            lastMuteState = 0;
        }
    }

    public boolean isPublishing() {
        // Stale REQUESTING or STOPPING states are resolved before the check.
        updateStateByTimeout();
        if (STATE_PUBLISHING.equals(state))
            return true;
        return false;
    }

    public boolean isIdle() {
        updateStateByTimeout();
        if (STATE_IDLE.equals(state))
            return true;
        return false;
    }

    public void setLocalVideoMuted(boolean muted) {
        if (workerThread != null) {
            workerThread.muteLocalVideo(muted);
        }
    }

    public void setLocalAudioMuted(boolean muted) {
        this.muted = muted;
        // The value is stored before the early return so a later join can reapply it. The worker
        // is skipped when the wanted state matches the last applied one. For example, muting with
        // no worker leaves lastMuteState at 0, and onJoinChannelSuccess later calls this again and
        // applies the mute.
        if (muted == (lastMuteState == 1)) {
            return;
        }

        // lastMuteState changes only when the worker returns 0, so a failed or impossible call is
        // retried on the next request.
        if (workerThread != null && workerThread.muteLocalAudioStream(muted) == 0) {
            lastMuteState = muted ? 1 : 0;
        }

    }

    public void toggleMute() {
        setLocalAudioMuted(!muted);
    }

    public void onForeground() {
        // remove onBackground
        handler.removeMessages(MSG_PAUSE_STREAM);
        playerManager.setInBackground(false);
    }

    public void onBackground() {
        playerManager.setInBackground(true);
        if (isPublishing()) {
            // After one hour (60 * 60 * 1000 ms) in the background while publishing, the page is
            // asked to pause the stream, unless onForeground removes the message first.
            handler.sendEmptyMessageDelayed(MSG_PAUSE_STREAM, 60 * 60 * 1000);
        }
    }

    public void setVideoEncoderConfig(ProomDyStreamBean encBean) {
        if (workerThread != null) {
            workerThread.setVideoEncoderConfiguration(encBean);
        }
    }

    public void onAppEvent(String event) {
    }

    /**
     * Only logs the speakerphone state while publishing on a call.
     *
     * @param enabled
     */
    public void updateSpeakerphone(boolean enabled) {
        if (enabled) {
            if (STATE_PUBLISHING.equals(state) && streamListener != null && streamListener.isPhoning() && workerThread != null && workerThread.isSpeakerphoneEnabled()) {
                HLog.write2File("ProomItemPage", "phoneState PHONING=" + enabled + "  SpeakerPhoneEnabled=false");
            }
        } else {
            if (STATE_PUBLISHING.equals(state) && streamListener != null && streamListener.isPhoning() && workerThread != null && !workerThread.isSpeakerphoneEnabled()) {
                HLog.write2File("ProomItemPage", "phoneState PHONING=" + enabled + "  setEnableSpeakerphone=true");
            }
        }
    }

    public void setStreamListener(LinkStreamListener muteListener) {
        this.streamListener = muteListener;
    }

    public void setVolumeListener(ILinkModelVolumeListener volumeListener) {
        this.volumeListener = volumeListener;
    }

    public void playAudienceStream(int renderPriority, String sn, String sn_flv, String audiencerUsign, String audiencerUid, boolean needVideo, VideoTextureView textureView, int linkId) {
        PlayItemInfo playItemInfo = new PlayItemInfo();

        // The user's own stream is never played back as an audience stream.
        if (TextUtils.equals(audiencerUid, UserUtilsLite.getUid())) {
            return;
        }

        if (streamListener != null) {
            playItemInfo.channel = streamListener.getChannel();
        }
        playItemInfo.usign = audiencerUsign;
        playItemInfo.sn = sn;
        playItemInfo.sn_flv = sn_flv;
        playItemInfo.uid = audiencerUid;
        playItemInfo.roomID = getRoomId();
        playItemInfo.view = textureView;
        playItemInfo.mAvFlags = linkId;
        // Hardware decoding needs Lollipop or later, the player preference, and no forced soft
        // decode; older devices always decode in software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!playItemInfo.isHardDecoding) {
                playItemInfo.isHardDecoding = PreferenceManager.isPlayerHardDecode();
            }
            playItemInfo.isHardDecoding = playItemInfo.isHardDecoding && !PreferenceManager.isForceSoftDecode();
        } else {
            playItemInfo.isHardDecoding = false;
        }

        // Video is always disabled for audience playback here.
        playItemInfo.disableVideo = true;
        // While publishing during a phone call with a worker present, the stream is not handed to
        // the player at all.
        if (isPublishing() && streamListener != null && streamListener.isPhoning() && workerThread != null) {
            return;
        }

        playItemInfo.renderType = PlayItemInfo.RenderType.Player360;
        playerManager.addAudiencePlayerLive(BaseApplication.getContext(), playItemInfo, renderPriority);
    }

    public void requestSnSession(String roomId) {
        // The state becomes REQUESTING once the request is issued, and the callbacks or the later
        // join move it on. If nothing does, updateStateByTimeout returns it to IDLE after 16
        // seconds.
        ProomNetUtils.requestStreamSource(
                roomId
                , getProomData() != null && getProomData().liveFeed != null ? getProomData().liveFeed.stream_source : 0
                , getProomData().getPublicRoomId()
                , getProomData().lastIndex
                , new ModelRequestListener<LinkSnBean>() {

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, LinkSnBean response) {
                        setState(STATE_IDLE);
                        if (streamListener != null) {
                            streamListener.onPublishFailed();
                        }
                        HLog.write2File(TAG, "onGetSnFailed");
                    }

                    @Override
                    public void onResponse(LinkSnBean snBean) {
                        LinkModel.this.snBean = snBean;
                        if (snBean != null && !TextUtils.isEmpty(snBean.toast)) {
                            ToastUtils.showShortToast(AppEnvLite.getContext(), snBean.toast);
                        }
                        // A session is usable only with errno 0 and a non-empty sn; anything else
                        // is treated as a failed publish.
                        if (LinkModel.this.snBean != null && LinkModel.this.snBean.errno == 0 && !TextUtils.isEmpty(LinkModel.this.snBean.sn)) {
                            HLog.write2File(TAG, "createSnSessionID -->is_obs_pushstream_mode:" + ProomData.isTempMode);
                            // In temp mode no RTC channel is joined: the push configuration goes
                            // to the clipboard and the state is set to PUBLISHING directly.
                            if (ProomData.isTempMode) {
                                if (streamListener != null) {
                                    String obsPushConfig = "channel:" + streamListener.getChannelName() + "\nrtcAppID:" + LinkModel.this.snBean.rtcAppID + "\nrtcToken:" + LinkModel.this.snBean.rtcToken + "\nrtmp" +
                                            " url:" + LinkModel.this.snBean.main;
                                    UserUtils.copyToClipboard(obsPushConfig, "obs配置参数复制成功");
                                    // the config holds the rtc token, so it is not written to the log
                                    HLog.write2File(TAG, "createSnSessionID -->obs_pushstream_config copied");
                                    setState(STATE_PUBLISHING);
                                    streamListener.onStartPublish(LinkModel.this.snBean.sn);
                                }
                            } else {
                                if (streamListener != null) {
                                    startPublish(LinkModel.this.snBean);
                                }
                            }
                        } else {
                            setState(STATE_IDLE);
                            if (streamListener != null) {
                                streamListener.onPublishFailed();
                            }
                            HLog.write2File(TAG, "onGetSnFailed");
                        }
                    }

                    @Override
                    public void onAsyncResponse(LinkSnBean response) {
                    }
                });
        setState(STATE_REQUESTING);
    }

    /**
     * Requires a non-null streamListener, since it is dereferenced unchecked below. Without a
     * liveFeed the publish fails. An existing worker is reused rather than recreated.
     */
    public void startPublish(final LinkSnBean linkSnBean) {
        // The liveFeed's audio profile and scenario are copied into the bean before the worker is
        // initialised with it.
        if (getProomData().liveFeed != null) {
            linkSnBean.audio_profile = getProomData().liveFeed.audio_profile;
            linkSnBean.audio_scenario = getProomData().liveFeed.audio_scenario;
        }
        final String channel = streamListener.getChannelName();
        String summary = "proom startPublish: " + linkSnBean.toString() + ", needMute: " + muted;
        HLog.write2File(TAG, summary);
        LivingLog.log("ProomItemPage", summary);
        if (getProomData().liveFeed != null) {
            int streamSource = getProomData().liveFeed.stream_source;
        }
        if (workerThread == null) {
            // The worker reports back through hostCallBackEvent, so every state change after the
            // join comes from those callbacks.
            workerThread = new WorkerThreadAgora(hostCallBackEvent);
        }

        if (getProomData().liveFeed == null) {
            setState(STATE_IDLE);
            streamListener.onPublishFailed();
            return;
        }
        workerThread.init(linkSnBean, getProomData().liveFeed.pr_mode);
        HLog.write2File(TAG, "startPublish mWorker: " + workerThread + ",mListener:" + streamListener);
        int result = -1;

        if (workerThread != null && streamListener != null) {
            result = workerThread.joinChannel(channel);
            // Starting the toast window at join time holds back RTMP failure toasts for the first
            // minute of a session.
            lastRtmpToastTime = System.currentTimeMillis();
        }
        HLog.write2File(TAG, "startPublish mWorker: " + workerThread + ",mListener:" + streamListener + " result " + result);
    }

    public void stopPcmCapture() {
        pcmCaptureEnabled = false;
        if (workerThread != null) {
            workerThread.stopPCMCapture();
        }
    }

    public void startPcmCapture() {
        // The flag is kept even without a worker, so capture starts on the next successful join.
        pcmCaptureEnabled = true;
        if (workerThread != null) {
            workerThread.startPCMCapture();
        }
    }

    public void startPreview() {
        if (workerThread != null) {
            workerThread.startPreview();
        }
    }

    public void switchCamera() {
        if (workerThread != null) {
            workerThread.switchCamera();
        }
    }

    public void refreshPlayer() {
        playerManager.refreshUnPlayer();
    }

    public void setupLocalVideo(final TextureView surface, final String uid) {
        if (workerThread != null) {
            workerThread.setupLocalVideo(surface, uid);
        }
    }

    public void setupRemoteVideo(final TextureView surface, final String uid) {
        if (workerThread != null) {
            workerThread.setupRemoteVideo(surface, uid);
        }
    }

    @Override
    public void clearListener() {
        // stopPublish runs while the listeners are still set, so the page receives its stop
        // callbacks. The volume report message is removed separately because removeMessages does
        // not cover it.
        super.clearListener();
        stopPublish();
        removeMessages();
        if (handler != null) {
            handler.removeMessages(MSG_VOLUME_REPORT);
        }
        playerManager.destroy();
        streamListener = null;
        volumeListener = null;
    }

    /**
     * Worker callbacks. Page notifications are posted to the main thread where shown, while state
     * updates happen directly in the callback.
     */
    private HostInCallBackEvent hostCallBackEvent = new HostInCallBackEvent() {

        @Override
        public void onAudioVolumeIndication(final Map<String, Integer> audioVolumesInfoMap) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (volumeListener != null) {
                        volumeListener.onVolumeIndication(audioVolumesInfoMap);
                    }
                }
            });

        }

        @Override
        public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
            // stopPublish clears snBean. A join that completes after a stop therefore neither sets
            // PUBLISHING nor adds the publish stream, and the page gets onPublishFailed.
            final boolean notStopped = snBean != null;
            if (notStopped) {
                setState(STATE_PUBLISHING);
            }
            // Applies the mute chosen before the join to the new channel.
            setLocalAudioMuted(muted);
            LivingLog.log("ProomItemPage", "HostInCallBackEvent onJoinChannelSuccess");
            HLog.write2File(TAG, "HostInCallBackEvent onJoinChannelSuccess");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (streamListener != null && snBean != null) {
                        streamListener.onStartPublish(snBean.sn);
                    } else {
                        HLog.write2File(TAG, "onJoinChannelSuccess snBean or mListener null");
                        if (streamListener != null) {
                            streamListener.onPublishFailed();
                        }
                    }
                }
            });
            if (workerThread != null && notStopped) {
                workerThread.configChannelParams();
                workerThread.addPublishStream();
            }

            // Resumes PCM capture requested before the worker existed or joined.
            if (pcmCaptureEnabled && workerThread != null) {
                workerThread.startPCMCapture();
            }
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            long currentTime = System.currentTimeMillis();
            //当前时间和上次时间
            long detTime = currentTime - lastRtmpToastTime;
            String summary = "HostInCallBackEvent onRtmpStreamingStateChanged, url: " + url + " state=" + state + " errCode=" + errCode;
            HLog.write2File(TAG, summary);

            // State 4 shows a toast only if more than one minute (60,000 ms) has passed since the
            // last toast or join, and then restarts that window. For example, a failure 30 seconds
            // after joining is logged but not toasted.
            if (state == 4 && ((detTime) > 1 * 60 * 1000)) {
                if (streamListener != null) {
                    ToastUtils.showShortToast(AppEnvLite.getContext(), AppEnvLite.getContext().getResources().getString(R.string.M9));
                }
                HLog.write2File(TAG, summary);
                lastRtmpToastTime = currentTime;
            }

            // Pending add and reset messages are cancelled so each change reschedules from now.
            // State 4 resets the publish stream after 5 seconds, state 3 after 23 seconds, and
            // every change restarts the 40-second add loop.
            if (handler != null) {
                handler.removeMessages(MSG_ADD_PUBLISH_STREAM);
                handler.removeMessages(MSG_RESET_PUBLISH_STREAM);
            }
            if (state == 4) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_RESET_PUBLISH_STREAM, 5000);
                }
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_liveroom_pull_stream_failed", "userid", UserUtilsLite.getUid(), "url", url);
            } else if (state == 3) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_RESET_PUBLISH_STREAM, 23000);
                }
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_ADD_PUBLISH_STREAM, 40 * 1000);
            }
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {

        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {

        }

        @Override
        public void onUserOffline(String uid, int reason) {
            String text = "HostInCallBackEvent onUserOffline uid=" + uid + " reason=" + reason;
            LivingLog.log("ProomItemPage", text);
            HLog.write2File(TAG, text);
        }

        @Override
        public void onLeaveChannel() {
            HLog.write2File(TAG, "HostInCallBackEvent onLeaveChannel listener");
            // Leaving the channel stops the worker, returns the state to IDLE and notifies the
            // page.
            exitChannel();
        }

        @Override
        public void onError(int err, int mode) {
            // An error while publishing or stopping leaves the model PUBLISHING, so a stop in
            // progress reads as publishing again; any other state drops to IDLE.
            if (STATE_STOPPING.equals(state) || STATE_PUBLISHING.equals(state)) {
                setState(STATE_PUBLISHING);
            } else {
                setState(STATE_IDLE);
            }
            String text = "HostInCallBackEvent onError " + err + " code=" + mode + " mState=" + String.valueOf(state);

            HLog.write2File(TAG, text);
        }

        @Override
        public void onConnectionLost(int code) {
            String text = "HostInCallBackEvent onConnectionLost " + code;
            HLog.write2File(TAG, text);
        }

        @Override
        public void onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
            if (streamListener != null) {
                streamListener.onRecordAudioFrame(channelId, type, samplesPerChannel, bytesPerSample, channels, samplesPerSec, buffer, renderTimeMs, avsync_type);
            }
        }

    };

    public void enableVolumeIndication(boolean enabled) {
        // Player volume polling and SDK volume indication are used one at a time. Enabling the SDK
        // indication stops the polling. Disabling it starts a report every VOLUME_REPORT_INTERVAL
        // ms through MSG_VOLUME_REPORT.
        if (enabled) {
            if (playerVolumeEnabled) {
                handler.removeMessages(MSG_VOLUME_REPORT);
                playerManager.enableAudioVolumeIndication(false);
                LivingLog.log("ProomItemPage", "close player volume");
                HLog.write2File(TAG, "close player volume");
            }
            playerVolumeEnabled = false;
        } else {
            if (!playerVolumeEnabled) {
                playerManager.enableAudioVolumeIndication(true);
                handler.removeMessages(MSG_VOLUME_REPORT);
                handler.sendEmptyMessage(MSG_VOLUME_REPORT);
                LivingLog.log("ProomItemPage", "open player volume");
                HLog.write2File(TAG, "open player volume");

            }
            playerVolumeEnabled = true;
        }

        // The SDK is called only when the wanted value differs from the last accepted one. Without
        // a worker the result is -1 and the flag stays unchanged, so the next call retries.
        if (volumeIndicationEnabled == enabled) {
            return;
        }
        int result = workerThread != null ? workerThread.enableAudioVolumeIndication(enabled) : -1;
        if (result == 0) {
            volumeIndicationEnabled = enabled;
            if (enabled) {
                LivingLog.log("ProomItemPage", "open rtcSdk volume");
                HLog.write2File(TAG, "open rtcSdk volume");
            } else {
                LivingLog.log("ProomItemPage", "close rtcSdk volume");
                HLog.write2File(TAG, "close rtcSdk volume");
            }
        }
    }

    public void enableLocalVideo(boolean enabled) {
        if (workerThread != null) {
            workerThread.enableLocalVideo(enabled);
        }
    }

    public void updateStateByTimeout() {
        // Stale states revert without touching stateChangeTime: REQUESTING older than 16 seconds
        // becomes IDLE, and STOPPING older than 16 seconds becomes PUBLISHING. For example, a
        // request sent at time 0 with no answer reads as IDLE at 17 seconds.
        long duration = System.currentTimeMillis() - stateChangeTime;

        if (STATE_REQUESTING.equals(state) && duration > 16000) {
            state = STATE_IDLE;
        } else if (STATE_STOPPING.equals(state) && duration > 16000) {
            state = STATE_PUBLISHING;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PAUSE_STREAM:
                LivingLog.logVerbose("ProomItemPage", "PAUSE_STREAM_EVENT");
                HLog.write2File(TAG, "PAUSE_STREAM_EVENT");
                if (streamListener != null) {
                    streamListener.onPauseStream();
                }
                break;
            case MSG_VOLUME_REPORT:
                final Map<String, Integer> audioVolumesInfoMap = playerManager.getAudioVolumesInfoMap();
                if (volumeListener != null) {
                    volumeListener.onVolumeIndication(audioVolumesInfoMap);
                }

                // Reschedules itself every 500 ms until enableVolumeIndication(true) or
                // clearListener removes it.
                handler.sendEmptyMessageDelayed(MSG_VOLUME_REPORT, VOLUME_REPORT_INTERVAL);
                break;
            case MSG_ADD_PUBLISH_STREAM:
                if (workerThread != null) {
                    workerThread.addPublishStream();
                }
                // The add loop repeats every 40 seconds for as long as the message is not removed.
                handler.sendEmptyMessageDelayed(MSG_ADD_PUBLISH_STREAM, 40 * 1000);
                break;
            case MSG_RESET_PUBLISH_STREAM:
                if (workerThread != null) {
                    // A reset removes and re-adds the publish stream once, without rescheduling.
                    workerThread.removePublishStream();
                    workerThread.addPublishStream();
                }
                break;
        }

    }

    public void stopPublish() {
        // STOPPING is set before anything else. If no worker exists outside temp mode, it returns
        // to IDLE.
        setState(STATE_STOPPING);
        // An exception is logged and not rethrown. If it comes before the state is moved on,
        // STOPPING remains until the 16-second timeout turns it into PUBLISHING.
        try {
            if (streamListener != null) {
                streamListener.onPublishStopping();
            }

            if (workerThread != null) {
                workerThread.muteLocalAudioStream(true);
            }

            LivingLog.logTag("ProomItemPage", "stopPublish");
            if (streamListener != null) {
                streamListener.onStopPublish();
            }
            getProomData().getCurrentLinkId();
            getProomData().lastIndex = -1;
            // Clearing snBean here makes a late onJoinChannelSuccess treat the session as stopped.
            snBean = null;
            if (workerThread != null) {
                final String tmpChannel = (streamListener != null) ? streamListener.getChannelName() : "mListener=null";
                workerThread.leaveChannel(tmpChannel);
                // exitChannel sets IDLE, stops PCM capture, exits the worker and notifies
                // onStreamStopped on the main thread.
                exitChannel();
            } else {
                if (ProomData.isTempMode) {
                    exitWithoutWorker();
                } else {
                    setState(STATE_IDLE);
                }
            }

        } catch (Exception ex) {
            HLog.write2File(TAG, "exitPublish error: " + ex.getMessage());
        }
    }

}
