package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A private message push (type 32).
 */
public class PushSimuBean extends BasePushMessage {

    public String url;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        url = data.optString("url");
    }
}
