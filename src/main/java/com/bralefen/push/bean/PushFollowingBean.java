package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;
import org.json.JSONObject;

/**
 * Someone the viewer follows did something (type 27).
 */
public class PushFollowingBean extends BasePushMessage {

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
