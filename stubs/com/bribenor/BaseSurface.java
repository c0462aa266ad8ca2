// Stand-in for the app's native video/effects engine (com.bribenor.BaseSurface): a surface that
// render nodes draw onto (a target). It keeps its size, background colour and the ordered list of
// render nodes drawn onto it; it draws nothing.
package com.bribenor;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSurface {
    protected final List<BaseRender> mRenders = new ArrayList<>();
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    protected final float[] mBackgroundColor = new float[]{0f, 0f, 0f, 1f};
    private Thread mWorkThread;
    private boolean mInited;

    /** Marks the surface ready on the calling thread, which becomes its work thread. */
    public int init() {
        mWorkThread = Thread.currentThread();
        mInited = true;
        return 0;
    }

    public boolean isInited() {
        return mInited;
    }

    public Thread getWorkThread() {
        return mWorkThread;
    }

    public void release() {
        List<BaseRender> renders;
        synchronized (mRenders) {
            renders = new ArrayList<>(mRenders);
            mRenders.clear();
        }
        for (BaseRender r : renders) {
            r.release();
        }
        mInited = false;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public int setSurfaceSize(int width, int height) {
        if (width < 0 || height < 0) {
            return -1;
        }
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        return 0;
    }

    public int setBackgroundColor(float r, float g, float b, float a) {
        mBackgroundColor[0] = r;
        mBackgroundColor[1] = g;
        mBackgroundColor[2] = b;
        mBackgroundColor[3] = a;
        return 0;
    }

    /** The render nodes drawn onto this surface, bottom first. */
    public List<BaseRender> getRenders() {
        synchronized (mRenders) {
            return new ArrayList<>(mRenders);
        }
    }

    void addRender(BaseRender render) {
        synchronized (mRenders) {
            if (!mRenders.contains(render)) {
                mRenders.add(render);
            }
        }
    }

    void removeRender(BaseRender render) {
        synchronized (mRenders) {
            mRenders.remove(render);
        }
    }

    public int setSourceRenderZOrderAtTheTop(BaseRender render) {
        synchronized (mRenders) {
            if (render == null || !mRenders.remove(render)) {
                return -1;
            }
            mRenders.add(render);
        }
        return 0;
    }

    public int setSourceRenderZOrderAtTheBottom(BaseRender render) {
        synchronized (mRenders) {
            if (render == null || !mRenders.remove(render)) {
                return -1;
            }
            mRenders.add(0, render);
        }
        return 0;
    }
}
