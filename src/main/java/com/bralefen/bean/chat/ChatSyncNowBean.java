package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the room to pull its sync data now. The "extends" object carries the user.
 */
public class ChatSyncNowBean extends BaseChatText {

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
