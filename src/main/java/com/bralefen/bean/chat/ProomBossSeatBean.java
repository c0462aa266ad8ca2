package com.bralefen.bean.chat;

import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The boss seat changed; userInfo is who sits there now, or null when it is empty.
 */
public class ProomBossSeatBean extends BaseChatText {

    public BossSeatUserInfoBean userInfo;
    /**
     * What happened to the seat: "change" or "close". It hides BaseChat's numeric message type for
     * code that holds this class.
     */
    public String type;

    @Override
    protected boolean parse(JSONObject json) {
        type = json.optString("type");
        JSONObject info = json.optJSONObject("user_info");
        userInfo = info == null ? null : JSONUtils.fromJson(BossSeatUserInfoBean.class, info.toString());
        return true;
    }
}
