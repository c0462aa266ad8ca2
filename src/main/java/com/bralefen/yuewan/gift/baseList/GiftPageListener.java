/*
 * Callbacks a gift page forwards outward: item clicks and view init with the adapter position,
 * plus selection changes.
 */
package com.bralefen.yuewan.gift.baseList;

import android.view.View;

public interface GiftPageListener {
    void onItemClick(int positionInfo, GiftListData data, View view);
    void onItemViewInit(int positionInfo, GiftListData data, View view);
    void OnItemSelected(boolean isSelect, GiftPageData pageData, GiftListData data, View view);
}
