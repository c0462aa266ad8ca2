// Stand-in for the app's native effects engine context holder (com.welsatix.base.MTWeakContext):
// a Context held weakly.
package com.welsatix.base;

import android.content.Context;

import java.lang.ref.WeakReference;

public class MTWeakContext {
    private final WeakReference<Context> context;

    public MTWeakContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    /** Null once the context is gone. */
    public Context getContext() {
        return context.get();
    }
}
