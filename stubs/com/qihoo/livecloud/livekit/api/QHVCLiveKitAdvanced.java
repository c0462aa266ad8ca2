// Stand-in for the 360 LiveCloud live-kit publisher (QHVCLiveKitAdvanced). Publishing needs the
// vendor's schedule and ingest servers, which are not here: it keeps its settings, and a schedule
// request answers with an empty stream name (the callers' failure path).
package com.qihoo.livecloud.livekit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QHVCLiveKitAdvanced {
    private static QHVCLiveKitAdvanced instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channelId;
    private int encodeMethod;
    private int hardEncodeSize;
    private boolean enableAudio;
    private QHVCMediaSettings mediaSettings;
    private QHVCPublishSettings publishSettings;
    private int bitrate;
    private int autoAdjustState;
    private String testScheduleUrl;
    private String sn;
    private String userSign;
    private QHVCRecorderCallBack stateCallback;
    private QHVCScheduleCallBack scheduleCallBack;
    private boolean released;

    private QHVCLiveKitAdvanced() {
    }

    public static synchronized QHVCLiveKitAdvanced getInstance(Context context) {
        if (instance == null || instance.released) {
            instance = new QHVCLiveKitAdvanced();
        }
        return instance;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public void setHardEncodeSize(int strategy) {
        hardEncodeSize = strategy;
    }

    public void setEnableAudio(boolean enable) {
        enableAudio = enable;
    }

    public void setMediaSettings(QHVCMediaSettings settings) {
        mediaSettings = settings;
    }

    public void setPublishSettings(QHVCPublishSettings settings) {
        publishSettings = settings;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setAutoAdjustState(int state) {
        autoAdjustState = state;
    }

    public void setTestScheduleUrl(String url) {
        testScheduleUrl = url;
    }

    public void setStateCallback(QHVCRecorderCallBack callback) {
        stateCallback = callback;
    }

    public void setUseSchedule(String userSign, QHVCScheduleCallBack callBack) {
        this.userSign = userSign;
        this.scheduleCallBack = callBack;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void startSchedule() {
        QHVCScheduleCallBack cb = scheduleCallBack;
        if (cb != null) {
            mainHandler.post(() -> {
                if (!released) {
                    cb.scheduleCallback(0, 0, "", "", "");
                }
            });
        }
    }

    public void release() {
        released = true;
        stateCallback = null;
        scheduleCallBack = null;
    }
}
