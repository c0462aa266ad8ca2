package com.bralefen.share;

import android.app.Activity;

/**
 * Shares a picture under a title from the given activity; setShowResultToast() turns the result toast on or off.
 */
public class ImageShareManager {

    private final Activity activity;
    private final String title;
    private boolean showResultToast = true;

    public ImageShareManager(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void setShowResultToast(boolean showResultToast) {
        this.showResultToast = showResultToast;
    }
}
