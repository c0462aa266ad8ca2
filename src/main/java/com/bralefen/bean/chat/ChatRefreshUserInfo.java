package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * Tells the viewer to refresh their own cached user data.
 */
public class ChatRefreshUserInfo extends BaseChatText {

    public String role_icon;

    @Override
    protected boolean parse(JSONObject json) {
        role_icon = json.optString("role_icon");
        return true;
    }
}
