/*
 * Shows a numeric level as white, right-aligned text on a badge drawable chosen by level range,
 * with right padding that depends on the digit count. A size mode read from attributes fixes the
 * text size and three padding values once, at construction. Only the two-argument constructor
 * reads that mode, so the other constructors always use mode 0. Two mapping methods, a current one
 * and an older one with finer ranges, each set background, padding, text and visibility on every
 * call.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class HostLevelView extends TextView {

    /**
     * Nothing in this class assigns the left, top or bottom padding, so setPadding always applies
     * 0 for them.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Right padding in pixels for one-, two- and three-digit levels, fixed by the size mode in
     * init.
     */
    private int PADDING_ONE;
    private int PADDING_TWO;
    private int PADDING_THREE;
    private int mode_size = 0;

    public HostLevelView(Context context) {
        super(context);
        init(context);
    }

    public HostLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Qj);

        // 设置视图尺寸
        mode_size = typedArray.getInt(0, 0);
        init(context);

        typedArray.recycle();
    }

    public HostLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void init(Context context) {

        setTextColor(Color.WHITE);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.cr);
        if (mode_size == 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.66f);
        } else if (mode_size == 1) {
            // This overload uses scaled pixels, unlike the dip sizes of the other two modes.
            setTextSize(13);
        } else if (mode_size == 2) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.33f);
        }

        //右侧间距：一位数、两位数、三位数
        if (mode_size == 0) {
            PADDING_ONE = DisplayUtils.dip2px(13.0048f);
            PADDING_TWO = DisplayUtils.dip2px(9.18464f);
            PADDING_THREE = DisplayUtils.dip2px(5.12064f);
        } else if (mode_size == 1) {
            PADDING_ONE = DisplayUtils.dip2px(16.2112f);
            PADDING_TWO = DisplayUtils.dip2px(11.44916f);
            PADDING_THREE = DisplayUtils.dip2px(6.38316f);
        } else if (mode_size == 2) {
            PADDING_ONE = DisplayUtils.dip2px(11.3472f);
            PADDING_TWO = DisplayUtils.dip2px(8.01396f);
            PADDING_THREE = DisplayUtils.dip2px(4.46796f);
        }
    }

    /**
     * 设置显示等级
     *
     * @param level 等级
     */
    public void setLevel(int level) {
        setTextColor(Color.WHITE);
        setVisibility(View.VISIBLE);
        // Levels below 1 are hidden, but the code below still sets their background and text.
        if (level < 1) {
            setVisibility(View.GONE);
        }
        int background;
        // Every level up to 25 gets the one-digit padding, and every level above 25 gets the
        // two-digit padding. Level 30, for example, gets the bo badge with PADDING_TWO. Zero and
        // negative levels fall into this first range.
        if (level <= 15) {
            background = R.drawable.Zn;
            paddingRight = PADDING_ONE;
        } else if (level > 15 && level <= 25) {
            background = R.drawable.ao;
            if (level == 10)
                paddingRight = PADDING_TWO;
            else
                paddingRight = PADDING_ONE;
        } else if (level > 25 && level <= 35) {
            background = R.drawable.bo;
            paddingRight = PADDING_TWO;
        } else if (level > 35 && level <= 45) {
            background = R.drawable.co;
            paddingRight = PADDING_TWO;
        } else if (level > 45 && level <= 55) {
            background = R.drawable.do__4;
            paddingRight = PADDING_TWO;
        } else if (level > 55 && level <= 60) {
            background = R.drawable.eo;
            paddingRight = PADDING_TWO;
        } else if (level > 60) {
            background = R.drawable.eo;
            paddingRight = PADDING_TWO;
        } else {
            background = R.drawable.Zn;
        }
        setBackgroundResource(background);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setText(String.valueOf(level));
    }

    /**
     * 设置显示等级
     *
     * @param level 等级
     */
    public void setLevelOld(int level) {
        setTextColor(Color.WHITE);
        setVisibility(View.VISIBLE);
        if (level < 1) {
            setVisibility(View.GONE);
        }
        int background;
        // Older mapping: steps of five up to 40, then 41 to 50, then everything above 50 on dr.
        // Level 10 is the first to get the two-digit padding, and levels above 99 get the
        // three-digit padding; level 120 gives dr with PADDING_THREE.
        if (level <= 5) {
            background = R.drawable.cr;
            paddingRight = PADDING_ONE;
        } else if (level > 5 && level <= 10) {
            background = R.drawable.er;
            if (level == 10)
                paddingRight = PADDING_TWO;
            else
                paddingRight = PADDING_ONE;
        } else if (level > 10 && level <= 15) {
            background = R.drawable.fr;
            paddingRight = PADDING_TWO;
        } else if (level > 15 && level <= 20) {
            background = R.drawable.gr;
            paddingRight = PADDING_TWO;
        } else if (level > 20 && level <= 25) {
            background = R.drawable.hr;
            paddingRight = PADDING_TWO;
        } else if (level > 25 && level <= 30) {
            background = R.drawable.ir;
            paddingRight = PADDING_TWO;
        } else if (level > 30 && level <= 35) {
            background = R.drawable.jr;
            paddingRight = PADDING_TWO;
        } else if (level > 35 && level <= 40) {
            background = R.drawable.kr;
            paddingRight = PADDING_TWO;
        } else if (level > 40 && level <= 50) {
            background = R.drawable.lr;
            paddingRight = PADDING_TWO;
        } else if (level > 50) {
            background = R.drawable.dr;
            paddingRight = PADDING_TWO;
            if (level > 99) {
                paddingRight = PADDING_THREE;
            }
        } else {
            background = R.drawable.cr;
        }

        setBackgroundResource(background);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setText(String.valueOf(level));
    }

}
