/*
 * A static holder that forwards backpack-use events (redirect, success, failure) to a single
 * BackpackItemUseListener, which it holds through a weak reference. Each notify call does nothing
 * when no listener is held or the listener has been garbage collected.
 */
package com.bralefen.detail.gift;

import com.bralefen.detail.gift.model.backpack.BackpackItem;

import java.lang.ref.WeakReference;

public class BackpackListenerManager {

    private static WeakReference<BackpackManager.BackpackItemUseListener> listener;

    public static void notifyRedirect() {
        if (listener != null && listener.get() != null) {
            listener.get().onRedirect();
        }
    }

    public static void notifySuccess(int platform, BackpackItem backpackItem) {
        if (listener != null && listener.get() != null) {
            listener.get().onSuccess(platform, backpackItem);
        }
    }

    public static void notifyFailure(int platform, BackpackItem backpackItem, int errno, String msg) {
        if (listener != null && listener.get() != null) {
            listener.get().onUseFailed(platform, backpackItem, errno, msg);
        }
    }

}
