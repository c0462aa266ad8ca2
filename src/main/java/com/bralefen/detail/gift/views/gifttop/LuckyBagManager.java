/*
 * Polls a ratio endpoint on a timer and sends the parsed ratio to registered listeners.
 * startPolling creates or recreates a Timer that calls requestRatio every periodMs, starting after
 * delayMs. requestRatio skips while a request is pending, tracked by the requesting flag, which
 * both callbacks clear. stopPolling cancels the timer and the last HTTP task and drops all
 * listeners, so listeners must be added again after each stop.
 */
package com.bralefen.detail.gift.views.gifttop;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LuckyBagManager {
    private LuckyBagManager() {
    }

    private static LuckyBagManager instance;

    public static LuckyBagManager getInstance() {
        if (instance == null) {
            synchronized (LuckyBagManager.class) {
                if (instance == null) {
                    instance = new LuckyBagManager();
                }
            }
        }
        return instance;
    }

    private long delayMs = 0;

    /**
     * With these values the first request fires at once and then repeats every 3000 ms;
     * Timer.schedule measures each period from the previous run.
     */
    private long periodMs = 3000;

    private Timer timer;

    private TimerTask timerTask;

    private HttpTask httpTask;

    /**
     * True from sending a request until onResponse or onFailure runs; while it is set, timer ticks
     * are dropped rather than queued.
     */
    boolean requesting = false;

    private void requestRatio() {
        if (requesting) {
            return;
        }
        requesting = true;

        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                requesting = false;
                if (response != null) {
                    JSONObject object = response.optJSONObject("data");
                    if (object != null) {
                        // optString gives "" for a missing key, and a failed parse leaves ratio at
                        // 0, which listeners still receive.
                        String ratioStr = object.optString("ratio");
                        float ratio = 0;
                        try {
                            ratio = Float.parseFloat(ratioStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Listeners are called on whatever thread delivers the response.
                        for (OnLuckyBagSyncPullListener listener : listeners) {
                            if (listener != null) {
                                listener.onRatioSynced(ratio);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, JSONObject rspJson) {
                requesting = false;
            }
        };
        httpTask = HttpClient.addRequest(new JsonRequest(HttpConstant.ACTIVITY.dabaodouRatioUrl, requestListener));
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per response.
     */
    private final LinkedList<OnLuckyBagSyncPullListener> listeners = new LinkedList<OnLuckyBagSyncPullListener>();

    public void addListener(OnLuckyBagSyncPullListener listener) {
        listeners.add(listener);
    }

    public void startPolling() {
        // Cancels any running timer first, so restarting leaves this instance with a single
        // polling timer.
        if (timer!=null){
            timerTask.cancel();
            timer.cancel();
            timer=null;
            timerTask=null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                requestRatio();
            }
        };
        timer.schedule(timerTask, delayMs, periodMs);
    }

    public void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
        if (httpTask != null) {
            httpTask.cancel();
            httpTask = null;
        }
        // Listeners are cleared along with the timer, so the next startPolling needs fresh
        // addListener calls to have any effect.
        listeners.clear();
    }


    public interface OnLuckyBagSyncPullListener {
        void onRatioSynced(float ratio);
    }
}
