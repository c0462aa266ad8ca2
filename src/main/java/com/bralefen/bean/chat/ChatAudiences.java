package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.i.IJoinQuit;

import java.util.List;

import org.json.JSONObject;

/**
 * The room's audience list, built from the audience request rather than received as chat.
 */
public class ChatAudiences extends BaseChatText implements IJoinQuit {

    public List<AuchorBean> audiences;
    // seconds until the mic queue is asked again
    public long maixuWaittime;
    public int watches;
    public long fever;
    public int list_cap;
    public AuchorBean seven_day_first;
    public AuchorBean guard;

    public static ChatAudiences createAudiences(String roomId, List<AuchorBean> audiences, long waitTime, int watches, long fever, int listCap) {
        ChatAudiences chat = new ChatAudiences();
        chat.roomId = roomId;
        chat.audiences = audiences;
        chat.maixuWaittime = waitTime;
        chat.watches = watches;
        chat.fever = fever;
        chat.list_cap = listCap;
        return chat;
    }

    /**
     * The first listed audience member, or null for an empty list.
     */
    @Override
    public AuchorBean getAuchorBean() {
        return audiences == null || audiences.isEmpty() ? null : audiences.get(0);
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
        return true;
    }
}
