package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;
import org.json.JSONObject;

/**
 * A room card was used in a party room: where from, and in which room.
 */
public class PRoomCardBean extends BasePushMessage {

    public String from;
    public String roomNumber;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        from = data.optString("from");
        roomNumber = data.optString("roomid");
    }
}
