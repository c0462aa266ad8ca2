/*
 * Handles connection callbacks for a bound Android service: on connect it stores the delivered
 * IBinder in the outer client's binder field, logs the component, then counts down a latch; on
 * disconnect it sets that field back to null and logs, leaving the latch alone.
 */
package com.qihoo360.ld.sdk.oaid.binder.second;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

final class BinderClient$1 implements ServiceConnection {
    final com.qihoo360.ld.sdk.oaid.binder.second.BinderClient outer;
    final CountDownLatch latch;

    BinderClient$1(
        com.qihoo360.ld.sdk.oaid.binder.second.BinderClient outer, 
        CountDownLatch latch) {
        this.outer = outer;
        this.latch = latch;
    }

    @Override
    public final synchronized void onServiceConnected(
        ComponentName name,
        IBinder service
    ) {
        // Stored ahead of the countdown so whatever the latch releases sees the binder already in
        // place.
        this.outer.binder = service;
        com.qihoo360.ld.sdk.oaid.util.Logger.log(
            this.outer.tag,
            "Service onServiceConnected componentName: ".concat(
                String.valueOf(name))
        );
        // Wake up the thread waiting for the binder.
        latch.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.outer.binder = null;
        com.qihoo360.ld.sdk.oaid.util.Logger.log(
            this.outer.tag,
            "Service onServiceDisconnected"
        );
    }
}
