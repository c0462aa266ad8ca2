package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * Room state message: the room ended (3), was closed or changed, with the anchor's charm.
 */
public class ChatStatus extends BaseChatText {

    public int charmlevel;
    public int charmexp;

    @Override
    protected boolean parse(JSONObject json) {
        charmlevel = json.optInt("charmlevel");
        charmexp = json.optInt("charmexp");
        return true;
    }
}
