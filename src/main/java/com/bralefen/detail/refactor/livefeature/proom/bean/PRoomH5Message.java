package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;
import org.json.JSONObject;

/**
 * An H5 message for the party room; the receiver reads its "extends" object.
 */
public class PRoomH5Message extends BasePushMessage {

    public JSONObject extendObj;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        extendObj = data;
    }
}
