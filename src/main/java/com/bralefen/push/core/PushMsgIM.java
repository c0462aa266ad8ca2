/*
 * Relays raw IM push strings to one registered callback. dispatchMessage forwards each string,
 * drops it while no callback is set, and setCallback replaces any earlier callback.
 */
package com.bralefen.push.core;

public class PushMsgIM {
    private static PushMsgIM instance;
    private PushMsgIMCallback callback;

    synchronized public static PushMsgIM getInstance() {
        if (instance == null) {
            instance = new PushMsgIM();
        }
        return instance;
    }

    private PushMsgIM() {
    }

    public void dispatchMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
    }

    public void setCallback(PushMsgIMCallback callback) {
        this.callback = callback;
    }

    public interface PushMsgIMCallback {
        void onMessage(String msg);
    }
}
