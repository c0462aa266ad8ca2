package com.bralefen.bean.feed;

import android.os.Parcel;
import org.json.JSONObject;

/**
 * A hot-activity banner in a feed list.
 */
public class BannerInfo extends BaseFeed {

    public String image;
    public String url;

    public BannerInfo() {
        type = TYPE_HOT_ACTIVITY;
    }

    public static BannerInfo fromJSON(JSONObject json) {
        BannerInfo f = new BannerInfo();
        JSONObject feed = json.optJSONObject("feed");
        if (feed != null) {
            f.image = feed.optString("image");
            f.url = feed.optString("url");
        }
        return f;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(image);
        dest.writeString(url);
    }

    public BannerInfo(Parcel in, int type) {
        super(in);
        this.type = type;
        image = in.readString();
        url = in.readString();
    }
}
