/*
 * A ScrollView that acts as a nested-scrolling parent and shares vertical scrolling with inner
 * lists of type PartyRecyclerView. On each nested scroll step it takes the distance itself when
 * the list scrolls up with its first item fully visible, or scrolls down while this view can still
 * move down. Otherwise the list keeps the distance. One enableScroll flag gates touch
 * interception, touch handling and every nested-scroll callback, so when it is false this view
 * neither scrolls nor accepts nested scrolls. Every change of scroll position is reported to an
 * optional listener.
 */
package com.bralefen.yuewan.party.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.party.PartyRecyclerView;

public class MyNestedScrolling extends ScrollView implements NestedScrollingParent2 {

    /**
     * Records the axes of the accepted nested scroll; it is created in init, which every
     * constructor calls.
     */
    private NestedScrollingParentHelper mParentHelper;

    /**
     * Starts true; switched through enableScroll(boolean) and read at the top of each touch and
     * nested-scroll override.
     */
    private boolean enableScroll = true;

    private int recommendY;

    private float preY;

    /**
     * Optional; null means scroll changes are not reported.
     */
    private OnPartyScrollListener scrollChangeListener;

    public MyNestedScrolling(Context context) {
        super(context);
        init();
    }

    public MyNestedScrolling(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyNestedScrolling(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mParentHelper = new NestedScrollingParentHelper(this);
    }

    public void enableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public int getNestedScrollAxes() {
        // Reporting no axes while disabled matches onStartNestedScroll, which rejects nested
        // scrolls in that state.
        if (!enableScroll) {
            return 0;
        }
        return mParentHelper.getNestedScrollAxes();
    }

    public boolean isNsvScrolledToBottom(ScrollView nestedScrollView) {
        // canScrollVertically(1) is false when the content cannot move further down, which
        // includes content shorter than the view.
        return !nestedScrollView.canScrollVertically(1);
    }

    public boolean isRvScrolledToTop(RecyclerView recyclerView) {
        // The cast requires the list to use a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // True only when item 0 is completely visible; an empty list, or no fully visible item,
        // gives NO_POSITION (-1) and so false.
        return firstVisibleItemPosition == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The touch Y is stored before the enable check, so it is updated even while scrolling is
        // disabled.
        preY = ev.getY();
        if (!enableScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (!enableScroll) {
            return;
        }
        LivingLog.log("touch_event", String.format("onNestedPreScroll, target %s, dxUnconsumed %d, dyUnconsumed: %d", target.getClass().getSimpleName(), dx, dy));
        // Asks ancestors not to intercept the gesture while a nested scroll is running.
        requestDisallowInterceptTouchEvent(true);
        if (target instanceof PartyRecyclerView) {
            RecyclerView recyclerView = ((RecyclerView) target);
            // Example: dy = -30 with item 0 fully visible makes this view scroll up 30; dy = 40
            // while this view is not at its bottom makes it scroll down 40, so the list only
            // starts scrolling down once this view has reached its bottom.
            boolean shouldControl = (dy < 0 && isRvScrolledToTop(recyclerView)) || (dy > 0 && !isNsvScrolledToBottom(this));
            if (shouldControl) {
                this.scrollBy(0, dy);
                // The whole dy is reported as consumed, so the list does not scroll by this step.
                consumed[1] = dy;
                if (recyclerView.getParent() != null) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        } else if (target instanceof PartyPageRecyclerView) {
            RecyclerView recyclerView = ((RecyclerView) target);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!enableScroll) {
            return;
        }
        LivingLog.log("touch_event", String.format("onNestedScroll, target %s, dxUnconsumed %d, dyUnconsumed: %d", target.getClass().getSimpleName(), dxUnconsumed, dyUnconsumed));
        requestDisallowInterceptTouchEvent(true);
        if (target instanceof PartyRecyclerView) {
            RecyclerView recyclerView = ((RecyclerView) target);
            // Same rule as in onNestedPreScroll, applied to what the list left over: a list
            // stopping at its top with dyUnconsumed = -50 makes this view scroll up 50.
            boolean shouldControl = (dyUnconsumed < 0 && isRvScrolledToTop(recyclerView)) || (dyUnconsumed > 0 && !isNsvScrolledToBottom(this));
            if (shouldControl) {
                this.scrollBy(0, dyUnconsumed);
                if (recyclerView.getParent() != null) {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        } else if (target instanceof PartyPageRecyclerView) {
            RecyclerView recyclerView = ((RecyclerView) target);

        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        if (!enableScroll) {
            return;
        }
        mParentHelper.onNestedScrollAccepted(child, target, axes, type);
        // Besides recording the axes, this view also starts a nested scroll of its own with its
        // parents for the same axes.
        startNestedScroll(axes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires for every scroll change, including those made by scrollBy in the nested callbacks.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange();
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        if (!enableScroll) {
            return false;
        }
        boolean accepted = false;
        // Only the two party list types are accepted, whatever the axes or touch type.
        if (target instanceof PartyPageRecyclerView || target instanceof PartyRecyclerView) {
            accepted = true;
        }
        LivingLog.log("touch_event", String.format("onStartNestedScroll, child: %s, target %s, axes %d, type: %d",
                child.getClass().getSimpleName(), target.getClass().getSimpleName(), axes, type));
        LivingLog.log("touch_event", accepted);

        if (accepted) {
            requestDisallowInterceptTouchEvent(true);
        }

        return accepted;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        if (!enableScroll) {
            return;
        }
        mParentHelper.onStopNestedScroll(target, type);
        LivingLog.log("touch_event", String.format("onStopNestedScroll, target %s, type: %d", target.getClass().getSimpleName(), type));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled means this view does not consume the touch stream.
        if (!enableScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setPartyScrollListener(OnPartyScrollListener partyScrollListener) {
        // Replaces any earlier listener; passing null stops the reports.
        scrollChangeListener = partyScrollListener;
    }

    public interface OnPartyScrollListener {
        void onScrollChange();
    }
}
