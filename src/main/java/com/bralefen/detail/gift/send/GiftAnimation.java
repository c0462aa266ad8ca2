/*
 * Builds and starts property animations on the views held in GiftAnimData and GiftMultiData, with
 * durations taken from their config objects. Each created AnimatorSet is stored back into the
 * data, where GiftAnimData.cancelAnimations can stop fadeSet and exitSet. Positions come from
 * GiftAnimData.computeLayout, which must have run first. Translations are offsets from the view's
 * laid-out position. A listener is attached to the set, not to each step, so it fires once for the
 * whole sequence.
 */
package com.bralefen.detail.gift.send;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class GiftAnimation {

    // 双倍礼物动画
    public void playMultiplyAnimation(GiftMultiData data, Animator.AnimatorListener listener) {
        // Two phases run back to back: the view scales from 0 to startScale while fading in, then
        // from startScale to endScale while fading out. Total time is multiplyInDuration plus
        // multiplyOutDuration.
        PropertyValuesHolder zoomInX = PropertyValuesHolder.ofFloat("scaleX", 0f, data.startScaleX);
        PropertyValuesHolder zoomInY = PropertyValuesHolder.ofFloat("scaleY", 0f, data.startScaleY);
        PropertyValuesHolder zoomInAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator zoomIn = ObjectAnimator.ofPropertyValuesHolder(data.view, zoomInX, zoomInY, zoomInAlpha);
        zoomIn.setDuration(data.config.multiplyInDuration);

        PropertyValuesHolder zoomOutAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder zoomOutX = PropertyValuesHolder.ofFloat("scaleX", data.startScaleX, data.endScaleX);
        PropertyValuesHolder zoomOutY = PropertyValuesHolder.ofFloat("scaleY", data.startScaleY, data.endScaleY);

        ObjectAnimator zoomOut = ObjectAnimator.ofPropertyValuesHolder(data.view, zoomOutAlpha, zoomOutX, zoomOutY);
        zoomOut.setDuration(data.config.multiplyOutDuration);

        // Replaces any earlier set in this slot without cancelling it.
        data.animatorSet = new AnimatorSet();
        if (listener != null) {
            data.animatorSet.addListener(listener);
        }
        data.animatorSet.playSequentially(zoomIn, zoomOut);
        data.animatorSet.start();
    }


    // 播放退场动画
    public void playExitAnimation(GiftAnimData animData, Animator.AnimatorListener listener) {
        // With a single value, translationY animates from the view's current value to endY -
        // startY - boxHeight, one box height above the end position. For example, startY 500, endY
        // 200 and boxHeight 60 give -360.
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY",
                animData.endY - animData.startY - animData.boxHeight);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

        ObjectAnimator exitAnim = ObjectAnimator.ofPropertyValuesHolder(
                animData.giftView, alpha, translateY);
        exitAnim.setDuration(animData.config.exitDuration);
        animData.exitSet = new AnimatorSet();
        if (listener != null) {
            animData.exitSet.addListener(listener);
        }
        animData.exitSet.playSequentially(exitAnim);
        animData.exitSet.start();
    }

    // 执行上升飞出动画
    public void playFloatUp(View targetView, int distance, int duration, Animator.AnimatorListener listener) {
        // distance is the target translationY, reached from the current value. The listener sits
        // on this single animator.
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", distance);
        PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator floatUp = ObjectAnimator.ofPropertyValuesHolder(targetView, fadeOut, translateY);
        floatUp.setDuration(duration);
        if (listener != null) {
            floatUp.addListener(listener);
        }
        floatUp.start();
    }

    // 设置礼物自身的动画
    public void playGiftSequence(GiftAnimData animData, Animator.AnimatorListener listener) {
        // Three steps run in sequence. First the view grows from 0 to the 48dp icon scale while
        // fading in. It then holds for stayDuration, and finally moves by end minus start while
        // scaling back to 1.
        PropertyValuesHolder growX = PropertyValuesHolder.ofFloat("scaleX", 0f, animData.iconScaleX);
        PropertyValuesHolder growY = PropertyValuesHolder.ofFloat("scaleY", 0f, animData.iconScaleY);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator growAnim = ObjectAnimator.ofPropertyValuesHolder(
                animData.giftView, growX, growY, fadeIn);
        growAnim.setDuration(animData.config.scaleInDuration);
        // Constant alpha makes this animator a timed pause in the sequence.
        PropertyValuesHolder keepAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
        ObjectAnimator pauseAnim = ObjectAnimator.ofPropertyValuesHolder(
                animData.giftView, keepAlpha
        );
        pauseAnim.setDuration(animData.config.stayDuration);
        // Translation starts at 0, so these are offsets. For example, startX -30 and endX 200 move
        // the view 230 px to the right.
        int moveX = animData.endX - animData.startX;
        int moveY = animData.endY - animData.startY;
        PropertyValuesHolder shrinkX = PropertyValuesHolder.ofFloat("scaleX", animData.iconScaleX, 1f);
        PropertyValuesHolder shrinkY = PropertyValuesHolder.ofFloat("scaleY", animData.iconScaleY, 1f);
        PropertyValuesHolder moveHoriz = PropertyValuesHolder.ofFloat("translationX", 0, moveX);
        PropertyValuesHolder moveVert = PropertyValuesHolder.ofFloat("translationY", 0, moveY);
        ObjectAnimator moveAnim = ObjectAnimator.ofPropertyValuesHolder(
                animData.giftView, shrinkX, shrinkY, moveHoriz, moveVert);
        moveAnim.setDuration(animData.config.moveDuration);
        animData.fadeSet = new AnimatorSet();
        if (listener != null) {
            animData.fadeSet.addListener(listener);
        }
        animData.fadeSet.playSequentially(growAnim, pauseAnim, moveAnim);
        animData.fadeSet.start();
    }

    // 入场动画
    public void playEnterAnimation(GiftAnimData animData, Animator.AnimatorListener listener) {
        // No scaling here: the view fades in while moving from the start offset to the end offset.
        // It writes fadeSet, the same slot playGiftSequence uses.
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        int moveX = animData.endX - animData.startX;
        int moveY = animData.endY - animData.startY;
        PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX", 0, moveX);
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 0, moveY);
        ObjectAnimator enterAnim = ObjectAnimator.ofPropertyValuesHolder(animData.giftView, fadeIn, translateX, translateY);
        enterAnim.setDuration(animData.config.enterDuration);

        animData.fadeSet = new AnimatorSet();
        if (listener != null) {
            animData.fadeSet.addListener(listener);
        }

        animData.fadeSet.playSequentially(enterAnim);
        animData.fadeSet.start();
    }

}
