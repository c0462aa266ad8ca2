package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user followed someone in the room: mAuthorBean follows mFollowing. ChatHolder shows it as a
 * chat line, with its content.
 */
public class ChatFocus extends ChatMsg {

    public AuchorBean mFollowing;

    @Override
    protected boolean parse(JSONObject json) {
        try {
            super.parse(json);
            mAuthorBean = ChatJsonUtils.parseAuchorBean(json.optJSONObject("user"));
            mFollowing = ChatJsonUtils.parseAuchorBean(json.optJSONObject("following"));
            return mAuthorBean != null && mFollowing != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
