package com.bralefen.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The number that pops up over the exp indicator when a gift adds exp.
 */
public class ExpNumberPopupView extends AppCompatTextView {

    public ExpNumberPopupView(Context context) {
        super(context);
    }

    public ExpNumberPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the pop and clears the number. */
    public void reset() {
        clearAnimation();
        setText("");
    }

    /** Stops the pop and leaves the window. */
    public void release() {
        reset();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
