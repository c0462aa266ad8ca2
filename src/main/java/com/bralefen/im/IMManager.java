/*
 * Process-wide singleton holding the IM login config: the sign, the broadcast group id, the group
 * list and the time they were stored. The constructor loads them from preferences and Hawk.
 * initLoginConfig replaces them in memory and storage together, and checkForRefreshSign calls it
 * with a fresh sign from the server. login hands the current values to IMService, so a new sign
 * only reaches the connection on a later login. The room and message methods forward to IMService.
 */
package com.bralefen.im;

import android.content.Context;

import com.engine.logfile.HLog;
import com.bralefen.im.bean.TimSignBean;
import com.bralefen.im.wrapper.PeerMessageWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.yuewan.widget.PreferencesUtils;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: im manager
 */
public class IMManager {


    public static final String TAG = "IM_TAG";

    /**
     * IM SDK app id, test or release
     */
    public static final int APP_ID = HttpConstant.testMode ? 1400280614 : 1400280306;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile IMManager instance;

    private String sign = "";
    private String groupId = "";

    private IMService imService;
    private PeerMessageWrapper peerMessageWrapper;
    private List<String> groupList;
    private long recordTime;
    public static final String KEY_TIM_RECORD_TIME = "user_tim_record_time";
    public static final String KEY_TIM_SIGN = "user_tim_sign";
    public static final String KEY_TIM_GROUP_LIST = "user_tim_group_list";
    public static final String KEY_TIM_GROUP_ID = "user_tim_group_id";

    /**
     * Restores the last stored config; groupList is null when nothing was ever put into Hawk.
     */
    private IMManager() {
        this.imService = new IMService();
        peerMessageWrapper = new PeerMessageWrapper();
        sign = PreferencesUtils.getString(KEY_TIM_SIGN);
        groupId = PreferencesUtils.getString(KEY_TIM_GROUP_ID);
        recordTime = PreferencesUtils.getLong(KEY_TIM_RECORD_TIME);
        groupList = Hawk.get(KEY_TIM_GROUP_LIST);
    }

    /**
     * The unsynchronized check keeps later calls lock-free; the second check inside the lock stops
     * two threads that both saw null from building two instances.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    private <T> void requestTimSign(ModelRequestListener<T> listener) {
        // Queues the request on the shared HttpClient; the listener receives the parsed response
        // or the failure.
        ModelRequest<T> request = new ModelRequest<>(0, HttpConstant.Login.timSignUrl, listener);
        HttpClient.addRequest(request);
    }


    /**
     * Anchors register peer messages, then log in (or clear the session when sign is empty): the
     * IM hands over what it kept for the user as the login succeeds, on the main thread, which may
     * come before this (background) call returns. Everyone else is unregistered and logged out.
     */
    public void login(Context context, boolean isAnchor, String configSign) {
        ImManagerData data = new ImManagerData();
        data.context = context;
        data.isAnchor = isAnchor;
        data.configSign = configSign;
        data.sign = sign;
        data.groupId = groupId;
        data.recordTime = recordTime;
        data.groupList = groupList;
        if (data.isAnchor) {
            peerMessageWrapper.register();
        } else {
            peerMessageWrapper.unregister();
        }
        // Passes the fields as they are now; with an empty sign an anchor's session is cleared
        // instead of logged in.
        imService.login(context, isAnchor, configSign, sign, groupId, recordTime);
    }

    /**
     * 重新获取userSign
     */
    private boolean refreshing;

    /**
     * Allows only one sign request at a time: the flag is set before sending and reset in both
     * onResponse and onFailure, so a call made while a request is pending returns at once.
     */
    public void checkForRefreshSign() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        HLog.write2File(TAG, "checkForRefreshSign");
        requestTimSign(new ModelRequestListener<TimSignBean>() {
            @Override
            public void onAsyncResponse(TimSignBean response) {

            }

            @Override
            public void onResponse(TimSignBean response) {
                refreshing = false;
                if (response != null) {
                    // A non-null response stores the new sign and groups, then calls
                    // notifyListenerStart and notifyListenerStop on the push manager, in that
                    // order. A null response only clears the flag and keeps the old config.
                    initLoginConfig(response.tim_sig, response.broadcast_group_id, response.join_group_id);
                    PushInitManager.getInstance().notifyListenerStart();
                    PushInitManager.getInstance().notifyListenerStop();
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String errorMessage, TimSignBean response) {
                refreshing = false;
            }
        });
    }

    /**
     * Resets sign, group id and record time in memory and in preferences; the group list field and
     * its Hawk entry are left as they are.
     */
    public void clearConfigData() {
        sign = "";
        groupId = "";
        recordTime = 0;
        PreferencesUtils.putString(KEY_TIM_SIGN, "");
        PreferencesUtils.putLong(KEY_TIM_RECORD_TIME, 0);
        PreferencesUtils.putString(KEY_TIM_GROUP_ID, "");
        HLog.write2File(TAG, "clearConfigData,");
    }

    /**
     * Forwards to IMService.joinRoom, which calls joinRoom on the connection.
     */
    public void enterRoom(String roomını) {
        HLog.write2File(TAG, "joinRoom enterProom roomid: " + roomını);
        imService.joinRoom(roomını);
    }

    /**
     * Forwards to IMService.disconnect, which removes all JS groups from the connection.
     */
    public void disconnect() {
        if (imService != null) {
            imService.disconnect();
        }
    }

    /**
     * Forwards to IMService.sendMessage, which removes the JS groups named in the JSON from the
     * connection.
     */
    public void sendMessage(JSONObject jsonObject) {
        if (imService != null) {
            imService.sendMessage(jsonObject);
        }
    }

    /**
     * Forwards to IMService.enterRoom, which calls exitRoom on the connection.
     */
    public void joinRoom(String roomını) {
        imService.enterRoom(roomını);
    }

    public void initLoginConfig(String userSign, String broadCastGroupId, List<String> groupList) {
        this.sign = userSign;
        this.groupId = broadCastGroupId;
        this.groupList = groupList;
        // Wall-clock milliseconds at the moment the config is stored; this is the recordTime later
        // passed to login.
        recordTime = System.currentTimeMillis();
        PreferencesUtils.putString(KEY_TIM_SIGN, userSign);
        PreferencesUtils.putLong(KEY_TIM_RECORD_TIME, recordTime);
        PreferencesUtils.putString(KEY_TIM_GROUP_ID, groupId);
        // A null list sets the field to null but leaves the older Hawk entry, so the next process
        // start restores that older list.
        if (groupList != null) {
            Hawk.put(KEY_TIM_GROUP_LIST, groupList);
        }
        HLog.write2File(TAG, "initLoginConfig, sign: " + userSign);
    }


    /**
     * Forwards to IMService.sendJsonMessage, which adds the JS groups named in the JSON to the
     * connection.
     */
    public void sendJsonMessage(JSONObject json) {
        imService.sendJsonMessage(json);
    }
}
