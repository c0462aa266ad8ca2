package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * A dynamic seat frame for the user on seat uid.
 */
public class DynamicSeatChat extends BaseChatText {

    public String uid;
    public String dynamic_seat_box;

    @Override
    protected boolean parse(JSONObject json) {
        uid = json.optString("uid");
        dynamic_seat_box = json.optString("dynamic_seat_box");
        return !android.text.TextUtils.isEmpty(uid);
    }
}
