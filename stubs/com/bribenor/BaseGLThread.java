// Stand-in for the app's native video/effects engine (com.bribenor.BaseGLThread): the render
// work thread. It runs queued events on its own thread and keeps the render graph (surfaces and
// the render nodes between them). There is no EGL context and nothing is drawn.
package com.bribenor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseGLThread {
    /** Told on the work thread, while the thread is being released, to let go of its GL work. */
    public interface BaseGLThreadListener {
        void onReleaseGLResource();
    }

    /** Makes the EGL helper of the thread (unused here: no EGL context is made). */
    public interface EglManagerFactory {
        Object create(Object sharedContext, int flags);
    }

    private HandlerThread mThread;
    private Handler mHandler;
    private BaseGLThreadListener mListener;
    protected final List<BaseSurface> mSurfaces = new CopyOnWriteArrayList<>();

    /** Starts the work thread; -1 when it already runs. */
    public int init(boolean shared, BaseGLThreadListener listener, EglManagerFactory factory) {
        if (mThread != null) {
            return -1;
        }
        mListener = listener;
        mThread = new HandlerThread(getClass().getSimpleName());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        if (onCreateEglContext() < 0) {
            release();
            return -1;
        }
        return 0;
    }

    public int onCreateEglContext() {
        return 0;
    }

    public void onDestroyEglContext() {
    }

    public Thread getWorkThread() {
        return mThread;
    }

    public Looper getLooper() {
        return mThread == null ? null : mThread.getLooper();
    }

    public boolean queueEvent(Runnable r) {
        Handler h = mHandler;
        return h != null && r != null && h.post(r);
    }

    /** Runs r on the work thread and waits for it (runs it at once when already there). */
    public boolean syncQueueEvent(Runnable r) {
        if (r == null) {
            return false;
        }
        if (Thread.currentThread() == mThread) {
            r.run();
            return true;
        }
        Handler h = mHandler;
        if (h == null) {
            return false;
        }
        CountDownLatch latch = new CountDownLatch(1);
        if (!h.post(() -> {
            try {
                r.run();
            } finally {
                latch.countDown();
            }
        })) {
            return false;
        }
        try {
            latch.await();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Draws sources onto target through render (the sources' own node kind when render is null). */
    public BaseRender addBaseRender(SourceBaseSurface[] sources, BaseRender render, BaseSurface target, boolean atBottom) {
        if (sources == null || sources.length == 0 || target == null) {
            return null;
        }
        if (render == null) {
            render = sources[0].newDefaultBaseRender();
            if (render == null) {
                return null;
            }
        }
        for (SourceBaseSurface s : sources) {
            if (s == null) {
                return null;
            }
        }
        render.attach(sources, target);
        for (SourceBaseSurface s : sources) {
            s.putTargetRender(target, render);
        }
        target.addRender(render);
        if (atBottom) {
            target.setSourceRenderZOrderAtTheBottom(render);
        }
        track(target);
        for (SourceBaseSurface s : sources) {
            track(s);
        }
        return render;
    }

    public BaseRender addBaseRender(SourceBaseSurface source, BaseRender render, BaseSurface target, boolean atBottom) {
        return addBaseRender(new SourceBaseSurface[]{source}, render, target, atBottom);
    }

    /** Draws source onto target through the source's own node kind. */
    public BaseRender addBaseRender(SourceBaseSurface source, BaseSurface target, boolean atBottom) {
        return addBaseRender(new SourceBaseSurface[]{source}, null, target, atBottom);
    }

    /** A node with no source surface (it draws by itself, such as a background). */
    public BaseRender addBaseRender(BaseRender render, BaseSurface target, boolean atBottom) {
        if (render == null || target == null) {
            return null;
        }
        render.attach(new SourceBaseSurface[0], target);
        target.addRender(render);
        if (atBottom) {
            target.setSourceRenderZOrderAtTheBottom(render);
        }
        track(target);
        return render;
    }

    public void releaseBaseSurface(BaseSurface surface) {
        if (surface == null) {
            return;
        }
        mSurfaces.remove(surface);
        surface.release();
    }

    protected void track(BaseSurface surface) {
        if (surface != null && !mSurfaces.contains(surface)) {
            mSurfaces.add(surface);
        }
    }

    public List<BaseSurface> getBaseSurfaces() {
        return new ArrayList<>(mSurfaces);
    }

    public void release() {
        HandlerThread t = mThread;
        if (t == null) {
            return;
        }
        syncQueueEvent(() -> {
            if (mListener != null) {
                mListener.onReleaseGLResource();
            }
            for (BaseSurface s : mSurfaces) {
                s.release();
            }
            mSurfaces.clear();
            onDestroyEglContext();
        });
        mThread = null;
        mHandler = null;
        t.quitSafely();
        mListener = null;
    }
}
