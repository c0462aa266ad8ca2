/*
 * Lays out a centred vertical column in code: a grey text line above a button, both wrap-content.
 * The texts are fixed here. refresh_btn gets no click listener in this class, so the owning screen
 * sets one.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The page shown when loading failed: a line saying so and refresh_btn, which the owner wires
 * to a reload.
 */
public class ViewError extends LinearLayout {

    /**
     * Set in the constructor and public so the owner can attach its reload action.
     */
    public Button refresh_btn;

    public ViewError(Context context) {
        this(context, null);
    }

    public ViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("加载失败，请检查网络");
        text.setTextColor(Color.GRAY);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refresh_btn = new Button(context);
        refresh_btn.setText("刷新");
        addView(refresh_btn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
