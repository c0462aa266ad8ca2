/*
 * Wraps one section of the search result with its list item type, so a multi-type adapter can pick
 * the layout for it; content is untyped and readers cast it according to itemType.
 */
package com.bralefen.yuewan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 搜索页的一段结果：type 1 为 SearchKeywordResultBean.UserBean，2/3 为在线/个人房间的 RoomBean
 */
public class SearchResultMultiple implements MultiItemEntity {
    /**
     * Final fields: a section and its type are fixed once the object is built.
     */
    private final Object content;
    private final int itemType;

    public SearchResultMultiple(Object content, int itemType) {
        this.content = content;
        this.itemType = itemType;
    }

    public Object getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
