/*
 * Records where one gift category sits in the flat gift list and in the pager, as filled in by
 * GiftDataEditor.addDatas.
 */
package com.bralefen.yuewan.gift.baseList;

/**
 * 礼物分类配置
 */
public class GiftCategoryConfig {
    public String categoryId;
    public String categoryName;
    public int startContentPage;
    public int pageTotal;
    public int dotSelect;
    public int startPosition;
    public int endPosition;
    public int realSize;
    public int gift_style;
    public int dotCount;
}
