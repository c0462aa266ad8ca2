package com.fentavex.piaoping;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Push types 269 and 271: a floating (piaoping) message for the room chat. The message's
 * "extends" object is kept whole, for the room to read its fields.
 */
public class PiaoPingPushBean extends BasePushMessage {

    public JSONObject extendObj;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        extendObj = data;
    }
}
