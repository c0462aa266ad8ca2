package com.bralefen.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work for the app: submit runs a task's doInBackground on a worker thread and then
 * its onComplete on the main thread; submit_IO does the same on the IO pool; submitOnUiThread
 * runs both steps on the main thread.
 */
public class JobWorker {

    /** One unit of work; doInBackground's result is handed to onComplete. */
    public abstract static class Task<T> implements Runnable {

        /** Runs on the submitting thread before the task is queued. */
        public void onStart() {
        }

        public T doInBackground() {
            return null;
        }

        public void onComplete(T result) {
        }

        /** Runs doInBackground on the current thread, then onComplete on the main thread. */
        @Override
        public void run() {
            final T result = doInBackground();
            postToMain(new Runnable() {
                @Override
                public void run() {
                    onComplete(result);
                }
            });
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newFixedThreadPool(4, factory("JobWorker"));
    private static final ExecutorService IO = Executors.newCachedThreadPool(factory("JobWorker-IO"));

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger(1);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + count.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static void postToMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static <T> void submit(Task<T> task) {
        task.onStart();
        WORKER.execute(task);
    }

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static <T> void submit_IO(Task<T> task) {
        task.onStart();
        IO.execute(task);
    }

    public static void submit_IO(Runnable runnable) {
        IO.execute(runnable);
    }

    public static <T> void submitOnUiThread(final Task<T> task) {
        task.onStart();
        MAIN.post(task);
    }
}
