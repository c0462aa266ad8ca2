/*
 * Adapts an AliRtcEngine to IWorkerThread for an audio-only interactive link session. init stores
 * the LinkSnBean and, on first call, obtains and configures the engine and registers the three
 * listener fields. After that, joinChannel needs both the engine and the bean's auth info, and
 * addPublishStream/removePublishStream use the bean's main address to start or stop relaying the
 * local user's audio. Engine callbacks are logged and forwarded to the HostInCallBackEvent
 * handler, with user online/offline notifications first posted to the main thread. exit stops the
 * relay, destroys the engine and drops the handler, so from then on callbacks are only logged.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import android.content.Context;
import android.text.TextUtils;

import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.alivc.rtc.AliRtcLiveTranscodingParam;
import com.alivc.rtc.AliRtcLiveTranscodingSingleParam;
import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.proom.bean.LinkSnBean;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WorkerThreadAli implements IWorkerThread {
    private static final String TAG = "WorkerThreadAli";

    private final Context mContext;
    private AliRtcEngine mHostInEngine;

    /**
     * Assigned only in the constructor and cleared by exit; each forwarding site checks it for
     * null, so after exit events go to the log only.
     */
    private HostInCallBackEvent mEngineEventHandler;

    /**
     * Session config from init, null until then; joinChannel reads its auth info and both publish
     * methods read main as the stream address.
     */
    private LinkSnBean snBean;


    /**
     * Registered on the engine in init; turns each volume report into a user-id-to-volume map for
     * the handler.
     */
    private AliRtcEngine.AliRtcAudioVolumeObserver volumeObserver = new AliRtcEngine.AliRtcAudioVolumeObserver() {
        @Override
        public void onActiveSpeaker(String uid) {
            super.onActiveSpeaker(uid);
        }

        @Override
        public void onAudioVolume(List<AliRtcEngine.AliRtcAudioVolume> volumes, int totalVolume) {
            super.onAudioVolume(volumes, totalVolume);
            // The handler receives this map even when the engine reports no volumes, so a null or
            // empty list arrives as an empty map.
            Map<String, Integer> volMap = new Hashtable();
            if (volumes != null && volumes.size() > 0) {
                for (int i = 0; i < volumes.size(); i++) {
                    AliRtcEngine.AliRtcAudioVolume aliRtcAudioVolume = volumes.get(i);
                    // "0" stands for the local user
                    if (TextUtils.equals(aliRtcAudioVolume.mUserId, "0")) {
                        // The entry's own mUserId is overwritten, so the local user is keyed by
                        // the real uid. Example: entries ("0",30) and ("abc",12) with local uid
                        // "u1" give {u1=30, abc=12}; a repeated user id keeps the later volume.
                        aliRtcAudioVolume.mUserId = UserUtilsLite.getUid();
                    }
                    volMap.put(aliRtcAudioVolume.mUserId, aliRtcAudioVolume.mVolume);
                }
            }
            if (mEngineEventHandler != null)
                mEngineEventHandler.onAudioVolumeIndication(volMap);
        }
    };

    /**
     * Engine lifecycle listener; events are forwarded on the thread the engine calls them on,
     * unlike the user online/offline notifications below.
     */
    private AliRtcEngineEventListener mEventListener = new AliRtcEngineEventListener() {


        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            HLog.write2File(TAG, "onConnectionLost---->");
            if (mEngineEventHandler != null)
                mEngineEventHandler.onConnectionLost(-1);
        }

        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);
            HLog.write2File(TAG, "onJoinChannelResult-->" + result + ",channel:" + channel + ",userId:" + userId);
            if (mEngineEventHandler != null) {
                // Only 0 counts as success; any other result goes to onError with first argument
                // 1, the same first argument onOccurError uses, so the handler tells them apart
                // only by the second value.
                if (result == 0)
                    mEngineEventHandler.onJoinChannelSuccess(channel, userId, elapsed);
                else
                    mEngineEventHandler.onError(1, result);
            }
        }

        @Override
        public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {
            super.onLeaveChannelResult(result, stats);
            HLog.write2File(TAG, "onLeaveChannelResult---->" + result);
            // The handler gets onLeaveChannel whatever the result was; the result only reaches the
            // log.
            if (mEngineEventHandler != null) mEngineEventHandler.onLeaveChannel();
        }

        @Override
        public void onOccurError(int errCode, String message) {
            super.onOccurError(errCode, message);
            HLog.write2File(TAG, "onOccurError--errCode:" + errCode + ",message:" + message);
            if (mEngineEventHandler != null)
                mEngineEventHandler.onError(1, errCode);
        }

        @Override
        public void onUpdateRoleNotify(AliRtcEngine.AliRTCSdkClientRole oldRole, AliRtcEngine.AliRTCSdkClientRole newRole) {
            super.onUpdateRoleNotify(oldRole, newRole);
            // Role changes are logged and not forwarded.
            HLog.write2File(TAG, "onUpdateRoleNotify-->oldRole:" + oldRole.getValue() + ",newRole:" + newRole.getValue());
        }
    };
    /**
     * Remote-user notifications; online and offline events are moved to the main thread before
     * reaching the handler.
     */
    private AliRtcEngineNotify mEngineNotify = new AliRtcEngineNotify() {
        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
            // Track availability is only logged; nothing is forwarded.
            HLog.write2File(TAG, "onRemoteTrackAvailableNotify-->s:" + uid);
        }



        @Override
        public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
            // A missing reason is logged as the text "null".
            String reason1 = reason != null ? String.valueOf(reason.getValue()) : "null";
            HLog.write2File(TAG, "onRemoteUserOffLineNotify-->uid:" + uid + ",reason:" + reason1);
            ThreadHelper.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // The null check sits inside the runnable, so it sees the handler as it is
                    // when the runnable runs, not when the notify arrived. A missing reason is
                    // passed on as -1.
                    if (mEngineEventHandler != null)
                        mEngineEventHandler.onUserOffline(uid, reason != null ? reason.getValue() : -1);
                }
            });
        }

        @Override
        public void onRemoteUserOnLineNotify(final String uid, int elapsed) {
            HLog.write2File(TAG, "onRemoteUserOnLineNotify-->uid:" + uid);
            ThreadHelper.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mEngineEventHandler != null)
                        mEngineEventHandler.onUserJoined(uid, elapsed);
                }
            });
        }


    };

    /**
     * Only the context and handler are captured here; no engine exists until init.
     */
    public WorkerThreadAli(HostInCallBackEvent eventHandler) {
        HLog.write2File(TAG, "WorkerThreadAli Constructor");
        mContext = BaseApplication.getContext();
        mEngineEventHandler = eventHandler;
    }

    @Override
    public final int joinChannel(String channelName) {
        HLog.write2File(TAG, "joinChannel");
        if (mHostInEngine == null) {
            HLog.write2File(TAG, " joinChannel mHostInEngine is null");
            return -1;
        }
        if (snBean == null) {
            HLog.write2File(TAG, " joinChannel snBean is null");
            return -1;
        }
        AliRtcAuthInfo aliRtcAuthInfo = snBean.aliRtcAuthInfo;
        if (aliRtcAuthInfo == null) {
            HLog.write2File(TAG, " joinChannel snBean.aliRtcAuthInfo is null");
            return -1;
        }
        int result = mHostInEngine.joinChannel(aliRtcAuthInfo, UserUtilsLite.getNickname());
        HLog.write2File(TAG, " joinChannel,uid = " + aliRtcAuthInfo.userId + ",channelId=" + aliRtcAuthInfo.channelId);
        return result;
    }

    @Override
    public final int leaveChannel(String channelName) {
        HLog.write2File(TAG, "leaveChannel");
        if (mHostInEngine != null)
            mHostInEngine.leaveChannel();
        return 0;
    }

    @Override
    public final void exit(boolean releaseEngine) {
        HLog.write2File(TAG, "exit");
        if (mHostInEngine != null) {
            removePublishStream();
            mHostInEngine.destroy();
            mHostInEngine = null;
        }
        mEngineEventHandler = null;
    }


    @Override
    public int enableAudioVolumeIndication(boolean enable) {
        HLog.write2File(TAG, "enableAudioVolumeIndication--->enable:" + enable);
        if (mHostInEngine != null) {
            if (enable)
                mHostInEngine.enableAudioVolumeIndication(200, 3, 1);
            else
                mHostInEngine.enableAudioVolumeIndication(0, 0, 1);
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        HLog.write2File(TAG, "muteLocalAudioStream-->mute:" + mute);
        int ret = -1;
        if (mHostInEngine != null) {
            // ret stays -1 when there is no engine; otherwise it is the engine's result.
            ret = mHostInEngine.muteLocalMic(mute, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);
            HLog.write2File(TAG, String.format("muteLocalAudioStream %b, ret: %d", mute, ret));
        }
        return ret;
    }

    /**
     * Maps the bean's 0–5 profile code to an engine profile; any other value, such as -1 or 7,
     * falls to the initial SuperHighQuality, the same as 4.
     */
    private AliRtcEngine.AliRtcAudioProfile getAudioProfile(int audioProfile) {
        AliRtcEngine.AliRtcAudioProfile aliRtcAudioProfile = AliRtcEngine.AliRtcAudioProfile.AliRtcEngineSuperHighQualityMode;
        switch (audioProfile) {
            case 0:
                aliRtcAudioProfile = AliRtcEngine.AliRtcAudioProfile.AliRtcEngineLowQualityMode;
                break;
            case 1:
                aliRtcAudioProfile = AliRtcEngine.AliRtcAudioProfile.AliRtcEngineBasicQualityMode;
                break;
            case 2:
                aliRtcAudioProfile = AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode;
                break;
            case 3:
                aliRtcAudioProfile = AliRtcEngine.AliRtcAudioProfile.AliRtcEngineStereoHighQualityMode;
                break;
            case 4:
                aliRtcAudioProfile = AliRtcEngine.AliRtcAudioProfile.AliRtcEngineSuperHighQualityMode;
                break;
            case 5:
                aliRtcAudioProfile = AliRtcEngine.AliRtcAudioProfile.AliRtcEngineStereoSuperHighQualityMode;
                break;
        }
        HLog.write2File(TAG, "getAudioProfile  audioProfile= " + audioProfile);
        return aliRtcAudioProfile;
    }

    /**
     * Maps the bean's 0–4 scenario code; any other value keeps the initial MusicMode, the same as
     * 3.
     */
    private AliRtcEngine.AliRtcAudioScenario getAudioScenario(int audioScenario) {
        AliRtcEngine.AliRtcAudioScenario aliRtcAudioScenario = AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode;
        switch (audioScenario) {
            case 0:
                aliRtcAudioScenario = AliRtcEngine.AliRtcAudioScenario.AliRtcSceneDefaultMode;
                break;
            case 1:
                aliRtcAudioScenario = AliRtcEngine.AliRtcAudioScenario.AliRtcSceneEducationMode;
                break;
            case 2:
                aliRtcAudioScenario = AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMediaMode;
                break;
            case 3:
                aliRtcAudioScenario = AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode;
                break;
            case 4:
                aliRtcAudioScenario = AliRtcEngine.AliRtcAudioScenario.AliRtcSceneChatRoomMode;
                break;
        }
        HLog.write2File(TAG, "getAudioScenario  audioScenario= " + audioScenario);
        return aliRtcAudioScenario;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        HLog.write2File(TAG, "isSpeakerphoneEnabled");
        boolean ret = false;
        if (mHostInEngine != null) {
            ret = mHostInEngine.isSpeakerOn();
        }
        return ret;
    }

    @Override
    public void configChannelParams() {
        HLog.write2File(TAG, "configChannelParams");
        if (mHostInEngine != null) {
            mHostInEngine.enableSpeakerphone(true);
        }
    }

    @Override
    public void init(LinkSnBean snBean) {
        HLog.write2File(TAG, "WorkerThreadAli init LinkSnBean snBean.main:" + (snBean != null ? snBean.main : ""));
        this.snBean = snBean;
        int audioProfile = 0, audioScenario = 0;
        if (snBean != null) {
            audioProfile = snBean.audio_profile;//音质
            audioScenario = snBean.audio_scenario;
        }
        HLog.write2File(TAG, "init audio_profile：" + audioProfile + "，audio_scenario：" + audioScenario);
        // This static setting is applied on every init, before any engine instance is obtained.
        AliRtcEngine.setH5CompatibleMode(1);
        if (mHostInEngine == null) {
            mHostInEngine = AliRtcEngine.getInstance(mContext);
            if (mHostInEngine == null) {
                HLog.write2File(TAG, "init mHostInEngine == null");
                return;
            }
            mHostInEngine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive);
            mHostInEngine.setAudioProfile(getAudioProfile(audioProfile), getAudioScenario(audioScenario));
            mHostInEngine.setAudioOnlyMode(true);
            mHostInEngine.enableAudioDTX(true);
            mHostInEngine.publishLocalVideoStream(false);
            mHostInEngine.publishLocalAudioStream(true);
            mHostInEngine.setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive);
            // Listeners are registered only when the engine is obtained in this call, so a
            // repeated init does not register them twice.
            mHostInEngine.setRtcEngineEventListener(mEventListener);
            mHostInEngine.setRtcEngineNotify(mEngineNotify);
            mHostInEngine.registerAudioVolumeObserver(volumeObserver);
        }
    }

    @Override
    public void addPublishStream() {
        HLog.write2File(TAG, "WorkerThreadAli addPublishStream");
        String rtmpAddr = null;
        if (snBean != null)
            rtmpAddr = snBean.main;
        if (mHostInEngine != null)
            if (!TextUtils.isEmpty(rtmpAddr)) {
                LivingLog.d(TAG, "WorkerThreadAli, addPublishStreamUrl: " + rtmpAddr);
                AliRtcLiveTranscodingParam liveTranscodingParam = new AliRtcLiveTranscodingParam();
                liveTranscodingParam.mixMode = AliRtcEngine.AliRtcLiveTranscodingMixMode.AliRtcLiveTranscodingSINGLE;

                AliRtcLiveTranscodingSingleParam singleParam = new AliRtcLiveTranscodingSingleParam();
                singleParam.userId = UserUtilsLite.getUid();
                singleParam.streamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio;
                liveTranscodingParam.singleParam = singleParam;

                mHostInEngine.startPublishLiveStream(rtmpAddr, liveTranscodingParam);
            } else
                HLog.write2File(TAG, "WorkerThreadAli addPublishStream rtmpAddr null!");
    }

    @Override
    public void removePublishStream() {
        HLog.write2File(TAG, "WorkerThreadAli removePublishStream");
        String rtmpAddr = null;
        if (snBean != null)
            rtmpAddr = snBean.main;
        if (mHostInEngine != null)
            if (!TextUtils.isEmpty(rtmpAddr)) {
                LivingLog.d(TAG, "WorkerThreadAli, removePublishStreamUrl: " + rtmpAddr);
                mHostInEngine.stopPublishLiveStream(rtmpAddr);
            } else
                HLog.write2File(TAG, "WorkerThreadAli removePublishStream rtmpAddr null!");
    }
}
