// Stand-in for the app's native video/effects engine (com.bribenor.BaseEngineRenderer): the
// renderer of the native 3D/effects engine, one per owner id.
package com.bribenor;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseEngineRenderer extends BaseGLRenderer {
    private static final Map<Integer, BaseEngineRenderer> INSTANCES = new ConcurrentHashMap<>();

    /** The renderer of ownerId, started on first use (null when it cannot start). */
    public static BaseEngineRenderer getInstance(int ownerId, Context context, boolean shared) {
        synchronized (INSTANCES) {
            BaseEngineRenderer r = INSTANCES.get(ownerId);
            if (r == null) {
                r = new BaseEngineRenderer();
                if (r.init(shared, null, null) < 0) {
                    return null;
                }
                INSTANCES.put(ownerId, r);
            }
            return r;
        }
    }

    @Override
    public void release() {
        INSTANCES.values().remove(this);
        super.release();
    }
}
