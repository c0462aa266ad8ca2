/*
 * Reads remote config through ConfigMultiManager to decide how the Agora player is set up.
 * getAgoraPlayerConfig turns a JSON object into a string map. isExistRoomId and isExistUid check
 * whether the given room or the signed-in user appears in a comma-separated list. Each method
 * reads its key fresh on every call.
 */
package com.bralefen.yuewan.live;

import android.text.TextUtils;
import android.widget.Toast;

import com.engine.logfile.HLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.pelmevio.configmulti.ConfigMultiManager;

import java.util.HashMap;

public class PlayerConfigUtils {
    /**
     * 读取agora播放器配置
     *
     * @return HashMap
     */
    public static HashMap<String, String> getAgoraPlayerConfig() {
        String agoraPlayerConfig = ConfigMultiManager.getConfig("agora_player_config");
        HLog.write2File("PlayerConfigUtils", "agoraPlayerConfig:" + agoraPlayerConfig);
        // Stays null when the config is empty. Gson exceptions for malformed JSON are not caught
        // in this method.
        HashMap<String, String> hashMap = null;
        if (!TextUtils.isEmpty(agoraPlayerConfig)) {
            Gson gson = new GsonBuilder().create();
            hashMap = gson.fromJson(agoraPlayerConfig, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        // 调试开关打开时提示当前配置
        if (PreferenceCacheManagerLite.isWatchesDebugSwitchOn() && hashMap != null && hashMap.size() > 0) {
            Toast.makeText(AppEnvLite.getContext(), "agoraConfig:" + agoraPlayerConfig, Toast.LENGTH_LONG).show();
        }
        return hashMap;
    }

    /**
     * 判断房间Id是否在某个列表中
     *
     * @return boolean
     */
    public static boolean isExistRoomId(String liveId) {
        boolean isMatchRoomId = false;
        String configStr = ConfigMultiManager.getConfig("agora_player_room");
        try {
            if (!TextUtils.isEmpty(configStr)) {
                // Entries are compared exactly and not trimmed, so with "101, 102" only room "101"
                // matches, because the second entry is " 102".
                String[] configArray = configStr.split(",");
                for (String str : configArray) {
                    if (TextUtils.equals(str, liveId)) {
                        isMatchRoomId = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            HLog.writeException("PlayerConfigUtils", "isMatchRoomId Exception", e);
        }
        return isMatchRoomId;
    }

    /**
     * 判断用户id是否在某个列表中
     *
     * @return boolean
     */
    public static boolean isExistUid() {
        boolean isMatchUid = false;
        String configStr = ConfigMultiManager.getConfig("agora_player_user");
        try {
            if (!TextUtils.isEmpty(configStr)) {
                String[] configArray = configStr.split(",");
                for (String str : configArray) {
                    // Suffix matching lets one entry cover many users: entry "27" matches uid
                    // "10027". An empty entry between two commas matches every uid.
                    if (UserUtilsLite.getUid().endsWith(str) || TextUtils.equals(str, UserUtilsLite.getUid())) {
                        isMatchUid = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the method returns false.
            HLog.writeException("PlayerConfigUtils", "isMatchUid Exception", e);
        }
        return isMatchUid;
    }

}
