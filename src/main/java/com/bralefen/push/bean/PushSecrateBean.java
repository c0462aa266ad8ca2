/*
 * Carries an assistant message. parse reads the header through the base class, then contents, ""
 * when that key is absent.
 */
package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A message from the assistant account.
 */
public class PushSecrateBean extends BasePushMessage {

    public String contents;

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        contents = data.optString("contents");
    }
}
