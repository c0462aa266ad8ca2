/*
 * Hands a Fresco SimpleDraweeView's touches and geometry to a SmoothGestController, so that a
 * vertical drag moves, shrinks and fades the photo, and enter or exit animations move it between a
 * source rectangle and a full-width fit. Touches reach the controller before the view's own
 * handling, and moves the controller takes during a drag stop there. Geometry, alpha and scale
 * type come back through the listener installed in setOnAlphaChangeListener, which maps every
 * scale type onto the two the photo uses. Pending animations start from onDraw, reached through
 * the invalidate in transformIn and transformOut.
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

import com.facebook.drawee.view.SimpleDraweeView;

public class SmoothPhotoView extends SimpleDraweeView {
    private static final String TAG = SmoothPhotoView.class.getSimpleName();
    private SmoothGestController controller;
    private OnAlphaChangeListener alphaChangeListener;

    public SmoothPhotoView(Context context) {
        this(context, null);
    }

    public SmoothPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.controller.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initTransform(int width, int height) {
        init();
        // With true, a finished enter switches from the full-width fit to a transform covering the
        // whole screen from its top-left corner.
        this.controller.initTransform(width, height, true);
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener onAlphaChangeListener) {
        this.alphaChangeListener = onAlphaChangeListener;
        // This is the only place the controller gets a listener, so without this call no layout,
        // alpha or scale type change reaches the view, and taps are never forwarded.
        this.controller.setOnChangeListener(new SmoothGestController.OnChangeListener() {
            @Override
            public ViewParent getParentView() {
                return SmoothPhotoView.this.getParent();
            }

            @Override
            public void onAlphaChanged(float alpha) {
                if (SmoothPhotoView.this.alphaChangeListener != null) {
                    SmoothPhotoView.this.alphaChangeListener.onAlphaChange(alpha);
                }
            }

            @Override
            public void onLayoutChanged(int l, int t, int w, int h) {
                // The cast needs a parent that gives margin layout params, because the
                // controller's left and top become margins.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) SmoothPhotoView.this.getLayoutParams();
                // Params are replaced only when a value differs, which spares a layout pass for
                // animation frames that repeat the last integer geometry.
                if (params.height != h || params.width != w || params.leftMargin != l || params.topMargin != t) {
                    params.leftMargin = l;
                    params.topMargin = t;
                    params.width = w;
                    params.height = h;
                    SmoothPhotoView.this.setLayoutParams(params);
                }
            }

            @Override
            public void onScaleTypeChanged(ImageView.ScaleType scaleType) {
                // Anything other than CENTER_CROP is shown as FIT_CENTER
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    // The controller sends the scale type with every applied transform, so each
                    // branch sets it only when it would change.
                    if (SmoothPhotoView.this.getScaleType() != scaleType) {
                        SmoothPhotoView.this.setScaleType(scaleType);
                    }
                } else if (SmoothPhotoView.this.getScaleType() != ImageView.ScaleType.FIT_CENTER) {
                    SmoothPhotoView.this.setScaleType(ImageView.ScaleType.FIT_CENTER);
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
