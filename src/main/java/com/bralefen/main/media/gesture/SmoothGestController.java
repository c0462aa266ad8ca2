/*
 * Drives a view's position, size and alpha for a drag-to-dismiss gesture and for enter and exit
 * animations between a source rectangle and a full-width fit. initTransform builds start, origin,
 * full and final transforms from the drawable size, imageRect and screen size, and
 * currentTransform then tracks the live geometry. handleTouchEvent routes down, move and up to
 * handlers that follow a vertical drag. On release they pick a spring-back or an exit by comparing
 * the shrink against inThreshold. Every change goes out through the OnChangeListener as integer
 * layout values and a 0 to 255 alpha, and status changes go out through onTransformListener.
 */
package com.bralefen.main.media.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.prinono.zego.uitl.PlayViewUtil;

public class SmoothGestController {
    private static final String TAG = SmoothGestController.class.getSimpleName();
    /**
     * Static, so setAnimationDuration changes the duration for every controller, including ones
     * already built.
     */
    public static int animDuration = 300;
    /**
     * Five dp converted by DensityUtil, computed once when the class loads; a vertical move
     * shorter than this never starts a drag.
     */
    private static final int touchSlop;
    /**
     * NORMAL at rest, MOVE while dragging, IN and OUT while animating toward full or origin, END
     * once an exit animation has finished.
     */
    private Status status = Status.STATE_NORMAL;
    private Transform currentTransform;
    private Transform finalTransform;
    /**
     * A drag that ends with a height ratio above this springs back; any other drag animates out.
     */
    private float inThreshold = 0.75f;
    private Transform fullTransform;
    private Transform originTransform;
    private Transform startTransform;
    private OnChangeListener changeListener;
    private onTransformListener transformListener;
    private Rect imageRect;
    /**
     * Set by transformIn and transformOut, and cleared once startPendingAnimation has launched the
     * animation on the next draw.
     */
    private boolean needsAnimation;
    private int downX;
    private int downY;
    private boolean touchInRect;
    /**
     * Time of the last reported tap in milliseconds, used to drop taps that come within 600 ms of
     * it.
     */
    private long lastTapTime;
    private boolean locked;

    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT, STATE_MOVE, STATE_END
    }

    public static abstract class OnChangeListener {
        public abstract void onAlphaChanged(float alpha);

        public abstract void onLayoutChanged(int left, int top, int width, int height);

        public abstract ViewParent getParentView();

        public void onClick() {
        }

        public abstract void onScaleTypeChanged(ImageView.ScaleType scaleType);
    }

    /**
     * Pixel geometry, alpha from 0 to 255, the scale type to show and, set on fullTransform only,
     * the ratio of screen width to drawable width.
     */
    private class Transform implements Cloneable {
        float left;
        float top;
        float width;
        float height;
        int alpha;
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
        float scale;

        @Override
        public Transform clone() {
            Transform transform = null;
            try {
                // Every field is a primitive or an enum, so the shallow copy can be changed
                // without touching the transform it came from.
                transform = (Transform) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return transform;
        }

        @Override
        public String toString() {
            return String.format("transform left: %f, top: %f, width: %f, height: %f, alpha: %d", new Object[]{Float.valueOf(this.left), Float.valueOf(this.top), Float.valueOf(this.width), Float.valueOf(this.height), Integer.valueOf(this.alpha)});
        }
    }

    public interface onTransformListener {
        void onTransform(Status status);
    }

    static {
        touchSlop = DensityUtil.dpToPx(5.0f);
    }

    private float getMoveScale() {
        // 1.0 at rest and falling as the drag grows; it sets width and alpha, and decides the
        // release.
        return this.currentTransform.height / this.fullTransform.height;
    }

    /**
     * ACTION_CANCEL also lands here, so a cancel ends a drag just like a lift but never counts as a tap.
     */
    private boolean onActionUp(MotionEvent event) {
        if (this.status == Status.STATE_MOVE) {
            // With a full height of 540, a 200 px drag leaves height 470 and a ratio of 0.87,
            // above 0.75, so the view springs back; a 600 px drag leaves 330 and 0.61, so it goes
            // out.
            if (getMoveScale() > this.inThreshold) {
                this.status = Status.STATE_IN;
                animateTransform(this.currentTransform, this.fullTransform);
            } else {
                this.status = Status.STATE_OUT;
                animateTransform(this.currentTransform, this.originTransform);
            }
            return true;
        }
        // Taps are reported at most once per 600 ms
        long curTime = System.currentTimeMillis();
        if (event.getAction() == MotionEvent.ACTION_UP && curTime - this.lastTapTime > 600) {
            OnChangeListener onChangeListener = this.changeListener;
            if (onChangeListener != null) {
                this.lastTapTime = curTime;
                onChangeListener.onClick();
            }
        }
        this.status = Status.STATE_NORMAL;
        return false;
    }

    private boolean onActionMove(MotionEvent event) {
        // Moves from a touch that began outside the view's vertical span never become drags.
        if (!this.touchInRect) {
            return false;
        }
        int curX = (int) event.getRawX();
        int curY = (int) event.getRawY();
        int changeX = curX - this.downX;
        int changeY = curY - this.downY;
        if (this.status != Status.STATE_MOVE) {
            boolean isVertical;
            // A drag starts only when vertical travel both exceeds horizontal travel and reaches
            // touchSlop; a short or mostly sideways move leaves status unchanged and the event
            // unconsumed.
            if (Math.abs(changeY) > Math.abs(changeX) && Math.abs(changeY) >= touchSlop) {
                isVertical = true;
            } else {
                isVertical = false;
            }
            if (isVertical) {
                this.status = Status.STATE_MOVE;
            }
            // This runs on every in-span move until a drag begins, even a sideways one, so the
            // parent stops intercepting as soon as the finger moves.
            if (this.changeListener != null) {
                this.changeListener.getParentView().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (this.status == Status.STATE_MOVE) {
            Transform transform = this.currentTransform;
            // With a full transform 1080 by 540 at top 690, a move of changeY 200 and changeX 0
            // gives top 890, height 470, scale about 0.87, width about 940, left 70 and alpha 221;
            // height shrinks 0.35 px per px in either direction.
            transform.top = ((float) changeY) + this.fullTransform.top;
            transform.height = this.fullTransform.height - (((float) Math.abs(changeY)) * 0.35f);
            float scale = getMoveScale();
            transform = this.currentTransform;
            transform.width = this.fullTransform.width * scale;
            // Centering uses the full width, which matches the zero left that initTransform gives
            // fullTransform; adding changeX then lets the view follow the finger sideways.
            transform.left = (this.fullTransform.width - transform.width) / 2.0f;
            transform.left += (float) changeX;
            transform.alpha = (int) (255.0f * scale);
            applyTransform(transform);
            LivingLog.debug(TAG, String.format("move scale: %f, transform: %s", new Object[]{Float.valueOf(scale), this.currentTransform.toString()}));
            return true;
        }
        return false;
    }

    private boolean onActionDown(MotionEvent event) {
        this.downX = (int) event.getRawX();
        this.downY = (int) event.getRawY();
        // Only the vertical extent of the current transform is checked
        int startY = (int) this.currentTransform.top;
        int endY = (int) (this.currentTransform.height + this.currentTransform.top);
        if (this.downY < startY || endY < this.downY) {
            this.touchInRect = false;
        } else {
            this.touchInRect = true;
        }
        // Each new gesture starts from rest, so no status from an earlier gesture carries into the
        // next one.
        this.status = Status.STATE_NORMAL;
        return this.touchInRect;
    }

    public static void setAnimationDuration(int duration) {
        animDuration = duration;
    }

    /**
     * Sends the scale type, the geometry truncated to ints and the alpha, then the current status;
     * animation frames bypass this and send only geometry and alpha.
     */
    private void applyTransform(Transform transform) {
        if (this.changeListener != null) {
            this.changeListener.onScaleTypeChanged(transform.scaleType);
        }
        if (this.changeListener != null) {
            this.changeListener.onLayoutChanged((int) transform.left, (int) transform.top, (int) transform.width, (int) transform.height);
        }
        if (this.changeListener != null) {
            this.changeListener.onAlphaChanged((float) transform.alpha);
        }
        if (this.transformListener != null) {
            this.transformListener.onTransform(this.status);
        }
    }

    private void animateTransform(final Transform beginTransform, final Transform endTransform) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration((long) animDuration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Alpha animates as an int and the four geometry values as floats; the scale type stays as
        // last applied for the whole animation.
        valueAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("animAlpha", new int[]{beginTransform.alpha, endTransform.alpha}), PropertyValuesHolder.ofFloat("animLeft", new float[]{beginTransform.left, endTransform.left}), PropertyValuesHolder.ofFloat("animTop", new float[]{beginTransform.top, endTransform.top}), PropertyValuesHolder.ofFloat("animWidth", new float[]{beginTransform.width, endTransform.width}), PropertyValuesHolder.ofFloat("animHeight", new float[]{beginTransform.height, endTransform.height})});
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = ((Integer) animation.getAnimatedValue("animAlpha")).intValue();
                float left = ((Float) animation.getAnimatedValue("animLeft")).floatValue();
                float top = ((Float) animation.getAnimatedValue("animTop")).floatValue();
                float width = ((Float) animation.getAnimatedValue("animWidth")).floatValue();
                float height = ((Float) animation.getAnimatedValue("animHeight")).floatValue();
                if (SmoothGestController.this.changeListener != null) {
                    SmoothGestController.this.changeListener.onLayoutChanged((int) left, (int) top, (int) width, (int) height);
                }
                if (SmoothGestController.this.changeListener != null) {
                    SmoothGestController.this.changeListener.onAlphaChanged((float) alpha);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After an enter or spring-back the view settles on finalTransform and
                // currentTransform is reset to full, so the next drag measures from the full fit;
                // an exit leaves currentTransform as it was.
                if (SmoothGestController.this.status == Status.STATE_IN) {
                    SmoothGestController.this.status = Status.STATE_NORMAL;
                    SmoothGestController.this.applyTransform(SmoothGestController.this.finalTransform);
                    SmoothGestController.this.currentTransform = SmoothGestController.this.fullTransform.clone();
                } else if (SmoothGestController.this.status == Status.STATE_MOVE) {
                    SmoothGestController.this.status = Status.STATE_NORMAL;
                    SmoothGestController.this.currentTransform = SmoothGestController.this.fullTransform.clone();
                } else if (SmoothGestController.this.status == Status.STATE_OUT) {
                    SmoothGestController.this.status = Status.STATE_END;
                }
                // The listener hears NORMAL after an enter or spring-back, END after an exit;
                // after an enter it hears NORMAL twice, because applyTransform already reported
                // it.
                if (SmoothGestController.this.transformListener != null) {
                    SmoothGestController.this.transformListener.onTransform(SmoothGestController.this.status);
                }
            }
        });
        valueAnimator.start();
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Stays null until initTransform has run with nonzero sizes, so touches pass straight
        // through before then.
        if (this.currentTransform == null) {
            return false;
        }
        if (this.locked) {
            return false;
        }
        // Clearing touchInRect stops a move that arrives before the next down from starting a drag
        // once the animation ends.
        if (this.status == Status.STATE_IN || this.status == Status.STATE_OUT) {
            this.touchInRect = false;
            return false;
        }
        // Multi-touch events are left to the view's own handling.
        if (event.getPointerCount() > 1) {
            return false;
        }
        // Down and up always return false so children still receive them; only a move during a
        // drag is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                return onActionMove(event);
            default:
                break;
        }
        return false;
    }

    public float getScale() {
        return this.fullTransform.scale;
    }

    public void initTransform(int drawW, int drawH, boolean hasFinal) {
        int screenW = DisplayUtils.getScreenWidth();
        int screenH = PlayViewUtil.getScreenHeight();
        // A zero width or height returns without building transforms, leaving any earlier ones in
        // place.
        if (drawW != 0 && drawH != 0) {
            // With no rect set, an empty Rect is used, so the origin has zero size at the top-left
            // corner.
            if (this.imageRect == null) {
                this.imageRect = new Rect();
            }
            // Uses the rect's position with the drawable's own size and zero alpha; transformIn
            // applies it once before the animation from originTransform begins.
            this.startTransform = new Transform();
            this.startTransform.scaleType = ImageView.ScaleType.CENTER_CROP;
            this.startTransform.left = (float) this.imageRect.left;
            this.startTransform.top = (float) this.imageRect.top;
            this.startTransform.width = (float) drawW;
            this.startTransform.height = (float) drawH;
            this.startTransform.alpha = 0;
            this.originTransform = new Transform();
            this.originTransform.alpha = 0;
            this.originTransform.scaleType = ImageView.ScaleType.CENTER_CROP;
            this.originTransform.left = (float) this.imageRect.left;
            this.originTransform.top = (float) this.imageRect.top;
            this.originTransform.width = (float) this.imageRect.width();
            this.originTransform.height = (float) this.imageRect.height();
            this.fullTransform = new Transform();
            this.fullTransform.alpha = 255;
            this.fullTransform.left = 0.0f;
            // Keeps the drawable's aspect at screen width and centers it vertically; a 1000 by 500
            // drawable on a 1080 by 1920 screen gives height 540, top 690 and scale 1.08.
            this.fullTransform.top = (float) ((screenH - ((int) (((float) drawH) / ((float) drawW) * ((float) screenW)))) / 2);
            this.fullTransform.width = (float) screenW;
            this.fullTransform.scale = this.fullTransform.width / ((float) drawW);
            this.fullTransform.height = (float) ((int) (((float) drawH) / ((float) drawW) * ((float) screenW)));
            this.fullTransform.scaleType = ImageView.ScaleType.CENTER_CROP;
            this.currentTransform = this.fullTransform.clone();
            // With hasFinal, a finished enter switches to the whole screen with CENTER_INSIDE;
            // without it, the view stays on the full fit.
            if (hasFinal) {
                this.finalTransform = new Transform();
                this.finalTransform.scaleType = ImageView.ScaleType.CENTER_INSIDE;
                this.finalTransform.left = 0.0f;
                this.finalTransform.top = 0.0f;
                this.finalTransform.width = (float) screenW;
                this.finalTransform.height = (float) screenH;
                this.finalTransform.alpha = 255;
                return;
            }
            this.finalTransform = this.fullTransform.clone();
        }
    }

    public boolean isNormal() {
        return this.status == Status.STATE_NORMAL;
    }

    protected void startPendingAnimation() {
        // Called from a draw pass; clearing the flag stops the same request from starting another
        // animation on later draws.
        if (this.needsAnimation) {
            // An enter runs origin to full; any other pending status, as set by transformOut, runs
            // full to origin.
            if (this.status == Status.STATE_IN) {
                animateTransform(this.originTransform, this.fullTransform);
            } else {
                animateTransform(this.fullTransform, this.originTransform);
            }
            this.needsAnimation = false;
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.changeListener = onChangeListener;
    }

    public void setLockAndThreshold(boolean lock, float threshold) {
        this.locked = lock;
        this.inThreshold = threshold;
    }

    public void setOnTransformListener(onTransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public void setImageRect(Rect r) {
        this.imageRect = r;
    }

    public void transformIn() {
        // The start transform is applied before status becomes IN, so the transform listener hears
        // the previous status here.
        applyTransform(this.startTransform);
        this.needsAnimation = true;
        this.status = Status.STATE_IN;
    }

    public void transformOut() {
        // Status is set first, so the listener hears OUT as the view jumps to the full fit.
        this.needsAnimation = true;
        this.status = Status.STATE_OUT;
        applyTransform(this.fullTransform);
    }
}
