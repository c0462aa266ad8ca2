package com.bralefen.yuewan.worldNotice;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Pending world notices, newest first (WorldNoticeBean's order), plus the ids of notices already
 * shown so a repeated push is dropped.
 */
public class WorldNoticeQueue {

    private final PriorityQueue<WorldNoticeBean> queue = new PriorityQueue<>();
    private final Set<String> remainIds = new HashSet<>();

    public synchronized void push(WorldNoticeBean bean) {
        queue.offer(bean);
    }

    /**
     * The head, left in the queue; null when empty.
     */
    public synchronized WorldNoticeBean get() {
        return queue.peek();
    }

    /**
     * Removes and returns the head; null when empty.
     */
    public synchronized WorldNoticeBean remove() {
        return queue.poll();
    }

    public synchronized boolean hasData() {
        return !queue.isEmpty();
    }

    public synchronized void addRemainData(WorldNoticeBean bean) {
        remainIds.add(bean.noticeId);
    }

    public synchronized boolean containsRemainData(WorldNoticeBean bean) {
        return remainIds.contains(bean.noticeId);
    }
}
