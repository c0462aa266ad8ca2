/*
 * Plays a gift from a directory path through an H264 video surface built on the engine handler.
 * show adds a trailing slash, releases any previous surface, applies the stored looping flag and
 * initializes the new surface. A negative init result frees the surface and reports the failure
 * through the same listener that reports playback state. Otherwise addToTarget attaches the
 * surface to the destinations. When playback ends, the listener tells the gift listener about
 * success or error and then frees the surface on the render thread, if it is still current.
 */
package com.bralefen.video_render.gift;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bribenor.Video2BaseSurface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class GiftRenderH264 extends GiftRenderBase{
    private static final String TAG2 = "GiftRenderH264";

    private boolean looping = true;

    GiftRenderH264() {}

    @Override
    public boolean show(String path, int loopCount) {
        // For example "gifts/rose" becomes "gifts/rose/", while "gifts/rose/" is left as is.
        if (!path.endsWith("/")) {
            path += "/";
        }

        // Only one surface is held at a time, so the previous gift is released before a new one is
        // built.
        if(surface != null) {
            VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(surface);
            surface = null;
        }
        final H264VideoBaseSurface h264BaseSurface = new H264VideoBaseSurface(AppEnvLite.getContext(), VideoRenderEngine.INSTANCE.getEngineHandler());
        surface = h264BaseSurface;
        // The flag is applied before initVideo, so a setLooping call made between shows still
        // takes effect.
        h264BaseSurface.setLooping(looping);
        int result = h264BaseSurface.initVideo(path, loopCount, surfaceListener);
        if (result < 0) {
            Log.e(TAG2, "h264BaseSurface.init error " + result + "   " + path);
            LogManagerLite.getInstance().logError(TAG2, "showGift", 32, TAG2, "GiftRenderH264.init error " + result + "   " + path);
            VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(surface);
            surface = null;
            // A null surface and state -1 route the failure to onShowError. surface is already
            // null, so the render-thread step releases nothing.
            surfaceListener.onVideoStateChanged(null, -1, result);
            return false;
        } else {
            addToTarget();
            return true;
        }
    }
    private Video2BaseSurface.Video2BaseSurfaceListener surfaceListener = new Video2BaseSurface.Video2BaseSurfaceListener() {

        @Override
        public void onFirstFrame() {
            LivingLog.log(TAG2, "onFirstFrame");
        }

        @Override
        public void onVideoStateChanged(Video2BaseSurface baseSurface, int state, int error) {
            // Only state 0 counts as success. The gift listener is called directly on whatever
            // thread delivers this callback, not posted.
            if (state != 0) {
                Log.e(TAG2, "gift show error=" + error);
                LogManagerLite.getInstance().writeLog("gift show error=" + error);
                if (listener != null) {
                    listener.onShowError();
                }

            } else {
                if (listener != null) {
                    listener.onShowSuccessed();
                }
            }
            VideoRenderEngine.INSTANCE.runInRenderThread(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The identity check keeps a late callback from an old surface from freeing a
                    // newer one that show has put in its place.
                    if (surface != null && surface == baseSurface) {
                        VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(GiftRenderH264.this.surface);
                        GiftRenderH264.this.surface = null;
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    };
    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        // The flag is also pushed to a live surface so it changes looping during playback. The
        // instanceof check is needed because the field is declared as the base surface type.
        if (surface != null) {
            if (surface instanceof H264VideoBaseSurface) {
                ((H264VideoBaseSurface) surface).setLooping(looping);
            }
        }
    }
}
