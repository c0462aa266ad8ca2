package com.bralefen.snackbar.bar;

import android.view.animation.Interpolator;

/**
 * Interpolators of the app's pop-in animations.
 */
public class AnimationUtils {

    /**
     * Springy arrival: overshoots the end and settles on it in a few shrinking swings.
     */
    public static class JellyInterpolator implements Interpolator {

        /** Length of one swing, as a part of the run. */
        private static final float FACTOR = 0.4f;

        @Override
        public float getInterpolation(float input) {
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - FACTOR / 4) * (2 * Math.PI) / FACTOR) + 1);
        }
    }
}
