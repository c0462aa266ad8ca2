/*
 * Parses a page of feeds: FocusDataParser takes the reply's data object and turns its "feeds"
 * array into BaseFeed objects through BaseFeed.fromJSON, dropping entries that come back null.
 */
package com.bralefen.bean.feed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of feeds.
 */
public class FocusData {

    public List<BaseFeed> feeds;

    /**
     * Feeds that do not parse are left out.
     */
    public static List<BaseFeed> parseFeeds(JSONArray array) {
        List<BaseFeed> list = new ArrayList<>();
        // A null array yields an empty list rather than null, because the null check sits in the
        // loop condition.
        for (int i = 0; array != null && i < array.length(); i++) {
            BaseFeed feed = BaseFeed.fromJSON(array.optJSONObject(i));
            if (feed != null) {
                list.add(feed);
            }
        }
        return list;
    }

    public static final class FocusDataParser implements IParser<FocusData> {
        @Override
        public FocusData parse(JSONObject json) {
            if (json == null) {
                // A null data object gives no FocusData at all, unlike a missing or empty "feeds"
                // array.
                return null;
            }
            FocusData data = new FocusData();
            data.feeds = parseFeeds(json.optJSONArray("feeds"));
            return data;
        }
    }
}
