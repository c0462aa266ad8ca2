// Stand-in for the app's native media utilities (com.utils.base.BaseTouch2): turns touches on a
// view into points on the render surface (through the view layout and the viewport) and reports
// down / move (with the distance moved since down) / up.
package com.utils.base;

import android.view.MotionEvent;

import com.bribenor.BaseRender;

/**
 * Maps each touch from view pixels into layout pixels, then from the viewport into surface pixels,
 * and skips a step whose sizes are not positive. For example, x=50 in a 100-wide view with a
 * 200-wide layout, a viewport at 20 that is 180 wide and a 360-wide surface gives 50*200/100=100,
 * then (100-20)*360/180=160. The display mode passed to setViewport is ignored.
 */
public class BaseTouch2 {
    public interface TouchCallback {
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y, float move);

        void onTouchUp();
    }

    private TouchCallback callback;
    private int surfaceWidth;
    private int surfaceHeight;
    private int viewportX;
    private int viewportY;
    private int viewportWidth;
    private int viewportHeight;
    private int layoutWidth;
    private int layoutHeight;
    private int viewWidth;
    private int viewHeight;
    private float downX;
    private float downY;

    public void init(TouchCallback callback) {
        this.callback = callback;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setViewport(BaseRender.DisplayMode mode, int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setViewLayout(int width, int height, int viewWidth, int viewHeight) {
        layoutWidth = width;
        layoutHeight = height;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public boolean onTouchEvent(MotionEvent event) {
        TouchCallback cb = callback;
        if (cb == null || event == null) {
            return false;
        }
        float x = mapX(event.getX());
        float y = mapY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                cb.onTouchDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                cb.onTouchMove(x, y, (float) Math.hypot(x - downX, y - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cb.onTouchUp();
                return true;
            default:
                return false;
        }
    }

    private float mapX(float viewX) {
        float x = viewWidth > 0 && layoutWidth > 0 ? viewX * layoutWidth / viewWidth : viewX;
        if (viewportWidth > 0 && surfaceWidth > 0) {
            x = (x - viewportX) * surfaceWidth / viewportWidth;
        }
        return x;
    }

    private float mapY(float viewY) {
        float y = viewHeight > 0 && layoutHeight > 0 ? viewY * layoutHeight / viewHeight : viewY;
        if (viewportHeight > 0 && surfaceHeight > 0) {
            y = (y - viewportY) * surfaceHeight / viewportHeight;
        }
        return y;
    }

    public void release() {
        callback = null;
    }
}
