package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * Update of an H5 PK in the room; the envelope text is the PK data.
 */
public class ChatH5PKUpdate extends BaseChatText {

    public ChatH5PKUpdate(String text) {
        this.text = text;
    }

    @Override
    protected boolean parse(JSONObject json) {
        return true;
    }
}
