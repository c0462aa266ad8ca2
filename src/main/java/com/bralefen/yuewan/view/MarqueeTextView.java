package com.bralefen.yuewan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A com.bralefen.views.MarqueeTextView whose scrolling is started and stopped by its owner; it
 * starts stopped, ending with an ellipsis.
 */
public class MarqueeTextView extends com.bralefen.views.MarqueeTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stopScroll();
    }

    public void startScroll() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
    }

    public void stopScroll() {
        setSelected(false);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
