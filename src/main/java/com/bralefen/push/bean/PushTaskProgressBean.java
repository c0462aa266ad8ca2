package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Progress of the user's task series; type 2 or 3 names the series.
 */
public class PushTaskProgressBean extends BasePushMessage {

    public int type;
    public int finish;
    public int limit;
    public int sun;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        type = data.optInt("type");
        finish = data.optInt("finish");
        limit = data.optInt("limit");
        sun = data.optInt("sun");
    }
}
