package com.bralefen.bean.chat;

import com.bralefen.gift.notice.announcement.LiveAnnouncement;

import org.json.JSONObject;

/**
 * The room announcement changed (type 119); the "extends" object is the new announcement.
 */
public class ChatLiveAnnouncement extends BaseChatText {

    public LiveAnnouncement announcement;

    @Override
    protected boolean parse(JSONObject json) {
        announcement = ChatJsonUtils.parseLiveAnnouncement(json);
        return true;
    }
}
