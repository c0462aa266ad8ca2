package com.bralefen.imchat.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Size helpers of the chat views.
 */
public class ImChatUitl {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px with the screen's density, for callers without a context. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
