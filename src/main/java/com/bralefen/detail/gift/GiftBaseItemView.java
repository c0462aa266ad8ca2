/*
 * Abstract base for gift cells: subclasses supply the image view, binding, reset and location
 * logic, and this class adds a breathing scale pulse for selected cells. updateBreathe starts the
 * pulse only when selected and not already pulsing, stopBreathe ends it and snaps the scale back
 * to 1, and every layout pass calls updateLocation so getLocationX stays current.
 */
package com.bralefen.detail.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.detail.gift.model.GiftModel;

public abstract class GiftBaseItemView extends RelativeLayout {
    protected GiftModel model;
    protected int location;
    public boolean selected = false;
    private boolean breathing = false;
    private AnimatorSet breatheAnimator;

    public GiftBaseItemView(Context context) {
        super(context);
        // init runs inside the superclass constructor, before the subclass's own field
        // initializers, which then overwrite anything init assigned to those fields.
        init(context);
    }

    public GiftBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    abstract public SimpleDraweeView getImageView();

    abstract public void init(Context context);

    abstract public void reset();

    abstract public void prepare();

    abstract public void bind(GiftModel model, boolean onPackFlag, boolean needEffect);

    public GiftModel getModel() {
        return model;
    }

    private void startBreathe(final View layout) {
        // Scales 1 to 1.1 on both axes, repeating indefinitely; each 800 ms cycle follows
        // BreatheInterpolator, which returns 0 at both ends, so a restart shows no jump.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(layout, "scaleX", new float[]{1f, 1.1f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(layout, "scaleY", new float[]{1f, 1.1f});
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        if (breatheAnimator != null) {
            breatheAnimator.cancel();
        }
        breatheAnimator = new AnimatorSet();
        breatheAnimator.playTogether(scaleXAnimator, scaleYAnimator);
        breatheAnimator.setDuration(800);
        breatheAnimator.setInterpolator(new BreatheInterpolator());
        breatheAnimator.start();
    }

    abstract public void updateLocation();

    public int getLocationX() {
        return location;
    }

    protected void stopBreathe(final View layout) {
        breathing = false;
        if (this.breatheAnimator != null) {
            this.breatheAnimator.cancel();
        }
        ViewPropertyAnimator animate = layout.animate();
        animate.scaleX(1f);
        animate.scaleY(1f);
        // Zero duration snaps the scale back to 1 without easing.
        animate.setDuration(0);
        animate.start();
    }

    protected void updateBreathe(final View layout) {
        // The breathing flag keeps repeated calls from restarting the pulse while selected stays
        // true.
        if (selected && !breathing) {
            breathing = true;
            startBreathe(layout);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateLocation();
    }

    // Rises over the first third of each cycle, then falls off (squared) over the rest.
    public static class BreatheInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            // Trace: input 0 gives 0, input 1/6 gives 0.5, input 1/3 peaks at 1, input 2/3 gives
            // 0.25, and input 1 falls outside both branches and gives 0.
            float value = 6 * input;
            if (value >= 0 && value < 6 * (1 - 0.6666666f)) {
                float period = 6 * 0.33333334f;
                return (float) (0.5 + 0.5 * Math.sin(3.1416f / period * (value - period / 2 - 0)));
            } else if (value >= 6 * (1 - 0.6666666f) && value < 6) {
                return (float) Math.pow(0.5 + 0.5 * Math.sin(3.1416f / (0.6666666f * 6) * (value - 2.6666667f * 6 / 2 - 0)), 2);
            }
            return 0;
        }
    }
}
