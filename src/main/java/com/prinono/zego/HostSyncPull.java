/*
 * Polls a sync server on a Timer for data newer than the versions this client holds, then hands
 * fresh buff-price data to listeners registered under that type. updateKey sets the host key and
 * per-type versions and restarts the timer. Each tick runs pull, which joins the tracked types and
 * versions into the query of a request sent through HttpClient.startSignedTask. The response can
 * change the poll interval, and when its key still matches hostKey, handleMessage raises the
 * stored version and calls dispatch. reset stops the timer and clears key, listeners and versions,
 * and release also drops the shared instance.
 */
package com.prinono.zego;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.prinono.zego.bean.HostSyncPullBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class HostSyncPull {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile HostSyncPull instance = null;
    public interface OnSyncPullListener {
        void onSyncPull(HostSyncPullBean bean);
    }
    public interface SyncPullType {
        public static final String BUFF_PRICE = "buff_price";
    }
    /**
     * An empty value means no active host: pull sends nothing and responses are dropped until
     * updateKey sets a key.
     */
    private volatile String hostKey;
    private Map<String, List<OnSyncPullListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Maps each tracked type to the last version seen; the keys become the type parameter and the
     * values the id parameter of every pull.
     */
    private Map<String, Long> versions = new ConcurrentHashMap<>();

    private HostSyncPull() {}
    /**
     * Set when updateKey switches to a new key; each request reports the whole seconds since then
     * as duration.
     */
    private long startTime;
    public static HostSyncPull getInstance() {
        if (instance == null) {
            synchronized (HostSyncPull.class) {
                if (instance == null) {
                    instance = new HostSyncPull();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the Timer thread at every tick. The listener is created per request, so each
     * response is checked against hostKey as it stands when the response arrives.
     */
    private void pull() {
        if (TextUtils.isEmpty(hostKey)) {
            return;
        }
        ModelRequestListener<HostSyncPullBean> listener = new ModelRequestListener<HostSyncPullBean>() {
            @Override
            public void onResponse(HostSyncPullBean bean) {
                if (bean == null) {
                    return;
                }
                // callfreq is in seconds, so callfreq 3 gives 3000 ms and restarts the timer. A
                // value of 0 or less keeps the current interval, and so does any value while no
                // timer runs (after reset), so a late response starts no timer. This runs before
                // the key check, so even a mismatched response can change the rate.
                if (bean.callfreq > 0 && intervalMs != bean.callfreq * 1000 && syncTimer != null) {
                    intervalMs = bean.callfreq * 1000;
                    schedulePull();// 重新定义定时任务 设置频率
                }
                // A response for a key that was replaced or cleared while the request was in
                // flight is dropped here.
                if (TextUtils.isEmpty(hostKey) || !hostKey.equals(bean.key)) {// 房间key不匹配 忽略
                    return;
                }
                handleMessage(bean);
            }
            @Override
            public void onAsyncResponse(HostSyncPullBean bean) {
            }
            @Override
            public void onFailure(HttpError error, int errno, String msg, HostSyncPullBean data) {
            }
        };
        String type = "";
        String version_id = "";
        // Both strings are built in the same loop, so the nth type lines up with the nth id; for
        // example {buff_price=12} gives type "buff_price" and id "12". With no tracked types both
        // stay empty and the request is still sent.
        for (Map.Entry<String, Long> entry : versions.entrySet()) {
            type += entry.getKey() + ",";
            version_id += entry.getValue() + ",";
        }
        // Trims the trailing comma, so "buff_price," becomes "buff_price".
        if (type.endsWith(",")) {
            type = type.substring(0, type.length() - 1);
        }
        if (version_id.endsWith(",")) {
            version_id = version_id.substring(0, version_id.length() - 1);
        }
        LivingLog.log("jdoe_sync_pull", "type = "+type+" viersion = "+version_id);
        sendRequest(hostKey, type, version_id, listener);
    }

    /**
     * Zero delay makes every schedulePull run a pull at once rather than waiting one interval.
     */
    private long initialDelay = 0;
    /**
     * Starts at 5000 ms and is replaced by callfreq seconds from responses; reset() does not touch
     * it, so a later schedule keeps the last rate.
     */
    private long intervalMs = 5000;
    private Timer syncTimer;
    private TimerTask syncTask;
    /**
     * Replaces any running timer with a new one, so calling it again restarts the period from now
     * with the current intervalMs instead of adding a second timer.
     */
    void schedulePull() {
        if (syncTimer != null) {
            syncTask.cancel();
            syncTimer.cancel();
            syncTimer = null;
            syncTask = null;
        }
        syncTimer = new Timer();
        syncTask = new TimerTask() {
            @Override
            public void run() {
                pull();
            }
        };
        syncTimer.schedule(syncTask, initialDelay, intervalMs);
    }

    /**
     * After this, listeners must be added again and updateKey called before polling resumes.
     */
    public void reset() {
        hostKey = "";
        if (listeners != null) {
            listeners.clear();
        }
        if (versions != null) {
            versions.clear();
        }
        if (syncTimer != null) {
            syncTimer.cancel();
            if (syncTask != null) {
                syncTask.cancel();
            }
            syncTimer = null;
            syncTask = null;
        }
    }

    /**
     * An empty key or null params is ignored. The same key with only known types just merges
     * versions. The same key with a new type merges and restarts the timer, so the new type is
     * pulled at once. A different key clears versions, restarts the duration clock, merges and
     * restarts the timer; an empty map with a new key still starts polling with no types.
     */
    public void updateKey(String newHostKey, Map<String, Long> params) {
        if (TextUtils.isEmpty(newHostKey) || params == null) {
            return;
        }
        // True when params contains at least one type that versions does not track yet.
        boolean hasType = false;
        for (Map.Entry<String, Long> entry : params.entrySet()) {
            if (!hasType(entry.getKey())) {
                hasType = true;
                break;
            }
        }
        if (newHostKey.equals(hostKey) && !hasType) {// 房间和记录请求的room一样 && 不是多启动的频率定时任务
            hostKey = newHostKey;
            versions.putAll(params);
            return;
        }
        if (!newHostKey.equals(hostKey)) {
            if (versions != null) {
                versions.clear();
            }
            startTime = System.currentTimeMillis();
        }
        hostKey = newHostKey;
        versions.putAll(params);
        schedulePull();
    }

    /**
     * Removes one occurrence of the listener; an emptied list stays in the map.
     */
    public void removeListener(String type, OnSyncPullListener listener) {
        List<OnSyncPullListener> listenerList = listeners.get(type);
        if (listenerList == null ||listenerList.size() <= 0 || !listenerList.contains(listener)) {
            return;
        }
        listenerList.remove(listener);
    }

    /**
     * Linear scan over the tracked types for an exact key match.
     */
    private boolean hasType(String type) {
        boolean has = false;
        for (Map.Entry<String, Long> entry : versions.entrySet()) {
            if (type.equals(entry.getKey())) {
                has = true;
            }
        }
        return has;
    }

    /**
     * Only buff_price is handled, and version 0 counts as absent. An incoming version equal to or
     * above the stored one is stored and dispatched, so with 12 stored, 12 dispatches again while
     * 11 is ignored.
     */
    private void handleMessage(HostSyncPullBean item) {
        if (item.msg != null && item.msg.buff_price != null && item.msg.buff_price.version != 0) {
            Long version = versions.get(SyncPullType.BUFF_PRICE);
            if (version == null || version <= item.msg.buff_price.version) {
                LivingLog.log("jdoe_sync_pull", "add type = "+SyncPullType.BUFF_PRICE+" viersion = "+item.msg.buff_price.version);
                versions.put(SyncPullType.BUFF_PRICE, item.msg.buff_price.version);
                dispatch(SyncPullType.BUFF_PRICE, item);
            }
        }
    }

    /**
     * Calls listeners in the order they were added, on the thread that delivered the response.
     */
    private void dispatch(String type, HostSyncPullBean item) {
        List<OnSyncPullListener> listenerList = listeners.get(type);
        if (listenerList == null || listenerList.size() <= 0) {
            return;
        }
        for (OnSyncPullListener listener : listenerList) {
            listener.onSyncPull(item);
        }
    }

    /**
     * Does not check for duplicates, so the same listener added twice is called twice per
     * dispatch.
     */
    public void addListener(String type, OnSyncPullListener listener) {
        List<OnSyncPullListener> listenerList = listeners.get(type);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(listener);
        listeners.put(type, listenerList);
    }

    private void sendRequest(String key, String type, String version_id, ModelRequestListener<HostSyncPullBean> listener) {
        HttpRequest request = new ModelRequest<>(0, "https://" + HttpConstant.syncHost + "/sync/pull", listener);
        request.addGetParameter("type", type);
        request.addGetParameter("key", key);
        request.addGetParameter("id", version_id);
        request.addGetParameter("userid", UserUtilsLite.getUserId());
        // Whole seconds since startTime, rounded down; 90500 ms gives "90".
        request.addGetParameter("duration", "" + (System.currentTimeMillis() - startTime) / 1000);
        request.addGetParameter("product", "hualian");
        // hostKey may have been cleared or changed between pull reading it and this point; in that
        // case the request is built but not sent.
        if (!TextUtils.equals(hostKey, key)) {
            return;
        }
        HttpClient.startSignedTask(request);
    }

    /**
     * After this, getInstance builds a new instance.
     */
    public void release() {
        reset();
        instance = null;
    }
}
