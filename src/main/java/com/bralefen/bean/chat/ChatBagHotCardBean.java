package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A hot card from the backpack was used in the room.
 */
public class ChatBagHotCardBean extends BaseChatText {

    public String icon;
    public String heat;
    public long fever;

    @Override
    protected boolean parse(JSONObject json) {
        icon = json.optString("icon");
        heat = json.optString("heat");
        fever = json.optLong("fever");
        return true;
    }
}
