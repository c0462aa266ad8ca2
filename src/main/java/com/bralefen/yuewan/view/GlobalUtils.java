package com.bralefen.yuewan.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers shared by the feature pages.
 */
public class GlobalUtils {

    /**
     * Hides the soft keyboard shown for view (usually the focused view); a null view does nothing.
     */
    public static void hidenSoftKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
