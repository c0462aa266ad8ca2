package com.bralefen.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.bralefen.imchat.face.facehelper.EmojiHelper;

/**
 * Chat input: inserted text keeps its emoji drawn as images, and the length can be capped.
 */
public class ContentEditView extends AppCompatEditText {

    public ContentEditView(Context context) {
        super(context);
    }

    public ContentEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Caps the text at maxLength characters, next to the filters already set. */
    public void addLengthFilter(int maxLength) {
        InputFilter[] filters = getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.LengthFilter(maxLength);
        setFilters(newFilters);
    }

    /** Inserts text at the cursor (at the end when there is none). */
    public void appendTextContent(CharSequence text) {
        if (text == null) {
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        int start = getSelectionStart() < 0 ? editable.length() : getSelectionStart();
        editable.insert(start, EmojiHelper.getInstance().formatText(text));
    }
}
