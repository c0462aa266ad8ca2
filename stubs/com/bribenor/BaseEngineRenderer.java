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

    /** Told of the 3D (Ogre) engine's events; the engine is absent here, so none come. */
    private final java.util.Set<com.welsatix.ogre.base.MTOgreBaseListener> mOgreListeners = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public void addListener(com.welsatix.ogre.base.MTOgreBaseListener listener) {
        if (listener != null) {
            mOgreListeners.add(listener);
        }
    }

    public void removeListener(com.welsatix.ogre.base.MTOgreBaseListener listener) {
        mOgreListeners.remove(listener);
    }

    /** Screens made by createScreen, under the id their owner gave them. */
    private final Map<Object, ScreenBaseSurface> mScreensById = new ConcurrentHashMap<>();
    private int mCameraLiveWidth;
    private int mCameraLiveHeight;
    private int mGlobalWidth;
    private int mGlobalHeight;
    private int mLiveWidth;
    private int mLiveHeight;
    private int mLiveEncodeBitRate;
    private int mLiveEncoderType;
    private com.interf.video_cap_interf mLiveListener;
    private boolean mLivePushVideo;
    private boolean mLivePushAudio;
    private boolean mLiveStarted;

    private Object screenKey(Object screenId) {
        ScreenBaseSurface screen = screenId == null ? null : mScreensById.get(screenId);
        return screen != null ? screen : screenId;
    }

    /** Makes a screen target under screenId (replacing one of the same id). */
    public int createScreen(Object screenId, int width, int height, ScreenSurfaceListener listener) {
        if (screenId == null) {
            return -1;
        }
        destroyScreen(screenId);
        ScreenBaseSurface screen = newScreenSurface(DEFAULT_FRAME_RATE, listener);
        screen.setSurfaceSize(width, height);
        mScreensById.put(screenId, screen);
        return 0;
    }

    public void destroyScreen(Object screenId) {
        ScreenBaseSurface screen = screenId == null ? null : mScreensById.remove(screenId);
        if (screen != null) {
            destroyScreenSurface(screen);
        }
    }

    public int setOesFPS(Object screenId, int fps) {
        ScreenBaseSurface screen = screenId == null ? null : mScreensById.get(screenId);
        if (screen == null) {
            return -1;
        }
        screen.frameRate = getFrameRate(fps);
        return 0;
    }

    @Override
    public int setScreenSurface(Object screenId, Object surface) {
        return super.setScreenSurface(screenKey(screenId), surface);
    }

    @Override
    public int setScreenSurfaceSize(Object screenId, int width, int height) {
        return super.setScreenSurfaceSize(screenKey(screenId), width, height);
    }

    @Override
    public BaseSurface getScreenBaseSurface(Object screenId) {
        return super.getScreenBaseSurface(screenKey(screenId));
    }

    /**
     * Reads the last frame of a screen back for a screenshot. Nothing is drawn here, so there is
     * never a frame to read: false.
     */
    public boolean feedbackScreen(Object screenId) {
        return false;
    }

    /**
     * A vertical gradient behind everything on the screen: count rows of (x, y, r, g, b, a) vertex
     * pairs in buffer.
     */
    public int setScreenBackground(Object screenId, float[] buffer, int count, int offset, int flags) {
        ScreenBaseSurface screen = screenId == null ? null : mScreensById.get(screenId);
        if (screen == null || buffer == null || count <= 0 || buffer.length < count * 12) {
            return -1;
        }
        // The top colour stands for the gradient on a target that is not drawn.
        return screen.setBackgroundColor(buffer[2], buffer[3], buffer[4], buffer[5]);
    }

    public void setCameraLiveSurfaceSize(int width, int height) {
        mCameraLiveWidth = width;
        mCameraLiveHeight = height;
    }

    public void changeCameraLiveSurfaceSize(int height, int width, int oldHeight, int oldWidth) {
        setCameraLiveSurfaceSize(width, height);
    }

    public void setGlobalSize(int width, int height) {
        mGlobalWidth = width;
        mGlobalHeight = height;
    }

    public void setLivePushEnable(com.interf.video_cap_interf listener, boolean video, boolean audio) {
        mLiveListener = listener;
        mLivePushVideo = video;
        mLivePushAudio = audio;
    }

    public void setLiveSurfaceSize(int width, int height) {
        mLiveWidth = width;
        mLiveHeight = height;
    }

    public void setLiveEncodeBitRate(int bitRate) {
        mLiveEncodeBitRate = bitRate;
    }

    public void setLiveEncoderType(int encoderType) {
        mLiveEncoderType = encoderType;
    }

    /**
     * Starts the live encoder: -1 with no push listener. Nothing is drawn here, so the listener
     * gets no frames.
     */
    public int startLive() {
        if (mLiveListener == null) {
            return -1;
        }
        mLiveStarted = true;
        return 0;
    }

    public int stopLive() {
        mLiveStarted = false;
        return 0;
    }

    private com.interf.video_cap_interf mLocalEncodeListener;

    /**
     * Opens the encoder of the local (small video) target; -1 for a bad size or no listener.
     * Nothing is drawn here, so the listener gets no frames, only the end of the stream.
     */
    public int openLocalEncode(boolean video, com.interf.video_cap_interf listener, int width, int height,
                               int bitRate, int fps, int gop, int encoderType) {
        if (listener == null || width <= 0 || height <= 0) {
            return -1;
        }
        mLocalEncodeListener = listener;
        return 0;
    }

    /** Lets the local encoder finish: its listener is told the stream ended. -1 when none is open. */
    public int requestCloseLocalEncode() {
        com.interf.video_cap_interf listener = mLocalEncodeListener;
        if (listener == null) {
            return -1;
        }
        listener.onEof();
        return 0;
    }

    public void closeLocalEncode() {
        mLocalEncodeListener = null;
    }

    @Override
    public void release() {
        INSTANCES.values().remove(this);
        mScreensById.clear();
        super.release();
    }
}
