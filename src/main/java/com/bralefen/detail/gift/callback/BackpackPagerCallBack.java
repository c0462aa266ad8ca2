/*
 * Listener through which a backpack paging view reports closing, refresh requests, layout, item
 * actions and page position back to its host.
 */
package com.bralefen.detail.gift.callback;

import android.graphics.Rect;

import com.bralefen.detail.gift.model.backpack.BackpackItem;

public interface BackpackPagerCallBack {

    void onPageDismiss();

    void onBackpackClose();

    void onBackpackRefresh();

    void onItemRectReady(Rect rectF);

    void onItemSendClick(BackpackItem item, int buttonType);

    void onItemSelected(BackpackItem item);

    void onPageChanged(int pageIndex, int pageCount);
}
