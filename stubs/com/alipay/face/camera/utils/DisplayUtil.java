// Stand-in for the Alipay face SDK's display helper: dp to pixels for the context's screen.
package com.alipay.face.camera.utils;

import android.content.Context;

public class DisplayUtil {

    /** {@code dp} in pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
