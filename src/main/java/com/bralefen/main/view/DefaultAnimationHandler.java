/*
 * Animates the sub-items of a floating action menu in and out from a center point. Opening starts
 * each item at zero scale and alpha, then grows it to full size while translating it to its slot
 * with a jelly interpolator. Closing reverses the translation while spinning, shrinking and fading
 * over 200 ms. Both directions stagger start times so that item 0 starts last, and both mark the
 * handler as animating. Each item gets a listener that calls restoreItemAfterAnimation, and item
 * 0's animator also gets one extra listener.
 */
package com.bralefen.main.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.bralefen.snackbar.bar.AnimationUtils;

/***
 * Default animation handler for the sub items of a FloatingActionMenu
 * */
public class DefaultAnimationHandler extends MenuAnimationHandler {


    /**
     * Opening length in milliseconds; closing uses a fixed 200 instead.
     */
    protected static final int OPEN_DURATION = 618;
    /**
     * Step in milliseconds between consecutive items' start delays.
     */
    protected static final int STAGGER_DELAY = 1;
    /**
     * Set false in the constructor and true whenever either animation starts; returned by
     * isAnimating.
     */
    private boolean animating;

    public DefaultAnimationHandler() {
        setAnimating(false);
    }

    @Override
    public void animateOpen(Point centerPoint) {
        super.animateOpen(centerPoint);
        setAnimating(true);
        Animator lastAnimator = null;
        for (int i = 0; i < menu.getSubActionItems().size(); i++) {
            FloatingActionMenu.Item item = menu.getSubActionItems().get(i);
            // Reset before animating so the item grows and fades in from nothing instead of
            // jumping from its previous state.
            item.view.setScaleX(0f);
            item.view.setScaleY(0f);
            item.view.setAlpha(0f);

            // Offset from the center point to the item's slot, shifted by half the item's size.
            // For example, x=100, center x=60 and width=40 give 60.
            PropertyValuesHolder px = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, item.x - centerPoint.x + item.width / 2);
            PropertyValuesHolder py = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, item.y - centerPoint.y + item.height / 2);
            PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
            PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f);

            ObjectAnimator itemAnimator = ObjectAnimator.ofPropertyValuesHolder(item.view, px, py, sx, sy, alpha);
            itemAnimator.setDuration(OPEN_DURATION);
            itemAnimator.setInterpolator(new AnimationUtils.JellyInterpolator());
            itemAnimator.addListener(new SubActionItemAnimationListener(item, ActionType.OPENING));
            // Item 0 is kept because it gets the largest start delay, so with equal durations it
            // is the last to finish; the extra listener is attached after the loop.
            if (i == 0) {
                lastAnimator = itemAnimator;
            }
            // The delay is (count - i) * STAGGER_DELAY, so with three items the delays are 3, 2
            // and 1 ms and the items start in reverse order.
            itemAnimator.setStartDelay((long) ((menu.getSubActionItems().size() - i) * STAGGER_DELAY));
            itemAnimator.start();
        }
        if (lastAnimator != null) {
            lastAnimator.addListener(new LastAnimationListener());
        }
    }

    @Override
    public void animateClose(Point centerPoint) {
        super.animateOpen(centerPoint);
        setAnimating(true);
        Animator lastAnimator = null;
        for (int i = 0; i < menu.getSubActionItems().size(); i++) {
            // Translation targets are the negated opening offsets, so an item opened to 60
            // animates its X translation toward -60.
            PropertyValuesHolder px = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_X,
                    -(menu.getSubActionItems().get(i).x - centerPoint.x + menu
                            .getSubActionItems().get(i).width / 2));
            PropertyValuesHolder py = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -(menu.getSubActionItems().get(i).y - centerPoint.y + menu
                    .getSubActionItems().get(i).height / 2));
            // Spins two full turns backwards while shrinking and fading to zero.
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, -720F);
            PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
            PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);

            ObjectAnimator itemAnimator = ObjectAnimator.ofPropertyValuesHolder(menu.getSubActionItems().get(i).view,
                    px, py, rotation, sx, sy, alpha);
            itemAnimator.setDuration(200);
            itemAnimator.setInterpolator(new AccelerateInterpolator());
            itemAnimator.addListener(new SubActionItemAnimationListener(menu.getSubActionItems().get(i), ActionType.CLOSING));
            // Same choice as when opening: item 0 starts last and so finishes last.
            if (i == 0) {
                lastAnimator = itemAnimator;
            }
            itemAnimator.setStartDelay((long) ((menu.getSubActionItems().size() - i) * STAGGER_DELAY));
            itemAnimator.start();
        }
        if (lastAnimator != null) {
            lastAnimator.addListener(new LastAnimationListener());
        }
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void setAnimating(boolean animating) {
        this.animating = animating;
    }


    /**
     * Binds one item and its direction to an animator so the item is restored when its animation
     * ends or is cancelled.
     */
    protected class SubActionItemAnimationListener implements Animator.AnimatorListener {
        private FloatingActionMenu.Item item;
        private ActionType actionType;

        public SubActionItemAnimationListener(FloatingActionMenu.Item item, ActionType actionType) {
            this.item = item;
            this.actionType = actionType;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            restoreItemAfterAnimation(item, actionType);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // Cancellation takes the same path as normal completion, so an interrupted item is
            // still restored.
            restoreItemAfterAnimation(item, actionType);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
