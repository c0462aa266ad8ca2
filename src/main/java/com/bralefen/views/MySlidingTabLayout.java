/*
 * Builds a row of tab views from a ViewPager's page count and registers itself as that pager's
 * page listener. The pager's scroll callbacks keep the current index and fraction, and onDraw
 * slides a short indicator bar between tabs from them. A tab click moves the pager and tells the
 * OnTabSelectListener, which also hears when the tabs are rebuilt. Each tab's dot is shown or
 * hidden by index; setViewPager must come before the tabs or dots exist.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.mytask.slidingTabLayout.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip over a ViewPager: one tab per page (titles from the adapter or given), an indicator
 * line under the current tab that follows the paging, and a red dot per tab for unread news.
 * Each tab view holds its title in a TextView with id dN; a tab layout can be given with
 * android:layout.
 */
public class MySlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * The one child of the scroll view; fillViewport stretches it to at least the strip's width.
     */
    private final LinearLayout tabsContainer;
    /**
     * Parallel to dotViews: entry i of each belongs to page i, so both are cleared and filled
     * together in buildTabs and addTab.
     */
    private final List<View> tabViews = new ArrayList<>();
    private final List<View> dotViews = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read from android:layout; 0 means no layout was given and each tab gets a built-in title
     * view.
     */
    private final int tabLayoutId;
    private ViewPager viewPager;
    private OnTabSelectListener onTabSelectListener;
    /**
     * Page index the indicator starts from, and how far (0..1) it has moved toward the next tab;
     * both are set by the pager callbacks.
     */
    private int currentTab;
    private float currentPositionOffset;

    public MySlidingTabLayout(Context context) {
        this(context, null);
    }

    public MySlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout});
        tabLayoutId = ta.getResourceId(0, 0);
        ta.recycle();
        indicatorPaint.setColor(0xffff3366);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    /** titles: one per page; null takes the adapter's page titles. */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        // Stops the previous pager from driving this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // Removing first keeps the strip from being registered twice when the same pager is set
        // again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        buildTabs(titles);
    }

    private void buildTabs(String[] titles) {
        tabsContainer.removeAllViews();
        tabViews.clear();
        dotViews.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        // Given titles decide the count, even when the adapter has more or fewer pages; with
        // neither titles nor an adapter no tabs are built.
        int count = titles != null ? titles.length : (adapter == null ? 0 : adapter.getCount());
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabUpdate();
        }
        invalidate();
    }

    private void addTab(final int index, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        if (tabLayoutId != 0) {
            LayoutInflater.from(getContext()).inflate(tabLayoutId, tab, true);
        }
        // If the inflated layout has no TextView with that id, a centred default title view is
        // added to the tab.
        TextView titleView = tab.findViewById(R.id.dN) instanceof TextView ? (TextView) tab.findViewById(R.id.dN) : null;
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setId(R.id.dN);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(15);
            titleView.setTextColor(Color.DKGRAY);
            tab.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        titleView.setText(title);

        View dot = new View(getContext());
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(0xffff3b30);
        dot.setBackground(dotShape);
        dot.setVisibility(GONE);
        // A 6 dp dot at the tab's top right, 8 dp down; it stays GONE until showDot.
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END);
        dotParams.topMargin = dp(8);
        tab.addView(dot, dotParams);

        int padding = dp(12);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (viewPager == null) {
                    return;
                }
                // Tapping the current tab does not move the pager; it reports a reselect instead.
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index);
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelect(index);
                    }
                } else if (onTabSelectListener != null) {
                    onTabSelectListener.onTabReselect(index);
                }
            }
        });
        // Width 0 with weight 1 splits the container's width equally among all tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabViews.add(tab);
        dotViews.add(dot);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Throws for an index with no tab, unlike showDot and hideMsg, which ignore one.
     */
    public View getTagView(int index) {
        return tabViews.get(index);
    }

    public void showDot(int index) {
        if (index >= 0 && index < dotViews.size()) {
            dotViews.get(index).setVisibility(VISIBLE);
        }
    }

    public void hideMsg(int index) {
        if (index >= 0 && index < dotViews.size()) {
            dotViews.get(index).setVisibility(GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The position here is the page on the left of the scroll, so offset runs toward position
        // + 1.
        currentTab = position;
        currentPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentPositionOffset = 0;
        if (position >= 0 && position < tabViews.size()) {
            View tab = tabViews.get(position);
            // Centres the tab in the strip: a tab at left 600 with width 120 in a 360 px strip
            // scrolls to 600 − 120 = 480; the result is clamped at 0 for tabs near the start.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No indicator while there are no tabs, or when the pager's page has no tab.
        if (currentTab < 0 || currentTab >= tabViews.size()) {
            return;
        }
        View tab = tabViews.get(currentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentPositionOffset > 0 && currentTab < tabViews.size() - 1) {
            View next = tabViews.get(currentTab + 1);
            // Moves both edges toward the next tab: from a tab at 0..120 toward one at 120..240
            // with offset 0.5, the edges are 60..180 and the centre is 120.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        float center = (left + right) / 2;
        float halfWidth = dp(8);
        // A 16 dp wide, 3 dp tall bar whose bottom sits 2 dp above the strip's bottom edge.
        canvas.drawRect(center - halfWidth, getHeight() - dp(5), center + halfWidth, getHeight() - dp(2), indicatorPaint);
    }
}
