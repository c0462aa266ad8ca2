package com.pelmevio.newdynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One page of the moment image preview: the image centred on the page. The adapter sizes
 * imageView to the picture's ratio.
 */
public class DynamicNewPreImageView extends FrameLayout {

    public SimpleDraweeView imageView;

    public DynamicNewPreImageView(Context context) {
        this(context, null);
    }

    public DynamicNewPreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
