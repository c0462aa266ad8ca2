/*
 * Adapts AuchorBean parsing to IParser by turning the JSONObject back into text and mapping it
 * with JSONUtils.
 */
package com.bralefen.profile.loader;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.IParser;

import org.json.JSONObject;

public class AuchorBeanParser implements IParser<AuchorBean> {
    @Override
    public AuchorBean parse(JSONObject json) {
        return JSONUtils.fromJson(AuchorBean.class, json.toString());
    }
}
