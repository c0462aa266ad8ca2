package com.bralefen.yuewan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the page below it.
 * Upward drags scroll the header off first; downward drags bring it back once the current page's
 * list (ScrollableHelper) is at its top. The page below is measured to the full height, so it
 * fills the layout once the header is gone.
 */
public class ScrollableLayout extends LinearLayout {

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private ScrollViewListener mScrollViewListener;
    private boolean mDispatchTouchEvent = true;
    private int mMaxY;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mChildCancelled;
    /** 1 while a fling moves the header up, -1 while it moves down */
    private int mFlingDirection;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    /**
     * With false the layout stops moving the header and passes every touch to its children.
     */
    public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
        this.mDispatchTouchEvent = dispatchTouchEvent;
    }

    /**
     * The scroll offset at which the header is fully hidden: the header's height.
     */
    public int getMaxY() {
        return mMaxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null) {
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            mMaxY = head.getMeasuredHeight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mDispatchTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = y;
                mLastY = y;
                mDragging = false;
                mChildCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                int deltaY = (int) (mLastY - y);
                mLastY = y;
                if (mDragging && shouldMoveHeader(deltaY)) {
                    scrollBy(0, deltaY);
                    if (!mChildCancelled) {
                        // Children lose the gesture once the header takes it.
                        mChildCancelled = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && mChildCancelled) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) -mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        mFlingDirection = velocityY > 0 ? 1 : -1;
                        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        invalidate();
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mChildCancelled) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Scrolls back so the whole header shows.
     */
    public void jumpToHeader() {
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    /**
     * Scrolls the header up by offset pixels (at most until it is gone).
     */
    public void jumpToHeaderIcon(int offset) {
        mScroller.forceFinished(true);
        scrollTo(0, offset);
    }

    private boolean shouldMoveHeader(int deltaY) {
        if (deltaY > 0) {
            return getScrollY() < mMaxY;
        }
        return deltaY < 0 && getScrollY() > 0 && mHelper.isTop();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            if (mFlingDirection > 0 && getScrollY() >= mMaxY) {
                // Header gone: the rest of the fling goes to the page's list.
                mHelper.smoothScrollBy((int) mScroller.getCurrVelocity());
                mScroller.forceFinished(true);
                return;
            }
            if (mFlingDirection < 0 && !mHelper.isTop()) {
                mScroller.forceFinished(true);
                return;
            }
            scrollTo(0, currY);
            if (currY <= 0 || (currY >= mMaxY && mFlingDirection < 0)) {
                mScroller.forceFinished(true);
            } else {
                invalidate();
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y > mMaxY) {
            y = mMaxY;
        } else if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
