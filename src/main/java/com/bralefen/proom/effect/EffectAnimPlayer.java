package com.bralefen.proom.effect;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.video_render.IGiftShowListener;

/**
 * The room's effect player view: VideoRenderPlugin (mounts and gifts drawn on the render view)
 * plus the calls the gift holder makes when a big gift plays elsewhere, which are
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

    /** Sets the listener of gift effects. */
    public void setShowListener(IGiftShowListener listener) {
        showListener = listener;
        setGiftListener(listener);
    }

    /** A big gift started playing. */
    public void onGiftAnimStart(String giftId, int type) {
        if (showListener != null) {
            showListener.onShowStart();
        }
    }

    /** A big gift ended. */
    public void onGiftAnimEnd(String giftId, int type) {
        if (showListener != null) {
            showListener.onShowSuccessed();
        }
    }

    /** A big gift could not be played. */
    public void onGiftAnimError(String giftId) {
        if (showListener != null) {
            showListener.onShowGiftError(null);
        }
    }
}
