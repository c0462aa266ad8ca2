package com.qihoo.livecloudrefactor.hostin.main;

import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;

import io.agora.rtc2.RtcEngine;

/**
 * Holds the one RtcEngine of the app, shared by the co-host worker (WorkerThreadAgora) and the
 * audience media players. The room creates it with its app id when it opens.
 */
public class AgoraEngineManager {
    private static final String TAG = "AgoraEngineManager";

    private static class AgoraEngineManagerHolder {
        private static final AgoraEngineManager instance = new AgoraEngineManager();
    }

    public static AgoraEngineManager getInstance() {
        return AgoraEngineManagerHolder.instance;
    }

    private RtcEngine mRtcEngine;

    /**
     * Creates the engine on the first call. It stays null when creation fails (an empty app id),
     * and the next call tries again.
     */
    public synchronized void initRtcEngine(String appId) {
        if (mRtcEngine != null) {
            return;
        }
        try {
            // Events are not taken here: each user adds its own handler to the engine.
            mRtcEngine = RtcEngine.create(AppEnvLite.getContext(), appId, null);
        } catch (Exception e) {
            HLog.write2File(TAG, "initRtcEngine failed: " + e.getMessage());
        }
    }

    /**
     * @return the engine, or null before initRtcEngine succeeded
     */
    public synchronized RtcEngine getRtcEngine() {
        return mRtcEngine;
    }
}
