// Stand-in for the app's native media utilities (com.utils.base.BaseEventHandler): posts messages
// to a Handler on the creating thread's Looper (the main Looper when that thread has none) and
// hands them to the callback there.
package com.utils.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BaseEventHandler {
    private final Handler handler;
    private volatile EventCb cb;

    public BaseEventHandler(EventCb cb) {
        this.cb = cb;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                EventCb c = BaseEventHandler.this.cb;
                if (c != null) {
                    c.handleMsg(msg);
                }
            }
        };
    }

    public void sendMsg(Message msg) {
        handler.sendMessage(msg);
    }

    /** Drops the messages not handled yet. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Drops the pending messages; later ones reach no callback. */
    public void release() {
        cb = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface EventCb {
        void handleMsg(Message msg);
    }
}
