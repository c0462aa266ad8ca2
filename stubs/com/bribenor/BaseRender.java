// Stand-in for the app's native video/effects engine (com.bribenor.BaseRender): a render node
// that draws source surfaces onto a target surface. This stand-in keeps the node's layout
// (viewport, anchor, size, alpha, visibility, mirroring) and links; it draws nothing.
package com.bribenor;

import java.util.Arrays;

public class BaseRender {
    public enum DisplayMode {
        FULL, FIT, CLIP, PORTRAIT, LANDSCAPE
    }

    protected SourceBaseSurface[] mSourceBaseSurfaces;
    protected BaseSurface mTargetSurface;
    protected DisplayMode mDisplayMode = DisplayMode.FULL;
    protected int mViewportX;
    protected int mViewportY;
    protected int mViewportWidth;
    protected int mViewportHeight;
    protected int mAnchorX;
    protected int mAnchorY;
    protected int mSizeWidth;
    protected int mSizeHeight;
    protected float mAlpha = 1f;
    protected boolean mVisible = true;
    protected boolean mMirrored;
    protected boolean mReleased;

    /** Links the node to its sources and target; called by BaseGLThread.addBaseRender. */
    int attach(SourceBaseSurface[] sources, BaseSurface target) {
        mSourceBaseSurfaces = sources == null ? new SourceBaseSurface[0] : Arrays.copyOf(sources, sources.length);
        mTargetSurface = target;
        mReleased = false;
        for (SourceBaseSurface s : mSourceBaseSurfaces) {
            if (s != null) {
                sourceSurfaceSizeChanged(s);
            }
        }
        return 0;
    }

    public SourceBaseSurface[] getSourceBaseSurfaces() {
        return mSourceBaseSurfaces;
    }

    public BaseSurface getTargetSurface() {
        return mTargetSurface;
    }

    /** Called when a source surface changes size; subclasses re-lay themselves out here. */
    protected void sourceSurfaceSizeChanged(SourceBaseSurface sourceBaseSurface) {
    }

    public int setViewport(DisplayMode displayMode, int x, int y, int width, int height) {
        if (width < 0 || height < 0) {
            return -1;
        }
        mDisplayMode = displayMode == null ? DisplayMode.FULL : displayMode;
        mViewportX = x;
        mViewportY = y;
        mViewportWidth = width;
        mViewportHeight = height;
        return 0;
    }

    public int getViewportX() {
        return mViewportX;
    }

    public int getViewportY() {
        return mViewportY;
    }

    public int getViewportWidth() {
        return mViewportWidth;
    }

    public int getViewportHeight() {
        return mViewportHeight;
    }

    public DisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    public int setAnchorOnTarget(int x, int y) {
        mAnchorX = x;
        mAnchorY = y;
        return 0;
    }

    public int setSizeOnTarget(int width, int height) {
        if (width < 0 || height < 0) {
            return -1;
        }
        mSizeWidth = width;
        mSizeHeight = height;
        return 0;
    }

    protected float mRotation;

    /** Rotation on the target in degrees. */
    public int setRotateOnTarget(float degrees) {
        mRotation = degrees;
        return 0;
    }

    public int setRotateOnTarget(int degrees) {
        return setRotateOnTarget((float) degrees);
    }

    public int setAlpha(float alpha) {
        mAlpha = Math.max(0f, Math.min(1f, alpha));
        return 0;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public int setVisible(boolean visible) {
        mVisible = visible;
        return 0;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public int setMirrored(boolean mirrored) {
        mMirrored = mirrored;
        return 0;
    }

    public boolean isMirrored() {
        return mMirrored;
    }

    public boolean isReleased() {
        return mReleased;
    }

    /** The thread of the target surface the node draws on; null while unlinked. */
    public Thread getWorkThread() {
        return mTargetSurface != null ? mTargetSurface.getWorkThread() : null;
    }

    /** Whether the target is stored upside down; no target of this stand-in is. */
    protected boolean isVerticalFlip() {
        return false;
    }

    /** GL resource hooks of a node that draws by itself; this stand-in calls only the release. */
    protected boolean isGLResourceInited() {
        return false;
    }

    protected int onConfigGLResource(SourceBaseSurface[] sourceSurfaces) {
        return 0;
    }

    protected void onInitGLResource() {
    }

    protected void onReleaseGLResource() {
    }

    protected void preDrawTargetSurface() {
    }

    protected void onDrawTargetSurface() {
    }

    /** Unlinks the node from its target and sources. */
    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        if (isGLResourceInited()) {
            onReleaseGLResource();
        }
        if (mTargetSurface != null) {
            mTargetSurface.removeRender(this);
        }
        if (mSourceBaseSurfaces != null) {
            for (SourceBaseSurface s : mSourceBaseSurfaces) {
                if (s != null) {
                    s.removeTargetRender(this);
                }
            }
        }
        mTargetSurface = null;
    }
}
