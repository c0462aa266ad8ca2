/*
 * Compound view that inflates a layout holding five image slots and a row container into itself,
 * and exposes them as public fields for callers to fill with images. Both constructors run the
 * same inflation, so the view works whether it is created in code or from XML.
 */
package com.bralefen.yuewan.mainFind;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

public class DynamicBannerView extends RelativeLayout{
    public SimpleDraweeView mAdvertising1;
    public SimpleDraweeView mAdvertising2;
    public SimpleDraweeView mAdvertising3;
    public SimpleDraweeView mAdvertising4;
    public SimpleDraweeView mAdvertising5;
    public LinearLayout mLinAdvertising;

    public DynamicBannerView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Attaches the inflated children to this view, so the findViewById lookups below search inside
     * it.
     */
    private void initView(Context context) {
        inflate(context, R.layout.m4, this);
        mAdvertising1 = findViewById(R.id.TT);
        mAdvertising2 = findViewById(R.id.UT);
        mAdvertising3 = findViewById(R.id.VT);
        mAdvertising4 = findViewById(R.id.WT);
        mAdvertising5 = findViewById(R.id.XT);
        mLinAdvertising = findViewById(R.id.in);
    }

    public DynamicBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

}
