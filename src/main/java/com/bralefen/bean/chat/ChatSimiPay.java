package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private pay message. The "extends" object carries the user.
 */
public class ChatSimiPay extends BaseChatText {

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
