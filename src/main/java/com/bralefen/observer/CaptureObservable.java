/*
 * Observable for the CAPTURE type; notifyCapture passes its CaptureData unchanged to setAndNotify,
 * reaching every registered observer.
 */
package com.bralefen.observer;

/**
 * 截屏观察者
 */
public class CaptureObservable extends BaseObservable {
    public CaptureObservable() {
        super(MainObserverCenter.CAPTURE);
    }

    /**
     * 通知观察者——截屏事件发生
     * @param data 截屏数据
     */
    public void notifyCapture(CaptureData data) {
        super.setAndNotify(data);
    }
}
