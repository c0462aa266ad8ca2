package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A booking (date play) notice.
 */
public class PushDatePlayBean extends BasePushMessage {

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
