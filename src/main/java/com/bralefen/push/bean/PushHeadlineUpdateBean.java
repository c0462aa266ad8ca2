/*
 * Carries a headline change. parse lets the base class read the header, then reads the headline id
 * and the holder's profile fields flat from the same object, with optString, optInt and optBoolean
 * giving "", 0 and false for missing keys. new_noble and jump_data are nested objects; each is
 * passed as text to JSONUtils.fromJson and turned into a NewNobleBean or a BaseJumpData.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.NewNobleBean;
import com.bralefen.main.home.bean.BaseJumpData;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The group headline changed.
 */
public class PushHeadlineUpdateBean extends BasePushMessage {

    public String headline_id;
    public String uid;
    public String nickname;
    public String avatar;
    public String contentDesc;
    public boolean is_linking;
    public int level;
    public int version;
    public String vip_icon;

    public NewNobleBean new_noble;

    public BaseJumpData jump_data;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        headline_id = data.optString("headline_id");
        uid = data.optString("uid");
        nickname = data.optString("nickname");
        avatar = data.optString("avatar");
        contentDesc = data.optString("contentDesc");
        is_linking = data.optBoolean("is_linking");
        level = data.optInt("level");
        version = data.optInt("version");
        vip_icon = data.optString("vip_icon");
        new_noble = JSONUtils.fromJson(NewNobleBean.class, data.optString("new_noble"));
        jump_data = JSONUtils.fromJson(BaseJumpData.class, data.optString("jump_data"));
    }
}
