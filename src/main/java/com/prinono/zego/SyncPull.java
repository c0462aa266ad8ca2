/*
 * Polls a sync endpoint on a Timer for one live id and sends the results to listeners registered
 * per type string. startSync records the live id and the starting version of each type in
 * lastVersions, then starts the timer. Each tick, pull sends every tracked type with its last
 * version. The response can change the polling interval, and it is handed to the main-thread
 * Handler. There, handlePullResult updates the stored versions and calls the listeners. release
 * stops the timer, cancels the request in flight and clears all state, so a different live id can
 * be started afterwards.
 */
package com.prinono.zego;

import android.os.Handler;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.bean.SyncPullBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class SyncPull {
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Polling period in milliseconds. A positive callfreq in a response replaces it, in seconds
     * times 1000, and schedulePolling restores 5000 if it is not positive.
     */
    private long intervalMillis = 5000L;
    private Handler handler;

    /**
     * Type string to listeners, in the order they were added. Duplicates are allowed, so a
     * listener added twice is called twice.
     */
    private Map<String, List<OnSyncPullListener>> listeners;
    /**
     * Type string to the last version seen. Its keys decide which types each pull asks for.
     */
    private Map<String, Long> lastVersions;
    private HttpTask requestTask;
    private String liveId;

    private Long startTime;

    private static volatile SyncPull instance;

    private SyncPull() {
        this.handler = new Handler(BaseApplication.getContext().getMainLooper());
        this.listeners = new HashMap<>();
        this.lastVersions = new ConcurrentHashMap<>();
    }

    /**
     * Returns a new, independent object, not the shared instance from getInstance.
     */
    public static SyncPull newInstance(){
        return new SyncPull();
    }

    /**
     * The lock is taken on every call, not only on the first one.
     */
    public static SyncPull getInstance() {
        synchronized (SyncPull.class) {
            if (instance == null) {
                instance = new SyncPull();
            }
        }
        return instance;
    }

    /**
     * Same result as lastVersions.containsKey(type); the loop does not stop at the first match.
     */
    private boolean containsType(String type) {
        boolean found = false;
        Iterator iterator = this.lastVersions.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (type.equals(entry.getKey())) {
                found = true;
            }
        }

        return found;
    }

    private void dispatch(String type, SyncPullBean syncPullBean) {
        List<OnSyncPullListener> typeListeners = this.listeners.get(type);
        if (typeListeners != null && typeListeners.size() > 0) {
            Iterator iterator = typeListeners.iterator();

            while (iterator.hasNext()) {
                OnSyncPullListener listener = (OnSyncPullListener) iterator.next();
                listener.onSyncPull(syncPullBean);
            }
        }
    }

    /**
     * refresh_event is dispatched for every result, whatever its versions. Each of the three
     * versioned types is dispatched only when its version is non-zero and not lower than the
     * stored one. Example: stored 4 and incoming 4 dispatches again, while incoming 3 is skipped.
     * Other types held in lastVersions are sent in requests but are not dispatched here.
     */
    private void handlePullResult(SyncPullBean syncPullBean) {
        this.dispatch(SyncPullType.refreshEventKey, syncPullBean);
        //H5Wan
        if (syncPullBean.msg != null && syncPullBean.msg.h5_wan != null && syncPullBean.msg.h5_wan.getVersion() != 0L) {
            Long lastVersion = this.lastVersions.get(SyncPullType.h5WanKey);
            if (lastVersion == null || lastVersion <= syncPullBean.msg.h5_wan.getVersion()) {
                this.lastVersions.put(SyncPullType.h5WanKey, syncPullBean.msg.h5_wan.getVersion());
                this.dispatch(SyncPullType.h5WanKey, syncPullBean);
            }
        }
        //RoomNotice
        if (syncPullBean.msg != null && syncPullBean.msg.room_notice != null && syncPullBean.msg.room_notice.version != 0L) {
            Long lastVersion = this.lastVersions.get(SyncPullType.roomNoticeKey);
            if (lastVersion == null || lastVersion <= syncPullBean.msg.room_notice.version) {
                this.lastVersions.put(SyncPullType.roomNoticeKey, (long) syncPullBean.msg.room_notice.version);
                this.dispatch(SyncPullType.roomNoticeKey, syncPullBean);
            }
        }
        //LinkMic
        if (syncPullBean.msg != null && syncPullBean.msg.link_mic != null && syncPullBean.msg.link_mic.version != 0L) {
            Long lastVersion = this.lastVersions.get(SyncPullType.linkMicKey);
            if (lastVersion == null || lastVersion <= syncPullBean.msg.link_mic.version) {
                this.lastVersions.put(SyncPullType.linkMicKey, syncPullBean.msg.link_mic.version);
                this.dispatch(SyncPullType.linkMicKey, syncPullBean);
            }
        }
    }

    public interface OnSyncPullListener {
        void onSyncPull(SyncPullBean syncPullBean);
    }

    private void requestSync(String key, String types, String versions, ModelRequestListener listener) {
        // key carries the live id, type the comma-joined type names, and id their versions in the
        // same order.
        HttpRequest request = new ModelRequest(0, "https://" + HttpConstant.syncHost + "/sync/pull", listener);
        request.addGetParameter("type", types);
        request.addGetParameter("key", key);
        request.addGetParameter("id", versions);
        request.addGetParameter("userid", UserUtilsLite.getUid());
        // Seconds since startSync set startTime. A pull before any startSync starts the clock at
        // that pull.
        if (startTime == null) {
            startTime = System.currentTimeMillis();
        }
        request.addGetParameter("duration", (System.currentTimeMillis() - startTime) / 1000 + "");
        request.addGetParameter("product", "hualian");
        this.requestTask = HttpClient.addRequest(request);
    }

    private void pull() {
        if (TextUtils.isEmpty(this.liveId)) {
            return;
        }
        // Runs when the Timer fires, so this listener is built off the main thread.
        ModelRequestListener listener = new ModelRequestListener<SyncPullBean>() {
            @Override
            public void onFailure(HttpError httpError, int code, String msg, SyncPullBean syncPullBean) {
                HLog.d("SyncPull", "onFailure->" + code + "--msg--" + msg);
            }

            public void onResponse(final SyncPullBean result) {
                if (result != null) {

                    // Example: callfreq 10 gives 10000 ms. That differs from the default 5000, so
                    // the timer is restarted with a 10-second first delay and period.
                    if (result.callfreq > 0 && SyncPull.this.intervalMillis != (long) (result.callfreq * 1000)) {
                        SyncPull.this.intervalMillis = (long) (result.callfreq * 1000);
                        SyncPull.this.schedulePolling(SyncPull.this.intervalMillis);
                    }

                    if (SyncPull.this.liveId != null && SyncPull.this.liveId.equals(result.key)) {
                        SyncPull.this.handler.post(new Runnable() {
                            public void run() {
                                // The key is checked again on the main thread because release or
                                // setLiveId may have changed liveId after the post.
                                if (SyncPull.this.liveId != null && SyncPull.this.liveId.equals(result.key)) {
                                    SyncPull.this.handlePullResult(result);
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onAsyncResponse(SyncPullBean response) {

            }
        };

        String types = "";
        String versions = "";

        // Keys and values are read from the same entry, so their positions match. Example:
        // {room_notice=3, link_mic=7} becomes "room_notice,link_mic" and "3,7", in whatever order
        // the map iterates.
        for (Map.Entry<String, Long> entry : this.lastVersions.entrySet()) {
            types = types + entry.getKey() + ",";
            versions = versions + entry.getValue() + ",";
        }

        if (types.endsWith(",")) {
            types = types.substring(0, types.length() - 1);
        }

        if (versions.endsWith(",")) {
            versions = versions.substring(0, versions.length() - 1);
        }

        this.requestSync(this.liveId, types, versions, listener);
    }

    /**
     * Does nothing if liveId is empty, params is empty, a different live id is already active, or
     * every key in params is already tracked. Example: with room_notice already tracked,
     * {room_notice=5} is ignored, but {room_notice=5, link_mic=0} is accepted, and putAll
     * overwrites room_notice with 5.
     */
    private void startSync(String liveId, Map<String, Long> params, long delay) {
        if (TextUtils.isEmpty(liveId)) {
            HLog.d("ProomItemPage", "startSyncPull error, liveid is null");
            return;
        }
        if (params == null || params.isEmpty()) {
            HLog.d("ProomItemPage", "startSyncPull error, params is null");
            return;
        }
        boolean isHasNewType = false;
        for (Map.Entry<String, Long> entry : params.entrySet()) {
            if (!this.containsType(entry.getKey())) {
                isHasNewType = true;
                break;
            }
        }

        if (!TextUtils.isEmpty(this.liveId) && !this.liveId.equals(liveId)) {
            HLog.d("ProomItemPage", "startSyncPull error, liveId not equal");
            return;
        }

        if (!isHasNewType) {
            HLog.d("ProomItemPage", "startSyncPull error, isHasNewType false");
            return;
        }
        startTime = System.currentTimeMillis();
        this.liveId = liveId;
        this.lastVersions.putAll(params);
        this.schedulePolling(delay);
        HLog.d("ProomItemPage", "startSyncPull, delay: " + delay);
    }

    /**
     * The list is put back into the map even when it already existed; this stores it the first
     * time a type is seen.
     */
    public void addListener(String type, OnSyncPullListener listener) {
        List typeListeners = this.listeners.get(type);
        if (typeListeners == null) {
            typeListeners = new ArrayList();
        }

        ((List) typeListeners).add(listener);
        this.listeners.put(type, typeListeners);
    }

    public void addListeners(String[] types, OnSyncPullListener listener) {
        String[] typeArray = types;
        int count = types.length;

        for (int index = 0; index < count; ++index) {
            String type = typeArray[index];
            this.addListener(type, listener);
        }

    }

    /**
     * Only replaces the id; it does not start or stop the timer. pull returns without a request
     * while the id is empty.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void removeListener(String type, OnSyncPullListener listener) {
        List typeListeners = this.listeners.get(type);
        // List.remove(Object) removes only the first matching entry, so a listener added twice
        // stays registered once.
        if (typeListeners != null && typeListeners.size() > 0 && typeListeners.contains(listener)) {
            typeListeners.remove(listener);
        }

    }

    public void removeListeners(String[] types, OnSyncPullListener listener) {
        String[] typeArray = types;
        int count = types.length;

        for (int index = 0; index < count; ++index) {
            String type = typeArray[index];
            this.removeListener(type, listener);
        }

    }

    public void startSyncImmediately(String liveId, Map<String, Long> params) {
        this.startSync(liveId, params, 0);
    }

    public void startSyncWithInterval(String liveId, Map<String, Long> params) {
        // The first pull waits one full interval, which is the default 5000 ms unless a response
        // has already changed it.
        this.startSync(liveId, params, this.intervalMillis);

    }


    /**
     * 启动轮询立刻执行
     */
    public void startPolling() {
        this.schedulePolling(0);
    }

    /**
     * The old task and timer are cancelled before new ones are made, so only one polling thread
     * runs at a time. delay sets only the first run; later runs follow intervalMillis.
     */
    public void schedulePolling(long delay) {
        if (this.timer != null) {
            this.timerTask.cancel();
            this.timer.cancel();
            this.timer = null;
            this.timerTask = null;
        }

        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                SyncPull.this.pull();
            }
        };
        if(intervalMillis <= 0){
            intervalMillis = 5000;
        }
        this.timer.schedule(this.timerTask, delay, intervalMillis);
    }

    /**
     * intervalMillis is not reset, so a period set by the server carries over to the next
     * startSync.
     */
    public void release() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timerTask.cancel();
            this.timer = null;
            this.timerTask = null;
        }

        if (this.requestTask != null) {
            this.requestTask.cancel();

            this.requestTask = null;
        }

        this.listeners.clear();
        this.lastVersions.clear();

        this.liveId = null;
    }

    public class SyncPullType {
        public static final String h5WanKey = "h5_wan";
        public static final String roomNoticeKey = "room_notice";
        public static final String linkMicKey = "link_mic";
        public static final String activityIconNewKey = "activity_icon_new";
        public static final String streamKey = "stream";
        public static final String refreshEventKey = "refresh_event";
    }

}
