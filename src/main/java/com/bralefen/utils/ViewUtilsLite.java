package com.bralefen.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View size helpers.
 */
public class ViewUtilsLite {

    /** Sets the view's layout width and height in px; a view with no params yet gets new ones. */
    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return;
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
