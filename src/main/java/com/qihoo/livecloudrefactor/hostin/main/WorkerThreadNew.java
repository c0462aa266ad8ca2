/*
 * Adapts a QHLiveCloudHostInEngine to IWorkerThread. The engine is created lazily by
 * ensureRtcEngineExReadyLock on joinChannel, with its events sent to the shared HostInCallback
 * instance; the other engine methods act only if that engine already exists. init,
 * configChannelParams and both publish methods do nothing, and isSpeakerphoneEnabled reports
 * false. exit detaches any video source and destroys the engine, optionally releasing it first, so
 * a later join creates a fresh engine.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import android.content.Context;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.proom.bean.LinkSnBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudVideoSourceEvent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Implementation of the worker thread
 */
public class WorkerThreadNew implements IWorkerThread {
    private static final String TAG = "LinkStream_tag";

    private final Context mContext;
    private QHLiveCloudHostInEngine mHostInEngine;

    private QHLiveCloudVideoSourceEvent mVideoSource;
    private QHLiveCloudEngineEventHandler mEngineEventHandler;

    /**
     * Passed to every joinChannel call and included in its log line.
     */
    private static final int mStreamMode = 1;

    /**
     * true: 直接视频采集；
     * false: 不直接进行视频采集；
     *
     */
    private static final boolean mUserVideoCapture = false;

    /**
     * true: 使用外部渲染；
     * false: 不使用外部渲染；
     *
     */
    private static final boolean mUseExternalRender = false;


    public WorkerThreadNew() {
        mContext = BaseApplication.getContext();
        mEngineEventHandler = HostInCallback.getInstance();
    }

    /**
     * Creates and configures the engine once; on creation failure it returns null and leaves the
     * field null, so the next call tries again. The log file is chosen from the debug switch only
     * at creation, so changing the switch later takes effect only after exit and a new join.
     */
    private QHLiveCloudHostInEngine ensureRtcEngineExReadyLock() {
        if (mHostInEngine == null) {
            mHostInEngine = QHLiveCloudEngine.getInstance().createHostInEngine(mContext,mUserVideoCapture, mUseExternalRender, mEngineEventHandler);
            if (mHostInEngine == null) {
                LivingLog.logFormat(TAG, "Create HostInEngine Failed!");
                return null;
            }

            mHostInEngine.setAudioProfile(2, 1);
            mHostInEngine.setChannelProfile(1);
            mHostInEngine.setClientRole(8);

            //日志收集
            if (PreferenceCacheManagerLite.isRtcLogDebugSwitchOn()) {
                mHostInEngine.setLogFile(getLogPath());
            }

            mHostInEngine.setLogFilter(1);
        }

        return mHostInEngine;
    }

    @Override
    public final int joinChannel(String channelName) {
        QHLiveCloudHostInEngine engine = ensureRtcEngineExReadyLock();
        if (engine == null) {
            return -1;
        }

        // Unlike the Ali worker, the caller's channelName is used directly, with the current uid
        // as user id.
        int result = engine.joinChannel(channelName, UserUtilsLite.getUid(), mStreamMode);

        String log = "WorkerThread joinChannel，result: " + result + "，channel = " + channelName + ",streamMode = " + mStreamMode;
        HLog.write2File(TAG, log);
        LivingLog.log(TAG, log);
        return result;
    }

    @Override
    public final int leaveChannel(String channelName) {
        // Returns 0 and logs nothing when no engine exists.
        int result = 0;
        if (mHostInEngine != null) {
            result = mHostInEngine.leaveChannel();
            String log = "WorkerThread leaveChannel，result: " + result + "channel = " + channelName;
            HLog.write2File(TAG, log);
            LivingLog.log(TAG, log);
        }
        return result;
    }

    @Override
    public final void exit(boolean releaseEngine) {
        if (mVideoSource != null) {
            mVideoSource.detach();
            mVideoSource = null;
        }
        if (mHostInEngine != null) {
            if (releaseEngine)
                mHostInEngine.releaseEngine();
            mHostInEngine.destroy();
            mHostInEngine = null;
        }

        LivingLog.log(TAG, "WorkerThead exit");
        HLog.write2File(TAG, "WorkerThead exit");
    }


    @Override
    public int muteLocalAudioStream(boolean mute) {

        // The method returns 0 whether or not an engine exists; the engine's own result is only
        // logged.
        if (mHostInEngine != null) {
            int ret = mHostInEngine.muteLocalAudioStream(mute);
            String log = String.format("muteLocalAudioStream %b, ret: %d", mute, ret);
            LivingLog.log(TAG, log);
            HLog.write2File(TAG, log);
        }
        return 0;
    }

    @Override
    public void configChannelParams() {

    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        return false;
    }

    @Override
    public void init(LinkSnBean linkSnBean) {

    }

    @Override
    public void addPublishStream() {

    }

    @Override
    public void removePublishStream() {

    }

    /**
     * Builds <root>/log_folder/hostinLog/<date in yyyy-MM-dd>/rtc.log, creating the date folder
     * and an empty file when missing. A failure to create the file is only printed, and the path
     * is returned either way.
     */
    private String getLogPath() {
        String log_base = FileUtilsLite.getRootDir() + "/log_folder/hostinLog/";
        String date = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        File rootFile = new File(log_base + date);
        File rtcLogFile = new File(log_base + date + File.separator + "rtc.log");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        if (!rtcLogFile.exists()) {
            try {
                rtcLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return log_base + date + File.separator + "rtc.log";
    }

    @Override
    public int enableAudioVolumeIndication(boolean enable) {
        if (mHostInEngine != null) {
            if (enable) {
                mHostInEngine.enableAudioVolumeIndication(200, 3);
            } else {
                mHostInEngine.enableAudioVolumeIndication(0, 0);
            }
            return 0;
        } else {
            return -1;
        }
    }
}
