package com.bralefen.detail.refactor.livefeature.proom.bean;

import org.json.JSONObject;

/**
 * A user was taken off a mic; toast is shown to that user when set.
 */
public class PRRoomMicRemoveBean extends PRoomLinkBean {

    public String toast;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        toast = data.optString("toast");
    }
}
