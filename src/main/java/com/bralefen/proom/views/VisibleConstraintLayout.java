/*
 * Wraps a ConstraintLayout so one listener hears when the view becomes shown or hidden, and a
 * second listener hears each layout pass. Attaching reports the current shown state, later
 * visibility changes are reported only while attached, and detaching stops those reports.
 */
package com.bralefen.proom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VisibleConstraintLayout extends ConstraintLayout implements IVisibleView {

    private ViewVisibleListener visibleListener;
    private ViewLayoutListener layoutListener;
    /**
     * Gates onVisibilityChanged reports, so changes that arrive before attach or after detach are
     * ignored.
     */
    private boolean attached = false;

    public VisibleConstraintLayout(Context context) {
        super(context);
    }

    public VisibleConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibleListener(ViewVisibleListener listener) {
        this.visibleListener = listener;
    }

    public void setLayoutListener(
            ViewLayoutListener listener) {
        layoutListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (visibleListener == null) {
            return;
        }
        // isShown() also checks every ancestor, so a hidden parent makes this report false.
        visibleListener.onVisibleChanged(isShown());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            // Called after super has positioned the children, so the listener sees their final
            // bounds.
            layoutListener.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibleListener != null && attached) {
            visibleListener.onVisibleChanged(visibility == VISIBLE);
        }
    }

}
