/*
 * Builds in code a rounded white card holding one centred dark-grey button that reads 删除.
 * deleteButton is public and gets no click handler here, so whoever creates the view must attach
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
 * Content of the moment's more-menu popup: a single "删除" button.
 */
public class DynamicDeleteView extends FrameLayout {

    public TextView deleteButton;

    public DynamicDeleteView(Context context) {
        this(context, null);
    }

    public DynamicDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding is given in dp so the button keeps its physical size on every screen: 20 by 10
        // dp becomes 60 by 30 pixels at density 3.
        int paddingH = dp(20);
        int paddingV = dp(10);
        // The background goes on the button, not the frame, so the rounded white shape covers only
        // the wrapped button.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        deleteButton = new TextView(context);
        deleteButton.setText("删除");
        deleteButton.setTextColor(Color.parseColor("#333333"));
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setPadding(paddingH, paddingV, paddingH, paddingV);
        deleteButton.setBackground(background);
        addView(deleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels for the current display; the cast drops the fraction, so 6 dp at
     * density 2.75 is 16.5 px, kept as 16.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
