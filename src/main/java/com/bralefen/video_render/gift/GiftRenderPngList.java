/*
 * Plays a gift from a list of PNG images through a PNGListBaseSurface. show creates one
 * picture-state listener on first use, replaces any current surface and initializes the new one
 * with the path and loop count. A negative result frees the surface and reports an error through
 * handlePicturesState; otherwise addToTarget attaches the surface. Unlike the video renderers, the
 * path is used as given, and outcome callbacks are posted to the main handler.
 */
package com.bralefen.video_render.gift;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bribenor.PNGListBaseSurface;
import com.bribenor.PicturesBaseSurface;

import kotlin.Unit;

public class GiftRenderPngList extends GiftRenderBase {
    private static final String TAG3 = "GiftRenderPngList";

    GiftRenderPngList() {}

    @Override
    public boolean show(String path, int loopCount) {
        // Created once and reused, so every surface built by later shows reports to the same
        // handler.
        if (listener2 == null) {
            listener2 = new PicturesBaseSurface.PicturesBaseSurfaceListener() {
                @Override
                public void onPicturesStateChanged(PicturesBaseSurface baseSurface, int state, int error) {
                    handlePicturesState(state, error);
                }
            };
        }
        if (surface != null) {
            VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(surface);
            surface = null;
        }

        final PNGListBaseSurface pngListBaseSurface = new PNGListBaseSurface();
        surface = pngListBaseSurface;
        int result = pngListBaseSurface.init(path, loopCount, listener2);
        if (result < 0) {
            Log.e(TAG3, "pngListBaseSurface.init error " + result + "   " + path);
            LogManagerLite.getInstance().logError(TAG3, "showGift", 33, TAG3, "pngListBaseSurface.init error " + result + "   " + path);
            VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(surface);
            surface = null;
            // State -1 makes the handler post onShowError. The surface is already null, so nothing
            // is queued for release.
            handlePicturesState(-1, result);
            return false;
        } else {
            addToTarget();
            return true;
        }

    }

    private PicturesBaseSurface.PicturesBaseSurfaceListener listener2 = null;
    /**
     * State 0 posts onShowSuccessed and any other state posts onShowError, both on the main
     * handler; then the surface held at this call is released on the render thread, if still held.
     */
    private void handlePicturesState(int state, int error) {
        if (state != 0) {
            LogManagerLite.getInstance().writeLog("gift show error=" + error);
            VideoRenderEngine.INSTANCE.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShowError();
                    }
                }
            });
        } else {
            VideoRenderEngine.INSTANCE.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShowSuccessed();
                    }
                }
            });
        }
        // The surface is captured now. If show replaces it before the render-thread task runs, the
        // identity check leaves the newer one alone.
        final Object held = surface;
        VideoRenderEngine.INSTANCE.runInRenderThread(() -> {
            if (surface != null && surface == held) {
                VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(surface);
                surface = null;
            }
            return Unit.INSTANCE;
        });
    }
}
