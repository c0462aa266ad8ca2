/*
 * Builds a card widget by inflating one layout into this RelativeLayout and exposing its child
 * views as public fields, so callers set text, images and visibility on them directly. Both
 * constructors run the same setup, so a card created in code and one inflated from XML end up
 * holding the same references.
 */
package com.fentavex.noble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;

public class MysteryCardView extends RelativeLayout {
    
    public ImageView avatarImage;
    public ImageView badgeImage;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    public LinearLayout bottomLayout;
    public TextView subtitleText;
    public View dividerView;
    public TextView countText;
    public RelativeLayout overlayLayout;
    public LinearLayout cardContainer;
    public LinearLayout contentLayout;
    public TextView titleText;
    
    public MysteryCardView(Context context) {
        super(context);
        initViews(context);
    }
    
    public MysteryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    /**
     * Inflates with this view as the root and attaches the result, then looks up each child;
     * lookups must follow inflation because findViewById only searches attached children, and any
     * id absent from the layout leaves its field null.
     */
    private void initViews(Context context) {
        // 加载布局
        inflate(context, R.layout.ud, this);
        
        // 获取视图引用
        cardContainer = findViewById(R.id.km);
        avatarImage = findViewById(R.id.us);
        badgeImage = findViewById(R.id.L9);
        contentLayout = findViewById(R.id.h4);
        titleText = findViewById(R.id.EQ);
        leftLayout = findViewById(R.id.im);
        rightLayout = findViewById(R.id.jm);
        bottomLayout = findViewById(R.id.om);
        subtitleText = findViewById(R.id.YO);
        dividerView = findViewById(R.id.wm);
        countText = findViewById(R.id.AP);
        overlayLayout = findViewById(R.id.Zs);
    }
}
