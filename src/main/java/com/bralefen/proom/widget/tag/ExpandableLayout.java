/*
 * A flow layout that wraps children left to right into lines and can fold to a maximum number of
 * lines. onMeasure measures each child and wraps by width to size the view. onLayout repeats the
 * wrapping on the measured sizes, records the full line count, tells the listener whether the
 * limit cuts lines off, and positions only the lines it keeps. Both passes read the expanded flag
 * and maxLines.
 */
package com.bralefen.proom.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableLayout extends ViewGroup {
    private static final String TAG = "ExpandableLayout";
    private List<List<View>> lineViews = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();
    /**
     * Any value of 0 or below, including the default -1, means no limit.
     */
    private int maxLines = -1;
    private boolean expanded = false;
    /**
     * Full number of wrapped lines from the last layout pass, kept even when lines are folded
     * away.
     */
    private int lineCount = 0;
    private LayoutLineListener layoutLineListener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    public void setLayoutLineListener(LayoutLineListener layoutLineLimitListener) {
        this.layoutLineListener = layoutLineLimitListener;
    }

    public void setMaxLines(int maxLines) {
        // Unlike setExpanded, this requests no layout, so the limit applies on the next pass.
        this.maxLines = maxLines;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, which the casts in onMeasure and
        // onLayout need.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViewList = new ArrayList<>();
        int cCount = getChildCount();

        // 存储所有的View
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // Greedy wrap: with width 300 and children taking 120, 120 and 100 including margins,
            // the third would reach 340, so it starts a second line. If the first child alone
            // exceeds the width, an empty line of height 0 is stored before it.
            if (lineWidth + cWidth + lp.leftMargin + lp.rightMargin > width) {
                lineHeights.add(lineHeight);
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                lineViews.add(lineViewList);
                lineViewList = new ArrayList<>();
                lineWidth = 0;
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            lineViewList.add(child);
        }
        // The last line is never closed inside the loop, so it is stored here; with no children
        // this adds one empty line.
        lineHeights.add(lineHeight);
        lineViews.add(lineViewList);
        lineCount = lineViews.size();
        ///////////////////////////////实现展开和收起 /////////////////////////////////
        int useLineCount = lineViews.size();
        if (maxLines > 0 && maxLines < lineViews.size()) { //超过最大行数，开始折叠
            if (!expanded) {
                useLineCount = maxLines;
            }
            if (layoutLineListener != null) {
                // Sent whenever the lines exceed maxLines, even while expanded, so callers can
                // tell whether folding is possible.
                layoutLineListener.onLimitApplied(true);
            }
        } else {
            if (layoutLineListener != null) {
                layoutLineListener.onLimitApplied(false);
            }
        }

        ///////////////////////////////    布局子view /////////////////////////////////
        int left = 0;
        int top = 0;

        for (int i = 0; i < useLineCount; i++) {
            lineViewList = lineViews.get(i);
            lineHeight = lineHeights.get(i);

            for (int j = 0; j < lineViewList.size(); j++) {
                View child = lineViewList.get(j);
                // GONE children are skipped when placing, but their measured widths were already
                // counted in the wrapping above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = 0;
            // Each line advances by its tallest child plus margins; lines past useLineCount are
            // not positioned in this pass.
            top += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);

        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int cHeight = 0;
        int lineCount = 1;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Same wrap rule as onLayout, so for the same width both passes find the same lines.
            if (lineWidth + cWidth > width) {
                maxWidth = Math.max(maxWidth, lineWidth);
                lineCount++;
                lineHeight = cHeight;
                lineWidth = cWidth;
            } else {
                lineHeight = Math.max(lineHeight, cHeight);
                lineWidth += cWidth;
            }
            // When the spec is not EXACTLY the widest line sets the width, so the final line is
            // checked here too.
            if (i == cCount - 1) {
                maxWidth = Math.max(maxWidth, lineWidth);
            }
        }
        // Example: 3 lines, maxLines 2, collapsed, and a child height of 40 with margins give a
        // height of 80. With no children cHeight stays 0, so the height is 0 even though lineCount
        // starts at 1.
        if (!expanded && maxLines > 0) {
            if (maxLines < lineCount) {
                lineCount = maxLines;
            }
        }
        LivingLog.logTag("ExpandableLayout", "row :" + lineCount);
        // height uses the last measured child's height for every row
        setMeasuredDimension(widthModel != MeasureSpec.EXACTLY ? maxWidth : width, lineCount * cHeight);
    }

    public interface LayoutLineListener {
        void onLimitApplied(boolean limitApplied);
    }

}
