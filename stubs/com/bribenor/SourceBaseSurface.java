// Stand-in for the app's native video/effects engine (com.bribenor.SourceBaseSurface): a surface
// whose content is drawn onto targets through render nodes (one default node per target). Layout
// on each target (viewport, visibility, order, mirroring) is kept on that node; no pixels are made.
package com.bribenor;

import java.util.LinkedHashMap;
import java.util.Map;

public class SourceBaseSurface extends BaseSurface {
    private final Map<BaseSurface, BaseRender> mTargetRenders = new LinkedHashMap<>();
    /** The content is stored upside down (drawn into a framebuffer with y running down). */
    protected final boolean mVerticalFlip;

    public SourceBaseSurface() {
        this(false);
    }

    public SourceBaseSurface(boolean verticalFlip) {
        mVerticalFlip = verticalFlip;
    }

    /** The node made for a new target; subclasses pick their own kind. */
    protected BaseRender newDefaultBaseRender() {
        return new SquareTexturesBaseRender();
    }

    /** Draws (latches) the current content: 0 new content, 1 unchanged, 2 none yet. */
    protected int onDrawSurface() {
        return 2;
    }

    protected void onInitGLResource() {
    }

    protected void onReleaseGLResource() {
    }

    public BaseGLUtils.TextureType getTextureType() {
        return BaseGLUtils.TextureType.TEXTURE_2D;
    }

    public int getTextureID() {
        return 0;
    }

    /** Fills matrix with the texture transform; -1 when there is no content. */
    public int getTextureMatrix(float[] matrix) {
        return -1;
    }

    public BaseGLUtils.BlendSrcType getBlendSrcType() {
        return BaseGLUtils.BlendSrcType.BLEND_SRC_NONE;
    }

    @Override
    public int setSurfaceSize(int width, int height) {
        int ret = super.setSurfaceSize(width, height);
        if (ret == 0) {
            BaseRender[] renders;
            synchronized (mTargetRenders) {
                renders = mTargetRenders.values().toArray(new BaseRender[0]);
            }
            for (BaseRender r : renders) {
                r.sourceSurfaceSizeChanged(this);
            }
        }
        return ret;
    }

    /** The node drawing this surface onto target, made on first use; null for no target. */
    public BaseRender getTargetRender(BaseSurface target) {
        if (target == null) {
            return null;
        }
        synchronized (mTargetRenders) {
            return mTargetRenders.get(target);
        }
    }

    BaseRender obtainTargetRender(BaseSurface target) {
        if (target == null) {
            return null;
        }
        BaseRender r;
        synchronized (mTargetRenders) {
            r = mTargetRenders.get(target);
            if (r != null) {
                return r;
            }
            r = newDefaultBaseRender();
            if (r == null) {
                return null;
            }
            mTargetRenders.put(target, r);
        }
        r.attach(new SourceBaseSurface[]{this}, target);
        target.addRender(r);
        return r;
    }

    void putTargetRender(BaseSurface target, BaseRender render) {
        synchronized (mTargetRenders) {
            mTargetRenders.put(target, render);
        }
    }

    void removeTargetRender(BaseRender render) {
        synchronized (mTargetRenders) {
            mTargetRenders.values().remove(render);
        }
    }

    public int setViewportOnTarget(BaseSurface target, BaseRender.DisplayMode displayMode, int x, int y, int width, int height) {
        BaseRender r = obtainTargetRender(target);
        return r == null ? -1 : r.setViewport(displayMode, x, y, width, height);
    }

    public int setVisibleOnTarget(BaseSurface target, boolean visible) {
        BaseRender r = obtainTargetRender(target);
        return r == null ? -1 : r.setVisible(visible);
    }

    public int setMirroredOnTarget(BaseSurface target, boolean mirrored) {
        BaseRender r = obtainTargetRender(target);
        return r == null ? -1 : r.setMirrored(mirrored);
    }

    public int setAlphaOnTarget(BaseSurface target, float alpha) {
        BaseRender r = obtainTargetRender(target);
        return r == null ? -1 : r.setAlpha(alpha);
    }

    public int setZOrderAtTheTopOfTarget(BaseSurface target) {
        BaseRender r = obtainTargetRender(target);
        return r == null ? -1 : target.setSourceRenderZOrderAtTheTop(r);
    }

    public int setZOrderAtTheBottomOfTarget(BaseSurface target) {
        BaseRender r = obtainTargetRender(target);
        return r == null ? -1 : target.setSourceRenderZOrderAtTheBottom(r);
    }

    public int removeFromTarget(BaseSurface target) {
        BaseRender r;
        synchronized (mTargetRenders) {
            r = target == null ? null : mTargetRenders.remove(target);
        }
        if (r == null) {
            return -1;
        }
        r.release();
        return 0;
    }

    @Override
    public void release() {
        BaseRender[] renders;
        synchronized (mTargetRenders) {
            renders = mTargetRenders.values().toArray(new BaseRender[0]);
            mTargetRenders.clear();
        }
        for (BaseRender r : renders) {
            r.release();
        }
        super.release();
    }
}
