/*
 * Builds a vertical, centred column with a grey message line above a reload label that is padded
 * to look like a button; the hosting page reads the public reloadView to set its click action.
 */
package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-area load failure state: a message and a reload button (reloadView) whose click the page
 * sets.
 */
public class LoadErrorView extends LinearLayout {

    /**
     * Public so the page can set the click action; this view sets none on it.
     */
    public TextView reloadView;

    public LoadErrorView(Context context) {
        this(context, null);
    }

    public LoadErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;

        TextView messageView = new TextView(context);
        messageView.setText("\u52a0\u8f7d\u5931\u8d25");
        messageView.setTextColor(Color.GRAY);
        messageView.setTextSize(14);
        addView(messageView);

        reloadView = new TextView(context);
        reloadView.setText("\u91cd\u65b0\u52a0\u8f7d");
        reloadView.setTextColor(0xffff3366);
        reloadView.setTextSize(14);
        // Ten dp in pixels; the horizontal padding is twice the vertical, 20dp by 10dp, which
        // widens the tap area.
        int padding = (int) (10 * density);
        reloadView.setPadding(padding * 2, padding, padding * 2, padding);
        addView(reloadView);
    }
}
