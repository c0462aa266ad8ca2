/*
 * Loads per-gift title info, first from a JSON map kept in preferences and otherwise from a
 * network request. loadTitle reads the cache in a background job; its onComplete either hands a
 * fresh, matching entry to the listener or calls requestFromNetwork. In a request, the async
 * callback writes the response into the cache and the main callback notifies the listener.
 * Listeners are held through a WeakReference and skipped once collected. Only one request is
 * tracked, and each new request cancels the previous one.
 */
package com.bralefen.detail.gift.views.gifttop;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.detail.gift.model.GiftTitleBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GiftTitleManager {
    /**
     * Holds only the latest network request; requestFromNetwork and cancelRequest cancel it.
     */
    private HttpTask httpTask;
    private static GiftTitleManager instance;

    /**
     * An entry older than this many seconds, counted from the bean's time field, triggers a
     * refetch.
     */
    private static final int CACHE_TIMEOUT_SECONDS = 300;
    /**
     * Preference key that stores the whole gift-id-to-bean map as a single JSON string.
     */
    private static final String CACHE_KEY = "GIFT_TITLE_CACHE";

    private GiftTitleManager() {

    }

    private GiftTitleBean getCachedTitle(String giftId) {
        HashMap<String, GiftTitleBean> map=readCache();
        return map != null ? map.get(giftId) : null;
    }
    /**
     * Returns null when nothing is stored or the JSON fails to parse; callers treat null as an
     * empty cache.
     */
    private HashMap<String, GiftTitleBean> readCache(){
        HashMap<String, GiftTitleBean> infos=null;
        String cache=PreferenceManagerLite.getString(CACHE_KEY);
        if (!TextUtils.isEmpty(cache)){
            try {
                infos= new Gson().fromJson(cache, new TypeToken<HashMap<String, GiftTitleBean>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return infos;
    }
    public static GiftTitleManager getInstance() {
        if (instance == null) {
            synchronized (GiftTitleManager.class) {
                if (instance == null) {
                    instance = new GiftTitleManager();
                }
            }
        }
        return instance;
    }

    private void requestFromNetwork(final String giftId, final WeakReference<OnGiftTitleInfoListener> weakReference) {
        if (this.httpTask != null) {
            this.httpTask.cancel();
        }
        ModelRequestListener<GiftTitleBean> listener = new ModelRequestListener<GiftTitleBean>() {
            @Override
            public void onAsyncResponse(GiftTitleBean giftTitleBean) {
                // A response for a different giftid is neither cached nor delivered, so a late
                // reply for an earlier gift is dropped.
                if (giftTitleBean != null && TextUtils.equals(giftTitleBean.giftid, giftId)) {
                    saveToCache(giftId, giftTitleBean);
                }
            }

            @Override
            public void onResponse(GiftTitleBean giftTitleBean) {
                if (giftTitleBean != null && TextUtils.equals(giftTitleBean.giftid, giftId)) {
                    LivingLog.logTag("liuwei","gift title data from http");
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().onGiftTitleLoaded(giftTitleBean);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, GiftTitleBean giftTitleBean) {
                // On failure the listener gets no payload, only the failed callback.
                if (weakReference != null && weakReference.get() != null) {
                    weakReference.get().onGiftTitleFailed();
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("f", "android_new");
        String url = HttpUtils.appendQueryParams(HttpConstant.WALLET.titleInfoUrl, params);
        SecurityPostModelRequest<GiftTitleBean> request = new SecurityPostModelRequest<>(url, listener);
        // The gift id travels as a secured post parameter, while "f" is added to the URL query.
        request.addSecurityPostParameter("giftid", giftId);
        request.setRetry(false);
        httpTask = HttpClient.addRequest(request);
    }

    /**
     * Synchronized because it reads, changes and rewrites the whole map, and two saves that
     * overlap would otherwise each write back a map missing the other's entry.
     */
    private synchronized void saveToCache(String giftId, GiftTitleBean info) {
        if (!TextUtils.isEmpty(giftId) && info!=null){
            HashMap<String, GiftTitleBean> map=readCache();
            if (map==null){
                map=new HashMap<>();
            }
            map.put(giftId,info);
            writeCache(map);
        }
    }
    /**
     * Rewrites the entire map every time; a null map writes nothing and leaves the stored value as
     * it was.
     */
    private void writeCache(HashMap<String, GiftTitleBean> map){
        if (map!=null){
            String js=new Gson().toJson(map);
            PreferenceManagerLite.setString(CACHE_KEY,js);
        }
    }

    public void cancelRequest() {
        if (httpTask != null) {
            httpTask.cancel();
            // Clearing the field makes a second cancelRequest do nothing.
            httpTask = null;
        }
    }

    public void loadTitle(final String giftId, final WeakReference<OnGiftTitleInfoListener> weakReference) {
        JobWorker.submit(new JobWorker.Task<GiftTitleBean>(){
            @Override
            public GiftTitleBean doInBackground() {
                return getCachedTitle(giftId);
            }

            @Override
            public void onComplete(GiftTitleBean result) {
                // Use the cached entry only while it is fresh and matches the requested gift
                long nowSeconds = System.currentTimeMillis() / 1000;
                // Example with time 1000: at now 1200 the gap is 200, so the cache is used. At now
                // 1301 the gap is 301, over 300, so it refetches. It also refetches when now is at
                // or before time.
                if (result==null
                        || nowSeconds - result.time> CACHE_TIMEOUT_SECONDS
                        || nowSeconds <= result.time
                        || !TextUtils.equals(result.giftid,giftId)) {
                    requestFromNetwork(giftId, weakReference);
                }else {
                    LivingLog.logTag("liuwei","gift title data from cache");
                    if (weakReference != null && weakReference.get() != null) {
                        weakReference.get().onGiftTitleLoaded(result);
                    }

                }
            }
        });
    }

    public interface OnGiftTitleInfoListener {
        void onGiftTitleLoaded(GiftTitleBean info);
        void onGiftTitleFailed();
    }

}
