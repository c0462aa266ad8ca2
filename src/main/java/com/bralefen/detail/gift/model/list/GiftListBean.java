package com.bralefen.detail.gift.model.list;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * The gift list of one platform as the server sends it: its version, the categories with their
 * gift keys, and the custom repeat options. GiftBaseCache resolves the keys into giftModels and
 * fills gitInfoMap and pkFreeGiftModel.
 */
public class GiftListBean {

    public String version;
    public int platform;
    public List<Category> category;
    public List<GiftCustomRepeatBean> repeat;
    public Hashtable<String, GiftModel> gitInfoMap;
    public HashSet<GiftModel> pkFreeGiftModel;

    /**
     * Gets every category ready for the portrait panel, which shows pageSize gifts a page and
     * pages the lists itself: null categories are dropped, and each category gets a gift list,
     * empty when none of its gifts resolved.
     */
    public void processPortList(int pageSize) {
        if (category == null) {
            return;
        }
        List<Category> list = new ArrayList<>();
        for (Category c : category) {
            if (c == null) {
                continue;
            }
            if (c.giftModels == null) {
                c.giftModels = new ArrayList<>();
            }
            list.add(c);
        }
        category = list;
    }
}
