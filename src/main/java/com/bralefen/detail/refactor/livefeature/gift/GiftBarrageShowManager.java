/*
 * Queues gift barrage messages and feeds them to one GiftBarrageAnimView, one queue per repeatId
 * in insertion order. Multi-receiver gifts are collected until all receivers' messages arrive. The
 * view's state and its end and reset callbacks decide what plays next: the same repeatId is
 * chained, otherwise the oldest queue is served. bindAnimView must come before addGift, since it
 * sets running and installs the callbacks.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.gift.view.GiftBarrageAnimView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GiftBarrageShowManager {

    GiftBarrageAnimView animView;

    private List<ChatGift> pendingGifts = new ArrayList<>();

    private boolean paused = false;

    public AtomicBoolean running = new AtomicBoolean();

    private boolean firstProomQuanmai = false;

    private Map<String, Queue<ChatGift>> giftQueues = new LinkedHashMap<>();

    private void enqueueGift(final ChatGift msg) {
        Queue<ChatGift> queue = giftQueues.get(msg.mGiftBean.relativeInfo.repeatId);
        if (queue == null) {
            queue = new ArrayDeque<>();
            giftQueues.put(msg.mGiftBean.relativeInfo.repeatId, queue);
        }
        queue.add(msg);
        // state 1: a barrage is currently playing
        if (animView.getState() == 1) {
            return;
        }
        dispatchNext();
    }

    /**
     * Collects messages until there are as many as the incoming message's mReceiverSize, then
     * queues that last message carrying all of them. With mReceiverSize 3, the first two are held;
     * the third makes the count 3, gets a quanmaiList of all three, and the pending list is
     * emptied.
     */
    private void collectReceiverGift(final ChatGift msg) {
        if (this.pendingGifts.size() < msg.mReceiverSize) {
            pendingGifts.add(msg);
        }
        if (this.pendingGifts.size() == msg.mReceiverSize) {
            msg.quanmaiList = new ArrayList<>();
            msg.quanmaiList.addAll(pendingGifts);
            enqueueGift(msg);
            pendingGifts.clear();
        }
    }

    /**
     * Serves the first queue in the map, removing empty ones and retrying, so an empty map shows
     * nothing. In state 0 that queue's head is shown. In state 2 the next item of the queue for
     * animView.getRepeatId() is shown instead, if it has one.
     */
    private synchronized void dispatchNext() {
        Queue<ChatGift> queue = null;
        String key = "";
        for (Map.Entry<String, Queue<ChatGift>> e : giftQueues.entrySet()) {
            queue = e.getValue();
            key = e.getKey();
            if (queue != null) {
                break;
            }
        }
        if (queue == null) {
            giftQueues.remove(key);
            if (giftQueues.size() > 0) {
                dispatchNext();
            }
            return;
        }
        if (queue.peek() == null) {
            giftQueues.remove(key);
            if (giftQueues.size() > 0) {
                dispatchNext();
            }
            return;
        }
        ChatGift gift = queue.peek();
        if (animView.getState() == 0 && gift != null) {
            animView.showGift(queue.poll());
        } else if (animView.getState() == 2) {
            queue = giftQueues.get(animView.getRepeatId());
            if (queue != null && queue.peek() != null) {
                animView.showGift(queue.poll());
            }
        }
    }

    public void addGift(final ChatGift message) {
        // Drops messages while not running or after stop(); a message with no gift or with
        // barrage_level 0 is also dropped.
        if (!running.get() || paused) {
            return;
        }
        if (message.mGiftBean != null) {
            if (message.barrage_level == 0) {
                return;
            }
            if (message.mGiftBean != null && message.mAuthorBean != null) {
                // A missing or empty relative info or repeatId is replaced, so every queued
                // message has a key.
                if (message.mGiftBean.relativeInfo == null || message.mGiftBean.relativeInfo.isEmpty() || TextUtils.isEmpty(message.mGiftBean.relativeInfo.repeatId)) {
                    message.mGiftBean.relativeInfo = GiftRelativeInfo.createGiftFlyCompatible();
                }

                switch (message.mGiftBean.subtype) {
                    case 2:
                    case 3:
                        break;
                    default:
                        message.mGiftBean.subtype = 2;
                        break;
                }
                firstProomQuanmai = message.isFirstProomQuanmaiQiftMessage;
                if (firstProomQuanmai || (message.receiver_ids != null && message.receiver_ids.size() > 1)) {
                    collectReceiverGift(message);
                } else {
                    enqueueGift(message);
                }
            } else {
                HLog.d("GiftFlyAnim", "gift, add ChatBean, sender is null");
            }
        }
    }

    /**
     * Nothing in this class sets paused back to false, so after stop() this instance ignores every
     * addGift call.
     */
    public void stop() {
        paused = true;
        giftQueues.clear();
    }

    public void bindAnimView(GiftBarrageAnimView animView) {
        this.animView = animView;
        this.animView.setOnAnimListener(new GiftBarrageAnimView.OnAnimListener() {
            @Override
            public void onBarrageEnd(String repeatId) {
                // Plays the next gift of the same repeatId at once, so a series finishes before
                // other queues get a turn.
                Queue<ChatGift> queue = giftQueues.get(repeatId);
                if (queue != null && queue.peek() != null) {
                    GiftBarrageShowManager.this.animView.showGift(queue.poll());
                }
            }

            @Override
            public void onBarrageReset(String repeatId) {
                dispatchNext();
            }
        });
        running.set(true);
    }

    /**
     * Turning running off drops all queued gifts but keeps the batch in pendingGifts.
     */
    public void setRunning(boolean running) {
        this.running.set(running);
        if (!this.running.get()) {
            giftQueues.clear();
        }

    }

}
