// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
// pull-to-refresh layout. From XML, with two children the first is the header (held above the top
// edge) and the second the content; with one child it is the content. Pulling down while the
// content is at its top drags both down; released past the header's height it holds the header in
// view and calls the OnRefreshListener, and finishRefresh() brings it back.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull-to-refresh layout that moves its header, content and footer together by one vertical
 * offset, driven by touch and by one animator. Unlike the library, it treats the header as a plain
 * view that is only translated and never told of the pull distance or the refresh state. It also
 * never lets the footer be pulled up to load more: the footer only rides along below the content.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_FINISHING = 3;
    /** How much of a finger's move the content follows. */
    private static final float DRAG_RATE = 0.5f;
    /** The furthest pull, in header heights. */
    private static final float MAX_DRAG_RATE = 2.5f;

    private View mHeaderView;
    private View mContentView;
    private View mFooterView;

    private int mState = STATE_NONE;
    private int mSpinner;
    private boolean mEnableRefresh = true;
    private boolean mEnableOverScrollBounce = true;
    private boolean mEnableOverScrollDrag = false;
    private int mReboundDuration = 300;
    private OnRefreshListener mRefreshListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        // With a single child no header is made here, so only the 60 dp fallback in headerHeight
        // stands in for one; the library instead adds a default header view when the layout has
        // none.
        if (count == 1) {
            mContentView = getChildAt(0);
        } else if (count >= 2) {
            mHeaderView = getChildAt(0);
            mContentView = getChildAt(1);
            if (count >= 3) {
                mFooterView = getChildAt(2);
            }
        }
    }

    // ---- settings ----

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    /** With bounce an over-scroll pull springs back; without it, it snaps back. */
    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    /** Lets the content be pulled past its top even while refresh is off. */
    @Override
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_FINISHING;
            animateSpinner(0, mReboundDuration);
        }
        return this;
    }

    // ---- layout ----

    private int headerHeight() {
        int h = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (View child : new View[]{mContentView, mHeaderView, mFooterView}) {
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int hPad = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin;
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, hPad, lp.width);
            int childHeightSpec;
            if (child == mContentView) {
                int vPad = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
            } else if (lp.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (child == mContentView) {
                width = child.getMeasuredWidth() + hPad;
                height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
            }
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentBottom = getPaddingTop();
        if (mContentView != null && mContentView.getVisibility() != GONE) {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            mContentView.layout(left, top, left + mContentView.getMeasuredWidth(), top + mContentView.getMeasuredHeight());
            contentBottom = top + mContentView.getMeasuredHeight() + lp.bottomMargin;
        }
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int bottom = getPaddingTop() - lp.bottomMargin;
            mHeaderView.layout(left, bottom - mHeaderView.getMeasuredHeight(), left + mHeaderView.getMeasuredWidth(), bottom);
        }
        if (mFooterView != null && mFooterView.getVisibility() != GONE) {
            LayoutParams lp = (LayoutParams) mFooterView.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = contentBottom + lp.topMargin;
            mFooterView.layout(left, top, left + mFooterView.getMeasuredWidth(), top + mFooterView.getMeasuredHeight());
        }
        moveSpinner(mSpinner);
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (View child : new View[]{mHeaderView, mContentView, mFooterView}) {
            if (child != null) {
                child.setTranslationY(spinner);
            }
        }
    }

    private void animateSpinner(final int to, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (duration <= 0 || to == mSpinner) {
            moveSpinner(to);
            onSpinnerSettled(to);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    mAnimator = null;
                    onSpinnerSettled(to);
                }
            }
        });
        mAnimator.start();
    }

    private void onSpinnerSettled(int spinner) {
        if (spinner == 0 && (mState == STATE_FINISHING || mState == STATE_PULLING)) {
            mState = STATE_NONE;
        }
    }

    // ---- touch ----

    private boolean canPull() {
        return isEnabled() && mContentView != null && (mState == STATE_NONE || mState == STATE_PULLING)
                && (mEnableRefresh || mEnableOverScrollDrag);
    }

    /** Whether the view under (x, y), in its parent's coordinates, can still scroll towards its top. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float lx = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float ly = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (lx >= child.getLeft() + child.getTranslationX() && lx < child.getRight() + child.getTranslationX()
                        && ly >= child.getTop() + child.getTranslationY() && ly < child.getBottom() + child.getTranslationY()
                        && canScrollUp(child, lx, ly)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean startsDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        return dy > mTouchSlop && dy > Math.abs(dx) && !canScrollUp(mContentView, mDownX, mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canPull() && startsDrag(ev)) {
                    mDragging = true;
                    mDownY = ev.getY() - mSpinner / DRAG_RATE;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (!canPull() || !startsDrag(ev)) {
                        return true;
                    }
                    mDragging = true;
                    mDownY = ev.getY() - mSpinner / DRAG_RATE;
                }
                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }
                mState = STATE_PULLING;
                int spinner = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                // The offset follows the finger in a straight line and stops hard at MAX_DRAG_RATE
                // header heights, whereas the library damps the pull so that it slows smoothly as
                // it nears that limit.
                moveSpinner(Math.max(0, Math.min(spinner, (int) (headerHeight() * MAX_DRAG_RATE))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
            default:
                return mDragging;
        }
    }

    private void onRelease() {
        if (mState != STATE_PULLING) {
            return;
        }
        if (mEnableRefresh && mSpinner >= headerHeight()) {
            mState = STATE_REFRESHING;
            animateSpinner(headerHeight(), mReboundDuration);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else {
            animateSpinner(0, mEnableOverScrollBounce ? mReboundDuration : 0);
        }
    }

    // ---- layout params ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
