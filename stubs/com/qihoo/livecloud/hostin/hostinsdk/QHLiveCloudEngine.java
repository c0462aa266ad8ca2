// Stand-in for the 360 LiveCloud co-host (hostin) SDK entry: makes co-host engines.
package com.qihoo.livecloud.hostin.hostinsdk;

import android.content.Context;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

public class QHLiveCloudEngine {
    private static final QHLiveCloudEngine INSTANCE = new QHLiveCloudEngine();

    public static QHLiveCloudEngine getInstance() {
        return INSTANCE;
    }

    public QHLiveCloudHostInEngine createHostInEngine(Context context, boolean useVideoCapture, boolean useExternalRender, QHLiveCloudEngineEventHandler handler) {
        return new QHLiveCloudHostInEngine(context, handler);
    }
}
