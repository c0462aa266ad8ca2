package com.bralefen.bean.chat;

import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncPull;

import org.json.JSONObject;

/**
 * Sync values pushed to the room (type 300). The "data" object is applied to the sync keys like a
 * pull reply; only the values that changed are kept, and a message that changed none is dropped.
 */
public class ChatSyncBean extends BaseChatText {

    public MultiSyncData syncData;

    @Override
    protected boolean parse(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return false;
        }
        syncData = MultiSyncPull.Companion.getInstanceLazy().parseSyncData(time, data);
        return syncData != null;
    }
}
