/*
 * A feed item with no content of its own; its type alone marks it as a divider, and fromJSON takes
 * nothing from the JSON it is given.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * A divider line between feed items.
 */
public class DividerFeed extends BaseFeed {

    public DividerFeed() {
        type = TYPE_DIVIDER;
    }

    public static DividerFeed fromJSON(JSONObject json) {
        return new DividerFeed();
    }

    public DividerFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
