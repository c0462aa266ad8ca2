package com.bralefen.lashou.view.buff;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The scheduler that runs work on the main thread (through its Handler).
 */
public final class HandlerScheduler {

    private HandlerScheduler() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
