/*
 * Builds a row of tabs from a list of titles in setDatas and keeps the current tab and the
 * fraction scrolled toward the next one. The owner forwards its ViewPager callbacks to
 * onPageScrolled and onPageSelected, and each call updates that shared pair, scrolls the strip so
 * the tab stays centred and redraws the indicator in onDraw from the same pair. A tap only reports
 * the tab's index through OnTabClickListener; the current tab and the indicator change only when
 * the page callbacks arrive. setDatas should run before the callbacks, since without tabs both
 * scrolling and drawing do nothing.
 */
package com.bralefen.yuewan.party;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling tab strip driven by a ViewPager's page callbacks, with a gradient
 * indicator under the current tab. Each tab is inflated from the layout given by android:layout
 * on this view (the owner finds its title TextView by id through getTagView); its first TextView
 * gets the title. Without android:layout a tab is a plain TextView.
 */
public class PartyTabLayout extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private final LinearLayout tabsContainer;
    /**
     * Layout resource read from android:layout; 0 when the attribute is absent, which makes addTab
     * build a plain centred TextView instead.
     */
    private final int tabLayoutId;
    private final List<View> tabViews = new ArrayList<>();
    private OnTabClickListener onTabClickListener;
    /**
     * Index of the left of the two pages a ViewPager shows while scrolling, paired with
     * currentPositionOffset (0..1) as the share of the way to the next page.
     */
    private int currentTab;
    private float currentPositionOffset;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private int indicatorStartColor = 0xff89fbfd;
    private int indicatorEndColor = 0xff8f5cf6;
    private final float indicatorWidth;
    private final float indicatorHeight;
    private final float indicatorBottomMargin;
    private final int tabPadding;

    public PartyTabLayout(Context context) {
        this(context, null);
    }

    public PartyTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport lets the tab container stretch to the strip's width when the tabs are
        // narrower than the view.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup normally skips onDraw, which would leave the indicator undrawn.
        setWillNotDraw(false);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout});
        tabLayoutId = ta.getResourceId(0, 0);
        ta.recycle();
        indicatorWidth = dp(16);
        indicatorHeight = dp(3);
        indicatorBottomMargin = dp(4);
        tabPadding = (int) dp(10);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void setIndicatorGradient(int startColor, int endColor) {
        indicatorStartColor = startColor;
        indicatorEndColor = endColor;
        invalidate();
    }

    public void setDatas(List<String> titles) {
        // Rebuilds every tab, so the indices captured in click listeners always match the new
        // title positions.
        tabsContainer.removeAllViews();
        tabViews.clear();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                addTab(i, titles.get(i));
            }
        }
        // The current tab survives a rebuild only if it is still in range; an empty or null list
        // resets it to 0, and onDraw then finds no tab and draws nothing.
        if (currentTab >= tabViews.size()) {
            currentTab = 0;
        }
        currentPositionOffset = 0;
        invalidate();
    }

    private void addTab(final int index, String title) {
        View tab;
        if (tabLayoutId != 0) {
            // Inflating with the container as parent but not attached lets the tab's root layout
            // attributes resolve, while the next lines add it with explicit wrap-width,
            // full-height params.
            tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabsContainer, false);
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            tab = textView;
        }
        TextView titleView = findFirstTextView(tab);
        if (titleView != null) {
            titleView.setText(title);
        }
        // Only horizontal padding is overridden; the inflated layout's top and bottom padding are
        // kept.
        tab.setPadding(tabPadding, tab.getPaddingTop(), tabPadding, tab.getPaddingBottom());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabClickListener != null) {
                    onTabClickListener.onTabClick(index);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tabViews.add(tab);
    }

    private TextView findFirstTextView(View view) {
        // Depth-first, so the root itself wins if it is a TextView (a Button counts too), and
        // otherwise the first match in child order; a tab without any keeps no title.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public int getTabCount() {
        return tabViews.size();
    }

    public View getTagView(int index) {
        // Throws for an index outside 0..getTabCount()-1.
        return tabViews.get(index);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    public void onPageSelected(int position) {
        currentTab = position;
        currentPositionOffset = 0;
        scrollToCurrentTab();
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Keeps the current tab roughly centred in the strip.
     */
    private void scrollToCurrentTab() {
        if (currentTab < 0 || currentTab >= tabViews.size()) {
            return;
        }
        View tab = tabViews.get(currentTab);
        // Scroll target centres the tab, shifted by the fraction of its width already scrolled,
        // e.g. tab left 200, width 100, strip 400, offset 0.5 gives 200 + 50 - 150 = 100.
        int offset = (int) (currentPositionOffset * tab.getWidth());
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Only the negative side is clamped here; HorizontalScrollView.scrollTo itself limits the
        // far end to the content width. Before layout all widths are 0, so this scrolls to 0.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < 0 || currentTab >= tabViews.size()) {
            return;
        }
        View tab = tabViews.get(currentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two pages the indicator slides toward the next tab.
        if (currentPositionOffset > 0 && currentTab < tabViews.size() - 1) {
            View next = tabViews.get(currentTab + 1);
            // For example, a tab spanning 0..100 with the next at 100..180 and offset 0.5 gives
            // edges 50..140 and a centre of 95.
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        float center = (left + right) / 2f;
        float bottom = getHeight() - indicatorBottomMargin;
        // The indicator keeps a fixed 16dp width centred under the interpolated tab, 3dp tall and
        // 4dp above the bottom edge; tab edges are in the container's coordinates, so it scrolls
        // with the tabs.
        indicatorRect.set(center - indicatorWidth / 2f, bottom - indicatorHeight, center + indicatorWidth / 2f, bottom);
        indicatorPaint.setShader(new LinearGradient(indicatorRect.left, 0, indicatorRect.right, 0,
                indicatorStartColor, indicatorEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint);
    }
}
