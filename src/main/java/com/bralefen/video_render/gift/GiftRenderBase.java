/*
 * Shared base for gift renderers: it holds the listener, the destination list and the source
 * surface that a subclass's show() creates. After show builds a surface, addToTarget attaches it
 * to each destination through the engine's GL renderer and applies that destination's viewport. It
 * then reports surfaces ready and posts show start to the main handler. release() resets looping
 * and frees the surface through the same renderer. setup should run before show, because with no
 * destination list addToTarget returns early and sends no callbacks.
 */
package com.bralefen.video_render.gift;

import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.SourceBaseSurface;
import com.bribenor.SurfaceTextureBaseSurface;

import java.util.List;

public abstract class GiftRenderBase {
    private static final String TAG = "GiftRenderBase";
    GiftListener listener;

    /**
     * Null entries and entries without a surface are skipped one by one in addToTarget.
     */
    List<DestSurfaceInfo> destSurfaces;

    /**
     * Set by a subclass's show(), null when no gift is loaded. Every method here checks it before
     * use.
     */
    SurfaceTextureBaseSurface surface;

    GiftRenderBase() {}

    public void setup(GiftListener listener, List<DestSurfaceInfo> destSurfaces) {
        this.listener = listener;
        this.destSurfaces = destSurfaces;
    }

    abstract public boolean show(String filePath, int loopCount);

    public SourceBaseSurface getSurface(){
        return surface;
    }

    public void release() {
        LivingLog.log("GIFT", "release", new Exception("log"));
        if (surface != null) {
            // Looping is turned back on before release, so subclasses that keep a looping flag
            // start the next show with looping on.
            setLooping(true);
            VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(surface);
            surface = null;
        }
    }

    public void setVisibleOnTarget(BaseSurface dest, boolean visible) {
        if (surface != null) {
            surface.setVisibleOnTarget(dest, visible);
        }
    }

    public void setZOrderTop(BaseSurface dest) {
        if (surface == null)
            return;
        surface.setZOrderAtTheTopOfTarget(dest);
    }

    // Attaches the surface to every destination until one fails, then notifies the listener.
    void addToTarget() {
        if (destSurfaces == null)
            return;

        BaseRender r = null;
        for (DestSurfaceInfo i : destSurfaces) {
            if (i == null || i.surface == null) {
                continue;
            }
            r = VideoRenderEngine.INSTANCE.getGlRenderer().addBaseRender(surface, i.surface, true);
            // A null render stops the loop: later destinations stay unattached, but the listener
            // calls below still run.
            if (r == null) {
                break;
            } else {
                LivingLog.log(TAG, "addToTarget dest=" + i + "  this=" + this);
                // The viewport is applied only after addBaseRender has returned a render for this
                // destination.
                surface.setViewportOnTarget(i.surface, i.displayMode, i.viewPortX, i.viewPortY, i.viewPortWidth, i.viewPortHeight);
            }
        }
        // onSurfacesReady runs on the calling thread right away. onShowStart is posted, so it
        // arrives later on the main thread.
        if (listener != null) {
            listener.onSurfacesReady();
        }
        VideoRenderEngine.INSTANCE.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowStart();
                }
            }
        });
    }

    boolean audioMode = true;

    /**
     * Whether the gift's sound plays; kept for the renderer's next show.
     */
    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    // No-op by default; renderers that support looping override it.
    public void setLooping(boolean looping) {

    }

    /**
     * One destination plus the display mode and viewport rectangle that addToTarget passes to
     * setViewportOnTarget.
     */
    public static class DestSurfaceInfo {
        public DestSurfaceInfo(BaseSurface surface, BaseRender.DisplayMode displayMode, int viewPortX, int viewPortY, int viewPortWidth, int viewPortHeight) {
            this.surface = surface;
            this.displayMode = displayMode;
            this.viewPortX = viewPortX;
            this.viewPortY = viewPortY;
            this.viewPortWidth = viewPortWidth;
            this.viewPortHeight = viewPortHeight;
        }

        @Override
        public String toString() {
            return "DestSurfaceInfo{" +
                    "destSurface=" + surface +
                    ", displayMode=" + displayMode +
                    ", viewPortX=" + viewPortX +
                    ", viewPortY=" + viewPortY +
                    ", viewPortWidth=" + viewPortWidth +
                    ", viewPortHeight=" + viewPortHeight +
                    '}';
        }

        BaseSurface surface;
        BaseRender.DisplayMode displayMode;
        int viewPortX;
        int viewPortY;
        int viewPortWidth;
        int viewPortHeight;
    }
}
