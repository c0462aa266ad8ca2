/*
 * Plays a remote participant's video, identified by the sn and uid in a RenderItemInfo, through a
 * weakly held host-in engine, and passes the engine's audio frames on to a render-item callback.
 * setLinkEngine must run before start or setRenderInfo, or start logs and returns without
 * starting. setRenderInfo stops the current stream and starts the new one, unless the same sn and
 * uid are already running. The mStarted flag gates stop and that skip check; destroy drops the
 * engine and info without calling stop.
 */
package com.bralefen.yuewan.live;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.HLog;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IVideoRenderItemCallback;
import com.bralefen.video_render.RenderItemInfo;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.lang.ref.WeakReference;

/**
 * SDK 播放器
 */
public class LinkPlayerRender implements QHHostinAudioFrameCallback {
    final private static String TAG = "LinkPlayerRender_tag";
    private IVideoRenderItemCallback mCallback;
    /**
     * Held weakly so this renderer does not keep the engine alive; getHostInEngine yields null
     * once the engine is collected, cleared by destroy, or never set.
     */
    private WeakReference<QHLiveCloudHostInEngine> mHostInEngine;
    private RenderItemInfo mRenderInfo;

    /**
     * True only after both engine calls in start succeed; stop clears it before touching the
     * engine, so a failed removal still leaves it false.
     */
    private boolean mStarted = false;

    public void init(Activity ative) {
    }

    private QHLiveCloudHostInEngine getHostInEngine() {
        return mHostInEngine == null ? null : mHostInEngine.get();
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        mCallback = callback;
    }

    void setLinkEngine(QHLiveCloudHostInEngine hostIn) {
        // A null engine is only logged and still wrapped, so later lookups return null and start
        // returns early.
        if (hostIn == null) {
            Log.e(TAG, "QHLiveCloudHostInEngine == null", new NullPointerException("setLinkEngine"));
        }
        mHostInEngine = new WeakReference<>(hostIn);
    }

    public void stopCamera() {
    }

    public void destroy() {
        mHostInEngine = null;
        mRenderInfo = null;
    }

    public void setMute(boolean mute) {
        QHLiveCloudHostInEngine currentEngine = getHostInEngine();
        if (currentEngine != null && mStarted && mRenderInfo != null) {
            LivingLog.log(TAG, "setMute  mute=" + mute + "  uid=" + mRenderInfo.uid);
        }
    }

    public void setInBackground(boolean inBackground) {
    }

    /**
     * The class does not override hashCode, so this is Object's identity hash: distinct per
     * instance in practice, though not guaranteed unique.
     */
    public int getID() {
        return hashCode();
    }

    public void setRenderInfo(RenderItemInfo info) {
        LivingLog.log(TAG, "setRenderInfo  info=" + info);
        // Example: the same sn and uid while started returns with no restart; if an earlier start
        // failed, mStarted is false, so the same info is retried through stop and start. A null
        // info stops the current stream and start then returns early.
        if (mRenderInfo != null && info != null && TextUtils.equals(mRenderInfo.sn, info.sn)
                && TextUtils.equals(mRenderInfo.uid, info.uid)
                && mStarted) {
            return;
        }
        stop();
        mRenderInfo = info;
        start();
    }

    public void start() {
        if (mRenderInfo == null) {
            LivingLog.log(TAG, "start mRenderInfo==null", new NullPointerException("start"));
            return;
        }
        String tmpText = "start  sn=" + mRenderInfo.sn + "  uid=" + mRenderInfo.uid;
        LivingLog.log(TAG, tmpText);
        QHLiveCloudHostInEngine engine = getHostInEngine();
        if (engine == null) {
            LivingLog.log(TAG, "start getHostInEngine==null", new NullPointerException("start"));
            return;
        }
        try {
            // The stream is bound before its type is set; an exception from either call leaves
            // mStarted false.
            engine.setupRemoteVideo(null, 1, mRenderInfo.uid, mRenderInfo.sn);
            engine.setRemoteVideoStreamType(mRenderInfo.uid, mRenderInfo.playVideoRemoteStreamType);
            mStarted = true;
            HLog.write2File(TAG, tmpText);
        } catch (Exception e) {
            LivingLog.log(TAG, "START error", e);
            mStarted = false;
            HLog.write2File(TAG, "start error " + e.getMessage());
        }
    }

    public void stop() {
        // Only a started stream is removed, so a repeated stop, or a stop before start, does
        // nothing.
        if (mRenderInfo != null && mStarted) {
            String tmpText = "stop  sn=" + mRenderInfo.sn + "  uid=" + mRenderInfo.uid + " stated=" + mStarted;
            LivingLog.log(TAG, tmpText);
            // Cleared before the engine lookup, so a missing engine or a throwing removal still
            // counts as stopped.
            mStarted = false;
            try {
                QHLiveCloudHostInEngine engine = getHostInEngine();
                if (engine == null) {
                    LivingLog.log(TAG, "stop getHostInEngine==null", new NullPointerException("start"));
                    return;
                }
                HLog.write2File(TAG, tmpText);
                engine.removeRemoteVideo(mRenderInfo.sn, mRenderInfo.uid);
            } catch (Exception e) {
                LivingLog.log(TAG, "removeRemoteVideo error", e);
                HLog.write2File(TAG, "removeRemoteVideo error " + e.getMessage());
            }
        }
    }

    @Override
    public void onAudioFrame(byte[] audioData, int sampleRate, int numOfChannels, int bitDepth) {
        // Each frame is logged, then handed on unchanged if a callback is set; with no callback
        // the frame is dropped.
        LivingLog.log(TAG, "onAudioFrame audioDatalen=" + audioData.length + " sampleRate=" + sampleRate + " numOfChannels=" + numOfChannels + " bitDepth=" + bitDepth);
        if (mCallback != null) {
            mCallback.onCapAudioPCM(audioData, sampleRate, numOfChannels, bitDepth);
        }
    }
}
