/*
 * Compound view that inflates a layout into itself and exposes one text view through the public
 * textView field, so callers can set its message. Both constructors inflate the same way.
 */
package com.bralefen.yuewan.mainFind;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;

public class FindEmptyView extends RelativeLayout{
    public TextView textView;

    public FindEmptyView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.d7, this);
        textView = findViewById(R.id.nP);
    }

    public FindEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

}
