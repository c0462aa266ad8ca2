package com.bralefen.yuewan.widget;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations for the bottom popups.
 */
public class AnimHelper {

    /** Moves view's translationY from one value to another over duration ms after delay ms; started here. */
    public static ObjectAnimator startTranslateY(View view, long duration, long delay, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
        return animator;
    }
}
