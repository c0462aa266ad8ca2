/*
 * Holds one parsed page of category lives: its feeds, a paging offset, a more flag and its
 * sections. CategoryBeanParser fills every field from a single JSON object and returns null only
 * for null input.
 */
package com.bralefen.topic.model.category;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of lives of one category, as getLives returns it.
 */
public class CategoryBean {

    public List<BaseFeed> feeds;
    public String offset;
    public boolean more;
    /**
     * Starts empty, so a page without sections still gives a usable list.
     */
    private List<Object> sections = new ArrayList<>();

    /** The page's sections ("sections"), each a Feeds. */
    public List<Object> getSections() {
        return sections;
    }

    public static final class CategoryBeanParser implements IParser<CategoryBean> {
        @Override
        public CategoryBean parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            CategoryBean bean = new CategoryBean();
            bean.feeds = FocusData.parseFeeds(json.optJSONArray("feeds"));
            bean.offset = json.optString("offset");
            bean.more = json.optBoolean("more");
            JSONArray sections = json.optJSONArray("sections");
            // A missing sections array ends the loop at once. Entries that are not objects are
            // skipped, so the list can be shorter than the array.
            for (int i = 0; sections != null && i < sections.length(); i++) {
                JSONObject section = sections.optJSONObject(i);
                if (section != null) {
                    bean.sections.add(Feeds.parse(section));
                }
            }
            return bean;
        }
    }
}
