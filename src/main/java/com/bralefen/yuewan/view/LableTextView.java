/*
 * A small label that shows age, gender or free text, with a gender-dependent background and an
 * optional icon on the right. Each public setter changes the text or look and then calls isShow,
 * which hides the view when the text is empty and the gender is empty or "N". setAgeText also
 * reapplies the stored gender, so the age text and gender styling appear together.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class LableTextView extends AppCompatTextView {
    private int mAge;
    /**
     * Starts as "" so isShow can treat the label as having no gender before setGenderText runs.
     */
    private String mGender = "";

    public LableTextView(Context context) {
        super(context);
        setPadding();
    }

    public LableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding();
    }

    public LableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding();
    }

    /**
     * Gives 5dp of horizontal padding and no vertical padding; every constructor calls this.
     */
    public void setPadding() {
        setPadding(DisplayUtils.dip2px(5f), 0, DisplayUtils.dip2px(5f), 0);
    }

    private void isShow() {
        // Example: empty text with gender "F" stays visible, so only the background and icon show.
        if (TextUtils.isEmpty(getText().toString()) && (TextUtils.isEmpty(mGender) || mGender.equals("N"))) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void setTextContent(String content) {
        setText(content);
        isShow();
    }

    /**
     * Example: 23 gives "23岁" and reapplies the current gender with 5dp of icon padding; a
     * negative age clears the text instead.
     */
    public void setAgeText(int age) {
        mAge = age;
        if (age >= 0) {
            setText(age + "岁");
            setGenderText(mGender, 5);
        } else {
            setText("");
        }
        isShow();
    }

    public void setBackground(int value) {
        setBackgroundDrawable(getContext().getResources().getDrawable(value));
        isShow();
    }

    /**
     * "F" and "M" each get their own icon and background; any other value, null included, gets the
     * third background and no icon.
     */
    public void setGenderText(String gender, int padding) {
        mGender = gender;
        Drawable drawable = null;
        if (TextUtils.equals("F", gender)) {
            drawable = getContext().getResources().getDrawable(R.drawable.Zb);
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.L3));
        } else if (TextUtils.equals("M", gender)) {
            drawable = getContext().getResources().getDrawable(R.drawable.ac);
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.J3));
        } else {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.K3));
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set, so they are set here from
            // the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setCompoundDrawablePadding(DisplayUtils.dip2px((float) padding));
        } else {
            setCompoundDrawablePadding(DisplayUtils.dip2px(0f));
        }
        // A null drawable here removes any icon left by an earlier gender.
        setCompoundDrawables(null, null, drawable, null);
        isShow();
    }
}
