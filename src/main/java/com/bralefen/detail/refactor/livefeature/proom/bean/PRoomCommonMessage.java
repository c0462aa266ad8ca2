package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.push.bean.BasePushMessage;
import org.json.JSONObject;

/**
 * A party room message handled as a room chat; the receiver parses its "extends" object.
 */
public class PRoomCommonMessage extends BasePushMessage {

    public JSONObject extendObj;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        extendObj = data;
    }
}
