/*
 * Lazily creates one shared manager that holds up to two EventBus instances, each built on its own
 * executor the first time it is requested. The default bus uses mPoolSize threads at mPriority,
 * and the secondary bus uses the same size at normal priority. Every other named getter, and
 * register/unregister, go to the default bus, so all of that traffic shares one subscriber
 * registry and one executor. getInstance and the bus getters synchronize, so concurrent first
 * calls still build a single manager and a single bus each.
 */
package com.bralefen.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides {@link EventBus} instances whose asynchronous events run on a fixed thread pool with named threads.
 * <p/>
 * {@link #register(Object)} and {@link #unregister(Object)} check {@link EventBus#isRegistered(Object)} first.
 */
public class EventBusManager {

    /**
     * Built on the first getDefaultBus call and reused afterwards; it is the bus behind every
     * alias getter and behind register/unregister.
     */
    private EventBus mDefaultBus;
    private EventBus mSecondaryBus;
    private EventBus mThirdBus;
    private EventBus mFourthBus;
    private EventBus mFifthBus;

    /**
     * Set once by getInstance while holding the class lock.
     */
    private static EventBusManager instance;

    public static final int DEFAULT_POOL_SIZE = 20;
    public static final int DEFAULT_PRIORITY = Thread.MAX_PRIORITY;

    /**
     * Read only when a bus is first built, so a bus that already exists keeps the size and
     * priority it was created with.
     */
    private int mPoolSize = DEFAULT_POOL_SIZE;
    private int mPriority = DEFAULT_PRIORITY;

    /**
     * Core and maximum sizes are equal, and the queue is unbounded, so the pool never grows past
     * size threads and extra tasks wait instead of being rejected: with size 20, a 21st concurrent
     * event waits until one of the 20 threads is free.
     */
    public static ThreadPoolExecutor createExecutor(int size, int priority) {
        BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(size, size, 0, TimeUnit.MILLISECONDS, blockingQueue,
                createThreadFactory(priority, "event-pool-"));
    }

    private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
        return new DefaultThreadFactory(threadPriority, threadNamePrefix);
    }

    /**
     * poolNumber is static, so each factory gets the next number: the first executor names threads
     * "event-pool-1-thread-1", "event-pool-1-thread-2", and so on, and the second executor starts
     * at "event-pool-2-thread-1".
     */
    private static class DefaultThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final int priority;
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DefaultThreadFactory(int priority, String threadNamePrefix) {
            this.priority = priority;
            // Captured from whichever thread builds the executor, which is the thread that first
            // asks for that bus.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() +
                    "-thread-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are set here explicitly to keep pool threads the same regardless of caller.
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }

    public static synchronized EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    public EventBus getBus() {
        return getDefaultBus();
    }

    /**
     * The instance lock makes concurrent first callers share one bus instead of each building a
     * bus and a 20-thread executor.
     */
    public synchronized EventBus getDefaultBus() {
        if (mDefaultBus == null) {
            mDefaultBus = EventBus.builder().executorService(createExecutor(mPoolSize, mPriority)).build();
        }
        return mDefaultBus;
    }

    public synchronized EventBus getSecondaryBus() {
        if (mSecondaryBus == null) {
            // Separate from the default bus, with its own executor at NORM_PRIORITY rather than
            // mPriority, so events posted here do not reach subscribers registered on the default
            // bus.
            mSecondaryBus = EventBus.builder().executorService(createExecutor(mPoolSize, Thread.NORM_PRIORITY)).build();
        }
        return mSecondaryBus;
    }

    /**
     * The bus names below are the ones callers post and register with; they all share the
     * default bus, so an event posted under one name reaches subscribers registered under another.
     */
    public EventBus getEventBus() {
        return getDefaultBus();
    }

    public EventBus getAsyncBus() {
        return getDefaultBus();
    }

    public EventBus getGlobalBus() {
        return getDefaultBus();
    }

    public EventBus getPushBus() {
        return getDefaultBus();
    }

    public EventBus getStickyBus() {
        return getDefaultBus();
    }

    public EventBus getUserBus() {
        return getDefaultBus();
    }

    public EventBus getPrimaryBus() {
        return getDefaultBus();
    }

    public EventBus getCommonBus() {
        return getDefaultBus();
    }

    public EventBus getMainBus() {
        return getDefaultBus();
    }

    public void register(Object subscriber) {
        EventBus bus = getDefaultBus();
        // Only register if it is not registered yet.
        if (!bus.isRegistered(subscriber) ) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus bus = getDefaultBus();
        // Only unregister if it is still registered.
        if (bus.isRegistered(subscriber) ) {
            bus.unregister(subscriber);
        }
    }
}
