/*
 * Shows queued H5 dialog messages one at a time. pushData enqueues a bean on an io thread;
 * scheduleNext claims the first eligible bean as currentBean, waits delay_time seconds, rechecks
 * it, and hands it to the listener or the interceptor on the main thread. A handled bean is
 * removed from the queue, while an unhandled one stays and is retried after one second.
 * currentBean is the shared gate: while it is set nothing else is scheduled, and each outcome
 * clears it and reschedules. The eligibility filters read mode and liveId, which setup provides.
 */
package com.bralefen.h5Dialog;

import android.text.TextUtils;

import com.bralefen.lashou.view.buff.HandlerScheduler;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 弹框管理器
 */
public class H5DialogManager {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static H5DialogManager instance;
    private H5DialogQueue queue;
    private H5DialogInterceptImpl interceptor;
    /**
     * Holds the bean that is waiting on or running its display timer. While it is non-null,
     * scheduleNext does nothing, and the timer compares it by identity to notice a reset or a
     * replacement.
     */
    private PRoomH5Bean currentBean;
    private MyListener listener;
    /**
     * Also the message_location that is accepted besides 2; it stays 1 until setup changes it.
     */
    private int mode = 1;// 0时由listener处理弹窗，否则由拦截器处理
    /**
     * Compared with a bean's liveid only in mode 0; it stays empty until setup.
     */
    private String liveId = "";
    public static final String TAG = "H5DialogManager";


    /**
     * Returns true when the bean was consumed and can be removed, or false to keep it for a retry.
     */
    public interface MyListener {
        boolean onProcess(PRoomH5Bean bean);
    }

    private H5DialogManager() {
        queue = new H5DialogQueue();
        interceptor = new H5DialogInterceptImpl();
    }

    /**
     * Example: in mode 1, locations 1 and 2 pass and location 0 is skipped; in mode 0, locations 0
     * and 2 pass.
     */
    private boolean isAcceptedLocation(int location) {
        return location == mode || location == 2;
    }

    /**
     * 是当前开播间的弹窗？
     */
    private boolean isMatchingCurrent(PRoomH5Bean bean) {
        return bean.message_location == 0
                && bean.message_location == mode
                && (TextUtils.equals(liveId, bean.liveid) || "0".equals(bean.liveid));
    }

    public static synchronized H5DialogManager getInstance() {
        if (instance == null) {
            instance = new H5DialogManager();
        }
        return instance;
    }

    /**
     * Keeps an unhandled bean queued but shortens its wait to one second. It then frees the slot
     * so the next pass can pick this bean, or an earlier eligible one, again.
     */
    private void deferAndRefresh(final PRoomH5Bean bean) {
        Observable.just(bean)
                .map(new Function<PRoomH5Bean, String>() {
                    @Override
                    public String apply(PRoomH5Bean bean) throws Exception {
                        bean.delay_time = 1;
                        currentBean = null;
                        refreshQueue();
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LivingLog.log(TAG, "excuteRemoveAndRefreshProcess error! " + throwable.getMessage());
                    }
                });
    }

