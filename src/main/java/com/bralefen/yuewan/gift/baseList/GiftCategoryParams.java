/*
 * Describes one gift category as input to GiftDataEditor.addDatas.
 */
package com.bralefen.yuewan.gift.baseList;

public class GiftCategoryParams {
    public String room_type;
    public String categoryName;
    public String categoryId;
    public int gift_style;
}
