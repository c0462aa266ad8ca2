/*
 * Plays a gift from a directory path through a VideoBaseSurface, following the same steps as the
 * H264 renderer. show adds a trailing slash, replaces any current surface and initializes the new
 * one. It reports an init failure through the state listener or attaches the surface with
 * addToTarget. The class does not override setLooping, so the base no-op applies and only
 * loopCount controls repeats.
 */
package com.bralefen.video_render.gift;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bribenor.VideoBaseSurface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class GiftRenderVideo extends GiftRenderBase {
    private static final String TAG4 = "GiftRenderVideo";

    GiftRenderVideo() {}

    @Override
    public boolean show(String path, int loopCount) {
        // For example "gifts/rose" becomes "gifts/rose/" before init.
        if (!path.endsWith("/")) {
            path += "/";
        }

        if (surface != null) {
            VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(surface);
            surface = null;
        }

        final VideoBaseSurface videoBaseSurface = new VideoBaseSurface();
        surface = videoBaseSurface;
        // Only loopCount is passed; no looping flag is set on this surface type.
        int result = videoBaseSurface.init(path, loopCount, listener3);
        if (result < 0) {
            Log.e(TAG4, "videoBaseSurface.init error " + result + "   " + path);
            LogManagerLite.getInstance().logError(TAG4, "showGift", 33, TAG4, "videoBaseSurface.init error " + result + "   " + path);
            VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(surface);
            surface = null;
            // A null surface and state -1 produce onShowError. Because surface is already null,
            // the queued release does nothing.
            listener3.onVideoStateChanged(null, -1, result);
            return false;
        } else {
            addToTarget();
            return true;
        }
    }

    private VideoBaseSurface.VideoBaseSurfaceListener listener3 = new VideoBaseSurface.VideoBaseSurfaceListener() {
        @Override
        public void onFirstFrame() {
            LivingLog.log(TAG4, "onFirstFrame");
        }

        @Override
        public void onVideoStateChanged(VideoBaseSurface baseSurface, int state, int error) {
            // Any nonzero state is an error. Listener calls run directly on the thread that
            // delivers this callback.
            if (state != 0) {
                Log.e(TAG4, "gift show error=" + error);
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
                    // Only the surface that sent this callback is released, so a newer gift
                    // started in between keeps playing.
                    if (surface != null && surface == baseSurface) {
                        VideoRenderEngine.INSTANCE.getGlRenderer().releaseBaseSurface(GiftRenderVideo.this.surface);
                        GiftRenderVideo.this.surface = null;
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    };
}
