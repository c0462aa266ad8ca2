// Stand-in for the app's native video/effects engine (com.bribenor.FramebufferBaseSurface): an
// off-screen surface that is both a target (nodes draw onto it) and a source (it is drawn on).
package com.bribenor;

import android.os.Handler;

public class FramebufferBaseSurface extends SourceBaseSurface {
    protected final boolean mHasDepth;
    protected final boolean mMultisample;
    private Handler mListenerHandler;

    public FramebufferBaseSurface() {
        this(false, false);
    }

    public FramebufferBaseSurface(boolean hasDepth, boolean multisample) {
        mHasDepth = hasDepth;
        mMultisample = multisample;
    }

    /** -1 for a size below 1. */
    public int init(Handler listenerHandler, int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        int ret = super.init();
        if (ret < 0) {
            return ret;
        }
        mListenerHandler = listenerHandler;
        return setSurfaceSize(width, height);
    }
}
