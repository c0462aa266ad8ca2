package com.bralefen.proom.bean;

import java.util.List;

/**
 * Tags shown on gifts in the room, and whether a PK runs.
 */
public class ProomGiftTags {

    public int pk_state;
    public List<GiftTagsBean> gift_tags;

    public static class GiftTagsBean {
        public String giftid;
        public String tag;
    }
}
