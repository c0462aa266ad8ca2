// Stand-in for the app's native media utilities (com.utils.thread.BaseThreadEx): a worker thread
// with an event queue, over android.os.HandlerThread. Events carry a type so pending ones of a
// type can be dropped.
package com.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class BaseThreadEx {
    private HandlerThread thread;
    private Handler handler;

    /** Starts the worker thread; 0, also when it already runs. */
    public synchronized int start() {
        if (thread == null) {
            thread = new HandlerThread("BaseThreadEx");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return 0;
    }

    /** Queues r as an event of type what and returns at once. */
    public void AsyncQueueEvent(int what, Runnable r) {
        Handler h = handler;
        if (h != null && r != null) {
            Message msg = Message.obtain(h, r);
            msg.what = what;
            h.sendMessage(msg);
        }
    }

    /** Drops the pending events of type what, then queues r (when not null) as one. */
    public void AsyncQueueClearEvent(int what, Runnable r) {
        Handler h = handler;
        if (h != null) {
            h.removeMessages(what);
            if (r != null) {
                Message msg = Message.obtain(h, r);
                msg.what = what;
                h.sendMessage(msg);
            }
        }
    }

    /** Runs r as an event of type what on the worker thread and waits until it has run. */
    public void SyncQueueEvent(int what, Runnable r) {
        Handler h = handler;
        if (h == null || r == null) {
            return;
        }
        if (Thread.currentThread() == thread) {
            r.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        Message msg = Message.obtain(h, () -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        msg.what = what;
        if (h.sendMessage(msg)) {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Stops the thread once the events already queued have run. */
    public synchronized void release() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }
}
