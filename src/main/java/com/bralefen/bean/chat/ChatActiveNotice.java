package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * Activity notice line; the envelope text is the notice. pos 1 puts it at the top.
 */
public class ChatActiveNotice extends BaseChatText {

    public int pos;

    public ChatActiveNotice(String text) {
        this.text = text;
    }

    @Override
    protected boolean parse(JSONObject json) {
        pos = json.optInt("pos");
        return true;
    }
}
