/*
 * Buffers live chat items arriving from any thread into separate queues (gifts, generic messages,
 * text, join/quit, praise) and, on a fixed schedule, posts main-thread Handler messages that tell
 * the listener which queue to drain and how many items to take. Every 300 ms dispatch(false)
 * shares a 50-item budget in a fixed order: gifts first, then messages, then text, and praise only
 * with whatever budget remains. Every 500 ms dispatch(true) signals the join/quit queue on its
 * own. Every 2 s a layout refresh is posted if one was requested. setListener(non-null) starts the
 * schedule; setListener(null) or stop() halts it, clears all queues and pending messages, and
 * drops the listener.
 */
package com.bralefen.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatParise;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 使用 Handler.sendMessage 方法来传递消息
 */
public class HandleMessageDispatchManager implements DispatchManagerInterface {
    private static final String TAG = HandleMessageDispatchManager.class.getSimpleName();
    /**
     * Period of dispatch(false), the gift/message/text/praise pass.
     */
    private static final int SCHEDULE_INTERVAL_MS = 300;// 执行刷新队列的间隔

    /**
     * Period of dispatch(true), the join/quit-only pass.
     */
    private static final int DISPATCH_INTERVAL_MS = 500;// 派发进出队列的间隔

    /**
     * Period of dispatchRefresh; at most one layout refresh is posted per period.
     */
    private static final int REFRESH_INTERVAL_MS = 2000;// 刷新

    /**
     * Total item budget one dispatch(false) pass splits across its queues.
     */
    private static final int MAX_WORK_QUEUE_ONCE = 50;// 每次最多处理多少条数据

    /**
     * Used only to cap the join/quit batch: min(50, 30) gives 30.
     */
    private static final int HIGH_WORK_QUEUE_ONCE = 30;// 每次处理的高级动画条数

    /**
     * Cap on gifts per pass; whatever the gifts take is subtracted from the 50 budget before the
     * other queues are considered.
     */
    private static final int GIFT_WORK_QUEUE_ONCE = 30;

    private static final int MESSAGE_WORK_QUEUE_ONCE = 30;// 每次处理的普通聊天消息

    /**
     * Handler what codes; handleMessage picks the queue to pass to the listener by these, with
     * MSG_DISPATCH_HIGH selecting the gift queue.
     */
    private static final int MSG_DISPATCH_MESSAGE = 1;// 派发普通聊天消息

    private static final int MSG_DISPATCH_HIGH = 2;// 派发礼物消息

    private static final int MSG_DISPATCH_TEXT = 3;// 派发 普通聊天 消息

    private static final int MSG_DISPATCH_JOIN_QUIT = 4;// 派发用户进出消息

    private static final int MSG_DISPATCH_PRAISE = 5;// 派发点赞

    private static final int MSG_REFRESH_LAYOUT = 6;// 刷新界面

    private ScheduledExecutorService scheduler;// 负责消息队列刷新到handle

    private OnDispatchListener mOnDispatchListener;

    /**
     * Each entry is a {level, uid} pair; handleMessage drops entries with fewer than two values.
     */
    private final ConcurrentLinkedQueue<long[]> praiseQueue = new ConcurrentLinkedQueue<>();// 点赞队列

    /**
     * The two dispatch tasks run on different scheduler threads; this lock keeps their passes from
     * overlapping.
     */
    private Lock queueLock = new ReentrantLock();

    /**
     * Set by setRefreshPending and consumed by dispatchRefresh, which clears it after posting.
     */
    private AtomicBoolean refreshPending = new AtomicBoolean(false);

    /**
     * volatile so scheduler threads and the main thread see stop()/start() without taking a lock.
     */
    private volatile boolean stopped = false;

    /**
     * handle 处理.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper; the stopped and listener checks drop any message that still
        // arrives after stop.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (stopped) {
                String temp = String.format("mMainHandler handleMessage isStop:%s", "true");
                LivingLog.log(TAG, temp);
                return;
            }
            if (mOnDispatchListener == null) {
                LivingLog.logTag(TAG, "handleMessage mOnDispatchListener == null ");
                return;
            }
            try {
                Bundle args = msg.getData();
                // Defaults to 0 when the key is missing; the key must match the one written in
                // sendDispatchMessage.
                int size = args.getInt("availebleSize", 0);
                switch (msg.what) {
                    case MSG_DISPATCH_HIGH:// 礼物队列
                        // The listener receives the queue object itself, so whatever it removes
                        // leaves the buffer; it runs inside the queue's monitor, so producer add
                        // calls on that queue wait until it returns.
                        synchronized (giftQueue) {
                            mOnDispatchListener.dispatchGift(giftQueue, size);
                        }
                        break;
                    case MSG_DISPATCH_JOIN_QUIT:
                        synchronized (joinQuitQueue) {
                            mOnDispatchListener.dispatchJoinQuit(joinQuitQueue, size);
                        }
                        break;
                    case MSG_DISPATCH_MESSAGE:// 普通聊天消息
                        synchronized (messageQueue) {
                            mOnDispatchListener.dispatchMessage(messageQueue, size);
                        }
                        break;
                    case MSG_DISPATCH_TEXT:// 普通聊天消息
                        synchronized (textQueue) {
                            mOnDispatchListener.dispatchText(textQueue, size);
                        }
                        break;
                    case MSG_DISPATCH_PRAISE:// 赞
                        // Praise delivers one pair per message and ignores size, so a budget of 8
                        // still hands the listener a single pair.
                        if (!praiseQueue.isEmpty()) {
                            long[] pL = praiseQueue.poll();
                            if (pL != null && pL.length >= 2) {
                                mOnDispatchListener.dispatchPraise(pL);
                            }
                        }
                        break;
                    case MSG_REFRESH_LAYOUT:// 刷新界面
                        mOnDispatchListener.refreshLayout();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LivingLog.logException(TAG, "mMainHandler exception:", e);
            }
        }
    };

    private Queue<BaseChat> joinQuitQueue;

    private Queue<BaseChatText> textQueue;

    private Queue<ChatGift> giftQueue;

    private Queue<BaseChat> messageQueue;

    /**
     * LinkedList is not thread-safe; producers, the listener callbacks and cleanQueues synchronize
     * on each queue object itself.
     */
    public HandleMessageDispatchManager() {
        this.joinQuitQueue = new LinkedList<BaseChat>();
        this.textQueue = new LinkedList<BaseChatText>();
        this.giftQueue = new LinkedList<ChatGift>();
        this.messageQueue = new LinkedList<BaseChat>();
    }