    /**
     * Runs scheduleNext on an io thread; it is called after setup and after each slot release so
     * the queue moves on once currentBean is cleared.
     */
    private void refreshQueue() {
        Observable.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        scheduleNext();
                        return s;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LivingLog.log(TAG, "excuteRefreshProcess error! " + throwable.getMessage());
                    }
                });
    }

    /**
     * Drops a handled bean from the queue (Vector.remove matches by equals) and frees the slot
     * before rescheduling.
     */
    private void removeAndRefresh(final PRoomH5Bean bean) {
        Observable.just(bean)
                .map(new Function<PRoomH5Bean, String>() {
                    @Override
                    public String apply(PRoomH5Bean bean) throws Exception {
                        queue.remove(bean);
                        currentBean = null;
                        refreshQueue();
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LivingLog.log(TAG, "excuteRemoveAndRefreshProcess error! " + throwable.getMessage());
                    }
                });
    }

    private boolean hasCurrent() {
        return currentBean != null;
    }

    /**
     * Returns whether the bean is finished. Without a login token the bean is reported finished,
     * so it is discarded rather than retried; in mode 0 with no listener, processFinally stays
     * true and the bean is also discarded.
     */
    private boolean processData(PRoomH5Bean bean) {
        boolean processFinally = true;
        if (!UserUtilsLite.hasToken()) {
            return true;
        }
        if (mode == 0) {
            if (listener != null) {
                processFinally = listener.onProcess(bean);
            }
        } else {
            processFinally = interceptor.intercept(bean);
        }
        if (processFinally) {
            LivingLog.log(TAG, "processData finally: ");
        }
        return processFinally;
    }

    /**
     * Replaces mode, listener and liveId together, then reschedules so that beans skipped under
     * the old filters get another pass.
     */
    public void setup(int mode, String liveId, MyListener listener) {
        this.mode = mode;
        this.listener = listener;
        this.liveId = liveId;
        refreshQueue();
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so that io-thread pushes and timer callbacks cannot start two timers at once.
     */
    private synchronized void scheduleNext() {
        if (hasCurrent() || !queue.isNotEmpty()) {
            return;
        }
        // Scans a copy because expired beans are removed from the live queue during the loop.
        List<PRoomH5Bean> tmpList = new ArrayList<>();
        tmpList.addAll(queue.items);

        for (PRoomH5Bean bean : tmpList) {
            long currentTimER = System.currentTimeMillis();
            if (bean.expired_time < currentTimER) {
                LivingLog.log(TAG, "dismiss msg, expired_time old");
                queue.remove(bean);
                continue;
            }
            if (!isAcceptedLocation(bean.message_location)) {
                continue;
            }
            // A bean tied to another room is skipped only in mode 0 with location 0 or 2; an empty
            // or "0" liveid matches any room. Example: with mode 0 and liveId "5", a bean with
            // liveid "7" and location 2 is skipped, while the same bean passes in mode 1.
            boolean isEmptyLiveid = TextUtils.isEmpty(bean.liveid) || "0".equals(bean.liveid);
            if (!isEmptyLiveid
                    && (bean.message_location == 0 || bean.message_location == 2)
                    && (mode == 0 && !TextUtils.equals(bean.liveid, liveId))) {
                continue;
            }
            // Only the first eligible bean is claimed; the break below ends the scan, so at most
            // one timer is pending at a time.
            currentBean = bean;
            LivingLog.log(TAG, "schedule timer");
            Observable.just(bean)
                    .delay(bean.delay_time, TimeUnit.SECONDS)
                    .map(new Function<PRoomH5Bean, PRoomH5Bean>() {
                        @Override
                        public PRoomH5Bean apply(PRoomH5Bean bean) throws Exception {
                            // A reset or another path cleared or replaced currentBean during the
                            // wait, so this timer is stale; it reschedules only when the slot is
                            // empty.
                            if (currentBean != bean) {
                                LivingLog.log(TAG, "finilly not same item");
                                if (currentBean == null) {
                                    scheduleNext();
                                }
                                return bean;
                            }
                            // Expiry, mode and liveId may change during the delay, so each check
                            // is repeated; every failure frees the slot and rescans, but only
                            // expiry removes the bean.
                            long currentTimER = System.currentTimeMillis();
                            if (bean.expired_time <= currentTimER) {
                                LivingLog.log(TAG, "dismiss msg, expired_time old");
                                queue.remove(currentBean);
                                currentBean = null;
                                scheduleNext();
                                return bean;
                            }
                            if (!isAcceptedLocation(bean.message_location)) {
                                LivingLog.log(TAG, "not in current location");
                                currentBean = null;
                                scheduleNext();
                                return bean;
                            }

                            boolean isEmptyLiveid = TextUtils.isEmpty(bean.liveid) || "0".equals(bean.liveid);
                            if (!isEmptyLiveid
                                    && (bean.message_location == 0 || bean.message_location == 2)
                                    && (mode == 0 && !TextUtils.equals(bean.liveid, liveId))) {
                                LivingLog.log(TAG, "proom not same id");
                                currentBean = null;
                                scheduleNext();
                                return bean;
                            }

                            // Processing is posted to the main thread; its outcome leads to either
                            // removeAndRefresh or deferAndRefresh, and both clear currentBean.
                            ThreadUtils.runOnMainThread(new H5DIalogRunnable(bean) {
                                @Override
                                public void run() {
                                    if (processData(getBean())) {
                                        removeAndRefresh(getBean());
                                    } else {
                                        deferAndRefresh(getBean());
                                    }
                                }
                            });

                            return bean;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.mainThread())
                    .subscribe(new Consumer<PRoomH5Bean>() {
                        @Override
                        public void accept(PRoomH5Bean s) throws Exception {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Frees the slot after an error so a failed timer does not hold up the
                            // queue.
                            currentBean = null;
                            refreshQueue();
                            LivingLog.logTag(TAG, "schedule timer error! " + throwable.getMessage());
                        }
                    });
            break;
        }
    }

    /**
     * Beans that have already expired are dropped without being queued. A bean with message_type 1
     * first clears every waiting bean, but currentBean is left as it is.
     */
    public void pushData(final PRoomH5Bean bean) {
        Observable.just(bean)
                .map(new Function<PRoomH5Bean, PRoomH5Bean>() {
                    @Override
                    public PRoomH5Bean apply(PRoomH5Bean bean) throws Exception {
                        long currentTimER = System.currentTimeMillis();
                        if (bean.expired_time < currentTimER) {
                            LivingLog.log(TAG, "dismiss msgg, expired_time old");
                            return bean;
                        }
                        if (bean.message_type == 1) {
                            LivingLog.log(TAG, "clear msg size: " + queue.items.size());
                            queue.clear();
                        }
                        LivingLog.log(TAG, "pushData");
                        queue.push(bean);
                        scheduleNext();
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<PRoomH5Bean>() {
                    @Override
                    public void accept(PRoomH5Bean s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LivingLog.log(TAG, "pushData error! " + throwable.getMessage());
                    }
                });
    }

    /**
     * Clears the queue and the slot; a pending timer then finds currentBean different from its own
     * bean and only reschedules.
     */
    public void resetState() {
        Observable.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        LivingLog.log(TAG, "resetState");
                        queue.clear();
                        currentBean = null;
                        return s;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LivingLog.log(TAG, "resetState error! " + throwable.getMessage());
                    }
                });
    }
}
