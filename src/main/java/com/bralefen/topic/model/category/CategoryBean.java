package com.bralefen.topic.model.category;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;

import java.util.List;

import org.json.JSONObject;

/**
 * A page of lives of one category, as getLives returns it.
 */
public class CategoryBean {

    public List<BaseFeed> feeds;

    public static final class CategoryBeanParser implements IParser<CategoryBean> {
        @Override
        public CategoryBean parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            CategoryBean bean = new CategoryBean();
            bean.feeds = FocusData.parseFeeds(json.optJSONArray("feeds"));
            return bean;
        }
    }
}
