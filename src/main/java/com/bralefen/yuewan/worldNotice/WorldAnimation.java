/*
 * Drives a horizontal slide-in, hold and slide-out for one notice at a time, and reports each
 * frame's x position and the lifecycle points to a single callback. doAnim builds an enter
 * animator and an exit animator and plays them together in one AnimatorSet. The exit one has a
 * start delay equal to the enter duration plus the notice's delayDuration, so the two run one
 * after the other. init must run before doAnim, because both animators read screenWidth. The
 * isInAnimation flag, set from the set's listener, lets the owner avoid starting a second set and
 * lets clearAnimation cancel only a running one.
 */
package com.bralefen.yuewan.worldNotice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

public class WorldAnimation {

    /**
     * onViewLocation receives the x offset in pixels on every frame of both animators; the other
     * methods mark the end of entry, the start of exit, and the whole set's start, end and cancel.
     */
    interface UpdateViewCallBack{
        void onViewLocation(float x);

        void onEnterAnimationEnd();

        void onExitAnimationStart();

        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();
    }

    /**
     * Durations in milliseconds; TEXT_SCROLL_DELAY only seeds exitStartDelay until doAnim replaces
     * it with the notice's own delay.
     */
    private static final int ENTER_DURATION = 350;
    private static final int EXIT_DURATION = 300;
    private static final int TEXT_SCROLL_DELAY = 3000;


    private AnimatorSet animatoSet;
    private int screenWidth;
    private UpdateViewCallBack callBack;
    private boolean isInAnimation;
    private int exitStartDelay = ENTER_DURATION + TEXT_SCROLL_DELAY;
    /**
     * Wall-clock time at which the current set started, read by isInLastAnimation.
     */
    private long startAnimationTime;

    public void init() {
        screenWidth = DisplayUtils.getScreenWidth();
    }

    /**
     * Goes from screenWidth (fully off the right edge) past 0 to -a, back to a/2, then settles at
     * 0, which gives a small overshoot and bounce. ValueAnimator spaces the four values evenly, so
     * each leg takes about 117 ms of the 350 ms. Example: a 1080 px screen and a = 90 px give
     * 1080, -90, 45, 0.
     */
    private Animator buildEnterAnimator() {
        int a = DensityUtil.dpToPx(30f);
        ValueAnimator animator = ValueAnimator.ofFloat(screenWidth, -a, a / 2, 0);
        animator.setDuration(ENTER_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (callBack != null) {
                    callBack.onViewLocation(value);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callBack != null) {
                    callBack.onEnterAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * Moves from 0 to -screenWidth, fully off the left edge, in 300 ms once its start delay has
     * passed; exitStartDelay must already be set when this is built, which doAnim does.
     */
    private Animator buildExitAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, -screenWidth);
        animator.setStartDelay(exitStartDelay);
        animator.setDuration(EXIT_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (callBack != null) {
                    callBack.onViewLocation(value);
                }
            }

        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callBack != null) {
                    callBack.onExitAnimationStart();
                }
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
        });
        return animator;
    }

    /**
     * Cancelling a running set fires its onAnimationCancel and then its onAnimationEnd listener,
     * and these clear isInAnimation; dropping the reference makes isInLastAnimation return false
     * afterwards. When no set is running, nothing happens.
     */
    public void clearAnimation() {
        if (isInAnimation && animatoSet != null) {
            animatoSet.cancel();
            animatoSet = null;
        }
    }

    public void doAnim(final WorldNoticeBean bean) {
        // Example: delayDuration 3000 gives an exit delay of 3350 ms, so the notice enters within
        // 350 ms, holds at 0 for 3000 ms and leaves between 3350 and 3650 ms. No earlier set is
        // cancelled here; WorldNoticeManager checks isInAnimation before calling.
        exitStartDelay = ENTER_DURATION + bean.delayDuration;
        Animator animator = buildEnterAnimator();
        Animator exitAnimator = buildExitAnimator();
        animatoSet = new AnimatorSet();
        animatoSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isInAnimation turns true only once the set actually starts, not at the moment
                // doAnim is called.
                isInAnimation = true;
                startAnimationTime = System.currentTimeMillis();
                if (callBack != null) {
                    callBack.onAnimationStart();
                }
                LivingLog.log(WorldNoticeManager.TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isInAnimation = false;
                if (callBack != null) {
                    callBack.onAnimationEnd();
                }
                LivingLog.log(WorldNoticeManager.TAG, "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isInAnimation = false;
                if (callBack != null) {
                    callBack.onAnimationCancel();
                }
                LivingLog.log(WorldNoticeManager.TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isInAnimation = true;
            }
        });
        animatoSet.playTogether(animator, exitAnimator);
        animatoSet.start();
    }

    public boolean isInAnimation() {
        return isInAnimation;
    }

    void setCallBack(UpdateViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * True only while a set is running that started more than 1000 ms ago by the wall clock.
     */
    public boolean isInLastAnimation() {
        if (isInAnimation && animatoSet != null) {
            if(System.currentTimeMillis() - startAnimationTime > 1000){
                return true;
            }
        }
        return false;
    }
}
