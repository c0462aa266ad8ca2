/*
 * Wraps a FrameLayout around a SmoothGestController so that a vertical drag moves, shrinks and
 * fades the whole layout, and a release either springs it back or sends it to its source
 * rectangle. Each touch goes to the controller before the children, and a drag move the controller
 * takes never reaches them. The controller reports geometry through an OnChangeListener that this
 * class installs only in setOnAlphaChangeListener, where it rewrites the layout's margins and
 * size. Pending enter and exit animations start from dispatchDraw, so transformIn and transformOut
 * invalidate to reach it.
 */
package com.bralefen.main.media.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SmoothFrameLayout extends FrameLayout {
    private static final String TAG = SmoothFrameLayout.class.getSimpleName();
    private SmoothGestController controller;
    private OnAlphaChangeListener alphaChangeListener;
    /**
     * Receives taps from the controller, but only through the listener installed in
     * setOnAlphaChangeListener, so clicks arrive only after that call.
     */
    private MyListener myListener;

    public interface MyListener {
        void onClick();
    }

    public SmoothFrameLayout(Context context) {
        this(context, null);
    }

    public SmoothFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An animation queued by transformIn or transformOut begins on the first draw after the
        // invalidate those methods issue.
        this.controller.startPendingAnimation();
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the controller consumes an event, such as a move during a vertical drag, the
        // children never see it.
        if (this.controller.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initTransform(int width, int height) {
        init();
        // With false, the final transform equals the full-width fit, so an enter ends where its
        // animation stops.
        this.controller.initTransform(width, height, false);
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener onAlphaChangeListener) {
        this.alphaChangeListener = onAlphaChangeListener;
        this.controller.setOnChangeListener(new SmoothGestController.OnChangeListener() {
            // A layout has no scale type, so the value is ignored.
            @Override
            public void onScaleTypeChanged(ImageView.ScaleType scaleType) {
            }

            @Override
            public ViewParent getParentView() {
                return SmoothFrameLayout.this.getParent();
            }

            @Override
            public void onAlphaChanged(float alpha) {
                if (SmoothFrameLayout.this.alphaChangeListener != null) {
                    SmoothFrameLayout.this.alphaChangeListener.onAlphaChange(alpha);
                }
            }

            @Override
            public void onLayoutChanged(int l, int t, int w, int h) {
                // The cast needs a parent that gives margin layout params, because the
                // controller's left and top become margins.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) SmoothFrameLayout.this.getLayoutParams();
                // Skipping setLayoutParams when nothing changed spares a layout pass for animation
                // frames that repeat the last integer values.
                if (params.height != h || params.width != w || params.leftMargin != l || params.topMargin != t) {
                    params.leftMargin = l;
                    params.topMargin = t;
                    params.width = w;
                    params.height = h;
                    SmoothFrameLayout.this.setLayoutParams(params);
                }
            }

            @Override
            public void onClick() {
                if (SmoothFrameLayout.this.myListener != null) {
                    SmoothFrameLayout.this.myListener.onClick();
                }
            }
        });
    }

    public void setLockAndThreshold(boolean locked, float inThreshold) {
        this.controller.setLockAndThreshold(locked, inThreshold);
    }

    public void setMyListener(MyListener listener) {
        this.myListener = listener;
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
}
