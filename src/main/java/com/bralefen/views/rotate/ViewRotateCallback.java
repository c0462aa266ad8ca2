package com.bralefen.views.rotate;

/**
 * Told by a RotateRelativeLayout when its shape turns: true for landscape (wider than high).
 */
public interface ViewRotateCallback {
    void orientationChanged(boolean flag);
}
