/*
 * Carries a private message notice. parse reads the header, then turns "user" into an AuchorBean
 * through JSONUtils.fromJson; parse leaves sxType as it is.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A private message notice.
 */
public class PushMessageBean extends BasePushMessage {

    public AuchorBean user;

    public int sxType;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        user = JSONUtils.fromJson(AuchorBean.class, data.optString("user"));
    }
}
