package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A privilege was granted.
 */
public class PushPrivilegeBean extends BasePushMessage {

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
