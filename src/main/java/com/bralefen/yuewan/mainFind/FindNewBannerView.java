/*
 * Custom RelativeLayout that inflates the three-entry banner layout into itself. It exposes the
 * match, CPDD and friends text views as public fields for the host to size and wire up.
 */
package com.bralefen.yuewan.mainFind;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;

/**
 * 发现页顶部的三个入口Banner
 */
public class FindNewBannerView extends RelativeLayout {

    public TextView cpdd_view;
    public TextView friends_view;
    public TextView match_view;

    public FindNewBannerView(Context context) {
        super(context);
        initView(context);
    }

    public FindNewBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this, so the three fields are set however the view is created.
     */
    private void initView(Context context) {
        RelativeLayout.inflate(context, R.layout.view_find_new_banner, this);
        match_view = findViewById(R.id.match_view);
        cpdd_view = findViewById(R.id.cpdd_view);
        friends_view = findViewById(R.id.friends_view);
    }
}
