/*
 * Connects the app to the IM SDK: it sets up the SDK and its listeners, logs a user in and out,
 * and joins or leaves the global group, the stored user groups, the named "Js" groups and one chat
 * room. Incoming custom messages are sorted into bean types by comparing their group id against
 * globalGroupId, the stored group list and jsGroupNames, then passed to handleImBean. login2
 * records globalGroupId and lastLoginTime, and on success leaves and rejoins every known group.
 * logout2 undoes this: it leaves the groups, logs out after the global quit returns, and drops the
 * Js group list. Group calls are asynchronous, and their callbacks change currentRoomId or chain
 * further calls.
 */
package com.bralefen.im.connectiion;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.base.BaseApplication;
import com.bralefen.im.IMManager;
import com.bralefen.im.bean.ChatImBean;
import com.bralefen.im.bean.IMSdkBean;
import com.bralefen.im.bean.PeerImBean;
import com.bralefen.im.bean.ProomNotifyEvent;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimConnection {
    public static final String TAG = "TimConnection";
    /**
     * Cleared when quitting the room succeeds or on logout2; joinRoom skips any roomId equal to
     * this value.
     */
    private String currentRoomId = "";
    /**
     * Null until addJsGroupsFromJson first adds a name, and set back to null by logout2. Any null
     * check on it must stay.
     */
    private List<JsGroupName> jsGroupNames;
    /**
     * Time passed to the last login2 call that reached the SDK login, in the caller's clock. It is
     * updated before the result is known, so a failed attempt also restarts the 24-hour window.
     */
    private long lastLoginTime;

    /**
     * Every SDK event is logged. Kick-off and signature expiry also act on the account and the
     * session.
     */
    private V2TIMSDKListener sdkListener = new V2TIMSDKListener() {
        @Override
        public void onConnectFailed(int code, String error) {
            super.onConnectFailed(code, error);
            HLog.write2File(TAG, "onConnectFailed code:" + code + ",error:" + error);
        }

        @Override
        public void onConnectSuccess() {
            super.onConnectSuccess();
            HLog.write2File(TAG, "onConnectSuccess");
        }

        @Override
        public void onConnecting() {
            super.onConnecting();
            HLog.write2File(TAG, "onConnecting");
        }

        // Both listeners are removed first so that no further events or messages are handled for
        // the ejected session. initSdk adds them back on the next login2.
        @Override
        public void onKickedOffline() {
            super.onKickedOffline();
            V2TIMManager.getInstance().removeIMSDKListener(sdkListener);
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
            HLog.write2File(TAG, "onKickedOffline Tim onForceOffline--被其他终端踢下线---isTeenagersMode:" + UserUtils.isTeenagersMode());
            PreferenceManagerLite.setBooleanPreference("TIM_FORCE_OFFLINE", true);
            PreferenceManagerLite.setBooleanPreference("is_onforceoffline", false);
            AccountManager.getInstance().logout();
        }

        @Override
        public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
            super.onSelfInfoUpdated(info);
            HLog.write2File(TAG, "onSelfInfoUpdated");
        }

        @Override
        public void onUserSigExpired() {
            super.onUserSigExpired();
            HLog.write2File(TAG, "onUserSigExpired");
            // Asks IMManager to refresh the login signature. login2 error 6206 takes the same
            // path.
            clearImSession();
        }

        @Override
        public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList) {
            super.onUserStatusChanged(userStatusList);
            HLog.write2File(TAG, "onUserStatusChanged");
        }
    };

    private V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {

        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvC2CReadReceipt(receiptList);
        }

        @Override
        public void onRecvMessageModified(V2TIMMessage msg) {
            super.onRecvMessageModified(msg);
        }

        @Override
        public void onRecvMessageReadReceipts(List<V2TIMMessageReceipt> receiptList) {
            super.onRecvMessageReadReceipts(receiptList);
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
        }

        // Only custom-element messages are handled. All other element types reach the default
        // branch and are ignored.
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            int elemtype = msg.getElemType();
            switch (elemtype) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: {
                    V2TIMCustomElem elem = msg.getCustomElem();
                    String groupId = msg.getGroupID();
                    msg.getUserID();
                    IMSdkBean bean = null;
                    // Checks run in order, so the first match wins. A group that is the global
                    // group or is in the stored list is type 2 even if it is also a Js group. A
                    // group matching neither list becomes a type 1 ChatImBean carrying its
                    // groupId. A message with no group id is one-to-one and is type 2.
                    if (!TextUtils.isEmpty(groupId)) {
                        // globalGroupId stays "" until login2 sets it, and a non-empty groupId
                        // never equals "". Before login, only the stored list can produce type 2
                        // here.
                        if (TextUtils.equals(groupId, globalGroupId) || isUserTimGroup(groupId)) {
                            bean = new PeerImBean();
                            bean.type = 2;
                        } else if (isExistJsGroup(groupId)) {
                            bean = new PeerImBean();
                            bean.type = 3;
                        } else {
                            bean = new ChatImBean();
                            bean.type = 1;
                            bean.groupId = groupId;
                        }
                    } else {
                        bean = new PeerImBean();
                        bean.type = 2;
                    }
                    byte[] data = elem.getData();
                    // The payload bytes are decoded with the platform default charset.
                    bean.content = new String(data);
                    // Turns the SDK timestamp from seconds into milliseconds, for example 1700
                    // becomes 1,700,000.
                    bean.sendTime = msg.getTimestamp() * 1000;
                    // Moves local time by the stored offset. With the clock at 5000 ms and
                    // LocalTimeDiff 200, receiveTime is 4800. If no offset is stored it defaults
                    // to 0 and local time is used as is.
                    bean.receiveTime = System.currentTimeMillis() - getLocalTimeDiff();
                    TimConnection.this.handleImBean(bean);
                    break;
                }
                case V2TIMMessage.V2TIM_ELEM_TYPE_NONE:
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                default:
                    break;
            }
        }
    };

    /**
     * The listener passes every classified custom message here. This class returns false and does
     * nothing with the bean. Because the method is public and not final, a subclass can override
     * it.
     */
    public boolean handleImBean(IMSdkBean bean) {
        return false;
    }

    /**
     * Set by each login2 before the login call. quitGlobalGroup, joinGlobalGroup, logout2 and the
     * message sorting all read it.
     */
    private String globalGroupId = "";

    /**
     * The SDK is set up only in the main process. In any other process this object never registers
     * listeners.
     */
    public TimConnection(Context context) {
        if (isMainProcess(context)) {
            initSdk(context);
        }
    }

    /**
     * Each listener is removed before it is added, so repeat calls from the constructor and from
     * every login2 do not register it twice.
     */
    private void initSdk(Context context) {
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        V2TIMManager.getInstance().removeIMSDKListener(sdkListener);
        V2TIMManager.getInstance().addIMSDKListener(sdkListener);
        V2TIMManager.getInstance().initSDK(context, IMManager.APP_ID, config);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);

        HLog.write2File(TAG, "Tim connecttion checkForInit");
    }

    /**
     * Quits the global group and then rejoins it whether the quit succeeded or failed. It runs
     * after each successful login.
     */
    private void quitGlobalGroup() {
        V2TIMManager.getInstance().quitGroup(globalGroupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                HLog.write2File(TAG, "quit global err code = " + code + ", desc = " + msg);
                joinGlobalGroup();
            }

            @Override
            public void onSuccess() {
                HLog.write2File(TAG, "quit global success");
                joinGlobalGroup();
            }
        });
    }

    /**
     * Only logs the outcome. No state here is cleared on success or failure.
     */
    private void executeLogout() {
        HLog.write2File(TAG, "tim excuteLogout");
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                HLog.write2File(TAG, "logout failed. code: " + code + " errmsg: " + msg);
            }

            @Override
            public void onSuccess() {
                HLog.write2File(TAG, "logout onSuccess, quit: " + globalGroupId);
            }
        });
    }

    /**
     * Reads the stored group list again on every call. A missing list counts as no match. The
     * callers pass a non-empty groupId, so equals is not called on null.
     */
    private boolean isUserTimGroup(String groupId) {
        List<String> imGroup = Hawk.get("user_tim_group_list");
        if (imGroup != null) {
            for (String string : imGroup) {
                if (groupId.equals(string)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear match by name, and a null or empty list gives false. If the scan throws, it logs the
     * error and returns whatever match was found before the exception.
     */
    private boolean isExistJsGroup(String group) {
        boolean isExist = false;
        try {
            if (jsGroupNames != null && jsGroupNames.size() > 0) {
                for (JsGroupName jsGroup : jsGroupNames) {
                    if (TextUtils.equals(group, jsGroup.name)) {
                        isExist = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            HLog.write2File("cch", group + "isExistJsGroup Exception---isExist = " + isExist);
        }
        return isExist;
    }

    /**
     * An empty or unknown process name is treated as the main process, so the SDK is still set up.
     */
    private boolean isMainProcess(Context cxt) {
        String process = Utils.getProcessName(cxt);
        if (TextUtils.isEmpty(process) || process.equals(cxt.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    private void joinGlobalGroup() {
        V2TIMManager.getInstance().joinGroup(globalGroupId, "group global", new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                HLog.write2File(TAG, "join global err code = " + code + ", desc = " + msg);
            }

            @Override
            public void onSuccess() {
                HLog.write2File(TAG, "join global success");
            }
        });
    }

    /**
     * Each non-empty name is quit without rejoining, and its first entry with that name is removed
     * from jsGroupNames. A name that appears twice in jsGroupNames loses one entry for each time
     * it appears in list. Names not found in jsGroupNames are still quit.
     */
    public void removeJsGroups(List<JsGroupName> list) {
        if (list != null && list.size() > 0) {
            // Iterate a copy: list may be jsGroupNames itself, which is modified below
            for (JsGroupName groupName : new ArrayList<>(list)) {
                if (!TextUtils.isEmpty(groupName.name)) {
                    quitGroup2(groupName.name, false);
                    int index = -1;
                    if (jsGroupNames != null && jsGroupNames.size() > 0) {
                        for (int i = 0; i < jsGroupNames.size(); i++) {
                            if (TextUtils.equals(jsGroupNames.get(i).name, groupName.name)) {
                                index = i;
                                break;
                            }
                        }

                        if (index >= 0) {
                            jsGroupNames.remove(index);
                        }

                    }
                }
            }
        }
    }

    /**
     * A missing "list" array or a null JSON object does nothing. Otherwise each array item is
     * mapped to a JsGroupName by Gson, then removed and quit.
     */
    public void removeJsGroupsFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            Gson gson = new Gson();
            List<JsGroupName> tmpList = gson.fromJson(jsonArray.toString(), new TypeToken<List<JsGroupName>>() {
            }.getType());
            removeJsGroups(tmpList);
        }
    }

    /**
     * When isRejoin is true, the group is rejoined after the quit whether it succeeded or failed.
     * login2 uses this to refresh membership in each stored group.
     */
    public void quitGroup2(final String groupId, final boolean isRejoin) {
        V2TIMManager.getInstance().quitGroup(groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                HLog.write2File("cch", groupId + "---quit global err code = " + code + ", desc = " + msg);
                if (isRejoin) {
                    joinGroup2(groupId);
                }
            }

            @Override
            public void onSuccess() {
                HLog.write2File("cch", groupId + "--quit global success");
                if (isRejoin) {
                    joinGroup2(groupId);
                }
            }
        });
    }

    /**
     * Clears currentRoomId only after a successful quit, and for any room id, not only the current
     * one. After a failed quit the old id stays, and joinRoom with that id is still skipped.
     */
    public void exitRoom(String roomid) {
        HLog.write2File(TAG, "exitRoom roomId1: " + roomid);
        if (TextUtils.isEmpty(roomid)) {
            return;
        }

        HLog.write2File(TAG, "exitRoom roomId2: " + roomid);
        V2TIMCallback callback = new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                HLog.write2File(TAG, "exitRoom err code = " + code + ", desc = " + msg);
            }

            @Override
            public void onSuccess() {
                HLog.write2File(TAG, "quit group succ");
                currentRoomId = "";
            }
        };

        V2TIMManager.getInstance().quitGroup(roomid, callback);
    }

    /**
     * Offset in milliseconds subtracted from local time to give receiveTime. It defaults to 0 when
     * none is stored.
     */
    public long getLocalTimeDiff() {
        return PreferenceManagerLite.getLongPreference("LocalTimeDiff", 0L);
    }

    public void joinGroup2(String groupId) {
        V2TIMManager.getInstance().joinGroup(groupId, groupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                HLog.write2File("cch", groupId + "---join global err code = " + code + ", desc = " + msg);
            }

            @Override
            public void onSuccess() {
                HLog.write2File("cch", groupId + "--join global success");
            }
        });
    }

    /**
     * Adds and joins each name that is non-empty and not already tracked. Because a name is added
     * before the next one is checked, repeats within one list are also skipped. For example, names
     * "a", "a" and "" add and join "a" once.
     */
    public void addJsGroupsFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        if (jsonArray != null) {
            Gson gson = new Gson();
            List<JsGroupName> tmpList = gson.fromJson(jsonArray.toString(), new TypeToken<List<JsGroupName>>() {
            }.getType());
            if (tmpList != null && tmpList.size() > 0) {
                if (jsGroupNames == null) {
                    jsGroupNames = new ArrayList<>();
                }
                for (JsGroupName groupName : tmpList) {
                    if (!isExistJsGroup(groupName.name) && !TextUtils.isEmpty(groupName.name)) {
                        jsGroupNames.add(groupName);
                        joinGroup2(groupName.name);
                    }
                }
            }
        }
    }

    /**
     * currentRoomId is set only when the join succeeds. Two quick calls with the same id made
     * before the first succeeds both reach the SDK.
     */
    public void joinRoom(final String roomId) {
        HLog.write2File(TAG, "joinRoom roomId: " + roomId + ",mRoomId:" + currentRoomId);
        if (TextUtils.equals(roomId, currentRoomId)) {
            return;
        }
        HLog.write2File(TAG, "joinRoom roomId: " + roomId);
        V2TIMManager.getInstance().joinGroup(roomId, "some reason", new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                HLog.write2File(TAG, "joinRoom err code = " + code + ", desc = " + msg);
                // Only error 10015 shows the toast and posts a joinFailed event on the secondary
                // bus. All other errors are only logged, so listeners hear nothing.
                if (code == 10015) {
                    HLog.write2File(TAG, "--->joinRoom onError code 10015");
                    ToastUtils.showShortToast(BaseApplication.getContext(), "未加入聊天室");
                    ProomNotifyEvent event = new ProomNotifyEvent();
                    event.joinFailed = true;
                    event.roomId = roomId;
                    EventBusManager.getInstance().getSecondaryBus().post(event);
                }
            }

            @Override
            public void onSuccess() {
                HLog.write2File(TAG, "joinRoom success");
                currentRoomId = roomId;
                ProomNotifyEvent event = new ProomNotifyEvent();
                event.joinSuccess = true;
                event.roomId = roomId;
                EventBusManager.getInstance().getSecondaryBus().post(event);
            }
        });
    }

    /**
     * initSdk runs on every call, so listeners removed by a kick-off are added back before the
     * login.
     */
    public void login2(@NonNull String uid, @NonNull String pwd, String groupId, long nowTime) {
        initSdk(BaseApplication.getContext());
        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        // Status 1 (logged in) or 2 (logging in). The brace-less if covers the whole chain below.
        // Same user within 24 h (86400000 ms) of the last attempt: nothing to do. Otherwise the
        // login is replaced.
        if ((loginStatus == 1) || (loginStatus == 2))
            if (TextUtils.equals(V2TIMManager.getInstance().getLoginUser(), uid)
                    && nowTime - this.lastLoginTime < 86400000L) {
                return;
            } else {
                HLog.write2File(TAG, "sign over one day, replace");
            }
        // Reached when the SDK is not logged in or logging in, when the user differs, or when 24
        // hours have passed. Both fields are set before the login result is known.
        this.lastLoginTime = nowTime;
        this.globalGroupId = groupId;
        HLog.write2File(TAG, "login userid: " + uid);
        // Example: same uid, logged in, lastLoginTime 1,000,000 and nowTime 50,000,000. The gap of
        // 49,000,000 is under 86,400,000, so the method returns early. With nowTime 90,000,000 the
        // gap is 89,000,000, and the login is redone.
        V2TIMManager.getInstance().login(uid, pwd, new V2TIMCallback() {
            public void onError(int code, String desc) {
                HLog.write2File(TAG, "tim login failed. code: " + code + " errmsg: " + desc);
                if (code == 6206) {
                    clearImSession();
                }
            }

            // After login, the global group and each stored user group are quit and rejoined so
            // membership matches the new session.
            public void onSuccess() {
                HLog.write2File(TAG, "login succ, join groupId: " + groupId);
                TimConnection.this.quitGlobalGroup();
                List<String> imGroup = Hawk.get("user_tim_group_list");
                if (imGroup != null) {
                    for (String string : imGroup) {
                        quitGroup2(string, true);
                    }
                }
            }
        });
    }

    public void logout2() {
        HLog.write2File(TAG, "tim logout");
        int loginstatus = V2TIMManager.getInstance().getLoginStatus();
        // 已登出时不再重复 logout
        if (loginstatus == 3) {
            return;
        }
        // The room id is forgotten without quitting the room, so the next joinRoom for any id goes
        // ahead.
        currentRoomId = "";
        // The SDK logout is started only after the global quit returns, whether it succeeded or
        // failed. The group quits below are sent right away and do not wait for it.
        V2TIMManager.getInstance().quitGroup(globalGroupId, new V2TIMCallback() {
            @Override
            public void onError(int code, String msg) {
                HLog.write2File(TAG, "quit global err code = " + code + ", desc = " + msg);
                executeLogout();
            }

            @Override
            public void onSuccess() {
                HLog.write2File(TAG, "quit global success");
                executeLogout();
            }
        });

        List<String> imGroup = Hawk.get("user_tim_group_list");
        if (imGroup != null) {
            for (String string : imGroup) {
                quitGroup2(string, false);
            }
        }

        //logout后移除极速聊群组
        if (jsGroupNames != null && jsGroupNames.size() > 0) {
            // removeJsGroups quits each group and removes entries one by one. The list is then
            // cleared and set to null, so later Js lookups find nothing until addJsGroupsFromJson
            // creates it again.
            removeJsGroups(jsGroupNames);
            jsGroupNames.clear();
            jsGroupNames = null;
        }
    }

    public void clearImSession() {
        IMManager.getInstance().checkForRefreshSign();
    }

    /**
     * Quits every tracked Js group and removes it from the list. If no list exists yet, it does
     * nothing.
     */
    public void removeAllJsGroups() {
        removeJsGroups(jsGroupNames);
    }
}
