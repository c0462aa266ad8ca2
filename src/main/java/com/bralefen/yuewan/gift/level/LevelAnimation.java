/*
 * Animates floating exp and level labels through a callback. Each run plays an enter animator and
 * a delayed exit animator together in one AnimatorSet. Every frame reports a pixel offset and an
 * alpha to UpdateViewCallBack, which moves the view. Exp and level runs use separate sets, so they
 * can overlap, and the isIn*Animation checks let callers queue work. init must be called first,
 * because every distance stays 0 until then.
 */
package com.bralefen.yuewan.gift.level;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.LivingLog;

public class LevelAnimation {


    /**
     * Durations are in milliseconds.
     */
    static final int LEVEL_ENTER_DURATION = 600;
    static final int LEVEL_EXIT_DURATION = 600;
    static final int EXP_ENTER_DURATION = 300;
    static final int EXP_EXIT_DURATION = 300;

    /**
     * Hold time between the end of the enter animation and the start of the exit animation.
     */
    static final int LEVEL_DELAY_DURATION = 1000;
    static final int EXP_DELAY_DURATION = 500;

    AnimatorSet expAnimationSet;
    AnimatorSet levelAnimationSet;

    int expEnterDistance;
    int expExitDistance;

    int levelEnterDistance;

    int levelExitDistance;

    /**
     * The offset runs from 0 to distance and alpha equals offset/distance, so the view fades in.
     * Example: at offset 45 with distance 90, alpha is 0.5.
     */
    Animator buildEnterAnimator(int distance, int duration, UpdateViewCallBack callBack) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, distance);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new LevelAnimationUpdateListener(callBack, distance) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                float alpha = 1.0f;
                // When distance is 0 (before init) this guard avoids dividing by zero and keeps
                // alpha at 1.
                if (getOffset() > 0) {
                    alpha = offset / getOffset();
                }
                if (getCallBack() != null) {
                    getCallBack().onViewLocationOnEnter(offset, alpha);
                }
            }
        });
        return valueAnimator;
    }

    /**
     * Alpha is 1 - offset/distance, so the view fades out. Example: at offset 35 with distance
     * 105, alpha is about 0.67.
     */
    Animator buildExitAnimator(int distance, int startDelay, int duration, UpdateViewCallBack callBack) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, distance);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new LevelAnimationUpdateListener(callBack, distance) {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                float alpha = 1.0f;
                if (getOffset() > 0) {
                    alpha = 1.0f - offset / getOffset();
                }
                if (getCallBack() != null) {
                    getCallBack().onViewLocationOnExit(offset, alpha);
                }
            }
        });
        return valueAnimator;
    }

    /**
     * Only sets that are still running are cancelled and nulled. Cancelling routes into the
     * callback's onAnimationEnd, so bound views are removed.
     */
    public void clearAnimation() {
        if (expAnimationSet != null && expAnimationSet.isRunning()) {
            expAnimationSet.cancel();
            expAnimationSet = null;
        }
        if (levelAnimationSet != null && levelAnimationSet.isRunning()) {
            levelAnimationSet.cancel();
            levelAnimationSet = null;
        }
    }

    public void doExpAnim(UpdateViewCallBack callBack) {
        Animator levelEnterAnimator = buildEnterAnimator(expEnterDistance, EXP_ENTER_DURATION, callBack);
        // The exit delay is 300 + 500 = 800 ms. Because both animators start together, the exit
        // begins 500 ms after the enter ends, for 1100 ms in total.
        Animator levelExitAnimator = buildExitAnimator(expExitDistance, EXP_ENTER_DURATION + EXP_DELAY_DURATION, EXP_EXIT_DURATION, callBack);
        // Each call overwrites the reference, so isInExpAnimation tracks only the latest exp set.
        expAnimationSet = new AnimatorSet();
        excuteAnimationSet(expAnimationSet, levelEnterAnimator, levelExitAnimator, callBack);
    }

    public boolean isInExpAnimation() {
        return expAnimationSet != null && expAnimationSet.isRunning();
    }

    public void doLevelAnim(UpdateViewCallBack callBack) {
        Animator levelEnterAnimator = buildEnterAnimator(levelEnterDistance, LEVEL_ENTER_DURATION, callBack);
        // The exit delay is 600 + 1000 = 1600 ms. Since the enter also takes 600 ms, the label
        // holds for 1000 ms and the whole run takes 2200 ms.
        Animator levelExitAnimator = buildExitAnimator(levelExitDistance, LEVEL_EXIT_DURATION + LEVEL_DELAY_DURATION, LEVEL_EXIT_DURATION, callBack);
        levelAnimationSet = new AnimatorSet();
        excuteAnimationSet(levelAnimationSet, levelEnterAnimator, levelExitAnimator, callBack);
    }

    public boolean isInLevelAnimation() {
        return levelAnimationSet != null && levelAnimationSet.isRunning();
    }

    /**
     * Start fires before the first frame, so the callback can create its view before
     * onViewLocationOnEnter. Both cancel and end call the callback's onAnimationEnd, so the view
     * is torn down either way.
     */
    void excuteAnimationSet(AnimatorSet animatorSet, Animator enterAnim, Animator exitAnim, UpdateViewCallBack callBack) {
        animatorSet.addListener(new LevelAnimationListener(callBack) {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (getCallBack() != null) {
                    getCallBack().onAnimationEnd();
                }
                LivingLog.log(LevelUpgradeView.TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getCallBack() != null) {
                    getCallBack().onAnimationEnd();
                }
                LivingLog.log(LevelUpgradeView.TAG, "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (getCallBack() != null) {
                    getCallBack().onAnimationStart();
                }
                LivingLog.log(LevelUpgradeView.TAG, "onAnimationStart");
            }
        });
        // Playing both animators together, with the delay on the exit animator, produces the hold
        // between enter and exit.
        animatorSet.playTogether(enterAnim, exitAnim);
        animatorSet.start();
    }

    /**
     * Converts dp to pixels; the exit travels 35dp on top of the 30dp enter.
     */
    public void init() {
        expEnterDistance = DensityUtil.dp2px(30.0f);
        expExitDistance = DensityUtil.dp2px(35.0f);

        levelEnterDistance = DensityUtil.dp2px(30.0f);
        levelExitDistance = DensityUtil.dp2px(35.0f);
    }

    /**
     * Stores the callback and the total distance for each animator, so each frame can compute
     * alpha.
     */
    public abstract class LevelAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        UpdateViewCallBack callBack;
        private int offset;

        public LevelAnimationUpdateListener(UpdateViewCallBack callBack, int offset) {
            this.callBack = callBack;
            this.offset = offset;
        }

        public UpdateViewCallBack getCallBack() {
            return callBack;
        }

        public int getOffset() {
            return offset;
        }
    }

    /**
     * Carries the callback into the set's lifecycle events.
     */
    public abstract class LevelAnimationListener implements Animator.AnimatorListener {
        UpdateViewCallBack callBack;

        public LevelAnimationListener(UpdateViewCallBack callBack) {
            this.callBack = callBack;
        }

        public UpdateViewCallBack getCallBack() {
            return callBack;
        }
    }
}
