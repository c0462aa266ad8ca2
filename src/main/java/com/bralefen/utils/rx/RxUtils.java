/*
 * Runs work and callbacks on the Android main thread through one shared scheduler, MAIN, built on
 * a main-looper Handler that runs a task inline when already on the main thread and posts it
 * otherwise. execute and doWork compute a value on the IO scheduler and deliver it on MAIN,
 * printing any error; the context variant first passes the stream through a LifecycleBinder so it
 * completes once the activity behind the context is destroyed. The delay, post and countdown
 * helpers use the same handler, and each LifecycleBinder owns one CompletableSubject that its
 * lifecycle listener completes.
 */
package com.bralefen.utils.rx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import org.reactivestreams.Publisher;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

/**
 * RxJava 2 helpers: work off the main thread with the result on it, delayed and main-thread
 * runnables, countdowns, and transformers that end a stream when its activity is destroyed.
 */
public class RxUtils {

    /** Work done off the main thread. */
    public interface Work<T> {
        T get();
    }

    /** Receives the work's result on the main thread. */
    public interface Main<T> {
        void doOnMain(T t);
    }

    /**
     * One handler on the main looper, shared by MAIN and post, so every main-thread task here goes
     * through the same message queue.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Running inline when the caller is already on the main thread means a task scheduled from
     * there runs before scheduleDirect returns instead of waiting for the next message.
     */
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                MAIN_HANDLER.post(command);
            }
        }
    });

    public static Scheduler mainThread() {
        return MAIN;
    }

    /** Runs work on the IO scheduler and hands a non-null result to main on the main thread. */
    public static <T> Disposable execute(final Work<T> work, final Main<T> main) {
        // fromCallable calls work.get on an IO thread at subscribe time; RxJava 2 rejects a null
        // result from it, so null goes to printStackTrace and main is not called.
        return Observable.fromCallable(work::get)
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN)
                .subscribe(main::doOnMain, Throwable::printStackTrace);
    }

    /** As execute, ended early when the context's activity is destroyed. */
    public static <T> Disposable execute(Context context, final Work<T> work, final Main<T> main) {
        // compose sits between subscribeOn and observeOn, so once the activity is destroyed the
        // stream completes and main is not called; the returned Disposable still lets the caller
        // cancel sooner.
        return Observable.fromCallable(work::get)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.<T>bindContextLifecycle(context))
                .observeOn(MAIN)
                .subscribe(main::doOnMain, Throwable::printStackTrace);
    }

    public static <T> Disposable doWork(Context context, Work<T> work, Main<T> main) {
        return execute(context, work, main);
    }

    /**
     * The delay is timed by RxJava and the runnable then runs through MAIN, so it always ends on
     * the main thread; disposing before the delay passes cancels it.
     */
    public static Disposable runDelayed(Runnable runnable, long delay, TimeUnit unit) {
        return MAIN.scheduleDirect(runnable, delay, unit);
    }

    public static Disposable postDelayed(Runnable runnable, long delayMillis) {
        return runDelayed(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Runs on the main thread after the current message. */
    public static Disposable post(final Runnable runnable) {
        // A fresh scheduler that always posts, unlike MAIN, so the runnable waits for the current
        // message to finish even when called on the main thread.
        return Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                MAIN_HANDLER.post(command);
            }
        }).scheduleDirect(runnable);
    }

    /** Runs at once when on the main thread, else posts to it. */
    public static Disposable runOnMainThread(Runnable runnable) {
        return MAIN.scheduleDirect(runnable);
    }

    /** Emits seconds, count down to 0, one a second on the main thread. */
    public static Observable<Integer> countDown(final int seconds) {
        // The first tick comes at once and take(seconds + 1) keeps one value per second, so
        // countDown(3) emits 3, 2, 1, 0 over about three seconds and then completes; countDown(0)
        // emits only 0.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long tick) {
                        return seconds - tick.intValue();
                    }
                })
                .observeOn(MAIN);
    }

    public static Observable<Integer> countdown(int seconds) {
        return countDown(seconds);
    }

    public static Observable<Long> interval(long initialDelay, TimeUnit delayUnit, long period, TimeUnit periodUnit) {
        // Moves the initial delay into the period's unit so interval gets one unit;
        // TimeUnit.convert truncates, so 1500 ms with a SECONDS period becomes a one-second delay.
        long delay = periodUnit.convert(initialDelay, delayUnit);
        return Observable.interval(delay, period, periodUnit);
    }

    public static <T> LifecycleBinder<T> bindActivity(Activity activity) {
        return new LifecycleBinder<>(activity);
    }

    public static <T> LifecycleBinder<T> bindContextLifecycle(Context context) {
        return new LifecycleBinder<>(context);
    }

    public static <T> LifecycleBinder<T> contextTransformer(Context context) {
        return new LifecycleBinder<>(context);
    }

    /**
     * Completes the stream when the context's activity is destroyed. A context that leads to no
     * activity never ends the stream.
     */
    public static class LifecycleBinder<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

        /**
         * Completing this ends every stream passed through the binder; a subject already complete
         * ends later subscribers at once, so a binder made for a finished activity cuts streams
         * immediately.
         */
        private final CompletableSubject destroyed = CompletableSubject.create();

        LifecycleBinder(Context context) {
            final Activity activity = findActivity(context);
            if (activity == null) {
                return;
            }
            // An activity already finishing or destroyed completes the signal now, since no later
            // destroy event would be worth waiting for.
            if (activity.isFinishing() || activity.isDestroyed()) {
                destroyed.onComplete();
            } else if (activity instanceof LifecycleOwner) {
                final Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
                // Lifecycle.addObserver must be called on the main thread, so the observer is
                // added through MAIN, inline when the constructor already runs there.
                MAIN.scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        lifecycle.addObserver(new LifecycleEventObserver() {
                            @Override
                            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                                if (event == Lifecycle.Event.ON_DESTROY) {
                                    // Removing the observer before completing drops the
                                    // lifecycle's hold on this binder's subject.
                                    source.getLifecycle().removeObserver(this);
                                    destroyed.onComplete();
                                }
                            }
                        });
                    }
                });
            } else {
                // Activities without an androidx Lifecycle are watched through application
                // callbacks, which see every activity's destruction; only the matching instance
                // unregisters and completes the signal.
                activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityDestroyed(Activity a) {
                        if (a == activity) {
                            a.getApplication().unregisterActivityLifecycleCallbacks(this);
                            destroyed.onComplete();
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity a, Bundle b) {
                    }

                    @Override
                    public void onActivityStarted(Activity a) {
                    }

                    @Override
                    public void onActivityResumed(Activity a) {
                    }

                    @Override
                    public void onActivityPaused(Activity a) {
                    }

                    @Override
                    public void onActivityStopped(Activity a) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity a, Bundle b) {
                    }
                });
            }
        }

        private static Activity findActivity(Context context) {
            // Unwraps base contexts until an Activity appears; an application context or any
            // non-wrapper ends with null, leaving the signal open forever.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // takeUntil completes downstream and disposes upstream when the other source
            // completes, which is all a CompletableSubject ever signals.
            return upstream.takeUntil(destroyed.<T>toObservable());
        }

        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            // The same cut-off for Flowables, relying on completion of the subject as well.
            return upstream.takeUntil(destroyed.<T>toFlowable());
        }
    }
}
