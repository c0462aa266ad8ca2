/*
 * Holds the room id and rank list of a rank message, read through getters.
 */
package com.bralefen.bean.chat;

import com.bralefen.yuewan.bean.RankRoomBean;
import com.engine.utils.JSONUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * New top of the room rank.
 */
public class RankChatBean extends BaseChatText {

    private String liveid;
    private List<RankRoomBean> list;

    public String getLiveid() {
        return liveid;
    }

    public List<RankRoomBean> getList() {
        return list;
    }

    @Override
    protected boolean parse(JSONObject json) {
        liveid = json.optString("liveid");
        // parse returns true whatever fromJsonArray yields for the string value of "list", so
        // callers of getList get that result as is.
        list = JSONUtils.fromJsonArray(RankRoomBean[].class, json.optString("list"));
        return true;
    }
}
