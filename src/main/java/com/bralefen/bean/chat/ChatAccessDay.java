package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access-day message of a user in the room. The "extends" object carries the user.
 */
public class ChatAccessDay extends BaseChatText {

    @Override
    protected boolean parse(JSONObject json) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuchorBean(json);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
