/*
 * Holds a backpack card's name, picture, description text and expiry lines, and exposes them only
 * through getters with no setters.
 */
package com.bralefen.detail.gift.model.backpack;

import com.lidroid.xutils.BaseBean;
import java.util.List;

/**
 * The description of a backpack card.
 */
public class BackPackCardInfo extends BaseBean {

    private String name;
    private String pic;
    private String desc_text;
    private List<String> expire_info;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getDesc_text() {
        return desc_text;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show up here.
     */
    public List<String> getExpire_info() {
        return expire_info;
    }
}
