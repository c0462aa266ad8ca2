/*
 * Drives the header entirely from touch events and the footer from scroll callbacks, and both
 * report to the listener set by setOnRefreshListener. onTouchEvent keeps the finger's last raw Y
 * in lastY and feeds half of each move into the header while the first row is showing. On release
 * it either starts a refresh at the header's normal height or collapses the header.
 * setHeaderRefreshFinish shows the finished state, then after a delay hideHeaderRunnable collapses
 * and resets it. Paging uses footerLoading as a guard that only setFooterRefreshFinish clears, so
 * reaching the end asks for a page at most once until the caller answers.
 */
package com.bralefen.views.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.views.listview.header.RefreshHeaderChili;

/**
 * ListView with pull-down refresh and load-more at the end. Pulling down from the top grows the
 * header; released past its normal height it refreshes (OnRefreshListener.headerRefresh) until
 * setHeaderRefreshFinish. Scrolling to the last row asks for the next page (footerRefresh) unless
 * a load is running or setFooterRefreshNoMore(true) was set.
 */
public class RefreshListView extends ListView implements RefreshAbsListView, AbsListView.OnScrollListener {

    /** A pull moves the header by half the finger's way. */
    private static final float PULL_RATIO = 0.5f;
    /**
     * How long the finished header stays before hideHeaderRunnable collapses it.
     */
    private static final long FINISH_SHOW_MILLIS = 500;

    private final AbsRefreshHeader header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private boolean headerEnable = true;
    private boolean footerEnable = true;
    private boolean footerLoading;
    private boolean footerNoMore;
    /**
     * -1 means no gesture is tracked; a MOVE arriving while it is -1 takes its own Y, so its dy is
     * 0 and the header does not jump.
     */
    private float lastY = -1;

    /**
     * Resetting to the normal state matters because onTouchEvent ignores pulls while the header is
     * refreshing or finished.
     */
    private final Runnable hideHeaderRunnable = new Runnable() {
        @Override
        public void run() {
            header.setVisiableHeight(0);
            header.setStateNormal();
        }
    };

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        header = new RefreshHeaderChili(context);
        // A header starts at its natural height and ignores a height it already holds (0), so it
        // is collapsed through a 1 px step.
        header.setVisiableHeight(1);
        header.setVisiableHeight(0);
        // Added as not selectable, so the header cannot be clicked or chosen as a list item.
        addHeaderView(header, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setTextSize(13);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        addFooterView(footer, null, false);
        // Footer visibility and text follow footerEnable and footerNoMore from the start, before
        // any scroll.
        updateFooter();
        setOnScrollListener(this);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setHeaderRefreshEnable(boolean enable) {
        headerEnable = enable;
    }

    @Override
    public void setFooterRefreshEnable(boolean enable) {
        footerEnable = enable;
        updateFooter();
    }

    @Override
    public void setHeaderRefreshFinish(boolean success) {
        header.setStateFinish(success);
        // A second finish within the delay restarts the wait instead of queueing two collapses.
        removeCallbacks(hideHeaderRunnable);
        postDelayed(hideHeaderRunnable, FINISH_SHOW_MILLIS);
    }

    @Override
    public void setFooterRefreshFinish() {
        footerLoading = false;
        updateFooter();
    }

    @Override
    public void setFooterRefreshNoMore(boolean noMore) {
        footerNoMore = noMore;
        updateFooter();
    }

    private void updateFooter() {
        // A hidden footer is still counted by getFooterViewsCount, which the empty-list check in
        // onScroll relies on.
        footer.setVisibility(footerEnable ? VISIBLE : GONE);
        // Picks one of two fixed texts. noMore takes precedence, and otherwise the loading text
        // shows even while no load is running.
        footer.setText(footerNoMore ? "\u5df2\u7ecf\u5230\u5e95\u5566~" : "\u6b63\u5728\u52a0\u8f7d\u4e2d...");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the header disabled, every event goes to the ListView unchanged and lastY is not
        // updated.
        if (!headerEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Once the header has height, upward moves also reach it: with a header at 30 px,
                // a 20 px upward move passes -10 to updateHeaderHeight.
                if (getFirstVisiblePosition() == 0 && !header.isStateRefresh() && !header.isStateFinish()
                        && (dy > 0 || header.getVisiableHeight() > 0)) {
                    header.updateHeaderHeight((int) (dy * PULL_RATIO));
                    // Pins the list at its first row while the header changes; returning true
                    // keeps the ListView from also scrolling by this move.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A release in the ready state snaps the header to its normal height and fires
                // headerRefresh once; any other release outside refresh and finish collapses it.
                if (header.isStateReady()) {
                    header.setStateRefresh();
                    header.setVisiableHeight(header.getHeaderNormalHeight());
                    if (refreshListener != null) {
                        refreshListener.headerRefresh();
                    }
                } else if (!header.isStateRefresh() && !header.isStateFinish()) {
                    header.setVisiableHeight(0);
                }
                break;
            default:
                break;
        }
        // DOWN, UP and non-pull moves still reach the ListView, so taps, flings and plain
        // scrolling keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No page is requested while a header refresh runs, so a scroll cannot start both loads at
        // once.
        if (!footerEnable || footerLoading || footerNoMore || header.isStateRefresh()) {
            return;
        }
        // Only the header and footer: nothing to page yet.
        if (totalItemCount <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        // The footer counts as an item: with 22 items (header, 20 rows, footer), first 15 and
        // visible 7 reach 22 only when the footer row is on screen.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            footerLoading = true;
            updateFooter();
            if (refreshListener != null) {
                refreshListener.footerRefresh();
            }
        }
    }
}
