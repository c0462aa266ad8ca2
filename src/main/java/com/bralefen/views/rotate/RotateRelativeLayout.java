package com.bralefen.views.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that tells its ViewRotateCallback whenever its size changes between portrait and
 * landscape (landscape: wider than high), so a popup can rearrange itself.
 */
public class RotateRelativeLayout extends RelativeLayout {

    private ViewRotateCallback rotateCallback;
    private Boolean landscape;

    public RotateRelativeLayout(Context context) {
        super(context);
    }

    public RotateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotateCallback(ViewRotateCallback rotateCallback) {
        this.rotateCallback = rotateCallback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boolean isLandscape = w > h;
        if (landscape == null || landscape != isLandscape) {
            landscape = isLandscape;
            if (rotateCallback != null) {
                rotateCallback.orientationChanged(isLandscape);
            }
        }
    }
}
