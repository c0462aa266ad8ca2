/*
 * Animator listener that carries a GiftAnimData or a GiftMultiData and drops both references when
 * the animation is cancelled or ends. Subclasses implement onFinish, which onAnimationEnd calls
 * before the references are cleared, so the getters still return the data inside it.
 */
package com.bralefen.detail.gift.send;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public abstract class GiftAnimListener extends AnimatorListenerAdapter {
    private GiftAnimData animData;
    private GiftMultiData multiData;
    private boolean ended;

    public GiftAnimListener() {
    }

    public GiftAnimListener(GiftAnimData data) {
        this.animData = data;
    }

    public GiftAnimListener(GiftMultiData data) {
        this.multiData = data;
    }

    public GiftAnimData getAnimData() {
        return this.animData;
    }

    public GiftMultiData getMultiData() {
        return this.multiData;
    }

    public void setAnimData(GiftAnimData animData) {
        this.animData = animData;
    }

    public void setMultiData(GiftMultiData multiData) {
        this.multiData = multiData;
    }

    @Override
    public void onAnimationCancel(final Animator anim) {
        super.onAnimationCancel(anim);
        // Android's cancel() also calls onAnimationEnd after this, so onFinish still runs after a
        // cancel but sees null data.
        this.setAnimData(null);
        this.setMultiData(null);
    }

    @Override
    public void onAnimationEnd(final Animator anim) {
        super.onAnimationEnd(anim);
        this.onFinish();
        this.setAnimData(null);
        this.setMultiData(null);
    }

    public abstract void onFinish();
}
