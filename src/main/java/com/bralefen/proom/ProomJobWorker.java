package com.bralefen.proom;

import com.bralefen.utils.JobWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The room's own worker: one thread, so the room's layout and sync tasks run in the order they
 * were submitted; each task's onComplete runs on the main thread (JobWorker.Task).
 */
public class ProomJobWorker {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ProomJobWorker");
        t.setDaemon(true);
        return t;
    });

    public static <T> void submit(JobWorker.Task<T> task) {
        WORKER.execute(task);
    }
}
