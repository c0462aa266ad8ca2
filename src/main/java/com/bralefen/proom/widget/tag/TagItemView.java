/*
 * A styled text chip that carries its index and label and reports taps to an OnTagSelectListener.
 */
package com.bralefen.proom.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class TagItemView extends AppCompatTextView {
    private int position = 0;
    private String tagName;
    private OnTagSelectListener listener;

    public TagItemView(Context context, int position, String tag) {
        // The attrs constructor applies padding, text style and background first, and the text and
        // identifiers are set afterwards.
        this(context, null);
        setText(tag);
        this.position = position;
        // Listeners receive this fixed position, so it must match the view's index in its parent.
        this.tagName = tag;
    }


    public TagItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(DisplayUtils.dip2px(14.0f), 0, DisplayUtils.dip2px(14.0F), 0);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        setTextColor(0xffffffff);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.nu);

    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.listener = listener;
        // The click handler is installed only here, so a tag that is never given a listener does
        // not respond to clicks. The field is read at click time, so replacing the listener needs
        // no new handler.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (TagItemView.this.listener != null) {
                    TagItemView.this.listener.onTagSelected(position, tagName);
                }
            }
        });
    }

    public interface OnTagSelectListener {
        void onTagSelected(int position, String tag);
    }
}
