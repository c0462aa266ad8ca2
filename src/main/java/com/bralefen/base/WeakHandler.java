package com.bralefen.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes messages to its owner through a weak reference, so a pending message
 * does not keep a finished view or activity alive. Messages that arrive after the owner is
 * gone are dropped. An anonymous IHandler made just for this handler has nothing else holding
 * it, so that one is held strongly.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IHandler> owner;
    private final IHandler strongOwner;

    /** Runs on the looper of the calling thread. */
    public WeakHandler(IHandler handler) {
        super();
        owner = new WeakReference<>(handler);
        strongOwner = holdStrongly(handler) ? handler : null;
    }

    public WeakHandler(IHandler handler, Looper looper) {
        super(looper);
        owner = new WeakReference<>(handler);
        strongOwner = holdStrongly(handler) ? handler : null;
    }

    private static boolean holdStrongly(IHandler handler) {
        return handler != null && (handler.getClass().isAnonymousClass() || handler.getClass().isSynthetic());
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = owner.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }
}
