/*
 * Parses a join or leave notice into public fields: the user through ChatJsonUtils, the room id,
 * the watches and fever counts, a welcome text, a list of user ids and, when a "streamer" object
 * is present, its style, content, colours and a view url with x and y offsets. The user and the
 * two counts are exposed through IJoinQuit, so code that handles both this class and ChatKickOut
 * can read them the same way.
 */
package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.engine.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user joined (10, 193) or left (16) the room, with the entrance streamer and effect to show.
 */
public class ChatJoinQuit extends BaseChatText implements IJoinQuit {

    /**
     * Read from "liveid"; optString gives an empty string, not null, when the key is absent.
     */
    public String mRelateId;
    public long watches;
    public long fever;
    public int no_reg_user;
    public String welcome_msg;
    /**
     * Holds whatever JSONUtils.fromJsonArray builds from the string value of "show_join_msg_uid".
     */
    public List<String> mShowJoinMsgUid;
    public String mStreamerStyle;
    public String mStreamerContent;
    public String mStreamerContentColor;
    public String mStreamerLvColor;
    public String mView_url;
    public int mView_url_x;
    public int mView_url_y;
    // local state of the chat line
    public boolean isAuthorLinking;
    public boolean isTouched;
    public int pos;

    /**
     * Fan labels of a guest: the one the anchor sees and the one other users see.
     */
    public static class TouristUserLabel {
        public String userid;
        public String nickname;
        public String authorLabel;
        public String userLabel;
    }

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
            mRelateId = json.optString("liveid");
            watches = json.optLong("watches");
            fever = json.optLong("fever");
            no_reg_user = json.optInt("no_reg_user");
            welcome_msg = json.optString("welcome_msg");
            mShowJoinMsgUid = JSONUtils.fromJsonArray(String[].class, json.optString("show_join_msg_uid"));
            // The streamer fields are filled only when "streamer" is an object; otherwise the
            // strings stay null and the view offsets stay 0.
            JSONObject streamer = json.optJSONObject("streamer");
            if (streamer != null) {
                mStreamerStyle = streamer.optString("style");
                mStreamerContent = streamer.optString("content");
                mStreamerContentColor = streamer.optString("content_color");
                mStreamerLvColor = streamer.optString("lv_color");
                mView_url = streamer.optString("view_url");
                mView_url_x = streamer.optInt("view_url_x");
                mView_url_y = streamer.optInt("view_url_y");
            }
            // The message counts as parsed only when a user was found; a JSONException from
            // parseAuchorBean is printed and parse returns false.
            return mAuthorBean != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
