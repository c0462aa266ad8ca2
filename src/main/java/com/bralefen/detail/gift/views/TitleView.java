/*
 * A clickable, centered RelativeLayout that inflates its own layout and exposes the title,
 * subtitle and icon views as public fields for callers to fill in.
 */
package com.bralefen.detail.gift.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;

public class TitleView extends RelativeLayout {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    private int padding;

    /**
     * Each constructor chains to the three-argument one, so initViews runs exactly once.
     */
    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        padding = getResources().getDimensionPixelOffset(R.dimen.z3);
        setGravity(Gravity.CENTER);
        // Inflating with this as root attaches the views as children, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.Q5, this);
        titleView = findViewById(R.id.Kf);
        subtitleView = findViewById(R.id.Lf);
        iconView = findViewById(R.id.Mf);
        setClickable(true);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the title does not shift when the icon
     * is hidden.
     */
    public void setIconVisible(boolean visible) {
        if (visible) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

}
