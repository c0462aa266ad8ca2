/*
 * Parses a kick-out notice into the removed user and the watches and fever counts, exposed through
 * IJoinQuit just as ChatJoinQuit exposes its own, so audience code can handle both alike.
 */
package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user was kicked out of the room; the "extends" object carries that user.
 */
public class ChatKickOut extends BaseChatText implements IJoinQuit {

    public long watches;
    public long fever;

    @Override
    public AuchorBean getAuchorBean() {
        return mAuthorBean;
    }

    @Override
    public long getWatches() {
        return watches;
    }

    @Override
    public long getFever() {
        return fever;
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuchorBean(json);
            // optLong yields 0 for an absent count, so a missing count reads as zero instead of
            // failing the parse; only a missing user fails it.
            watches = json.optLong("watches");
            fever = json.optLong("fever");
            return mAuthorBean != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
