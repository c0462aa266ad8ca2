package com.prinono.zego.widgets;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags a view (the link video window) by its translation while a finger moves on the view it is
 * set on. Each axis can be switched off, and when bounds are set the view is kept inside them
 * (0..boundWidth, 0..boundHeight in its parent). A touch that ends without moving past the touch
 * slop is a tap: it clicks the view the listener is set on (the seat's cover), as the listener
 * takes the touch from the view's own click handling.
 */
public class MyDragListener2 implements View.OnTouchListener {

    public interface OnDragTouchCallback {
        void onDragTouchDown();

        void onDragTouchUp();
    }

    private final View target;
    private OnDragTouchCallback callback;
    private boolean dragEnabledX = true;
    private boolean dragEnabledY = true;
    private boolean touchEnabled = true;
    private int boundWidth;
    private int boundHeight;
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    private boolean moved;

    public MyDragListener2(View target) {
        this.target = target;
    }

    public void setDragTouchCallback(OnDragTouchCallback callback) {
        this.callback = callback;
    }

    public void setDragEnabledX(boolean enabled) {
        dragEnabledX = enabled;
    }

    public void setDragEnabledY(boolean enabled) {
        dragEnabledY = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragBounds(int width, int height) {
        boundWidth = width;
        boundHeight = height;
        updateState();
    }

    /** Moves the view back inside the bounds, if it is out of them. */
    public void updateState() {
        target.setTranslationX(clamp(target.getTranslationX(), target.getLeft(), target.getWidth(), boundWidth));
        target.setTranslationY(clamp(target.getTranslationY(), target.getTop(), target.getHeight(), boundHeight));
    }

    private static float clamp(float translation, int start, int size, int bound) {
        if (bound <= 0) {
            return translation;
        }
        float pos = start + translation;
        if (pos + size > bound) {
            pos = bound - size;
        }
        if (pos < 0) {
            pos = 0;
        }
        return pos - start;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = target.getTranslationX();
                downTranslationY = target.getTranslationY();
                moved = false;
                if (callback != null) {
                    callback.onDragTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = android.view.ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                moved |= Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop;
                if (dragEnabledX) {
                    target.setTranslationX(clamp(downTranslationX + event.getRawX() - downRawX, target.getLeft(), target.getWidth(), boundWidth));
                }
                if (dragEnabledY) {
                    target.setTranslationY(clamp(downTranslationY + event.getRawY() - downRawY, target.getTop(), target.getHeight(), boundHeight));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callback != null) {
                    callback.onDragTouchUp();
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved) {
                    v.performClick();
                }
                return true;
            default:
                return false;
        }
    }
}
