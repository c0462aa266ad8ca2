/*
 * Holds the runtime state of one gift animation: its views, rectangles, derived pixel positions,
 * the animator sets GiftAnimation stores into it, and multiply/combo counts mirrored into
 * buildData. computeLayout must run once startRect, endRect and buildData are set and before
 * GiftAnimation plays, because the animations read the positions and scales it derives. Every
 * count change refreshes the two counter views, whose visibility depends on state.
 */
package com.bralefen.detail.gift.send;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.bralefen.R;
import com.bralefen.gift.view.GiftMultiplyView;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ViewUtils;

public class GiftAnimData {
    public GiftAnimBuildData buildData;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_PAUSED = 3;

    public GiftAnimRunnable runnable;
    public View giftView;
    public View secondaryView;

    public Handler handler;

    public Rect startRect;
    public Rect endRect;
    public Rect anchorRect;

    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int anchorX;
    public int anchorY;
    public int boxWidth;
    public int boxHeight;

    public int state = STATE_IDLE;
    public int anchorOffsetY;

    public float iconScaleX;
    public float iconScaleY;

    public AnimatorSet fadeSet;
    public AnimatorSet exitSet;

    public int multiplyCount = 0;
    public int accumulatedCount = 0;

    public GiftAnimConfiig config = new GiftAnimConfiig();

    /**
     * multiplyCount is replaced while accumulatedCount grows by total. For example, from 2
     * accumulated, addCount(3, 3) leaves multiply 3 and accumulated 5. setCount replaces both
     * values instead. buildData must be non-null.
     */
    public void addCount(int delta, int total) {
        multiplyCount = delta;
        accumulatedCount += total;

        buildData.comboCount = multiplyCount;
        buildData.totalCount = accumulatedCount;
        updateMultiplyView();
    }

    public void setCount(int delta, int total) {
        multiplyCount = delta;
        accumulatedCount = total;

        buildData.comboCount = multiplyCount;
        buildData.totalCount = accumulatedCount;
        updateMultiplyView();
    }

    /**
     * Only running sets are cancelled. release then drops pending handler work and both set
     * references.
     */
    public void cancelAnimations() {
        if (fadeSet != null && fadeSet.isRunning()) {
            fadeSet.cancel();
        }
        if (exitSet != null && exitSet.isRunning()) {
            exitSet.cancel();
        }
        release();
    }

    public boolean hasAnchor() {
        return buildData.showPosition && anchorRect != null;
    }

    public boolean isStateFinished() {
        return state == STATE_FINISHED;
    }

    public void computeLayout() {
        // The box is endRect widened by 60dp and at least 60dp tall, and each position centres
        // that box on its rectangle. At density 1, an endRect of 100x40 gives a 160x60 box, and a
        // startRect at left 0 with width 100 gives startX = 0 + (100 - 160) / 2 = -30.
        boxWidth = endRect.width() + DensityUtil.dip2px(60.0f);
        boxHeight = Math.max(endRect.height(), DensityUtil.dip2px(60.0f));

        startX = startRect.left + (startRect.width() - boxWidth) / 2;
        startY = startRect.top + (startRect.height() - boxHeight) / 2;

        endX = endRect.left + (endRect.width() - boxWidth) / 2;
        endY = endRect.top + (endRect.height() - boxHeight) / 2;

        if (anchorRect != null) {
            anchorX = anchorRect.left + (anchorRect.width() - boxWidth) / 2;
            anchorY = anchorRect.top + (anchorRect.height() - boxHeight) / 2;
            // Fixed 70dp upward offset used with the anchor position.
            anchorOffsetY = -DensityUtil.dip2px(70.0f);
        }

        // Scale that maps the gift's native size to 48dp. At density 2 a width of 96 gives 96 / 96
        // = 1.0; a zero width or height gives an infinite float.
        iconScaleX = (float) DensityUtil.dip2px(48.0f) / buildData.width;
        iconScaleY = (float) DensityUtil.dip2px(48.0f) / buildData.height;
    }

    public void updateMultiplyView() {
        if (giftView != null) {
            GiftMultiplyView multiply = giftView.findViewById(R.id.gift_multiply);
            GiftMultiplyView combo = giftView.findViewById(R.id.gift_combo);

            multiply.setCount(multiplyCount);
            // The combo view gets the accumulated total when it is above 1, else the multiply
            // count when that is above 1.
            if (accumulatedCount > 1) {
                combo.showCombo(accumulatedCount);
            } else if (multiplyCount > 1) {
                combo.showCombo(multiplyCount);
            }

            // Both badges stay hidden while idle or active. When finished or paused, combo shows
            // if either count exceeds 1, and multiply shows only when both do.
            if (state == STATE_IDLE || state == STATE_ACTIVE) {
                ViewUtils.hide(combo);
                ViewUtils.hide(multiply);
            } else {
                if (accumulatedCount > 1) {
                    ViewUtils.show(combo);
                } else if (multiplyCount > 1) {
                    ViewUtils.show(combo);
                } else {
                    ViewUtils.hide(combo);
                }

                if (multiplyCount > 1 && accumulatedCount > 1) {
                    ViewUtils.show(multiply);
                } else {
                    ViewUtils.hide(multiply);
                }
            }
        }
    }

    public void release() {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler. Nulling the
            // field turns a second release into a no-op for it.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        fadeSet = null;
        exitSet = null;
    }
}
