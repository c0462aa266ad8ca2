/*
 * Image message whose content is a JSON object with thumb, imageURL, width and height keys, which
 * parseContent reads and buildContent writes.
 */
package com.bralefen.imchat.newVersion.message;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessage extends XMessage {
    public String thumb;
    public String imageUrl;
    public int width;
    public int height;
    public int flags;


    public ImageMessage() {
    }

    @Override
    public void parseContent(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        this.thumb = obj.getString("thumb");
        this.imageUrl = obj.getString("imageURL");
        this.width = obj.getInt("width");
        this.height = obj.getInt("height");
    }

    @Override
    public String buildContent() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("thumb", thumb);
        obj.put("imageURL", imageUrl);
        obj.put("width", width);
        obj.put("height", height);
        return obj.toString();
    }

    @Override
    public String toString() {
        return super.toString() + "\n" + imageUrl;
    }
}
