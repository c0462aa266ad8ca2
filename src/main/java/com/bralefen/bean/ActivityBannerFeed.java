/*
 * A feed item with no content of its own beyond its type: a new one sets TYPE_ACTIVITY_BANNER, and
 * one rebuilt from a parcel takes the type the caller passes.
 */
package com.bralefen.bean;

import android.os.Parcel;

import com.bralefen.bean.feed.BaseFeed;

import org.json.JSONObject;

/**
 * A square activity banner among videos.
 */
public class ActivityBannerFeed extends BaseFeed {

    public ActivityBannerFeed() {
        type = TYPE_ACTIVITY_BANNER;
    }

    public static ActivityBannerFeed fromJSON(JSONObject json) {
        ActivityBannerFeed f = new ActivityBannerFeed();
        return f;
    }

    public ActivityBannerFeed(Parcel in, int type) {
        super(in);
        this.type = type;
    }
}
