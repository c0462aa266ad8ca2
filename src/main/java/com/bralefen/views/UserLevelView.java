/*
 * A white, right-aligned TextView on a level background whose text size and three padding values
 * come from a size mode from 0 to 4. The mode is read from XML only in the two-argument
 * constructor, before init applies it; the other constructors keep mode 0. setLevel hides the view
 * whatever it is given.
 */
package com.bralefen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class UserLevelView extends TextView {
    private int mode_size = 0;
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;
    private int PADDING_ONE;
    private int PADDING_TWO;
    private int PADDING_THREE;

    public UserLevelView(Context context) {
        super(context);
        init(context);
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Edit mode skips both the attribute read and init, so the preview keeps the plain
        // TextView look.
        if (isInEditMode()) {
            return;
        }
        // The first attribute of the UserLevelView styleable, defaulting to 0, is read before init
        // because init chooses sizes from mode_size. The array is recycled only after init has
        // run.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserLevelView);
        mode_size = a.getInt(0, 0);
        init(context);
        a.recycle();
    }

    public UserLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        init(context);
    }

    private void init(Context context) {
        setTextColor(0xFFFFFFFF);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.user_level_bg);

        // A mode outside 0 to 4 leaves the inherited text size and all three padding fields at 0.
        if (mode_size == 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.66f);
        } else if (mode_size == 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.33f);
        } else if (mode_size == 2) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.33f);
        } else if (mode_size == 3) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.72f);
        } else if (mode_size == 4) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7.33f);
        }

        // The padding values are converted to pixels once, during construction, and are not
        // recomputed afterwards.
        if (mode_size == 0) {
            PADDING_ONE = DisplayUtils.dpToPx(13.0048f);
            PADDING_TWO = DisplayUtils.dpToPx(9.18464f);
            PADDING_THREE = DisplayUtils.dpToPx(5.12064f);
        } else if (mode_size == 1) {
            PADDING_ONE = DisplayUtils.dpToPx(16.2112f);
            PADDING_TWO = DisplayUtils.dpToPx(11.44916f);
            PADDING_THREE = DisplayUtils.dpToPx(6.38316f);
        } else if (mode_size == 2) {
            PADDING_ONE = DisplayUtils.dpToPx(11.3472f);
            PADDING_TWO = DisplayUtils.dpToPx(8.01396f);
            PADDING_THREE = DisplayUtils.dpToPx(5.17716f);
        } else if (mode_size == 3) {
            PADDING_ONE = DisplayUtils.dpToPx(12.97024f);
            PADDING_TWO = DisplayUtils.dpToPx(9.160232f);
            PADDING_THREE = DisplayUtils.dpToPx(5.107032f);
        } else if (mode_size == 4) {
            PADDING_ONE = DisplayUtils.dpToPx(8.9152f);
            PADDING_TWO = DisplayUtils.dpToPx(6.29636f);
            PADDING_THREE = DisplayUtils.dpToPx(3.51036f);
        }
    }

    public void setLevel(int level) {
        setLevel(level, false);
    }

    /**
     * Both overloads end here and set the view to GONE regardless of level or small.
     */
    public void setLevel(int level, boolean small) {
        setVisibility(View.GONE);
    }

}
