/*
 * Lottie animation view with the same shown/hidden reporting as the constraint layout wrapper:
 * attaching sends the current shown state to the listener, and visibility changes are forwarded
 * only between attach and detach.
 */
package com.bralefen.proom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class VisibleLottieAnimationView extends LottieAnimationView implements IVisibleView {

    private ViewVisibleListener visibleListener;
    private boolean attached = false;

    public VisibleLottieAnimationView(Context context) {
        this(context, null);
    }

    public VisibleLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Images referenced by loaded animations are looked up in the images/ folder of the app
        // assets.
        setImageAssetsFolder("images/");
    }

    @Override
    public void setVisibleListener(ViewVisibleListener listener) {
        this.visibleListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (visibleListener == null) {
            return;
        }
        visibleListener.onVisibleChanged(isShown());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibleListener != null && attached) {
            // changedView may be this view or an ancestor, and the reported flag is that view's
            // new visibility, not isShown().
            visibleListener.onVisibleChanged(visibility == VISIBLE);
        }
    }

}
