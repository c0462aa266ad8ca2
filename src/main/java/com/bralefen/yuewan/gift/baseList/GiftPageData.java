/*
 * State of one gift pager page, shared by the pager adapter and the page holder. selectNotify and
 * refreshData are one-shot flags that updateSelectState clears after acting on them, and a
 * selectIndex of -1 means nothing is selected.
 */
package com.bralefen.yuewan.gift.baseList;

import java.util.List;

public class GiftPageData {
    public List<GiftListData> datas; //当页需显示礼物的列表
    public int page_style; //当页的展示样式
    public int pageIndex; //当页总体索引
    public int dotIndex; //显示用的索引
    public int dotCount; //显示用的总体页数
    public boolean refreshData; //是否刷新数据源
    public boolean selectNotify = false; //选中通知
    public int selectIndex = -1; //选中项索引
    public String categoryId;
    public String categoryName;
    public int startPosition;
    public int endPosition;
    public int titleIndex;

    @Override
    public String toString() {
        return  String.format("GiftPageData: pageIndex: %d, selectIndex: %d, selcectNotify: %b",
                pageIndex, selectIndex, selectNotify);
    }
}
