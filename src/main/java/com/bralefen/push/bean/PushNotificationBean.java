/*
 * Carries a praise notice. After the header, parse keeps accumulate_text, which getAccumulateText
 * returns as is, and turns "author" into an AuchorBean through JSONUtils.fromJson; a missing key
 * gives "" before conversion.
 */
package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Praise notice (types 22, 23); repeated praises are merged into one notification.
 */
public class PushNotificationBean extends BasePushMessage {

    public String accumulate_text;

    public AuchorBean author;

    public String getAccumulateText() {
        return accumulate_text;
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        if (data == null) {
            return;
        }
        accumulate_text = data.optString("accumulate_text");
        author = JSONUtils.fromJson(AuchorBean.class, data.optString("author"));
    }
}
