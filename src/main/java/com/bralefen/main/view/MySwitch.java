/*
 * A Switch whose state does not change on touch: it consumes all touch input and forwards each
 * finger release to a locally stored click listener.
 */
package com.bralefen.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

import androidx.annotation.Nullable;

public class MySwitch extends Switch {

    /**
     * Set by setOnClickListener and read on ACTION_UP; while null, releases are ignored.
     */
    OnClickListener clickListener;

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Touches never toggle the switch directly; a release is only reported to the click listener.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }
        // Returning true keeps the rest of the gesture coming to this view, and because super is
        // never called, the base toggle handling never runs.
        return true;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Kept here instead of being passed to super.
        clickListener = l;
    }
}
