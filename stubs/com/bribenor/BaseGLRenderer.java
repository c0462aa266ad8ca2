// Stand-in for the app's native video/effects engine (com.bribenor.BaseGLRenderer): the render
// thread with screen targets (a SurfaceView / TextureView surface per screen) and per-frame
// callbacks. Screens are kept as target surfaces with their size; frames are not drawn.
package com.bribenor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseGLRenderer extends BaseGLThread {
    /** Work run on the render thread once per frame. */
    public interface RunOnDraw {
        int frameRate();

        void setFrameRate(int frameRate);

        void runOnDraw();
    }

    /** Told when a screen target changes (its size). */
    public interface ScreenSurfaceListener {
        void onScreenSurfaceChanged();
    }

    /** A screen target: the output surface of a view. */
    public static class ScreenBaseSurface extends BaseSurface {
        int frameRate;
        final ScreenSurfaceListener listener;
        Object nativeSurface;

        ScreenBaseSurface(int frameRate, ScreenSurfaceListener listener) {
            this.frameRate = frameRate;
            this.listener = listener;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public Object getNativeSurface() {
            return nativeSurface;
        }
    }

    public static final int DEFAULT_FRAME_RATE = 25;
    public static final int MAX_FRAME_RATE = 60;

    private final List<RunOnDraw> mRunOnDraws = new CopyOnWriteArrayList<>();
    private final Map<Object, ScreenBaseSurface> mScreens = new ConcurrentHashMap<>();

    /** The frame rate to use for a requested one: 1..60, DEFAULT_FRAME_RATE for 0 or less. */
    public static int getFrameRate(int frameRate) {
        if (frameRate <= 0) {
            return DEFAULT_FRAME_RATE;
        }
        return Math.min(frameRate, MAX_FRAME_RATE);
    }

    public void addRunOnDraw(RunOnDraw runOnDraw) {
        if (runOnDraw != null && !mRunOnDraws.contains(runOnDraw)) {
            mRunOnDraws.add(runOnDraw);
        }
    }

    public void removeRunOnDraw(RunOnDraw runOnDraw) {
        mRunOnDraws.remove(runOnDraw);
    }

    public ScreenBaseSurface newScreenSurface(int frameRate, ScreenSurfaceListener listener) {
        ScreenBaseSurface screen = new ScreenBaseSurface(getFrameRate(frameRate), listener);
        screen.init();
        mScreens.put(screen, screen);
        track(screen);
        return screen;
    }

    public BaseSurface getScreenBaseSurface(Object screenId) {
        return screenId == null ? null : mScreens.get(screenId);
    }

    /** Binds a view's output (Surface, SurfaceHolder or SurfaceTexture; null unbinds) to a screen. */
    public int setScreenSurface(Object screenId, Object surface) {
        ScreenBaseSurface screen = screenId == null ? null : mScreens.get(screenId);
        if (screen == null) {
            return -1;
        }
        screen.nativeSurface = surface;
        return 0;
    }

    public int setScreenSurfaceSize(Object screenId, int width, int height) {
        ScreenBaseSurface screen = screenId == null ? null : mScreens.get(screenId);
        if (screen == null) {
            return -1;
        }
        int ret = screen.setSurfaceSize(width, height);
        if (ret == 0 && screen.listener != null) {
            screen.listener.onScreenSurfaceChanged();
        }
        return ret;
    }

    public int setScreenSurfaceFrameRate(Object screenId, int frameRate) {
        ScreenBaseSurface screen = screenId == null ? null : mScreens.get(screenId);
        if (screen == null) {
            return -1;
        }
        screen.frameRate = getFrameRate(frameRate);
        return 0;
    }

    /** The native handle of the thread's EGL context; 0, as this stand-in makes none. */
    public long getNativeContext() {
        return 0L;
    }

    public void destroyScreenSurface(Object screenId) {
        ScreenBaseSurface screen = screenId == null ? null : mScreens.remove(screenId);
        if (screen != null) {
            releaseBaseSurface(screen);
        }
    }

    @Override
    public void release() {
        mRunOnDraws.clear();
        mScreens.clear();
        super.release();
    }
}
