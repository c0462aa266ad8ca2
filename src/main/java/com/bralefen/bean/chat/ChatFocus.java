package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user followed someone in the room: mAuthorBean follows mFollowing.
 */
public class ChatFocus extends BaseChatText {

    public AuchorBean mFollowing;

    @Override
    protected boolean parse(JSONObject json) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuchorBean(json.optJSONObject("user"));
            mFollowing = ChatJsonUtils.parseAuchorBean(json.optJSONObject("following"));
            return mAuthorBean != null && mFollowing != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
