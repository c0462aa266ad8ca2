/*
 * Shows comment text, with emoji, whose first line is indented by a pixel offset. setTextWithSplit
 * picks the method by API level: below Lollipop it puts spaces in front whose measured width
 * nearly covers the offset, and from Lollipop on it spans the whole text with a leading-margin
 * span. Empty input clears the text. Devices whose model string contains a given value have their
 * text shadow removed at construction.
 */
package com.bralefen.views.gradual;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.push.chat.spannablehelper.ChatSpannableHelper;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.emoji.EmojiconTextView;

public class CommentTextView extends EmojiconTextView {

    /**
     * Used only to measure a space, and built lazily at a 14 dp text size rather than from this
     * view's own paint, so the space count follows that fixed size.
     */
    private Paint textPaint;

    /**
     * Width of one space in that paint, cached after the first measure, where 0 means not yet
     * measured.
     */
    private float spaceOffset;

    public CommentTextView(Context context) {
        super(context);
        initView();
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 拆分文本
     */
    private String autoSplitText(final TextView tv, final float firstLineIndent) {
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        int rawTextLineIndex = 0;
        for (String rawTextLine : rawTextLines) {
            // 这一段落占的宽度
            float lineWidth = rawTextLineIndex == 0 ? tvWidth - firstLineIndent : tvWidth;
            rawTextLineIndex++;

            if (tvPaint.measureText(rawTextLine) <= lineWidth) {
                // 这一段落不用拆分
                sbNewText.append(rawTextLine);
            } else {
                // 这一行需要拆分
                float lineWidthTmp = 0;
                for (int i = 0; i != rawTextLine.length(); ++i) {
                    char ch = rawTextLine.charAt(i);
                    lineWidthTmp += tvPaint.measureText(String.valueOf(ch));

                    if (lineWidthTmp <= lineWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidthTmp = 0;
                        --i;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // 移除结尾多余的\n
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    /**
     * 为偏移量生成空格
     */
    private String generateSpaceForOffset(int offset) {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtil.dp2px(14.0F));
        }

        if (spaceOffset == 0) {
            spaceOffset = textPaint.measureText(" ");
        }

        StringBuilder builder = new StringBuilder();
        int offsetCopy = offset;
        while (offsetCopy > spaceOffset) {
            builder.append(" ");
            offsetCopy -= spaceOffset;
        }
        return builder.toString();
    }

    private void initView() {
        // A zero radius clears the shadow layer for matching models only.
        if (android.os.Build.MODEL.contains("HUAWEI MLA-AL")) {
            this.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
        }
    }

    /**
     * Only delegates, so measuring is unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置首行缩进的文本
     */
    public void setTextWithSplit(SpannableStringBuilder spannableStringBuilder, int leadingMargin) {
        // Null or empty input shows empty text and adds no indent.
        if (TextUtils.isEmpty(spannableStringBuilder)) {
            setText("");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String space = generateSpaceForOffset(leadingMargin);
            // Inserts into the caller's builder, so that object keeps the added spaces.
            spannableStringBuilder.insert(0, space);
        } else {
            // The span covers the whole text and is inclusive at both ends, so text inserted at
            // either end is covered too.
            spannableStringBuilder.setSpan(new ChatSpannableHelper.ChatLeadingMargin(1, leadingMargin), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        setText(spannableStringBuilder);
    }
}
