/*
 * Shows text only after EmojiHelper's parseEmoji has converted it, and keeps the two counts
 * returned alongside the converted text. The constructors read size and range settings from XML
 * attributes when they are given, then set the current text again so that it is converted as well.
 * Every later setText call goes through the same override.
 */
package com.bralefen.views.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.imchat.face.facehelper.EmojiHelper;
import com.bralefen.imchat.face.facehelper.EmojiSpan;

public class EmojiconTextView extends TextView {

    private int mEmojiconSize;
    private int mTextStart = 0;
    private int mTextLength = -1;
    private  int m_n_y_offset=0;
    private int[] emojiCount;
    public EmojiconTextView(Context context) {
        super(context);
        init(null);
        InitFont();

    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        InitFont();
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
        InitFont();
    }

    private void InitFont() {
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            mEmojiconSize = (int) getTextSize();
        } else {
            // Indices 0, 1 and 2 of the styled array are read in turn; when absent, the size falls
            // back to the text size, the start to 0 and the length to -1.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.pg);
            mEmojiconSize = (int) a.getDimension(0, getTextSize());
            mTextStart = a.getInteger(2, 0);
            mTextLength = a.getInteger(1, -1);
            a.recycle();
        }

        // Sets the text the superclass already holds again, so that it also passes through the
        // converting override below.
        setText(getText());
    }

    public int[] getEmojiCount() {
        return emojiCount;
    }

    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
    }

    public  void  setEmojiconYOffset(int n_x_offset){
        m_n_y_offset=n_x_offset;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null becomes an empty sequence, so parseEmoji always receives a non-null value.
        if(text==null){
            text="";
        }
        EmojiSpan chars_t = EmojiHelper.getInstance().parseEmoji(text);
        // Created lazily, so the array exists however early the override first runs.
        if (emojiCount == null)
            emojiCount = new int[2];
        // The same array object is refilled on each call, so a reference obtained from
        // getEmojiCount shows the counts for the latest text.
        emojiCount[0] = chars_t.counts[0];
        emojiCount[1] = chars_t.counts[1];
        super.setText(chars_t.text, type);
    }
}
