/*
 * Builds the tabs as TextViews in one horizontal LinearLayout, the scroll view's only child, and
 * keeps tabViews in the same order, so one index names both the view and the listener position.
 * setTitles rebuilds everything and keeps the old selection if it still fits. Taps and selectTab
 * share selectedPosition, and updateSelection restyles every tab from it. Titles must be set
 * before selectTab does anything.
 */
package com.bralefen.proom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Category tabs of the gift panel and the backpack: a row of titles, the selected one bright and
 * bold. A tap tells the OnGiftTabSelectListener; selectTab only moves the highlight (the caller
 * already knows). setOffset shifts the row right by a number of dp for the panel's animations.
 */
public class GiftTabLayout extends HorizontalScrollView {

    public interface OnGiftTabSelectListener {
        void onTabSelected(int position);

        void onTabReselected(int position);

        /** The titles were set anew. */
        void onTabsUpdated();
    }

    private final LinearLayout tabsContainer;
    private final List<TextView> tabViews = new ArrayList<>();
    private OnGiftTabSelectListener listener;
    private int selectedPosition;

    public GiftTabLayout(Context context) {
        this(context, null);
    }

    public GiftTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Converts by screen density and truncates: at density 3, dp(8) is 24 px and dp(0.5f) is 1.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnGiftTabSelectListener(OnGiftTabSelectListener listener) {
        this.listener = listener;
    }

    public void setTitles(ArrayList<String> titles) {
        tabsContainer.removeAllViews();
        tabViews.clear();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                addTab(i, titles.get(i));
            }
        }
        // Keeps the old selection when it still fits: with selection 3 and two new titles it falls
        // back to 0, and with no titles it is also 0.
        if (selectedPosition >= tabViews.size()) {
            selectedPosition = 0;
        }
        updateSelection();
        if (listener != null) {
            listener.onTabsUpdated();
        }
    }

    private void addTab(final int index, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setTextSize(14);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(dp(8), 0, dp(8), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // A tap on the selected tab only reports a reselect; it neither scrolls nor
                // restyles.
                if (index == selectedPosition) {
                    if (listener != null) {
                        listener.onTabReselected(index);
                    }
                    return;
                }
                // Selecting first means the highlight has already moved when onTabSelected runs.
                selectTab(index);
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tabViews.add(tab);
    }

    public void selectTab(int position) {
        // Out-of-range positions, including every position while no tabs exist, are ignored and
        // leave selectedPosition unchanged.
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        selectedPosition = position;
        updateSelection();
        View tab = tabViews.get(position);
        // Centres the tab: with a 300 px wide view and a 100 px tab whose left is 400, the target
        // is 400 - (300 - 100) / 2 = 300; the max keeps early tabs from asking for a negative
        // scroll.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Left shift of the row in dp. */
    public void setOffset(float offsetDp) {
        // Sets all four paddings, so repeated calls replace the offset rather than add to it.
        tabsContainer.setPadding(dp(offsetDp), 0, 0, 0);
    }

    private void updateSelection() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean selected = i == selectedPosition;
            tab.setTextColor(selected ? Color.WHITE : 0x99ffffff);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
