/*
 * Carries a follow notice. After the header, parse turns the "user" key, read as text and empty if
 * absent, into an AuchorBean through JSONUtils.fromJson.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A user followed the viewer (type 1).
 */
public class PushFollowerBean extends BasePushMessage {

    public AuchorBean user;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        user = JSONUtils.fromJson(AuchorBean.class, data.optString("user"));
    }
}
