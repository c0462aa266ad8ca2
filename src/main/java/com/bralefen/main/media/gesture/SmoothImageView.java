/*
 * Hands an AppCompatImageView's touches and geometry to a SmoothGestController, so that a vertical
 * drag moves, shrinks and fades the image, and enter or exit animations move it between a source
 * rectangle and a full-width fit. Touches reach the controller before the image's own handling,
 * and moves the controller takes during a drag stop there. Geometry, alpha and scale type come
 * back through the listener installed in setOnAlphaChangeListener, and none reach the view before
 * that call. Pending animations start from onDraw.
 */
package com.bralefen.main.media.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class SmoothImageView extends AppCompatImageView {
    private static final String TAG = SmoothImageView.class.getSimpleName();
    private SmoothGestController controller;
    private OnAlphaChangeListener alphaChangeListener;

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (this.controller == null) {
            this.controller = new SmoothGestController();
        }
    }

    public SmoothGestController getGestController() {
        return this.controller;
    }

    public void initTransform(int width, int height) {
        init();
        // With false, the final transform stays the full-width fit with CENTER_CROP, so the scale
        // type does not change once an enter finishes.
        this.controller.initTransform(width, height, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.controller.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener onAlphaChangeListener) {
        this.alphaChangeListener = onAlphaChangeListener;
        // This is the only place the controller gets a listener, so without this call no layout,
        // alpha or scale type change reaches the view; taps go to the listener's empty default
        // onClick.
        this.controller.setOnChangeListener(new SmoothGestController.OnChangeListener() {
            @Override
            public ViewParent getParentView() {
                return SmoothImageView.this.getParent();
            }

            @Override
            public void onAlphaChanged(float alpha) {
                if (SmoothImageView.this.alphaChangeListener != null) {
                    SmoothImageView.this.alphaChangeListener.onAlphaChange(alpha);
                }
            }

            @Override
            public void onLayoutChanged(int l, int t, int w, int h) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) SmoothImageView.this.getLayoutParams();
                // Params are replaced only when a value differs, which spares a layout pass for
                // frames with the same integer geometry; the cast needs a parent that gives margin
                // layout params.
                if (params.height != h || params.width != w || params.leftMargin != l || params.topMargin != t) {
                    params.leftMargin = l;
                    params.topMargin = t;
                    params.width = w;
                    params.height = h;
                    SmoothImageView.this.setLayoutParams(params);
                }
            }

            @Override
            public void onScaleTypeChanged(ImageView.ScaleType scaleType) {
                // The controller sends the scale type with every applied transform, so the
                // comparison avoids resetting it each time.
                if (SmoothImageView.this.getScaleType() != scaleType) {
                    SmoothImageView.this.setScaleType(scaleType);
                }
            }
        });
    }

    public void setLockAndThreshold(boolean locked, float inThreshold) {
        this.controller.setLockAndThreshold(locked, inThreshold);
    }

    public void setOnTransformListener(SmoothGestController.onTransformListener onTransformListener) {
        this.controller.setOnTransformListener(onTransformListener);
    }

    public void setImageRect(Rect r) {
        this.controller.setImageRect(r);
    }

    public void transformIn() {
        this.controller.transformIn();
        invalidate();
    }

    public void transformOut() {
        this.controller.transformOut();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A pending enter or exit animation starts on the first draw after transformIn or
        // transformOut invalidates.
        this.controller.startPendingAnimation();
        super.onDraw(canvas);
    }
}
