/*
 * Decides how a push-delivered active dialog reaches the user. dispatchPush drops pushes whose
 * mTime is past endtime. In the foreground it posts the bean to a WeakHandler, whose handleMessage
 * waits in 2-second steps while CoverActivity is on top and then calls launchDialog. In the
 * background it stores the push JSON in preferences under a per-user key. onReturnToApp later
 * reads that JSON for the logged-in uid, shows it if the current time in seconds has not passed
 * endtime, and removes the key either way.
 */
package com.bralefen.main.activedialog;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.cover.CoverActivity;
import com.bralefen.dispatch.WebViewPreLoadHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.PushActiveDialogBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDialogManager implements WeakHandler.IHandler {

    public static String TAG = ActiveDialogManager.class.getSimpleName();

    //配置信息写入到Sp中，用的key
    private static final String PREF_KEY_PREFIX = "active_dialog_";

    private WeakHandler handler;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ActiveDialogManager instance;
    private static final int MSG_SHOW_DIALOG = 100;

    /**
     * The handler is created with this singleton as its IHandler, so its messages arrive at
     * handleMessage.
     */
    private ActiveDialogManager() {
        handler = new WeakHandler(this);
    }

    public static ActiveDialogManager getInstance() {
        if (instance == null) {
            synchronized (ActiveDialogManager.class) {
                if (instance == null) {
                    instance = new ActiveDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动Dialog的方式
     *
     * @param pushBean
     */
    private void launchDialog(PushActiveDialogBean pushBean) {
        if (pushBean == null) {
            return;
        }
        // The switch defaults to 1, so the preload path is taken unless the preference holds
        // another value; each branch checks for its own activity class on top.
        if(PreferenceManagerLite.getInt("webview_preload_switch",1) ==1){
            // A push that does not allow repeats is skipped when the preload dialog activity is
            // already on top, so the same dialog is not stacked twice.
            if (!pushBean.repeatShow && TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), "com.bralefen.main.activedialog.H5PreloadDialogActivity")) {
                HLog.d("webviewpreload", "ActiveDialogManager has one ActiveDialogActivity");
                return;
            }
            HLog.d("webviewpreload", "ActiveDialogManager startActivity url:" + pushBean.scheme);
            Tracker.loadUrl(WebViewPreLoadHelper.getInstance(AppEnvLite.getContext()), pushBean.scheme);
        }else {
            if (!pushBean.repeatShow && TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), "com.bralefen.main.activedialog.ActiveDialogActivity")) {
                HLog.d(TAG, "ActiveDialogManager has one ActiveDialogActivity");
                return;
            }
            HLog.d(TAG, "ActiveDialogManager startActivity url:" + pushBean.scheme);
            JumpUtils.H5Dialog.forUrl(pushBean.scheme).setExtraFinishLiveEnd(false).build();
        }
    }

    public void onReturnToApp() {
        // Seconds, like endtime: with endtime 1000, a return at 1000 shows the dialog and a return
        // at 1001 only logs expiry.
        long currentTime = (System.currentTimeMillis() / 1000);
        String uid = UserUtilsLite.getUid();
        //查询当前用户保存的push
        PushActiveDialogBean pushBean = readPushBean(uid);
        if (pushBean == null) {
            return;
        }
        if (currentTime <= pushBean.endtime) {
            HLog.d(TAG, "xiaoming 回到应用 未过期，弹窗");
            launchDialog(pushBean);
        } else {
            HLog.d(TAG, "xiaoming 回到应用 已过期");
        }
        // Cleared in both branches, so a stored push is acted on at most once.
        clearSavedPush();
    }

    @Nullable
    private PushActiveDialogBean readPushBean(String uid) {
        PushActiveDialogBean pushBean = null;
        try {
            // Logged-out users get null before preferences are read, and onReturnToApp then
            // returns without clearing, so the stored push stays for a later login.
            if (!UserUtilsLite.isLogin()) {
                return null;
            }
            pushBean = new PushActiveDialogBean();
            // The empty default means no push was stored, which also yields null.
            String pushJson = PreferenceManagerLite.getString(PREF_KEY_PREFIX + uid, "");
            if (!TextUtils.isEmpty(pushJson)) {
                JSONObject jsonObject = new JSONObject(pushJson);
                pushBean.mPushJson = jsonObject;
                pushBean.creatime = jsonObject.optLong("creatime");
                pushBean.endtime = jsonObject.optLong("endtime");
                pushBean.scheme = jsonObject.optString("scheme");
                // repeatShow defaults to false when the key is absent, so such JSON behaves as a
                // one-time dialog.
                pushBean.repeatShow = jsonObject.optBoolean("repeatShow", false);
                return pushBean;
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearSavedPush() {
        // Removes only the key of the current uid; a push saved under a different selfId stays in
        // place.
        if (!TextUtils.isEmpty(UserUtilsLite.getUid())) {
            PreferenceManagerLite.remove(PREF_KEY_PREFIX + UserUtilsLite.getUid());
        }
    }

    /**
     * 根据是否在前台，决定发送消息还是存到本地
     *
     * @param pushBean
     * @param repeatshow 是否每次都展示
     */
    public void dispatchPush(PushActiveDialogBean pushBean, boolean repeatshow) {
        if (pushBean == null) {
            return;
        }
        // The flag is also written into mPushJson, so a copy stored in preferences still carries
        // it when readPushBean rebuilds the bean; a failing put, including one on a null
        // mPushJson, is only logged.
        if (repeatshow) {
            pushBean.repeatShow = true;
            try {
                pushBean.mPushJson.put("repeatShow", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pushes whose mTime is beyond endtime are dropped without being stored or shown.
        if(pushBean.mTime <= pushBean.endtime) {
            if (!BaseApplication.getInstance().isBackground()) {
                //存到消息队列，存到handler
                HLog.d(TAG, "ActiveDialogManager is at Foreground");
                // The bean travels in message.obj and is launched from handleMessage when the
                // handler delivers it.
                Message message = Message.obtain();
                message.obj = pushBean;
                message.what = MSG_SHOW_DIALOG;
                handler.sendMessage(message);
            } else {
                //  存到sp中，等待用户唤醒
                JSONObject pushJson = pushBean.mPushJson;
                // A null JSON is stored as an empty string, which readPushBean reads back as
                // nothing saved.
                String pushJsonStr = pushJson == null ? "" : pushJson.toString();
                String uid = UserUtilsLite.getUid();
                // selfId takes precedence over the current uid; if both are empty nothing is saved
                // and the push is lost.
                if (!TextUtils.isEmpty(pushBean.selfId)) {
                    HLog.d(TAG, "ActiveDialogManager 保存已经登录的人的push内容 selfId" + pushJsonStr);
                    PreferenceManagerLite.putString(PREF_KEY_PREFIX + pushBean.selfId, pushJsonStr);
                } else if (!TextUtils.isEmpty(uid)) {
                    HLog.d(TAG, "ActiveDialogManager 保存已经登录的人的push内容" + pushJsonStr);
                    PreferenceManagerLite.putString(PREF_KEY_PREFIX + uid, pushJsonStr);
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_DIALOG:  //收到消息，启动Dialog
                PushActiveDialogBean pushBean = (PushActiveDialogBean) msg.obj;
                //if later CoverActivity to front
                // so delay 2 s
                if (TextUtils.equals(Utils.getTopActivityName(BaseApplication.getContext()), CoverActivity.class.getName())) {
                    HLog.d(TAG, "ActiveDialogManager CoverActivity is showing then ClickDelay 2s");
                    Message message = Message.obtain();
                    message.obj = pushBean;
                    message.what = MSG_SHOW_DIALOG;
                    handler.removeMessages(MSG_SHOW_DIALOG);
                    handler.sendMessageDelayed(message, 2 * 1000L);
                } else {
                    launchDialog(pushBean);
                }
                break;
            default:
                break;
        }
    }
}
