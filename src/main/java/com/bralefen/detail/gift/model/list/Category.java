package com.bralefen.detail.gift.model.list;

import com.bralefen.detail.gift.model.GiftModel;

import java.util.List;

/**
 * One tab of the gift panel: its id and names, the gift keys the server lists, and the resolved
 * gift models. "MySelfData" is the user's own saved category.
 */
public class Category {

    public String category_id;
    public String name;
    public String categoryName;
    public String room_type;
    public int gift_style;
    public int platform;
    public List<String> gift;
    public List<GiftModel> giftModels;
}
