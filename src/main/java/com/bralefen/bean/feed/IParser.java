package com.bralefen.bean.feed;

import org.json.JSONObject;

/**
 * Turns the "data" object of a reply into a result.
 */
public interface IParser<T> {

    T parse(JSONObject json);
}
