/*
 * Plays a short flip on a view: a Y rotation and a shrink-and-grow run together for 200 ms, and
 * the caller's Roll3DListener hears when it starts and ends. The AnimatorSet is kept in a static
 * field so destroyAnimator can cancel it, and a new start replaces that reference.
 */
package com.bralefen.yuewan.minepage.vip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

public class VipAnimationHelper {

    private static AnimatorSet set;

    /**
     * Does nothing if no set was started or it was already cleared. Cancelling a running set also
     * delivers onAnimationEnd, and so the listener's onEnd.
     */
    public static void destroyAnimator() {
        if (set == null) {
            return;
        }
        set.cancel();
        set.addListener(null);
        set = null;
    }

    public interface Roll3DListener {
        void onStart();

        void onEnd();
    }

    public static void start3DRotateAnimator(final View rootView, final Roll3DListener roll3DListener) {
        // Example: 180 maps to 0, 135 to -45 and just above 90 to about -90, and from 90 down the
        // angle is used as is. The view turns from 0 to -90, jumps to 90 while edge-on, then turns
        // back to 0.
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(180, 0F);
        rotateAnimator.addUpdateListener((ValueAnimator animation) -> {
            float angle = (float) animation.getAnimatedValue();
            if (angle <= 90F) {
                rootView.setRotationY(angle);
            } else {
                rootView.setRotationY(angle - 180F);
            }
        });

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f);
        scaleAnimator.addUpdateListener((ValueAnimator animation) -> {
            float scale = (float) animation.getAnimatedValue();
            rootView.setScaleX(scale);
            rootView.setScaleY(scale);
        });

        set = new AnimatorSet();
        // The set's duration overrides both animators, so the rotation and the scale both last 200
        // ms.
        set.setDuration(200);
        set.playTogether(rotateAnimator, scaleAnimator);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A hardware layer is used only while the animation runs and is removed again in
                // onAnimationEnd.
                rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                if (roll3DListener != null) {
                    roll3DListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.setLayerType(View.LAYER_TYPE_NONE, null);
                if (roll3DListener != null) {
                    roll3DListener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }
}
