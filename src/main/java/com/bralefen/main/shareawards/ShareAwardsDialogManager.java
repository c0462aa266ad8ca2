/*
 * Decides when a pushed share-awards payload becomes a GlobalShareAwardsEventBean on the EventBus.
 * In the foreground, handlePushBean passes the bean through the WeakHandler to handleMessage,
 * which posts it at once or, while CoverActivity is on top, re-queues it every 3 seconds. In the
 * background, the push JSON plus endtime is stored in preferences under a per-user key.
 * showPendingDialog later reads the current user's entry, posts it only if it has not expired, and
 * then deletes it either way.
 */
package com.bralefen.main.shareawards;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.cover.CoverActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.PushShareAwardsDialogBean;
import com.bralefen.push.bean.GlobalShareAwardsEventBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用来管理分享有礼的Dialog的展示逻辑，使用时，需先【handlePushBean】，在用户回到应用时，去【showPendingDialog】
 */
public class ShareAwardsDialogManager implements WeakHandler.IHandler {
    public static String TAG = "ShareAwardsDialogManager";

    /**
     * Stored key is this prefix plus a user id, e.g. user "123" gives "share_awards_dialog_123".
     */
    private static final String keyPrefix = "share_awards_dialog_";
    private static final int MSG_SHOW_DIALOG = 256;
    /**
     * volatile pairs with the double-checked lock in getInstance so another thread never sees a
     * partly built instance.
     */
    private static volatile ShareAwardsDialogManager instance;

    /**
     * The handler calls back into handleMessage on this instance.
     */
    private WeakHandler handler = new WeakHandler(this);


    private ShareAwardsDialogManager() {
    }

    public static ShareAwardsDialogManager getInstance() {
        if (instance == null) {
            synchronized (ShareAwardsDialogManager.class) {
                if (instance == null) {
                    instance = new ShareAwardsDialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * 当推送分享有礼的消息时，尝试弹出dialog
     */
    public void handlePushBean(PushShareAwardsDialogBean shareAwardsDialogBean) {
        if (shareAwardsDialogBean == null) {
            return;
        }
        // 1 app在前台
        if (!BaseApplication.getInstance().isBackground()) {
            HLog.d(TAG, "ShareAwardsDialogManager is at Foreground");
            // 在前台时候，直接发送消息处理
            Message message = Message.obtain();
            message.obj = shareAwardsDialogBean;
            message.what = MSG_SHOW_DIALOG;
            handler.sendMessage(message);
        } else {
            // 在后台的时候，将json格式的bean存起来，以后台传过来的selfid为准存储，如果selfid为空，则存当前登录用户的
            JSONObject json = shareAwardsDialogBean.mPushJson;
            // The push JSON holds only the relative expire, so the endtime loadBean reads is added.
            try {
                if (json != null) {
                    json.put("endtime", shareAwardsDialogBean.endtime);
                }
            } catch (JSONException e) {
            }
            // A null push JSON is stored as an empty string, which loadBean treats as nothing
            // saved.
            String value = json == null ? "" : json.toString();
            String uid = UserUtilsLite.getUserId();
            // selfId from the push wins over the logged-in id; if both are empty nothing is stored
            // and the push is dropped.
            if (!TextUtils.isEmpty(shareAwardsDialogBean.selfId)) {
                HLog.d(TAG, "ShareAwardsDialogManager 保存已经登录的人的push内容 selfId" + value);
                PreferenceManagerLite.setString(keyPrefix + shareAwardsDialogBean.selfId, value);
            } else if (!TextUtils.isEmpty(uid)) {
                HLog.d(TAG, "ShareAwardsDialogManager 保存已经登录的人的push内容" + value);
                PreferenceManagerLite.setString(keyPrefix + uid, value);
            }
        }
    }

    /**
     * 若有保存的bean，则尝试显示dialog
     */
    public void showPendingDialog() {
        // Seconds, so endtime must also be epoch seconds: now 1000 and endtime 999 counts as
        // expired, while endtime 1000 still shows.
        long now = System.currentTimeMillis() / 1000;
        String uid = UserUtilsLite.getUserId();
        // Only the current user's key is read, so a bean saved under another selfId stays
        // untouched here.
        PushShareAwardsDialogBean shareAwardsDialogBean = loadBean(uid);
        if (shareAwardsDialogBean == null) {
            return;
        }

        if (now > shareAwardsDialogBean.endtime) {
            HLog.d(TAG, "ShareAwardDialogManager 回到应用 已过期");
        } else {
            HLog.d(TAG, "ShareAwardDialogManager 回到应用 未过期，弹窗");
            // The reloaded bean carries only url and endtime, so the posted type and text are the
            // bean's defaults.
            postShareAwardsEvent(shareAwardsDialogBean);
        }

        //无论是否过期，都要清空保存的值
        clearSavedBean();
    }

    /**
     * 清空当前用户保存起来的dialog内容
     */
    public void clearSavedBean() {
        // Does nothing when logged out, so the saved entry survives until a user is logged in.
        if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            PreferenceManagerLite.remove(keyPrefix + UserUtilsLite.getUserId());
        }
    }


    /**
     * 获取保存起来的bean，若未登录或没有保存则返回null
     */
    @Nullable
    private PushShareAwardsDialogBean loadBean(String currentUid) {
        try {
            //没有登录
            if (!UserUtilsLite.isLogin()) {
                // Returning here also means showPendingDialog skips clearSavedBean for logged-out
                // users.
                return null;
            }
            PushShareAwardsDialogBean shareAwardsDialogBean = new PushShareAwardsDialogBean();
            String preValue = PreferenceManagerLite.getString(keyPrefix + currentUid, "");
            if (TextUtils.isEmpty(preValue)) {
                return null;
            }
            // Only url and endtime are read back from the stored JSON. Malformed JSON falls into
            // the catch and yields null.
            JSONObject json = new JSONObject(preValue);
            shareAwardsDialogBean.url = json.optString("url");
            shareAwardsDialogBean.endtime = json.optLong("endtime");
            return shareAwardsDialogBean;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void postShareAwardsEvent(PushShareAwardsDialogBean shareAwardsDialogBean) {
        if (shareAwardsDialogBean == null) {
            return;
        }

        GlobalShareAwardsEventBean bean = new GlobalShareAwardsEventBean();
        bean.type = shareAwardsDialogBean.type;
        bean.url = shareAwardsDialogBean.url;
        bean.text = shareAwardsDialogBean.mText;
        // Whatever shows the dialog must subscribe on this EventBus for
        // GlobalShareAwardsEventBean.
        EventBusManager.getInstance().getEventBus().post(bean);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_DIALOG) {
            // The cast holds because only handlePushBean and this method queue MSG_SHOW_DIALOG
            // with a bean in obj.
            PushShareAwardsDialogBean bean = (PushShareAwardsDialogBean) msg.obj;
            String className = Utils.getTopActivityName(BaseApplication.getContext());
            if (TextUtils.equals(className, CoverActivity.class.getName())) {
                HLog.d(TAG, "ShareAwardsDialogManager CoverActivity is showing then ClickDelay 3s");
                // CoverActivity在前台时延迟3秒再处理
                Message message = Message.obtain();
                message.obj = bean;
                message.what = MSG_SHOW_DIALOG;
                // 构造新的messge后，需删除已经存在的
                handler.removeMessages(MSG_SHOW_DIALOG);
                // The top activity is checked again after the delay, so the bean keeps waiting
                // while CoverActivity stays on top; a newer push replaces the queued one.
                handler.sendMessageDelayed(message, 3000);
            } else {
                postShareAwardsEvent(bean);
            }
        }
    }
}
