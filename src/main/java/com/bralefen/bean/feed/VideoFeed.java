/*
 * Parses a video feed entry: fromJSON passes the top-level object and its "feed" object (an empty
 * one when missing) to BaseFocusFeed.parseJSON, and parseSubJSON takes the mp4 url.
 */
package com.bralefen.bean.feed;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A video in a feed list.
 */
public class VideoFeed extends BaseFocusFeed {

    public String mp4;

    public VideoFeed() {
        type = TYPE_VIDEO;
    }

    public static VideoFeed fromJSON(JSONObject json) {
        VideoFeed f = new VideoFeed();
        JSONObject feed = json.optJSONObject("feed");
        f.parseJSON(json, feed != null ? feed : new JSONObject());
        return f;
    }

    @Override
    protected void parseSubJSON(JSONObject toplevel, JSONObject feed) {
        mp4 = feed.optString("mp4");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mp4);
    }

    /**
     * mp4 is read last, after BaseFocusFeed's fields, matching the order of writeToParcel.
     */
    public VideoFeed(Parcel in, int type) {
        super(in, type);
        mp4 = in.readString();
    }
}
