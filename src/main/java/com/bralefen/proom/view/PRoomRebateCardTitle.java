package com.bralefen.proom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Title strip over the gift panel telling that a rebate card is in use; the panel hides it when
 * the gift tab is left.
 */
public class PRoomRebateCardTitle extends AppCompatTextView {

    public PRoomRebateCardTitle(Context context) {
        this(context, null);
    }

    public PRoomRebateCardTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PRoomRebateCardTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setBackgroundColor(0x99ff3366);
        if (getText().length() == 0) {
            setText("\u8fd4\u5229\u5361\u4f7f\u7528\u4e2d");
        }
    }
}
