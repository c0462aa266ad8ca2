package com.bralefen.animation.core;

import android.animation.Animator;

/**
 * Animator listener whose callbacks all do nothing, so a caller overrides only the ones it needs.
 */
public class SimpleListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
