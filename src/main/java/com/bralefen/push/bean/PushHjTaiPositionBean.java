package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A position notice for the headline stage.
 */
public class PushHjTaiPositionBean extends BasePushMessage {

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
