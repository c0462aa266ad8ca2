/*
 * Builds in code one centred dark-grey button reading 举报 on a rounded white background.
 * reportButton is public and gets no click handler here; the code that creates the view must set
 * one.
 */
package com.pelmevio.newdynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Content of the moment's more-menu popup: a single "举报" button.
 */
public class DynamicReportView extends FrameLayout {

    public TextView reportButton;

    public DynamicReportView(Context context) {
        this(context, null);
    }

    public DynamicReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal and vertical padding are converted from dp; at density 2 they come to 40 and
        // 20 pixels.
        int paddingH = dp(20);
        int paddingV = dp(10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        reportButton = new TextView(context);
        reportButton.setText("举报");
        reportButton.setTextColor(Color.parseColor("#333333"));
        reportButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        reportButton.setGravity(Gravity.CENTER);
        reportButton.setPadding(paddingH, paddingV, paddingH, paddingV);
        reportButton.setBackground(background);
        // Wrap-content sizing lets the frame shrink to the text plus padding, with the white
        // corners drawn only around the button.
        addView(reportButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The float from applyDimension is truncated, so 6 dp at density 1.75 gives 10.5 px, kept as
     * 10.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
