/*
 * Builds a centred vertical box entirely in code, in this order: an icon, an indeterminate spinner
 * of fixed size, and a white text line. The icon and text start hidden, so a new box shows only
 * the spinner on a rounded, mostly opaque black background. Callers reveal the text with
 * setLoadingText, the icon with setImageIconVisible, and can drop the background or swap the
 * spinner's drawable afterwards.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading box on a dark rounded background: an optional icon, a spinner and a text line.
 */
public class BlackBGViewLoading extends LinearLayout {

    private final ImageView iconView;
    private final ProgressBar progressBar;
    private final TextView textView;

    public BlackBGViewLoading(Context context) {
        this(context, null);
    }

    public BlackBGViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: alpha 0xCC over black, so about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(8));
        setBackground(bg);

        iconView = new ImageView(context);
        // Stays hidden until setImageIconVisible is called; getIconView lets the caller give it an
        // image.
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The spinner keeps this fixed 36 dp square even after setProgressDrawable swaps its
        // drawable.
        addView(progressBar, new LayoutParams(dp(36), dp(36)));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Hidden until setLoadingText, so an empty box is not taller than its spinner.
        textView.setVisibility(GONE);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.topMargin = dp(8);
        addView(textView, textLp);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.33, dp(36) is 47.88 + 0.5 = 48.38, which
        // truncates to 48.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
    }

    public void removeLoadingText() {
        // Clears the text as well as hiding it, so a later plain setVisibility(VISIBLE) on the
        // text would not show old text.
        textView.setText("");
        textView.setVisibility(GONE);
    }

    /** Visibility of the icon above the spinner (View.VISIBLE, INVISIBLE or GONE). */
    public void setImageIconVisible(int visibility) {
        iconView.setVisibility(visibility);
    }

    /** No dark background: only the spinner and text show. */
    public void setNoBg() {
        setBackground(null);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    public View getIconView() {
        return iconView;
    }
}
