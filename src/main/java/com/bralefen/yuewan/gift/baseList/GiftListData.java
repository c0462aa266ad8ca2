/*
 * One grid cell's entry. data is null for a padding cell.
 */
package com.bralefen.yuewan.gift.baseList;

public class GiftListData {
    public Object data;
    public int dotPageCount;
    public int dotPageIndex;
    public int categoryIndex;
    public int currentTotalIndex;
}
