package com.bralefen.video_render;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;

import com.bralefen.env.AppEnvLite;
import com.bribenor.BaseEngineRenderer;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseSurface;
import com.interf.video_cap_interf;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The render thread shared by everything the render engine draws, one per owner. Besides the
 * screens of the views it holds two fixed targets: the live surface (what is pushed to the live
 * stream) and the local surface (what a small video records). Screens are kept by the engine
 * renderer of the same owner, under the native id of their TargetScreenSurface.
 */
public class SingleBaseGlRenderer extends BaseGLRenderer {

    private static final Map<Integer, SingleBaseGlRenderer> instances = new ConcurrentHashMap<>();

    /** A fixed output of the renderer. */
    private static class OutputBaseSurface extends BaseSurface {
    }

    private final int ownerId;
    private final OutputBaseSurface liveBaseSurface = new OutputBaseSurface();
    private final OutputBaseSurface localBaseSurface = new OutputBaseSurface();
    private final Set<Object> pausedScreens = ConcurrentHashMap.newKeySet();
    private SurfaceTexture liveSurfaceTexture;
    private int liveFrameRate = DEFAULT_FRAME_RATE;
    private boolean liveEncodePaused;
    private boolean globalVideoLandscape;
    private long timerStart = SystemClock.uptimeMillis();

    /**
     * The renderer of ownerId, started on first use.
     */
    public static SingleBaseGlRenderer getInstance(int ownerId) {
        synchronized (instances) {
            SingleBaseGlRenderer renderer = instances.get(ownerId);
            if (renderer == null) {
                renderer = new SingleBaseGlRenderer(ownerId);
                instances.put(ownerId, renderer);
            }
            return renderer;
        }
    }

    private SingleBaseGlRenderer(int ownerId) {
        this.ownerId = ownerId;
        init(false, null, null);
        queueEvent(() -> {
            liveBaseSurface.init();
            localBaseSurface.init();
        });
    }

    private BaseEngineRenderer getEngineRenderer() {
        return BaseEngineRenderer.getInstance(ownerId, AppEnvLite.getContext(), false);
    }

    /**
     * Runs r on the render thread and waits for it. type names the event for the log only.
     */
    public boolean SyncQueueEvent(int type, Runnable r) {
        return syncQueueEvent(r);
    }

    public BaseSurface getLiveBaseSurface() {
        return liveBaseSurface;
    }

    public BaseSurface getLocalBaseSurface() {
        return localBaseSurface;
    }

    /**
     * The texture the live stream encoder reads; the live surface takes its size.
     */
    public void setLiveSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height, int fps) {
        liveSurfaceTexture = surfaceTexture;
        liveFrameRate = getFrameRate(fps);
        liveBaseSurface.setSurfaceSize(width, height);
    }

    public void pauseLiveEncode() {
        liveEncodePaused = true;
    }

    public void resumeLiveEncode() {
        liveEncodePaused = false;
    }

    /**
     * Stops (pause true) or restarts drawing onto the screen of screenId.
     */
    public void pauseScreenSurfaceDraw(Object screenId, boolean pause) {
        if (pause) {
            pausedScreens.add(screenId);
        } else {
            pausedScreens.remove(screenId);
        }
    }

    /**
     * Takes the global video orientation from the live surface again: landscape when it is wider
     * than high.
     */
    public void updateGlobalVideoLandscape() {
        globalVideoLandscape = liveBaseSurface.getSurfaceWidth() > liveBaseSurface.getSurfaceHeight();
    }

    /** Restarts the frame clock, before a new screen starts drawing. */
    public void resetTimer() {
        timerStart = SystemClock.uptimeMillis();
    }

    /**
     * Opens the encoder of the local surface (a recording); its output goes to listener.
     */
    public int openLocalEncode(boolean video, video_cap_interf listener, int width, int height,
                               int bitRate, int fps, int gop, int encoderType) {
        BaseEngineRenderer renderer = getEngineRenderer();
        return renderer != null ? renderer.openLocalEncode(video, listener, width, height, bitRate, fps, gop, encoderType) : -1;
    }

    public int requestCloseLocalEncode() {
        BaseEngineRenderer renderer = getEngineRenderer();
        return renderer != null ? renderer.requestCloseLocalEncode() : -1;
    }

    public void closeLocalEncode() {
        BaseEngineRenderer renderer = getEngineRenderer();
        if (renderer != null) {
            renderer.closeLocalEncode();
        }
    }

    @Override
    public int setScreenSurface(Object screenId, Object surface) {
        BaseEngineRenderer renderer = getEngineRenderer();
        return renderer != null ? renderer.setScreenSurface(screenId, surface) : -1;
    }

    @Override
    public int setScreenSurfaceSize(Object screenId, int width, int height) {
        BaseEngineRenderer renderer = getEngineRenderer();
        return renderer != null ? renderer.setScreenSurfaceSize(screenId, width, height) : -1;
    }
}
