/*
 * Keeps one pending push payload, stored as JSON in preferences, either per uid or in a single
 * shared guest slot. It reports that payload to one weakly held listener. checkUrgentActivity
 * reads the entry for the current user and calls onDisplay while the current time in seconds lies
 * inside [creatime, endtime]. Outside that window it calls onReceive and removes the entry, unless
 * the check was for a gift. saveUrgentBean writes entries and clearUrgentBean removes them, and
 * the class is a lazily created singleton.
 */
package com.bralefen.firstcharge.dialog;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.engine.logfile.HLog;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.PushUrgentBean;
import com.bralefen.user.UserUtilsLite;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UrgentActivityManager {
    public static String TAG = "UrgentActivityManager";

    private static final String PREFIX_KEY = "urgent_prefix_";      // 已登录用户 key
    private static final String GLOBAL_KEY = "urgent_activity_global";   // 游客
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private volatile static UrgentActivityManager instance;
    /**
     * Held weakly, so the manager does not keep the listener alive; once it is collected,
     * notifications are silently skipped.
     */
    private volatile WeakReference<UrgentActivityReceiveListener> listenerRef;

    private UrgentActivityManager() {
    }

    // 根据uid读取bean
    @Nullable
    private PushUrgentBean readUrgentBean(String uid) {
        try {
            PushUrgentBean urgentBean = new PushUrgentBean();
            String key = "";
            // An empty uid selects the shared guest slot.
            if (TextUtils.isEmpty(uid)) {
                key = GLOBAL_KEY;
            } else {
                key = PREFIX_KEY + uid;
            }
            String value = PreferenceManagerLite.getString(key, "");
            // A missing entry, or one saved as an empty string from a null mPushJson, reads as no
            // bean; malformed JSON is caught below and also gives null.
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            JSONObject verifyPushJson = new JSONObject(value);
            urgentBean.mPushJson = verifyPushJson;
            // optLong yields 0 for missing fields, so an entry without endtime always counts as
            // expired in checkUrgentActivity.
            urgentBean.creatime = verifyPushJson.optLong("creatime");
            urgentBean.endtime = verifyPushJson.optLong("endtime");
            urgentBean.display_img = verifyPushJson.optString("display_img");
            urgentBean.scheme = verifyPushJson.optString("scheme");

            return urgentBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static UrgentActivityManager getInstance() {
        if (instance == null) {
            synchronized (UrgentActivityManager.class) {
                if (instance == null)
                    instance = new UrgentActivityManager();
            }
        }
        return instance;
    }

    /**
     * The entry is removed only after a live listener received it; without one, it stays stored
     * for a later check.
     */
    private void notifyAndClear(PushUrgentBean bean) {
        if (bean == null) {
            return;
        }
        if (null != listenerRef) {
            UrgentActivityReceiveListener listener = listenerRef.get();
            if (listener != null) {
                listener.onReceive(bean);
                clearUrgentBean(bean);
            }
        }
    }

    private void notifyShow(PushUrgentBean bean) {
        if (bean == null) {
            return;
        }
        if (null != listenerRef) {
            UrgentActivityReceiveListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDisplay(bean);
            }
        }
    }

    public void checkUrgentActivity(boolean isGift) {
        // Seconds, so stored creatime and endtime must be in seconds as well.
        long time = System.currentTimeMillis() / 1000;
        String uid = "";
        if (UserUtilsLite.hasToken()) {
            uid = UserUtilsLite.getUid();
        }
        // 根据uid读取bean，如果uid为"", 则取GLOBAL_KEY的值
        PushUrgentBean urgentBean = readUrgentBean(uid);
        if (null == urgentBean) return;

        // With creatime 100 and endtime 200, a time of 150 goes to onDisplay, while 250 or 50
        // counts as expired. For a gift check, an expired entry is neither reported nor removed.
        if (time < urgentBean.creatime || time > urgentBean.endtime) {
            if (!isGift)
                notifyAndClear(urgentBean);
        } else {
            HLog.d(TAG, "tester 显示挂件push" + urgentBean.mPushJson);
            // 可以显示
            notifyShow(urgentBean);
        }
    }

    //读取完毕后需要清除数据
    public void clearUrgentBean(PushUrgentBean bean) {
        if (null == bean) return;

        // selfId wins first, matching saveUrgentBean. Beans from readUrgentBean never have selfId
        // set, so they are cleared by the key checkUrgentActivity read them from.
        if (!TextUtils.isEmpty(bean.selfId)) {
            // 指定用户的清除
            PreferenceManagerLite.remove(PREFIX_KEY + bean.selfId);
            HLog.d(TAG, "tester 清除广场挂件 user id " + bean.selfId);
            return;
        }

        // Matches checkUrgentActivity, which reads the guest slot whenever there is no token.
        if (!UserUtilsLite.hasToken() || TextUtils.isEmpty(UserUtilsLite.getUid())) {
            // 游客
            PreferenceManagerLite.remove(GLOBAL_KEY);
            HLog.d(TAG, "tester " + "清除广场挂件 " + "user id " + "是游客");
        } else {
            // 已登陆普通用户清除
            PreferenceManagerLite.remove(PREFIX_KEY + UserUtilsLite.getUid());
            HLog.d(TAG, "tester " + "清除广场挂件 " + "user id " + UserUtilsLite.getUid());
        }
    }

    public void setReceiveListener(UrgentActivityReceiveListener listener) {
        // A null argument is ignored and keeps the previous listener; any other argument replaces
        // it, so only one listener is ever notified.
        if (listener == null) return;
        listenerRef = new WeakReference<>(listener);
    }


    public interface UrgentActivityReceiveListener {
        void onReceive(PushUrgentBean urgentBean);     // 用户没命中时候的通知

        void onDisplay(PushUrgentBean urgentBean);     // 用户命中时候需要展示的事件
    }


    public void saveUrgentBean(PushUrgentBean bean) {
        if (bean == null) return;
        String value = bean.mPushJson == null ? "" : bean.mPushJson.toString();
        // Key priority is selfId, then the current uid, then the guest slot; unlike
        // checkUrgentActivity, the token is not checked here.
        String uid = UserUtilsLite.getUid();
        // 指定ID只有指定ID能收到
        if (!TextUtils.isEmpty(bean.selfId)) {
            HLog.d(TAG, "tester " + "保存已经登录的人的push内容" + value);
            PreferenceManagerLite.setString(PREFIX_KEY + bean.selfId, value);
        } else if (!TextUtils.isEmpty(uid)) {
            HLog.d(TAG, "tester " + "保存已经登录的人的push内容" + value);
            PreferenceManagerLite.setString(PREFIX_KEY + uid, value);
        } else {
            HLog.d(TAG, "tester " + "保存未登录的人的push内容" + value);
            PreferenceManagerLite.setString(GLOBAL_KEY, value);
        }

        // 在有效时间内直接显示
        long creatime = bean.mTime;
        // The window is checked against bean.mTime rather than the clock. For example, an mTime of
        // 150 with a window of 100 to 200 notifies at once; outside the window the entry is only
        // saved.
        if (creatime >= bean.creatime && creatime <= bean.endtime) {
            notifyShow(bean);
        }
    }
}
