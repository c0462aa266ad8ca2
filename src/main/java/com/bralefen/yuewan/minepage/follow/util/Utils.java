/*
 * Styles an age badge TextView by gender. "F" and "M" each get their own left icon and background.
 * Any other value clears the left icon and keeps the current background. The gender must be
 * non-null, since equals is called on it.
 */
package com.bralefen.yuewan.minepage.follow.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bralefen.R;

public class Utils {

        public static void setAgeTextState(String gender, TextView textView) {
            Context context = textView.getContext();
            Drawable drawable = null;
            if (gender.equals("F")) {
                drawable = context.getResources().getDrawable(R.drawable.zd);
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.W3));
            } else if (gender.equals("M")) {
                drawable = context.getResources().getDrawable(R.drawable.Ad);
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.U3));
            }
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's bounds, so without them the icon
                // would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            textView.setCompoundDrawables(drawable, null, null, null);
        }
}