    /**
     * 清理队列回收的对象
     */
    private synchronized void cleanQueues() {
        // Called only from stop, which has already set stopped, so a pending MSG_REFRESH_LAYOUT
        // (not removed here) is ignored by handleMessage.
        String temp = "doCleanQueue";
        Log.d(TAG, temp);
        try {
            // 清理队列
            mMainHandler.removeMessages(MSG_DISPATCH_MESSAGE);
            mMainHandler.removeMessages(MSG_DISPATCH_HIGH);
            mMainHandler.removeMessages(MSG_DISPATCH_TEXT);
            mMainHandler.removeMessages(MSG_DISPATCH_JOIN_QUIT);
            mMainHandler.removeMessages(MSG_DISPATCH_PRAISE);
            synchronized (messageQueue) { messageQueue.clear(); }
            synchronized (giftQueue) { giftQueue.clear(); }
            synchronized (textQueue) { textQueue.clear(); }
            synchronized (joinQuitQueue) { joinQuitQueue.clear(); }
            praiseQueue.clear();
            // After this, dispatch and handleMessage return early until setListener supplies a new
            // listener.
            mOnDispatchListener = null;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * 处理聊天消息 处理队列
     *
     * @param dispatchJoinOrQuit 只处理用户进出
     */
    private void dispatch(boolean dispatchJoinOrQuit) {
        queueLock.lock();
        try {

            if (mOnDispatchListener == null) {
                return;
            }
            if (stopped) {
                return;
            }

            // Example: gifts 40, messages 12, text 50. Gifts send min(40,30)=30, leaving 20;
            // messages send min(20,30)=20 and budget becomes 20−min(12,30)=8; text sends
            // min(8,30)=8 and budget becomes 8−30=−22, so praise is skipped this pass.
            int availableSize = MAX_WORK_QUEUE_ONCE;
            // The join/quit pass returns here and does not touch the other queues, which belong to
            // the 300 ms pass.
            if (dispatchJoinOrQuit) {
                int loopunm = Math.min(MAX_WORK_QUEUE_ONCE, HIGH_WORK_QUEUE_ONCE);// 所有动画每次处理多少条 最多处理多少条
                if (joinQuitQueue.size() > 0) {
                    sendDispatchMessage(MSG_DISPATCH_JOIN_QUIT, loopunm);
                }
                return;
            }

            // 礼物
            if (giftQueue.size() > 0) {
                int loopnum = Math.min(giftQueue.size(), GIFT_WORK_QUEUE_ONCE);// 高级动画每次处理多少条 最多处理多少条
                availableSize = MAX_WORK_QUEUE_ONCE - loopnum;
                String temp = String.format(
                        "handle mHighQueue.size:%d,HIGH_WORK_QUEUE_ONCE:%d,MAX_WORK_QUEUE_ONCE:%d,availebleSize",
                        giftQueue.size(), GIFT_WORK_QUEUE_ONCE, MAX_WORK_QUEUE_ONCE, availableSize);
                LivingLog.log(TAG, temp);
                sendDispatchMessage(MSG_DISPATCH_HIGH, loopnum);
            }
            if (availableSize <= 0) {
                String temp = String.format("mGiftQueue availebleSize <= 0 don't dispatch");
                LivingLog.log(TAG, temp);
            } else {

                // 普通聊天消息
                int messageSize = messageQueue.size();
                if (messageSize > 0) {
                    // The size sent is the remaining budget capped at 30, not the queue length,
                    // while the budget is reduced by the real count capped at 30.
                    sendDispatchMessage(MSG_DISPATCH_MESSAGE, Math.min(availableSize, MESSAGE_WORK_QUEUE_ONCE));
                    availableSize = availableSize - Math.min(messageSize, MESSAGE_WORK_QUEUE_ONCE);
                }
                if (availableSize <= 0) {
                    String temp = String.format(" mMessageQueue availebleSize <= 0 don't dispatch");
                    LivingLog.log(TAG, temp);
                } else {
                    // 普通聊天消息
                    int textSize = textQueue.size();
                    if (textSize > 0) {
                        sendDispatchMessage(MSG_DISPATCH_TEXT, Math.min(availableSize, MESSAGE_WORK_QUEUE_ONCE));
                        availableSize = availableSize - Math.min(textSize, MESSAGE_WORK_QUEUE_ONCE);
                    }
                    if (availableSize <= 0) {
                        String temp = String.format("mPraiseList availebleSize <= 0 don't dispatch");
                        LivingLog.log(TAG, temp);
                    } else {
                        if (praiseQueue.size() > 0) {
                            // Praise is offered all of the remaining budget, but handleMessage
                            // consumes only one pair per message.
                            sendDispatchMessage(MSG_DISPATCH_PRAISE, availableSize);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "error:" + e.getMessage());
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * 刷新界面
     */
    private void dispatchRefresh() {
        // Runs on the scheduler, so several setRefreshPending(true) calls within one 2 s period
        // collapse into a single refresh message.
        try {
            if (mOnDispatchListener == null || stopped) {
                return;
            }
            // 刷新界面
            if (refreshPending.get()) {
                // The size argument is not read for MSG_REFRESH_LAYOUT; it only fills the shared
                // message format.
                sendDispatchMessage(MSG_REFRESH_LAYOUT, MAX_WORK_QUEUE_ONCE);
                refreshPending.set(false);
            }
        } catch (Exception e) {
            String temp = String.format("doDisptchRefreshUserLayout exception:" + e.getLocalizedMessage());
            LivingLog.logTag(TAG, temp);
        }
    }

    private void sendDispatchMessage(int dispatchMode, int size) {
        // Message.obtain reuses a pooled message; getData creates its Bundle if it has none.
        Message msg = Message.obtain();
        msg.what = dispatchMode;
        msg.getData().putInt("availebleSize", size);
        mMainHandler.sendMessage(msg);
    }

    /**
     * stopped is set before shutdownNow and the queue clearing, so any task still running or any
     * message already queued sees it and returns early. shutdownNow interrupts running tasks; the
     * lock orders this against start.
     */
    @Override
    public synchronized void stop() {
        String temp = "stopDispatch";
        Log.d(TAG, temp);
        try {
            stopped = true;
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
            // 清空所有队列
            cleanQueues();
        } catch (Exception e) {
            LivingLog.logTag(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void dispatchChat(BaseChat chat) {
        synchronized (messageQueue) {
            messageQueue.add(chat);
        }
    }

    /**
     * A previous scheduler is shut down first so repeated start calls do not stack extra periodic
     * tasks. Each of the three tasks has its own thread and starts at once; their bodies catch
     * exceptions because scheduleAtFixedRate cancels a task's later runs after one throws.
     */
    @Override
    public synchronized void start() {
        try {
            stopped = false;
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
            scheduler = Executors.newScheduledThreadPool(3);
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    dispatch(false);
                }
            }, 0, SCHEDULE_INTERVAL_MS, TimeUnit.MILLISECONDS);
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    dispatch(true);
                }
            }, 0, DISPATCH_INTERVAL_MS, TimeUnit.MILLISECONDS);
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    dispatchRefresh();
                }
            }, 0, REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LivingLog.logTag(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Stored as {level, uid} so handleMessage can pass the array straight to dispatchPraise.
     */
    @Override
    public void dispatchParise(ChatParise chat) {
        synchronized (praiseQueue) {
            praiseQueue.add(new long[] { chat.mAuchorBean.level, NumberUtils.parseLong(chat.mAuchorBean.getUid(), 0L) });
        }
    }

    @Override
    public void dispatchJoinQuit(IJoinQuit chat) {
        synchronized (joinQuitQueue) {
            // The cast throws ClassCastException if the IJoinQuit is not also a BaseChat, before
            // anything is queued.
            joinQuitQueue.add((BaseChat) chat);
        }
    }

    @Override
    public void dispatchGift(ChatGift chat) {
        synchronized (giftQueue) {
            giftQueue.add(chat);
        }
    }

    @Override
    public void dispatchText(BaseChatText chat) {
        synchronized (textQueue) {
            textQueue.add(chat);
        }
    }

    @Override
    public void reset() {
        LivingLog.log(TAG, String.format("reset"));
        stop();
        start();
    }

    /**
     * A non-null listener (re)starts the three periodic tasks; null stops them and empties every
     * queue.
     */
    public void setListener(OnDispatchListener listener) {
        mOnDispatchListener = listener;
        if (listener != null) {
            start();
        } else {
            // 设置mOnDispatchListener 为null 表示退出 需要回收队列
            stop();
        }
    }

    /**
     * Only takes effect while started; the next refresh tick posts MSG_REFRESH_LAYOUT and resets
     * the flag.
     */
    public void setRefreshPending(boolean value) {
        refreshPending.set(value);
    }

}
