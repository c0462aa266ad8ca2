/*
 * Acts as a static registry that maps each event type number to one observable, so callers
 * register, publish and unregister by type alone. addObserver builds the observable on first use,
 * publish forwards data to it, and removeObserver drops it once its last observer leaves. A
 * separate map of boolean flags keyed by tag sits alongside and never touches the observables. All
 * state is static and lasts until clear runs.
 */
package com.bralefen.observer;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.Observable;
import java.util.Observer;

/**
 * 监听类型分类
 */
public class MainObserverCenter {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * 删除关注fragment某个feed
     */
    public static final int DELETE_FEED = 0;

    /**
     * 截屏事件
     */
    public static final int CAPTURE = 1;

    /**
     * 删除关注信息
     */
    public static final int DELETE_FOCUS_INFO = 2;

    /**
     * 频道切换
     */
    public static final int CATEGORY_CHANGE = 3;

    /**
     * Holds one observable per type; a usable entry exists only from the first addObserver until
     * its last observer is removed.
     */
    private static SparseArray<BaseObservable> observers = new SparseArray<>();
    /**
     * Boolean state per tag, read and written only through getFlag and setFlag.
     */
    private static SparseBooleanArray flags = new SparseBooleanArray();

    /**
     * 创建具体的可观察对象
     * @param type 可观察者类型
     * @return 可供使用的可观察者实例
     */
    private static BaseObservable createObservable(int type){
        BaseObservable observable = null;
        switch (type) {
            case DELETE_FEED:
                observable = new DeleteFeedObservable();
                break;
            case CAPTURE:
                observable = new CaptureObservable();
                break;
            case DELETE_FOCUS_INFO:
                observable = new DeleteFocusInfoObservable();
                break;
            case CATEGORY_CHANGE:
                observable = new CategoryChangeObservable();
                break;
            default:
                break;
        }
        return observable;
    }

    /**
     * 注册观察者
     * @param type 观察者类型
     * @param observer 观察者
     */
    public static void addObserver(int type, Observer observer) {
        BaseObservable observable = observers.get(type);
        if (observable == null) {
            observable = createObservable(type);
            observers.put(type, observable);
        }
        // createObservable returns null for a type outside the four constants, so such an observer
        // is not added.
        if (observable != null) {
            observable.addObserver(observer);
        }
    }

    /**
     * 删除所有观察者
     */
    public static void clear() {
        // Observers held by the cleared observables get no further publishes, even if they never
        // called removeObserver.
        flags.clear();
        observers.clear();
    }

    /**
     * 获取特定观察者状态
     * @param tag 观察者类型
     * @param def 默认状态
     * @return 当前状态
     */
    public static boolean getFlag(int tag, boolean def) {
        return flags.get(tag, def);
    }

    /**
     * 发布数据到所有已注册的观察者
     * @param type 观察者类型
     * @param data 监听数据
     */
    public static void publish(int type, Object data) {
        // Without a prior addObserver for this type the data is dropped; it is not kept for
        // observers that register later.
        BaseObservable observable = observers.get(type);
        if (observable != null) {
            observable.setAndNotify(data);
        }
    }

    /**
     * 反注册观察者
     * @param type 观察者类型
     * @param observer 注册监听时的观察者
     */
    public static void removeObserver(int type, Observer observer) {
        BaseObservable observable = observers.get(type);
        if (observable != null) {
            observable.deleteObserver(observer);
            // Dropping the empty observable means the next addObserver creates a fresh one whose
            // getData returns null.
            if (observable.countObservers() == 0) {
                observers.delete(type);
            }
        }
    }

    /**
     * 设置或者更新某个观察者状态
     * @param tag 观察者类型
     * @param flag 观察者状态
     */
    public static void setFlag(int tag, boolean flag) {
        flags.put(tag, flag);
    }
}
