/*
 * Carries an official message. After the header, parse reads contents as a string, "" when absent,
 * and silence as a boolean, false when absent.
 */
package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * An official message (types 25, 26, 28, 118).
 */
public class PushOfficialBean extends BasePushMessage {

    public String contents;
    public boolean silence;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        contents = data.optString("contents");
        silence = data.optBoolean("silence");
    }
}
