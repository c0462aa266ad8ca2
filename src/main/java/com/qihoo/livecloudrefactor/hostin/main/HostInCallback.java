/*
 * Receives engine events from the live-cloud host-in SDK and relays them to a list of registered
 * listeners, logging some of them. A single shared instance is reached through getInstance, and
 * callers register with addCallBack and leave with removeCallBack. Most handlers loop over the
 * listener list by index and call the same-named listener method with the same arguments. Audio
 * volumes are reshaped into a map, leave-channel stats are dropped, and a few events are logged or
 * ignored without reaching any listener.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.tools.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class HostInCallback extends QHLiveCloudEngineEventHandler {


    /**
     * Holder idiom: the instance is built only when getInstance first touches this class, and JVM
     * class initialisation builds it exactly once.
     */
    private static class HostInCallbackHolder {
        private static HostInCallback instance = new HostInCallback();
    }

    public static HostInCallback getInstance() {
        return HostInCallbackHolder.instance;
    }

    /**
     * Listeners in registration order; every relayed event reaches them in that order. Access is
     * not synchronized.
     */
    private List<HostInCallBackEvent> allCallBack = new ArrayList<>();

    /**
     * Duplicates are judged by equals, and null is ignored, so a listener gets each event once
     * however often it is added.
     */
    public void addCallBack(HostInCallBackEvent event) {
        if (event != null && !allCallBack.contains(event)) {
            allCallBack.add(event);
        }
    }

    public void removeCallBack(HostInCallBackEvent event) {
        if (event != null) {
            allCallBack.remove(event);
        }
    }

    @Override
    public void onError(final int err, final int code) {
        Logger.e("LiveCloudHostIn", "LiveCloudHostIn: onError, err: " + err + " code=" + code);
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onError(err, code);
        }
    }

    /**
     * Warnings are only logged; no listener is told.
     */
    @Override
    public void onWarning(int warn) {
        Logger.w("LiveCloudHostIn", "LiveCloudHostIn: onWarning: warn: " + warn);
    }

    @Override
    public void onJoinChannelSuccess(final java.lang.String channel, final java.lang.String uid, final int elapsed) {
        Logger.d("LiveCloudHostIn", "LiveCloudHostIn: ian, onJoinChannelSuccess " + channel + " " + uid + " " + elapsed + " " + elapsed);
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(final java.lang.String uid, final int reason) {
        Logger.d("LiveCloudHostIn", "LiveCloudHostIn: ian, onUserOffline, uid: " + uid + ",reason: " + reason);
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onUserOffline(uid, reason);
        }
    }

    /**
     * Relayed without logging.
     */
    @Override
    public void onConnectionLost(int err) {
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onConnectionLost(err);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(final String uid, final int width, final int height, final int elapsed) {
        Logger.d("LiveCloudHostIn", "LiveCloudHostIn: ian, onFirstRemoteVideoDecoded, uid: " + uid);
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }

    /**
     * These three events are accepted and dropped; listeners learn of remote video only through
     * onFirstRemoteVideoFrame.
     */
    @Override
    public void onUserJoined(final java.lang.String uid, final int elapsed) {
    }

    @Override
    public void onFirstRemoteVideoDecoded(final java.lang.String uid, final int width, final int height, final int elapsed) {
    }

    @Override
    public void onRemoteVideoStats(final RemoteVideoStats stats) {

    }

    @Override
    public void onRtcStats(final RtcStats stats) {
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onRtcStats(stats);
        }
    }

    /**
     * Turns the speaker array into a uid-to-volume map: speakers {a,30},{b,80} give {a=30, b=80},
     * and a repeated uid keeps its last volume. A null array yields an empty map that is still
     * sent. totalVolume is not passed on.
     */
    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        Map<String, Integer> volumes = new Hashtable<>();
        if (speakers != null) {
            for (AudioVolumeInfo speaker : speakers) {
                volumes.put(speaker.uid, speaker.volume);
            }
        }
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onAudioVolumeIndication(volumes);
        }
    }

    @Override
    public void onNetworkQuality(final java.lang.String uid, final int txQuality, final int rxQuality) {
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    /**
     * Stats are used only in the log, and listeners get a no-argument call; stats must be non-null
     * because toString is called on it.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        Logger.d("LiveCloudHostIn", "LiveCloudHostIn: ian, onLeaveChannel, RtcStats: " + stats.toString());
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onLeaveChannel();
        }
    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        for (int i = 0; i < allCallBack.size(); i++) {
            allCallBack.get(i).onRtmpStreamingStateChanged(url, state, errCode);
        }
    }
}
