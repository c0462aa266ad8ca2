package com.bralefen;

import com.bralefen.utils.DisplayUtils;

/**
 * Size helpers: {@code Resource.INSTANCE.dpToPx(dp)} turns dp into pixels.
 */
public class Resource {

    public static final Resource INSTANCE = new Resource();

    private Resource() {
    }

    /** dp to px. */
    public int dpToPx(int dp) {
        return DisplayUtils.dip2px(dp);
    }
}
