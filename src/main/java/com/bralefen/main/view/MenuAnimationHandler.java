package com.bralefen.main.view;

import android.animation.Animator;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Animates the items of a FloatingActionMenu out from its centre and back. When an item's
 * animation ends, restoreItemAfterAnimation leaves it in its final state: placed at its spot
 * after opening, taken off the screen after closing.
 */
public abstract class MenuAnimationHandler {

    public enum ActionType {
        OPENING, CLOSING
    }

    protected FloatingActionMenu menu;

    public void setMenu(FloatingActionMenu menu) {
        this.menu = menu;
    }

    public void animateOpen(Point centerPoint) {
        if (menu == null) {
            throw new IllegalStateException("MenuAnimationHandler has no menu");
        }
    }

    public void animateClose(Point centerPoint) {
        if (menu == null) {
            throw new IllegalStateException("MenuAnimationHandler has no menu");
        }
    }

    public abstract boolean isAnimating();

    protected abstract void setAnimating(boolean animating);

    protected void restoreItemAfterAnimation(FloatingActionMenu.Item item, ActionType actionType) {
        item.view.setTranslationX(0);
        item.view.setTranslationY(0);
        item.view.setRotation(0);
        item.view.setScaleX(1);
        item.view.setScaleY(1);
        item.view.setAlpha(1);
        if (actionType == ActionType.OPENING) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.view.getLayoutParams();
            params.setMargins(item.x, item.y, 0, 0);
            item.view.setLayoutParams(params);
        } else if (item.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.view.getParent()).removeView(item.view);
        }
    }

    /** Put on the animation that ends last: the menu stops counting as animating. */
    public class LastAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            setAnimating(true);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setAnimating(false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            setAnimating(false);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            setAnimating(true);
        }
    }
}
