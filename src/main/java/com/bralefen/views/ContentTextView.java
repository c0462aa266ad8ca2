package com.bralefen.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.imchat.face.facehelper.EmojiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text of a chat message: emoji tags drawn as images and mentions ("@name", up to the next blank)
 * in the highlight colour.
 */
public class ContentTextView extends AppCompatTextView {

    private static final Pattern MENTION = Pattern.compile("@[^\\s@]+");
    private static final String DEFAULT_HIGHLIGHT = "#FF3366";

    public ContentTextView(Context context) {
        super(context);
    }

    public ContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextContent(CharSequence content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                EmojiHelper.getInstance().formatText(content == null ? "" : content));
        matcherHighLightText(builder, DEFAULT_HIGHLIGHT);
        setText(builder);
    }

    /** Colours the mentions in text; color is a "#RRGGBB" string (a bad one leaves the text as is). */
    public static void matcherHighLightText(SpannableStringBuilder text, String color) {
        int highlight;
        try {
            highlight = Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            return;
        }
        Matcher matcher = MENTION.matcher(text);
        while (matcher.find()) {
            text.setSpan(new ForegroundColorSpan(highlight), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
