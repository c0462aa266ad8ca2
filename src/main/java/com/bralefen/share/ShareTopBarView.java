package com.bralefen.share;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.views.TopBarView;

/**
 * Top bar of the share pages: the app's TopBarView (back on the left, action text on the right).
 */
public class ShareTopBarView extends TopBarView {

    public ShareTopBarView(Context context) {
        super(context);
    }

    public ShareTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareTopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
