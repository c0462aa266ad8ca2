package com.bralefen.proom.effect;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.views.RenderTextureView;

/**
 * The room's effect player view: VideoRenderPlugin (mounts and gifts drawn on the render view)
 * plus the short-named calls the gift holder makes when a big gift plays elsewhere, which are
 * passed on to the gift listener.
 */
public class EffectAnimPlayer extends VideoRenderPlugin {

    private IGiftShowListener showListener;

    public EffectAnimPlayer(Context context) {
        super(context);
    }

    public EffectAnimPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the render view the effects are drawn on. */
    public void i(RenderTextureView renderView) {
        setRenderView(renderView);
    }

    /** Sets the listener of gift effects. */
    public void f(IGiftShowListener listener) {
        showListener = listener;
        setGiftListener(listener);
    }

    /** A big gift started playing. */
    public void m(String giftId, int type) {
        if (showListener != null) {
            showListener.onShowStart();
        }
    }

    /** A big gift ended. */
    public void p(String giftId, int type) {
        if (showListener != null) {
            showListener.onShowSuccessed();
        }
    }

    /** A big gift could not be played. */
    public void n(String giftId) {
        if (showListener != null) {
            showListener.onShowGiftError(null);
        }
    }

    /** Stops the gift effect playing. */
    public void q() {
        stopGift();
    }

    /** Stops the mount effect playing. */
    public void r() {
        finishMounts();
    }

    /** Releases the effects when the room closes. */
    public void e() {
        onDestroy();
    }
}
