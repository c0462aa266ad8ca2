package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Area control notice.
 */
public class PushAreaControllerBean extends BasePushMessage {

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
