package com.bralefen.detail.gift.views;

import android.graphics.Rect;

import com.bralefen.detail.gift.model.backpack.BackpackItem;

/**
 * The backpack pager's shared state and the listener its item lists report to.
 */
public class BackpackPagerView {

    /**
     * Room the backpack is opened in. An item whose first room id equals it is moved to the front
     * of its list; null matches no item.
     */
    public static String currentRoomId;

    /**
     * Selection changes of a backpack item list and the selected icon's rectangle on screen.
     */
    public interface BackpackPagerCallBackListener {

        void onItemSelected(BackpackItem item);

        void onItemDeselected(BackpackItem item);

        void onItemLocated(Rect rect);
    }
}
