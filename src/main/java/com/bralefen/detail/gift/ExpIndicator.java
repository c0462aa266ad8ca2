/*
 * Experience progress bar that fills as gifts add experience. bindGift turns a gift's experience
 * value into added experience, stores it through UserUtils, and then either plays a two-phase
 * level-up fill or calls refresh, which sizes the bar to the fraction of the current level
 * reached. A separate thumb view, sized by showPending, previews pending experience past the bar's
 * end. While a level-up animation runs, ordinary refreshes are postponed through a main-thread
 * WeakHandler message, and the listener hears when a fill finishes or the level changes.
 */
package com.bralefen.detail.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ViewUtilsLite;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpIndicator extends FrameLayout implements WeakHandler.IHandler {
    public static String TAG = "ExpIndicator";
    /**
     * Message code for the delayed refresh; removeMessages uses it to keep at most one pending.
     */
    private static final int MSG_ANIMATE = 0xa6;
    private ValueAnimator fillAnimator;
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private ImageView progressBar;
    private ImageView thumb;
    private ValueAnimator widthAnimator;
    /**
     * True between start and end of widthAnimator; showPending checks it together with isRunning
     * before drawing the preview.
     */
    private boolean animating = false;
    private ExpListener listener;
    private AnimatorSet setAnimator;

    public ExpIndicator(@NonNull Context context) {
        this(context, null);
    }

    public ExpIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.i7, this);
        progressBar = findViewById(R.id.Tt);
        thumb = findViewById(R.id.o1);
    }

    /**
     * @param rate 0-1
     */
    private void animateThumb(final int width, final float rate) {
        // Thumb width grows from 0 to the previewed share of width plus a padding, and the thumb
        // sits padding pixels left of the bar's right edge so the two overlap. Example: width 300,
        // rate 0.2 and a padding of 30 px give a target of 90; a rate of 1 or more uses the full
        // width.
        if (fillAnimator != null && fillAnimator.isRunning()) {
            fillAnimator.cancel();
        }
        thumb.clearAnimation();
        final int padding = DisplayUtils.dip2px(10f);
        final int targetWidth = (rate >= 1 ? width : (int) (rate * width)) + padding;
        fillAnimator = ValueAnimator.ofInt(0, targetWidth);
        fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = getLayoutParamsOf(thumb);
                if (layoutParams == null) return;
                layoutParams.width = (int) animation.getAnimatedValue();
                thumb.setX(progressBar.getX() + progressBar.getMeasuredWidth() - padding);
                thumb.setLayoutParams(layoutParams);
            }
        });
        fillAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup.LayoutParams layoutParams = getLayoutParamsOf(thumb);
                if (layoutParams == null) return;
                // Writing the exact target here makes the final width independent of the last
                // animated frame.
                layoutParams.width = targetWidth;
                thumb.setX(progressBar.getX() + progressBar.getMeasuredWidth() - padding);
                thumb.setLayoutParams(layoutParams);
            }
        });
        fillAnimator.setDuration(500);
        fillAnimator.start();
    }

    private void animateLevelUp() {
        // First phase fills the bar from its current width to this view's full measured width;
        // second phase restarts from 0 and grows to the new level's progress. The set's 500 ms
        // duration applies to each child, so the whole run takes one second.
        thumb.setVisibility(View.INVISIBLE);
        if (setAnimator != null && setAnimator.isRunning()) {
            setAnimator.cancel();
        }
        setAnimator = new AnimatorSet();
        ValueAnimator firstHalfAnimator = ValueAnimator.ofInt(progressBar.getMeasuredWidth(), getMeasuredWidth());
        firstHalfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                if (layoutParams == null) return;
                thumb.setVisibility(View.INVISIBLE);
                layoutParams.width = (int) animation.getAnimatedValue();
                progressBar.setLayoutParams(layoutParams);
            }
        });
        // If a threshold lookup fails, progress stays 0 and the second phase ends with an empty
        // bar.
        float progress = 0;
        try {
            progress = getLevelProgress();
        } catch (JSONException ignored) {
        }
        int targetWidth = (int) (progress >= 1 ? getMeasuredWidth() : progress * getMeasuredWidth());
        ValueAnimator secondHalfAnimator = ValueAnimator.ofInt(0, targetWidth);
        secondHalfAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                if (layoutParams == null) return;
                thumb.setVisibility(View.INVISIBLE);
                layoutParams.width = (int) animation.getAnimatedValue();
                progressBar.setLayoutParams(layoutParams);
            }
        });


        setAnimator.setTarget(progressBar);
        setAnimator.setDuration(500);
        setAnimator.playSequentially(firstHalfAnimator, secondHalfAnimator);
        setAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
                if (layoutParams == null) return;
                // Fixes the final width and notifies the listener; the thumb stays hidden
                // afterward.
                layoutParams.width = targetWidth;
                progressBar.setLayoutParams(layoutParams);
                progressBar.clearAnimation();
                if (listener != null) {
                    listener.onAnimationEnd2();
                }
            }
        });
        setAnimator.start();
    }

    void hideThumb() {
        if (thumb == null) return;
        thumb.setVisibility(View.INVISIBLE);
    }

    /**
     * @param rate 0-1
     */
    private void scheduleAnimate(float rate, View layout) {
        // Targets here are fractions of the parent's width, unlike the level-up fill, which uses
        // this view's width. Example: parent 300 px and rate 0.4 give 120; a rate of 1 or more
        // gives 300.
        int measuredWidth = ((View) getParent()).getMeasuredWidth();
        float targetWidth = rate >= 1 ? measuredWidth : measuredWidth * rate;
        // While the level-up set runs, the fill is retried 250 ms later instead of started, and
        // the older message is removed so retries never pile up.
        if (setAnimator != null && setAnimator.isRunning()) {
            handler.removeMessages(MSG_ANIMATE);
            PendingAnimateEntry msgObj = new PendingAnimateEntry();
            msgObj.targetWidth = targetWidth;
            Message msg = Message.obtain();
            msg.what = MSG_ANIMATE;
            msg.obj = msgObj;
            handler.sendMessageDelayed(msg, 250);
        } else {
            animateWidth(layout, (int) targetWidth);
        }
    }

    private void animateWidth(final View layout, final int targetWidth) {
        // Cancelling a running animator also runs its end listener, which writes that animator's
        // target width and notifies the listener.
        if (widthAnimator != null && widthAnimator.isRunning()) {
            widthAnimator.cancel();
        }
        progressBar.clearAnimation();
        widthAnimator = ValueAnimator.ofInt(progressBar.getMeasuredWidth(), targetWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams layoutParams = getLayoutParamsOf(layout);
                if (layoutParams == null) return;
                layoutParams.width = (int) valueAnimator.getAnimatedValue();
                layout.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cleared before the null check so missing LayoutParams cannot leave the flag
                // stuck true.
                animating = false;
                ViewGroup.LayoutParams layoutParams = getLayoutParamsOf(layout);
                if (layoutParams == null) return;
                layoutParams.width = targetWidth;
                layout.setLayoutParams(layoutParams);
                if (listener != null) {
                    listener.onAnimationEnd2();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        widthAnimator.setDuration(500);
        widthAnimator.start();
    }

    void setListener(ExpIndicator.ExpListener listener) {
        this.listener = listener;
    }

    @Nullable
    private ViewGroup.LayoutParams getLayoutParamsOf(View progressBar) {
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        if (layoutParams == null) {
            return null;
        }
        return layoutParams;
    }

    /**
     * Fraction of the way from the current level's start to the next level's start. Example:
     * starts 100 and 200 with 150 experience give 0.5; at max level the result is 1.
     */
    private float getLevelProgress() throws JSONException {
        if (ExpFacade.getInstance().isMaxLevel()) {
            return 1;
        }
        long leftThreshold = ExpFacade.getInstance().getCurrentLevelThreshold();
        long rightThreshold = ExpFacade.getInstance().getNextLevelThreshold();
        return (float) (UserUtilsLite.getExp() - leftThreshold) * 1.0f / (rightThreshold - leftThreshold);
    }

    private void addExp(int value) throws JSONException {
        // The new level is computed before exp is written, since getLevelForExp walks up from the
        // stored level. The log reads exp after setExp, so both logged exp values are the new
        // total.
        long afterAddExp = UserUtilsLite.getExp() + value;
        int afterAddLevel = ExpFacade.getInstance().getLevelForExp(afterAddExp);
        UserUtils.setExp(afterAddExp);
        if (afterAddLevel != UserUtilsLite.getLevel()) {
            HLog.write2File(TAG, " perform success animate: "
                    + " local user level: " + UserUtilsLite.getLevel()
                    + " local user exp: " + UserUtilsLite.getExp()
                    + " added user exp: " + value
                    + " up to level: " + afterAddLevel
                    + " obtained exp: " + afterAddExp);
            UserUtils.setLevel(afterAddLevel);
            // The listener hears the new level before the level-up animation starts, so the label
            // changes at once.
            if (listener != null) {
                listener.onLevelChanged(afterAddLevel);
            }
            animateLevelUp();
        } else {
            refresh();
        }
    }

    private class PendingAnimateEntry {
        float targetWidth;
    }

    @Override
    public void handleMessage(Message message) {
        refresh();
    }

    /**
     * Hides the preview while the main fill runs. Otherwise the preview share is capped at the gap
     * to the next level: with starts 100 and 200 and 150 experience, diffValue 80 overshoots 200
     * and gives 0.5, while diffValue 30 gives 0.3.
     */
    public void showPending(long diffValue) {
        if (widthAnimator != null && widthAnimator.isRunning() && animating) {
            thumb.setVisibility(View.INVISIBLE);
        } else {
            thumb.setVisibility(View.VISIBLE);
            int measuredWidth = ((View) getParent()).getMeasuredWidth();
            try {
                long currentThreshold = ExpFacade.getInstance().getCurrentLevelThreshold();
                long currentExp = UserUtilsLite.getExp();
                long nextLevelThreshold = ExpFacade.getInstance().getNextLevelThreshold();
                if (currentExp + diffValue > ExpFacade.getInstance().getNextLevelThreshold()) {
                    animateThumb(measuredWidth, (nextLevelThreshold - currentExp) * 1.0f / (nextLevelThreshold - currentThreshold));
                } else {
                    animateThumb(measuredWidth, diffValue * 1.0f / (nextLevelThreshold - currentThreshold));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * A failed lookup is logged, and progress 0 then animates the bar toward empty.
     */
    public void refresh() {
        float progress = 0;
        try {
            progress = getLevelProgress();
        } catch (Exception e) {
            HLog.write2File(TAG, e.getMessage());
        }
        thumb.setVisibility(View.INVISIBLE);
        scheduleAnimate(progress, progressBar);
    }

    /**
     * payload and gift.property must be non-null. descexp is parsed as an integer and multiplied
     * by customRepeat.number when that is nonzero; for example "5" with number 3 adds 15. An empty
     * descexp leaves experience unchanged, and parse or lookup errors are only logged.
     */
    public void bindGift(GiftModel gift, JSONObject payload) {
        thumb.setVisibility(View.INVISIBLE);
        JSONObject repeatObject = payload.optJSONObject("customRepeat");
        String descexp = gift.property.descexp;
        if (TextUtils.isEmpty(descexp)) {
            return;
        }
        try {
            int value = Integer.parseInt(descexp);
            if (repeatObject != null) {
                long number = repeatObject.optLong("number");
                if (number != 0) {
                    value = (int) (number * value);
                }
            }
            addExp(value);
        } catch (Exception e) {
            HLog.write2File(TAG, e.getMessage());
        }
    }

    public void cancelAll() {
        // Cancelling running animators fires their end listeners, which write target widths;
        // resizing the bar to 0 by 4 dp afterwards lets the reset win, and removing the message
        // stops a queued refresh from refilling it.
        if (fillAnimator != null) {
            fillAnimator.cancel();
        }
        if (widthAnimator != null) {
            widthAnimator.cancel();
        }
        if (setAnimator != null) {
            setAnimator.cancel();
        }
        ViewUtilsLite.setSize(progressBar, 0, DisplayUtils.dip2px(4f));
        handler.removeMessages(MSG_ANIMATE);
    }

    /**
     * onAnimationEnd2 follows a completed fill or level-up animation, and onLevelChanged follows a
     * level change in addExp.
     */
    interface ExpListener {
        void onAnimationEnd2();

        void onLevelChanged(int level);

        void onCancel();
    }
}
