/*
 * Builds a popup whose content is a dimmed full-window frame with the inflated layout pinned to
 * its bottom edge, full width and wrapped height. The three show methods only differ in where the
 * window is placed: dropped under an anchor, at a given gravity and offset, or at the bottom of an
 * activity's window.
 */
package com.bralefen.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A PopupWindow over a layout: bgView is the backdrop filling the window, rootView the inflated
 * layout inside it.
 */
public class BasePopup extends PopupWindow {

    protected View bgView;
    protected View rootView;

    public BasePopup(Context context, int layoutId, int width, int height) {
        super(context);
        FrameLayout bg = new FrameLayout(context);
        // ARGB black with alpha 0x80, about half see-through, so whatever lies under the popup is
        // dimmed.
        bg.setBackgroundColor(0x80000000);
        // bg is passed only so the layout root's own attributes are read; the view is then added
        // with the bottom-gravity params, which replace them.
        rootView = LayoutInflater.from(context).inflate(layoutId, bg, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bg.addView(rootView, params);
        bgView = bg;
        setContentView(bgView);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent drawable, so only bgView's colour shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Drops down under anchor. */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void show(View anchor, int gravity, int x, int y) {
        showAtLocation(anchor, gravity, x, y);
    }

    /** At the bottom of the activity's window. */
    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
