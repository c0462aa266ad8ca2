// Stand-in for the app's native effects engine (com.welsatix.effect.MTActionTargetListener): what
// an effect action script asks of the app and tells it.
package com.welsatix.effect;

import android.graphics.PointF;

public interface MTActionTargetListener {
    default double onRequireAudioPulse(String type) {
        return 0;
    }

    default PointF onRequireAnchor(String type) {
        return null;
    }

    default int onNotifyAnchor(PointF anchor) {
        return 0;
    }

    default int onNotifyScale(double scale) {
        return 0;
    }

    default int onNotifyEffect(String name) {
        return 0;
    }
}
