/*
 * A RecyclerView that ignores touch input and, once started, scrolls its content 20 pixels
 * sideways every 100 ms after a one-second delay. startScrollView and stopScrollView control a
 * single RxJava interval subscription whose ticks run on the main thread.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MarqueeAutoView extends RecyclerView {

    public MarqueeAutoView(Context context) {
        super(context);
    }

    public MarqueeAutoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeAutoView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false from both touch handlers means this view never intercepts or consumes
     * touches, so the user cannot drag it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    /**
     * Jumps back to the first item with no offset, but only when the layout manager has attached
     * children.
     */
    public void resetScroll(LinearLayoutManager manager) {
        int count = manager.getChildCount();
        if (count > 0) {
            manager.scrollToPositionWithOffset(0, 0);
        }
    }

    private Disposable mAutoTask;

    public void startScrollView() {
        // Ending any running task first keeps repeated starts from running two timers at once.
        if (mAutoTask != null && !mAutoTask.isDisposed()) {
            mAutoTask.dispose();
        }

        // The first tick comes after 1000 ms and then one every 100 ms; observeOn delivers each
        // tick on the main thread before the scroll call.
        mAutoTask = Observable.interval(1000, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        smoothScrollBy(20, 0);
                    }
                });
    }

    /**
     * Does nothing when no task is running.
     */
    public void stopScrollView() {
        if (mAutoTask != null && !mAutoTask.isDisposed()) {
            mAutoTask.dispose();
        }
    }
}
