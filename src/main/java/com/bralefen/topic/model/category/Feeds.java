/*
 * Holds one titled, named feed category built from a JSON object. parse fills title, name,
 * setting, the feed list and the banner list, and washData then thins the feed list of repeated
 * authors unless the setting allows them. Instances also travel through a Parcel, where
 * writeToParcel and the Parcel constructor must keep the same field order. setting is not written
 * to the Parcel, so a copy read back has setting null, which washData treats as not allowing
 * duplicate authors.
 */
package com.bralefen.topic.model.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.main.feed.FeedBeanHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Feeds implements Parcelable {
    public String title;
    public String name;
    public List<BaseFeed> feeds = new ArrayList<>();
    public FeedsSetting setting;
    public List<BannersBean> bannersBean;

    public Feeds() {}

    public static Feeds parse(JSONObject object) {
        Feeds feeds = new Feeds();
        feeds.title = object.optString("title");
        feeds.name = object.optString("name");
        feeds.setting = FeedsSetting.parse(object.optJSONObject("setting"));
        feeds.feeds = FocusData.parseFeeds(object.optJSONArray("feeds"));

        try {
            // getString throws JSONException when "banners" is absent or null, unlike the opt
            // calls above. The exception is caught and logged, leaving bannersBean null while the
            // other fields stay filled.
            feeds.bannersBean = JSONUtils.parseList(BannersBean[].class, object.getString("banners"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return feeds;
    }


    public void washData() {
        if (setting == null || !setting.allow_author_duplicate) {
            FeedBeanHelper.removeDuplicateAuthors(feeds);
        }
    }

    /**
     * A null or empty set falls back to the setting-based washData. Otherwise the set is passed to
     * the excluding variant and setting.allow_author_duplicate is not consulted.
     */
    public void washData(Set<String> washedFeedSet) {
        if (washedFeedSet == null || washedFeedSet.size() == 0) {
            washData();
            return;
        }

        FeedBeanHelper.removeDuplicateAuthorsExcluding(feeds, washedFeedSet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeTypedList(this.feeds);
        dest.writeTypedList(this.bannersBean);
    }

    /**
     * Reads in the order writeToParcel writes: title, name, feeds, then banners.
     */
    protected Feeds(Parcel in) {
        this.title = in.readString();
        this.name = in.readString();
        this.feeds = in.createTypedArrayList(BaseFeed.CREATOR);
        this.bannersBean = in.createTypedArrayList(BannersBean.CREATOR);
    }

    public static final Creator<Feeds> CREATOR = new Creator<Feeds>() {
        @Override
        public Feeds createFromParcel(Parcel source) {
            return new Feeds(source);
        }

        @Override
        public Feeds[] newArray(int size) {
            return new Feeds[size];
        }
    };

}
