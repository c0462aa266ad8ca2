/*
 * Stores the last published value for one event type and pushes it to all registered observers;
 * subclasses fix the type and add typed notify methods.
 */
package com.bralefen.observer;

import java.util.Observable;

/**
 * 通用的可观察对象基类
 */
public abstract class BaseObservable extends Observable {
    protected Object data = null;
    /**
     * 分类类型，详见MainObserverCenter
     */
    protected int type;
    public BaseObservable(int type) {
        super();
        this.type = type;
    }

    /**
     * 获取观察者监听到的数据
     * @return 观察者监听到的数据
     */
    public Object getData() {
        return data;
    }

    /**
     * 设置监听数据
     * @param data 监听到的数据
     */
    public void setAndNotify(Object data) {
        this.data = data;
        // notifyObservers skips every observer unless the changed flag has been set first.
        setChanged();
        notifyObservers(this.data);
    }

    /**
     * 获取观察者类型
     * @return 观察者类型
     */
    public int getType(){
        return type;
    }
}
