package com.bralefen;

import com.bralefen.utils.DisplayUtils;

/**
 * Size helpers. The shrunk names stay as callers write them: {@code Resource.a.b(dp)} turns dp into
 * pixels.
 */
public class Resource {

    public static final Resource a = new Resource();

    private Resource() {
    }

    /** dp to px. */
    public int b(int dp) {
        return DisplayUtils.a(dp);
    }
}
