/*
 * Wraps a single lazily created TimConnection and forwards login, room and JS-group calls to it.
 * Each incoming IMSdkBean packet is posted to the event bus's secondary bus. The first call
 * creates the connection, using the caller's context for login and the application context for
 * every other call. For anchors, login clears the session when the sign is empty and calls login2
 * otherwise; for everyone else it calls logout2.
 */
package com.bralefen.im;

import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;
import com.bralefen.im.bean.IMSdkBean;
import com.bralefen.im.connectiion.TimConnection;
import com.bralefen.manager.EventBusManager;

import org.json.JSONObject;

public class IMService {

    private TimConnection connection;
    public static final String TAG = "IM_TAG";

    /**
     * Not synchronized; once created, the connection and the context it was built with are reused
     * for every later call.
     */
    private void ensureConnection(Context context) {
        if (connection == null) {
            connection = new TimConnection(context) {
                @Override
                public boolean handleImBean(IMSdkBean packet) {
                    try {
                        EventBusManager.getInstance().getSecondaryBus().post(packet);
                    } catch (Exception e) {
                        HLog.write2File( "TimConnection", "packet delivered failed ex: " + e.getMessage());
                    }
                    // Reports the packet as handled even when posting to the bus failed.
                    return true;
                }
            };
        }
    }


    public void login(Context context, boolean isAnchor, String configSign, String sign, String groupId, long recordTime) {
        ensureConnection(context);
        if (isAnchor) {
            if (TextUtils.isEmpty(sign)) {
                connection.clearImSession();
            } else {
                connection.login2(configSign, sign, groupId, recordTime);
            }
        } else {
            connection.logout2();
        }

    }

    public void disconnect() {
        ensureConnection(BaseApplication.getContext());
        if (connection != null) {
            connection.removeAllJsGroups();
        }
    }

    public void sendMessage(JSONObject jsonObject) {
        ensureConnection(BaseApplication.getContext());
        if (connection != null) {
            connection.removeJsGroupsFromJson(jsonObject);
        }
    }

    public void enterRoom(String roomId) {
        ensureConnection(BaseApplication.getContext());
        connection.exitRoom(roomId);
    }

    public void sendJsonMessage(JSONObject json) {
        ensureConnection(BaseApplication.getContext());
        if (connection != null) {
            connection.addJsGroupsFromJson(json);
        }
    }

    public void joinRoom(String roomını) {
        ensureConnection(BaseApplication.getContext());
        connection.joinRoom(roomını);
    }
}
