package com.bralefen.yuewan.gift.baseList;

import android.view.View;

/**
 * Adapter listener of a gift page; GiftListItemHolder reports its cell through it. position is
 * the item's index within its page.
 */
public interface GiftItemListener {
    void onItemClick(int position, GiftListData data, View view);

    void onItemViewInit(int position, GiftListData data, View view);
}
