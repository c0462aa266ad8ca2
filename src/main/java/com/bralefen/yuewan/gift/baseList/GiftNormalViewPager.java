/*
 * Watches the raw touch stream to find a drag past either end. dispatchTouchEvent saves the x
 * position on ACTION_DOWN and resets the report flag, and on each move it hands the distance from
 * that point to checkSide. Every event then goes on to ViewPager, so paging works as usual.
 */
package com.bralefen.yuewan.gift.baseList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * Gift page pager that also reports a swipe past either end: dragging right on the first page
 * calls onLeftSide, dragging left on the last page calls onRightSide, once per gesture.
 */
public class GiftNormalViewPager extends ViewPager {

    public interface onSideListener {
        void onLeftSide();

        void onRightSide();
    }

    private onSideListener sideListener;
    /**
     * The system's scaled touch slop, read once at construction.
     */
    private final int touchSlop;
    private float downX;
    /**
     * Set once a side is reported and cleared on the next ACTION_DOWN, so a long drag fires only
     * once.
     */
    private boolean sideReported;

    public GiftNormalViewPager(Context context) {
        this(context, null);
    }

    public GiftNormalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSideListener(onSideListener listener) {
        this.sideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                sideReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkSide(ev.getX() - downX);
                break;
            default:
                break;
        }
        // Nothing is consumed here; the pager's own handling decides the return value.
        return super.dispatchTouchEvent(ev);
    }

    private void checkSide(float dx) {
        // Does nothing when there is no listener or no adapter, and after the report for this
        // gesture.
        if (sideReported || sideListener == null || getAdapter() == null) {
            return;
        }
        int last = getAdapter().getCount() - 1;
        // The threshold is three touch slops; for example, with a slop of 8 px the finger must be
        // more than 24 px right of the down point on page 0.
        if (getCurrentItem() == 0 && dx > touchSlop * 3) {
            sideReported = true;
            sideListener.onLeftSide();
        } else if (getCurrentItem() == last && dx < -touchSlop * 3) {
            sideReported = true;
            sideListener.onRightSide();
        }
    }
}
