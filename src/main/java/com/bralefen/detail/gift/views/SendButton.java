/*
 * A send button made of a RelativeLayout with a centered vertical LinearLayout holding one
 * TextView in a font loaded from assets. show puts a string resource in the label and shows the
 * button. setPrice replaces the text with the price divided by ten. setEnabledBackground switches
 * the enabled state and background together.
 */
package com.bralefen.detail.gift.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bralefen.R;

import java.text.DecimalFormat;

public class SendButton extends RelativeLayout {

    private Context context;
    private TextView label;

    public SendButton(Context context) {
        super(context);
        initViews(context);
    }

    public SendButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public SendButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Pattern "0.0" always prints one digit after the point and at least one before it.
     */
    private DecimalFormat decimalFormat;

    /**
     * Every constructor calls this; the stored context is used later for resources in show and
     * setEnabledBackground.
     */
    private void initViews(Context context) {
        this.context = context;
        decimalFormat = new DecimalFormat("0.0");

        LinearLayout linearLayout = new LinearLayout(this.context);
        LayoutParams leftLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(leftLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        label = new TextView(this.context);

        // The font is read from assets again each time a button is constructed.
        Typeface typeFace = Typeface.createFromAsset(this.context.getAssets(), "DIN_BlackItalicAlt.otf");
        label.setTypeface(typeFace);

        // The single-argument setTextSize is in sp.
        label.setTextSize(24);
        label.setTextColor(this.context.getResources().getColor(R.color.c7));

        linearLayout.addView(label);

        addView(linearLayout);
    }

    /**
     * Enabled state and background change together, so the look always matches whether the button
     * accepts clicks.
     */
    public void setEnabledBackground(boolean isEnable) {
        setEnabled(isEnable);
        if (isEnable) {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yx));
        } else {
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zx));
        }
    }

    public void reset() {

    }

    public void release() {

    }

    /**
     * INVISIBLE keeps the button's space in the layout.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        // Overwrites any text that setPrice set earlier.
        label.setText(context.getString(R.string.m8));
        setVisibility(VISIBLE);
    }

    /**
     * Null or empty prices are ignored. A non-numeric string makes Double.valueOf throw. Example:
     * "125" becomes 12.5 and shows "12.5"; "5" shows "0.5".
     */
    public void setPrice(String price) {
        if (label != null && !TextUtils.isEmpty(price)) {
            double d = Double.valueOf(price);
            label.setText(decimalFormat.format(d / 10));
        }
    }

}
