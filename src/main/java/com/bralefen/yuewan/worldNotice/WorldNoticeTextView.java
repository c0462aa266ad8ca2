/*
 * Shows notice text after passing it, with a color that defaults to white, through
 * ContentTextView.matcherHighLightText. It also reports itself as focused whether or not it holds
 * focus, and it ignores window focus changes.
 */
package com.bralefen.yuewan.worldNotice;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.views.ContentTextView;

public class WorldNoticeTextView extends TextView {
    public WorldNoticeTextView(Context context) {
        super(context);
    }

    public void setTextContent(CharSequence content) {
        setTextContent(content, "#FFFFFF");
    }

    public WorldNoticeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WorldNoticeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true at all times makes any TextView behavior gated on focus act as if this view
     * were focused, even when it has no real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * The empty body skips TextView's handling of window focus changes, so losing window focus
     * does not alter this view's state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

    }

    /**
     * The content is copied into a SpannableStringBuilder so that the highlight spans can be added
     * before setText.
     */
    public void setTextContent(CharSequence content, String color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ContentTextView.matcherHighLightText(spannableStringBuilder, color);
        setText(spannableStringBuilder);
    }
}
