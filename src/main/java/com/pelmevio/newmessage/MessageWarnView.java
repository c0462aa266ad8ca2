/*
 * Builds a full-width row with one centred grey 12sp TextView. Nothing here sets its text or
 * visibility; warnTextView is public so that the page can do both.
 */
package com.pelmevio.newmessage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Header line of a private chat warning the user (e.g. about scams); the chat page sets the text
 * and shows or hides warnTextView.
 */
public class MessageWarnView extends FrameLayout {

    public TextView warnTextView;

    public MessageWarnView(Context context) {
        this(context, null);
    }

    public MessageWarnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp sides and 8 dp top and bottom are pixel values for this display; at density 3 they
        // are 48 and 24.
        int paddingH = dp(16);
        int paddingV = dp(8);
        warnTextView = new TextView(context);
        warnTextView.setTextColor(Color.parseColor("#ACA3B6"));
        warnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        warnTextView.setGravity(Gravity.CENTER);
        warnTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
        // MATCH_PARENT width lets centred gravity place the text in the middle of the whole row,
        // not just of the text's own width.
        addView(warnTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
