package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The room's web app was opened (104) or changed (105).
 */
public class ChatWebAppChange extends BaseChatText {

    public int isWan;
    public String loadUrl;

    @Override
    protected boolean parse(JSONObject json) {
        isWan = json.optInt("isWan");
        loadUrl = json.optString("loadUrl");
        return true;
    }
}
