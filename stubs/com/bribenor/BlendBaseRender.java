// Stand-in for the app's native video/effects engine (com.bribenor.BlendBaseRender): blends its
// source surfaces in one of the engine's blend modes.
package com.bribenor;

public class BlendBaseRender extends BaseRender {
    protected final int mBlendMode;

    public BlendBaseRender(int blendMode) {
        mBlendMode = blendMode;
    }

    private boolean mActionActive;
    private float mActionX;
    private float mActionY;
    private float mActionMove;

    public int getBlendMode() {
        return mBlendMode;
    }

    /** A touch-driven blend action starts at (x, y). */
    public void blendActionStart(float x, float y) {
        mActionActive = true;
        mActionX = x;
        mActionY = y;
        mActionMove = 0f;
    }

    public void blendActionMove(float x, float y, float move) {
        if (!mActionActive) {
            return;
        }
        mActionX = x;
        mActionY = y;
        mActionMove = move;
    }

    public void blendActionStop() {
        mActionActive = false;
    }
}
