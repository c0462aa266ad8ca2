/*
 * Shows gift images in a ViewPager that loops by pretending to have many pages, with optional
 * indicator dots and a timed auto-advance. setAdapter stores the adapter, hands it to the inner
 * ViewPager and runs setupViewPager, which builds the dots, swaps in one page-change listener and
 * jumps to the middle page. The timer is message code 1 on a main-looper handler: startAutoScroll
 * posts it, handleMessage advances one page and reposts it only while auto-scroll is enabled, and
 * stopAutoScroll, setAutoScrollEnabled(false) and detaching remove it. The listener, the timer and
 * setupViewPager all read and write currentPosition.
 */
package com.pelmevio.xinyuan;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.utils.DisplayUtils;

public class AutoScrollWishViewPager extends FrameLayout implements WeakHandler.IHandler {
    /**
     * Delay between page turns once the loop is running; the first delay is whatever
     * startAutoScroll receives.
     */
    private static long AUTO_SCROLL_INTERVAL = 5000L;
    private WeakHandler handler;
    private Context context;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    /**
     * Passed to setOffscreenPageLimit, so one page on each side of the current one stays built.
     */
    private final int initialPageStep = 1;
    private WidgetWishViewPagerAdapter adapter;
    private boolean showIndicator = false;
    private int pageMargin = 0;
    private int dotSize;
    public OnPageSelected onPageSelected;
    /**
     * Virtual pager index, not a gift index; reduce it modulo adapter.getRealCount() to find the
     * gift.
     */
    private int currentPosition;
    private boolean autoScrollEnabled = false;
    /**
     * X of the last ACTION_DOWN, the origin for the horizontal-drag test in onInterceptTouchEvent.
     */
    private float downX;
    /**
     * Kept so a later setAdapter can remove it before adding a new one; without that, each rebind
     * would stack another listener and fire the callbacks several times.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public AutoScrollWishViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AutoScrollWishViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollWishViewPager(@NonNull Context context,
                                   @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.currentPosition = 0;
        // Bound to the main looper so handleMessage, the IHandler callback this view registers,
        // can touch the ViewPager.
        handler = new WeakHandler(this, Looper.getMainLooper());
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.auto_scroll_wish_view_pager, this);

        viewPager = findViewById(R.id.view_pager);
        indicatorLayout = findViewById(R.id.indicator_layout);
    }

    private void setupViewPager() {
        // With no adapter or no gifts nothing is set up: the dots keep their layout visibility and
        // no page-change listener is attached.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (showIndicator) {
            indicatorLayout.setVisibility(VISIBLE);
            refreshIndicators();
        } else {
            indicatorLayout.setVisibility(GONE);
        }
        viewPager.setOffscreenPageLimit(initialPageStep);
        viewPager.setPageMargin(pageMargin);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (showIndicator && indicatorLayout.getChildCount() > 0) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        indicatorLayout.getChildAt(i).setEnabled(false);
                    }
                    // Only the dot for the current gift is enabled; with 3 gifts, virtual position
                    // 1501 enables dot 1501 % 3 = 2.
                    indicatorLayout.getChildAt(position % adapter.getRealCount()).setEnabled(true);
                }
                currentPosition = position;
                if (onPageSelected != null) {
                    // Listeners receive a 1-based gift number: position 1501 with 3 gifts gives
                    // 1501 % 3 + 1 = 3.
                    onPageSelected.onPageSelected((position % adapter.getRealCount()) + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Starting mid-range leaves room to swipe both ways. With 3 gifts getCount() is 3000, so
        // the pager opens at 1500, and 1500 % 3 = 0 shows the first gift.
        currentPosition = adapter.getCount() / 2;
        viewPager.setCurrentItem(currentPosition);
    }

    private boolean isHostActive() {
        // Page turns pause while a BaseFragmentActivity host reports itself not visible; any other
        // context counts as active.
        if (getContext() instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) getContext()).isActivityVisible();
        }
        return true;
    }

    private void refreshIndicators() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < adapter.getRealCount(); i++) {
            View indicator = new View(context);
            indicator.setBackgroundResource(R.drawable.wish_indicator_dot);
            indicator.setEnabled(false);
            LinearLayout.LayoutParams lp = null;
            // setDotSize truncates to int, so a size under one pixel falls back to the 5dp
            // default.
            if (dotSize > 0) {
                int size = dotSize;
                lp = new LinearLayout.LayoutParams(size, size);
            } else {
                lp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(5.0F), DisplayUtils.dpToPx(5.0F));
            }
            // Every dot but the first gets a 3dp gap on its left.
            if (i != 0) {
                lp.leftMargin = DisplayUtils.dpToPx(3.0F);
            }
            indicator.setLayoutParams(lp);
            indicatorLayout.addView(indicator);
        }

        // A single gift hides the dots but keeps their space, since INVISIBLE still takes part in
        // layout.
        if (adapter.getRealCount() == 1) {
            indicatorLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void stopAutoScroll() {
        handler.removeMessages(1);
    }

    @Override
    public void handleMessage(Message msg) {
        // Clears any other queued tick first, so several startAutoScroll calls collapse into one
        // loop once the earliest of them fires.
        handler.removeMessages(1);
        if (isHostActive()) {
            // Wraps from the last virtual page to 0: with 3 gifts, 2999 goes to 0, which shows the
            // first gift again because 0 % 3 = 0.
            if (currentPosition + 1 < adapter.getCount()) {
                currentPosition++;
                viewPager.setCurrentItem(currentPosition);
            } else {
                currentPosition = 0;
                viewPager.setCurrentItem(currentPosition);
            }
        }
        // Without the enabled flag a posted tick advances one page and the loop ends there.
        if (autoScrollEnabled) {
            handler.sendEmptyMessageDelayed(1, AUTO_SCROLL_INTERVAL);
        }
    }

    public void setShowIndicator(boolean show) {
        this.showIndicator = show;
    }

    public void startAutoScroll(long interval) {
        // Posts a tick even when auto-scroll is disabled; whether it repeats is decided in
        // handleMessage.
        handler.sendEmptyMessageDelayed(1, interval);
    }

    public void setAdapter(WidgetWishViewPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(this.adapter);
        setupViewPager();
    }

    public void setAutoScrollEnabled(boolean enabled) {
        this.autoScrollEnabled = enabled;
        if (!this.autoScrollEnabled) {
            handler.removeMessages(1);
        }
    }

    public void setDotSize(float size) {
        this.dotSize = (int) size;
    }

    public void setOnPageSelectedListener(OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    public interface OnPageSelected {
        void onPageSelected(int position);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending ticks so no page turn runs for a view that has left the window.
        stopAutoScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按下时，则重置按下的位置，并传递事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
        }
        // 未开启自动滚动时，拦截横向滑动
        if (!autoScrollEnabled && ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = ev.getX();
            // A move of more than 10 pixels either way from downX is taken by this layout, so the
            // inner ViewPager gets no drag and cannot be swiped by hand; ACTION_DOWN itself is not
            // intercepted, so taps still reach the pages.
            if (moveX - downX > 10 || downX - moveX > 10) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
