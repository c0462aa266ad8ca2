/*
 * Reads a party room collect push: the base fields first, then the live id, room id and user id,
 * each an empty string when its key is absent.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;
import org.json.JSONObject;

/**
 * A user collected the party room.
 */
public class PRoomCollectBean extends BasePushMessage {

    public String relativeId;
    public String roomNumber;
    public String userid;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        relativeId = data.optString("liveid");
        roomNumber = data.optString("roomid");
        userid = data.optString("userid");
    }
}
