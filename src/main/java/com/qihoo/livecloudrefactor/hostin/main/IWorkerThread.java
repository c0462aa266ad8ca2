package com.qihoo.livecloudrefactor.hostin.main;

import android.view.TextureView;

import com.bralefen.proom.bean.LinkSnBean;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;

/**
 * One co-host (link-mic) RTC session: WorkerThreadAgora, WorkerThreadAli or WorkerThreadNew.
 * The video and PCM members are only backed by the Agora worker; the audio-only workers keep the
 * defaults, which do nothing.
 */
public interface IWorkerThread {

    /**
     * Stores the stream data and creates the engine. Each worker overrides one of the two init
     * forms, and the other one passes on to it.
     */
    default void init(LinkSnBean snBean) {
        init(snBean, 0);
    }

    /**
     * @param prMode the room mode; only a worker that can send video looks at it
     */
    default void init(LinkSnBean snBean, int prMode) {
        init(snBean);
    }

    /**
     * @return the engine's result, 0 on success
     */
    int joinChannel(String channel);

    int leaveChannel(String channel);

    void exit(boolean releaseEngine);

    int muteLocalAudioStream(boolean mute);

    int enableAudioVolumeIndication(boolean enable);

    boolean isSpeakerphoneEnabled();

    void configChannelParams();

    void addPublishStream();

    void removePublishStream();

    default void enableLocalVideo(boolean enable) {
    }

    default void muteLocalVideo(boolean mute) {
    }

    default void setVideoEncoderConfiguration(ProomDyStreamBean output) {
    }

    default void setupLocalVideo(TextureView view, String uid) {
    }

    default void setupRemoteVideo(TextureView view, String uid) {
    }

    default void startPreview() {
    }

    default void switchCamera() {
    }

    default void startPCMCapture() {
    }

    default void stopPCMCapture() {
    }
}
