/*
 * Builds an activity feed entry from a reply object, taking its url from the nested "feed" object,
 * and parcels that url after the fields BaseFeed writes.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * An activity entry in a feed list: its picture and the page it opens.
 */
public class ActivityInfo extends BaseFeed {

    public String url;

    public ActivityInfo() {
        type = TYPE_ACTIVITY;
    }

    public static ActivityInfo fromJSON(JSONObject json) {
        ActivityInfo f = new ActivityInfo();
        JSONObject feed = json.optJSONObject("feed");
        if (feed != null) {
            // Without a "feed" object url stays null; a "feed" object lacking "url" gives an empty
            // string from optString.
            f.url = feed.optString("url");
        }
        return f;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    public ActivityInfo(Parcel in, int type) {
        super(in);
        // type comes from the caller, and only url is read after BaseFeed's fields.
        this.type = type;
        url = in.readString();
    }
}
