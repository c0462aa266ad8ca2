/*
 * Carries a comment notice. After the header, parse keeps gift_text, which getGiftText returns as
 * is, and turns the author and operator objects into AuchorBean through JSONUtils.fromJson,
 * passing each as the text optString gives, empty when the key is absent.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Comment notice (type 24): author wrote the feed, operator commented or sent a gift.
 */
public class PushCommentBean extends BasePushMessage {

    public String gift_text;

    public AuchorBean author;

    public AuchorBean operator;

    public String getGiftText() {
        return gift_text;
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        gift_text = data.optString("gift_text");
        author = JSONUtils.fromJson(AuchorBean.class, data.optString("author"));
        operator = JSONUtils.fromJson(AuchorBean.class, data.optString("operator"));
    }
}
