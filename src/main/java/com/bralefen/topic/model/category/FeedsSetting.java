package com.bralefen.topic.model.category;

import org.json.JSONObject;

/**
 * A feed section's "setting": whether one author may show more than once in it.
 */
public class FeedsSetting {
    public boolean allow_author_duplicate;

    public static FeedsSetting parse(JSONObject object) {
        FeedsSetting setting = new FeedsSetting();
        if (object != null) {
            setting.allow_author_duplicate = object.optBoolean("allow_author_duplicate");
        }
        return setting;
    }
}
