package com.bralefen.push.chat.spannablehelper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatJoinQuit;

/**
 * What the chat line helpers share: the colour tables they fill before building a line, the
 * prefixes put before names, and the builders that colour each part of a line.
 */
public class ChatSpannableHelper {

    /**
     * Colours of a chat line: name, first separator, second separator, content.
     */
    public static final int[] chatTextColors = {Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};

    /**
     * Colours of a gift line: the highlighted sender, then the rest.
     */
    public static final int[] giftTextColors = {Color.WHITE, Color.WHITE};

    /**
     * Colours of a tips line.
     */
    public static final int[] tipsColors = {Color.parseColor("#FFBF5F")};

    /**
     * Colour resources of a label line: the whole line, then the nickname.
     */
    public static final int[] labelColors = {R.color.f1, R.color.d1};

    /**
     * Put before a nickname in a label line.
     */
    public static String nicknamePrefix = "@";

    /**
     * Wealth level from which a joining user's name is drawn in the highlight colour.
     */
    private static final int HIGHLIGHT_LEVEL = 10;

    /**
     * Put before the author's name: the level, as "Lv.<level> ", when the author has one.
     */
    public static String getAuthorPrefix(AuchorBean author) {
        if (author == null || author.level <= 0) {
            return "";
        }
        return "Lv." + author.level + " ";
    }

    /**
     * prefix + highlight + text; the highlight in colors[0] (bold when boldHighlight), prefix and
     * text in colors[1].
     */
    public static SpannableStringBuilder buildHighlightedText(boolean boldHighlight, String prefix, int[] colors,
                                                              String highlight, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, prefix, colors[1]);
        int start = builder.length();
        appendColored(builder, highlight, colors[0]);
        if (boldHighlight && builder.length() > start) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        appendColored(builder, text, colors[1]);
        return builder;
    }

    /**
     * The whole text in colors[colorIndex].
     */
    public static SpannableStringBuilder buildTipsText(int colorIndex, int[] colors, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, text, colors[colorIndex]);
        return builder;
    }

    private static void appendColored(SpannableStringBuilder builder, String part, int color) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = builder.length();
        builder.append(part);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static class ChatTextSpannableCompat {

        /**
         * name + firstSeparator + secondSeparator + content, each part in colors[0..3]; the click
         * span, when given, covers the name.
         */
        public static SpannableStringBuilder buildChatText(AuchorBean sender, int[] colors, String name, String firstSeparator,
                                                           String secondSeparator, String content, ClickableSpan nameClick) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            appendColored(builder, name, colors[0]);
            if (nameClick != null && builder.length() > 0) {
                builder.setSpan(nameClick, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            appendColored(builder, firstSeparator, colors[1]);
            appendColored(builder, secondSeparator, colors[2]);
            appendColored(builder, content, colors[3]);
            return builder;
        }

        /**
         * A join line: content starts with the author's name, which is drawn in the highlight
         * colour from HIGHLIGHT_LEVEL of wealth on, else white; the rest in the tips colour.
         */
        public static SpannableStringBuilder buildSpannable(ChatJoinQuit msg, AuchorBean author, String content, int wealthLevel) {
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.setSpan(new ForegroundColorSpan(tipsColors[0]), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            String name = author != null ? author.getVerifiedName() : null;
            if (!TextUtils.isEmpty(name) && content.startsWith(name)) {
                int nameColor = BaseApplication.getContext().getResources()
                        .getColor(wealthLevel >= HIGHLIGHT_LEVEL ? labelColors[1] : labelColors[0]);
                builder.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
    }

    /**
     * Indents the first lines of a paragraph by a fixed width, leaving room for the badges drawn
     * beside the text.
     */
    public static class ChatLeadingMargin implements LeadingMarginSpan.LeadingMarginSpan2 {

        private final int lines;
        private final int margin;

        public ChatLeadingMargin(int lines, int margin) {
            this.lines = lines;
            this.margin = margin;
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? margin : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                      CharSequence text, int start, int end, boolean first, Layout layout) {
        }
    }
}
