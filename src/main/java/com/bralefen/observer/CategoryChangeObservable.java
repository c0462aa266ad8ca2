/*
 * Observable for the CATEGORY_CHANGE type; notifyCategoryChange publishes the reselected flag,
 * boxed to Boolean, as the data observers receive.
 */
package com.bralefen.observer;

/**
 * 频道选中状态观察者
 */
public class CategoryChangeObservable extends BaseObservable {
    public CategoryChangeObservable() {
        super(MainObserverCenter.CATEGORY_CHANGE);
    }

    /**
     * 通知观察者——频道选中发生变化
     * @param reselected 是否重新选中
     */
    public void notifyCategoryChange(boolean reselected) {
        super.setAndNotify(reselected);
    }
}
