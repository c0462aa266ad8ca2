/*
 * Observable for the DELETE_FOCUS_INFO type; notifyDeleteFocusInfo publishes the whole
 * BaseFocusFeed object, not just an id, to registered observers.
 */
package com.bralefen.observer;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * 删除关注Feed观察者
 */
public class DeleteFocusInfoObservable extends BaseObservable {
    public DeleteFocusInfoObservable() {
        super(MainObserverCenter.DELETE_FOCUS_INFO);
    }

    /**
     * 通知观察者——删除事件发生。
     * @param feed 关注feed数据
     */
    public void notifyDeleteFocusInfo(BaseFocusFeed feed) {
        super.setAndNotify(feed);
    }
}
