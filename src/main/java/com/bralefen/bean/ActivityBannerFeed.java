package com.bralefen.bean;

import android.os.Parcel;
import com.bralefen.bean.feed.BaseFeed;
import org.json.JSONObject;

/**
 * A square activity banner among videos.
 */
public class ActivityBannerFeed extends BaseFeed {

    public String image;
    public String url;

    public ActivityBannerFeed() {
        type = TYPE_ACTIVITY_BANNER;
    }

    public static ActivityBannerFeed fromJSON(JSONObject json) {
        ActivityBannerFeed f = new ActivityBannerFeed();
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

    public ActivityBannerFeed(Parcel in, int type) {
        super(in);
        this.type = type;
        image = in.readString();
        url = in.readString();
    }
}
