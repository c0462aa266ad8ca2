package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A feed of a type this version does not know; it only keeps its type.
 */
public class UnKnwonFeed extends BaseFeed {

    public UnKnwonFeed() {
    }

    public static UnKnwonFeed fromJSON(JSONObject json, int type) {
        UnKnwonFeed f = new UnKnwonFeed();
        f.type = type;
        return f;
    }

    public UnKnwonFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
