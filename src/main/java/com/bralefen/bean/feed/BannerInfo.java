/*
 * Represents a hot-activity banner; fromJSON reads nothing from the reply, so a banner carries
 * only its type and what BaseFeed restores from a Parcel.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A hot-activity banner in a feed list.
 */
public class BannerInfo extends BaseFeed {

    public BannerInfo() {
        type = TYPE_HOT_ACTIVITY;
    }

    public static BannerInfo fromJSON(JSONObject json) {
        BannerInfo f = new BannerInfo();
        return f;
    }

    public BannerInfo(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
