package com.bralefen.main.keybroaddialog;

import android.view.animation.Interpolator;

/**
 * Ease-out curve for views that move out of the keyboard's way: fast at first, settling softly
 * on the end.
 */
public class InterJ implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest * rest;
    }
}
