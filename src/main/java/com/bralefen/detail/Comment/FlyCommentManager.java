/*
 * Keeps one shared, process-wide cache of fly-screen comment options, fetched from the wallet
 * fly-screen list endpoint. requestFlyList posts the request. Its response callback replaces the
 * cached FlyBean list, makes the first entry current, copies each entry's flyId into the static
 * per-level ids, and then notifies the one stored listener. loadIfNeeded and preload only send a
 * request while nothing has loaded yet. The getters read the current selection and return 0 until
 * a load or setCurrentBean supplies one.
 */
package com.bralefen.detail.Comment;

import android.text.TextUtils;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlyCommentManager {
    /**
     * These are defaults until a loaded list overwrites them by matching level. For example, a
     * list holding only levels 1 and 3 updates the first and third ids and leaves secondLevelFlyId
     * at 2.
     */
    public static int firstLevelFlyId = 1;
    public static int secondLevelFlyId = 2;
    public static int thirdLevelFlyId = 3;

    private ArrayList<FlyBean> flyBeans = new ArrayList<>();

    private FlyBean currentBean;
    /**
     * Set only after a non-empty list is parsed and never cleared, so once it is true,
     * loadIfNeeded stops sending requests.
     */
    private boolean loaded = false;
    /**
     * Every request reports to this one listener; it is replaced only when a non-null listener is
     * passed in.
     */
    private FlyCommentListener listener;

    private static FlyCommentManager instance;

    private FlyCommentManager() {
    }

    /**
     * Creates the instance lazily, checking again inside the class lock so that two threads making
     * the first call at once still end up with one instance.
     */
    public static FlyCommentManager getInstance() {
        if (instance == null) {
            synchronized (FlyCommentManager.class) {
                if (instance == null) {
                    instance = new FlyCommentManager();
                }
            }
        }
        return instance;
    }

    public void preload() {
        loadIfNeeded();
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * This getter and the two below return 0 while no bean is current, that is, before the first
     * successful load.
     */
    public int getCurrentAmount() {
        if (currentBean != null) return currentBean.amount;
        return 0;
    }

    public int getCurrentLevel() {
        if (currentBean != null) return currentBean.level;
        return 0;
    }

    public int getCurrentFlyId() {
        if (currentBean != null) return currentBean.flyId;
        return 0;
    }

    /**
     * Returns the live list, which the response callback clears and refills in place.
     */
    public ArrayList<FlyBean> getFlyBeans() {
        return flyBeans;
    }

    /**
     * Passing null keeps the previously stored listener, so a request started by loadIfNeeded
     * still notifies whoever registered earlier.
     */
    public void requestFlyList(FlyCommentListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                // A missing json object, data object or flyscreen_list ends the callback silently,
                // with neither onLoadSuccess nor onLoadFailed called.
                if (json == null) {
                    return;
                }
                if (!json.has("data")) {
                    return;
                }
                JSONObject obj = json.optJSONObject("data");
                if (obj == null) {
                    return;
                }
                obj.optInt("totalnum");
                if (!obj.has("flyscreen_list")) {
                    return;
                }
                JSONArray flyArray = obj.optJSONArray("flyscreen_list");
                // An empty or absent array keeps the previous list and selection and calls no
                // listener method.
                if (flyArray != null && flyArray.length() > 0) {
                    flyBeans.clear();

                    for (int i = 0; i < flyArray.length(); i++) {
                        JSONObject dataObj = flyArray.optJSONObject(i);
                        // Each array entry becomes one FlyBean, and remainCount always starts at
                        // 0.
                        FlyBean bean = new FlyBean();
                        bean.flyId = dataObj.optInt("flyid");
                        bean.amount = dataObj.optInt("amount");
                        bean.level = dataObj.optInt("level");
                        bean.limitUserLevel = dataObj.optInt("limituserlevel");
                        bean.remainCount = 0;
                        flyBeans.add(bean);
                        switch (bean.level) {
                            case 1:
                                firstLevelFlyId = bean.flyId;
                                UserUtils.noOp(bean.remainCount);
                                break;
                            case 2:
                                secondLevelFlyId = bean.flyId;
                                break;
                            case 3:
                                thirdLevelFlyId = bean.flyId;
                                break;
                        }
                    }

                    // Selecting entry 0 here discards any choice made earlier through
                    // setCurrentBean.
                    if (flyBeans != null && flyBeans.size() > 0) {
                        loaded = true;
                        currentBean = flyBeans.get(0);
                    }
                    if (FlyCommentManager.this.listener != null) {
                        FlyCommentManager.this.listener.onLoadSuccess();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject data) {
                if (!TextUtils.isEmpty(msg)) {
                    LivingLog.d("FlyComment", msg);
                }
                if (FlyCommentManager.this.listener != null) {
                    FlyCommentManager.this.listener.onLoadFailed();
                }
            }
        };

        // Sends f=android_new in the query, and platform, start 0, length 10 and the user's token
        // as post parameters.
        HashMap<String, String> param = new HashMap<>();
        param.put("f", "android_new");
        String url = HttpConstant.WALLET.flyscreenListUrl;
        url = HttpUtils.appendQueryParams(url, param);
        HttpRequest<JSONObject> httpRequest = new SecurityPostJsonRequest(url, requestListener);
        httpRequest.addSecurityPostParameter("platform", "3");
        httpRequest.addSecurityPostParameter("start", "0");
        httpRequest.addSecurityPostParameter("length", "10");
        httpRequest.addSecurityPostParameter("token", UserUtilsLite.getToken());
        HttpClient.addRequest(httpRequest);
    }

    /**
     * Returns true without any network call once loaded with a current bean. Otherwise it starts
     * an asynchronous request and returns false, so callers must wait for onLoadSuccess before
     * reading the getters.
     */
    public boolean loadIfNeeded() {
        if (loaded && currentBean != null) {
            return true;
        }
        requestFlyList(null);
        return false;
    }

    /**
     * Accepts any bean, including null, without checking that it belongs to flyBeans; null makes
     * the getters return 0.
     */
    public void setCurrentBean(FlyBean currentBean) {
        this.currentBean = currentBean;
    }

    /**
     * An inner (non-static) class, so each instance is bound to the manager that created it.
     */
    public class FlyBean {
        public int flyId;// flyid
        public int amount;// amount
        public int level;// level
        public int limitUserLevel;// limituserlevel
        public int remainCount;
    }

    public interface FlyCommentListener {
        void onLoadFailed();

        void onLoadSuccess();
    }
}
