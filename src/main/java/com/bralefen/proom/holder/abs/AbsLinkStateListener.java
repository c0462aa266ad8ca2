/*
 * Gives LinkHolder.LinkStateListener default bodies where each method only logs a debug line, so
 * subclasses override just the link callbacks they need.
 */
package com.bralefen.proom.holder.abs;

import android.util.Log;

import com.bralefen.bean.AuchorBean;
import com.bralefen.proom.holder.LinkHolder;

public abstract class AbsLinkStateListener implements LinkHolder.LinkStateListener {
    private static final String TAG = "AbsLinkStateListener";

    /**
     * Unless overridden, this reports the real-name check as not verified by always returning
     * false.
     */
    public boolean checkRealNameVerifiedStatus() {
        Log.d(TAG, "checkRealNameVerifiedStatus: ");
        return false;
    }

    public void showUserProfileDialog(AuchorBean bean) {
          Log.d(TAG, "showUserProfileDialog: ");
    }

    public void showQuitPage() {
         Log.d(TAG, "showQuitPage: ");
    }

    public void updateLinkTip(boolean show) {
        Log.d(TAG, "updateLinkTip: ");
    }
}
