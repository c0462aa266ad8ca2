package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user passed another on a rank. The "extends" object carries the user.
 */
public class ChatExceedRank extends BaseChatText {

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
