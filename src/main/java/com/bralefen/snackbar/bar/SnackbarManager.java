/*
 * Tracks at most one showing and one waiting snackbar, each identified by its Callback, and
 * decides when each is shown, dismissed or timed out. show4 makes the caller the waiting record
 * and asks the current one to dismiss; that callback must then report onDismissed, which promotes
 * the waiting record and calls its show. Timeouts are main-thread Handler messages whose obj is
 * the record, so removeCallbacksAndMessages(record) cancels only that record's timer. Records hold
 * callbacks weakly, so a collected callback counts as gone. All shared state is read and changed
 * under lock.
 */
package com.bralefen.snackbar.bar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SnackbarManager {
    private static SnackbarManager instance;

    private static final int MSG_TIMEOUT = 0;
    private static final int SHORT_DURATION_MS = 3000;
    private static final int LONG_DURATION_MS = 10000;
    private final Object lock = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Case 0 is MSG_TIMEOUT; the message carries the record whose time ran out.
                    SnackbarManager.this.handleTimeout((SnackbarManager.SnackbarRecord) message.obj);
                    return true;
                default:
                    return false;
            }
        }
    });
    private SnackbarManager.SnackbarRecord currentRecord;
    private SnackbarManager.SnackbarRecord nextRecord;

    private SnackbarManager() {
    }

    public static SnackbarManager getInstance() {
        synchronized(SnackbarManager.class) {
            if(instance == null) {
                instance = new SnackbarManager();
            }

            return instance;
        }
    }

    public void show4(int duration, Callback callback) {
        synchronized(this.lock) {
            // A caller that is already showing only gets a new duration and a restarted timer;
            // nothing is queued or dismissed.
            if(this.isCurrent(callback)) {
                this.currentRecord.duration = duration;
                this.handler.removeCallbacksAndMessages(this.currentRecord);
                this.scheduleTimeout(this.currentRecord);
                return;
            } else if(this.isNext(callback)) {
                this.nextRecord.duration = duration;
            } else {
                // Overwrites any other waiting record, so an earlier queued snackbar is dropped
                // without its dismiss being called.
                this.nextRecord = new SnackbarManager.SnackbarRecord(duration, callback);
            }

            // If the current callback is still alive it is told to dismiss with event 4, and the
            // new record waits for onDismissed; if there is no current record or its callback was
            // collected, the new record is shown at once.
            if(this.currentRecord == null || !this.dismissRecord(this.currentRecord, 4)) {
                this.currentRecord = null;
                this.showNext();
            }

        }
    }

    public void dismiss2(Callback callback, int event) {
        synchronized(this.lock) {
            if(this.isCurrent(callback)) {
                this.dismissRecord(this.currentRecord, event);
            } else if(this.isNext(callback)) {
                this.dismissRecord(this.nextRecord, event);
            }

        }
    }

    private void handleTimeout(SnackbarManager.SnackbarRecord record) {
        synchronized(this.lock) {
            // Ignores stale timeout messages for records that are no longer current or waiting.
            if(this.currentRecord == record || this.nextRecord == record) {
                // Event 2 marks a timeout dismissal.
                this.dismissRecord(record, 2);
            }

        }
    }

    /**
     * Returns false when the callback was garbage-collected, which lets show4 skip waiting for a
     * dismissal that would never be reported.
     */
    private boolean dismissRecord(SnackbarManager.SnackbarRecord record, int event) {
        Callback callback = (Callback)record.callbackRef.get();
        if(callback != null) {
            callback.dismiss(event);
            return true;
        } else {
            return false;
        }
    }

    public void pause(Callback callback) {
        synchronized(this.lock) {
            if(this.isCurrent(callback)) {
                // Cancels the pending timeout; resume later schedules the full duration again, not
                // the time that was left.
                this.handler.removeCallbacksAndMessages(this.currentRecord);
            }

        }
    }

    public void resume(Callback callback) {
        synchronized(this.lock) {
            if(this.isCurrent(callback)) {
                this.scheduleTimeout(this.currentRecord);
            }

        }
    }

    private void showNext() {
        if(this.nextRecord != null) {
            this.currentRecord = this.nextRecord;
            this.nextRecord = null;
            // If the promoted callback was collected, nothing is shown and the current slot is
            // left empty.
            Callback callback = (Callback)this.currentRecord.callbackRef.get();
            if(callback != null) {
                callback.show();
            } else {
                this.currentRecord = null;
            }
        }

    }

    /**
     * Duration -2 means no timeout; a positive duration is used as milliseconds; -1 gives 3000 ms;
     * any other value, such as 0 or -3, falls back to 10000 ms. For example, 5000 times out after
     * 5000 ms.
     */
    private void scheduleTimeout(SnackbarManager.SnackbarRecord record) {
        if(record.duration != -2) {
            int delayMillis = 10000;
            if(record.duration > 0) {
                delayMillis = record.duration;
            } else if(record.duration == -1) {
                delayMillis = 3000;
            }

            // Clearing first keeps at most one pending timeout per record, even when called
            // repeatedly.
            this.handler.removeCallbacksAndMessages(record);
            this.handler.sendMessageDelayed(Message.obtain(this.handler, 0, record), (long)delayMillis);
        }

    }

    private boolean isCurrent(Callback callback) {
        // Matching is by object identity of the live callback, not by equals.
        return this.currentRecord != null && this.currentRecord.matches(callback);
    }

    private boolean isNext(Callback callback) {
        return this.nextRecord != null && this.nextRecord.matches(callback);
    }


    public boolean isShowing(Callback callback) {
        synchronized(this.lock) {
            return this.isCurrent(callback);
        }
    }

    public boolean isShowingOrQueued(Callback callback) {
        synchronized(this.lock) {
            return this.isCurrent(callback) || this.isNext(callback);
        }
    }

    public void onDismissed(Callback callback) {
        synchronized(this.lock) {
            // Only the current callback's dismissal frees the slot; a report from any other
            // callback is ignored.
            if(this.isCurrent(callback)) {
                this.currentRecord = null;
                if(this.nextRecord != null) {
                    this.showNext();
                }
            }

        }
    }

    public void restartTimeout(Callback callback) {
        synchronized(this.lock) {
            if(this.isCurrent(callback)) {
                this.scheduleTimeout(this.currentRecord);
            }
        }
    }

    private static class SnackbarRecord {
        private final WeakReference<Callback> callbackRef;
        private int duration;

        SnackbarRecord(int duration, Callback callback) {
            this.callbackRef = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean matches(Callback callback) {
            // A null callback never matches, even when the stored reference has already been
            // cleared.
            return callback != null && this.callbackRef.get() == callback;
        }
    }

    public interface Callback {
        void show();

        void dismiss(int event);
    }
}
