/*
 * Keeps an attached flag so the listener hears visibility changes only while the text view is in a
 * window, and gets the current shown state on each attach.
 */
package com.bralefen.proom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import android.widget.TextView;

/**
 * Reports visibility changes to a listener only while attached to a window, like
 * VisibleConstraintLayout.
 */
public class VisibleTextView extends TextView implements IVisibleView {

    private ViewVisibleListener visibleListener;
    private boolean attached = false;

    public VisibleTextView(Context context) {
        super(context);
    }

    public VisibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // Uses isShown, which is false if this view or any ancestor is not visible.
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
        // changedView may be an ancestor, and its visibility is what gets reported; both INVISIBLE
        // and GONE count as hidden, and changes while detached are skipped.
        if (visibleListener != null && attached) {
            visibleListener.onVisibleChanged(visibility == VISIBLE);
        }
    }
}
