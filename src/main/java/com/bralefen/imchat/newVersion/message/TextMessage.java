/*
 * Text message whose content is JSON with a required content key and optional msg_style,
 * general_color and appoint_color keys.
 */
package com.bralefen.imchat.newVersion.message;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends XMessage {
    public String content;
    public String msgStyle;
    public String generalColor;
    public String appointColor;

    @Override
    public void parseContent(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        this.content = obj.getString("content");

        if (obj.has("msg_style")) {
            this.msgStyle = obj.optString("msg_style");
        }
        if (obj.has("general_color")) {
            this.generalColor = obj.optString("general_color");
        }
        if (obj.has("appoint_color")) {
            this.appointColor = obj.optString("appoint_color");
        }
    }

    @Override
    public String buildContent() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("content", content);
        obj.put("msg_style", msgStyle);

        obj.put("general_color", generalColor);
        obj.put("appoint_color", appointColor);

        return obj.toString();

    }

    @Override
    public String toString() {
        return super.toString() + "Content = " + content;
    }
}
