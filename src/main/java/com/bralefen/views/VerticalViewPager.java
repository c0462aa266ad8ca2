/*
 * Gates a pager's touch handling with flags that the ScrollController setters switch. In
 * dispatchTouchEvent, events are first copied to any registered touch views when dispatch is on.
 * Events are then consumed without reaching the pager when scrolling is disabled, when the land or
 * link-user flag is set, or, for a down event only, when forceScroll is off. Otherwise the nested
 * parent, if one was given, is told not to intercept, and the event goes to the pager. An
 * IllegalArgumentException thrown by the pager's touch handling is caught and reported as not
 * handled.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class VerticalViewPager extends MyViewPager implements ScrollController {

    /**
     * The field initializer runs before init() in each constructor, so init() always sees true
     * here; calling setVertical later does not undo the overscroll mode set there.
     */
    private boolean isVertical = true;
    private boolean mIsLand = false;
    private boolean dispatch = false;
    private boolean mIsLinkUser = false;
    private boolean forceScroll = true;
    private boolean isCanScroll = true;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs, int i) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (isVertical) {
            // 取消VerticalViewPager一端拖动到极限时 拖出空白背景 的效果
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    /**
     * Filled only through setTouchView and emptied on detach; dispatchTouchEvent reads it only
     * while dispatch is true.
     */
    private List<View> touchViews = new ArrayList<View>();

    public void setTouchView(View view) {
        // Null is ignored, but duplicates are not, so a view added twice receives every event
        // twice.
        if (view != null) {
            touchViews.add(view);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps an outer scrolling container from taking over the gesture while this pager is
        // handling it; nothing is requested until setNestedParent supplies a parent.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        try{
            if (isVertical) {
                return super.onTouchEvent(swapXY(ev));
            } else {
                return super.onTouchEvent(ev);
            }
        }catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (isVertical) {
                boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
                swapXY(ev); // return touch coordinates to original reference frame for any child views
                return intercepted;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }catch (IllegalArgumentException ex) {
            return false;
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        return ev;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Views registered before detaching must be added again after the pager is reattached, or
        // they stop receiving copied events.
        touchViews.clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The copy is made before any of the blocking checks below, so registered views still get
        // events that the pager itself drops.
        if(dispatch) {
            if(touchViews != null) {
                for (View view : touchViews) {
                    view.dispatchTouchEvent(ev);
                }
            }
        }
        // Only the down event is swallowed here; later move and up events of the same gesture fall
        // through to the checks below, while the pager itself never saw the down.
        if(!forceScroll && ev.getAction()==MotionEvent.ACTION_DOWN)
            return true;
        // Returning true marks the event consumed, so neither this pager nor its children receive
        // it while any of these flags block scrolling.
        if (!isCanScroll || mIsLand || mIsLinkUser) {
            return true;
        }
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void setDispatch(boolean dispatch) {
        this.dispatch = dispatch;
    }

    @Override
    public void forceScroll(boolean scroll) {
        forceScroll=scroll;
    }

    @Override
    public void setLinkUser(boolean isLinkUser) {
        this.mIsLinkUser = isLinkUser;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean getCanScroll() {
        return isCanScroll;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setLand(boolean isLand) {
        this.mIsLand = isLand;
    }

    @SuppressWarnings("unused")
    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                view.setAlpha(1);

                // Counteract the default slide transition
                view.setTranslationX(view.getWidth() * -position);

                // set Y position to swipe in from top
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Stays null until setNestedParent is called; both touch paths check for null before using it.
     */
    private ViewGroup parent;

    public void setNestedParent(ViewGroup parent) {
        this.parent = parent;
    }
}
