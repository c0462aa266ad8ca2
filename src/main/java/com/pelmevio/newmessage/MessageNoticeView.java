/*
 * Inflates a notice row into itself and exposes its icon, title, content and badge views as public
 * fields for callers to fill in.
 */
package com.pelmevio.newmessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.R;

public class MessageNoticeView extends RelativeLayout {




    public MessageNoticeView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Both constructors call this. Inflating with `this` as root attaches the layout's children
     * directly, so the fields stay null until this has run.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.Z4, this);
        iconView = findViewById(R.id.hi);
        titleView = findViewById(R.id.K8);
        contentView = findViewById(R.id.dg);
        badgeView = findViewById(R.id.X7);
    }

    public ImageView iconView;
    public TextView titleView;
    public ImageView badgeView;
    public TextView contentView;

    public MessageNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
