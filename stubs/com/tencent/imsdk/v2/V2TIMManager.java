// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2.V2TIMManager): an in-process IM whose
// server side is TimServer. It keeps the login state and the joined groups of this device; calls
// answer through their callbacks on the main thread, as the SDK does.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    /** Error codes reported by this stand-in. */
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final Set<String> joinedGroups = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private int sdkAppID;
    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;
    private volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        this.sdkAppID = sdkAppID;
        this.initialized = true;
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null && !sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    /**
     * Any non-empty userSig is accepted, and login completes without contacting a server. The IM
     * SDK instead checks the signature with its server and can fail or report it expired.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            post(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            post(callback, ERR_INVALID_PARAMETERS, "invalid userID or userSig");
            return;
        }
        loginStatus = V2TIM_STATUS_LOGINING;
        mainHandler.post(() -> {
            for (V2TIMSDKListener l : sdkListeners) {
                l.onConnecting();
            }
            if (loginUser != null && !TextUtils.equals(loginUser, userID)) {
                joinedGroups.clear();
            }
            loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            for (V2TIMSDKListener l : sdkListeners) {
                l.onConnectSuccess();
            }
            if (callback != null) {
                callback.onSuccess();
            }
            TimServer.handOver(userID);
        });
    }

    public void logout(V2TIMCallback callback) {
        loginStatus = V2TIM_STATUS_LOGOUT;
        loginUser = null;
        joinedGroups.clear();
        post(callback, 0, null);
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Any non-empty group id is joined at once. The IM SDK's server instead rejects a group that
     * does not exist.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginStatus != V2TIM_STATUS_LOGINED) {
            post(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(groupID)) {
            post(callback, ERR_INVALID_PARAMETERS, "invalid groupID");
            return;
        }
        joinedGroups.add(groupID);
        post(callback, 0, null);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        if (loginStatus != V2TIM_STATUS_LOGINED) {
            post(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupID == null || !joinedGroups.remove(groupID)) {
            post(callback, ERR_NOT_GROUP_MEMBER, "not a group member");
            return;
        }
        TimServer.quit(loginUser, groupID);
        post(callback, 0, null);
    }

    private void post(V2TIMCallback callback, int code, String desc) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, desc);
            }
        });
    }
}
