/*
 * Shows a gender icon with the age beside it, or a square icon-only badge when no positive age is
 * given. setData picks visibility, background, padding and text from the gender and age. It also
 * sets the isSquare flag that onMeasure reads on the next layout pass. Every constructor inflates
 * and binds the child views before any setter can run.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.R;
import com.prinono.zego.uitl.PlayViewUtil;

public class SexAgeView extends LinearLayout {
    private ImageView sex_age_img;
    public TextView sex_age_tv;
    private boolean isSquare = false;
    private int textSize = 11;
    private int paddingTopAndBottom = PlayViewUtil.dpToPx(2.0F);

    public SexAgeView(Context context) {
        super(context);
        initView(context);
    }

    public SexAgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SexAgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Any value other than a case-insensitive "M" maps to the female icon. setData only reaches
     * this with "F" or "M".
     */
    private int getImageBgByGender(String gender) {

        if ("F".equalsIgnoreCase(gender)) {
            return R.drawable.sex_age_female_icon;
        } else if ("M".equalsIgnoreCase(gender)) {
            return R.drawable.sex_age_male_icon;
        } else {
            return R.drawable.sex_age_female_icon;
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_sex_age, this);
        sex_age_tv = findViewById(R.id.sex_age_tv);
        sex_age_img = findViewById(R.id.sex_age_img);
        setDrawingCacheEnabled(true);
    }

    /**
     * Scales the text size so that the text fills the view's width.
     */
    protected void autoMatchFont(final TextView textView) {
        // On each layout change the text size is multiplied by the view width divided by the
        // measured text width. For example, text measuring 50px at 20px in a 100px wide view
        // becomes 40px, so it then spans the view.
        textView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {

                float width = v.getWidth();

                Paint pp = textView.getPaint();
                String string = textView.getText().toString();

                float len = pp.measureText(string);
                float size = textView.getTextSize();
                if (len != width) {
                    textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, width * size / len);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In square mode the height spec is passed for both dimensions, so the view is measured
        // with the same constraints across as down.
        if (isSquare) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setData(String gender, int age) {
        // A null, empty or unknown gender hides the whole view with GONE and leaves the children
        // as they were.
        if (!"F".equalsIgnoreCase(gender) && !"M".equalsIgnoreCase(gender)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            sex_age_img.setImageResource(getImageBgByGender(gender));
            // An age of 1 or more gets the rounded pill with 3dp side padding and the age text at
            // textSize sp. Zero or a negative age falls to the square badge, with 2dp padding on
            // every side and the text hidden.
            if (age >= 1) {
                isSquare = false;
                if ("F".equalsIgnoreCase(gender)) {
                    setBackgroundResource(R.drawable.sex_age_female_bg);
                } else {
                    setBackgroundResource(R.drawable.sex_age_male_bg);
                }
                setPadding(PlayViewUtil.dpToPx(3.0F), 0, PlayViewUtil.dpToPx(3.0F), 0);
                sex_age_img.setPadding(0, paddingTopAndBottom, 0, paddingTopAndBottom);

                sex_age_tv.setVisibility(View.VISIBLE);
                sex_age_tv.setText(String.valueOf(age));
                sex_age_tv.setTextSize(textSize);
                invalidate();
            } else {
                setPadding(paddingTopAndBottom, paddingTopAndBottom, paddingTopAndBottom, paddingTopAndBottom);
                sex_age_img.setPadding(0, 0, 0, 0);
                isSquare = true;
                if ("F".equalsIgnoreCase(gender)) {
                    setBackgroundResource(R.drawable.sex_age_female_square_bg);
                } else {
                    setBackgroundResource(R.drawable.sex_age_male_square_bg);
                }
                sex_age_tv.setText("");
                sex_age_tv.setVisibility(View.GONE);
                invalidate();
            }
        }
    }

    /**
     * The value is only stored. It is applied, in sp, the next time setData runs with an age of at
     * least 1.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
