/*
 * Observable for the DELETE_FEED type; notifyDeleteFeed publishes the feed id string as the data
 * observers receive.
 */
package com.bralefen.observer;

/**
 * 删除关注Feed观察者
 */
public class DeleteFeedObservable extends BaseObservable {
    public DeleteFeedObservable() {
        super(MainObserverCenter.DELETE_FEED);
    }

    /**
     * 通知观察者——删除事件发生。
     * @param feedid 关注feed id
     */
    public void notifyDeleteFeed(String feedid) {
        super.setAndNotify(feedid);
    }
}
