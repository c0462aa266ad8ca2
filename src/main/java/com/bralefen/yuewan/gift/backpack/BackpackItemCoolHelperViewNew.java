/*
 * Polls the backpack data once per second and reloads it when items finish their cooldown. On each
 * tick, a computation thread reads the data from the view and raises a stored server timestamp to
 * the larger of its own value and the data's time. It then asks the data for cooled items, passing
 * this helper. A non-empty result switches to the main thread, where the view reloads its data and
 * the timestamp goes up by one. Separately, a static weak reference holds a single listener that
 * is told when one item's cooldown ends.
 */
package com.bralefen.yuewan.gift.backpack;

import android.annotation.SuppressLint;

import com.bralefen.detail.gift.model.backpack.BackpackData;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.proom.view.BagListPageView;
import com.bralefen.utils.rx.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class BackpackItemCoolHelperViewNew {

    private BagListPageView mLiveBackPackView;
    private Disposable timerDisposable;
    /**
     * Only ever raised, either by taking a maximum or by adding one, so within one helper it never
     * goes backwards.
     */
    private final AtomicLong mCurrentServerTimeStamp = new AtomicLong();
    /**
     * Static and weak, so one listener is shared by all helpers and the reference does not keep
     * that listener alive.
     */
    private static volatile WeakReference<BackpackItemCoolCompleteListener> sBackpackItemCompleteListenerRef;

    /**
     * A null view leaves the field unset; performPolling reads this view and needs a non-null one.
     */
    public BackpackItemCoolHelperViewNew(BagListPageView view) {
        if (view == null) {
            return;
        }

        mLiveBackPackView = view;

    }


    /**
     * 当个背包Item物品CD冷却完毕,立即通知我~~
     *
     * @param item
     */
    public static void notifyItemCoolCompleteListener(BackpackItem item) {
        if (sBackpackItemCompleteListenerRef == null) return;
        BackpackItemCoolCompleteListener listener = sBackpackItemCompleteListenerRef.get();
        if (listener != null) {
            listener.onItemCoolComplete(item);
        }
    }

    public static void onDestroy() {
        if (sBackpackItemCompleteListenerRef == null) return;
        sBackpackItemCompleteListenerRef.clear();
    }

    public static void registerItemCoolCompleteListener(BackpackItemCoolCompleteListener listener) {
        if (listener == null) return;
        // A null listener is ignored and the current one stays; otherwise the old reference is
        // cleared before it is replaced.
        if (sBackpackItemCompleteListenerRef != null) sBackpackItemCompleteListenerRef.clear();

        sBackpackItemCompleteListenerRef = new WeakReference<>(listener);
    }


    @SuppressLint("CheckResult")
    public void performPolling() {
        // Calling this again disposes of the previous timer first, so one helper has only one poll
        // running.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        timerDisposable = RxUtils.interval(0L, TimeUnit.MILLISECONDS, 1000L, TimeUnit.MILLISECONDS)
                .compose(RxUtils.bindContextLifecycle(mLiveBackPackView.getContext()))
                .observeOn(Schedulers.computation())
                .map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long ticks) throws Exception {
                        BackpackData backpackData = mLiveBackPackView.getBackpackData();
                        if (backpackData == null) {
                            return false;
                        } else {
                            // For example, a stored 100 with a data time of 95 stays 100; a data
                            // time of 120 moves it to 120.
                            long maxTime = Math.max(mCurrentServerTimeStamp.get(), backpackData.time);
                            mCurrentServerTimeStamp.set(maxTime);
                        }
                        List<BackpackItem> filterBackpackItems = backpackData.cdCoolItems(BackpackItemCoolHelperViewNew.this);

                        if (filterBackpackItems != null && !filterBackpackItems.isEmpty()) {
                            return true;
                        }

                        return false;
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) throws Exception {
                        return aBoolean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mLiveBackPackView.loadBackpackData();
                        // After a reload at 120 the timestamp becomes 121, and the next tick again
                        // takes the maximum with the fresh data time.
                        mCurrentServerTimeStamp.incrementAndGet();
                    }
                }, new Consumer<Throwable>() {
                    // An error ends the stream silently, and polling stays stopped until
                    // performPolling is called again.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    public void stopPolling() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public long getCurrentServerTimeStamp() {
        return mCurrentServerTimeStamp.get();
    }

    /**
     * 单个背包物品CD冷却完毕的时候通知调用方
     */
    public interface BackpackItemCoolCompleteListener {
        void onItemCoolComplete(BackpackItem item);
    }
}
