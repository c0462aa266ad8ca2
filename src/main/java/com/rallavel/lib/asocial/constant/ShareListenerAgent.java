/*
 * Holds one process-wide ShareListener in a static weak reference, so holding it does not keep it
 * alive. Setting null clears it, and getListener returns null when none is set or the listener has
 * been collected.
 */
package com.rallavel.lib.asocial.constant;

import com.rallavel.lib.asocial.share.ShareListener;

import java.lang.ref.WeakReference;

public class ShareListenerAgent {
    private static WeakReference<ShareListener> listener;

    public static ShareListener getListener() {
        if (listener == null) {
            return null;
        } else {
            return listener.get();
        }
    }

    public static void setListener(ShareListener listener) {
        if (listener == null) {
            ShareListenerAgent.listener = null;
        } else {
            ShareListenerAgent.listener = new WeakReference<>(listener);
        }
    }
}
